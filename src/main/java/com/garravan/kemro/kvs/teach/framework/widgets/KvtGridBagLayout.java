package com.garravan.kemro.kvs.teach.framework.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * This is a grid bag layout that is similar to the AWT java.awt.
 * GridBagLayout however the layout always gives
 * each component exactly the same amount of rows and the same amount of
 * columns
 *
 */
public class KvtGridBagLayout implements LayoutManager2, java.io.Serializable
{
   public static class Constraint {	
      
     public Constraint(int row_, int rows_, int column_, int columns_)
     {
        row     = row_;
        rows    = rows_;
        column  = column_;
        columns = columns_;
        halign = 2;
        valign = 2;
     }
     
     /**
      * The argument order is valign before halign.
      */
     public Constraint(int row_, int rows_, 
                       int column_, int columns_, int valign_, int halign_)
     {
        row     = row_;
        rows    = rows_;
        column  = column_;
        columns = columns_;
        halign = halign_;
        valign = valign_;
     }

     public int row, column, rows, columns;
     
     /**
      * <p>Possible values are </p>
      * 
      * <ul>
      *  <li>1: preferred width at the cell position<li/>
      *  <li>2: preferred width, centered (default)<li/>
      *  <li>3: preferred width, aligned to the right side<li/>
      * </ul>
      * 
      * Any other value stretches the component over its cells.
      */
     public int halign;

     /**
      * <p>Possible values are </p>
      * 
      * <ul>
      *  <li>1: preferred height at the cell position<li/>
      *  <li>2: preferred height, centered (default)<li/>
      *  <li>3: preferred height, aligned to the bottom side<li/>
      * </ul>
      * 
      * Any other value stretches the component over its cells.
      */
     public int valign;

   }


  /**
   * Construct a new GridLayout layout manager, with rows = 1 and cols = 0.
   */
  public KvtGridBagLayout()
  {
    this( 1, 0, 0, 0, 0, 0, -1);
  }

  /**
   * Construct a new KvtGridBagLayout layout manager with a specific number of
   * rows and cols.
   */
  public KvtGridBagLayout(int rows, int cols)
  {
    this(rows, cols, 0, 0, 0, 0, -1);
  }


  /**
   * Construct a new KvtGridBagLayout layout manager with the supplied number
   * of rows, number of columns, horizontal gap, vertical gap, width
   * and height.
   *
   * @param rows  number of rows
   * @param cols  number of columns
   * @param hgap  horizontal gap
   * @param vgap  vertical gap
   * @param height  prefferd height
   * @param width   prefferd width
   * @param rowHeight  forced row height, ignored if not positive
   */
  public KvtGridBagLayout(int rows, int cols, int hgap, int vgap,
                          int height, int width, int rowHeight)
  {
    // Only the case where both are zero is rejected. The default constructor uses 1 row and 0
    // columns.
    if (rows == 0 && cols == 0)
    {
      throw new IllegalArgumentException(
          "rows and cols cannot both be zero");
    }

    this.rows = rows;
    this.cols = cols;
    this.hgap = hgap;
    this.vgap = vgap;
    this.height = height;
    this.width = width;
    this.rowH = rowHeight;

  }

  /**
   * Return the the number of rows.
   */
  public int getRows()
  {
    return rows;
  }

  /**
   * Set thre number of rows.
   */
  public void setRows(int rows)
  {
    if (rows == 0 && cols == 0)
    {
      throw new IllegalArgumentException(
          "rows and cols cannot both be zero");
    }
    this.rows = rows;
  }

  /**
   * Get the number of columns.
   */
  public int getColumns()
  {
    return cols;
  }

  /**
   * Set the number of colukmns.
   */
  public void setColumns(int cols)
  {
    if (cols == 0 && rows == 0)
    {
      throw new IllegalArgumentException(
          "rows and cols cannot both be zero");
    }
    this.cols = cols;
  }

  /**
   * Get the horizontal gap.
   */
  public int getHgap()
  {
    return hgap;
  }

  /**
   * Set the horizontal gap.
   */
  public void setHgap(int hgap)
  {
    this.hgap = hgap;
  }

  /**
   * Get the vertical gap.
   */
  public int getVgap()
  {
    return vgap;
  }

  /**
   * Set the vertical gap.
   */
  public void setVgap(int vgap)
  {
    this.vgap = vgap;
  }

  /**
   * Does nothing; components are only registered together with a constraint.
   */
  public void addLayoutComponent(String name, Component comp)
  {
  }

  /**
   *  Removes the specified component from the layout.
   **/
  public void removeLayoutComponent(Component comp)
  {
    // This keeps the table from holding components that have been removed.
    constraints.remove(comp);
  }

  private Dimension getLayoutSize(Container parent, boolean minimum)
  {
    // A fixed width or height is returned as given, with insets included. The other value may be
    // 0.
    if (width > 0 || height > 0)
    {
      return new Dimension(width, height);

    }
    synchronized (parent.getTreeLock())
    {
      Insets insets = parent.getInsets();
      int ncomponents = parent.getComponentCount();
      int nrows = rows;
      int ncols = cols;
      if (ncols == 0)
        ncols = (ncomponents + nrows - 1) / nrows;
      if (nrows == 0)
        nrows = (ncomponents + ncols - 1) / ncols;

      int w = 0, h = 0;
      int cCols = 0, cRows = 0;

      for (int i = 0; i < ncomponents; i++)
      {
        Component comp = parent.getComponent(i);
        Constraint constraint = (Constraint) constraints.get(comp);
        cRows = 1;
        cCols = 1;
        if (constraint != null)
        {
          cRows = constraint.rows;
          cCols = constraint.columns;
        }
        if (cRows <= 0)
          cRows = 1;
        if (cCols <= 0)
          cCols = 1;
        Dimension d = null;
        if (!minimum)
          d = comp.getPreferredSize();
        else
          d = comp.getMinimumSize();
        // Each cell must fit the largest per-cell share, rounded up. Example: 101 px over 2
        // columns needs 51.
        if (w < (d.width + cCols - 1) / cCols)
          w = (d.width + cCols - 1) / cCols;
        if (h < (d.height + cRows - 1) / cRows)
          h = (d.height + cRows - 1) / cRows;
      }

      if (rowH > 0)
        h = rowH;

      Dimension dimension = new Dimension(insets.left + insets.right + ncols * w +
                                          (ncols - 1) * hgap,
                                          insets.top + insets.bottom + nrows * h +
                                          (nrows - 1) * vgap);
      return dimension;

    }
  }

  /**
   * Determines the preferred size of the container argument using this
   * grid layout.
   *
   * This method reurns the preferred size of the parent container.
   * The perferred size is design by choosing the largest perferred size
   * for all components defined by the constrains.
   *
   * If you have choosen a fix with and height then this is the preferred size.
   *
   **/
  public Dimension preferredLayoutSize(Container parent)
  {
    return getLayoutSize(parent, false);
  }

  /**
   *  Determines the minimum size of the container argument using this grid
   *  layout.
   */
  public Dimension minimumLayoutSize(Container parent)
  {
    return getLayoutSize(parent, true);
  }

  /**
   * Lays out the container in the specified container.
   * */
  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock())
    {
      Insets insets = parent.getInsets();
      int ncomponents = parent.getComponentCount();
      int nrows = rows;
      int ncols = cols;

      if (ncomponents == 0)
      {
        return;
      }
      if (ncols == 0)
        ncols = (ncomponents + nrows - 1) / nrows;
      if (nrows == 0)
        nrows = (ncomponents + ncols - 1) / ncols;

      int w = parent.getSize().width - (insets.left + insets.right);
      int h = parent.getSize().height - (insets.top + insets.bottom);

      if (width > 0)
        w = width - (insets.left + insets.right);

      if (height > 0)
        h = height - (insets.top + insets.bottom);

      // Both counts must be positive here, because this divides by ncols and nrows.
      int colWidth = (w - (ncols - 1) * hgap) / ncols;
      int rowHeight = (h - (nrows - 1) * vgap) / nrows;

      // rowH can only shrink the row height, never enlarge it.
      if (rowH > 0)
        rowHeight = Math.min(rowH, rowHeight);

      // Leftover pixels from the integer division go one each to the first columns and rows.
      // Example: w 103 with 4 columns and hgap 0 gives colWidth 25 and remainingWidth 3. Columns 0
      // to 2 then get 26 px, and a column starts at c*(colWidth+hgap)+min(c, remainingWidth).
      int remainingWidth = w - (colWidth * ncols) - (hgap * (ncols - 1));
      int remainingHeight = h - (rowHeight * nrows) - (vgap * (nrows - 1));

      int cCol = 0;
      int cRow = 0;
      int cCols = 0;
      int cRows = 0;

      for (int i = 0; i < ncomponents; i++)
      {
        Component comp = parent.getComponent(i);

        Constraint constraint = (Constraint) constraints.get(comp);

        if (constraint != null)
        {
          cRow = constraint.row;
          cCol = constraint.column;
          cRows = constraint.rows;
          cCols = constraint.columns;
        }
        else
        {
          // A component without a constraint occupies the single cell 0,0.
          cCol = 0;
          cRow = 0;
          cCols = 1;
          cRows = 1;
          constraint = new Constraint(0, 1, 0, 1);
        }

        if (cCols <= 0)
          cCols = 1;
        if (cRows <= 0)
          cRows = 1;

        // Abhängig von der Anzahl der Rows oder Cols werden zusätzlich Pixel hitoc-
        // addiert. Dies ist erforderlich um den Schreibfehler, entstanden durch das
        // Runden der Integerdivision bei der Ermittlung der gleich verteilten Anzahl
        // von Pixel pro Zeile/Spalte, auszugleichen. Anderenfalls könnte der Fall
        // auftreten, dass ein Feld um einen oder mehrere Pixel verschoben wird und
        // somit nicht passgenau angefügt wird.
        int cellsheight = rowHeight * cRows + vgap * (cRows - 1);
        if ((cRow + cRows) <= remainingHeight)
          cellsheight += cRows;
        else if (cRow < remainingHeight)
          cellsheight += remainingHeight - cRow;

        int cellswidth = colWidth * cCols + hgap * (cCols - 1);
        // A span gets one extra pixel per column inside the first remainingWidth columns. Example:
        // cCol 2, cCols 2, remaining 3 adds 1.
        if ((cCol + cCols) <= remainingWidth)
          cellswidth += cCols;
        else if (cCol < remainingWidth)
          cellswidth += remainingWidth - cCol;

        int x = 0;
        int y = 0;
        // These locals hide the fixed width and height fields for the rest of the loop body.
        int width = 0;
        int height = 0;

        // Preferred widths are used even when they exceed the cell. Right and centre alignment
        // shift only when the cell is wider.
        if (constraint.halign == 1)
        {

          x = (colWidth + hgap) * cCol +
              (cCol <= remainingWidth ? cCol : remainingWidth);
          width = comp.getPreferredSize().width;
        }
        else if (constraint.halign == 3)
        {

          x = (colWidth + hgap) * cCol +
              (cCol <= remainingWidth ? cCol : remainingWidth);
          width = comp.getPreferredSize().width;
          if (cellswidth > comp.getPreferredSize().width)
          {
            x += cellswidth - comp.getPreferredSize().width;
          }
        }
        else if (constraint.halign == 2)
        {

          x = (colWidth + hgap) * cCol +
              (cCol <= remainingWidth ? cCol : remainingWidth);
          width = comp.getPreferredSize().width;
          if (cellswidth > comp.getPreferredSize().width)
          {
            x += (cellswidth - comp.getPreferredSize().width) / 2;
          }
        }

        else
        {
          x = (colWidth + hgap) * cCol +
              (cCol <= remainingWidth ? cCol : remainingWidth);
          width = cellswidth;
        }

        if (constraint.valign == 1)
        {

          y = (rowHeight + vgap) * cRow +
              (cRow <= remainingHeight ? cRow : remainingHeight);
          height = comp.getPreferredSize().height;
        }
        else if (constraint.valign == 3)
        {

          y = (rowHeight + vgap) * cRow +
              (cRow <= remainingHeight ? cRow : remainingHeight);
          height = comp.getPreferredSize().height;
          if (height < cellsheight)
            y += cellsheight - height;
        }
        else if (constraint.valign == 2)
        {

          y = (rowHeight + vgap) * cRow +
              (cRow <= remainingHeight ? cRow : remainingHeight);
          height = comp.getPreferredSize().height;
          if (height < cellsheight)
            y += (cellsheight - height) / 2;
        }

        else
        {
          y = (rowHeight + vgap) * cRow +
              (cRow <= remainingHeight ? cRow : remainingHeight);
          height = cellsheight;
        }
        comp.setBounds(insets.left + x, insets.top + y, width, height);

      }
    }
  }

  public void addLayoutComponent(Component comp, Object constraints)
  {
    // Only Constraint objects are stored. Any other object leaves the component unregistered.
    if (constraints instanceof Constraint)
    {
      this.constraints.put(comp, constraints);
    }
  }

  public Constraint getConstraints(Component comp)
  {
    return (Constraint) this.constraints.get(comp);
  }

  public void setConstraints(Component comp, Object constr)
  {
    // Any other object is ignored, and the earlier constraint stays.
    if (constr instanceof Constraint)
    {
      constraints.remove(comp);
      constraints.put(comp, constr);
    }

  }

  public Dimension maximumLayoutSize(Container target)
  {
    return preferredLayoutSize(target);
  }

  public float getLayoutAlignmentX(Container target)
  {
    return 0.0f;
  }

  public float getLayoutAlignmentY(Container target)
  {
    return 0.0f;
  }

  /**
   * Nothing is cached, so there is nothing to reset.
   */
  public void invalidateLayout(Container target)
  {

  }

  Hashtable constraints = new Hashtable(17);
  int hgap;
  int vgap;
  int rows;
  int cols;
  /**
   * A value of 0 or less means no forced height.
   */
  int rowH = -1; // Komponentenhöhe erzwingen
  int width = 0;
  int height = 0;

  /**
   * Returns the string representation of this grid layout's values.
   */
  public String toString()
  {
    return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap +
        ",rows=" + rows + ",cols=" + cols + "]";
  }
}
