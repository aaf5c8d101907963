/*
 * Edits the placement of a set of image elements by showing each as a child canvas with no layout
 * manager and letting the user drag it to move it, or drag an edge or corner to resize it. Moving
 * the pointer over a child picks the resize mode from where the pointer sits. A press selects the
 * child, brings it to the front and records the start point and area. Each drag converts the pixel
 * delta into model units, updates the element's area in place, clamps it to the outer area and
 * lays the child out again. Registered listeners hear of each selection and change.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.KvArea;
import com.garravan.kemro.kv.widgets.KvAreaImageElem;
import com.garravan.kemro.kv.widgets.KvAreaImages;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Enumeration;
import java.util.Vector;

/*
//----------  Klasse: KvsAreaImagesDesignPanel  ----------
/**/
class KvsAreaImagesDesignPanel extends Panel
{
	KvsAreaImagesDesignPanel (KvAreaImages areaImages_)
	{
		// Children are placed in proportion to the panel size, so every panel resize lays each of
		// them out again.
		this.addComponentListener (new ComponentAdapter() 
		{
			public void componentResized (ComponentEvent e)
			{
				Enumeration en = panelElemList.elements();
				while (en.hasMoreElements()) ((KvsAreaImagePanelElem)en.nextElement()).resize();
			} 
		} );
				

		// The press and release listener goes on each child only; the motion listener also goes on
		// the panel itself, so moving over the background resets the cursor.
		mouseListener=new MouseAdapter()
		{
			public void mousePressed(MouseEvent evt)
			{
				if (evt.getSource() instanceof KvsAreaImagePanelElem)
				{
					currElem = (KvsAreaImagePanelElem) evt.getSource();
					fireAreaImageSelectedEvent(currElem.getAreaImageElem());
					// The point is in the child's own coordinates; startArea is a copy so that the
					// E and S edges can be measured from the state at press time.
					startPoint = evt.getPoint();
					startArea = new KvArea(currElem.getArea());
					// AWT paints the child at index 0 on top, so re-adding it at 0 brings the
					// pressed element to the front; this is skipped when it is already there.
					if (elemOnTop!=currElem)
					{
						elemOnTop=currElem;
						// Das Panel elem muss ans Ende der Liste (nach vorne gerückt werden):
						KvsAreaImagesDesignPanel.this.remove(currElem);
						KvsAreaImagesDesignPanel.this.add(elemOnTop, 0);
					}
					// Exactly the pressed child becomes active and gets the red frame.
					Enumeration en = panelElemList.elements();
					while (en.hasMoreElements())
					{
						KvsAreaImagePanelElem kvsAreaImagePanelElem = (KvsAreaImagePanelElem) en.nextElement();
						kvsAreaImagePanelElem.setActive(kvsAreaImagePanelElem == currElem);
					}
				}
			}

			public void mouseReleased(MouseEvent evt)
			{
				// With currElem cleared, drags are ignored until the next press on a child.
				currElem = null;
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		};

		mouseMotionListener=new MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent evt)
			{
				if (evt.getSource() == currElem)
				{
					// Event coordinates are relative to the dragged child. A move or an N or W
					// edge shifts the child under the pointer, so dx and dy are the change since
					// the last event and are added to the current area. E and S edges leave the
					// child's origin fixed, so dx and dy are the total since the press and are
					// added to startArea.
					int dx = evt.getX() - startPoint.x;
					int dy = evt.getY() - startPoint.y;
					KvArea a = currElem.getArea();
					Dimension aisize = KvsAreaImagesDesignPanel.this.getSize();
					KvArea aiar = areaImages.area;
					switch(resize)
					{
						case NO_RESIZE:
							// Pixels to model units: in a 400 pixel wide panel showing an outer
							// area 200 wide, a dx of 10 moves x by 10*200/400 = 5.
							a.x += dx * aiar.width / aisize.width;
							a.y += dy * aiar.height / aisize.height;
							break;
						case RESIZE_N:
							// A top edge dragged past the bottom stops there: y moves to the old
							// bottom and height becomes 0, so height never goes negative.
							if (a.height -dy * aiar.height / aisize.height >= 0)
							{
								a.y += dy * aiar.height / aisize.height;
								a.height -= dy * aiar.height / aisize.height;
							}
							else
							{
								a.y += a.height;
								a.height = 0;
							}
							break;
						case RESIZE_NE:
							if (startArea.width + dx * aiar.width / aisize.width >= 0)
							{
								a.width = startArea.width + dx * aiar.width / aisize.width;
							}
							else
							{
								a.width = 0;
							}
							if (a.height -dy * aiar.height / aisize.height >= 0)
							{
								a.y += dy * aiar.height / aisize.height;
								a.height -= dy * aiar.height / aisize.height;
							}
							else
							{
								a.y += a.height;
								a.height = 0;
							}
							break;
						case RESIZE_E:
							if (startArea.width + dx * aiar.width / aisize.width >= 0)
							{
								a.width = startArea.width + dx * aiar.width / aisize.width;
							}
							else
							{
								a.width = 0;
							}
							break;
						case RESIZE_SE:
							if (startArea.width + dx * aiar.width / aisize.width >= 0)
							{
								a.width = startArea.width + dx * aiar.width / aisize.width;
							}
							else
							{
								a.width = 0;
							}
							if (startArea.height + dy * aiar.height / aisize.height >= 0)
							{
								a.height = startArea.height + dy * aiar.height / aisize.height;
							}
							else
							{
								a.height = 0;
							}
							break;
						case RESIZE_S:
							if (startArea.height + dy * aiar.height / aisize.height >= 0)
							{
								a.height = startArea.height + dy * aiar.height / aisize.height;
							}
							else
							{
								a.height = 0;
							}
							break;
						case RESIZE_SW:
							// The same rule holds for the left edge: x stops at the old right edge
							// and width becomes 0.
							if (a.width - dx * aiar.width / aisize.width >= 0)
							{
								a.x += dx * aiar.width / aisize.width;
								a.width -= dx * aiar.width / aisize.width;
							}
							else
							{
								a.x += a.width;
								a.width = 0;
							}
							if (startArea.height + dy * aiar.height / aisize.height >= 0)
							{
								a.height = startArea.height + dy * aiar.height / aisize.height;
							}
							else
							{
								a.height = 0;
							}
							break;
						case RESIZE_W:
							if (a.width - dx * aiar.width / aisize.width >= 0)
							{
								a.x += dx * aiar.width / aisize.width;
								a.width -= dx * aiar.width / aisize.width;
							}
							else
							{
								a.x += a.width;
								a.width = 0;
							}
							break;
						case RESIZE_NW:
							if (a.width - dx * aiar.width / aisize.width >= 0)
							{
								a.x += dx * aiar.width / aisize.width;
								a.width -= dx * aiar.width / aisize.width;
							}
							else
							{
								a.x += a.width;
								a.width = 0;
							}
							if (a.height -dy * aiar.height / aisize.height >= 0)
							{
								a.y += dy * aiar.height / aisize.height;
								a.height -= dy * aiar.height / aisize.height;
							}
							else
							{
								a.y += a.height;
								a.height = 0;
							}
					}
					// Resizing trims any edge that crossed the outer area, so the element shrinks;
					// moving instead shifts the element back inside and keeps its size.
					if (resize != NO_RESIZE)
					{
						if (a.x<aiar.x)
						{
							a.width -= aiar.x - a.x; 
							a.x = aiar.x;
						}
						if (a.y<aiar.y)
						{
							a.height -= aiar.y - a.y; 
							a.y = aiar.y;
						}
						if (a.x+a.width>aiar.x+aiar.width)
							a.width =  aiar.x+aiar.width-a.x;
						if (a.y+a.height>aiar.y+aiar.height)
							a.height =  aiar.y+aiar.height-a.y;
					}
					else
					{
						if (a.x<aiar.x) a.x = aiar.x;
						if (a.y<aiar.y) a.y = aiar.y;
						if (a.x+a.width>aiar.x+aiar.width)
							a.x =  aiar.x+aiar.width-a.width;
						if (a.y+a.height>aiar.y+aiar.height)
							a.y =  aiar.y+aiar.height-a.height;
					}
					// setArea lays the child out from the updated area before listeners see the
					// change.
					currElem.setArea(a);
					fireAreaImageChangedEvent(currElem.getAreaImageElem());
				}
			}

			public void mouseMoved(MouseEvent evt)
			{
				if (evt.getSource() instanceof KvsAreaImagePanelElem)
				{
					// Corners win over edges: on a 50 by 30 child, the point (2, 28) lies within 5
					// pixels of both the left and the bottom edge, so the mode is SW.
					int x = evt.getX();
					int y = evt.getY();
					KvsAreaImagePanelElem c = (KvsAreaImagePanelElem) evt.getSource();
					Dimension size = c.getSize();
					
					if (x<RESIZE_MARGIN)
					{
						if (y<RESIZE_MARGIN)
						{
							resize = RESIZE_NW;
							setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
						}
						else if (y>=size.height-RESIZE_MARGIN)
						{
							resize = RESIZE_SW;
							setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
						}
						else
						{
							resize = RESIZE_W;
							setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
						}
					}
					else if (x>=size.width-RESIZE_MARGIN) 
					{
						if (y<RESIZE_MARGIN)
						{
							resize = RESIZE_NE;
							setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
						}
						else if (y>=size.height-RESIZE_MARGIN)
						{
							resize = RESIZE_SE;
							setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
						}
						else
						{
							resize = RESIZE_E;
							setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
						}
					} 
					else if (y<RESIZE_MARGIN) 
					{
						resize = RESIZE_N;
						setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
					}
					else if (y>=size.height-RESIZE_MARGIN) 
					{
						resize = RESIZE_S;
						setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
					}
					else
					{
						resize = NO_RESIZE;
						setCursor(new Cursor(Cursor.MOVE_CURSOR));
					}
					
				}
				else
				{
					// The pointer is over the panel background, so no drag mode is armed.
					resize = NO_RESIZE;
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		};
		addMouseMotionListener(mouseMotionListener);

		// Called after both listeners exist, because setAreaImages attaches them to each new
		// child.
		setAreaImages(areaImages_);
		setBackground(Color.white);
		// With a null layout, children keep the bounds set in KvsAreaImagePanelElem.resize.
		setLayout(null);
	}

	public void setAreaImages(KvAreaImages areaImages_) 
	{
		areaImages = areaImages_;
		// Rebuilds all children from the element list; each is added at index 0, so later elements
		// sit above earlier ones and the last one becomes elemOnTop.
		removeAll();
		panelElemList.removeAllElements();
		
		Enumeration en  = areaImages.imageList.elements();
		while (en.hasMoreElements())
		{
			KvsAreaImagePanelElem e = new KvsAreaImagePanelElem ((KvAreaImageElem)en.nextElement(), this);
			e.addMouseListener (mouseListener);
			e.addMouseMotionListener(mouseMotionListener);
			panelElemList.addElement(e);
			KvsAreaImagesDesignPanel.this.add(e, 0);
			elemOnTop = e;
			e.resize();
		}
		repaint();
	}


	public void setArea(KvArea area) 
	{
		// Children are positioned against the outer area, so changing it lays each of them out
		// again.
		areaImages.area = area;
		for (Enumeration en = panelElemList.elements(); en.hasMoreElements();)
		{
			KvsAreaImagePanelElem c = (KvsAreaImagePanelElem) en.nextElement();
			// Wenn der Bereich des KvsAreaImagePanelElem sich damit nicht ändert, so wird der Aufruf intern ignoriert, 
			// aber der Rahmen neu gezeichnet
			c.resize();
			c.repaint();
		}
	}



	public KvAreaImages getAreaImages() {return areaImages;}

	/**
	 * Only a size hint; children are laid out against the panel's real size.
	 */
	public Dimension getPreferredSize() {return new Dimension(400, 300);}


	/**
	 * Adds a child for the element on top and makes it the only active, selected one; only the
	 * view list changes here, not areaImages.imageList.
	 */
	public void addAreaImageElem (KvAreaImageElem editAreaImage)
	{
		currElem = new KvsAreaImagePanelElem (editAreaImage, this);
		currElem.addMouseListener (mouseListener);
		currElem.addMouseMotionListener(mouseMotionListener);
		panelElemList.addElement(currElem);
		KvsAreaImagesDesignPanel.this.add(currElem, 0);
		elemOnTop = currElem;
		currElem.resize();
		fireAreaImageSelectedEvent(currElem.getAreaImageElem());
		for (Enumeration en = panelElemList.elements(); en.hasMoreElements();)
		{
			KvsAreaImagePanelElem kvsAreaImagePanelElem = (KvsAreaImagePanelElem) en.nextElement();
			kvsAreaImagePanelElem.setActive(kvsAreaImagePanelElem == currElem);
		}
	}


	/**
	 * Matches by identity and removes only the first matching child; returning at once also ends
	 * the enumeration right after the vector changed. elemOnTop is cleared so the next press
	 * re-adds the pressed child at the front.
	 */
	public void removeAreaImageElem (KvAreaImageElem elem)
	{
		for (Enumeration en = panelElemList.elements(); en.hasMoreElements();)
		{
			KvsAreaImagePanelElem elemToRemove = (KvsAreaImagePanelElem) en.nextElement();
			if (elemToRemove.getAreaImageElem() == elem)
			{
				panelElemList.removeElement (elemToRemove);
				remove(elemToRemove);
				
				elemOnTop = null;
				repaint();
				return;
			}
		}
	}


	public void removeAreaImageListener (KvsAreaImageListener l)
	{
		synchronized(areaImageListeners)
		{
			areaImageListeners.removeElement(l);
		}
	}

	public void addAreaImageListener(KvsAreaImageListener l) 
	{
		synchronized(areaImageListeners) 
		{
			areaImageListeners.addElement(l);
		}
	}


	/**
	 * Refreshes every child bound to this element by identity, reloading its icon from the
	 * filename and laying it out again from its area.
	 */
	public void changeAreaImageElem (KvAreaImageElem elem)
	{
		for (Enumeration en = panelElemList.elements(); en.hasMoreElements();)
		{
			KvsAreaImagePanelElem elemToChange = (KvsAreaImagePanelElem) en.nextElement();
			if (elemToChange.getAreaImageElem() == elem)
			{
				elemToChange.setAreaImageElem(elem);
				elemToChange.resize();
				elemToChange.repaint();
			}
		}
	}

	
	protected void fireAreaImageSelectedEvent (KvAreaImageElem elem) 
	{
		Vector listeners;
		synchronized(areaImageListeners) 
		{
			// The listener vector is copied under its lock, so a listener may add or remove
			// listeners during a callback without disturbing this loop.
			listeners= (Vector) areaImageListeners.clone();
		}
		for (Enumeration en = listeners.elements(); en.hasMoreElements();)
		{
			KvsAreaImageListener l = (KvsAreaImageListener) en.nextElement();
			l.areaImageSelected(elem);
		}
	}

	protected void fireAreaImageChangedEvent (KvAreaImageElem elem) 
	{
		Vector listeners;
		synchronized(areaImageListeners) 
		{
			listeners= (Vector) areaImageListeners.clone();
		}
		for (Enumeration en = listeners.elements(); en.hasMoreElements();)
		{
			KvsAreaImageListener l = (KvsAreaImageListener) en.nextElement();
			l.areaImageChanged(elem);
		}
	}

	//-------------------------------------------------------------------

	Vector 					panelElemList = new Vector();
	private MouseAdapter 	mouseListener;
	private MouseMotionAdapter	mouseMotionListener;
	KvAreaImages 			areaImages;
	private Image 			bufImage;
	private Graphics 		bufGraphics;
	/**
	 * Press position in the pressed child's own coordinates.
	 */
	Point 					startPoint;
	/**
	 * Copy of the pressed child's area taken at press time.
	 */
	KvArea 					startArea;
	/**
	 * Child being dragged; null when no press on a child is in progress.
	 */
	KvsAreaImagePanelElem 	currElem;
	/**
	 * One of the RESIZE constants, set by mouseMoved and read by mouseDragged; it stays fixed
	 * during a drag, since AWT reports drags as drag events, not move events.
	 */
	int resize = NO_RESIZE;
	private Vector areaImageListeners = new Vector();
	/**
	 * Child last brought to index 0; mousePressed compares against it to skip re-adding.
	 */
	KvsAreaImagePanelElem elemOnTop = null;

	private static final int NO_RESIZE 	= 0;
	private static final int RESIZE_N	= 1;
	private static final int RESIZE_NE 	= 2;
	private static final int RESIZE_E	= 3;
	private static final int RESIZE_SE	= 4;
	private static final int RESIZE_S	= 5;
	private static final int RESIZE_SW	= 6;
	private static final int RESIZE_W	= 7;
	private static final int RESIZE_NW	= 8;

	/**
	 * Width in pixels of the band inside each child's border where a drag resizes instead of
	 * moving.
	 */
	private static final int RESIZE_MARGIN = 5;

}
