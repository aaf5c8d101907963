package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtAnalogItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSliderVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * This is the implementation of {@link com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl}.
 * It also handles mouse events to transfer them to model. 
 */

public class KvtSlider extends KvPanel implements KvtVisItemControl, MouseListener, MouseMotionListener {

	/**
	 * valueOrig, minOrig, zeroOrig and maxOrig are in model units; value and zero are pixel
	 * offsets from xoff.
	 */
	private double valueOrig;

	private int value;

	private double minOrig = 0.0;

	private double zeroOrig = 0.0;;

	private double maxOrig = 100.0;

	private int zero= 0;

	/**
	 * Time of the last handled mouse event; drag events closer than 10 ms to it are dropped.
	 */
	private long time;

	/**
	 * Holds one label per scale tick, with the last slot for the current value. Its length is
	 * scale + 2.
	 */
	private String[] texts = new String[6];
  
	private KvtSliderVisItem m_visItem;

	private int xoff = 25;

	private int yoff = 2;

	private int[] xCoord = new int[3];

	private int[] yCoord = new int[3];

  boolean isDragging;

	private int mode;

	private boolean showtext = true;
	
	private boolean isInteger = false;

	private KvtAnalogItemModel m_model;
	
	/**
	 * piece and startScale are recomputed in paint; getScaleValue snaps to the grid of the last
	 * paint.
	 */
	private double piece;
	private double startScale;
	private boolean stickToGrid = false;

  /**
   * Track pixel range from the last paint, used for the press hit test.
   */
  int mouseXStart;
  int mouseXEnd;

  public static final Color COL_BG_FEEDBACK = KvTouchUI.getColorProperty("col.bg.stateline", KvConstants.COL_BG_FEEDBACK);

	
	private static final Color colorback  = KvTouchUI.getColorProperty("col.bg.slider", Color.white);
  private static final Color disabledColor  = KvTouchUI.getColorProperty("col.bg.slider.disabled", new Color(245,245,245));
	private static final Color colortext  = KvTouchUI.getColorProperty("col.text.slider", Color.black);

	private static final Color colorslider  = KvTouchUI.getColorProperty("col.slider.slider", COL_BG_FEEDBACK);

	
	public KvtSlider() {
  }

  public void free() {
    removeMouseListener(this);
    removeMouseMotionListener(this);
  }

	/**
	 * This is the getter for the variable <tt>m_visItem</tt>
	 */
	public KvtVisItem getVisItem() {
		return m_visItem;
	}

  /**
   * This is the setter for the variable <tt>m_visItem</tt>
   */
  public void setVisItem(KvtVisItem visItem) {
    // Any other item type throws a ClassCastException. Null is accepted and keeps the previous
    // model settings.
    m_visItem = (KvtSliderVisItem)visItem;
    if(m_visItem!=null) {
      setModel( (KvtAnalogItemModel)m_visItem.getModel() );
      setEnabled( m_visItem.isEnabled() );
      setActValue( m_visItem.getData() );
    }
	}

	/**
	 * setVisItem helper metod, to set the slide model.
	 * @param model the new slide model
	 */
	private void setModel(KvtAnalogItemModel model) {
    mode     = model.getMode();
    // Example: scale 10 gives 12 entries, 11 tick labels plus the value label.
    texts    = new String[model.getScale()+2];
    showtext = model.showText();
    maxOrig  = model.getMaximum();
    minOrig  = model.getMinimum();
    zeroOrig = model.getZero();
    stickToGrid = model.stickToGrid();
    m_model  = model;
	}

  /**
   * Enables or disables the slider and registers the mouse listeners
   * only while it is enabled.
   */
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    // Removed first so repeated enabling never registers the listeners twice.
    removeMouseListener(this);
    removeMouseMotionListener(this);
    if(enable) {
      addMouseListener(this);
      addMouseMotionListener(this);
    }
  }

  /**
	 * setVisItem helper metod, to set the actual value of the slider.
	 * The value will be set only, when it updates the slider.
	 * @param val the new actual value
	 */
	private boolean setActValue(Object val) {
	  // isInteger follows the type of the last value, so mouse input writes back an Integer or a
	  // Float to match. A non-Number, including null, counts as 0. The method returns true only
	  // when the value differs exactly.
	  isInteger = (val instanceof Integer);
    double newVal = 0;
    if(val instanceof Number) {
      newVal = ((Number)val).doubleValue();
    } 
		if(valueOrig==newVal) return false;
    valueOrig = newVal;
		return true;
	}

	/**
	 * Implemented interface for modell VisItem listener, to get changing
	 * the modell informations.
	 * @param the modell changed event
	 */
	public void visItemChanged(KvtChangedEvent ev) {		
    if(m_visItem!=null) {
      switch(ev.getEventType()) {
        case 0:
          setVisItem(m_visItem);
          break;
        case 1:
					// Data events repaint only on a real change and return early. All other events
					// fall through to the repaint below.
					if(setActValue( m_visItem.getData() )) {
						repaint();
          }
					return;
				case 2:
				case 3:
				case 6:
          setModel( (KvtAnalogItemModel)m_visItem.getModel() );
					break;
				case 4:
          setEnabled( m_visItem.isEnabled() );
          setVisible( m_visItem.isVisible() );
          break;
        default:
          break;
      }
		}
		repaint();
	}

	/**
	 * This method fits a value to a readable range and returns it as int.
	 */
  private int fitValue(double piece, int lastVal, boolean isTotalRange) {
  	return (int)fitDoubleValue(piece, lastVal, isTotalRange);
  }

  /**
	 * This method fits a value to a readable range.
	 */
  private double fitDoubleValue(double piece, int lastVal, boolean isTotalRange) {
    double factor = 1.0;
    if(piece<0) {
      factor= -1.0;
      piece = Math.abs(piece);
    }
  	while(isTotalRange && piece<10 && piece!=0) {
  		piece*=10;
      factor/=10;
    }
    while(piece>= 100 && piece!=0) {
	    piece=Math.round(piece/10);
		  factor*=10;			
    }
    if(piece>=50)  piece=50;
		else if (piece>=40) piece=40;
		else if  (piece>=30) piece=30;
		else if  (piece>=25) piece=25;
		else if  (piece>=20) piece=20;
		else if  (piece>=15) piece=15;
		else if  (piece>=12.5) piece=12.5;
		else if  (piece>=10) piece=10;
    else piece = lastVal;
    return piece*factor;
	}

	/**
	 * Formats the number by means of the model.
	 */
	private String formatNumber(double number) {
		return m_model.getTextForNumber(number);
	}

	/**
	 * Redraw the slider in actual repaints
	 */
	public void paint(Graphics g) {

		Color back = colorback;
    if(!isEnabled()) back = disabledColor;

		Dimension dim = getSize();

		int size = 0;
		// The zero point is never drawn below the minimum.
		zeroOrig = Math.max(zeroOrig,minOrig);
		int offlower = 0;
	  double total;
		if (minOrig > 0) {
			total = Math.abs(maxOrig)-Math.abs(minOrig);			
		} else { 
      total = Math.abs(maxOrig)+Math.abs(minOrig);
			// Rounds the negative minimum to a nice value for the first label. Example: min -230
			// gives fitValue -200, offlower 30 and startScale -200.
			offlower = Math.abs( (int)minOrig-fitValue(minOrig, 0, false) );			
		}			
		
		// With two or more scale steps the step is made readable. Example: total 100 over 10 steps
		// gives piece 10.
		if (texts.length>3)  {
		  piece = fitValue(total/(texts.length-2), 1, true);			
		} else {
			piece=total;
		}
    startScale = offlower+minOrig;

		if (showtext) {
			xoff = 16;

			for (int i = 0; i < texts.length-1; i++) {
				// Labels are whole numbers; a fractional start or step is truncated, so a step of
				// 0.3 adds nothing per tick.
				texts[i]=formatNumber( (int)startScale+(int)(i*piece) );
			}
			texts[texts.length-1]= formatNumber((int)valueOrig);
			
			yoff = 2;
		} else {
			xoff = 8;
			yoff = 6;
		}
		size = dim.width - xoff*2;
	  // Model units per pixel. Example: width 232 and xoff 16 give size 200; a total of 100 gives
	  // fact 0.5. A value 25 above the minimum is then at 50 px, clamped to 0..size.
	  double fact = total / size ;
    if(minOrig>0) {
      value = (int)Math.round(Math.max(0, Math.min(size, (valueOrig-Math.abs(minOrig)) / fact)));
      zero  = (int)Math.round(Math.max(0, Math.min(size, (zeroOrig-Math.abs(minOrig)) / fact)));
    }
    else {
      value = (int)Math.round(Math.max(0, Math.min(size, (valueOrig+Math.abs(minOrig)) / fact)));
      zero  = (int)Math.round(Math.max(0, Math.min(size, (zeroOrig+Math.abs(minOrig)) / fact)));
    }

		g.setColor(KvConstants.APP_BG);
		int height = dim.height - 2*yoff;
		int width = dim.width - 2*xoff;
		g.fillRect(1,1,dim.width-2,dim.height-2);

		g.setColor(colortext);
		int fh = 0, h=height;
		if (showtext) {
			fh = g.getFontMetrics().getHeight()-4;
			h = height-fh;			
		}
    mouseXStart = xoff;  
	  mouseXEnd = xoff+width;

		// Mode 0 draws a flat bar. Otherwise wedges are drawn: one wedge when zero equals the
		// minimum, two wedges meeting at zero for modes 1 and 2, and a wedge plus a rectangle for
		// modes 3 and 4.
		if (mode==0) {
			g.setColor(back);
			g.fill3DRect(xoff,yoff+4,width,h-8, true);
			g.setColor(colortext);
			g.draw3DRect(xoff,yoff+4,width,h-8, true);
		} else if (minOrig==zeroOrig) {
      drawBackground(g,xoff,yoff,width,h,mode==1,back);
		} else if (mode==1 || mode==2) {
      drawBackground(g,xoff,yoff,zero,h,(mode!=1),back);
      drawBackground(g,zero+xoff,yoff,width-zero,h,(mode==1),back);
		} else if (mode==4) {
			drawBackground(g,zero+xoff,yoff,width-zero,h,false,back);
			g.setColor(colortext);
 			g.drawRect(xoff,yoff+2,zero,h-4);
			g.setColor(back);
			g.fillRect(xoff+1,yoff+3,zero-1,h-5);
		} else if (mode==3) {
			drawBackground(g,xoff,yoff,zero,h,true,back);
			g.setColor(colortext);
			g.drawRect(zero+xoff,yoff+2,width-zero,h-4);
			g.setColor(back);
			g.fillRect(zero+xoff,yoff+3,width-zero,h-5);
		}		

		if (showtext) {
			g.setColor(colortext);
			int i;

			int scalRange = texts.length-2;
	 		double lineFact = ((double)width / total);			
			for (i = 0; i < scalRange+1; i++) {
				// On narrow tracks the odd ticks 1 to 9 are skipped; odd ticks above 9 are still
				// drawn.
				boolean drawAll = (width>75 && piece<2500) || width>250;
				if (!(drawAll)) {
          if(i==1 || i==3 || i==5 || i==7 || i==9) {
						continue;
          }
        }
		 		// Example: width 200 and total 100 give lineFact 2. Tick 3 with piece 10 is then
		 		// at 60 + xoff.
		 		int xpos = (int)(lineFact*(Math.abs(offlower)+i*piece));
				
				xpos +=	xoff;
				if (texts[i]!=null) {
					int sw = g.getFontMetrics().stringWidth(texts[i]);
					int textStart = xpos-sw/2;
	 				// Keeps each label inside the component horizontally.
	 				if ((xpos+sw/2) > (width+2*xoff)) {
	 					textStart = (width-sw+2*xoff);
	 				} else if (textStart<0) {
	 					textStart = 0;
	 				}
					g.drawString(texts[i], textStart, h+fh);
 					
	 				if (mode==0) {
	 					g.drawLine(xpos,yoff+4,xpos,yoff+h-4);
	 				} else {
	 					g.drawLine(xpos,yoff+h-4,xpos,2*yoff+h-2);
	 				}
				}
			}
		}

		g.setColor(colorslider);
		// The knob is 8 px wide and centred on value.
		g.fill3DRect(value+xoff-4,yoff,8,h, true);
		g.setColor(colortext);
		g.draw3DRect(value+xoff-4,yoff,8,h, true);
	}

	private void drawBackground(Graphics g, int x, int y, int w, int h, boolean isAscending, Color back) {
		xCoord[0]=x;
		// The triangle spans the full width; isAscending puts the tall edge on the right.
		xCoord[2]=x+w;
		if (isAscending) {
			//rechts groß 
			xCoord[1]=x+w;
			yCoord[0]=y+h-2;
			yCoord[1]=y+2;
			yCoord[2]=y+h-2;
		} else {
			//links groß
			xCoord[1]=x;
			yCoord[0]=y+2;
			yCoord[1]=y+h-2;
			yCoord[2]=y+h-2;
		}
		
		g.setColor(back);
		g.fillPolygon(xCoord,yCoord,xCoord.length);
		g.setColor(colortext);
		g.drawPolygon(xCoord,yCoord,xCoord.length);
	}
	
	/**
	 * Implemented mouse clicked, must be implemented, but no use now.
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {}

	/**
	 * Implemented mouse moved, must be implemented, but no use now.
	 * @see java.awt.event.MouseMotionListener#mouseMoved(MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {}

	/**
	 * Implemented mouse entered, must be implemented, but no use now.
   * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {}

	/**
	 * Implemented mouse exited, must be implemented, but no use now.
   * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {}

	/**
	 * Implemented mouse released, to end the dragging.
   * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		isDragging = false;
    time = 0;
	}

	/**
	 * Implemented mouse pressed, to move the slider on mouse pressure.
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
    time = System.currentTimeMillis();
		mouse(e,true);
	}

	/**
	 * Implemented mouse dragged, to move the slider on mouse drag events.
	 * @see java.awt.event.MouseMotionListener#mouseDragged(MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		mouse(e,false);
	}
  
  private void mouse(MouseEvent e, boolean draggingInfo) {
    // Presses are always handled; drags only when more than 10 ms have passed. The time is stamped
    // after every call.
    if(time+10<System.currentTimeMillis()|| draggingInfo ) {
  	  Point point = e.getPoint();
      int total = getSize().width - (xoff*2);
      int pixel = Math.max(0, Math.min(total, point.x-xoff));
    
      double maxRange = 0;
      if(minOrig>0) {
        // Uses the same double limits as the total in paint.
        maxRange = Math.abs(maxOrig)-Math.abs(minOrig);
      }
      else {
        maxRange = Math.abs(maxOrig)+Math.abs(minOrig);
      }
    
      double ratio = maxRange/(double)total;
      double newVal = minOrig+ratio*pixel;

      // Rounding step for one pixel's worth of range. Example: ratio 0.5 gives round 0.5.
      double round = fitDoubleValue(ratio, 1, true);
      if(pixel>0) {
        // The value is rounded to the nearest step.
        newVal = Math.round(newVal/round)*round;
      }

      newVal = Math.max(minOrig,Math.min(maxOrig,newVal));
  		if(!(valueOrig==newVal) || draggingInfo ) {

  		  int min = mouseXStart-xoff;
  		  int max =  mouseXEnd-xoff;
  		  
  		  if(draggingInfo) {
  			  // Only a press within 50 px of the track starts dragging; drags after a press
  			  // outside it change nothing.
  			  isDragging = (min-50<pixel && pixel < max+50);
        }

        if(isDragging) {
          if(stickToGrid) {
             newVal = getScaleValue( newVal);
          }
          Object val;
          if(isInteger)
            val = new Integer((int)newVal);
          else 
    		    val = new Float(newVal);
          
          // The model is written first; the local value and repaint follow only if it differs.
          m_visItem.setData( val );
          if( setActValue( val ) ) {
            repaint();
          }
        }
      }
    }
    time = System.currentTimeMillis();
  }

	/**
	 * Returns the tick below the first tick above number. Example: start 0, piece 10 and 37 give
	 * 30. A number past the last tick gets the last tick; one below the start gets start - piece.
	 */
	private double getScaleValue(double number ) {
		int pos = 0;
		for(int i=0;i < texts.length-1; i++) {
			pos = ((int)startScale+(int)(i*piece));
      if(number<pos) {
				return pos-piece;
      }
    }
		return pos;
	}
}
