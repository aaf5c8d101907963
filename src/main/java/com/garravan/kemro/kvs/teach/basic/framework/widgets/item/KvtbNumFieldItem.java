package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.espresso.awt.config.rtk.KvTextFieldBackgroundRendererInterface;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbEditorFacility;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbNumField;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtNumFieldItem;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;

/**
 * This class represents a number field as KV model item.
 */
public class KvtbNumFieldItem extends KvtNumFieldItem implements KvFocusManagedItemInterface
{
	/**
	 * Creates a number field item for the given value.
	 */
	public KvtbNumFieldItem(Object value, boolean enabled, boolean isMultiLine)
	{
		super(value, enabled);
		// Only a true flag is applied. setMultiLine casts m_component, so the component must
		// already exist at this point.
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
		// The item's accessors cast m_component to TbNumField, so this must keep returning a
		// TbNumField.
		return new TbNumField(this);
	} 
	
	/**
	 * Sets this field to multi line mode.
	 *
	 * @param showMultiLine If <code>TRUE</code>, this field is in multi line mode.
	 */ 
	public void setMultiLine(boolean showMultiLine)
	{
		((TbNumField)m_component).setMultiLine(showMultiLine);
	}	
	
	/**
	 * Gets a value indicating whether this item is enabled.
	 *
	 * @return a value indicating whether this item is enabled.
	 */
	public boolean isEnabled()
	{
		return ((TbNumField)m_component).m_enabled;
	}
	
	/**
     * Enables or disables the item.
     *
	 * @param enabled	if <code>TRUE</code> the item is enabled, if <code>FALSE</code> disabled. 
     */
	public void setEnabled(boolean enabled)
	{
		((TbNumField)m_component).m_enabled = enabled;
	}
	
	/**
	 * Sets the value range for this field
	 *
	 * @param lower	Lower range boundary.
	 * @param upper	Upper range boundary. 
	 */
	public void setRanges(Number lower, Number upper)
	{
		((TbNumField)m_component).setMinValue(lower);
		((TbNumField)m_component).setMaxValue(upper);
	}

	/**
	 * Sets the number format for the number field.
	 * <p>
	 * If <code>postComma</code> is not negative, the number will use the given sizes,
	 * otherwise the default format is restored.
	 *
	 * @param preComma	Number of digits before the decimal point,
	 * @param postComma	Number of digits after the decimal point
	 */
	public void setFormat(int preComma, int postComma) 
	{ 
		// A negative postComma restores the default format and ignores preComma. Otherwise the
		// minimum and maximum post-comma digits are both set to postComma. For example,
		// setFormat(3, 2) fixes two digits after the point and allows up to three before it. The
		// current value is then set again so it is shown in the new format.
		if(postComma >= 0)
		{
			((TbNumField)m_component).setMaxPostComma(postComma);
			((TbNumField)m_component).setMinPostComma(postComma);			
			((TbNumField)m_component).setMaxPreComma(preComma);
			((TbNumField)m_component).setValue(((TbNumField)m_component).getValue());
		}
		else
		{
			((TbNumField)m_component).resetFormat();
		}
	}

	/**
	 * A derivation of {@link KvtbNumField} which implements more features e.g. focus handling and manual 
	 * re-ordering of the editor location in multi line mode.
	 */
	protected static class TbNumField extends KvtbNumField implements KvtItemComponentInterface
	{
		private final KvtbNumFieldItem outerItem;
		
		/**
		 * Creates the item component.
		 */
		protected TbNumField(KvtbNumFieldItem item) 
		{
			outerItem = item;
			m_focused = false;		
			m_enabled = true;
			setJustification(33);			
		}
		
		/*
		 * Sets multi line mode.
		 */
		protected void setMultiLine(boolean multiLine)
		{
			((KvtbEditorFacility)m_editor).setMultiLine(multiLine);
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
		 * @see KvtItemComponentInterface#setItemValue(java.lang.Object)
		 */
		public void setItemValue(Object value)
		{
	       	// The application sets values here. No change is fired, so a programmatic value is not
	       	// reported back as a user change.
	       	super.setModelValue(value);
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
		 * Gets the bounds of this item.
		 *
		 * @return a {@link Rectangle} which defines the bounds of the component.
		 */
		public Rectangle getComponentBounds()
		{
			// The item's screen origin plus its offset. For example, screen y 50 with m_y 30 gives
			// y 80. Width and height are the item's.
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
			
			// Runs after both the component and the item hold the new bounds, so the editor is
			// placed for the current alignment within the new size.
			computeEditorLocation(alignment);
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
        	// Reports the flag set by assignFocus and removeFocus, not AWT focus, so processEvent
        	// follows those two methods.
        	return m_focused;
        }
		
		/**
		 * Assigns the focus to this component.
		 */
		public void assignFocus()
		{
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
			// restored before focus management is released.
			if(hasFocusManagement())
			{						
				restoreValue();
				releaseFocusManagement();				
			}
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
