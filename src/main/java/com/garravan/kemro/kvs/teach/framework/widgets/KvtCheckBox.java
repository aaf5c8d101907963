package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kvs.teach.framework.model.KvtBoolVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtCheckBoxStd;

import rentaria.awt.guidef.BooleanDef;
import rentaria.awt.guidef.LabelDef;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

public class KvtCheckBox extends KvtCheckBoxStd implements KvtVisItemControl
{
    private KvtBoolVisItem m_visItem;
    /**
     * Shared by all instances. Maps a radio group key to a Vector of the boxes in that group. It
     * is only touched inside the synchronized static methods below.
     */
    private static Hashtable groupStorage;
    private String registeredAtGroup = null;

    /**
     * Resets every other box of the group. writeValueToVariable decides whether those boxes also
     * write FALSE to their own variables.
     */
    private static synchronized void radioButtonActivated(String group, KvtCheckBox box, boolean writeValueToVariable)
    {
        // tell all other elements they're deselected
        if (group != null && groupStorage != null)
        {
            Vector elems = (Vector)groupStorage.get(group);
            if (elems != null)
            {
                for (int i = 0; i < elems.size(); i++)
                {
                    KvtCheckBox b = (KvtCheckBox)elems.elementAt(i);
                    if (b != null && !b.equals(box))
                    {
                        b.resetRadioButtonState(writeValueToVariable);
                    }
                }
            }
        }
    }

    /**
     * A null group registers nothing, so the box stays a plain checkbox. A box already in the
     * group is not added twice.
     */
    private static synchronized void registerAtGroup(String group, KvtCheckBox box)
    {
        if (group != null)
        {
            if (groupStorage == null)
            {
                groupStorage = new Hashtable(27);
            }

            Vector elems = (Vector)groupStorage.get(group);
            if (elems == null)
            {
                elems = new Vector(5);
                groupStorage.put(group, elems);
            }

            if (!elems.contains(box))
            {
                box.registeredAtGroup = group;
                elems.addElement(box);
            }
        }
    }

    private static synchronized void unregisterAtGroup(String group, KvtCheckBox box)
    {
        if (group != null && groupStorage != null)
        {
            Vector elems = (Vector)groupStorage.get(group);
            if (elems != null)
            {
                elems.removeElement(box);
                // The group entry is removed once it is empty, so the table holds no empty
                // Vectors.
                if (elems.size() == 0)
                {
                    groupStorage.remove(group);
                }
            }
        }
    }

    /**
     * this method checks if the widget is used as a radiobutton
     */ 
    private boolean isRadioButton()
    {
        return registeredAtGroup != null;
    }

    /**
     * Answers true if the widget is not rendered as a checkbox.
     */
    public boolean inBooleanGroup()
    {
        return !isRenderAsCheckbox();
    }

    /**
     * After processing setVisItem the widget is initialized and visible.
     */
    public void setVisItem(KvtVisItem visItem)
    {
        unregisterAtGroup(registeredAtGroup, this);
        registeredAtGroup = null;
        if (visItem instanceof KvtBoolVisItem)
        {
            m_visItem = (KvtBoolVisItem)visItem;
            String group = m_visItem.getRadioGroupKey();
            // Registration must happen before setChecked below. setChecked uses registeredAtGroup
            // to deselect the other boxes of the group.
            setRenderAsCheckbox(group==null);  // if no radio button connector is set, the checkboxrenderer is used
            registerAtGroup(group, this);
            showBooleanDialog(m_visItem.openDialog());
            setPreferredSize(m_visItem.getPreferredWidth(),m_visItem.getPreferredHeight());
            setEnabled(m_visItem.isEnabled());
            setVisible(m_visItem.isVisible());
            setChecked((Boolean)m_visItem.getData());
            setJustification(m_visItem.getAlignment());
        }
        else
        {
            m_visItem = null;
            setEnabled(false);   // no visitem -> no edit
        }
    }

    /**
     * Only if enable is set and a visItem exists, the background color of the visItem is set.
     */
    public void setEnabled(boolean enable)
    {
        // The vis item's background colour is applied only when the box is enabled. It is not
        // undone when the box is disabled.
        super.setEnabled(enable);
        
        if (enable && (m_visItem != null))
        {
            Color c = m_visItem.getBackgroundColor();
            if (c != null)
            {
                setBackground(c);
            }
        }
    }

    /**
     * Answer the visitem of the widget
     */
    public KvtVisItem getVisItem()
    {
        return m_visItem;
    }

    /**
     * Is called from visualisation framework if the model has changed.
     */
    public void visItemChanged(KvtChangedEvent ev)
    {        
        if (m_visItem != null)
        {
            switch (ev.getEventType())
            {
                case 0:
                    setVisItem(m_visItem);
                    break;
                case 1:
                    setChecked((Boolean)m_visItem.getData());
                    break;
                case 4:
                    setEnabled(m_visItem.isEnabled());
                    setVisible(m_visItem.isVisible());
                    break;
                default:
            }
            repaint();
        }
    }
    
    /**
     * Makes the widget visible/invisible. After setting the value, all widgets up to the display
    * holder are revalidated if the visible state changed.
     */
    public void setVisible(boolean visible)
    {
        // Layout is redone only on a real change of visibility.
        if ((isVisible() && !visible) || (!isVisible() && visible))
        {
            super.setVisible(visible);
            Component c = this;
            // Climbs to the top-level container, so validate lays out the whole tree again.
            while (c.getParent() != null)
            {
                c = c.getParent();
            }
            invalidate();
            c.validate();
        }
    }

    /**
     * Sets the state of the check
     */
    public void setChecked(Boolean check)
    {
        if (check != null)        
        {
            // The value comes from the model, so the other boxes are unchecked without writing to
            // their variables.
            if (check.booleanValue()) // if check state is true, deactivate all others
            {
                radioButtonActivated(registeredAtGroup, this, false);
            }
            // call super
            super.setState(check.booleanValue());
        }
        else
        {
            // A null value shows as unchecked.
            super.setState(false);
        }
    }

    /**
     *  Sets the model value
     */
    public boolean setModelValue(Object state)
    {
        // A radio button reacts only to the change from unchecked to checked. Setting false, or
        // setting true while already checked, does nothing. The value must be a non-null Boolean.
        if (isRadioButton())
        {            
            if (!getState() && ((Boolean)state).booleanValue())
            {
                super.setModelValue(Boolean.TRUE);
                m_visItem.setData(Boolean.TRUE);
                radioButtonActivated(registeredAtGroup, this, true);
            }            
        }
        else
        {
            super.setModelValue(state);
            if (m_visItem != null)
            {
                m_visItem.setData(state);
            }
        }
        // Always reports success, even when nothing changed.
        return true;
    }

    /**
     *  Sets the model value
     */
   protected boolean setForceModelValue(Object state)
     {
         // Unlike setModelValue, this writes the value even when the state does not change. The
         // other boxes of the group are still reset.
         if (isRadioButton())
         {            
             super.setModelValue(state);
             m_visItem.setData(state);
             radioButtonActivated(registeredAtGroup, this, true);
         }
         else
         {
             super.setModelValue(state);
             if (m_visItem != null)
             {
                 m_visItem.setData(state);
             }
         }
         return true;
     }


    /**
     * Deselects the radio button, optionally writing the value to the variable
     */
    protected void resetRadioButtonState(boolean writeValueToVariable)
    {
        // Only a checked box is reset, so unchecked boxes write nothing.
        if (getState())
        {
            super.setModelValue(Boolean.FALSE); 
            if (m_visItem != null && writeValueToVariable)
            {
                m_visItem.setData(Boolean.FALSE);
            }
        }
    }
    
    public void free()
    {
        // Removes this box from its radio group. If it was never registered, nothing happens.
        unregisterAtGroup(registeredAtGroup, this);
    }
}
