/*
 * Draws a radio button as a 9-by-9 circle at the left of its bounds, vertically centered, with the
 * text area to its right. Text drawing and state images are inherited from ELabelRenderer. State
 * bits pick the fill, a plain or etched outline, the inner symbol and a focus rectangle around the
 * text.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.RadioButtonRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ERadioButtonRenderer
   extends ELabelRenderer
   implements RadioButtonRenderer
{
   Insets m_insets = new Insets(2, 2, 2, 2);
   Insets m_finsets = new Insets(2, 2, 2, 2);
   
   Color m_dot = SystemColor.controlText;
   
   private static final int DIMC = 9;
   private static final int DIMR = 9;
   
   public final void setDotColor(Color clr) {
      if(clr != null) {
         m_dot = clr;
      }
   }
   
   public final Color getDotColor() {
      return m_dot;
   }
   
   /**
    * Allow the base insets to be changed.
    */
   public final Insets getBaseInsets() {
      return (Insets)m_insets.clone();
   }
   
   /**
    * Allow the base insets to be changed.
    */
   public final void setBaseInsets(Insets ins) {
      if(ins != null) {
         m_insets.top = ins.top;
         m_insets.right = ins.right;
         m_insets.bottom = ins.bottom;
         m_insets.left = ins.left;
      }
   }
   
   /**
    * Allow the focus insets to be changed.
    */
   public final Insets getFocusInsets() {
      return (Insets)m_finsets.clone();
   }
   
   /**
    * Allow the focus insets to be changed.
    */
   public final void setFocusInsets(Insets ins) {
      if(ins != null) {
         m_finsets.top = ins.top;
         m_finsets.right = ins.right;
         m_finsets.bottom = ins.bottom;
         m_finsets.left = ins.left;
      }
   }
   
   public Insets getRadioButtonInsets(long selState, Component c) {
      // A left inset of 12 covers the 9-pixel circle plus a 3-pixel gap, matching the focus
      // rectangle's DIMC + 3 offset; with COMP_MAY_GAIN_FOCUS set the result is (2, 14, 2, 2).
      Insets ins = new Insets(0, 12, 0,0);
      // sticky state
      if((selState & COMP_MAY_GAIN_FOCUS) == COMP_MAY_GAIN_FOCUS) {
         ins.top += 2;
         ins.left += 2;
         ins.bottom += 2;
         ins.right += 2;
      }
      return ins;
   }
   
   public void drawRadioButton(Graphics g, Rectangle b, long selState, Component c) {
      Rectangle rec;
      boolean isEtched;
      
      // Example: bounds height 15 puts the circle top at b.y + 3.
      rec = new Rectangle(b.x, b.y + (b.height - DIMR) / 2, DIMC, DIMR);
      
      // The down background is used only when bits 1 and 2 are both set.
      if(((selState & 3L) == 3L) == false) {
         g.setColor(m_up_back);
         g.fillOval(rec.x, rec.y, rec.width, rec.height);
      } else {
         g.setColor(m_down_back);
         g.fillOval(rec.x, rec.y, rec.width, rec.height);
      }
      
      isEtched = ((selState & COMP_DISABLED) == COMP_DISABLED);
      
      if(isEtched) {
         // For disabled buttons the light pass is drawn one pixel down and right first, and the
         // translation is undone so the dark pass lands on top and gives the etched look.
         g.translate(1, 1);
         g.setColor(m_etchLight);
         g.drawOval(rec.x, rec.y, rec.width, rec.height);
         if((selState & 4L) == 4L) {
            g.setColor(m_etchLight);
            RTKUtils.drawSym(g, rec, DIMR);
         }
         g.translate(-1, -1);
      }
      
      g.setColor((isEtched) ? m_etchDark : m_border);
      g.drawOval(rec.x, rec.y, rec.width, rec.height);
      if((selState & 4L) == 4L) {
         g.setColor((isEtched) ? m_etchDark : m_dot);
         RTKUtils.drawSym(g, rec, DIMR);
      }
      
      // only outline the text when it has the focus and the not-focus-owner bit is clear.
      if((((selState & COMP_IN_FOCUS) == COMP_IN_FOCUS) &&
         ((selState & EMPTY_ITEM) != EMPTY_ITEM))) {
         g.setColor(m_focusBorder);
         // Starts DIMC + 3 pixels right of b.x to skip the circle, and subtracts one since
         // drawRect spans width+1 by height+1 pixels.
         g.drawRect(b.x + DIMC + 3, b.y, b.width - DIMC - 3 - 1, b.height - 1);
      }
   }
}
