/*
 * Places the visible children in one row at their preferred heights, starting at the top inset.
 * preferredLayoutSize sums their widths and the gaps between them, and layoutContainer uses that
 * sum to center the row. maxWidth supplies the common width when syncAllWidths is set. Invisible
 * children take no space and get no bounds.
 */
package com.garravan.espresso.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays buttons out in a row, centered, with a gap between them; with syncAllWidths every button
 * gets the width of the widest.
 */
public class ButtonAreaLayout implements LayoutManager
{
  /** <code>true</code> to give all buttons the same width */
  protected boolean syncAllWidths;
  /** the gap between the buttons */
  protected int padding;
  /** <code>true</code> to center the row */
  protected boolean centersChildren = true;

  public ButtonAreaLayout( boolean syncAllWidths, int padding )
  {
    this.syncAllWidths = syncAllWidths;
    this.padding = padding;
  }

  public boolean getCentersChildren()
  {
    return centersChildren;
  }

  public void addLayoutComponent( String name, Component comp )
  {
  }

  public void removeLayoutComponent( Component comp )
  {
  }

  public void layoutContainer( Container target )
  {
    Component[] children = target.getComponents();
    Dimension pref = preferredLayoutSize( target );
    Insets insets = target.getInsets();
    int x = insets.left;
    if( centersChildren )
      x += (target.getSize().width - pref.width) / 2;
    int maxWidth = maxWidth( children );
    for( int i = 0; i < children.length; i++ )
    {
      if( ! children[i].isVisible() )
        continue;
      Dimension d = children[i].getPreferredSize();
      int w = syncAllWidths ? maxWidth : d.width;
      // Buttons keep their own preferred height and are not stretched to the container height.
      children[i].setBounds( x, insets.top, w, d.height );
      x += w + padding;
    }
  }

  /**
   * The minimum size is the preferred size, so the row never asks to shrink.
   */
  public Dimension minimumLayoutSize( Container target )
  {
    return preferredLayoutSize( target );
  }

  public Dimension preferredLayoutSize( Container target )
  {
    Component[] children = target.getComponents();
    int maxWidth = maxWidth( children );
    int width = 0;
    int height = 0;
    int count = 0;
    for( int i = 0; i < children.length; i++ )
    {
      if( ! children[i].isVisible() )
        continue;
      Dimension d = children[i].getPreferredSize();
      // For widths 60, 80 and 70 with padding 5, synced widths give 3*80+10=250, and unsynced
      // widths give 210+10=220.
      width += syncAllWidths ? maxWidth : d.width;
      height = Math.max( height, d.height );
      count++;
    }
    // Gaps are counted only between visible buttons, so zero or one button adds no padding.
    if( count > 1 )
      width += (count - 1) * padding;
    Insets insets = target.getInsets();
    return new Dimension( width + insets.left + insets.right, height + insets.top + insets.bottom );
  }

  /**
   * Returns the largest preferred width among visible children, or 0 if none is visible.
   */
  private int maxWidth( Component[] children )
  {
    int max = 0;
    for( int i = 0; i < children.length; i++ )
    {
      if( children[i].isVisible() )
        max = Math.max( max, children[i].getPreferredSize().width );
    }
    return max;
  }
}
