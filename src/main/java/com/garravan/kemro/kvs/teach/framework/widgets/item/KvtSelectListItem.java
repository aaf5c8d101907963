/*
 * Drop-down selection item built on the nested TvComboBox, a KvtComboBox that also fills the
 * KvtItemComponentInterface role for this item. The item passes its model to the component and
 * reads the model back from it through casts of m_component. The box listens to its own actions
 * and turns user choices into owner.fireValueChanged with the chosen data object. Values set from
 * the item go through setSelectedItem under the isMySelection guard, so they are not reported
 * back. Keyboard input reaches the box only after Enter selects it while it has item focus.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.espresso.awt.item.KvSelectListItemInterface;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtComboBox;

import rentaria.datasource.list.ListDataSource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Dropdown list item.
 * 
 */
public class KvtSelectListItem extends KvtItem implements KvSelectListItemInterface {
    /**
     * The item is built with a null value and the read-only flag set. The model is installed
     * before defaultValue is applied.
     */
    public KvtSelectListItem(KvListModelInterface model, Object defaultValue) {
        super(null, true);
        setModel(model);
        setValue(defaultValue);
    }

    protected KvtItemComponentInterface createItemComponent() {
        return new TvComboBox(this);
    }

    /**
     * Valid only while createItemComponent returns a KvPopupComboListBox subclass.
     */
    public KvPopupComboListBox getSelectList(){
    	return (KvPopupComboListBox)m_component;
    }
    
    public void setModel(KvListModelInterface model) {
        ((KvPopupComboListBox)m_component).setModel(model);
    }

    public Object getModel() {
        return ((KvPopupComboListBox)m_component).getModel();
    }

    /**
     * Before each draw, the list box is given the screen position of the host component c.
     */
    public void drawItem(Graphics g, Component c, Rectangle bounds, boolean selected) {
        ((KvPopupComboListBox)m_component).setParentPos(KvToolkit.getScreenPos(c));
        super.drawItem(g, c, bounds, selected);
    }

    /**
     * The enabled flag lives on the component and gates assignFocus.
     */
    public boolean isEnabled() {
        return ((TvComboBox)m_component).m_enabled;
    }

    public void setEnabled(boolean enabled) {
        ((TvComboBox)m_component).m_enabled = enabled;
    }

    /**
     * Combo box that serves as the item's component. It keeps the selected data in m_val and keeps
     * focus and selection state apart from AWT.
     */
    protected static class TvComboBox extends KvtComboBox implements ActionListener, KvtItemComponentInterface {
    	private final KvtSelectListItem owner;

        /*
         * internal boolean to discern user inputs from inputs by this component.
         */
        protected boolean isMySelection;
        protected boolean m_focused;
        protected boolean m_enabled;
        /**
         * Holds the last chosen value, whether it was set through setSelectedItem or by the user
         * through actionPerformed. getModelValue returns it.
         */
        protected Object m_val;

        protected TvComboBox(KvtSelectListItem owner) {
        	this.owner = owner;
            isMySelection = false;
            m_focused = false;
            m_enabled = true; 
            setWatermark(null); // remove the default component watermarks
            // Registers itself so that selection changes raise actionPerformed.
            addActionListener(this);
        }

        /**
         * Keeps the component's bounds and the owner's bounds identical.
         */
        public void setBounds(Rectangle rect) {
            super.setBounds(rect.x, rect.y, rect.width, rect.height);
            owner.setBounds(rect.x, rect.y, rect.width, rect.height);
        }

        
        /**
         * isMySelection is raised for the whole call so that any action fired meanwhile is ignored
         * by actionPerformed. A null value clears both m_val and the index to -1. A value equal to
         * m_val changes nothing. Any other value is stored and then applied to both the field and
         * the list.
         */
        public void setSelectedItem(Object obj) {
        	isMySelection = true;
        	if(obj==null){
        		m_val = null;
        		setSelectedIndex(-1);
        	}else if(!obj.equals(m_val)){
        		m_val=obj;
        		setValue(obj);
        		super.setSelectedItem(obj);
        	}
        	isMySelection = false;
        }
        
		//fire value changed action to dispatch method setting value to application
		public void actionPerformed(ActionEvent e) {
			// Only user choices reach this branch. With no selection (index below 0) or no model,
			// the value becomes null.
			if(!isMySelection){
				if(getSelectedIndex()<0 || super.getModel()==null){
					m_val= null;
				}else{
					// The model must be a ListDataSource here. The stored value is the data object
					// at the selected index.
					m_val = ((ListDataSource)getModel()).getData(getSelectedIndex());
				}
				owner.fireValueChanged(m_val);
			}
		}
        
        public void repaint(Object src) {
            if (src instanceof Component) {
                ((Component)src).repaint();
            }
        }
        
        public void initControl() {
            // no-op
        }


        /**
         * Returns m_val rather than reading the list, so it matches what was last reported or set.
         */
        public Object getModelValue() {
        	return m_val;
        }

        public void setComponentSelected(boolean selected) {
            this.setSelected(selected);
        }
        
        //the given alignment is ignored
        public void setJustification(int alignment) {
            
        }
        
        /**
         * Gaining focus does not select the box; selection waits for Enter in processKeyEvent.
         */
        public void assignFocus() {
            if (isVisible() && this.isFocusingEnabled() && m_enabled && !this.hasFocus()) {
                m_focused = true;
            }
        }

        /**
         * Losing focus also deselects the box and hands back focus management if it is held.
         */
        public void removeFocus() {
            m_focused = false;
            this.setSelected(false);
            if(this.hasFocusManagement()){
            	this.releaseFocusManagement();
            }
        }

        public boolean hasFocus() {
            return m_focused;
        }
        

        /**
         * Values from the item go through setSelectedItem, so the isMySelection guard keeps them
         * from firing a change.
         */
        public void setItemValue(Object uiValue) {
            this.setSelectedItem(uiValue);
        }

        //if the component is selected (and has focus), key events are routed as direct input
        //to the key listener of the combobox. If the component is not selected and receives
        //an enter key it becomes selected itself
        protected void processKeyEvent(KeyEvent e) {
            // While the box is focused and selected, the key is passed on with this box as its
            // source, and the original source is restored before repainting. While it is focused
            // but not selected, only an Enter press matters. All other keys are dropped.
            if (hasFocus() && this.isSelected()) {
                Object src = e.getSource();
                e.setSource(this);
                // send key event directly to the control
                super.processKeyEvent(e);
                e.setSource(src);
                
                repaint(src);
            } else if (hasFocus() && !this.isSelected() && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyChar() == KeyEvent.VK_ENTER ) {
            	// Enter selects the box and takes focus management, so later keys are forwarded to
            	// the combo box.
            	this.setSelected(true);
            	this.repaint(e.getSource());
            	this.assignFocusManagement();
            }
        }

        /**
         * Always returns true, whatever the superclass returns. Deselecting here ends the direct
         * key routing.
         */
        public boolean releaseFocusManagement() {
        	super.releaseFocusManagement();
        	this.setSelected(false);
        	
        	return true;
        }
        
        public void showPopup() {
        	
        	super.showPopup();
        }
        
        /**
         * Always returns true. Selecting here starts the direct key routing in processKeyEvent.
         */
        public boolean assignFocusManagement() {
        	super.assignFocusManagement();
        	this.setSelected(true);
        	
        	return true;
        }
    }
}
