package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.widgets.KvtIcon;

import java.awt.Dimension;

/**
 * Implementation for the KvIcon component for KVT.
 *
 */
public class KvtbIcon extends KvtIcon {

  /**
   * Returns the preferred size rounded down to whole character cells.
   *
   * @return Dimension
   */
  public Dimension getPreferredSize() {
    int width = 8;
    int height = 16;
    Dimension dim = super.getPreferredSize();
    // Rounds down to whole 8x16 cells. For example, an icon of 20x20 reports 16x16, and one under
    // 8 wide reports a width of 0.
    dim.width = (dim.width / width) * width;
    dim.height = (dim.height / height) * height;
    return dim;
  }
}
