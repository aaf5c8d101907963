/*
 * Stacks a container's visible children top to bottom. size() measures them for the preferred or
 * minimum size, and layoutContainer places them in child order, both holding the tree lock. Hidden
 * children take neither space nor a gap.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible components of a list mask one below the other, each as wide as the
 * container and as high as it prefers, vgap pixels apart.
 */
public class KvtListLayout implements LayoutManager
{
  private final int m_vgap;

  public KvtListLayout(int vgap)
  {
    m_vgap = vgap;
  }

  /**
   * Names and constraints are ignored, because each pass reads the container's children directly.
   */
  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return size(parent, false);
  }

  private Dimension size(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int w = 0;
      int h = 0;
      int n = 0;
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        w = Math.max(w, d.width);
        h += d.height;
        n++;
      }
      // Gaps fall only between visible children: heights 20, 30 and 10 with vgap 5 give 60 + 2 * 5
      // = 70 before insets.
      if (n > 1)
        h += (n - 1) * m_vgap;
      return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }
  }

  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int width = parent.getSize().width - in.left - in.right;
      int y = in.top;
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component c = parent.getComponent(i);
        if (!c.isVisible())
          continue;
        // Heights are always preferred ones, so children can run past the bottom of a container
        // smaller than its preferred size.
        int h = c.getPreferredSize().height;
        c.setBounds(in.left, y, width, h);
        y += h + m_vgap;
      }
    }
  }
}
