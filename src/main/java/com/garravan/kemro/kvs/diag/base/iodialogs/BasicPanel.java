/*
 * Lays out a panel's children in a grid, driven by a "row;column;columns" string given with each
 * child when it is added. preferredLayoutSize measures the children into per-column widths and one
 * shared row height, and stores them in fields. layoutContainer reads those fields to place each
 * child, so it depends on a measuring pass having run first. Every row gets the tallest child's
 * height plus a 5-pixel gap, and every column gets the width of its widest starting child plus 10
 * pixels.
 */
package com.garravan.kemro.kvs.diag.base.iodialogs;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Vector;

/**
 *
 * basic panel for IO dialogs
 *
 */
public class BasicPanel
        extends KvPanel
{

  class MyLayout implements LayoutManager {
    private int m_col;
    /**
     * Parallel vectors: entry i of constraints belongs to entry i of components.
     */
    Vector constraints = new Vector();
    Vector components = new Vector();
    private int[] m_prefSize;
    private int m_maxRowHeight;
    private int m_rows;

    MyLayout(int col) {
      m_col = col;
    }

    public void addLayoutComponent(String name, Component comp) {
      constraints.addElement(name);
      components.addElement(comp);
    }

    public void removeLayoutComponent(Component comp) {}

    // constraints have the form "row;column;columns"
    public void layoutContainer(Container cont) {
      int left, top, width;

      // Uses m_prefSize and m_maxRowHeight from the last preferredLayoutSize call; before any such
      // call m_prefSize is null. Example: "2;1;2" with widths {60,80,40} and row height 20 gives
      // left 60, top 20*2+2*5=50, width 80+40=120, height 20.
      for (int i = 0, n = constraints.size(); i < n; i++) {
        String tmp = (String) constraints.elementAt(i);
        int row, column, columns;
        int end = tmp.indexOf(';');

        row = Integer.parseInt(tmp.substring(0, end));
        tmp = tmp.substring(end + 1);

        end = tmp.indexOf(';');
        column = Integer.parseInt(tmp.substring(0, end));
        tmp = tmp.substring(end + 1);

        columns = Integer.parseInt(tmp);

        Component comp = (Component) components.elementAt(i);
        left = 0;
        top = m_maxRowHeight * row;
        width = 0;
        int height = m_maxRowHeight;

        for (int c = 0; c < column; c++) {
          left += m_prefSize[c];
        }

        top += row * 5;

        // column plus columns must not exceed the column count given to the constructor, or
        // m_prefSize is indexed past its end.
        for (int c = 0; c < columns; c++) {
          width += m_prefSize[column + c];
        }

        comp.setBounds(left, top, width, height);
      }
    }

    public Dimension minimumLayoutSize(Container cont) {
      return preferredLayoutSize(cont);
    }

    public Dimension preferredLayoutSize(Container cont) {
      Dimension pref = new Dimension();
      Dimension dim;
      int row, column;

      m_prefSize = new int[m_col];
      m_maxRowHeight = 0;
      m_rows = 0;

      // Only row and column are parsed here; the span is ignored, so a spanning child's width
      // counts toward its first column alone.
      for (int i = 0, n = constraints.size(); i < n; i++) {
        String tmp = (String) constraints.elementAt(i);
        int end = tmp.indexOf(';');
        int start = end + 1;

        row = Integer.parseInt(tmp.substring(0, end));

        end = tmp.indexOf(';', start);
        column = Integer.parseInt(tmp.substring(start, end));

        if (m_rows < row) {
          m_rows = row;
        }

        dim = ((Component) components.elementAt(i)).getPreferredSize();

        if (dim.height > m_maxRowHeight) {
          m_maxRowHeight = dim.height;
        }

        // column must be below m_col, or the array index fails.
        if (m_prefSize[column] < dim.width) {
          m_prefSize[column] = dim.width;
        }
      }

      // Turns the highest row index into a row count; e.g. highest row 8 with row height 20 gives
      // 9*20+9*5 = 225.
      m_rows++;
      pref.height = (m_rows * m_maxRowHeight) + (m_rows * 5);

      for (int i = 0; i < m_col; i++) {
        m_prefSize[i] += 10;
        pref.width += m_prefSize[i];
      }

      m_rows++;
      return pref;
    }
  }

  /**
   * constructor
   *
   * @param columns number of Columns
   */
  public BasicPanel(int columns)
  {
      setLayout(new MyLayout(columns));
  }
}
