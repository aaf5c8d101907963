package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvBooleanKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.InputPanelTitle;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import com.garravan.kemro.plc.variable.KBoolean;

/**
 * Kemro-Widget that represents a classical checkBox, optionally bound to
 * a BOOL-Variable.
 * <P>
 * <DL>
 * <DT>No variable</DT>
 *       <DD>If no variable is set, the chosen value is set as the state of
 *       the checkbox directly.</DD>
 * <DT>Valid variable type</DT>
 *      <DD>If a BOOL-Variable is set, the state is automatically
 *        updated depending on the variable-value and a chosen value is
 *        written to the variable.</DD>
 * </DL>
 * A mouse press on an enabled checkbox requests the focus and shows the
 * boolean keyboard.
 * <P>
 * All Widget-configuration is done by its properties in Kemrob.
 * <P>
 * Designed for use with Kemrob.
 *
 * <TABLE COLS="1" WIDTH="800" BORDER="0" CELLPADDING="0" CELLSPACING="0">
<TR>
<TD VALIGN="TOP"><FONT SIZE="-1">&nbsp;&nbsp;&nbsp;&nbsp;Event&nbsp;</FONT></TD>
<TD VALIGN="TOP" BGCOLOR="grey80"><FONT SIZE="-1">&nbsp;&nbsp;&nbsp;</FONT></TD>
<TD></TD></TR>
<TR>
<TD VALIGN="TOP" WIDTH="15%"></TD>
<TD VALIGN="TOP" WIDTH="10%"></TD>
<TD></TD></TR>
</TABLE>
 */
public class KvsCheckBox extends KvAbstractCheckBox {

  /**
   * Log4j category used by this class.
   */
  protected final static Category CAT = Category.getInstance(KvsCheckBox.class.getName());


  // ////////////////////////////////////////////////////////////////
  // dyn. ressources
  // ////////////////////////////////////////////////////////////////

  /**
   * Helper that binds the variable and serves the boolean keyboard.
   */
  protected Delegator delegator;

  // ////////////////////////////////////////////////////////////////
  // Constructor
  // ////////////////////////////////////////////////////////////////

  /**
   * Create and initialize the delegator.
   */
  public KvsCheckBox() {
    super();
    // The delegator exists only after super() returns; anything the superclass constructor reaches
    // that uses delegator would find null.
    delegator = new Delegator();
  }
  // ////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  // ////////////////////////////////////////////////////////////////

  /**
   * Gets the variable out of service.
   * Attach to widget if found.
   * @param name model path of the variable
   */
  public void setVariable(String name) {
    try {
      // The delegator is changed only if the lookup succeeded; on failure the previous variable
      // stays bound.
      delegator.setVariable(HmiVariableService.getService().getVariable(name));
    }
    catch (NetworkException ne) {
      CAT.debug(null, ne);
      // The message is shown under the name of the nearest KvsMask ancestor. A widget with a
      // parent but no KvsMask above it shows nothing. A widget without a parent gets the full
      // exception dialog.
      Component parent = getParent();
      if (parent != null) {
        while (parent != null && (parent instanceof KvsMask == false))
          parent = parent.getParent();
        if (parent != null) {
          KvMessageDialog.showInfoMessage (
             parent.getName() + ": " + ne.getLocalizedMessage(),
             parent.getName(),
             false,
             null);
            }
      }
      else {
        KvMessageDialog.showException(ne, false, null);
      }
    }
    catch (Exception e) {
      // Any other failure always gets the exception dialog, wherever the widget sits.
      CAT.debug(null, e);
      KvMessageDialog.showException(e, false, null);
    }
  }

  /**
   * Get name of the variable attached to this widget.
   * If non available, return null.
   * @return model path of the attached variable or null
   */
  public String getVariable() {
   return ((delegator.getVariable() != null) ? delegator.getVariable().getName() : null);
  }

  /**
   * Sets the variable to this widget.
   * @param varg  variable to bind to the widget
   */
  public void setVariable(KVariable varg) {
    delegator.setVariable(varg);
  }

  /**
   * gets the attached variable.
   * @return the variable as KVariable.
   */
  public KVariable getKVariable() {
    return (delegator.getVariable());
  }

  /**
   * {@inheritDoc}
   */
  protected void processEvent(final AWTEvent e) {
    // Disabled widgets and non-mouse events take the normal path. While enabled, no mouse event
    // reaches super.processEvent; presses open the boolean keyboard and all other mouse events are
    // dropped.
    if (!isEnabled() || !(e instanceof MouseEvent)) {
      super.processEvent(e);
    }
    else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      // A widget that does not implement KvFocusManagedItemInterface asks the global FocusManager
      // for focus. That manager must be a KvFocusManagerInterface, or the cast throws
      // ClassCastException.
      if (!(this instanceof KvFocusManagedItemInterface)) {
        KvFocusManagerInterface focusManager =(KvFocusManagerInterface)FocusManager.getManager();
        focusManager.requestFocusOnComponent(this);
      }
      // The keyboard is opened later rather than inside the event handling of the press.
      Utilities.invokeLater(new Runnable() {
          public void run() {
            delegator.showKeyboard();
          }
        });
    }
  }

  /**
   * Sends the event to this component.
   * @param evt event to send
   * @param bounds component's bounds
   */
  public void sendEvent(AWTEvent evt, Rectangle bounds) {
    // The bounds are stored before the event is processed, so a keyboard opened by it uses them;
    // null falls back to bounds computed in getComponentBounds.
    delegator.setItemBounds(bounds);
    processEvent(evt);   // send event to component
  }

  /**
   * Add a VirtualKeyboardListener to the KvsCheckBox.
   */
  public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
    // Listeners are stored under the KvVirtualKeyboardListener class key; add and remove must use
    // the same key.
    delegator.getEventListenerList().add(KvVirtualKeyboardListener.class, l);
  }

  /**
   * Remove a VirtualKeyboardListener from the KvsCheckBox.
   */
  public void removeVirtualKeyboardListener(KvVirtualKeyboardListener l) {
    delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, l);
  }

  /**
   * Sets the validator.
   * In order to control the input at runtime.
   * @param validator validator for input at runtime.
   */
  public void setValidator(InputValidationHook validator) {
    delegator.setValidator(validator);
  }



  // ////////////////////////////////////////////////////////////////
  // INNER CLASS DEFINITIONS
  // ////////////////////////////////////////////////////////////////

  /**
   * Helper class that binds the variable to this widget and serves
   * as model of the boolean keyboard.
   */
  private class Delegator extends KvAbstractDelegator
     implements KvBooleanKeyboardModelInterface, ValueChangedListener {

       /**
        * The attached variable.
        */
       private KVariable variable = null;

       /**
        * Rectangle of the bounds of the component
        */
       private Rectangle itemBounds;

      /** Title of the bounds input panel. */
      private String title = null;

      /**
        * Insert a variable at runtime.
        * @param var a variablebject of a type KVariable
        */
      public void setVariable(KVariable var) {
        try {
          // The call is given both the new variable and the still-current field, so the field must
          // not be overwritten before it. A null var passes null as the new variable.
          HmiVariableService.registerVariable(var,
                                              variable,
                                              this,
                                              KBoolean.class);
          // This is reached only if registration did not throw; otherwise the old variable stays
          // and the error is shown.
          variable = var;
          if (variable != null) {
            // take over the help id of the variable
            KvsCheckBox.this.setHelpID(variable.getHelpId());
            // This is called before visController is dereferenced; its return value is not used.
            KvsCheckBox.this.getVisiController();
            KvsCheckBox.this.visController.init(variable);
            title=null;
            // shows the current value at once, without waiting for a change
            valueChanged(new ValueChangedEvent(variable, 3));
          }
        }
        catch (Exception e) {
          CAT.debug(null, e);
          KvMessageDialog.showException(e,true,null);
        }
      }

      /**
       * gets the variable of the widget.
       * @return the variable of the widget.
       */
      public KVariable getVariable() {
        return (variable);
      }

      /**
       * Show keyboard.
       */
      public void showKeyboard() {
        // Without a validator the keyboard always opens. A validator can veto it; deselectWidget
        // is then called, and it does nothing here.
        if (m_validator == null) {
          KvKeyboardManager.showBooleanKeyboard(this);
        } else {
          if (m_validator.isShowKeyboard()) {
            KvKeyboardManager.showBooleanKeyboard(this);
          } else {
             deselectWidget();
          }
        }
      }

      /**
       * Is called to set the new value.
       * It is written by the validator or to the variable; without a
       * variable the state of the checkbox is set directly.
       * @param value  value to definate the state
       * @return true if the value was taken over, false on error
       */
      public boolean setModelValue(Object value) {

        // The value must be a Boolean. Another type throws ClassCastException and null throws
        // NullPointerException, both before the validator runs.
        boolean val = ((Boolean)value).booleanValue();

        // If the validator takes the value, nothing is written to the variable here. If it
        // declines, the variable or checkbox path below runs. If it throws, the result is false
        // with no message.
        if (m_validator != null) {
          try {
            if (m_validator.isValueWritten(value)) {
              KvsInputLogService.writeLog(variable);
              fireValueChangedOnClose(value);
              return true;
            }
          } catch (Exception ex) {
            CAT.debug(null, ex);
            return false;
          }
        }
        if (variable != null) {
          try {
            WriteableObject wo = new WriteableObject(variable, value){
              public String toString(){
                // The returned text names this class as the invoker of setModelValue.
                return (new StringBuffer(this.getClass().getName())).append(
                  "  invoker: ").append(getClass().getName()).append(
                  ".setModelValue(...)  ").toString();
              }
            };
            // The checkbox state is not changed on this path; with a bound variable it is set only
            // in valueChanged.
            HmiVariableService.getService().writeValidValue(wo);
            KvsInputLogService.writeLog(variable);
            fireValueChangedOnClose(value);
            return(true);
          }
          catch (Exception ex) {
            CAT.debug(ex.getMessage(), ex);
            KvMessageDialog.showInfoMessage (
               variable.getShortName() + ": " + ex.getMessage(),
               variable.getShortName(),
               true,
               null);
            return(false);
          }
        }
        else {
          // Without a variable the checkbox itself is the model: set the state, notify item
          // listeners, then repaint.
          KvsCheckBox.this.setState(val);
          KvsCheckBox.this.fireItemEvent(val);
          KvsCheckBox.this.repaint();
          return(true);
        }
      }

      /**
       * gets the value of the variable, or the state of the checkbox if
       * there is no variable or it cannot be read as boolean.
       * @return   the value as Boolean.
       */
      public Object getModelValue() {
        if (variable != null) {
          try {
            boolean booleanValue = variable.getBooleanValue();
            return new Boolean(booleanValue);
          }
          catch (VartypeException e) {
            // A variable that cannot be read as boolean falls back to the checkbox state below.
            CAT.debug(null, e);
          }
        }
      return new Boolean(KvsCheckBox.this.getState());
      }

      /**
       * Called when value of the model is changed.
       * @param event valueChangedEvent containing the model variable
       */
    public void valueChanged(ValueChangedEvent event) {
      // This local shadows the field; the event source is used, not necessarily the bound
      // variable.
      KVariable variable = (KVariable) event.getSource();

      try {
        // The state is set before firing, so item listeners read the new value. A non-boolean
        // value leaves the state unchanged.
        KvsCheckBox.this.setState(variable.getBooleanValue());
        KvsCheckBox.this.repaint();
        KvsCheckBox.this.fireItemEvent(KvsCheckBox.this.getState());
      }
      catch (VartypeException e) {
        CAT.debug(null, e);
      }
    }

   /**
    * returns {@link com.garravan.kemro.kvs.widgets.KvsCheckBox#getState() getState()}.
    * @return Boolean, whether the object is selected
    */
   public boolean isSelected() { return(KvsCheckBox.this.getState()); }

   /**
    * gets the title of the model.
    * @return the title of the model, as type of String.
    */
   public String getTitle() {
     if (variable != null) {
       // The title is rebuilt on each call while a variable is bound; otherwise the last stored
       // title, possibly null, is returned.
       title = InputPanelTitle.createInputPanelTitle(variable);
     }
     return( title );
   }

   /**
    * gets the Help-ID of the model.
    * @return the Help-ID of the model, as type of String.
    */
   public String getHelpID() { return(KvsCheckBox.this.getHelpID()); }

   /**
    * gets the variable info of the model.
    * @return the variable info of the model, as type of String.
    */
   public String getVarInfo() {
     String strInfo = null;
     if (variable != null) {
       strInfo = InputPanelTitle.createHelpString(variable);
     }
     return( strInfo );
   }

   /**
    * Returns the window bounds where the keyboard is to be located.
    * @return the component bounds for activation
    */
   public java.awt.Rectangle getComponentBounds() {
     // Without stored bounds, an unmanaged widget yields a square of its height at its screen
     // location: at (100, 40) with height 20 this gives Rectangle(100, 40, 20, 20). Managed items
     // use getBounds instead. getLocationOnScreen throws IllegalComponentStateException if the
     // widget is not showing.
     if (itemBounds == null) {
       Rectangle bounds;
       if (KvsCheckBox.this instanceof KvFocusManagedItemInterface) {
         bounds = KvsCheckBox.this.getBounds();
       } else {
         Point p = KvsCheckBox.this.getLocationOnScreen();
         int height = KvsCheckBox.this.getSize().height;
         Dimension size = new Dimension(height, height);
         bounds = new Rectangle(p, size);
       }
       return bounds;
     } else {
       return itemBounds;
     }
   }

   /**
    * Returns whether the keyboard is to be displayed in the center of the screen.
    * @return always false
    */
   public boolean showKeyboardCentered() { return false; }

   /**
    * Does nothing.
    */
   public void deselectWidget() {}

   void setItemBounds(Rectangle bounds) {
    // This is set only through sendEvent; null restores the computed bounds.
    this.itemBounds = bounds;
   }
  } // class Delegator
}
