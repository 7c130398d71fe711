/*
 * Keeps the text across view lifetimes. While the EditText exists, appends and reads go to it;
 * otherwise they use the builder, which the next onCreateView shows.
 */
package com.pririnex.tools.ocr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Shows the recognised text in an editable field.
 */
public class EditorFargment extends Fragment {

	StringBuilder text = new StringBuilder();
	EditText editText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		editText = new EditText(getActivity());
		editText.setText(text);
		return editText;
	}

	@Override
	public void onDestroyView() {
		// This has to run before editText is cleared; otherwise getText would return the old
		// builder and edits would be lost.
		text = new StringBuilder(getText());
		editText = null;
		super.onDestroyView();
	}

	public void appendText(String value) {
		if (editText != null)
			editText.append(value);
		else
			text.append(value);
	}

	public String getText() {
		if (editText != null)
			return editText.getText().toString();
		return text.toString();
	}
}
