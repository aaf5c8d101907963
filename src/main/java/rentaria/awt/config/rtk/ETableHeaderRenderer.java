/*
 * Paints a table column header as a grey15 box with a button border drawn in the outline color,
 * shown pressed when both low state bits are set.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.TableHeaderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class ETableHeaderRenderer implements TableHeaderRenderer
{
  Color m_border     = RTKUtils.black;

  public final void setOutlineColor(Color c){if (c != null) m_border  = c;}
  public final Color getOutlineColor(){return(m_border); }

  /**
   * Returns a new Insets on each call, so the caller may change it.
   */
  public Insets  getTHButtonInsets(long state, Component c) { return new Insets(2,2,2,2);}

  public void drawTHButton(Graphics g, Rectangle bounds,long state,Component c)
  {
    Color oldColor = g.getColor();
    boolean sortable;


          g.setColor(RTKUtils.grey15);
          g.fillRect(bounds.x, bounds.y, bounds.width,bounds.height);

          // Sortable when both bits of 0xc00000 are set; it then only widens by one pixel,
          // otherwise it also shifts left by one, and either change stays in the caller's bounds.
          sortable = (state & 0xc00000L) == 0xc00000L;
                
          if (sortable)
            bounds.width ++;
           else
            {
              bounds.x --;
              bounds.width ++;
            }

          RTKUtils.drawButtonBorder(g, bounds, ((state & 3)==3),m_border,true,true,true,true);

          // restore the previous color
          g.setColor(oldColor);
  }

   public boolean indentWhenPressed() {
    return true;
   }
}
