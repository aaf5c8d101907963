package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbCheckBox;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtBooleanItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtItem;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The KvtbBooleanItem class represents a boolean Item. It is used to display
 * and edit a boolean value. To display both possible states of the boolean
 * value the <code>drawItem</code> method is overridden (implements a CheckBox).
 * <p>
 */
public class KvtbBooleanItem extends KvtBooleanItem implements
		KvFocusManagedItemInterface {
	
	/**
	 * Rectangle used to draw the item.
	 */
	private final Rectangle r = new Rectangle();

	/**
	 * Creates a <code>KvtbBooleanItem</code> instance with the given value and
	 * the given edit ability flag.
	 * 
	 * @param value
	 *            Object that is the current value of an item
	 * @param readAccess
	 *            boolean that indicates the edit ability of the item
	 */
	public KvtbBooleanItem(Object value, boolean readAccess) {
		super(value, readAccess);
	}
	
	/**
	 * <p>
	 * Creates the KvtItemComponentInterface to be drawn. May be overridden by
	 * derived classes to generate other KvtItemComponentInterfaces.
	 * </p>
	 * 
	 * @return created KvtItemComponentInterface.
	 */
	protected KvtItem.KvtItemComponentInterface createItemComponent() {
		return new TbCheckBox(this);
	}
	
	/**
	 * Draws the item on the given Graphics context, the given row and column
	 * inside the box as given by the dimension (position and size). Called when
	 * list or table field needs to draw this Item.
	 * 
	 * @param g
	 *            Graphics context to draw upon
	 * @param comp
	 *            Table or list to which the item to draw is attached to
	 * @param dimension
	 *            dimension of the item (position and size inside the component)
	 * @param marked
	 *            marker for the Item. True if the item is marked, otherwise
	 *            false.
	 */
	public void drawItem(Graphics g, Component comp, Rectangle dimension,
			boolean marked) {

		// r is a reused field and is overwritten on every call.
		int dw = ((TbCheckBox) m_component).getPreferredSize().width;
		
		// The box is right-aligned in the cell and one 16 pixel row high. For example, x 100,
		// width 80 and dw 24 give r.x 156.
		r.x = dimension.x + dimension.width - dw;
		r.y = dimension.y;
		r.width = dw;
		r.height = 16;
		
		// the check box is only shown selected while the component has focus management
		if( comp instanceof KvFocusManagedInterface == true ) {
			// Selection is set on the shared component on every draw, so the state of the last
			// cell drawn remains.
			if( ((KvFocusManagedInterface)comp).hasFocusManagement() == true ) {
				((TbCheckBox) m_component).setCheckBoxSelected(marked);
			} else {
				((TbCheckBox) m_component).setCheckBoxSelected(false);				
			}
		} else {
			((TbCheckBox) m_component).setCheckBoxSelected(marked);
		}

		// Paints at the cell origin, then undoes the translation so the caller's coordinates are
		// unchanged for the next cell.
		m_component.setBounds(r);
		m_component.invalidate();
		g.translate(r.x, r.y);
		m_component.paint(g);
		g.translate(-r.x, -r.y);
	}
	
	/**
	 * Returns true if the item may have edit ability.
	 * 
	 * @return true, if the item may have edit ability, else false (read only)
	 */
	public boolean isEnabled() {
		// Reads only the flag; setEnabled below updates both the flag and the checkbox's own
		// enabled state.
		return ((TbCheckBox) m_component).m_enabled;
	}

	/**
	 * Sets the edit ability of the item.
	 *
	 * @param enabled
	 *            The edit ability of the item.
	 */
	public void setEnabled(boolean enabled) {
		((TbCheckBox) m_component).m_enabled = enabled;
		((TbCheckBox) m_component).setEnabled(enabled);
	}
	
	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////////////// protected stuff - begin ///////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 * This class represents the components that belong to an
	 * <code>KvtbBooleanItem</code> instance. This consists of internal CheckBox
	 * and a focus interface.
	 */
	protected static class TbCheckBox extends KvtbCheckBox implements
			KvtItemComponentInterface {
		
		/** Marks whether this Item has the Focus or not. */
		protected boolean m_focused;
		/** Marks whether this Item is enabled or not. */
		protected boolean m_enabled;
		/** Back reference to the class holding this component. */
		private final KvtbBooleanItem booleanItem;
		
		/**
		 * Constructor of TbCheckBox. Sets the focused flag to false, enables
		 * the component, sets the justification and renders it as a checkbox.
		 */
		protected TbCheckBox(KvtbBooleanItem booleanItem) {
			this.booleanItem = booleanItem;
			m_focused = false;
			m_enabled = true;
			setJustification(33);
			setRenderAsCheckbox(true);
		}
		
		/**
		 * Fires a value change of the item with the given value.
		 * 
		 * @param val
		 *            Object
		 * @return always true
		 */
		public boolean setForceModelValue(Object val) {
			// Always reports success, whatever the listeners do with the value.
			booleanItem.fireValueChanged(val);
			return true;
		}
		
		/**
		 * Method which is called to set the value of an item.
		 * 
		 * @param val
		 *            object that is the current value of an item
		 */
		public void setItemValue(Object val) {
			// null or any value that is not a Boolean shows as unchecked.
			setForcedState(val instanceof Boolean && ((Boolean) val).booleanValue());
		}
		
		/**
		 * Assigns the focus to this Component.
		 */
		public void assignFocus() {
			// Focus is set only when the box is visible, focusing is enabled and the box is
			// enabled; otherwise the flag is left unchanged.
			if (isVisible()) { // we are visible, that's all ...
				if (isFocusingEnabled()) {
					if (m_enabled) {
						if (!hasFocus()) { // we just got focus
							m_focused = true;
						}
					}
				}
			}
		}

		/**
		 * Removes the focus of this Component.
		 */
		public void removeFocus() {
			if (hasFocus()) {
				m_focused = false;
			}
		}
		
		/**
		 * Returns true if the Component has the focus.
		 */
		public boolean hasFocus() {
			return m_focused;
		}

		/**
		 * Framework internal repaint method.
		 */
		public void repaint(Object source) {
			if (source instanceof Component) {
				((Component) source).repaint();
			}
		}
		
		/**
		 * This interface method has to be called when an event occurs
		 * (keyboard, mouse, etc.). Then the component can react on this event.
		 * 
		 * @param awtEvent
		 *            the event
		 */
		public void sendEvent(AWTEvent awtEvent) {
			if (m_enabled) { // eat events if CheckBox is disabled
				processEvent(awtEvent);
			}
		}
		
		/**
		 * Processes events on this CheckBox (mouseclicks onto it, selection,
		 * etc.). Only processed when enabled.
		 * 
		 * @param awtEvent
		 *            AWTEvent to process
		 */
		protected void processEvent(AWTEvent awtEvent) {
			// Unlike the action field, no focus is required; an enabled box handles every event
			// and repaints the event source.
			if (m_enabled) { // only send anything if enabled
				super.processEvent(awtEvent);
				repaint(awtEvent.getSource());
			}
		}

		/**
		 * Method that returns the boundary of the field.
		 * 
		 * @return Rectangle which is this instances boundary
		 */
		public Rectangle getComponentBounds() {
			return new Rectangle(booleanItem.m_screenLocationX + booleanItem.m_x,
					booleanItem.m_screenLocationY + booleanItem.m_y,
					booleanItem.m_width, booleanItem.m_height);
		}
		
		/**
		 * Is used to save the boundary information of this field.
		 * 
		 * @param r
		 *            The boundary to save
		 */
		public void setBounds(Rectangle r) {
			super.setBounds(r);
			super.setBounds(r.x, r.y, r.width, r.height);
		}
		
		/**
		 * Internal. Releases focus management and deselects the check box.
		 * 
		 * @return always true.
		 */
		public boolean releaseFocusManagement() {
			// Focus management is released in super first, then the box is deselected.
			super.releaseFocusManagement();
			setCheckBoxSelected(false);
			return true;
		}
		
		/**
		 * Internal. Assigns focus management and selects the check box.
		 * 
		 * @return always true.
		 */
		public boolean assignFocusManagement() {
			// Focus management is taken in super first, then the box is selected, matching the
			// selection shown by drawItem.
			super.assignFocusManagement();
			setCheckBoxSelected(true);
			return true;
		}
		

		public void setComponentSelected(boolean isSelected) {
			setCheckBoxSelected(isSelected);
		}
		
	} // TbCheckBox class end
}
