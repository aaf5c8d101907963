/*
 * Shows the image held by a KvtIconVisItem as a label icon over a filled background, and can react
 * to mouse presses. setVisItem copies background, image and visibility from the item and registers
 * the label as its own mouse listener only for action icons. visItemChanged refreshes parts of
 * that state by event type and then revalidates and repaints the parent. A press on an action icon
 * writes null into the item's data.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class KvtIcon extends KvLabel implements KvtVisItemControl , MouseListener{
	/**
	 * The visualization item of this <code>KvtIcon</code>.
	 */
	private KvtIconVisItem m_visItem;

	/**
	 * Binds this <code>KvtIcon</code> to a visualization item.
	 * 
	 * @param visItem
	 *            the visualization item to bind.
	 */
	public void setVisItem(KvtVisItem visItem) {
		
		// Removed first so repeated binding never registers the listener twice, and a non-action
		// item is left with no listener.
		this.removeMouseListener(this);
		if (visItem instanceof KvtIconVisItem) {
			m_visItem = (KvtIconVisItem) visItem;
			this.setBackground(m_visItem.getBackgroundColor());
			this.setIcon((Image) m_visItem.getData());
			this.setVisible(m_visItem.isVisible());
			if(m_visItem.isActionIcon())
				this.addMouseListener(this);
		} else {
			// Any other item type unbinds the label and clears its icon.
			m_visItem = null;
			this.setIcon(null);
		}

	}

	public void setVisible(boolean visible) {
		// Acts only on an actual change, then validates the top-level ancestor so the layout
		// adjusts to the shown or hidden icon.
		if ((this.isVisible() && !visible) || (!this.isVisible() && visible)) {
			super.setVisible(visible);

			Component c = this;
			while (c.getParent() != null)
				c = c.getParent();
			this.invalidate();
	 		c.validate();
		}
	}

	public KvtVisItem getVisItem() {
		return m_visItem;
	}
	
	public void paint(Graphics g) {
		// paint the background if there is one
		Color c = this.getBackground();
		// Fills the whole bounds with the background before the label paints its icon on top, then
		// restores the previous graphics color.
		if (c != null) {
			Rectangle r = this.getBounds();
			Color help = g.getColor();
			g.setColor(c);
			g.fillRect(0, 0, r.width, r.height);
			g.setColor(help);
		}
		super.paint(g);
	}

	public void visItemChanged(KvtChangedEvent ev) {
		if (this.m_visItem != null) {
			switch (ev.getEventType()) {

			case 0:
				// rebind to the whole item
				setVisItem(this.m_visItem);
				break;

			case 1:
				// icon data changed
				this.setIcon((Image) this.m_visItem.getData());
				break;

			case 4:
				// visibility and background
				this.setVisible(this.m_visItem.isVisible());
				this.setBackground(this.m_visItem.getBackgroundColor());
				break;
			}
		}

		// Runs even when no item is bound, so the parent is revalidated and repainted on every
		// event.
		if (this.getParent() != null) {
			this.getParent().invalidate();
			this.getParent().validate();
			this.getParent().repaint();
		}

	}

	public void free() {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
			
		// Reached only for action icons, since the listener is added only for them.
		if (m_visItem != null)
			m_visItem.setData(null);
		
	}

	public void mouseReleased(MouseEvent e) {
	}
}
