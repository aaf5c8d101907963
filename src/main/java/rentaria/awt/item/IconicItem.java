/*
 * ImageItem variant whose image always comes from an ImageBundle. Each size query and each draw
 * first sets the superclass image through pickImage, and direct setImage calls are ignored. The
 * base pickImage returns the bundle's plain image, and subclasses override it to choose a
 * state-specific image. drawText paints the label white on a black box when its force flag is set.
 */
package rentaria.awt.item;

import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 *  An {@link ImageItem} implementation which has in-built
 *  awareness of {@link ImageBundle}s to facilitate
 *  state-dependent image selection and painting.
 */

public class IconicItem
     extends ImageItem {
     
/*---------------------------------------------------------------------------
 |    Object variables.
 +--------------------------------------------------------------------------*/
    private ImageBundle        m_imgb;    // Helper image holder
/*---------------------------------------------------------------------------
 |    Constructors
 +--------------------------------------------------------------------------*/
    public IconicItem(ImageBundle imgb, String label,
                      int gap, int imagePos) {
                               
        // The superclass image is seeded from the bundle, so the item has an image before its
        // first measurement.
        super(imgb!=null ? imgb.getImage() : null,
              label,
              gap,
              imagePos);                   
            
        // Stored after the superclass call, since a constructor must call super first.
        m_imgb = imgb;
    }
/*---------------------------------------------------------------------------*/
    public IconicItem(ImageBundle imgb) {
                  
        // Convenience constructors default to a 4 pixel gap with the image left of the text,
        // vertically centred.
        this(imgb, null, 4, LEFT_MIDDLE);
    }
/*---------------------------------------------------------------------------*/
    public IconicItem() {
                  
        this(null, null, 4, LEFT_MIDDLE);
    }
/*---------------------------------------------------------------------------*/
    public IconicItem(ImageBundle imgb,
                      String label) {
                           
      this(imgb, label, 4, LEFT_MIDDLE);
    }

/*---------------------------------------------------------------------------
 |    Clone capability. No deep cloning done.
 +--------------------------------------------------------------------------*/
    public Object clone() {
         
       try {
          // The copy is shallow and shares the same bundle; it returns null if cloning fails.
          IconicItem o = (IconicItem)super.clone();
          
          o.m_imgb  = m_imgb;
             
          return o;

       } catch(Exception e) {

           return null;
       }             
    }
/*---------------------------------------------------------------------------*/
    public boolean canDrawSelected() {
             
        // Unconditionally reports that the item can draw a selected form.
        return true;
    }
/*---------------------------------------------------------------------------
 |    super overloads as Image only supplied by ImageBundle in concepts of use.
 +--------------------------------------------------------------------------*/
    public final void setImage(Image img) {
        // Final and empty, so neither callers nor subclasses can bypass the bundle; the image
        // changes only through super.setImage in the size and draw paths.
        ; 
    }
/*---------------------------------------------------------------------------*/
    public void setImageBundle(ImageBundle imgb) {
                   
        // The superclass image is not changed until the next getPreferredSize or drawItem call.
        m_imgb = imgb;   
    }
/*---------------------------------------------------------------------------*/
     public ImageBundle getImageBundle() {
                   
        return m_imgb;
    }
/*---------------------------------------------------------------------------*/
    public Dimension getPreferredSize(Component c, boolean devForce3D,
                                      Dimension rectMetric) {         
                                                  
       // The image is re-picked before measuring; ImageItem.setImage keeps its cached dimmed image
       // when the same image is set again.
       super.setImage(pickImage(m_imgb, devForce3D));
                          
       return (super.getPreferredSize(c, devForce3D, rectMetric));
    }
/*---------------------------------------------------------------------------*/                         
    public void drawItem(Graphics g, Component c, Rectangle bounds,
                           boolean devDisabledForce) {
          
       // The flag goes both to pickImage and through ImageItem.drawItem to drawText as devForce3D,
       // so drawItem(..., true) draws the text white on black.
       super.setImage(pickImage(m_imgb, devDisabledForce));
           
       super.drawItem( g, c, bounds, devDisabledForce);  
    }
/*---------------------------------------------------------------------------*/                         
    protected Image pickImage(ImageBundle imgb,
                              boolean onForce) {

       // Derived classes should select appropriate image from image bundle based on
       // state values.

       Image img = null;

       // A null bundle gives a null image.
       if(imgb!=null) {

          img = imgb.getImage();
       }

       return img;
    }
/*---------------------------------------------------------------------------*/                              
    protected void drawText(Graphics g, String text, Rectangle labelBounds,
                                          boolean devForce3D,
                                          boolean devDisabledForce) {

           // Selected: white text on a black background.
           if(devForce3D == true) {

              FontMetrics fm = g.getFontMetrics();

              g.setColor(Color.black);
              // The box starts 2 pixels left of and 1 pixel above the text rectangle; for example,
              // bounds (10,5,40,14) fill x=8, y=4, width 42, height 14.
              g.fillRect(labelBounds.x - 2, labelBounds.y -1, labelBounds.width + 2, labelBounds.height);

              g.setColor(Color.white);
              // The text baseline is the top of the rectangle plus the font ascent.
              g.drawString(text, labelBounds.x, labelBounds.y + fm.getAscent());

           } else {

              // Otherwise ImageItem.drawText is used, which passes false for the force flag to
              // TextItem.
              super.drawText(g, text, labelBounds, devForce3D, devDisabledForce);
           }
    }
/*---------------------------------------------------------------------------*/
}
