/*
 * Picks which ImageBundle image a label shows for each state and draws label text with its top
 * edge at the bounds' y, etched when the component is disabled.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.LabelRenderer;
import rentaria.image.ImageBundle;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ELabelRenderer
   extends RTKBase
   implements LabelRenderer
{
   
   public Image getDisabledImage(ImageBundle ib) {
      return ib.getDimVersion();
   }
   
   public Image getHiLightedImage(ImageBundle ib) {
      return ib.getHiLightedVersion();
   }
   
   public Image getSelectedImage(ImageBundle ib) {
      return ib.getImage();
   }
   
   public void drawText(Graphics g, String s, Rectangle b, long state) {
      FontMetrics fm = g.getFontMetrics();
      // etched state
      if((state & COMP_DISABLED) == COMP_DISABLED) {
         g.setColor(m_etchLight);
         g.drawString(s, b.x + 1, b.y + fm.getAscent()+1);
         g.setColor(m_etchDark);
      }
      g.drawString(s, b.x, b.y+fm.getAscent());
   }
}
