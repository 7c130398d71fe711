/*
 * Draws anti-aliased black text on white and saves it as PNG, giving OCR tests input of known
 * text.
 */
package com.pririnex.tools.ocr;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Test images: black text on white, drawn with Java2D.
 */
public class TextImages {

	/**
	 * An image of width x height with text drawn centred on (x, y).
	 */
	public static BufferedImage draw(int width, int height, String text, int x, int y, int size) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font("DejaVu Sans", Font.PLAIN, size));
		int textWidth = g.getFontMetrics().stringWidth(text);
		// Starts half the measured width left of x and puts the baseline half the ascent less 2
		// below y: width 100 at x 200 starts at 150, and ascent 20 at y 50 gives baseline 58.
		g.drawString(text, x - textWidth / 2, y + g.getFontMetrics().getAscent() / 2 - 2);
		g.dispose();
		return image;
	}

	public static File png(File dir, BufferedImage image) throws IOException {
		// With this fixed name, each call overwrites the last image written to dir.
		File file = new File(dir, "text.png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
