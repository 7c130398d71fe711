/*
 * Creates the app's storage folder and, if the chi_sim trained-data file is missing, copies the
 * bundled template.zip asset into that folder, unpacks it and deletes the copy. One shared
 * instance is made on the first getService call and keeps the Context given then. setupFolder
 * needs that Context to read the folder name and the asset.
 */
package com.pririnex.tools.ocr;

import android.content.Context;

import com.pririnex.client.core.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetupManager {
	Context context;
	static SetupManager setupManager=null;
	public SetupManager(Context context){
		this.context=context;
	}
	public static SetupManager getService(Context context){
		// Later calls return the first instance and ignore their own Context argument.
		if(setupManager==null)setupManager=new SetupManager(context);
		return setupManager;
	}
	
	public void setupFolder() throws IOException{
		File folder=new File(FileUtils.getSDPATH()+context.getString(R.string.app_folder));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File tessData=new File(FileUtils.getSDPATH()+"/tessdata/chi_sim.traineddata");
		if(!tessData.exists()){
				InputStream in = context.getAssets().open("template.zip");
				File zip=new File(folder.getAbsolutePath()+"/template.zip");
			    if(!zip.exists())zip.createNewFile();
			    OutputStream out = new FileOutputStream(zip);
			    FileUtils.copyFile(in,out);
				// The archive is unpacked into the parent directory of the app folder, not into
				// the app folder itself.
				FileUtils.unZipFiles(zip,folder.getParent()+"/");
				zip.delete();
		}
	}

	public void setupTemplate(){
		
	}

}
