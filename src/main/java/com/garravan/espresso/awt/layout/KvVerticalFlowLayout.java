package com.garravan.espresso.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components out from top to bottom in one column, each at its preferred
 * height. With hfill the components get the width of the container, else their preferred width
 * (left aligned). With vfill the last component gets the rest of the height. The column is
 * placed at the top, middle or bottom of the container.
 */
public class KvVerticalFlowLayout implements LayoutManager
{
  public static final int TOP = 0;
  public static final int MIDDLE = 1;
  public static final int BOTTOM = 2;

  private int m_align;
  private int m_hgap;
  private int m_vgap;
  private boolean m_hfill;
  private boolean m_vfill;

  public KvVerticalFlowLayout()
  {
    this( TOP, 5, 5, true, false );
  }

  public KvVerticalFlowLayout( int align )
  {
    this( align, 5, 5, true, false );
  }

  public KvVerticalFlowLayout( boolean hfill, boolean vfill )
  {
    this( TOP, 5, 5, hfill, vfill );
  }

  public KvVerticalFlowLayout( int align, boolean hfill, boolean vfill )
  {
    this( align, 5, 5, hfill, vfill );
  }

  /**
   * @param align TOP, MIDDLE or BOTTOM
   * @param hgap the gap left and right of the components
   * @param vgap the gap between the components and above and below them
   * @param hfill <code>true</code> to give the components the width of the container
   * @param vfill <code>true</code> to give the last component the rest of the height
   */
  public KvVerticalFlowLayout( int align, int hgap, int vgap, boolean hfill, boolean vfill )
  {
    m_align = align;
    m_hgap = hgap;
    m_vgap = vgap;
    m_hfill = hfill;
    m_vfill = vfill;
  }

  public void addLayoutComponent( String name, Component comp )
  {
  }

  public void removeLayoutComponent( Component comp )
  {
  }

  public Dimension preferredLayoutSize( Container target )
  {
    return layoutSize( target, true );
  }

  public Dimension minimumLayoutSize( Container target )
  {
    return layoutSize( target, false );
  }

  private Dimension layoutSize( Container target, boolean preferred )
  {
    synchronized( target.getTreeLock() )
    {
      Dimension dim = new Dimension( 0, 0 );
      int n = target.getComponentCount();
      for( int i = 0; i < n; i++ )
      {
        Component c = target.getComponent( i );
        if( c.isVisible() )
        {
          Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
          dim.width = Math.max( dim.width, d.width );
          dim.height += d.height + m_vgap;
        }
      }
      Insets insets = target.getInsets();
      dim.width += insets.left + insets.right + 2 * m_hgap;
      dim.height += insets.top + insets.bottom + m_vgap;
      return dim;
    }
  }

  public void layoutContainer( Container target )
  {
    synchronized( target.getTreeLock() )
    {
      Insets insets = target.getInsets();
      Dimension size = target.getSize();
      int width = size.width - insets.left - insets.right - 2 * m_hgap;
      int bottom = size.height - insets.bottom - m_vgap;
      int n = target.getComponentCount();

      int last = -1;
      int height = 0;
      for( int i = 0; i < n; i++ )
      {
        Component c = target.getComponent( i );
        if( c.isVisible() )
        {
          height += c.getPreferredSize().height + m_vgap;
          last = i;
        }
      }
      if( height > 0 )
        height -= m_vgap;

      int y = insets.top + m_vgap;
      int free = bottom - y - height;
      if( ! m_vfill && free > 0 )
      {
        if( m_align == MIDDLE )
          y += free / 2;
        else if( m_align == BOTTOM )
          y += free;
      }

      for( int i = 0; i < n; i++ )
      {
        Component c = target.getComponent( i );
        if( ! c.isVisible() )
          continue;
        Dimension d = c.getPreferredSize();
        int w = m_hfill ? width : Math.min( d.width, width );
        int h = d.height;
        if( m_vfill && i == last )
          h = Math.max( h, bottom - y );
        c.setBounds( insets.left + m_hgap, y, w, h );
        y += h + m_vgap;
      }
    }
  }
}
