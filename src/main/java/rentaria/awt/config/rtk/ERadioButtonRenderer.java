/*
 * Paints a 10-pixel round radio indicator at the left of its bounds, filled with the up or down
 * background and outlined, with a centred dot when checked. It also draws a focus rectangle around
 * the area to the right of the indicator. getRadioButtonInsets reserves the same 13-pixel left
 * strip that drawRadioButton paints into, adding a 2-pixel margin on every side when the component
 * may gain focus. Colors and insets are mutable fields set through the accessors and read again on
 * every paint.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.RadioButtonRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ERadioButtonRenderer extends ELabelRenderer implements RadioButtonRenderer{

  /**
   * Base and focus insets are owned here: the getters hand out clones and the setters copy the
   * four fields, so no caller's Insets object is ever shared.
   */
  Insets    m_insets   = new Insets(2, 2, 2, 2);
  Insets    m_finsets  = new Insets(2, 2, 2, 2);
  Color     m_border      = SystemColor.windowBorder;
  Color     m_up_shadow   = SystemColor.controlHighlight;
  Color     m_down_shadow = SystemColor.controlShadow;
  Color     m_up_back     = SystemColor.window;
  Color     m_down_back   = SystemColor.control;
  Color     m_check       = SystemColor.controlText;
  Color     m_focusBorder = RTKUtils.grey45;

  /**
   * Side of the square the indicator circle is drawn in; the insets and the focus rectangle both
   * offset their left edge by DIMC + 3.
   */
  private final static int DIMC = 10;
  private final static int DIMR = 10;



  public final void setCheckColor (Color c){if (c != null) m_check = c;}
  public final void setOutlineColor(Color c){if (c != null) m_border  = c;}
  public final void setShadowUpColor(Color c){if (c != null) m_up_shadow  = c;}
  public final void setShadowDownColor(Color c){if (c != null) m_down_shadow  = c;}
  /**
   * Unlike the other color setters, these two store null as given.
   */
  public final void setBackUpColor(Color c){m_up_back = c;} 
  public final void setBackDownColor(Color c){m_down_back = c;}
  public final void setFocusMarkColor(Color c){if (c != null) m_focusBorder  = c;}

  public final Color getCheckColor (){return(m_check);   }
  public final Color getOutlineColor(){return(m_border); }
  public final Color getShadowUpColor(){return(m_up_shadow); }
  public final Color getShadowDownColor(){return(m_down_shadow); }
  public final Color getBackUpColor(){return(m_up_back);}
  public final Color getBackDownColor(){return(m_down_back);}
  public final Color getFocusMarkColor(){return(m_focusBorder);}

  public final Insets getBaseInsets() { return (Insets)m_insets.clone(); }
  public final void setBaseInsets(Insets insets)
  {
    if (insets != null)
    {
        m_insets.top = insets.top;
        m_insets.right = insets.right;
        m_insets.bottom = insets.bottom;
        m_insets.left = insets.left;
    }
  }

  public final Insets getFocusInsets() { return (Insets)m_finsets.clone(); }
  public final void setFocusInsets(Insets insets)
  {
    if (insets != null)
    {
      m_finsets.top = insets.top;
      m_finsets.right = insets.right;
      m_finsets.bottom = insets.bottom;
      m_finsets.left = insets.left;
    }
  }
  //----------------begin RadioButtonRenderer interface methods --------------

  public Insets getRadioButtonInsets(long state,Component c)
  {
      // Left inset is the circle width plus a 3-pixel gap, 13 in all; a focusable component gains
      // 2 on every side, giving for example top 2, left 15, bottom 2, right 2.
      Insets insets = new Insets(0,DIMC+3,0,0);

      if ((state & COMP_MAY_GAIN_FOCUS)== COMP_MAY_GAIN_FOCUS)
      {
              insets.top += 2;
              insets.left += 2;
              insets.bottom += 2;
              insets.right += 2;
      }         
      return insets;
  }



  /**
    * Draws a radio button. 
    * <br>
    * @param g the graphics context to be used for drawing the radio button 
    * @param bounds the area the radio button should be painted in. 
    * @param state the state flags of the radio button
    * 
    */

  public void drawRadioButton(Graphics g,Rectangle bounds,long state,Component c)
  {
      Rectangle buttonRect;
      
      // Centres the circle vertically: with bounds.height 20 the box starts 5 pixels below
      // bounds.y, and a height under 10 gives a negative offset.
      buttonRect = new Rectangle(bounds.x,bounds.y + (bounds.height -DIMC)/2,DIMC,DIMC);


        // radio button
        if ((state & 3L)!=3) 
        {
          g.setColor(m_up_back);
          // Width and height are widened by 1 because drawArc on a 10-pixel box covers 11 pixels,
          // so the fill reaches the outline.
          g.fillOval(buttonRect.x,buttonRect.y,buttonRect.width + 1,buttonRect.height + 1);
        } else 
          {
             g.setColor(m_down_back);
             g.fillOval(buttonRect.x,buttonRect.y,buttonRect.width + 1,buttonRect.height + 1);
          }

        g.setColor(m_border);
        // Two half-circle arcs start at -135 degrees, one counter-clockwise and one clockwise, and
        // together close the full outline.
        g.drawArc(buttonRect.x,buttonRect.y,buttonRect.width, buttonRect.height, 
                    -135,180);
        g.drawArc(buttonRect.x,buttonRect.y,buttonRect.width, buttonRect.height, 
                   -135,-180);
        if ((state & 4L) == 4)
        {
          g.setColor(m_check);
          // The checked dot is inset 3 pixels and is 5 pixels across, which keeps a ring of
          // background between it and the outline.
          g.fillOval(buttonRect.x+3, buttonRect.y+3,buttonRect.width-5,buttonRect.height-5);
        }

     //focus mark
     if (
        ((state & 32L) == 32) && (state & EMPTY_ITEM) != EMPTY_ITEM
        )
    {
            g.setColor(m_focusBorder);
            // Frames only the part to the right of the 13-pixel indicator strip, one pixel in from
            // the right and bottom edges so the frame stays inside bounds.
            g.drawRect(bounds.x + DIMC + 3,bounds.y, bounds.width - DIMC - 3 - 1, bounds.height - 1);
    }
}

  //-----------------------------end radio button---------------------------------------------
}
