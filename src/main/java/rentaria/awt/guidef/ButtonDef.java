package rentaria.awt.guidef;

import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

  /**
   * Implementation part of a class that provides a button.
   * It differs little from a BooleanItem as it does not post an item
   * event, and does not have a selection state.
   * See BooleanItem for more descriptive comments.
   * This class still does not know how to draw itself, only
   * how to process events and manage images and labels.
   */

 public abstract class ButtonDef extends MousableLabelDef {
 
    String m_actionCmd;
    ActionListener m_actionListener;

   /**
     * Default to no image and no label.
     */
    protected ButtonDef() {
      super();
    }

   //---------------------------------------------------------------
   // ActionEvent implementation

    /**
     * Set the action command string.
     * If it is not defined, the label is used.
     */
    public void setActionCommand(String s) {
      m_actionCmd = s;
    }
     
    /**
     * Get the action command string, or the label if none is set.
     */
    public String getActionCommand() {
      // A null command falls back to the label, which may itself be null.
      if(m_actionCmd == null) {
	return getLabel();
      } else {
	return m_actionCmd;
      }
    }

    /**
     * After an achord or click, this fires the action event.
     */
    protected void fireEvent() {
      fireActionEvent();
    }

    /**
     * Actue the related ActionEvent to this Item.
     */
    protected void fireActionEvent() {
      if(m_actionListener != null) {
	ActionEvent actEvent = new 
	  ActionEvent(this, ActionEvent.ACTION_PERFORMED,
		      getActionCommand());
	m_actionListener.actionPerformed(actEvent);
      }
    }
    
    /** 
     * Accept this as a listener for action selection
     */
    public void addActionListener(ActionListener l) {
      m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
    }

    /** 
     * Remove this listener. Do not call if addActionListener fails.
     */
    public void removeActionListener(ActionListener l) {
      m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
    }

   //--------------------------------------------------------------------
   // Component overrides

    /**
     * Process these key events
     */
    protected void processKeyEvent(KeyEvent evt) {	
      // Only a KEY_PRESSED with input mapping 2 fires, and the action event is sent before the
      // superclass handles the key.
      if(evt.getID() == KeyEvent.KEY_PRESSED) {
	int mapping= KEConfig.getInputMap().getKeyMapping(evt, InputMap.MASK_COMPONENT);
	if (mapping==InputMap.M_COMP_BUTTON_PRESS) {
	  fireActionEvent();
	}
      }
      super.processKeyEvent(evt);
    }
 }
