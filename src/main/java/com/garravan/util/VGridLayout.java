package com.garravan.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid layout that fills the cells column by column: top to bottom, then the next column.
 */
public class VGridLayout extends GridLayout
{
  /**
   * @param rows the number of rows, 0 for any
   * @param cols the number of columns, 0 for any
   */
  public VGridLayout( int rows, int cols )
  {
    super( rows, cols );
  }

  public void layoutContainer( Container parent )
  {
    synchronized( parent.getTreeLock() )
    {
      Insets insets = parent.getInsets();
      int ncomponents = parent.getComponentCount();
      int nrows = getRows();
      int ncols = getColumns();

      if( ncomponents == 0 )
        return;
      if( nrows > 0 )
        ncols = (ncomponents + nrows - 1) / nrows;
      else
        nrows = (ncomponents + ncols - 1) / ncols;

      int hgap = getHgap();
      int vgap = getVgap();
      int w = parent.getWidth() - (insets.left + insets.right);
      int h = parent.getHeight() - (insets.top + insets.bottom);
      w = (w - (ncols - 1) * hgap) / ncols;
      h = (h - (nrows - 1) * vgap) / nrows;

      for( int i = 0; i < ncomponents; i++ )
      {
        int c = i / nrows;
        int r = i % nrows;
        Component comp = parent.getComponent( i );
        comp.setBounds( insets.left + c * (w + hgap), insets.top + r * (h + vgap), w, h );
      }
    }
  }
}
