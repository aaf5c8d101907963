/*
 * Lays out its child components side by side or stacked, splitting the available length equally,
 * and couples them to an external horizontal and vertical Adjustable. Each scrollbar event is
 * forwarded to every EScrollingControl child, with a flag that says which axis moved.
 * updateScrollbar goes the other way: it pushes a value onto a scrollbar and rebroadcasts it when
 * there is more than one child. updateScrollbars lets the first EScrollingControl child, cached in
 * m_scrolled, configure each scrollbar, then shows or hides the "as needed" ones and revalidates
 * their parents. Adding or removing a scrolling child tells that child which panel now holds it
 * and clears the cache.
 */
package rentaria.awt;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class EScrollingSupportPanel extends EContainer implements AdjustmentListener {

	/**
	 * Values for m_align. getPreferredSize and doLayout test only for STACK_HORZ, so any other
	 * value stacks the children vertically.
	 */
	public static final int STACK_HORZ = 0;
	public static final int STACK_VERT = 1;
	/**
	 * Set through setHorizontalScrollbar and setVerticalScrollbar, which register this panel as
	 * the listener; either may be null.
	 */
	Adjustable m_hscroll;  // scrollbars for us.
	Adjustable m_vscroll;
	int m_align;
	// visibility: 0 = as needed, 1 = always, 2 = exempt
	private int m_hVisibility = 0;
	private int m_vVisibility = 0;
	/**
	 * Cache of the first EScrollingControl child, filled lazily by getScrolledComponent and reset
	 * to null whenever a scrolling child is added or removed.
	 */
	private EScrollingControl m_scrolled;
	/**
	 * Reentrancy guard. updateScrollbars can validate a parent, which can lay this panel out again
	 * and call updateScrollbars; while the flag is set, the nested call returns at once.
	 */
	boolean m_inUpdateScrollbars = false;

/**
 * An alignment of 0 is STACK_HORZ; no child is added.
 */
public EScrollingSupportPanel() {
	this(null, 0);
}

public EScrollingSupportPanel(Component comp) {
    this(comp, 0);
}

public EScrollingSupportPanel(Component comp, int alignment) {
	m_vscroll = null;
	m_hscroll = null;
   m_align = alignment;
	if (null != comp) {
		  add(comp);
    }
}

/**
 * A null argument removes every child, while a non-null one is appended next to any existing
 * children rather than replacing them.
 */
public void setScrollingComponent(Component comp) {
	if (null == comp) {
		removeAll();
    } else {
    	add(comp);
	}
}

/**
 * Horizontally, child widths add up and the height is the tallest child; vertically the roles
 * swap, and the insets are added once. For example, children of 100x20 and 50x30 laid out
 * horizontally with zero insets give 150x30.
 */
public Dimension getPreferredSize() {
	int ccount = getComponentCount();
	Dimension c;
	if (ccount > 0) {
		c = new Dimension(0,0);
		for (int i = 0; i < ccount; ++i) {
			Component ch = getComponent(i);
			Dimension b = ch.getPreferredSize();
			if (m_align == STACK_HORZ) {
		    	c.height = Math.max(c.height, b.height);
		    	c.width += b.width;
	    	} else {
		    	c.width = Math.max(c.width, b.width);
			c.height += b.height;
	    	}
		}
      	Insets in = getInsets();
	  	c.width += in.left + in.right;
      	c.height += in.top + in.bottom;
	} else {
		c = super.getPreferredSize();
    }
	return c;
}

/**
 * Splits the inner length into equal spans, using the Insets object as a moving cursor. With an
 * inner width of 100 and three children, span is 33: size goes 100, 67, 34, and the last child
 * takes the remaining 34.
 */
public void doLayout() {
	int ccount = getComponentCount();
	if (ccount > 0) {
      Dimension d = getSize();
      Insets in = getInsets();

      d.width -= in.left + in.right;
      d.height -= in.top + in.bottom;
      int size = (m_align == STACK_HORZ) 
			? d.width
			: d.height;
		int span = size / ccount;

      for (int i = 0; i < ccount; ++i) {
	 	Component ch = getComponent(i);
		 // The last child takes whatever is left, so the remainder lost to integer division is not
		 // dropped.
		 if (i == ccount - 1)
			span = size;
		 if (m_align == STACK_HORZ) {
			 ch.setBounds(in.left, in.top, span, d.height);
			 in.left += span;
       } else {
         ch.setBounds(in.left, in.top, d.width, span);
         in.top += span;
	    	}
			size -= span;
		}
		// Runs after every child has its new size, so the scrolled component configures the
		// scrollbars against its current bounds.
		updateScrollbars();
    }
}

/**
 * Moves the listener from the old scrollbar to the new one, so only the current bar drives this
 * panel. A component bar is shown at once; updateScrollbars then applies the "as needed" rule.
 */
public void setVerticalScrollbar(Adjustable a) {
	if (m_vscroll != null) {
		m_vscroll.removeAdjustmentListener(this);
  }
	m_vscroll = a;
	if (m_vscroll != null) {
		m_vscroll.addAdjustmentListener(this);
      if (m_vscroll instanceof Component) {
	  	((Component) m_vscroll).setVisible(true);
   	}
  }
	updateScrollbars();
}

public void setHorizontalScrollbar(Adjustable a) {
	if (m_hscroll != null) {
		m_hscroll.removeAdjustmentListener(this);
    }
	m_hscroll = a;
	if (m_hscroll != null) {
		m_hscroll.addAdjustmentListener(this);
      if (m_hscroll instanceof Component) {
			((Component)m_hscroll).setVisible(true);
       }
   }
	updateScrollbars();
}

/**
 * Only events from the two registered scrollbars are forwarded; vertical is true exactly when the
 * source is the vertical bar.
 */
public void adjustmentValueChanged(AdjustmentEvent e) {
    int ccount = getComponentCount();
	if (ccount <= 0)    return;

    Object source = e.getSource();
    if (source == m_hscroll || source == m_vscroll) {
	boolean vertical = source == m_vscroll;
		for (int i = 0; i < ccount; i++) {
	    	Component ch = getComponent(i);
	    	if (ch instanceof EScrollingControl) {
				((EScrollingControl)ch).adjustmentValueChanged(vertical, e);
            }
    	}
    }
}

/**
 * Sets a scrollbar value from code. A synthetic TRACK event is sent through adjustmentValueChanged
 * only when there is more than one child, so that the other children follow the change.
 */
public final void updateScrollbar(boolean vertical, int newval) {
    Adjustable scrollbar = vertical ? m_vscroll : m_hscroll;
    if (null != scrollbar)	{
    	scrollbar.setValue(newval);
	    if (scrollbar instanceof Component) {
			((Component)scrollbar).repaint();
        }
		if (getComponentCount() > 1) {
			adjustmentValueChanged(new AdjustmentEvent(scrollbar, 
				AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, newval));
        }
    }
}

/**
 * Return the visibility disposition of the horizontal scrollbar,
 * as AS_NEEDED, AS_EXEMPT, or ALWAYS.
 * 
 * @see #setHorizontalScrollbarVisibility
 * @see #getVerticalScrollbarVisibility
 **/

public int getHorizontalScrollbarVisibility()
{
	return m_hVisibility;
}

/**
 * Set the visibility disposition of the horizontal scrollbar,
 * as AS_NEEDED, AS_EXEMPT, or ALWAYS.
 * 
 * <p> When AS_NEEDED, the scrollbar is hidden while the full
 * content fits in the viewing area and shown otherwise.
 * 
 * <p> When ALWAYS, the scrollbar is made visible.
 * 
 * <p> When EXEMPT, the scrollbar is hidden.
 * 
 * @see #getHorizontalScrollbarVisibility
 * @see #setVerticalScrollbarVisibility
 **/

public void setHorizontalScrollbarVisibility(int visibility)
{
	// An unchanged setting returns without any update.
	if (visibility == m_hVisibility) {
		return;
    }
	m_hVisibility = visibility;
	// Exempt (2) hides a component bar and returns before updateScrollbars. Always (1) shows it
	// and then falls through to the update.
	if (visibility == 2
			&& m_hscroll != null && m_hscroll instanceof Component) {
	    ((Component)m_hscroll).setVisible(false);
	    return;
     } else if (visibility == 1
			   && m_hscroll != null && m_hscroll instanceof Component) {
		((Component)m_hscroll).setVisible(true);
     }
	updateScrollbars();
}

/**
 * Return the visibility disposition of the vertical scrollbar,
 * as AS_NEEDED, AS_EXEMPT, or ALWAYS.
 * 
 * @see #setVerticalScrollbarVisibility
 * @see #getHorizontalScrollbarVisibility
 **/

public int getVerticalScrollbarVisibility()
{
	return m_vVisibility;
}

/**
 * Set the visibility disposition of the vertical scrollbar,
 * as AS_NEEDED, AS_EXEMPT, or ALWAYS.
 * 
 * <p> When AS_NEEDED, the scrollbar is hidden while the full
 * content fits in the viewing area and shown otherwise.
 * 
 * <p> When ALWAYS, the scrollbar is made visible.
 * 
 * <p> When EXEMPT, the scrollbar is hidden.
 * 
 * @see #getVerticalScrollbarVisibility
 * @see #setHorizontalScrollbarVisibility
 **/

public void setVerticalScrollbarVisibility(int visibility)
{
	// Same rules as setHorizontalScrollbarVisibility, applied to the vertical bar.
	if (visibility == m_vVisibility) {
		return;
    }
	m_vVisibility = visibility;
	if (visibility == 2
			&& m_vscroll != null && m_vscroll instanceof Component) {
	    ((Component)m_vscroll).setVisible(false);
	    return;
     } else if (visibility == 1
			   && m_vscroll != null && m_vscroll instanceof Component) {
		((Component)m_vscroll).setVisible(true);
     }
	updateScrollbars();
}
	
/**
 * The guard is set and cleared under the panel's lock. Each non-exempt bar is configured by the
 * scrolled component first, so the visible amount and range tested afterwards describe the current
 * content.
 */
public final void updateScrollbars()
{
	synchronized (this) {
		if (m_inUpdateScrollbars)
			return;
		m_inUpdateScrollbars = true;
   }
	EScrollingControl comp = getScrolledComponent();
	Container hrelayout = null;
	Container verelayout = null;
	if (comp != null) {
		if (m_hVisibility != 2 && m_hscroll != null) {
			comp.adjustmentConfigurationNeeded(false, m_hscroll);
			if (m_hVisibility == 0
					&& m_hscroll instanceof Component) {
              Component sc = (Component) m_hscroll;
                    // An "as needed" bar is hidden when everything fits. For example, visible
                    // amount 100 on range 0..80 hides it, and on 0..150 shows it. A change of
                    // visibility records the parent for revalidation.
                    if (m_hscroll.getVisibleAmount() >= 
						m_hscroll.getMaximum() - m_hscroll.getMinimum()) {
						if (sc.isVisible()) {
							sc.setVisible(false);
							hrelayout = sc.getParent();
                        }
                    } else if (!sc.isVisible()) {
						sc.setVisible(true);
						hrelayout = sc.getParent();
                    } else {
			    		sc.repaint();
                    }
              }
      }
      if (m_vVisibility != 2 && m_vscroll != null) {
			comp.adjustmentConfigurationNeeded(true, m_vscroll);
			if (m_vVisibility == 0
					&& m_vscroll instanceof Component) {
          Component sc = (Component) m_vscroll;
                  if (m_vscroll.getVisibleAmount() >= 
						m_vscroll.getMaximum() - m_vscroll.getMinimum()) {
						if (sc.isVisible()) {
							sc.setVisible(false);
							verelayout = sc.getParent();
                        }
                  } else if (!sc.isVisible()) {
						sc.setVisible(true);
						verelayout = sc.getParent();
                 } else {
			    	sc.repaint();
                 }
              }
         }
		// Parents are revalidated only after both bars are decided. The vertical bar's parent is
		// skipped when it is the same container, so it is validated only once.
		if (hrelayout != null) {
			hrelayout.invalidate();
			hrelayout.validate();
        }
		if (verelayout != null && verelayout != hrelayout) {
			verelayout.invalidate();
			verelayout.validate();
        }
	} else {
		// With no scrolling child there is nothing to scroll, so the "as needed" component bars
		// are hidden.
		if (m_hVisibility == 0
				&& m_hscroll instanceof Component) {
			((Component)m_hscroll).setVisible(false);
        }
		if (m_vVisibility == 0
				&& m_vscroll instanceof Component) {
			((Component)m_vscroll).setVisible(false);
        }
   }
	synchronized (this) {
		m_inUpdateScrollbars = false;
   }
}
  /**
   * Returns the cached child, or else the first EScrollingControl in child order and caches it. A
   * null result is not cached, so the next call scans again.
   */
  protected final EScrollingControl getScrolledComponent() {
		if (null != m_scrolled)
			return m_scrolled;
        int ccount = getComponentCount();
        for (int i = 0; i < ccount; ++i) {
            Component comp = getComponent(i);
            if (comp instanceof EScrollingControl) {
                m_scrolled = (EScrollingControl)comp;
                return m_scrolled;
            }
        }
        return null;
 }
	public void setLayout(LayoutManager mgr) {
		/* layout of this panel is done by doLayout. */
	}
	/**
	 * Every add overload goes through addImpl, so a scrolling child is notified however it is
	 * added. The cache is cleared because the new child may now come first.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
	    super.addImpl(comp, constraints, index);
       if (comp instanceof EScrollingControl) {
           ((EScrollingControl)comp).scrollingSupportPanelChanged(this);
           m_scrolled = null;
       }
	}
	/**
	 * The removed scrolling child is told it has no panel, and the cache is cleared.
	 */
	public void remove(Component comp) {
	     super.remove(comp);
         if (comp instanceof EScrollingControl) {
            ((EScrollingControl)comp).scrollingSupportPanelChanged(null);
            m_scrolled = null;
         }
	}
	/**
	 * Only the first scrolling child is notified before all children are removed.
	 */
	public void removeAll() {
           EScrollingControl comp = getScrolledComponent();
            if (comp != null) {
                comp.scrollingSupportPanelChanged(null);
					 m_scrolled = null;
            }
	     super.removeAll();
	}
}
