/*
 * Draws a horizontal line across a panel and keeps the panel's look in step with a bound
 * KvtHLineVisItem. Insets set through setInsets are read later by setVisItem, which turns them
 * into a border, and by paint, which centres the line between the top and bottom insets, so insets
 * should be set before binding. visItemChanged rebinds or refreshes visibility and colors
 * according to the event type.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtHLineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtPanelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

public class KvtHLine extends KvPanel implements KvtVisItemControl {

	private KvtPanelVisItem m_visItem;

	protected int m_insetTop = 0;

	protected int m_insetLeft = 0;

	protected int m_insetBottom = 0;

	protected int m_insetRight = 0;

	public void setInsets(int top, int left, int bottom, int right) {
		this.m_insetTop = top;
		this.m_insetLeft = left;
		this.m_insetBottom = bottom;
		this.m_insetRight = right;
	}

	/**
	 * Constructs a new <code>KvtHLine</code>.
	 */
	public KvtHLine() {
		this.setLayout(new BorderLayout());
		
	}

	public void setVisItem(KvtVisItem visItem) {
		if (visItem instanceof KvtHLineVisItem) {

			this.m_visItem = (KvtHLineVisItem) visItem;
			// With all four insets zero no border is set; otherwise an empty border reserves the
			// inset space around the content.
			if (m_insetTop == 0 && m_insetLeft == 0 && m_insetBottom == 0
					&& m_insetRight == 0)
				this.setBorder(null);
			else
				this.setBorder(new KvEmptyBorder(m_insetTop, m_insetLeft,
						m_insetBottom, m_insetRight));
			this.setVisible(visItem.isVisible());
			this.setBackground(this.m_visItem.getBackgroundColor());
			this.setForeground(this.m_visItem.getForegroundColor());
		} else {
			this.m_visItem = null;
		}

		this.repaint();
	}

	public void setContent(Component c) {
		((Container) this).add(c, BorderLayout.CENTER);	
	}

	public KvtVisItem getVisItem() {
		return m_visItem;
	}

	public void setVisible(boolean visible) {
		// Acts only on an actual change; the top-level ancestor is then validated so the
		// surrounding layout gives or takes back the line's space.
		if ((this.isVisible() && !visible) || (!this.isVisible() && visible)) {
			super.setVisible(visible);

			Container c = this;
			while (c.getParent() != null)
				c = c.getParent();
			((Container) this).invalidate();
			c.validate();
		}
	}

	public void visItemChanged(KvtChangedEvent ev) {
		if (this.m_visItem != null) {
			// Event types other than 0 and 4 change nothing but still lead to a repaint.
			switch (ev.getEventType()) {

			case 0:
				// rebind to the whole item
				setVisItem(this.m_visItem);
				break;

			case 4:
				// visibility and colors
				this.setVisible(this.m_visItem.isVisible());
				this.setBackground(this.m_visItem.getBackgroundColor());
				this.setForeground(this.m_visItem.getForegroundColor());
				break;
			}
			this.repaint();
		}
	}

	public void free() {
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Vertical middle of the area between the top and bottom insets, e.g. height 20, top 4 and
		// bottom 2 give (20-4-2)/2+4 = 11.
		int y=(this.getHeight()-m_insetTop-m_insetBottom)/2+m_insetTop;
		if(this.getForeground()!=null)
			g.setColor(this.getForeground());
		else
			g.setColor(Color.BLACK);
		// The line spans the full width from x 0; left and right insets are not applied here.
		g.drawLine(0, y, this.getBounds().width, y);
	}
}
