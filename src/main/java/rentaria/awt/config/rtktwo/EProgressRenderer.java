/*
 * Draws a progress meter as an outer box with an inner box sized by a clamped percentage. Unless
 * stretch-to-fit is on, the meter is narrowed to a fixed span and centered. Type 1 fills bottom
 * up, and any other type fills left to right.
 */
package rentaria.awt.config.rtktwo;

import rentaria.awt.config.ProgressRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class EProgressRenderer
   extends RTKBase
   implements ProgressRenderer
{
   Insets m_insets = new Insets(2, 2, 2, 2);
   Insets m_finsets = new Insets(2, 2, 2, 2);
   
   /**
    * Pixel thickness across the meter when stretch-to-fit is off.
    */
   int m_progressSpan = 6;
   boolean m_stretchToFit = false;
   
   public final void setProgressSpan(int span) {
      m_progressSpan = span;
   }
   
   public int getProgressMeterSpan() {
      return m_progressSpan;
   }
   
   public final void setStretchToFit(boolean sw) {
      m_stretchToFit = sw;
   }
   
   public final boolean getStretchToFit() {
      return m_stretchToFit;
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
      // A null argument leaves the insets unchanged; values are copied field by field, so the
      // caller's object is not kept.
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
   
   public void drawProgressMeter(Graphics g, Rectangle b, int spcent, int type, Component uicomponent) {
      int eb;
      // b is adjusted in place, so the caller's rectangle holds the final filled bounds
      // afterwards. Example: width 20 with span 6 gives x += 7 and width 6, while a width at or
      // below the span is left unchanged.
      if(m_stretchToFit == false) {
         if(type == 1) {
            // Center the meter horizontally.
            if(b.width > m_progressSpan) {
               b.x += ((b.width - m_progressSpan) / 2);
               b.width = m_progressSpan;
            }
         } else {
            // Center the meter vertically.
            if(b.height > m_progressSpan) {
               b.y += ((b.height - m_progressSpan) / 2);
               b.height = m_progressSpan;
            }
         }
      }
      
      drawBox(g, b, true, false);
      
      // Out-of-range percentages are clamped to 0..100; at 0 only the empty outer box is drawn.
      if(spcent < 0) {
         spcent = 0;
      } else if(spcent > 100) {
         spcent = 100;
      }
      if(spcent != 0) {
         if(type == 1) {
            // Fill from the bottom up.
            eb = (spcent * b.height) / 100;
            g.setColor(RTKUtils.black);
            // Example: height 40 at 50% gives eb 20, so the top moves down 20 and the box covers
            // the lower half; integer division truncates, so 1% of 40 gives 0.
            b.y = b.y + b.height - eb;
            b.height = eb;
         } else {
            b.width = ((spcent * b.width) / 100);
         }
         drawBox(g, b, false, false);
      }
   }
}
