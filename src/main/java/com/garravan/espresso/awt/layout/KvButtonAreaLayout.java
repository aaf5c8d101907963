/*
 * Places the visible children in one row at the top inset. When syncAllWidths is set, every child
 * gets one common width and the tallest preferred height. Otherwise each child keeps its preferred
 * size. The row is either centered with padding between children, or spread so that it fills the
 * container's width, and a single visible child is centered. Invisible children are skipped and
 * keep their bounds. ___layoutContainer runs the superclass layout and then gives every child the
 * tallest current height.
 */
package com.garravan.espresso.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class KvButtonAreaLayout extends ButtonAreaLayout
{
  public KvButtonAreaLayout()
  {
    this(true);
  }
  
  public KvButtonAreaLayout(boolean c) 
  {
    this(c, 5);
  }

  public KvButtonAreaLayout(boolean c, int p)
  {
    super(c, p);
  }
  
  public void layoutContainer( Container target )
  {
    Component comp[] = target.getComponents();
    // An empty container returns without setting any bounds.
    if ( comp == null || comp.length <= 0 )
      return;
    

    int ncomp = comp.length;
    Dimension sizes[]= new Dimension[ncomp];
    int preferredX = 0;
    int sumAllComponentsX = 0;
    int maxY = 0;
    int visibleComp = 0;

    int beginY = target.getInsets().top;
    int insetX = target.getInsets().left + target.getInsets().right;
    int beginX = target.getInsets().left;
    
    if (syncAllWidths)
    {
      int maxX = 0;
      for ( int i = 0; i < ncomp; i++ )
      {
        if (!comp[i].isVisible())
          continue;
        
        sizes[i] = comp[i].getPreferredSize();
        maxX = Math.max( maxX, sizes[i].width );
        maxY = Math.max( maxY, sizes[i].height );
        visibleComp++;
      }
      
      // This return also prevents the division by visibleComp at 404.
      if (visibleComp == 0)
        return;
      
      // The common width is the smaller of the widest preferred width and an equal share of the
      // inner width after the gaps. For example, with width 320, no insets, 3 children and padding
      // 5, the share is (320-10)/3 = 103, so a widest preferred width of 80 gives 80.
      preferredX =
        Math.min((target.getSize().width - insetX - (visibleComp - 1) *
                        padding) / visibleComp,  maxX);
    }
    else
    {
      for ( int i = 0; i < ncomp; i++ )
      {
        if (!comp[i].isVisible())
          continue;
        
        sizes[i] = comp[i].getPreferredSize();

        sumAllComponentsX += sizes[i].width;
        visibleComp++;
      } 

      int totalWidth = sumAllComponentsX + (visibleComp - 1) * padding;
      int gap;
      
      if (getCentersChildren())
      {
        // The left inset is subtracted here and added back at 450. With width 300, totalWidth 200
        // and left inset 10, beginX is 40 and the first x is 50.
        beginX = (target.getSize().width - totalWidth) / 2 - beginX;
        gap = padding;
      }
      else 
      {
        if (visibleComp > 1)
        {
          // The leftover width is split among the gaps, and the left inset is subtracted. With
          // width 300, three children of width 60 and padding 5, totalWidth is 190 and the gap is
          // 55.
          gap = (target.getSize().width - totalWidth)
                                    / (visibleComp - 1) - beginX;
          beginX = 0;
        }
        else
        {
          beginX = (target.getSize().width - totalWidth) / 2 - beginX;
          gap = 0;
        }
      }
      
      for ( int i = 0; i < ncomp; i++ )
      {
        // sizes[i] is only filled for visible children, so this skip must match the one in the
        // measuring loop.
        if (!comp[i].isVisible())
        {
          continue;
        }
        comp[i].setBounds(beginX + target.getInsets().left, beginY,
                              sizes[i].width, sizes[i].height );
        beginX += gap + sizes[i].width;
      }
    
      // Returning here keeps the synced-width placement below from running.
      return;
    }

    // distance from the start of one component to the start of the next
    int step;
    if (getCentersChildren())
    {
      beginX = (target.getSize().width - (preferredX * visibleComp + 
                  (visibleComp - 1) * padding)) / 2 - beginX;
      step = padding + preferredX;
    }
    else 
    {
      if (visibleComp > 1)
      {
        step = (target.getSize().width - preferredX * visibleComp) /
          (visibleComp - 1) - beginX;
        beginX = 0;

        // Adding preferredX turns the per-gap leftover space into the step from one child's start
        // to the next.
        step += preferredX;
      }
      else
      {
        beginX = ((target.getSize().width - preferredX) / 2) - beginX;
        step = 0;
      }
    }
    
    for ( int i = 0; i < ncomp; i++ )
    {
      if (!comp[i].isVisible())
      {
        continue;
      }
      comp[i].setBounds(beginX + target.getInsets().left, beginY,
                            preferredX, maxY);
      beginX += step;
    }
  }

  /**
   * Every component, including invisible ones, keeps its width and gets the tallest height found
   * after the superclass layout.
   */
  public void ___layoutContainer( Container target )
  {
    super.layoutContainer(target);
    
    Component comp[] = target.getComponents();
    if (comp == null || comp.length <= 0)
      return;
    
    int maxHeight = 0;
    for (int i = 0; i < comp.length; i++)
    {
      maxHeight = Math.max(maxHeight, comp[i].getSize().height);
    }

    for (int i = 0; i < comp.length; i++)
    {
      Dimension d = comp[i].getSize();
      comp[i].setSize(d.width, maxHeight);
    }
  }
}
