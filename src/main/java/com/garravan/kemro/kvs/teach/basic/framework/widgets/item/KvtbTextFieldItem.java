package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbEditorFacility;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbTextField;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtTextFieldItem;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This class represents a text field a KV model item. The maximum length of the text field is given by the underlying
 * editor.
 */
public class KvtbTextFieldItem extends KvtTextFieldItem implements KvFocusManagedItemInterface
{
	/**
	 * Creates a text field item.
	 *
	 * @param value the initial value to set.
	 * @param enabled whether this item is enabled within the model (value is editable).
	 * @param isMultiLine whether this item is a multi-lin item or not
	 */
	public KvtbTextFieldItem(Object value, boolean enabled, boolean isMultiLine)
	{
		// Only a true flag is applied. setMultiLine casts m_component, so the component must
		// already exist here.
		super(value, enabled);
		if (isMultiLine)
		{
			setMultiLine(isMultiLine);
		}
	}
	
	/**
	 * Creates the item component.
	 * 
	 * @return a new {@link Component} instance.
	 */
	protected KvtItemComponentInterface createItemComponent() 
	{
		// The item's accessors cast m_component to TbTextField, so this must keep returning a
		// TbTextField.
		return new TbTextField(this);
	} 
	
	/**
	 * Sets this field to multi row mode.
	 *
	 * @param showMultiLine If <code>TRUE</code>, this field is in multi row mode.
	 */
	public void setMultiLine(boolean showMultiLine)
	{
		((TbTextField)m_component).setMultiLine(showMultiLine);
	}	
	
	/**
	 * Gets a value indicating whether this item is enabled.
	 *
	 * @return a value indicating whether this item is enabled.
	 */
	public boolean isEnabled()
	{
		return ((TbTextField)m_component).m_enabled;
	}
	
	/**
     * Enables or disables the item.
     *
	 * @param enabled	if <code>TRUE</code> the item is enabled, if <code>FALSE</code> disabled. 
     */
	public void setEnabled(boolean enabled)
	{
		((TbTextField)m_component).m_enabled = enabled;
	}

	/**
	 * A derivation of {@link KvtbTextField} which implements more features e.g. focus handling and manual 
	 * re-ordering of the editor location in multi line mode.
	 */
	protected static class TbTextField extends KvtbTextField implements KvtItemComponentInterface
	{
		private final KvtbTextFieldItem outerItem;
		
		/**
		 * Creates the item component.
		 * 
		 */
		protected TbTextField(KvtbTextFieldItem item) 
		{
			outerItem = item;
			m_focused = false;
			m_enabled = true;
		}
		
		/*
		 * Sets multi line mode.
		 */
		protected void setMultiLine(boolean multiLine)
		{
			((KvtbEditorFacility)m_editor).setMultiLine(multiLine);
		}
	
		/**
		 * @see KvtItemComponentInterface#setItemValue(java.lang.Object)
		 */
		public void setItemValue(Object value)
		{
	       	// The application sets values here. No change is fired, so a programmatic value is not
	       	// reported back as a user change.
	       	super.setModelValue(value);
		}

		/**
         * Sets a new value
         * 
		 * @param value The new value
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
			// gives x 120.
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
			
			outerItem.setBounds(r.x, r.y, r.width, r.height);
			
			// Runs after both the component and the item hold the new bounds, so the editor
			// location matches the current alignment and size.
			computeEditorLocation(alignment);
		} 
		
		/**
		 * Before the paint command is given to the super class, the editor postion is adjusted for the case
		 * that the KvTextField component was manually re-sized AFTER the editor was created.
		 */
		public void paint(Graphics g)
		{
			// Runs on every paint, before super draws.
			m_editor.setLocation(editorLocX, editorLocY);
			super.paint(g);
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
		public void setComponentSelected(boolean selected) 
		{
			this.setSelected(selected);
		}
		
		/**
		 * @return true if the editor part is focused. This means that the user has
		 * moved or clicked into the control.
		 */
		public boolean hasFocus()
        {
        	// Reports the flag set by assignFocus and removeFocus, not AWT focus.
        	return m_focused;
        }
	
		/**
		 * Assigns the focus to this component.
		 */
		public void assignFocus()
		{
			// Unlike the date and number fields, no key validator is created. removeFocus likewise
			// neither restores the value nor releases focus management.
			if(isVisible() && isFocusingEnabled() && m_enabled && !hasFocus())
				m_focused = true;
		}
		
		/**
		 * Removes the focus from the items component.
		 */
		 public void removeFocus()
		 {
			// Only the focus flag is changed. A field without focus is left as is.
			if(hasFocus() == true)
			{
				m_focused = false;
			}
		 }
		
		/**
		 * Handles input events.
         * 
         * @param e An {@link AWTEvent} occurring on the text field.
		 */
	    protected void processEvent(AWTEvent e) 
	    {
	    	// if disabled or control hasn't focus
			if(m_enabled == false || !hasFocus())
				return;
			super.processEvent(e);
			// Only Component sources are repainted.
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
			// A new renderer instance is returned on each call.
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
