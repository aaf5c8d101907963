/*
 * Hosts a standard text field, without variable binding, as a drawable item whose text is set from
 * outside. drawItem copies the item rectangle into the item and into the single field instance,
 * then paints it shifted to that rectangle, with a different color while the field is disabled.
 * The inner TextField remembers the full text but displays a copy fitted to the rectangle width,
 * and getValue returns the full text. It also acts as the focus adapter: focusing creates a key
 * input validator, and losing focus while holding focus management restores the value and releases
 * management.
 */
package com.garravan.kemro.kvs.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.espresso.awt.item.KvTextFieldItemInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;

import rentaria.util.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvsTextFieldStdItem extends KvAbstractItem implements KvTextFieldItemInterface {
	private class TextField extends KvTextFieldStd implements KvFocusManagedItemInterface {
		/**
		 * Shares the rectangle drawItem passes in rather than copying it, so its width is always
		 * that of the latest draw.
		 */
		Rectangle		m_rectangle = new Rectangle();
		/**
		 * Holds the unshortened text; it changes only through this class's setText, never through
		 * paint.
		 */
		private String	m_text;
		private boolean	m_focus = false;
		/**
		 * False until the first setBounds, which switches getBounds from component bounds to the
		 * item's screen rectangle.
		 */
		private boolean	m_boundsSet = false;
		
		public void setText(String text) {
			super.setText(text);
			m_text = text;
		}
		
		public void paint(Graphics g) {
			// Fits the full text to the width less 5 pixels, for example 95 pixels for a 100 pixel
			// rectangle; going to super avoids overwriting m_text.
			super.setText(Utils.fittedString(m_text, fm, m_rectangle.width - 5));
			super.paint(g);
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
		
		public Rectangle getBounds() {
			if(m_boundsSet) {
				// For example, a screen location of (0,30) plus an offset of (10,5) gives a
				// rectangle at (10,35).
				return new Rectangle(KvsTextFieldStdItem.this.m_screenLocationX + KvsTextFieldStdItem.this.m_x,
						KvsTextFieldStdItem.this.m_screenLocationY + KvsTextFieldStdItem.this.m_y,
						KvsTextFieldStdItem.this.m_width, KvsTextFieldStdItem.this.m_height);
			}
			else {
				return super.getBounds();
			}
		}

		public void setBounds(Rectangle r) {
			super.setBounds(r);
			// The outer item keeps the same rectangle, which getBounds reads back.
			KvsTextFieldStdItem.this.setBounds(r.x, r.y, r.width, r.height);
			m_boundsSet  = true;
		}

		public void sendEvent(AWTEvent evt) {
			// The event goes to the field first; a component source is then repainted so the
			// change appears.
			processEvent(evt);
			Object source = evt.getSource();
			if(source instanceof Component) {
				((Component) source).repaint();
			}
		}
		
		public void assignFocus() {
			if (isEnabled() && isFocusingEnabled() && isVisible()) {
				m_focus = true;
				// Key input is validated only while focused, since removeFocus clears the
				// validator.
				keyInputValidator = createKeyInputValidator();
			}
		}

		public void removeFocus() {
			m_focus = false;
			keyInputValidator = null;
			if (hasFocusManagement()) {
				// The value is restored only if focus management was held, then released.
				restoreValue();
				releaseFocusManagement();
			}
		}

		public boolean hasFocus() {
			return m_focus;
		}
	}
	
	/**
	 * A separate copy of the last drawn rectangle, filled field by field in setItemBounds.
	 */
	private Rectangle	itemBounds		= new Rectangle();
	private TextField	m_textField 	= new TextField();
	
	public KvsTextFieldStdItem() {
		m_textField.setWatermark(null);
		setKvFocusManagedItemInterface(m_textField);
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
	 * The parameter shadows the itemBounds field, so the field is updated only through
	 * setItemBounds.
	 */
	public void drawItem(Graphics g, Component c, Rectangle itemBounds, boolean isSelected) {
		setItemBounds(itemBounds);
		m_textField.setRectangle(itemBounds);
		m_textField.setBounds(itemBounds);
		m_textField.invalidate();
		g.translate(itemBounds.x, itemBounds.y);
		Color oldColor = null;
		// Disabled fields paint in the disabled font color; the saved color is put back after
		// painting.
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
	
	public void setText(String text) {
		// Goes through the overriding setText, so the full text is kept for getValue and for later
		// fitting.
		m_textField.setText(text);
	}

	public void sendEvent(AWTEvent evt, int boundsX, int boundsY, int itemX, int itemY) {
		super.sendEvent(evt, boundsX, boundsY, itemX, itemY);
		m_textField.sendEvent(evt);
	}
	
	public void setValue(Object value) {
		// Non-string values, null included, are ignored and leave the text unchanged.
		if (value instanceof String) {
			m_textField.setText((String) value);
		}
	}

	public Object getValue() {
		// Returns the full text, not the fitted version on screen.
		return m_textField.m_text;
	}
	
	public boolean isEnabled() {
		// The visi controller decides here, while drawItem and focus assignment use the field's
		// own isEnabled.
		return m_textField.getVisiController().checkEnabled();
	}
}
