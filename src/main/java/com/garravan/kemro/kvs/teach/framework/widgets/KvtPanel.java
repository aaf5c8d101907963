/*
 * Lays out a panel from a panel vis item's insets, preferred size, colors, visibility and scroll
 * flag, and can hand painting and mouse handling to one static graphic editor shared by all
 * instances. setVisItem applies these settings and visItemChanged reapplies all or part of them.
 * When scrolling is enabled, which needs a small-screen device and a scrollable vis item,
 * getScrollPanel lazily wraps the panel in a scroll panel that then drives its width and
 * visibility. setInsets must run before setVisItem for the border to use the insets.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtPanelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.EContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Custom KvPanel
 * 
 */

public class KvtPanel extends KvPanel implements KvtVisItemControl, KvtScrollable {
	/**
	 * Null after a vis item that is not a panel vis item; visItemChanged then does nothing.
	 */
	protected KvtPanelVisItem m_visItem;
	protected int m_insetTop = 0;
	protected int m_insetLeft = 0;
	protected int m_insetBottom = 0;
	protected int m_insetRight = 0;

	public interface GraphicEditor {
		public void paint(KvtPanel panel, Graphics g);
	}

	protected KvScrollPanel m_scroller;
	// preferred sizes given by VisItem. 0 = unused
	protected int w = 0;
	protected int h = 0;
	protected boolean m_scrollEnabled = false;

	protected static int SCROLLER_WIDTH = KvConstants.SCROLL_BAR_W
			- KvConstants.SHADOW_W;

	/**
	 * Static, so setting it affects painting and mouse handling of every panel.
	 */
	protected static GraphicEditor graphicEditor;

	public static void setGraphicEditor(GraphicEditor ge) {
		// Only editors implementing both mouse interfaces are stored, so the casts in setLayout
		// and addImpl cannot fail; any other argument, null included, leaves the previous editor
		// in place.
		if (ge instanceof MouseMotionListener && ge instanceof MouseListener) {
			graphicEditor = ge;
		}
	}

	/**
	 * The two translations add up, so the last paint runs shifted by h + 1 - sep; for example
	 * height 40 and offset 10 draw it 31 pixels lower.
	 */
	public void superpaint(Graphics g) {
		// The separator handling applies only when the first child is a separator.
		if (getComponentCount() > 0 && getComponent(0) instanceof KvtSeparator) {
			Rectangle r = getBounds();
			Rectangle r1 = getComponent(0).getBounds();
			r.width = r1.width; // use the width of the separator as width

			g.setColor(KvConstants.COL_WIDGET_BORDER_DISABLED);
			g.drawLine(0, 2, 0, r.height - 2);
			g.drawLine(r.width - 1, 2, r.width - 1, r.height - 2);

			int h = getSize().height; // this is the original height
			// the other component is located above the separator
			int sep = ((KvtSeparator) getComponent(0)).getOffset();

			g.translate(0, -sep); // shift to show component above separator
			super.paint(g); // draw first component (= component above
							// separator)
			g.translate(0, h + 1); // shift down to draw the separator at y = 0
		}
		super.paint(g); // draw the rest
	}

	public void setLayout(LayoutManager oLayout) {
		super.setLayout(oLayout);
		if (graphicEditor != null && oLayout instanceof KvtGridBagLayout) {
			// Removing before adding keeps the editor from being registered twice when the layout
			// is set again.
			removeMouseMotionListener((MouseMotionListener) graphicEditor);
			removeMouseListener((MouseListener) graphicEditor);
			addMouseMotionListener((MouseMotionListener) graphicEditor);
			addMouseListener((MouseListener) graphicEditor);
		}
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		// Only children added after both the editor and the grid-bag layout are set receive the
		// editor's listeners.
		if (graphicEditor != null && getLayout() instanceof KvtGridBagLayout) {
			comp.removeMouseListener((MouseListener) graphicEditor);
			comp.removeMouseMotionListener((MouseMotionListener) graphicEditor);
			comp.addMouseMotionListener((MouseMotionListener) graphicEditor);
			comp.addMouseListener((MouseListener) graphicEditor);
		}
		super.addImpl(comp, constraints, index);
	}

	/**
	 * Method setInsets.
	 */
	public void setInsets(int top, int left, int bottom, int right) {
		this.m_insetTop = top;
		this.m_insetLeft = left;
		this.m_insetBottom = bottom;
		this.m_insetRight = right;
	}

	public KvtPanel() {
		setLayout(new BorderLayout());
	}

	public void setVisItem(KvtVisItem oVisItem) {
		if (oVisItem instanceof KvtPanelVisItem) {
			m_visItem = (KvtPanelVisItem) oVisItem;

			// All-zero insets clear the border instead of installing an empty one.
			if (m_insetTop == 0 && m_insetLeft == 0 && m_insetBottom == 0
					&& m_insetRight == 0) {
				setBorder(null);
			} else {
				setBorder(new KvEmptyBorder(m_insetTop, m_insetLeft,
						m_insetBottom, m_insetRight));
			}

			m_scrollEnabled = KvtSystem.SMALL_SCREEN_DEVICE
					&& m_visItem.isScrollable();
			if (!m_scrollEnabled) {
				m_scroller = null;
			}

			w = m_visItem.getPreferredWidth();
			h = m_visItem.getPreferredHeight();

			// Goes through the overridden setVisible, so the scroll panel follows too.
			setVisible(oVisItem.isVisible());
			if (m_visItem.getBackgroundColor() != null) {
				setBackground(m_visItem.getBackgroundColor());
			}
			if (m_visItem.getForegroundColor() != null) {
				setForeground(m_visItem.getForegroundColor());
			}
		} else {
			m_visItem = null;
		}
		repaint();
	}

	/**
	 * Method paint. Delegates to the graphic editor if one is set.
	 */
	public void paint(Graphics g) {
		// With an editor set, superpaint is skipped, so the editor alone decides what is drawn.
		if (graphicEditor != null) {
			graphicEditor.paint(this, g);
		} else
			superpaint(g);
	}

	public void setContent(Component c) {
		add(c, BorderLayout.CENTER);
	}

	public KvtVisItem getVisItem() {
		return m_visItem;
	}

	public void visItemChanged(KvtChangedEvent oChangedEvent) {
		if (m_visItem != null) {
			// Type 0 reapplies the whole vis item, type 4 only visibility and colors; any other
			// type just repaints.
			switch (oChangedEvent.getEventType()) {
			case 0: // whole vis item changed
				setVisItem(m_visItem);
				break;

			case 4: // visibility and colors changed
				setVisible(m_visItem.isVisible());
				if (m_visItem.getBackgroundColor() != null) {
					setBackground(m_visItem.getBackgroundColor());
				}
				if (m_visItem.getForegroundColor() != null) {
					setForeground(m_visItem.getForegroundColor());
				}
				break;
			}
			repaint();
		}
	}

	public void free() {
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// A preferred size of zero or less from the vis item keeps the layout's own value.
		if (w > 0)
			d.width = w;
		if (h > 0)
			d.height = h;
		if (m_scrollEnabled) {
			Dimension ds;
			getScrollPanel();
			EContainer ec = (EContainer) m_scroller;
			ds = ec.getSize();
			// Caps the width at the scroll panel width minus the scrollbar width and 12 more
			// pixels.
			d.width = Math.min(d.width, ds.width - SCROLLER_WIDTH - 12);
		}
		return d;
	}

	public void setVisible(boolean aFlag) {
		// Only a real change toggles visibility and revalidates from the top-level ancestor found
		// by the loop below.
		if ((isVisible() && !aFlag) || (!isVisible() && aFlag)) {
			super.setVisible(aFlag);

			Component c;
			// get the most upstanding parent
			for (c = this; c.getParent() != null; c = c.getParent()) {
			}

			invalidate();
			c.validate();
		}

		// The scroll panel's visibility is set on every call, even when nothing changed.
		if (m_scrollEnabled) {
			getScrollPanel();
			((EContainer) m_scroller).setVisible(aFlag);
		}
	}

	public void setBounds(int x, int y, int width, int height) {
		if (m_scrollEnabled) {
			Rectangle r;
			getScrollPanel();
			EContainer ec = (EContainer) m_scroller;
			r = ec.getBounds();
			// When scrolling, the given width is ignored and taken from the scroll panel's bounds.
			width = (int) r.getWidth() - SCROLLER_WIDTH
					- getGroupInsetForScroller();
		}
		super.setBounds(x, y, width, height);
	}

	/**
	 * Returns 0 here, so the scroll panel width is reduced only by the scrollbar width.
	 */
	protected int getGroupInsetForScroller() {
		return 0;
	}

	public KvScrollPanel getScrollPanel() {
		// Created once on first use and reused afterwards; the horizontal bar gets a zero
		// preferred size.
		if (m_scrollEnabled && m_scroller == null) {
			m_scroller = new KvScrollPanel(this, null, false);
			// hide the horizontal scrollbar
			m_scroller.getHScrollbar().setPreferredSize(new Dimension(0, 0));
		}
		// Null while scrolling is disabled.
		return m_scroller;
	}
}
