package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbButton;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtTextFieldItem;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Represents an ActionItem for Teach Basic. For further information see class KvtActionItem.
 */
public class KvtbActionItem extends KvtTextFieldItem implements KvFocusManagedItemInterface {
	
	/**
	 * Creates a item for Teach Basic.<br/><br/>
	 * If the value is an <code>ActionListener</code>, it is invoked when the
	 * action is performed.
	 * 
	 * @param value the value which should be displayed
	 * @param enabled whether the item is enabled
	 */
	public KvtbActionItem(Object value, boolean enabled) {
		// If value is an ActionListener, it is called from TbActionField.actionPerformed.
		super( value, enabled );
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
		// isEnabled and setEnabled cast m_component to TbActionField, so an override must return
		// that type or a subclass of it.
		return new KvtbActionItem.TbActionField(this);
	}

	/**
	 * Returns true if the item is enabled.
	 */
	public boolean isEnabled() {
		// The enabled state is kept only in the component's flag.
		return ((TbActionField)m_component).m_enabled;
	}

	/**
	 * Sets whether the item is enabled.
	 */
	public void setEnabled(boolean enabled) {
		((TbActionField)m_component).m_enabled = enabled;
	}

	/**
	 * This class represents the component that belongs to an <code>
	 * KvtbActionItem</code> instance.
	 */
	protected static class TbActionField extends KvtbButton implements KvtItemComponentInterface  {
		
		/** Marks whether this Item has the Focus or not. */
		protected boolean m_focused;
		/** Marks whether this Item is enabled or not. */
		protected boolean m_enabled;
		/** Marks whether this Item has the Focus Management or not. */
		protected boolean focusManagement;
		/** Stores the value of this Item. */
		protected Object m_value;
		/** Back reference to the class holding this component. */
		private final KvtbActionItem actionItem;
		
		
		/**
		 * Creates a TbActionField instance that is connected to the given <code>
		 * KvtbActionItem</code> instance.
		 */
		protected TbActionField(KvtbActionItem actionItem) {
			this.actionItem = actionItem;
			this.m_focused = false;
			this.m_enabled = true;
			this.focusManagement = false;
		}

		/**
		 * Method which is called to set the value of an item.
		 * 
		 * @param val
		 *            object that is the current value of an item
		 */
		public void setItemValue(Object val) {
			m_value = val;
			// val must not be null; its toString() becomes the button text.
			setText(val.toString());
		}

		/**
		 * Fires a value change of the item with the given value.
		 * 
		 * @param val
		 *            Object
		 * @return always true
		 */
		public boolean setModelValue(Object val) {
			// Always reports success, whatever the listeners do with the value.
			actionItem.fireValueChanged(val);
			return true;
		}

		/**
		 * This interface method has to be called when an event occurs
		 * (keyboard, mouse, etc.). Then the component can react on this event.
		 * 
		 * @param awtEvent
		 *            the event
		 */
		public void sendEvent(AWTEvent awtEvent) {
			// processEvent checks the enabled flag again and also requires focus, so events
			// arriving unfocused are dropped.
			if (m_enabled) { // eat events if input field is disabled
				processEvent(awtEvent);
			}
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
		 * Method that returns the boundary of the field.
		 * 
		 * @return Rectangle which is this instances boundary
		 */
		public Rectangle getComponentBounds() {
			// Screen position is the item's screen location plus its offset; the size is taken
			// from the item.
			return new Rectangle(actionItem.m_screenLocationX + actionItem.m_x,
					actionItem.m_screenLocationY + actionItem.m_y,
					actionItem.m_width, actionItem.m_height);
		}

		/**
		 * Is used to save the boundary information of this field.
		 * 
		 * @param r
		 *            The boundary to save
		 */
		public void setBounds(Rectangle r) {
			super.setBounds(r);
			// Mirrors the bounds into the owning item so that getComponentBounds matches.
			actionItem.setBounds(r.x, r.y, r.width, r.height);
		}

		/**
		 * This is the paint method of this Item. It draws the component onto a
		 * Graphics context.
		 * 
		 * @param g
		 *            graphics context to draw upon
		 * @see java.awt.Component#paint(java.awt.Graphics)
		 */
		public void paint(Graphics g) {
			super.paint(g);
		}

		/**
		 * Returns the model value of this Item, which is always <code>null</code>.
		 * 
		 * @return <code>null</code>
		 */
		public Object getModelValue() {
			return null;
		}

		/**
		 * Assigns the focus to this Component.
		 */
		public void assignFocus() {
			// Focus is set only when the field is visible, focusing is enabled and the field is
			// enabled; otherwise the flag is left unchanged.
			if (isVisible()) { // we are visible
				if (isFocusingEnabled()) {
					if (m_enabled) { // we can get focus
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
			m_focused = false;
		}

		/**
		 * Returns true if the Component has the focus.
		 */
		public boolean hasFocus() {
			return m_focused;
		}

		public void setComponentSelected(boolean sel) {
			setSelected(sel);
		}

		/**
		 * Responds with the <code>KvTextFieldBackgroundRendererInterface</code> of this Item.
		 * For further information see class KvInputFieldItemBackgroundRenderer.
		 * 
		 * @return the <code>KvTextFieldBackgroundRendererInterface</code> of this Item.
		 */
		public KvTextFieldBackgroundRendererInterface getTextFieldBackgroundRenderer() {
			// Returns a new renderer on every call; the setter below ignores its argument.
			return new KvtbInputFieldItemBackgroundRenderer(); 
		}

		/**
		 * This method is empty; the renderer cannot be changed.
		 * 
		 * @param renderer
		 *            the KvTextFieldBackgroundRendererInterface to set
		 */
		public void setTextFieldBackgroundRenderer(KvTextFieldBackgroundRendererInterface renderer) {

		}

		/**
		 * Defines the horizontal offset. This is set to 0.
		 */
		protected int getHorizontalTextOffset() {
			return 0;
		}

		/**
		 * Defines the vertical offset. This is set to 0.
		 */
		protected int getVerticalTextOffset() {
			return 0;
		}

		/**
		 * Processes actions performed on this Button (mouseclicks onto it,
		 * selection, etc.).
		 * 
		 * @param e
		 *            ActionEvent to process
		 */
		public void actionPerformed(ActionEvent e) {
			// Runs only when the value is an ActionListener and focus management is active. The
			// listener receives null as its event and must not rely on it.
			if( m_value instanceof ActionListener == true 
					&& hasFocusManagement() == true ) {
				((ActionListener)m_value).actionPerformed(null);			
				releaseFocusManagement();
				setSelected( false );
				// Cleared after releaseFocusManagement and setSelected, so the button is left
				// unfocused and unselected.
				m_focused = false; // no focus should be set (inclusive repaint)
			}
		}

		/**
		 * Processes events on this Button (mouseclicks onto it, selection, etc.).
		 * Only processed when enabled and focused.
		 * 
		 * @param awtEvent
		 *            AWTEvent to process
		 */
		protected void processEvent(AWTEvent awtEvent) {
			if (m_enabled) { // only send anything if enabled
				if (hasFocus()) {
					super.processEvent(awtEvent);
					// The event source is repainted, not this field.
					repaint(awtEvent.getSource());
				}
			}
		}

		/**
		 * Internal. Activates focus management on this component.
		 * 
		 * @return always true.
		 */
		public boolean assignFocusManagement() {
			focusManagement = true;
			return true;
		}

		/**
		 * Internal. Determine if focus management is active on this component.
		 * 
		 * @return true if focus management is active, false otherwise.
		 */
		public boolean hasFocusManagement() {
			return focusManagement;
		}

		/**
		 * Request if focus management is disabled for this component. This also means
		 * that other components must not release focus management.
		 *
		 * @return always false.
		 */
		public boolean isFocusManagementDisabled() {
			// Returning false lets other components release focus management here.
			return false;
		}

		/**
		 * Internal. Removes the focus of this component.
		 * 
		 * @return always true.
		 */
		public boolean releaseFocusManagement() {
			m_focused = false;
			focusManagement = false;
			return true;
		}
	}
	
}
