/*
 * Paints a slider as a narrow bevelled groove across the middle of its bounds and a thumb of the
 * same thickness marked with a grid of small raised dots. Both draw methods first shrink the
 * passed rectangle across the slider axis to m_sliderSpan pixels, centred. They then hand that
 * rectangle to RTKUtils.drawButton with an eight-slot color array and the focus insets.
 * getSliderThumbWidth and getSliderThumbHeight report m_sliderThumbSpan for every orientation.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.SliderRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class ESliderRenderer implements SliderRenderer {
  Insets m_finsets = new Insets(2, 2, 2, 2);
  Color m_focusBorder       = RTKUtils.grey45;
  Color     m_border          = SystemColor.windowBorder;
  Color     m_up_shadow_light = SystemColor.controlLtHighlight;
  Color     m_up_shadow_dark  = SystemColor.controlShadow;
  Color     m_down_shadow_dark  = SystemColor.controlDkShadow;
  Color     m_down_shadow_light  = SystemColor.controlLtHighlight;
  Color     m_up_back         = SystemColor.control;
  Color     m_down_back       = SystemColor.control;
  /**
   * m_sliderSpan is the groove and thumb thickness across the axis, and m_sliderThumbSpan the
   * thumb length along it; their setters accept any int without checks.
   */
  int m_sliderSpan = 6;
  int   m_sliderThumbSpan     = 26;



  public final void setOutlineColor(Color c){if (c != null) m_border  = c;}
  public final void setShadowUpLightColor(Color c){if (c != null) m_up_shadow_light  = c;}
  public final void setShadowUpDarkColor(Color c){if (c != null) m_up_shadow_dark  = c;}
  public final void setShadowDownLightColor(Color c){if (c != null) m_down_shadow_light  = c;}
  public final void setShadowDownDarkColor(Color c){if (c != null) m_down_shadow_dark  = c;}
  /**
   * These two store null as given; the thumb's array leaves its down slots null in any case.
   */
  public final void setBackUpColor(Color c){m_up_back = c;}
  public final void setBackDownColor(Color c){m_down_back = c;}
  public final void setFocusMarkColor(Color c){if (c != null) m_focusBorder  = c;}
  public final void setSliderThumbSpan(int s) {m_sliderThumbSpan = s;}


  public final Color getOutlineColor(){return(m_border); }


  public final Color getShadowUpLightColor(){return(m_up_shadow_light); }
  public final Color getShadowUpDarkColor(){return(m_up_shadow_dark); }
  public final Color getShadowDownLightColor(){return(m_down_shadow_light); }
  public final Color getShadowDownDarkColor(){return(m_down_shadow_dark); }
  public final Color getBackUpColor(){return(m_up_back);}
  public final Color getBackDownColor(){return(m_down_back);}
  public final Color getFocusMarkColor(){return(m_focusBorder);}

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

  public void setSliderSpan(int s) {m_sliderSpan = s;}

   public int getSliderSpan(){return(m_sliderSpan);}   
   public int getSliderThumbSpan(){return(m_sliderThumbSpan);}



  /**
    * Draws a slider thumb.
    * <br>
    * @param g the graphics context to be used for drawing the slider thumb
    * @param boundsRect the region the slider thumb should be painted in.
    *                The passed in boundsRect will be the size of the slider thumb.
    * @param state the state flags to be drawn
    */

  public void drawSliderThumb(Graphics g,Rectangle boundsRect,long state,Component c)
  {

            
            int w,h;
                
           // bit 0x100 marks the vertical orientation
           if ((state & ALIGN_VERTICAL) == ALIGN_VERTICAL)
            {
                // Centres across the axis on the caller's own rectangle: width 20 with span 6
                // moves x by 7 and sets width 6, and the change stays in boundsRect after the
                // call.
                boundsRect.x += (boundsRect.width - m_sliderSpan)/2;
                boundsRect.width = m_sliderSpan;
            } else {
                boundsRect.y += (boundsRect.height - m_sliderSpan)/2;
                boundsRect.height = m_sliderSpan;
            }
         

   // Slots 4 to 6 are null because the thumb is painted with the pressed flag false; the slot
   // order matches the base's array.
   Color[] cs = new Color[] { m_border, m_up_back, m_up_shadow_light,  m_up_shadow_dark,null,null,null,m_focusBorder};
   
   
   if ((state & ALIGN_VERTICAL) == ALIGN_VERTICAL)
   {
      RTKUtils.drawButton(g, boundsRect,false,(state & COMP_IN_FOCUS) == COMP_IN_FOCUS, cs,m_finsets);
       
      int x = boundsRect.x + 2;
      int y = boundsRect.y + 3;
      // Grid size: w columns across the span and h dots along the thumb; the defaults give 1 and
      // 6.
      h = m_sliderThumbSpan / 4;
      w = m_sliderSpan / 4;
      int index1 = 0;
      // Both loops also stop when another 4-pixel step would pass the rectangle's far edge, so a
      // short thumb gets fewer dots than h.
      while ((index1 < w) && (x+4 <= boundsRect.x + boundsRect.width))
      { 
        int index2 = 0;
        while ((index2++ < h) && (y+4 <= boundsRect.y + boundsRect.height))
        {
              // Each dot is a 2x2 pixel block: black top-left, grey60 on two sides and white
              // bottom-right.
              g.setColor(RTKUtils.black);
              g.drawLine(x,y,x,y);
              g.setColor(RTKUtils.grey60);
              g.drawLine(x+1,y,x+1,y);
              g.drawLine(x,y+1,x,y+1);
              g.setColor(RTKUtils.white);
              g.drawLine(x + 1,y + 1,x + 1,y + 1);
              y+=4;
        }
        x+=4;
        index1++;
        // Resets to the first row before the next column.
        y = boundsRect.y +3;
      }
     } else {
       RTKUtils.drawButton(g, boundsRect,false,(state & COMP_IN_FOCUS) == COMP_IN_FOCUS, cs,m_finsets);
       
      int x = boundsRect.x + 3;
      int y = boundsRect.y + 2;
      h = m_sliderThumbSpan / 4;
      w = m_sliderSpan / 4;
      int index1 = 0;
      // Horizontal grid: rows step 3 pixels and dots 4 pixels; in a 26-pixel box, x runs 3, 7, 11,
      // 15, 19 and stops before 23 because 23 + 4 would pass 26, giving 5 dots.
      while ((index1 < w) && (y+4 <= boundsRect.y + boundsRect.height))
      {
        int index2 = 0;
        while ((index2++ < h) && (x+4 <= boundsRect.x + boundsRect.width))
        {
              g.setColor(RTKUtils.black);
              g.drawLine(x,y,x,y);
              g.setColor(RTKUtils.grey60);
              g.drawLine(x + 1,y,x + 1,y);
              g.drawLine(x,y + 1,x,y + 1);
              g.setColor(RTKUtils.white);
              g.drawLine(x + 1,y + 1,x + 1,y + 1);
              x+=4;
        }
        y+=3;
        x = boundsRect.x + 3;
        index1++;
      }
    }
  }

  /**
    * Draws the base of the slider.
    * <br>
    * @param g the graphics context to be used for drawing the button.
    * @param bounds the region the button should be painted in.
    * @param state the state flags to be drawn
    */

  public void drawSliderBase(Graphics g,Rectangle bounds,long state,Component c)
  {
   if ((state & ALIGN_VERTICAL) == ALIGN_VERTICAL)
   {
          // The base passes pressed as true and fills all eight slots, including the down colors;
          // the two branches differ only in which axis is centred.
          Color[] cs = new Color[] { m_border, m_up_back,m_up_shadow_light,m_up_shadow_dark,m_down_back,m_down_shadow_light,m_down_shadow_dark,  m_focusBorder};
          bounds.x += (bounds.width - m_sliderSpan)/2;
          bounds.width = m_sliderSpan;
          RTKUtils.drawButton(g,bounds,true,(state & COMP_IN_FOCUS) == COMP_IN_FOCUS,cs,m_finsets);  
   } else {
          Color[] cs = new Color[] { m_border,m_up_back,  m_up_shadow_light,  m_up_shadow_dark,
                                          m_down_back,m_down_shadow_light,  m_down_shadow_dark,
                                          m_focusBorder};
          bounds.y += (bounds.height - m_sliderSpan)/2;
          bounds.height = m_sliderSpan;
          RTKUtils.drawButton(g,bounds,true,(state & COMP_IN_FOCUS) == COMP_IN_FOCUS,cs,m_finsets);  
   }
 }

 /**
   * get the slider thumb width
   */

 public int getSliderThumbWidth(int orientation,Component c)
  {
      // Returns the same value for both orientations, so the thumb is m_sliderThumbSpan long
      // whichever way the slider runs.
      return(orientation == 1?m_sliderThumbSpan:m_sliderThumbSpan);
  }

  public int getSliderThumbHeight(int orientation,Component c)
  {
    return(orientation == 1?m_sliderThumbSpan:m_sliderThumbSpan);
  }

}
