/*
 * Shows a numeric value as a bar on a scale with warning zones, and lets the user drag the value
 * when the widget is enabled. setVisItem and visItemChanged copy the value and the scale limits
 * from the vis item into the fields ending in Orig, which are in model units. paint turns these
 * into pixel offsets, draws the zones, the bar, the scale and the value label, and stores the
 * cursor triangle. The mouse handlers read that triangle and the margins that paint set last, turn
 * the pointer position back into a value, and write it to the vis item as a Float.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtAnalogBarVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLimitAnalogItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * KvtItem ABAR = Analoges Balkendiagramm Ausgabe
 * <p>
 */

public class KvtAnalogBar extends KvPanel implements KvtVisItemControl,
		MouseListener, MouseMotionListener {

	public final static double PI = 3.141592653589793;
	/**
	 * Current value in model units; value below holds the same value as a pixel offset, which
	 * paint recomputes.
	 */
	private double valueOrig;
	private int value;
	private double zeroOrig = 0.0;
	/* original values = ORIGINAL positions of zero maximum minimum limit1 limit2 */
	private double minOrig = 0.0;
	private double maxOrig = 100.0;
	private double limit1Orig = 66.0;
	private double limit2Orig = 83.0;
	private double neglimit1Orig = 66.0;
	private  double neglimit2Orig = 83.0;
	
	/**
	 * Pixel offsets from the start of the scale, derived by paint from the fields ending in Orig;
	 * a value stored here is overwritten on the next paint.
	 */
	private double zero = 0.0;
	private int min = 0;
	private int max = 100;
	private int limit1 = 66;
	private int limit2 = 83;
	private int neglimit1 = 66;
	private int neglimit2 = 83;
	
	/**
	 * Entries 0 to 4 hold the five scale labels and entry 5 holds the value label, all filled by
	 * paint.
	 */
	private String[] texts = new String[6];
	private Color colorUnderLimit1 = Color.green;
	private Color colorAboveLimit1 = Color.yellow;
	private Color colorAboveLimit2 = Color.red;

	private Color colorBackUnderLimit1 = new Color(235, 255, 235);
	private Color colorBackAboveLimit1 = new Color(255, 255, 235);
	private Color colorBackAboveLimit2 = new Color(255, 235, 235);

	private KvtAnalogBarVisItem m_visItem;
	/**
	 * Margins around the bar; paint resets them for the orientation, and mouse() uses the values
	 * from the last paint.
	 */
	private int xoff = 25;
	private int yoff = 2;
	/**
	 * Triangle cursor vertices from the last paint; mouse() reads them to decide whether a press
	 * starts a drag.
	 */
	private int[] xCoord = new int[3];
	private int[] yCoord = new int[3];
	boolean isVertical;
	/**
	 * Set by a press near the cursor and cleared on release; it decides whether mouseDragged
	 * changes the value.
	 */
	boolean isDragging;

	public KvtAnalogBar() {
		super();
	}

	/**
	 * Unregisters the mouse listeners that setEnabled(true) added.
	 */
	public void free() {
		this.removeMouseListener(this);
		this.removeMouseMotionListener(this);
	}

	public KvtVisItem getVisItem() {
		return m_visItem;
	}

	/**
	 * A vis item of another type makes the cast throw. Enabling comes first, so the listeners
	 * match the item before the model and value are read.
	 */
	public void setVisItem(KvtVisItem visItem) {
		m_visItem = (KvtAnalogBarVisItem) visItem;

		if (m_visItem != null) {
			// Enabled
			setEnabled(m_visItem.isEnabled());

			setModel((KvtLimitAnalogItemModel) m_visItem.getModel());

			setActValue(m_visItem.getData());
		}

	}
	

	/**
	 * Only copies the model's numbers; the pixel positions follow on the next paint.
	 */
	protected void setModel(KvtLimitAnalogItemModel model) {
		maxOrig = model.getMaximum();
		minOrig = model.getMinimum();
		zeroOrig = model.getZero();
		limit1Orig = model.getLimit1();
		limit2Orig = model.getLimit2();
		neglimit1Orig = model.getNegLimit1();
		neglimit2Orig = model.getNegLimit2();
		isVertical = model.getIsVertical();
	}
	
	/**
	 * Removing before adding keeps the widget from being registered twice, because AWT would then
	 * deliver each mouse event twice.
	 */
	public void setEnabled(boolean enable) {
	    super.setEnabled(enable);	    
	    if (enable) {
	        this.removeMouseListener(this);
	        this.removeMouseMotionListener(this);
	        this.addMouseListener(this);
	        this.addMouseMotionListener(this);
	    } else {
	        this.removeMouseListener(this);
	        this.removeMouseMotionListener(this);
	    }
	}

	/**
	 * Anything that is not a Number, null included, shows as 0.0.
	 */
	private void setActValue(Object val) {
		if (val instanceof Number) {
			valueOrig = ((Number) val).doubleValue();			
		} else {
			valueOrig = 0.0;			
		}
	}

	/**
	 * Event type 0 reloads everything, 1 the value only, 4 enabled and visible, and 3 and 6 the
	 * model. The repaint runs even when no vis item is set.
	 */
	public void visItemChanged(KvtChangedEvent ev) {

		if (m_visItem != null) {
			switch (ev.getEventType()) {
			case 0:
			    setVisItem(( KvtVisItem ) m_visItem ); 
			    break;
			case 1:
				setActValue(m_visItem.getData());
				break;
			case 4:
			    setEnabled(m_visItem.isEnabled());
			    setVisible(m_visItem.isVisible());
			    break;
			case 3:
			    setModel( ( KvtLimitAnalogItemModel ) m_visItem.getModel() );
			    break;
			    
			case 6:
			    setModel( ( KvtLimitAnalogItemModel ) m_visItem.getModel() );
			    break;
			}
		}
		repaint();
	}

	public void paint(Graphics g) {
		int size = 0;
		Dimension dim = this.getSize();
		// The span is max - min. half and
		// quart are truncated to whole units for the labels.
		double total = maxOrig - minOrig;
		// With a minimum of 0 and a maximum of 100, total is 100, half is 50 and quart is 25, so
		// the labels read 0, 25, 50, 75 and 100.
		int half = (int) (total / 2.0);
		int quart = (int) (total / 4.0);
		if (isVertical) {
			xoff = 4;
			yoff = 7;
			size = dim.height - yoff * 2;
			// Vertically the label order is reversed, so texts[0] (the maximum) is drawn at the
			// top, where i = 0 in the label loop.
			texts[4] = new StringBuffer().append("").append((int) minOrig).toString();
			texts[3] = new StringBuffer().append("").append((int) minOrig + quart).toString();
			texts[2] = new StringBuffer().append("").append((int) (maxOrig - half)).toString();
			texts[1] = new StringBuffer().append("").append((int) (maxOrig - quart)).toString();
			texts[0] = new StringBuffer().append("").append((int) maxOrig).toString();
			texts[5] = new StringBuffer().append("").append((int) valueOrig).toString();			
		} else {
			xoff = 25;
			yoff = 2;
			size = dim.width - xoff * 2;
			texts[0] = new StringBuffer().append("").append((int) minOrig).toString();
			texts[1] = new StringBuffer().append("").append((int) minOrig + quart).toString();
			texts[2] = new StringBuffer().append("").append((int) (maxOrig - half)).toString();
			texts[3] = new StringBuffer().append("").append((int) (maxOrig - quart)).toString();
			texts[4] = new StringBuffer().append("").append((int) maxOrig).toString();
			texts[5] = new StringBuffer().append("").append((int) valueOrig).toString();			
		}
		
		// create the scaling of the values
		double fact = total / size;		
		// The value is clamped to 0..size, so the bar never leaves the scale. The limits below are
		// not clamped.
		value = (int) Math
				.round(Math.max(0.0, Math.min(size, (this.valueOrig - minOrig) / fact)));
		min = (int) Math.round((min + Math.abs(minOrig)) / fact);
		max = (int) Math.round((max + Math.abs(minOrig)) / fact);
		limit1 = (int) Math.round((limit1Orig - minOrig) / fact);
		limit2 = (int) Math.round((limit2Orig - minOrig) / fact);
		zero = (int) Math.round((zeroOrig - minOrig) / fact);
		neglimit1 = (int) Math.round((neglimit1Orig - minOrig) / fact);
		neglimit2 = (int) Math.round((neglimit2Orig - minOrig) / fact);

		// draw the background
		g.setColor(KvConstants.APP_BG);
		int width = dim.width - 2 * xoff;
		int height = dim.height - 2 * yoff;
		// The whole panel is cleared first, so nothing from the previous frame stays visible.
		g.fillRect(0, 0, dim.width, dim.height);
				
		// draw zones
		if (isVertical)	{
			
		    // The bar takes the left third of the inner width. unten is the bottom y, and offsets
		    // are subtracted from it so that larger values are drawn higher.
		    int dw = width / 3;
		    int unten = yoff + height;
		
		    // The red zones cover the bottom up to neglimit2 and the top down from limit2. The
		    // yellow and green zones fill the bands between them.
		    g.setColor(this.colorBackAboveLimit2);
		    g.fillRect(xoff, unten - this.neglimit2, dw, this.neglimit2);
		    g.fillRect(xoff, unten - height, dw, height - this.limit2);
		    g.setColor(this.colorBackAboveLimit1);
		    g.fillRect(xoff, unten - this.neglimit1, dw, this.neglimit1 - this.neglimit2);
		    g.fillRect(xoff, unten - this.limit2, dw, this.limit2 - this.limit1);
		    g.setColor(this.colorBackUnderLimit1);
		    g.fillRect(xoff, unten - this.limit1, dw, this.limit1 - this.neglimit1);
	
		    g.setColor( this.colorUnderLimit1);
		    // A value below zero is drawn from zero down to the value in green. The parts below
		    // neglimit1 and neglimit2 are then painted over in yellow and red.
		    if( zero - value > 0 ) {
		    	g.fillRect( xoff, (int) ( unten - zero ), dw, (int) ( zero - value ) );
			    if( value < neglimit1 ) {
			    	g.setColor( this.colorAboveLimit1);
			        g.fillRect( xoff, unten - neglimit1, dw, neglimit1 - value);
			    }
			    if( value < neglimit2 ) {
			    	g.setColor( this.colorAboveLimit2);
			    	g.fillRect( xoff, unten - neglimit2, dw, neglimit2 - value);
			    }
			    g.setColor( Color.black);
			    g.drawRect( xoff, (int) ( unten - zero ), dw, (int) ( zero - value ) );
		    }
		    else {
			    // Above zero, green reaches up to limit1, yellow up to limit2 and red up to the
			    // top of the bar. v ends as the highest band drawn, and the outline uses it.
			    int v = Math.min( this.limit1, this.value );
			    g.fillRect(xoff, unten - v, dw, (int)(v - zero));
			    if( this.value > this.limit1 ) {
				    g.setColor(this.colorAboveLimit1);
				    v = Math.min( this.value, this.limit2 );
				    g.fillRect(xoff, unten - v, dw, v - this.limit1);
			    }
	
			    if( this.value > this.limit2 ) {
				    g.setColor(this.colorAboveLimit2);
				    v = Math.min( this.value, height );
				    g.fillRect(xoff, unten - v, dw, v - this.limit2);
			    }
			    g.setColor( Color.black);
			    g.drawRect( xoff, unten - v, dw, (int) ( v - zero ) );
		    }	    
			// Draw scale
			int fh = g.getFontMetrics().getHeight();
			fh -= 4;
			
			// Draw scaling texts
			int scaleRange = texts.length - 2;
			double scaleFact = (double) (height) / (double) (scaleRange);
			for (int i = 0; i < scaleRange + 1; i++) {
				int ypos = (int) (yoff + Math.round(scaleFact * i));
				int sw = g.getFontMetrics().stringWidth(texts[i]);
				g.drawLine(xoff, ypos, xoff + dw, ypos);
				// Labels are right-aligned so that they end just before three bar widths from the
				// left margin.
				g.drawString(texts[i], xoff + 3 * dw - sw - 1, ypos + fh / 2 - 2);
			}
			
			// Draw scaling lines
			int scaleRange2 = scaleRange * 5;
			scaleFact = (double) (height) / (double) (scaleRange2);
			for (int i = 0; i < scaleRange2; i++) {
				int ypos = (int) (yoff + Math.round(scaleFact * i));
				g.drawLine(xoff + 5, ypos, xoff + dw - 5, ypos);
			}
			
			// Draw border
			g.drawRect(xoff, yoff, dw, height);
			
			int sw = g.getFontMetrics().stringWidth(texts[5]);
			g.setColor(Color.white);
			// The white value box is centred on the bar and made at least as wide as the bar, so a
			// long text widens it without moving its left edge past the bar.
			int startx = Math.max(0, xoff + (dw - sw) / 2 - 2);
			int startxf = Math.min(startx, Math.max(0, xoff));
			int fwi = Math.max(sw + 4, dw);
			g.fillRoundRect(startxf, yoff + ((height - fh) / 2), fwi, fh, 5, 5);
			g.setColor(Color.black);
			g.drawRoundRect(startxf, yoff + ((height - fh) / 2), fwi, fh, 5, 5);
			g.drawString(texts[5], startx + 3, yoff + (height + fh) / 2 - 2);

			// The cursor points right from the left edge, at the y of the current value.
			xCoord[0] = 0;
			xCoord[1] = dw;
			xCoord[2] = 0;
			yCoord[0] = height - value + yoff - 4;
			yCoord[1] = height - value + yoff;
			yCoord[2] = height - value + yoff + 4;
		}
				
		else {// horizontal
		    // Horizontally the bar fills the upper half of the inner height, and the labels go
		    // below it.
		    int h = height / 2;
		    
		    g.setColor(colorBackAboveLimit2);
		    g.fillRect(xoff, yoff, neglimit2, h);
		    g.fillRect(xoff + limit2, yoff, width - limit2, h);
		    g.setColor(colorBackAboveLimit1);
		    g.fillRect(xoff + neglimit2, yoff, neglimit1 - neglimit2, h);
		    g.fillRect(xoff + limit1, yoff, limit2 - limit1, h);
		    g.setColor(colorBackUnderLimit1);
		    g.fillRect(xoff + neglimit1, yoff, limit1 - neglimit1, h);
		    
		    g.setColor(colorUnderLimit1);
		    // Works like the vertical case along x: below zero the bar spans from the value to
		    // zero, with yellow and red laid over it past the negative limits.
		    if( zero - value > 0 ) {
		    	g.fillRect(xoff + value, yoff, (int)( zero - value ), h);
			    if( value < neglimit1 ) {
				    g.setColor( colorAboveLimit1 );
				    g.fillRect(xoff + value, yoff, neglimit1 - value, h);	
			    }
			    if( value < neglimit2 ) {
				    g.setColor( colorAboveLimit2 );
				    g.fillRect( xoff + value, yoff, neglimit2 - value, h);
			    }
			    g.setColor( Color.black );
			    g.drawRect( xoff + value, yoff, (int) ( zero - value ), h );
		    }
		    else {
			    g.fillRect( (int) (xoff + zero ), yoff, (int) ( value - zero ), h);
			    if( value > limit1 ) {
				    g.setColor( colorAboveLimit1 );
				    g.fillRect(xoff + limit1, yoff, value - limit1, h);
			    }
	
			    if( value > limit2 ) {
				    g.setColor( colorAboveLimit2 );
				    g.fillRect(xoff + limit2, yoff, value - limit2, h);
			    }
			    g.setColor( Color.black );
			    g.drawRect( (int) (xoff + zero ), yoff, (int) ( value - zero ), h );
		    }
		    // Draw scale
			int fh = g.getFontMetrics().getHeight();
			fh -= 4;
			
			// Draw scaling texts
			int scaleRange = texts.length - 2;
			double scaleFact = (double) (width) / (double) (scaleRange);
			for (int i = 0; i < scaleRange + 1; i++) {
				int xpos = (int) (xoff + Math.round(scaleFact * i));		// left-most pos. of text
				int sw = g.getFontMetrics().stringWidth(texts[i]);
				g.drawLine(xpos, yoff, xpos, yoff + h);
				
				// At 100 pixels wide or less, only the min, middle and max labels are drawn, so
				// the labels do not overlap.
				boolean drawAll = width > 100; 
				
				if (drawAll || (i != 1 && i != 3)) {		// skip min+ and max- if scale too small
				    g.drawString(texts[i], xpos - sw/2, yoff + h + fh);	
				}
			}
			
			// Draw scaling lines
			int scaleRange2 = scaleRange * 5;
			scaleFact = (double) (width) / (double) (scaleRange2);
			for (int i = 0; i < scaleRange2; i++) {
				int xpos = (int) (xoff + Math.round(scaleFact * i));
				g.drawLine(xpos, yoff + 5, xpos, yoff + h - 5);
			}
			
			// Draw border
			g.setColor( Color.black );
			g.drawRect(xoff, yoff, width, h);

			int sw = g.getFontMetrics().stringWidth(texts[5]);
			g.setColor(Color.white);
			// The value label is centred on the bar, in a box 4 pixels wider than the text.
			g.fillRoundRect(xoff + width / 2 - sw / 2 - 2, yoff, sw + 4, h, 5, 5);
			g.setColor(Color.black);
			g.drawRoundRect(xoff + width / 2 - sw / 2 - 2, yoff, sw + 4, h, 5, 5);
			g.drawString(texts[5], xoff + width / 2 - sw / 2 + 1, yoff + fh + (h - fh) / 2 - 2);

			// The cursor is 8 pixels wide, points down from the top edge at the x of the value,
			// and is 80% of the bar height tall.
			xCoord[0] = value + xoff - 4;
			xCoord[1] = value + xoff;
			xCoord[2] = value + xoff + 4;	
			yCoord[0] = 0;
			yCoord[1] = (int) (h * 0.8);
			yCoord[2] = 0;
		}		
		
		// draw cursor
		if( this.isEnabled() ) {
		    g.setColor( Color.white );
		    g.fillPolygon( xCoord, yCoord, xCoord.length );
		    g.setColor( Color.black );
		    g.drawPolygon( xCoord, yCoord, xCoord.length );
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		mouse(e, true);
	}

	public void mouseDragged(MouseEvent e) {
		mouse(e, false);
	}

	/**
	 * Turns the pointer position into a value. A press (draggingInfo true) decides whether a drag
	 * starts, and later drag events only update the value.
	 */
	private void mouse(MouseEvent e, boolean draggingInfo) {
		Point p = e.getPoint();
		int total;
		int v;
		if (isVertical) {
			// The pointer offset is clamped to 0..total. If paint has not yet run for this
			// orientation, the margins are still the defaults for horizontal.
			total = this.getSize().height - yoff * 2;
			v = Math.max(0, Math.min(total, p.y - yoff));
		}
		else {
			total = this.getSize().width - xoff * 2;
			v = Math.max(0, Math.min(total, p.x - xoff));
		}

		double mx = this.maxOrig - this.minOrig;
		double d = mx / (double) total;
		double newVal = 0.0;
		int min=0, max=0;
		if (isVertical) {
			// Vertical offsets are measured from the top, so the value counts down from the
			// maximum. Horizontally, with total 200 and a range of 0 to 100, x = 105 gives v = 80
			// and a new value of 40.
			newVal = this.maxOrig - d * v;
			min = this.yCoord[0] - yoff;
			max = this.yCoord[2] - yoff;
		}
		else {
			newVal = this.minOrig + d * v;
			min = this.xCoord[0] - xoff;
			max = this.xCoord[2] - xoff;
		}

		// dragging only starts when the press is near the cursor
		if (draggingInfo) {
			// The press must fall within 20 pixels of either end of the cursor. The press itself
			// then sets the value.
			isDragging = (min - 20 < v && v < max + 20);
		}

		if (isDragging) {
			// The new value is written to the vis item first and then shown at once, without
			// waiting for a change event.
			Object val = new Float((float) (newVal));
			m_visItem.setData(val);
			setActValue(val);
			repaint();

		}
	}

	/**
	 * Ends any drag, so later drag events change nothing until the next press near the cursor.
	 */
	public void mouseReleased(MouseEvent e) {
		isDragging = false;
	}

	public void mouseMoved(MouseEvent e) {
	}
}
