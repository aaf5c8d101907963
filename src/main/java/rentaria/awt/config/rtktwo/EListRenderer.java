/*
 * Paints a list's selection bar and picks a contrasting selected-text color: a solid black bar
 * with white text when focused, a grey outline with black text otherwise.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.ListRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EListRenderer
   extends RTKBase
   implements ListRenderer
{
   
   public void drawSelectionBar(Graphics g, Rectangle b, boolean hasFocus, Component uicomponent) {
      if(hasFocus) {
         g.setColor(RTKUtils.black);
         g.fillRect(b.x, b.y, b.width, b.height);
         g.setColor(RTKUtils.white);
      } else {
         g.setColor(RTKUtils.grey60);
         // Width and height drop by one because drawRect covers width+1 by height+1 pixels.
         g.drawRect(b.x, b.y, b.width-1, b.height-1);
      }
   }
   
   public Color getSelectedTextColor(boolean hasFocus, Component uicomponent) {
      if(hasFocus) {
         return RTKUtils.white;
      }
      return RTKUtils.black;
   }
}
