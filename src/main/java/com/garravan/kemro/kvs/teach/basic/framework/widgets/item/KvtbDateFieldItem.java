package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbDateField;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtDateFieldItem;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;

/**
* Represents an item for the KVS data model and places a date field widget as component
*/
public class KvtbDateFieldItem extends KvtDateFieldItem implements KvFocusManagedItemInterface
{
	/**
	 * Creates a new date field item.
	 */
	public KvtbDateFieldItem(Object date, boolean isLongTime)
	{
		super(date, isLongTime);
	}
	
	/**
	 * Creates the item component.
	 * 
	 * @return a new {@link Component} instance.
	 */
	protected KvtItemComponentInterface createItemComponent() 
	{
		// isEnabled and setEnabled cast m_component to TbDateField, so this must keep returning a
		// TbDateField.
		return new TbDateField(this);
	}
	
	/**
	 * Gets a value indicating whether this item is enabled.
	 *
	 * @return a value indicating whether this item is enabled.
	 */
	public boolean isEnabled()
	{
		return ((TbDateField)m_component).m_enabled;
	}
	
	/**
     * Enables or disables the item.
     *
	 * @param enabled	if <code>TRUE</code> the item is enabled, if <code>FALSE</code> disabled. 
     */
	public void setEnabled(boolean enabled)
	{
		((TbDateField)m_component).m_enabled = enabled;
	}

	/**
	 * A derivation of {@link KvtbDateField} which implements more features e.g. focus handling.
	 */
	protected static class TbDateField extends KvtbDateField implements KvtItemComponentInterface
	{
		private final KvtbDateFieldItem outerItem;
		
		/**
		 * Creates the item component.
		 * 
		 */
		protected TbDateField(KvtbDateFieldItem item) 
		{
			outerItem = item;
			
			m_focused = false;
			// A new component starts enabled and unfocused. Focus is only gained through
			// assignFocus.
			m_enabled = true;
		}

		/**
		 * @see rentaria.awt.editor.TextEditorDef#setModelValue(java.lang.Object)
		 */
		public boolean setModelValue(Object value)
		{
	       	// User edits arrive here. The value is stored first, then item listeners are notified,
	       	// and true is always returned.
	       	super.setModelValue(value);

	       	outerItem.fireValueChanged(value);

	       	return true;
		}
		
		/**
		 * @see KvtItemComponentInterface#setItemValue(java.lang.Object)
		 */
		public void setItemValue(Object value)
		{
	       	// The application sets values here. This is the same store as setModelValue but fires
	       	// no change, so a programmatic value does not come back as a user change.
	       	super.setModelValue(value);
		}
		
		/**
		 * Sends an {@link AWTEvent} to this component.
		 *
		 * @param event	the {@link AWTEvent} to send to this component.
		 */
		public void sendEvent(AWTEvent event)
		{
			// A disabled field drops the event here. processEvent checks enabled and focus again.
			if(m_enabled)
				processEvent(event);
		}
		
		/**
		 * Marks the area of the source as to repaint.
		 * 
		 * @param source This is the source of the event.
		 */
		public void repaint(Object source)
		{
			if(source instanceof Component) 
			{
				((Component)source).repaint();
			}
		}
		
		/**
		 * Gets the bounds of this item.
		 *
		 * @return a {@link Rectangle} which defines the bounds of the component.
		 */
		public Rectangle getComponentBounds()
		{
			// The item's screen origin plus its offset. For example, screen x 100 with m_x 20
			// gives x 120. Width and height are the item's.
			return new Rectangle(outerItem.m_screenLocationX + outerItem.m_x, outerItem.m_screenLocationY + outerItem.m_y, outerItem.m_width, outerItem.m_height);					
		}
		
		/**
		 * Sets the bounds of this item.
		 *
		 * @param  r the {@link Rectangle} which defines the new bounds of the component. 
		 */
		public void setBounds(Rectangle r)
		{   
			super.setBounds(r);
			
			// Keeps the item's bounds in step, so getComponentBounds reports the new rectangle.
			outerItem.setBounds(r.x, r.y, r.width, r.height);
		}

		// Focus handling ////////////////////////////////////////////////////////////////////
		
        /**
         * True if the editor is focused
         */
        protected boolean m_focused;
        /**
         * True if the item is enabled
         */
        protected boolean m_enabled;

		/**
		 * sets the selection state of a component.
		 *
		 * @param selected	whether to set the component to selected or not.
		 */
		public void setSelected(boolean selected) 
		{
			super.setSelected(selected);			
		}
		
		/**
		 * Assigns the focus to this component.
		 */
		public void assignFocus()
		{
			// If the field already has focus, nothing happens, so repeated calls keep the existing
			// key validator.
			if(isVisible() && isFocusingEnabled() && m_enabled && !hasFocus())
			{
				m_focused = true;
				// Each focus gain gets a new validator, and removeFocus drops it.
				keyInputValidator = createKeyInputValidator();
			}
		}
		
		/**
		 * Removes the focus from the items component.
		 */
		public void removeFocus()
		{
			m_focused = false;
			keyInputValidator = null;
			// The flag and validator are cleared even without focus management. The value is
			// restored while focus management is still held, then it is released.
			if(hasFocusManagement())
			{						
				restoreValue();
				releaseFocusManagement();				
			}
		}
		
		/**
		 * Marks a component as selected.<br>
		 * The selected state is indicated by marking the frame of the component.
		 * 
		 * @param selected Flag to set if the component should be marked selected or not.
		 */
		public void setComponentSelected(boolean selected) 
		{
			setSelected(selected);
		}
		
		/**
		 * Handles input events.
         * 
         * @param e An {@link AWTEvent} occurring on the data field.
         * 
		 * @see #keyInputValidator
		 */
	    protected void processEvent(AWTEvent e) 
	    {
	    	// if disabled or control hasn't focus
			if(m_enabled == false ||  !hasFocus())
				return;
		
	    	super.processEvent(e);	    	
	    	// Only Component sources are repainted. Other sources are ignored.
	    	repaint(e.getSource());
		}
		
		// Renderer ////////////////////////////////////////////////////////////////////
		
		/**
		 * Gets the renderer which renders the background of the text field.
		 * 
		 * @return an instance of the background renderer.
		 */
		public KvTextFieldBackgroundRendererInterface getTextFieldBackgroundRenderer()
		{
			return new KvtbInputFieldItemBackgroundRenderer();
		}

		/**
		 * Currently not used.
		 * 
		 * @param renderer an instance of the text field background renderer.
		 */
		public void setTextFieldBackgroundRenderer(KvTextFieldBackgroundRendererInterface renderer) 
		{
		}

		/**
		 * With this method can the text field get an offset in x direction.
		 * 
		 * @return the horizontal offset.
		 */
		protected int getHorizontalTextOffset()
		{
	    	// Zero, matching the zero background offsets of KvtbInputFieldItemBackgroundRenderer.
	    	return 0;
    	}
		
		/**
		 * With this method can the text field get an offset in y direction.
		 * 
		 * @return the vertical offset.
		 */
		protected int getVerticalTextOffset()
		{
			return 0;
		}
	}
}
