/*
 * Hosts a variable-bound text field as a drawable item, reusing one field instance for every draw.
 * drawItem copies the item rectangle into the item and into the field, then paints the field
 * shifted to that rectangle, changing the graphics color while the field is disabled. The inner
 * TextField keeps the full text apart from what it shows: paint displays a version fitted to the
 * rectangle width, while getValue returns the full text. It also serves as the focus adapter,
 * creating a key input validator on focus and, on focus loss while it holds focus management,
 * restoring the value and releasing management.
 */
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.espresso.awt.item.KvTextFieldItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.variable.KVariable;

import rentaria.util.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsTextFieldItem extends KvAbstractItem implements KvTextFieldItemInterface {
	private class TextField extends KvsTextField implements KvFocusManagedItemInterface {
		/**
		 * setRectangle stores the caller's object itself, so this width follows whatever rectangle
		 * drawItem last received.
		 */
		Rectangle		m_rectangle = new Rectangle();
		/**
		 * The full text from the last setText; paint shortens only what is displayed, so this
		 * stays the source for getValue.
		 */
		private String	m_text;
		private boolean	m_focus = false;
		/**
		 * Set on the first setBounds; until then getBounds returns the component's own bounds.
		 */
		private boolean	m_boundsSet = false;
		
		public void setText(String text) {
			super.setText(text);
			m_text = text;
		}

		public void setSelected(boolean selected) {
			super.setSelected(selected);	
		}

		public Rectangle getRectangle() {
			return m_rectangle;
		}
		
		public void setRectangle(Rectangle rectangle) {
			m_rectangle = rectangle;
		}
		
		public void paint(Graphics g) {
			// Calling super.setText directly leaves m_text whole, so each paint fits from the full
			// text; a 120 pixel rectangle fits it to 115 pixels.
			super.setText(Utils.fittedString(m_text, fm, m_rectangle.width - 5));
			super.paint(g);
		}

		public Rectangle getBounds() {
			if(m_boundsSet) {
				// Screen location plus the item offset, read from the outer item that setBounds
				// keeps current.
				return new Rectangle(KvsTextFieldItem.this.m_screenLocationX + KvsTextFieldItem.this.m_x,
						KvsTextFieldItem.this.m_screenLocationY + KvsTextFieldItem.this.m_y,
						KvsTextFieldItem.this.m_width, KvsTextFieldItem.this.m_height);
			}
			else {
				return super.getBounds();
			}
		}

		public void setBounds(Rectangle r) {
			super.setBounds(r);
			KvsTextFieldItem.this.setBounds(r.x, r.y, r.width, r.height);
			m_boundsSet  = true;
		}

		public void sendEvent(AWTEvent evt) {
			// After the field handles the event, its source is repainted when it is a component,
			// so edits appear in the host.
			processEvent(evt);
			Object source = evt.getSource();
			if(source instanceof Component) {
				((Component) source).repaint();
			}
		}
		
		public void assignFocus() {
			if (isEnabled() && isFocusingEnabled() && isVisible()) {
				m_focus = true;
				// A validator exists only while focused; removeFocus drops it again.
				keyInputValidator = createKeyInputValidator();
			}
		}

		public void removeFocus() {
			m_focus = false;
			keyInputValidator = null;
			if (hasFocusManagement()) {
				// The value is restored only when this field held focus management, just before
				// releasing it.
				restoreValue();
				releaseFocusManagement();
			}
		}

		public boolean hasFocus() {
			return m_focus;
		}
	}
	
	/**
	 * setItemBounds copies coordinates into this object, so it keeps its own state while
	 * m_rectangle shares the caller's.
	 */
	private Rectangle	itemBounds		= new Rectangle();
	private TextField	m_textField 	= new TextField();
	
	public KvsTextFieldItem() {
		m_textField.setWatermark(null);
		setKvFocusManagedItemInterface(m_textField);
	}

	public void setVariable(KVariable kVar) {
		m_textField.setVariable(kVar);
	}

	public KVariable getVariable() {
		return m_textField.getKVariable();
	}

	public boolean canDrawSelected() {
		return true;
	}
	
	public Rectangle getItemBounds() {
		return itemBounds;
	}
	
	private void setItemBounds(Rectangle r) {
		itemBounds.x = r.x;
		itemBounds.y = r.y;
		itemBounds.width = r.width;
		itemBounds.height = r.height;
	}
	
	public Dimension getPreferredSize(Component c, boolean isSelected) {
		return m_textField.getPreferredSize();
	}
	
	public Dimension getPreferredSize(Component c, boolean isSelected, Dimension size) {
		return m_textField.getPreferredSize();
	}
	
	/**
	 * The parameter shadows the itemBounds field, which changes only through setItemBounds.
	 */
	public void drawItem(Graphics g, Component c, Rectangle itemBounds, boolean isSelected) {
		setItemBounds(itemBounds);
		m_textField.setRectangle(itemBounds);
		m_textField.setBounds(itemBounds);
		m_textField.invalidate();
		g.translate(itemBounds.x, itemBounds.y);
		Color oldColor = null;
		// The disabled color is set before painting, and the old color is restored afterwards only
		// when it was saved.
		if (!m_textField.isEnabled()) {
			oldColor = g.getColor();
			g.setColor(KvConstants.COL_FONT_CONTROL_DISABLED);
		}
		m_textField.paint(g);
		if (!m_textField.isEnabled() && oldColor != null) {
			g.setColor(oldColor);
		}
		g.translate(- itemBounds.x, - itemBounds.y);
	}

	public KvAbstractField getTextField() {
		return m_textField;
	}
	
	public void sendEvent(AWTEvent evt, int boundsX, int boundsY, int itemX, int itemY) {
		super.sendEvent(evt, boundsX, boundsY, itemX, itemY);
		m_textField.sendEvent(evt);
	}

	/**
	 * Values come only from the field and its variable, so this is empty.
	 */
	public void setValue(Object value) {
		// nothing to do
	}

	public Object getValue() {
		return m_textField.m_text;
	}
	
	public boolean isEnabled() {
		// Only this method asks the visi controller; drawItem and the focus check in TextField use
		// the field's own isEnabled.
		return m_textField.getVisiController().checkEnabled();
	}
}
