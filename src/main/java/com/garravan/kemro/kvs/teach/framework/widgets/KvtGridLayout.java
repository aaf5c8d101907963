package com.garravan.kemro.kvs.teach.framework.widgets;

import java.awt.GridLayout;

/**
 * The grid layout of the teach view's menus and grid masks: rows and columns of equal cells
 * with the given gaps.
 */
public class KvtGridLayout extends GridLayout
{
  public KvtGridLayout(int rows, int cols, int hgap, int vgap)
  {
    super(rows, cols, hgap, vgap);
  }
}
