package com.garravan.kemro.kvs.teach.basic.framework.widgets.item;

import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbComboBox;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtSelectListItem;

import rentaria.datasource.list.ListDataSource;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * This item class shows a combo box with entries from a list model as item component.
 */
public class KvtbSelectListItem extends KvtSelectListItem
{
	/**
	 * Creates a select list item for the given domain data model.
	 *
	 * @param model	the list model to assign.
	 * @param value the initial value to set.
	 */	
	public KvtbSelectListItem(KvListModelInterface model, Object value)
	{
		super(model, value);
	}
	
	/**
	 * Creates the item component for this item class.
	 * 
	 * @return an instance of the item component with the given type. 
	 */
	protected KvtItemComponentInterface createItemComponent() 
	{
		// The item's accessors cast m_component to TbComboBox, so this must keep returning a
		// TbComboBox.
		return new TbComboBox(this);
	}
	
	
	/**
	 * Gets a value indicating whether this item is enabled.
	 *
	 * @return a value indicating whether this item is enabled.
	 */
	public boolean isEnabled()
	{
		return ((TbComboBox)m_component).m_enabled;
	}
	
	/**
     * Enables or disables the item.
     *
	 * @param enabled	if <code>TRUE</code> the item is enabled, if <code>FALSE</code> disabled. 
     */
	public void setEnabled(boolean enabled)
	{
		((TbComboBox)m_component).m_enabled = enabled;
	}
	
	/**
	 * A derivation of {@link KvtbComboBox} which implements more features e.g. focus handling.
	 */
	protected static class TbComboBox extends KvtbComboBox implements KvtItemComponentInterface
	{
		private final KvtbSelectListItem outerItem;
		
		/**
		 * Creates the item component.
		 * 
		 */
		protected TbComboBox(KvtbSelectListItem item) 
		{
			super();
			outerItem = item;
			isMySelection = false;	
			m_focused = false;
			m_enabled = true;		
			// The combo listens to its own action events, so a selection made by the user updates
			// m_val and fires a value change.
			this.addActionListener(this);
		}

		/**
		 * Does nothing; the item component needs no further initialization.
		 */
		public void initControl()
		{
		}

		/**
		 * Set a justification, is not supported by implementation !
		 */
        public void setJustification(int justification)
        {
			//nothing to do
        }

		/**
		 * Sets the list model behind the item component.
		 *
		 * @param src new data model to choose for this item
		 */
		public void setModel(KvListModelInterface src) 
		{
			super.setModel(src);
		}
		
		/**
		 * see KvtItem.KvtItemComponentInterface#getModelValue()
		 */
		public Object getModelValue() 
		{
			// Returns the cached m_val, not a value read back from the combo.
			return m_val;
		}

		/**
		 * @see KvtItemComponentInterface#setItemValue(java.lang.Object)
		 */
		public void setItemValue(Object value)
		{
			// Application updates go through setSelectedItem, which suppresses the change
			// notification from actionPerformed.
			setSelectedItem(value);
		}
	
		/**
		 * Sets bound for the component.
		 *
		 * @param r the bound to set.
		 */
		public void setBounds(Rectangle r)
		{
			super.setBounds(r.x, r.y, r.width, r.height);

			outerItem.setBounds(r.x, r.y, r.width, r.height);
		}
		
		/**
		 * Set selected item by value.
		 *
		 * @param val the item to set as selected.
		 */
		public void setSelectedItem(Object val)
		{
			// The flag covers the super.setSelectedItem call below, so the action event it raises
			// is ignored by actionPerformed.
			isMySelection = true;
			//check if the value is null or already the current value
			if(val == null)
			{
				m_val = null;
				setSelectedIndex(-1);
			}
			else if(!val.equals(m_val))
			{
				m_val = val;
				setValue(m_val);
				super.setSelectedItem(m_val);
			}			
			isMySelection = false;
		}
		
		/**
		 * Is the selected combo box entry from the user or from the application.
		 *
		 * @param e The {@link ActionEvent}.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if (!isMySelection)
			{	
				int index = getSelectedIndex();
				// A negative index (nothing selected) or a missing model yields null.
				if(index >= 0 && this.getModel() != null)
				{					
					// The model must be a ListDataSource. The selected index is mapped to its data
					// entry.
					m_val = ((ListDataSource)getModel()).getData(index);				
				}
				else
				{
					m_val = null;
				}
				// Fires for every user selection, including a null value.
				outerItem.fireValueChanged(m_val);
			}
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
	 * Marks a component as selected.<br>
	 * The selected state is indicated by marking the frame of the component.
	 * 
	 * @param selected Flag to set if the component should be marked selected or not.
	 */
	public void setComponentSelected(boolean selected) 
	{
		setSelected(selected);
	}

		// custom methods ////////////////////////////////////////////////////////////////////
			

		/**
		 * True while the selection is set by the application.
		 *
		 * @see #setSelectedItem
		 */
		protected boolean isMySelection;
		
		/**
		 * The value of the selected item
		 * @see #setSelected
		 * @see #setSelectedItem
		 */
		protected Object m_val;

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
		 * @return true if the editor part is focused. This means that the user has
		 * moved or clicked into the control.
		 */
		public boolean hasFocus()
        {
        	return m_focused;
		}
		
		/**
		 * Assigns the focus to this component.
		 */
		public void assignFocus()
		{
			// Unlike the date and number fields, no key input validator is created here.
			if(isVisible() && isFocusingEnabled() && m_enabled && !hasFocus())
				m_focused = true;
		}
		
		/**
		 * Removes the focus from the items component.
		 */
		public void removeFocus()
		{
			m_focused = false;
			// Losing focus also clears the selected mark, even without focus management.
			this.setSelected(false);
			if(this.hasFocusManagement())
				this.releaseFocusManagement();
		}
		
		/**
		 * Assigns the focus management and marks the component as selected.
		 */
		public boolean assignFocusManagement()
	    {
	    	// Focus management and the selected mark are kept in step. The super result is ignored
	    	// and true is returned.
	    	super.assignFocusManagement();
	    	setSelected(true);
	    	return true;
	    }

		/**
		 * Releases the focus management and marks the component as not selected.
		 */
		public boolean releaseFocusManagement()
		{
		   super.releaseFocusManagement();
		   setSelected(false);
		   return true;
		}
	    	    
		/**
         * Shows the combolist of a combobox.
         */
        public void showPopup()
        {
            super.showPopup();
        }

		/**
		 * Handles key events while focused. ENTER on a not selected component selects it
		 * and assigns the focus management.
		 */
		protected void processKeyEvent(KeyEvent e)
		{
			// Keys are handled only while the combo is both focused and selected. Unfocused events
			// are dropped.
			if(hasFocus() && isSelected())
			{
				Object source = e.getSource();
				// The superclass sees this combo as the source. The original source is put back
				// afterwards, so the caller and repaint see it unchanged.
				e.setSource(this); //replace the source with itself
				super.processKeyEvent(e);
				e.setSource(source);  //restore the old source
				repaint(source);
			}
			else if(hasFocus() && !isSelected() && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyChar() == KeyEvent.VK_ENTER)
			{
				setSelected(true);
				repaint(e.getSource());
				assignFocusManagement();
			}
		}
	}
}
