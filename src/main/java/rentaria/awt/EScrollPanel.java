/*
 * Hosts one view component and scrolls it by moving the view's location inside the panel's insets,
 * using up to two optional Adjustable scrollers. Adding a component replaces the view. doLayout
 * sizes the view to at least the viewport, then setScrollerValues writes range, visible amount and
 * value into each scroller and shows or hides AUTO scrollers. Scroller events come back through
 * adjustmentValueChanged, which sets the view's x or y to the inset minus the scroller value. The
 * scroll-into-view methods set the scroller value and the view location directly, and m_size, kept
 * by setBounds, limits painting and repaint requests to the inset area.
 */
package rentaria.awt;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class EScrollPanel extends EPanel implements AdjustmentListener {

  /**
   * Either scroller may be null, and it may be any Adjustable; it is only shown, hidden or
   * repainted when it is also a Component.
   */
  Adjustable	m_hscroll;
  Adjustable	m_vscroll;

  /**
   * The single scrolled child; its location holds the scroll offset, with x = insets.left -
   * horizontal value and y = insets.top - vertical value.
   */
  Component	m_view;

  /**
   * Inset area in panel coordinates, recomputed in setBounds and used to clip paint and repaint.
   */
  Rectangle	m_size;

  // Visibility of scrollbars
  public static final int AUTO = 0;
  /**
   * AUTO lets setScrollerValues show a scroller only when the view is larger than the viewport on
   * that axis.
   */
  public static final int VISIBLE = 1;
  public static final int HIDDEN = 2;

  private int		m_hVisibility = AUTO;
  private int		m_vVisibility = AUTO;


  /**
   * Starts with no view; a later add or setViewComponent supplies one.
   */
  public EScrollPanel() {
    this(null);
  }

  public EScrollPanel(Component viewComponent) {
    super();
    m_vscroll = null;
    m_hscroll = null;
    m_size = new Rectangle(0, 0, 0, 0);
    setViewComponent(viewComponent);
  }


  // Returns the width and height of the region that would be available for m_view.
  //
  public Dimension getViewportSize() {
    // Component.getSize returns a new Dimension, so shrinking it here leaves the panel untouched.
    Dimension size = getSize();
    Insets insets = getInsets();
    size.width -= (insets.left + insets.right);
    size.height -= (insets.top + insets.bottom);
    return size;
  }

  /**
   * HIDDEN hides a Component scroller and returns without refreshing its values; VISIBLE shows it;
   * AUTO and VISIBLE both refresh the scroller values. An unchanged setting returns at once.
   */
  public void setHorizontalScrollbarVisibility(int visibility) {
    if (visibility == m_hVisibility) return;
    m_hVisibility = visibility;
    if (visibility == HIDDEN && m_hscroll != null && m_hscroll instanceof Component) {
      ((Component)m_hscroll).setVisible(false);
      return;
    }
    else if (visibility == VISIBLE && m_hscroll != null && m_hscroll instanceof Component)
      ((Component)m_hscroll).setVisible(true);
    setScrollerValues();
  }

  public int getHorizontalScrollbarVisibility() {
    return m_hVisibility;
  }

  /**
   * Vertical counterpart of setHorizontalScrollbarVisibility, with the same HIDDEN early return.
   */
  public void setVerticalScrollbarVisibility(int visibility) {
    if (visibility == m_vVisibility) return;
    m_vVisibility = visibility;
    if (visibility == HIDDEN && m_vscroll != null && m_vscroll instanceof Component) {
      ((Component)m_vscroll).setVisible(false);
      return;
    }
    else if (visibility == VISIBLE && m_vscroll != null && m_vscroll instanceof Component) 
      ((Component)m_vscroll).setVisible(true);
    setScrollerValues();
  }

  public int getVerticalScrollbarVisibility() {
    return m_vVisibility;
  }

  /**
   * The old view is removed and its EScrollableView is told it has no panel; a null new view
   * leaves the panel empty and skips revalidation.
   */
  public void setViewComponent(Component viewComponent) {
    if (m_view != null) {
      super.remove(m_view);
      if (m_view instanceof EScrollableView)
	((EScrollableView)m_view).scrollPanelChanged(null);
    }
    m_view = viewComponent;
    if (m_view != null) {
      // Calls super.addImpl directly because the overridden addImpl would call setViewComponent
      // again.
      super.addImpl(m_view, null, 0);
      if (m_view instanceof EScrollableView)
	((EScrollableView)m_view).scrollPanelChanged(this);
      invalidate();
      validate();
    }
  }

  /**
   * offset and length are in view coordinates. The view is scrolled the least amount needed on the
   * y axis; if the range already fits, nothing changes.
   */
  public void scrollYIntoView(int offset, int length) {
    if (m_view != null) {
      Rectangle vbounds = m_view.getBounds();
      Insets insets = getInsets();
      Dimension size = getSize();
      size.width -= (insets.left + insets.right);
      size.height -= (insets.top + insets.bottom);
      // Adds the view's current y, so offset is now measured from the panel origin rather than
      // from the view's top.
      offset += vbounds.y;
      int mid = offset + length - 1;
      boolean changed = false;
      if (mid > size.height - 1) {
	if (m_vscroll != null) {
	  // Brings the last row to the bottom edge: vbounds.y 0, height 100, offset 150, length 10
	  // gives 159 - 100 + 1 - 0 = 60.
	  m_vscroll.setValue(mid - size.height + 1 - vbounds.y);
	  // Reads the value back because the scroller may clamp it to its range.
	  vbounds.y = insets.top - m_vscroll.getValue();
	  changed = true;
	} else vbounds.y = insets.top - (mid - size.height + 1 - vbounds.y);
      } else if (offset < 0) {
	if (m_vscroll != null) {
	  m_vscroll.setValue(offset - vbounds.y);
	  vbounds.y = insets.top - m_vscroll.getValue();
	  changed = true;
	} else vbounds.y = insets.top - (offset - vbounds.y);
      } else return;
      // Repaints only when a scroller actually took a new value.
      if (changed && m_vscroll instanceof Component)
	((Component)m_vscroll).repaint();
      m_view.setLocation(vbounds.x, vbounds.y);
    }
  }

  /**
   * Same steps as scrollYIntoView, applied to the x axis and the horizontal scroller.
   */
  public void scrollXIntoView(int offset, int length) {
    if (m_view != null) {
      Rectangle vbounds = m_view.getBounds();
      Insets insets = getInsets();
      Dimension size = getSize();
      size.width -= (insets.left + insets.right);
      size.height -= (insets.top + insets.bottom);
      offset += vbounds.x;
      int mid = offset + length - 1;
      boolean changed = false;
      if (mid > size.width - 1) {
	if (m_hscroll != null) {
	  m_hscroll.setValue(mid - size.width + 1 - vbounds.x);
	  vbounds.x = insets.left - m_hscroll.getValue();
	  changed = true;
	} else vbounds.x = insets.left - (mid - size.width + 1 - vbounds.x);
      } else if (offset < 0) {
	if (m_hscroll != null) {
	  m_hscroll.setValue(offset - vbounds.x);
	  vbounds.x = insets.left - m_hscroll.getValue();
	  changed = true;
	} else vbounds.x = insets.left - (offset - vbounds.x);
      } else return;
      if (changed && m_hscroll instanceof Component)
	((Component)m_hscroll).repaint();
      m_view.setLocation(vbounds.x, vbounds.y);
    }
  }

  /**
   * If any edge of the rectangle lies outside the viewport, each axis that has a scroller is
   * scrolled so the rectangle's left or top edge lands at the viewport's start. Example: vbounds.x
   * -20 and xoffset 100 give left 80, setValue(100), then x = insets.left - 100.
   */
  public void relocateViewToShow(int xoffset, int yoffset, int width, int height) {
    if (m_view != null) {
      Rectangle vbounds = m_view.getBounds();
      Insets insets = getInsets();
      Dimension size = getSize();
      size.width -= (insets.left + insets.right);
      size.height -= (insets.top + insets.bottom);
      int left = xoffset + vbounds.x;
      int top = yoffset + vbounds.y;
      int right = left + width - 1;
      int bottom = top + height - 1;
      if (left < 0 || left >= size.width ||
	  top < 0 || top >= size.height ||
	  right < 0 || right >= size.width ||
	  bottom < 0 || bottom >= size.height) {
	boolean changed = false;
	// Compute horizontal offset
	if (m_hscroll != null) {
	  m_hscroll.setValue(left - vbounds.x);
	  vbounds.x = insets.left - m_hscroll.getValue();
	  changed = true;
	  if (m_hscroll instanceof Component)
	    ((Component)m_hscroll).repaint();
	}
	// Compute vertical offset
	if (m_vscroll != null) {
	  m_vscroll.setValue(top - vbounds.y);
	  vbounds.y = insets.top - m_vscroll.getValue();
	  changed = true;
	  if (m_vscroll instanceof Component)
	    ((Component)m_vscroll).repaint();
	}
	if (changed) m_view.setLocation(vbounds.x, vbounds.y);
      }
    }
  }

  /**
   * Adds room only for scrollers set to VISIBLE; AUTO scrollers are not counted.
   */
  public Dimension getPreferredSize() {
    Dimension size;
    if (m_view != null) {
      size = m_view.getPreferredSize();
      if (m_hVisibility == VISIBLE && m_hscroll != null && m_hscroll instanceof Component) {
	size.height += ((Component)m_hscroll).getPreferredSize().height;
      }
      if (m_vVisibility == VISIBLE && m_vscroll != null && m_vscroll instanceof Component) {
	size.width += ((Component)m_vscroll).getPreferredSize().width;
      }
      return size;
    } else return super.getPreferredSize();
  }

  /**
   * Asks an EScrollableView for its size: -1 leaves the width free when only a horizontal scroller
   * exists, and leaves the height free when only a vertical one does. Otherwise both viewport
   * sizes are passed.
   */
  public void doLayout() {
    if (m_view != null) {
      Dimension size = getSize();
      Insets insets = getInsets();
      size.width -= (insets.left + insets.right);
      size.height -= (insets.top + insets.bottom);
      Dimension dim = null;
      if (m_view instanceof EScrollableView) {
	if (m_hscroll != null && m_vscroll == null)
	  dim = ((EScrollableView)m_view).getPreferredSize(-1, size.height);
	else if (m_hscroll == null && m_vscroll != null)
	  dim = ((EScrollableView)m_view).getPreferredSize(size.width, -1);
	else dim = ((EScrollableView)m_view).getPreferredSize(size.width, size.height);
      }
      if (dim == null) dim = m_view.getPreferredSize();
      // Grows the view to fill the viewport: a 300x200 viewport and a 250x500 preferred size give
      // 300x500.
      if (dim.width < size.width) dim.width = size.width;
      if (dim.height < size.height) dim.height = size.height;
      m_view.setSize(dim.width, dim.height);
      setScrollerValues();
    }
  }

  /**
   * Moves the listener from the old scroller to the new one so only the current scroller drives
   * the view.
   */
  public void setVerticalScrollbar(Adjustable adjustable) {
    if (m_vscroll != null) m_vscroll.removeAdjustmentListener(this);
    m_vscroll = adjustable;
    if (adjustable != null) adjustable.addAdjustmentListener(this);
    setScrollerValues();
  }

  public void setHorizontalScrollbar(Adjustable adjustable) {
    if (m_hscroll != null) m_hscroll.removeAdjustmentListener(this);
    m_hscroll = adjustable;
    if (adjustable != null) adjustable.addAdjustmentListener(this);
    setScrollerValues();
  }

  /**
   * Events from sources other than the two current scrollers are ignored.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    if (m_view == null) return;
    Point loc = m_view.getLocation();
    Object scroller = e.getSource();
    Insets insets = getInsets();
    if (scroller == m_hscroll) loc.x = insets.left - e.getValue();
    else if (scroller == m_vscroll) loc.y = insets.top - e.getValue();
    else return;
    m_view.setLocation(loc.x, loc.y);
  }

  // Set the size and value of adjustable based on size of m_view.
  //
  private final void setScrollerValues() {
    Dimension dim = getSize();
    setScrollerValues(dim.width, dim.height);
  }

  /**
   * Sets the range to 0 up to the view size, the visible amount to the viewport, and the block
   * step to the viewport less 10, at least 1 (width 300 gives 290, width 5 gives 1). An AUTO
   * scroller is hidden and reset to 0 when the view fits, and shown when it does not.
   */
  private final void setScrollerValues(int panelWidth, int panelHeight) {
    if (m_view != null) {
      Insets insets = getInsets();
      panelWidth -= (insets.left + insets.right);
      panelHeight -= (insets.top + insets.bottom);
      Rectangle vbounds = m_view.getBounds();
      boolean changed = false;
      Container hscrollParent = null;
      Container vscrollParent = null;
      if (m_hscroll != null && m_hVisibility != HIDDEN) {
	m_hscroll.setMaximum(vbounds.width);
	m_hscroll.setMinimum(0);
	if (m_hscroll.getUnitIncrement() <= 0) m_hscroll.setUnitIncrement(1);
	m_hscroll.setBlockIncrement(Math.max(panelWidth - 10, 1));
	m_hscroll.setVisibleAmount(panelWidth);
	// Inverts x = insets.left - value: insets.left 2 and x -48 give value 50.
	m_hscroll.setValue(-(vbounds.x - insets.left));
	if (m_hVisibility == AUTO && m_hscroll instanceof Component) {
	  Component hscrollComponent = (Component)m_hscroll;
	  if (panelWidth >= vbounds.width) {
	    if (hscrollComponent.isVisible()) {
	      hscrollComponent.setVisible(false);
	      hscrollParent = hscrollComponent.getParent();
	      m_hscroll.setValue(0);
	      vbounds.x = insets.left;
	      changed = true;
	    }
	  } else if (!hscrollComponent.isVisible()) {
	    hscrollComponent.setVisible(true);
	    hscrollParent = hscrollComponent.getParent();
	  }
	  // Repaints here only when no parent will be revalidated below.
	  if (hscrollParent == null) hscrollComponent.repaint();
	}
      }
      if (m_vscroll != null && m_vVisibility != HIDDEN) {
	m_vscroll.setMaximum(vbounds.height);
	m_vscroll.setMinimum(0);
	if (m_vscroll.getUnitIncrement() <= 0) m_vscroll.setUnitIncrement(1);
	m_vscroll.setBlockIncrement(Math.max(panelHeight - 10, 1));
	m_vscroll.setVisibleAmount(panelHeight);
	m_vscroll.setValue(-(vbounds.y - insets.top));
	if (m_vVisibility == AUTO && m_vscroll instanceof Component) {
	  Component vscrollComponent = (Component)m_vscroll;
	  if (panelHeight >= vbounds.height) {
	    if (vscrollComponent.isVisible()) {
	      vscrollComponent.setVisible(false);
	      vscrollParent = vscrollComponent.getParent();
	      m_vscroll.setValue(0);
	      vbounds.y = insets.top;
	      changed = true;
	    }
	  } else if (!vscrollComponent.isVisible()) {
	    vscrollComponent.setVisible(true);
	    vscrollParent = vscrollComponent.getParent();
	  }
	  if (vscrollParent == null) vscrollComponent.repaint();
	}
      }
      if (hscrollParent != null) {
	hscrollParent.invalidate();
	hscrollParent.validate();
      }
      // Skips a second validate when both scrollers share the same parent.
      if (vscrollParent != null && vscrollParent != hscrollParent) {
	vscrollParent.invalidate();
	vscrollParent.validate();
      }
      // Moves the view only when an auto-hidden scroller reset its offset.
      if (changed) m_view.setLocation(vbounds.x, vbounds.y);
    }
  }

  /**
   * Records the inset area using the insets current at this call, before the superclass applies
   * the new bounds.
   */
  public void setBounds(int x, int y, int width, int height) {
    Insets insets = getInsets();
    m_size.width = width - insets.left - insets.right;
    m_size.height = height - insets.top - insets.bottom;
    m_size.x = insets.left;
    m_size.y = insets.top;
    super.setBounds(x, y, width, height);
  }

  public void setLayout(LayoutManager lm) {
    // Ignored; the view is laid out by doLayout.
  }

  /**
   * Any add replaces the current view; constraints and index are ignored.
   */
  protected void addImpl(java.awt.Component comp, Object constraints, int index) {
    setViewComponent(comp);
  }

  /**
   * Only the view can be removed; other components are ignored.
   */
  public void remove(java.awt.Component comp) {
    if (comp == m_view) setViewComponent(null);
  }

  /**
   * Paints the watermark border and restores the graphics color, then clips children to the inset
   * area so they cannot draw over the border.
   */
  public void paint(Graphics g) {
    Watermark wm = getBorder();
    if (wm != null) {
      Color color = g.getColor();
      wm.paint(this, g);
      g.setColor(color);
    }
    g.setClip(g.getClipBounds().intersection(m_size));
    super.paint(g);
  }

  /**
   * Clamps the requested area to 0..w by 0..h and drops requests that fall wholly outside: x -10,
   * width 50 and w 30 give x1 0 and x2 30, so width 30.
   */
  public void repaint(long tm, int x, int y, int width, int height) {
    int w = m_size.width;
    int h = m_size.height;
    int x1, y1, x2, y2;
    if (w <= 0 || h <= 0 ||				// No size to our space
 	x + width - 1 < 0 || x >= w ||			// x is outside
 	y + height - 1 < 0 || y >= h) {			// y is outside
      return;
    }
    x1 = x;
    x2 = x + width;
    y1 = y;
    y2 = y + height;
    if (x1 < 0) x1 = 0;
    if (x2 >= w) x2 = w;
    if (y1 < 0) y1 = 0;
    if (y2 >= h) y2 = h;
    super.repaint(tm, x1, y1, x2 - x1, y2 - y1);
  }
}
