/*
 * Lays out and paints a scrollbar with 13-pixel arrow buttons, a sunken track and a thumb carrying
 * a dotted grip. computeScrollbarBoxes places both buttons together at the far end, or one at each
 * end, and sizes the track to the remaining space. The draw methods then paint each of those
 * boxes, delegating the button and thumb faces to an owned EButtonRenderer and drawing arrows over
 * them with RTKUtils.drawSym. Arrow style, highlight and colors are plain fields read on every
 * call, so a change shows on the next paint.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.ScrollbarRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class EScrollbarRenderer implements ScrollbarRenderer {
  Color m_border        = SystemColor.windowBorder;
  Color m_up_shadow     = SystemColor.controlLtHighlight;
  Color m_down_shadow   = SystemColor.controlShadow;
  Color m_up_back       = SystemColor.controlLtHighlight;
  Color m_down_back     = SystemColor.controlLtHighlight;
  Color m_focusBorder   = RTKUtils.grey45;
  Color m_arrowcolor    = SystemColor.controlText;

  /**
   * Values for m_arrowStyle; any value other than ARROW_TOGETHER is laid out and painted as
   * separate arrows. GRAB_LINES, doubled, is the longest grip in pixels.
   */
  public final static int ARROW_SEPERATE = 0;
  public final static int ARROW_TOGETHER = 1;
  public final static int GRAB_LINES = 10;

  int  m_arrowStyle = ARROW_TOGETHER;
  boolean m_highlight   = true;

  /**
   * Shared by thumb and arrow-button painting, so both get the same bevel for a given state.
   */
  EButtonRenderer m_buttonRenderer = new EButtonRenderer();

  public final void setHighlight(boolean highlight) {m_highlight = highlight;}
  public final boolean getHighlight() {return(m_highlight);}

  public final void setArrowStyle(int style) {m_arrowStyle = style;}
  public final int getArrowStyle() {return(m_arrowStyle);}

  public final void setOutlineColor(Color c){if (c != null) m_border  = c;}
  public final void setShadowUpColor(Color c){if (c != null) m_up_shadow  = c;}
  public final void setShadowDownColor(Color c){if (c != null) m_down_shadow  = c;}
  /**
   * These two store null; drawScrollbarBase then skips the track fill or falls back to grey15 for
   * the lower-right edge.
   */
  public final void setBackUpColor(Color c){m_up_back = c;}
  public final void setBackDownColor(Color c){m_down_back = c;}
  public final void setArrowColor(Color c){if (c != null) m_arrowcolor  = c;}


  public final Color getOutlineColor() {return(m_border); }
  public final Color getShadowUpColor() {return(m_up_shadow); }
  public final Color getShadowDownColor() {return(m_down_shadow); }
  public final Color getBackUpColor() {return(m_up_back);}
  public final Color getBackDownColor() {return(m_down_back);}
  public final Color getArrowColor() {return(m_arrowcolor);}

  // scrollbar
  /**
    * compute the scrollbar boxes.
    * fills in startButton, endButton, and track.
    *<ul> 
    * <li>startButton - area for the start button
    * <li>endButton - area for the end button
    * <li>track - area for the background
    * </ul>
    */
  public void computeScrollbarBoxes(int width,int height, int orientation,Rectangle startButton,Rectangle endButton, Rectangle track)
  {
          // Together style: for a vertical bar of height 100, endButton sits at y 87 and
          // startButton at y 75, overlapping it by one pixel, and the track covers 0 to 75,
          // overlapping startButton by one.
          if (m_arrowStyle == ARROW_TOGETHER)
          {
                // orientation 1 is vertical
                if (orientation == 1)
                {
                          endButton.setBounds(0,height - 13,width,13);
                          startButton.setBounds(0,endButton.y - 13 + 1,width,13);
                          track.setBounds(0,0,width,height - 13 - 13 + 1 + 1);
                } else {
                          endButton.setBounds(width - 13,0,13,height);
                          startButton.setBounds(endButton.x - 13 + 1,0,13,height);
                          track.setBounds(0,0,width - 13 - 13 + 1 + 1,height);
                  }
           } else {
                  // Separate style: with height 100 the buttons cover 0 to 12 and 87 to 99, and
                  // the track starts at 12 with height 76, covering 12 to 87, so it overlaps each
                  // button by one pixel.
                  if (orientation == 1)
                  {
                          startButton.setBounds(0,0,width,13);
                          endButton.setBounds(0,height - 13,width,13);
                          track.setBounds(0,12,width,height - 13 - 13 + 2);
                  } else {
                          startButton.setBounds(0,0,13,height);
                          endButton.setBounds(width - 13,0,13,height);
                          track.setBounds(12,0,width - 13 - 13 + 2,height);
                   }
           }
  }

  /**
    * method which will return the minimum thumb size
    * @param usableTrackSpan the total size of the available track space
    */
  public  int getMinScrollbarThumbSize(int usableTrackSpan,Component c)
  {
       // Fixed at the button size whatever span is passed in.
       return 13;
  }

  /**
    * get the orientation independent preferred span of the scrollbar
    */

  public int getPreferredScrollbarSpan(Component c)
  {
       return 13;
  }

  /**
    * draw a scroll bar thumb
    */
  public void drawScrollbarThumb(Graphics g,Rectangle bounds,long state,Component c)
  {
   int minSpan;
   int maxSpan;
   int isel = (((state & ALIGN_VERTICAL) == ALIGN_VERTICAL)?1:0);
   // fill is the caller's rectangle, not a copy, so the 2-pixel trim below stays in bounds after
   // the call.
   Rectangle fill = bounds;
   
   // The button face is painted first with the untrimmed bounds, and the grip is drawn on top of
   // it.
   m_buttonRenderer.drawButton(g,bounds,state,c);
    // draw grabber
    if (m_highlight)
    {
      if (isel != 0)
          {
                 fill.y += 2;
                 fill.height -= 2;
                 minSpan = GRAB_LINES * 2;
                 // Grip length is 20 pixels unless the trimmed height is 20 or less, in which case
                 // it becomes height minus 2; height 13 gives 11, which draws 5 rows.
                 maxSpan = (minSpan >=fill.height)?minSpan - (minSpan-fill.height+2):minSpan;
                 // Centres the grip along the height; each row holds four single-pixel dots 2
                 // pixels apart starting 3 pixels in, and rows step 2 pixels down.
                 int y = (fill.y + fill.height/2 - maxSpan/2);
                 int x = fill.x  + 3;
                 g.setColor(m_focusBorder);
                                                
                 for (int i = 0; i < maxSpan/2; i++)
                 {
                   g.drawLine(x,y,x,y);
                   g.drawLine(x + 2,y,x + 2,y);
                   g.drawLine(x + 4,y,x + 4,y);
                   g.drawLine(x + 6,y,x + 6,y);
                   y += 2;
                 }
               } else  {
                          fill.x += 2;
                          fill.width -= 2;
                          minSpan = GRAB_LINES * 2;
                          // The same length rule along the width; here each column holds four dots
                          // going down from 3 pixels in, and columns step 2 pixels to the right.
                          maxSpan = (minSpan >=fill.width)?minSpan - (minSpan-fill.width+2):minSpan;
                          int y = (fill.y + 3);
                          int x = (fill.x + fill.width/2 - maxSpan/2);
                          g.setColor(m_focusBorder);
                          for (int i = 0; i < maxSpan/2; i++)
                          {
                            g.drawLine(x,y,x,y);
                            g.drawLine(x,y+2,x,y+2);
                            g.drawLine(x,y+4,x,y+4);
                            g.drawLine(x,y+6,x,y+6);
                            x+=2;
                          }
                        }
   }

 }

  /**
    * draw the background and track
    */

  public void drawScrollbarBase(Graphics g,Rectangle bounds,long state,Component c)
  {
  Color down = m_down_shadow;
  Color up = m_up_back;
    
  g.setColor(m_border);
  // The left, right and bottom outline edges are always drawn; the top edge is drawn only in the
  // together style.
  g.drawLine(bounds.x,bounds.y,bounds.x,bounds.y + bounds.height - 1);

  g.drawLine(bounds.x + bounds.width - 1,bounds.y,bounds.x + bounds.width - 1,bounds.y + bounds.height - 1);

  g.drawLine(bounds.x,bounds.y + bounds.height - 1,bounds.x + bounds.width - 1,bounds.y + bounds.height - 1);

  if (m_arrowStyle == ARROW_TOGETHER)
          g.drawLine(bounds.x,bounds.y,bounds.x + bounds.width - 1,bounds.y);

    // A null down background leaves the interior as it was instead of filling it.
    if (m_down_back != null)
    {
          g.setColor(m_down_back);
          g.fillRect(bounds.x + 1,bounds.y + 1,bounds.width - 2,bounds.height - 2);
    }

    if (  m_up_back == null) up = RTKUtils.grey15;
           
   // Inner bevel: top and left in the down shadow, bottom and right in the up background, which
   // gives a sunken look.
   g.setColor(down);
   g.drawLine(bounds.x+1,bounds.y+1,bounds.x + bounds.width - 2,bounds.y+1);
   g.drawLine(bounds.x + 1,bounds.y+1,bounds.x+1,bounds.y + bounds.height-2);
   g.setColor(up);
   g.drawLine (bounds.x +1,bounds.y + bounds.height - 2, bounds.x + bounds.width - 2, bounds.y + bounds.height - 2);
   g.drawLine (bounds.x + bounds.width - 2, bounds.y + 1, bounds.x + bounds.width - 2, bounds.y + bounds.height - 2);

  }

  /**
    * draw the scrollbar button. The state will always contain a direction: up,down, left,right
    * @param g graphics context
    * @param r area to draw the button
    * @param state the state flags for drawing the button
    *
    */
  public void drawScrollbarButton(Graphics g, Rectangle r,long state,Component c)
  {
          // Direction comes from SCROLL_BUTTON_MINUS and ALIGN_VERTICAL; pressed means both low
          // state bits are set.
          int isStart = ((state & SCROLL_BUTTON_MINUS) == SCROLL_BUTTON_MINUS)?1:0;
          int isPressed = (((state & 3L)==3L))?1:0;
          int isVertical = (((state & ALIGN_VERTICAL) == ALIGN_VERTICAL))?1:0;
          
          m_buttonRenderer.drawButton(g,r,state,c);
          
          g.setColor(m_arrowcolor);
          // When pressed and indentWhenPressed returns true, the arrow shifts one pixel right and
          // down; the translate is undone at the end so the caller's origin is unchanged.
          int indentMe = (indentWhenPressed() && isPressed != 0)?1:0;
          
          if (indentMe  != 0) g.translate(1,1);
          if (isStart != 0)
          {
                  // The start arrow uses symbol code 0 vertically and 2 horizontally; the end
                  // arrow uses 1 or 3 and is drawn one pixel further along the axis, with r moved
                  // back afterwards so the caller's rectangle is left as passed.
                  RTKUtils.drawSym(g,r,(isVertical!= 0?0:2));
          } else {
                  if (isVertical != 0)
                          r.y++;
                  else
                          r.x++;
                  RTKUtils.drawSym(g,r,(isVertical!= 0?1:3));
                  if (isVertical != 0)
                          r.y--;
                  else
                          r.x--;
          }
          if (indentMe != 0) g.translate(-1,-1);

  }

  /**
   * Not final, so a subclass can return false to keep the arrows still while pressed.
   */
  public boolean indentWhenPressed()
  {
   return(true);
  }

}
