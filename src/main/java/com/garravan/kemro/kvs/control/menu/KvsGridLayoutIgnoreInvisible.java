/*
 * Lays out a container's children in a grid like GridLayout, except that invisible children take
 * no cell. The preferred size counts visible children with a nonzero preferred size, derives the
 * free grid dimension from that count, and multiplies the largest child width and height by
 * columns and rows, adding gaps and insets. The minimum size is the preferred size. Layout gives
 * each cell the same width from the container's current width and places visible children left to
 * right, row by row, while holding the AWT tree lock.
 */
package com.garravan.kemro.kvs.control.menu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * This class is a special gridlayout. It ignores invisible compenents in the container to lay out.
 */

public class KvsGridLayoutIgnoreInvisible
    extends
        GridLayout
{
    /**
     * Returned for an invisible parent, so a hidden container asks for no space.
     */
    private static Dimension nullDim = new Dimension();
    
    public KvsGridLayoutIgnoreInvisible(int nRows, int nCols)
    {
        super(nRows, nCols);
    } // KvsGridLayoutIgnoreInvisible
    
  public Dimension preferredLayoutSize(Container parent)
    {
        if(!parent.isVisible()) return nullDim;
          
        synchronized (parent.getTreeLock())
        {
            Insets insets     = parent.getInsets();
            int    ncomponents= parent.getComponentCount();
            int    nrows      = getRows();
            int    ncols      = getColumns();
            int    w          = 0;
            int    h          = 0;
            Component comp    = null;
            Dimension d	  = null;
            int num_visible   = 0;
              
            for (int i = 0; i < ncomponents; i++)
            {
                comp = parent.getComponent(i);
                if(!comp.isVisible()) continue;
                // test if the component has no dimension at all
                d = comp.getPreferredSize();
                // Only children with some nonzero extent count toward the grid, but every visible
                // child still feeds the maximum width and height.
                if(d.width > 0 || d.height > 0) num_visible++;

                if (w < d.width)
                {
                    w = d.width;
                }
                if (h < d.height)
                {
                    h = d.height;
                }
            }
            
            // With nothing to show, the size is zero by zero rather than a grid of empty cells
            // plus gaps.
            if(num_visible == 0) return new Dimension();
            
            // A positive row count is kept and the columns are derived by rounding up, e.g. 5
            // visible children in 2 rows give (5 + 2 - 1) / 2 = 3 columns; otherwise the column
            // count is fixed and the rows are derived the same way.
            if (nrows > 0)
            {
                ncols = (num_visible + nrows - 1) / nrows;
            }
            else
            {
                nrows = (num_visible + ncols - 1) / ncols;
            }
            // Example: 3 columns of width 40 with a horizontal gap of 5 and zero insets give 3 *
            // 40 + 2 * 5 = 130 pixels.
            return new Dimension(
                insets.left + insets.right + ncols * w + (ncols - 1) * getHgap(),
                insets.top + insets.bottom + nrows * h + (nrows - 1) * getVgap());
           } // synchronized (parent.getTreeLock())
    } // preferredLayoutSize  

  public Dimension minimumLayoutSize(Container parent)
    {
    synchronized (parent.getTreeLock())
    {
        // The minimum equals the preferred size, so the container reports room for every visible
        // cell.
        return preferredLayoutSize(parent);
       }
    } // minimumLayoutSize  

    public void layoutContainer(Container parent)
    {
    synchronized (parent.getTreeLock())
        {
        Insets insets = parent.getInsets();
        int    ncomponents= parent.getComponentCount();
        int    nrows  = getRows();
        int    ncols  = getColumns();
                                                                                                       
          // Determine the number of components that are really added
          // and only those count.
          Component comp  = null;
          Dimension d;
          int num_visible = 0;
          // Uses the same test as preferredLayoutSize, so both methods derive the same grid.
          for (int i = 0; i < ncomponents; i++)
            {
            comp = parent.getComponent(i);
            d    = comp.getPreferredSize();
            // If component is not visible or it is a zero-sized component,
            // do not count it.
            if(!comp.isVisible() || (d.width == 0 && d.height ==0))
                continue;
              num_visible++;
          }
      
          // With no child to count, nothing is moved and the children keep their previous bounds.
          if (num_visible == 0)
            return;
                                                                                                       
          if (nrows > 0)
            {
              ncols = (num_visible + nrows - 1) / nrows;            
          }
          else
            {
                nrows = (num_visible + ncols - 1) / ncols;            
          }

          Dimension size = parent.getSize();
          int w = size.width - (insets.left + insets.right);
                                                                                                       
        int h = size.height - (insets.top + insets.bottom);                     
        // Each cell gets an equal share of the width left after insets and gaps, and integer
        // division drops the remainder, e.g. 100 pixels over 3 columns with a gap of 5 give (100 -
        // 10) / 3 = 30.
        w = (w - (ncols - 1) * getHgap()) / ncols;
                                                                                                       
          h = (h - (nrows - 1) * getVgap()) / nrows;
                                                                                                       
          // each row starts below the previous one, using the height of its last visible component
          for (int c = 0, x = insets.left, y = insets.top, i = 0;i < nrows; i ++, x = insets.left, y += h + getVgap())
            {
              for (int j = 0; (j < ncols) && (c < ncomponents);j ++, c++, x += w + getHgap())
            {
              // Moves c past invisible children so each visible child takes the next cell; the
              // break leaves c on the placed child and the for step then moves past it.
              while (c < ncomponents)
              {
                  comp = parent.getComponent(c);
                  if (comp.isVisible())
                {
                                d = comp.getPreferredSize();
                                 // The height comes from the child's preferred size, not from an
                                 // equal share of the container's height.
                                 h = d.height;	
                  comp.setBounds(x, y,
                      w, h);                         
                  break;
                }
                c++;
              }
            }
          }
        } // synchronized (parent.getTreeLock())
   } // layoutContainer  
} // KvsGridLayoutIgnoreInvisible
