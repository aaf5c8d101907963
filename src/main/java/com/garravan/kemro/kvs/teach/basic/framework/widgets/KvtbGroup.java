package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.border.KvtbTitledBorder;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGroup;

import rentaria.awt.Border;
import rentaria.awt.borders.LineBorder;

import java.awt.Dimension;
import java.awt.Insets;

/**
 * Implementation for the KvGroup component for KVT.
 *
 */
public class KvtbGroup extends KvtGroup  {

  /**
   * Returns the preferred size rounded down to whole character cells.
   *
   * @return Dimension
   */
  public Dimension getPreferredSize() {
    int width = 8;
    int height = 16;
    Dimension dim = super.getPreferredSize();

    // Integer division snaps the size down to whole 8x16 character cells. For example, a width of
    // 100 becomes 96 and a height of 40 becomes 32.
    dim.width = (dim.width / width) * width;
    dim.height = (dim.height / height) * height;

    return dim;
  }

  /**
   * Sets the border, clearing its insets and installing the text mode renderer
   * for titled borders.
   *
   * @param brd border
   */
  public void setBorder(Border brd) {
    // Titled and line borders get zero inner and outer insets. Any other border type is passed on
    // unchanged.
    if (brd instanceof KvTitledBorder) {
      if (!(brd instanceof KvtbTitledBorder)) {
        // A plain KvTitledBorder is still accepted and converted; only a warning is printed.
        System.out.println("KvtbGroup.setBorder(Border brd): brd should be an instance of KvtbTitledborder");
      }

      ((KvTitledBorder)brd).setInnerInsets(0,0,0,0);
      ((KvTitledBorder)brd).setOuterInsets(0,0,0,0);
      ((KvTitledBorder)brd).setBorderRenderer(new KvtbTitledBorderRenderer());
    } else if (brd instanceof LineBorder) {
      ((LineBorder)brd).setInnerInsets(0,0,0,0);
      ((LineBorder)brd).setOuterInsets(0,0,0,0);
    }
    // The insets are cleared before the border is handed to the superclass.
    super.setBorder(brd);
  }

  /**
   * Returns the insets rounded down to whole character cells.
   *
   * @return the insets
   */
  public Insets getInsets() {
    int width = 8;
    int height = 16;
    Insets insets = super.getInsets();
    // Each inset is rounded down on its own. An inset smaller than one cell (under 8 horizontally
    // or 16 vertically) becomes 0.
    insets.left = insets.left / width*width;
    insets.right = insets.right / width*width;
    insets.bottom = insets.bottom / height * height;
    insets.top = insets.top / height * height;
    return insets;
  }

  /**
   * Returns an instance of KvTitledBorder for use with this group.
   *
   * @return an instance of KvTitledBorder for use with this group.
   */
  protected KvTitledBorder createTitledBorder()
  {
    return new KvtbTitledBorder();
  }

}
