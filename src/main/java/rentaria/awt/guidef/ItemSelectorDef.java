/*
 * Abstract base for container controls that let the user pick one item or several. It keeps two
 * listener chains built with AWTEventMulticaster, one for item events and one for action events.
 * Subclasses call fireItemEvent and fireActionEvent, which call the chains directly on the current
 * thread. processEvent also forwards queued events whose IDs lie above the range AWT reserves.
 * Subclasses supply the selection state, the multiple-select switch and the selected objects.
 */
package rentaria.awt.guidef;

import com.sun.awt.ActionInputPreferred;
import com.sun.awt.KeyboardInputPreferred;

import rentaria.awt.EContainer;
import rentaria.datasource.selection.SelectionState;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 *  Abstract class defining formal API for an
 *  ItemSelectableControl
 */

/*===========================================================================
|   Description:  Complex EContainer class from which complex GUI
|                 elements for selecting a single item, or multiple
|                 items, may be derived.
+==========================================================================*/

public abstract class ItemSelectorDef
    extends      EContainer
    implements   ItemSelectable,
                 ActionInputPreferred,
                 KeyboardInputPreferred {
/*---------------------------------------------------------------------------
 |    Instance Variables.
 +--------------------------------------------------------------------------*/
    ItemListener   m_itemListener = null;  // Helper for ItemSelectable.
    /**
     * Null until the first addActionListener; both listener fields are null whenever nobody is
     * registered, and every dispatch path checks for that.
     */
    ActionListener m_actListener;          // ActionEvent notification.
/*---------------------------------------------------------------------------*/
    protected ItemSelectorDef() {

       // Runs before any subclass constructor body, so focusing is on from the start for every
       // derived selector.
       setFocusingEnabled(true);
    }
/*---------------------------------------------------------------------------
 |    Fire GUI selection event.
 +--------------------------------------------------------------------------*/
    protected void fireItemEvent(Object Object, boolean selected) {

       // With no listeners registered, no event object is even built.
       if (m_itemListener != null) {

           // The event goes straight to the listeners rather than through the event queue, so
           // processEvent never sees it; for example fireItemEvent(row, false) delivers a
           // DESELECTED change for row.
           ItemEvent itemEvent = new ItemEvent(this,
                                               ItemEvent.ITEM_STATE_CHANGED,
                                               Object,
                                               selected ? ItemEvent.SELECTED
                                                        : ItemEvent.DESELECTED);

           m_itemListener.itemStateChanged(itemEvent);
       }
    }
/*---------------------------------------------------------------------------
 |    Fire GUI action event; the command defaults to the class name.
 +--------------------------------------------------------------------------*/
    protected void fireActionEvent(String target) {

       // Same pattern as fireItemEvent: nothing is built when no action listener is registered.
       if (m_actListener != null) {

           // A null target makes the command the runtime class name, so a concrete subclass
           // reports its own fully qualified name; the event ID passed is 0.
           ActionEvent actEvent = new ActionEvent(this,
                                                  0,
                                                  (target==null)
                                                  ? getClass().getName()
                                                  : target);

           m_actListener.actionPerformed(actEvent);
       }
    }
/*---------------------------------------------------------------------------
 |    Override Component's processEvent to receive events.
 +--------------------------------------------------------------------------*/
    protected void processEvent(AWTEvent evt) {

       // Only IDs beyond the range AWT reserves for its own types are forwarded, so an ItemEvent
       // or ActionEvent carrying a standard AWT ID goes only to the superclass.
       if (evt.getID() > AWTEvent.RESERVED_ID_MAX) {

           if (evt instanceof ItemEvent && m_itemListener != null) {

               m_itemListener.itemStateChanged((ItemEvent)evt);

           } else if (evt instanceof ActionEvent && m_actListener != null) {

               m_actListener.actionPerformed((ActionEvent)evt);
           }

       }

       // Called for every event, forwarded or not, so the container's own handling always runs.
       super.processEvent(evt);
    }
/*---------------------------------------------------------------------------
 |    Add/Remove ItemListener.
 +--------------------------------------------------------------------------*/
    public void addItemListener(ItemListener listener) {

       // AWTEventMulticaster.add returns the other argument when one is null, so a lone listener
       // is stored as itself and a null listener leaves the chain unchanged.
       m_itemListener = AWTEventMulticaster.add(m_itemListener, listener);
    }
    public void removeItemListener(ItemListener listener) {

       // Removing a listener that was never added leaves the chain as it was; removing the last
       // one sets the field back to null.
       m_itemListener = AWTEventMulticaster.remove(m_itemListener, listener);
    }
/*---------------------------------------------------------------------------
 |    Add/Remove ActionListener.
 +--------------------------------------------------------------------------*/
    public void addActionListener(ActionListener listener) {

       // Same chaining rules as the item listener.
       m_actListener = AWTEventMulticaster.add(m_actListener, listener);
    }
    public void removeActionListener(ActionListener listener) {

       // Same removal rules as the item listener.
       m_actListener = AWTEventMulticaster.remove(m_actListener, listener);
    }
/*---------------------------------------------------------------------------
 |    Selection access.
 +--------------------------------------------------------------------------*/
    public abstract SelectionState getSelectionState();
    public abstract boolean setMultipleSelect(boolean multiple);
    /**
     * Under the ItemSelectable contract this returns null when nothing is selected.
     */
    public abstract Object[] getSelectedObjects();
/*---------------------------------------------------------------------------*/
}
