package com.garravan.kemro.kv.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.AncestorListener;
import com.garravan.espresso.AncestorNotifier;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.Border;
import rentaria.awt.EPanel;
import rentaria.awt.Watermark;
import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.Beans;

/**
 * Generic Panel for Visu package
 * Panel with setable Background.
 */
public class KvPanel
    extends EPanel
   {
  // ATTRIBUTES -----------------------------------------------------------
  // background color used for painting, enabled
  private Color bgColor = null;
  /**
   * A null value falls back to the layout's preferred size.
   */
  private Dimension preferredSize = null;

  
  /**
   * Static, so one watermark is shared by all panels; setting it is ignored at design time.
   */
  private static Watermark watermark = null;
  private boolean isOpaque = false;
  private AncestorNotifier ancestorNotifier;
  private Float yAlignment;
  private Float xAlignment;

  // CONSTRUCTOR ----------------------------------------------------------
  /** Constructor - panel with a BorderLayout */
  public KvPanel()
  {
    this( new BorderLayout() );
  }

  public void addNotify() {
      super.addNotify();
      // Tells property listeners the panel was attached, passing the current parent.
      firePropertyChange("ancestor", null, getParent());
  }
  
  /** Constructor to initiate the panel with
   user specified layout manager */
  public KvPanel( LayoutManager layout )
  {
    super();
    this.setLayout( layout );
    super.setFont( KvConstants.DEF_LABEL_FONT );

    // getBackground returns this field, not the superclass value.
    bgColor = super.getBackground();
  }

  // METHODS --------------------------------------------------------------

  /**
  Sets the background of the panel; it is painted by the border filler. */
  public void setBackground
  ( 
    Color col 
  )
  { 
    // A null colour makes the panel non-opaque, so no watermark is painted.
    if (col != null) {
        isOpaque = true;
    } else {
        isOpaque = false;
    }
    Border border = getBorder();
    // The background is painted by a BaseBorder filler. With another border type, only the field
    // changes.
    if (border == null && col != null) {
        setBorder(new BaseBorder(col));
    } else if (border instanceof BaseBorder) { 
        BaseBorder baseBorder = (BaseBorder) border;
        baseBorder.setFiller(col);
    }
    bgColor  = col;
  }
  
  /**
   * Retuns the background color.
   */
  public java.awt.Color getBackground()
  {
    return bgColor;
  }
  
  /**
   * Sets preferred size.
   * @param preferredSize
   */
  public void setPreferredSize(Dimension preferredSize) {
      this.preferredSize = preferredSize;
  }

  /**
   * Sets preferred size.
   * @param width
   * @param height
   */
  public void setPreferredSize(int width, int height) {
      preferredSize = new Dimension(width, height);
  }

  
  /**
   * Returns the preferred size; at design time at least 10x10.
   */
  public Dimension getPreferredSize() {
      if (!Beans.isDesignTime()) {
          if (preferredSize != null) {
              // A copy is returned, so callers cannot change the stored size.
              return new Dimension(preferredSize);
          }
          return super.getPreferredSize();
      } else { // DesignTime - returnovane hodnoty su potrebne pre spravne vlozenie komponentu do kontajnera
          if (preferredSize != null) {
              return preferredSize;
          }
          Dimension size = super.getPreferredSize();
          // At design time the size is at least 10x10.
          if (size.width < 10) {
              size.width = 10;
          }
          if (size.height < 10) {
              size.height = 10;
          }
          return size;
      }
  }
  
  public static void setWatermark(Watermark wmark) {
      if (!Beans.isDesignTime()) {
          watermark = wmark;
      }
  }

  public Watermark getWatermark() {
      // The shared watermark overrides the superclass one.
      if (watermark != null) {
          return watermark;
      }
      if (!Beans.isDesignTime()) {
          return super.getWatermark();
      }
      return null;
  }
  
  public void setOpaque(boolean isOpaque) {
      this.isOpaque = isOpaque;
  }

  public boolean isOpaque() {
      return isOpaque;
  }

  public void paint(Graphics g) {
      try {
          // The watermark is painted only for opaque panels, before the children.
          if(isOpaque && watermark != null) {
              watermark.paint(this, g);
          }
          super.paint(g);
      } catch (Throwable t) {
          Category logit = Category.getInstance(KvPanel.class.getName());
          logit.error("exception in paint of panel", t);
      }
  }
  
  /**
   * Sets the border; a BaseBorder without filler gets the background color.
   */
  public void setBorder(Border b) {
      if (b != null) {
          // A BaseBorder without a filler gets the background colour. Any non-null border makes
          // the panel opaque.
          if (bgColor != null && b instanceof BaseBorder) {
              BaseBorder base = (BaseBorder) b;
              if (base.getFiller() == null) {
                  base.setFiller(bgColor);
              }
          }
          isOpaque = true;
      } else {
          isOpaque = false;
      }
      super.setBorder(b);
  }

  /**
   * Add ancestor listener which will be informed when any
   * ancestor changes
   * @param listener
   */
  public void addAncestorListener(AncestorListener listener) {
      // The notifier is created with the first listener and dropped when the last one is removed.
      if (ancestorNotifier == null) {
          ancestorNotifier = new AncestorNotifier(this);
      }
      ancestorNotifier.addAncestorListener(listener);
  }
  
  /**
   * Removes ancestor listener
   * @param listener
   */
  public void removeAncestorListener(AncestorListener listener) {
      if (ancestorNotifier == null) {
          return;
      }
      ancestorNotifier.removeAncestorListener(listener);
      if (ancestorNotifier.listenerList.getListenerList().length == 0) {
          ancestorNotifier.removeAllListeners();
          ancestorNotifier = null;
      }
  }

  public void setAlignmentY(float alignment) {
      // Clamped to 0..1, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0.
      yAlignment = new Float(alignment > 1.0 ? 1.0 : alignment < 0.0 ? 0.0 : alignment);
  }

  public void setAlignmentX(float alignment) {
      xAlignment = new Float(alignment > 1.0 ? 1.0 : alignment < 0.0 ? 0.0 : alignment);
  }

  public float getAlignmentX() {
      // Until set, the superclass alignment applies.
      if (xAlignment == null) {
          return super.getAlignmentX();
      }
      return xAlignment.floatValue();
  }

  public float getAlignmentY() {
      if(yAlignment == null) {
          return super.getAlignmentY();
      }
      return yAlignment.floatValue();
  }
}
