/*
 * Draws one image element as an AWT canvas whose bounds are the element's area scaled from model
 * units to the design panel's pixel size. The icon is loaded from the element's filename and tiled
 * across the component. A hatched box is drawn when there is no image or its size is not yet
 * known, and a red frame marks the active element. Repaints go through an offscreen buffer, and
 * the design panel drives this class through setActive, setArea and resize.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.KvArea;
import com.garravan.kemro.kv.widgets.KvAreaImageElem;
import com.garravan.util.ImageLoader;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/*
//----------  Klasse: KvsAreaImagePanelElem  ----------
/**/

class KvsAreaImagePanelElem extends Canvas
{

	KvsAreaImagePanelElem (KvAreaImageElem elem, KvsAreaImagesDesignPanel designPanel)
	{
		this.designPanel = designPanel;
		setAreaImageElem (elem);
	}

	public void setAreaImageElem (KvAreaImageElem elem)
	{
		this.elem = elem;
		// Stores the loaded icon back into the shared element, so the model object itself carries
		// the image that paint uses.
		this.elem.image = ImageLoader.loadIcon(elem.filename);
	}

	public void setActive(boolean active)
	{
		if(this.active != active)
		{
			this.active = active;
			repaint(); 
		}	
	}
	
	public void setArea(KvArea area) 
	{
		elem.area = area;
		resize(); // Wird von der designPanel.setArea u.U. neu aufgerufen !!
	}

	
	public KvAreaImageElem getAreaImageElem ()
	{
		return elem;
	}


	public boolean isActive() {return active;}
	
	public KvArea getArea () 
	{
		return elem.area;
	}

	// -------------------------------------------------------------------

	public void paint (Graphics g)
	{
		Dimension 	size = getSize();
		int 		w, h, x, y;

		if(elem != null && elem.image != null)
		{
			// Image.getWidth returns -1 while the size is not yet known; passing this as observer
			// lets AWT repaint once it is.
			w = elem.image.getWidth(this);
			h = elem.image.getHeight(this);
			if (w > 0 && h > 0)
			{
				for (x=0; x<size.width; x+=w) 
					for (y=0; y<size.height; y+=h)
						g.drawImage (elem.image, x, y, this); 
			}
			else
			{
				g.drawRect(0, 0, size.width-1, size.height-1);
				for (y=0; y<size.height; y+=3)
					g.drawLine(0, y, size.width, y); 
			}
		}
		else
		{
			g.drawRect(0, 0, size.width-1, size.height-1);
			for (y=0; y<size.height; y+=3)
				g.drawLine(0, y, size.width, y); 
		}
		// Two nested red rectangles give a two-pixel frame drawn over the image.
		if (active)
		{
			g.setColor (Color.red);
			g.drawRect(0, 0, size.width-1, size.height-1);
			g.drawRect(1, 1, size.width-3, size.height-3);
		}
	} 


	public void update (Graphics g)
	{
		Dimension size = getSize();

		if (bufImage==null || bufImage.getWidth(this)!=size.width || bufImage.getHeight(this)!=size.height)
		{
			// Reallocated only when the size changed; the buffer is then cleared to white and
			// painted, replacing the default update.
			bufImage = createImage (size.width, size.height);

			bufGraphics = bufImage.getGraphics();
		}

		bufGraphics.setColor (Color.white);
		bufGraphics.fillRect (0, 0, size.width, size.height);
		paint (bufGraphics);

		g.drawImage (bufImage, 0, 0, this);
	}



	public void resize ()
	{
		Dimension size = designPanel.getSize();
		KvArea area = designPanel.getAreaImages().area;
		// Model units to pixels: a panel 400 wide, an outer area 200 wide and an element 50 wide
		// give 100 pixels; x and y are offsets from the outer area's origin scaled the same way.
		int w = (int) (size.width * elem.area.width / area.width);
		int h = (int) (size.height * elem.area.height / area.height);
		// Kept at least one pixel so that an element with zero width or height still has a
		// component.
		if (w <= 0) w=1;
		if (h <= 0) h=1;
		setBounds ( 
			(int) (size.width * (elem.area.x - area.x) / area.width), 
			(int) (size.height * (elem.area.y - area.y) / area.height),
			w,
			h
			);
	}


	//-------------------------------------------------------------------

	private KvAreaImageElem elem;
	private KvsAreaImagesDesignPanel designPanel;
	private boolean active;

	private Image bufImage;
	private Graphics  bufGraphics;

}
