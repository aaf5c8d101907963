/*
 * Canvas that draws one image, loaded by file name through ImageLoader, centred when the canvas is
 * larger.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.util.ImageLoader;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class KvsImageViewer extends Canvas {
	private Image img = null;
	private String filename;
    
	KvsImageViewer() {
		super();
	}

	KvsImageViewer(String fname) {
		super();
		setFilename(fname);
	}

	public void setFilename(String fname) {
		// The same non-null name again skips reloading, and null clears the image.
		if (filename != null && filename.equals(fname))
			return;

		filename = fname;
		if (filename != null) {
			img = ImageLoader.loadIcon(filename);
		} else {
			img = null;
		}
		repaint();
	}

	public Dimension getPreferredSize() {
		if (img != null) {
			int w = img.getWidth(this);
			int h = img.getHeight(this);
			// A size not yet known is not positive, so the 100x100 default is used.
			if (w > 0 && h > 0)
				return new Dimension(w,h);
		}
		return new Dimension(100,100);
	}

	public void paint(Graphics g) {
		if (img != null) {
			int w = img.getWidth(this);
			int h = img.getHeight(this);
			Dimension size = getSize();
			int x = 0, y= 0;
			// A 50x40 image on a 200x100 canvas is drawn at 75,30.
			if (size.width > w) x = (size.width - w) / 2;
			if (size.height > h) y = (size.height - h) / 2;
			g.drawImage(img, x, y,this);
		}
	}
}
