package rentaria.awt.guidef;

import rentaria.awt.EBooleanControl;
import rentaria.awt.EBooleanGroup;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

/**
 * Definition part of a class that provides a label that can be on or off.
 * The label is either selected or not, depending on settings if attached 
 * to a BooleanGroup.
 *
 * It can either exist in isolation or be part of a BooleanGroup.
 * An item event is fired when its state is changed by the user.
 */
public abstract class BooleanDef extends MousableLabelDef
             implements EBooleanControl, ItemSelectable {

  /**
   * Selection state, and the flags that record it for the renderer.
   */
  boolean m_state;
  ItemListener m_itemListener;
  /**
   * Linking back to the parent group object
   */
  EBooleanGroup m_group;

  /**
   * Default initializations.
   */
  protected BooleanDef() {
    super();
    enableEvents(AWTEvent.KEY_EVENT_MASK);
    m_state = false;
    m_itemListener = null;
    m_group = null;
  }

  //--------------------------------------------------------------------
  // Package scope features from the BooleanGroup management viewpoint

  /**
   * Is it selected? Used in rendering the item
   * and by the controling group.
   */
  public boolean getState() {
    return m_state;
  }

  /**
   * Set the on/off state of it. Used by the group
   * info object in controling the BooleanGroup.
   * The caller could be the method fireEvent.
   **/
  public void setState(boolean on) {
    // In a group, turning on makes this the group's selected button; turning off is refused for
    // the group's selected button, so a group always keeps its selection.
    if(m_group != null) {
      if(on)	// We are turning it on
	m_group.setSelectedBooleanButton(this);
      else
	if(m_group.getSelectedBooleanButton() == this) {
	  // Not allowed to turn off the selected one of the group
	  on = true;
	}
    }
    m_state = on;
  }


  //--------------------------------------------------------------------
  // Public visible features from the BooleanGroup viewpoint

  /**
   * Do I have an EBooleanGroup?
   */
  public boolean inBooleanGroup(){
    if(m_group == null) return false;
    return true;
  }

  /**
   * Return the BooleanGroup I am in.
   */
  public EBooleanGroup getBooleanGroup() {
    return m_group;
  }

  /**
   * Take this new group.
   */
  public void setBooleanGroup(EBooleanGroup group) {
    // Releases the old group's selection before leaving, then claims the selection of the new
    // group if this item is on.
    if(m_group != null && getState())
      m_group.setSelectedBooleanButton(null);
    m_group = group;
    if(m_group != null && getState())
      m_group.setSelectedBooleanButton(this);
  }


  //--------------------------------------------------------------------
  // Public visible features, but not from the Group viewpoint.

  /**
   * Get the selected objects. Returns just itself if active, else nothing.
   * This seems to break the group contract unless I am in isolation
   */
  public Object[] getSelectedObjects() {
    // Returns at most one element, this item, or null when it is off, never an empty array.
    if(getState()) {
      Object[] objList = new Object[1];
      objList[0] = this;
      return objList;
    }
    return null;	// Must be blank
  }


  /**
   * After an achord or click, this fires the item event, inverting
   * selection state of the Item if not in a group.
   */
  protected void fireEvent() {
    boolean newstate= m_state;
    if(m_group != null &&
       m_state == true &&
       m_group.getSelectedBooleanButton() == this) {
      newstate= false;
    }

    setState(!newstate);

    // A DESELECTED event is sent when, in a group, setState left the state equal to newstate.
    if (m_group !=null && m_state==newstate) {
      fireItemEvent(false);
    }
    else {
      fireItemEvent(m_state);
    }
  }

  /**
   * Whenever a choice happens, this fires the item event
   * with the given selection state.
   */
  protected void fireItemEvent(boolean sendit) {
    // No event object is built when there are no listeners.
    if(m_itemListener != null) {
      ItemEvent itmEvent = new
	ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
		  this, (sendit ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      m_itemListener.itemStateChanged(itmEvent);
    }
  }

  // Listener and ActionListener extras

  /** 
   * Add a listener for item selection
   */
  public void addItemListener(ItemListener l) {
    m_itemListener = AWTEventMulticaster.add(m_itemListener, l);
  }

  /** 
   * Remove this listener. Do not call if addItemListener fails.
   */
  public void removeItemListener(ItemListener l) {
    m_itemListener = AWTEventMulticaster.remove(m_itemListener, l);
  }

  //----------------------------------------------------------------
  // EComponent implementation 
  //

  /**
   * Process these key events
   */
  protected void processEvent(AWTEvent event) {
    // The superclass handles the event first; only a KEY_PRESSED with input mapping 1 fires here.
    super.processEvent(event);
    if(event.getID() == KeyEvent.KEY_PRESSED) {
      KeyEvent evt= (KeyEvent) event;
      int mapping= KEConfig.getInputMap().getKeyMapping(evt, InputMap.MASK_COMPONENT);
      if (mapping==InputMap.M_COMP_TOGGLE_BOOLEAN) {
	// Fire the event on press of the key
	fireEvent();
	repaint();
      }
    } 
    else if (event.getID()>AWTEvent.RESERVED_ID_MAX) {
      if(event instanceof ItemEvent && m_itemListener != null) {
	m_itemListener.itemStateChanged((ItemEvent) event);
      }
    }
  }

  //----------------------------------------------------------------
  // EComponent implementation 
  //

  /**
   * Supply to the renderer the type of this component and required state
   */
  protected long getRenderFlags() {
    long flags = super.getRenderFlags();
    if(m_state) {
      // Bit 4 marks the selected state; 0x10000000 marks that there is neither an image nor a
      // label to draw.
      flags |= 4L;
    }
    if(getImageBundle() == null && 
        (getLabel() == null || getLabel().length() == 0)) {
      // Nothing to display
      flags |= Renderer.EMPTY_ITEM;
    }
    return flags;
  }
}
