/*
 * Wraps a popup combo list box as a drawable item, so a container that paints items and routes
 * events to them can host a live select list. drawItem hands the list its host's screen position
 * and the item rectangle, then paints it clipped to that rectangle. sendEvent lets the base item
 * handle an event and then forwards it, through the inner ComboBox adapter, to the list. The
 * adapter keeps its own focus flag and passes focus management calls straight to the list.
 * Variable binding and the enabled check depend on the runtime type of the wrapped list.
 */
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.espresso.awt.item.KvSelectListItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.kvs.widgets.KvsAbstractSelectList;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsSelectListItem extends KvAbstractItem implements KvSelectListItemInterface {
	/**
	 * Every drawing, event, value and focus call ends at this list, so a null list makes drawItem,
	 * getValue and sendEvent throw.
	 */
	KvPopupComboListBox	m_list;

	public KvsSelectListItem(KvPopupComboListBox list) {
		m_list = list;
		// Installing the adapter here is what lets drawItem and sendEvent cast
		// getKvFocusManagedItemInterface() to ComboBox.
		setKvFocusManagedItemInterface(new ComboBox());
	}

	public void setVariable(KVariable var) {
		// Only KvsAbstractSelectList lists take a variable; for any other list type the call does
		// nothing.
		if (m_list instanceof KvsAbstractSelectList) {
			KvsAbstractSelectList list = (KvsAbstractSelectList) m_list;
			list.setVariable(var);
		}
	}

	public KVariable getVariable() {
		if (m_list instanceof KvsAbstractSelectList) {
			KvsAbstractSelectList list = (KvsAbstractSelectList) m_list;
			return list.getKVariable();
		}
		// Null here also covers any list type without variable support, so callers can't tell it
		// from an unbound list.
		return null;
	}

	public boolean canDrawSelected() {
		return true;
	}

	public Dimension getPreferredSize(Component c, boolean isSelected) {
		// The size comes from fixed default combo constants and ignores the component and the
		// selection state.
		return new Dimension(KvConstants.DEF_COMBO_W, KvConstants.DEF_COMBO_H);
	}

	public Dimension getPreferredSize(Component c, boolean isSelected, Dimension size) {
		return getPreferredSize(c, isSelected);
	}

	public void drawItem(Graphics g, Component c, Rectangle itemBounds, boolean isSelected) {
		// Position and bounds are pushed on every draw, so the list follows layout changes between
		// paints.
		m_list.setParentPos(KvToolkit.getScreenPos(c));
		((ComboBox) getKvFocusManagedItemInterface()).setBounds(itemBounds);
		// After translating, the list paints at (0,0); an item at (40,10) sized 120x20 is clipped
		// to 0..120 by 0..20 in the shifted space.
		g.translate(itemBounds.x, itemBounds.y);
		// clip painting of the list to the item bounds
		Rectangle clip = g.getClipBounds();
		g.clipRect(0, 0, itemBounds.width, itemBounds.height);
		m_list.paint(g);
		// The clip was read after the translate, so it must be restored before the translate is
		// undone.
		g.setClip(clip);
		g.translate(- itemBounds.x, - itemBounds.y);
	}
	
	public KvPopupComboListBox getSelectList() {
		return m_list;
	}
	
	public void setValue(Object value) {
		// nothing to do
	}
	
	/**
	 * The value is the list's current selection, which setValue leaves untouched.
	 */
	public Object getValue() {
		return m_list.getSelectedItem();
	}
	
	public void sendEvent(AWTEvent evt, int boundsX, int boundsY, int itemX, int itemY) {
		super.sendEvent(evt, boundsX, boundsY, itemX, itemY);
		((ComboBox) getKvFocusManagedItemInterface()).sendEvent(evt);
	}
	
	private class ComboBox implements KvFocusManagedItemInterface {
		/**
		 * This flag is separate from the list's own focus state and only changes through
		 * assignFocus and removeFocus.
		 */
		private boolean	m_focus = false;

		public void sendEvent(AWTEvent evt) {
			m_list.sendEvent(evt);
		}

		public Rectangle getBounds() {
			// Gives screen coordinates: a screen location of (100,50) plus an item offset of
			// (40,10) yields a rectangle at (140,60).
			return new Rectangle(m_screenLocationX + m_x, m_screenLocationY + m_y, m_width, m_height);
		}

		public void setBounds(Rectangle r) {
			m_list.setBounds(r);
			// Storing the rectangle on the outer item as well keeps getBounds in step with what
			// drawItem last used.
			KvsSelectListItem.this.setBounds(r.x, r.y, r.width, r.height);
		}

		
		public void assignFocus() {
			// If the list is disabled, unfocusable or hidden, the call is ignored and hasFocus
			// stays false.
			if (m_list.isEnabled() && m_list.isFocusingEnabled() && m_list.isVisible()) {
				m_focus = true;
			}
		}

		public void removeFocus() {
			m_focus = false;
			// Focus management is released only when the list currently holds it.
			if (hasFocusManagement()) {
				releaseFocusManagement();
			}
		}

		public boolean hasFocus() {
			return m_focus;
		}

		public boolean assignFocusManagement() {
			return m_list.assignFocusManagement();
		}

		public boolean releaseFocusManagement() {
			return m_list.releaseFocusManagement();
		}

		public boolean hasFocusManagement() {
			return m_list.hasFocusManagement();
		}

		public boolean isFocusManagementDisabled() {
			return m_list.isFocusManagementDisabled();
		}
	}

	public boolean isEnabled() {
		// Standard lists ask their visi controller; any other list falls back to its own enabled
		// state.
		if (m_list instanceof KvAbstractSelectListStd) {
			KvAbstractSelectListStd list = (KvAbstractSelectListStd) m_list;
			return list.getVisiController().checkEnabled();
		}
		
		return m_list.isEnabled();
	}
}
