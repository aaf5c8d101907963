package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.InputPanelTitle;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kv.widgets.std.KvAbstractTextField;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.Beans;
import com.garravan.kemro.plc.variable.KString;

/**
 * Text field bound to an HMI variable through the inner Delegator. The Delegator listens for value
 * changes, drives the keyboard panel and writes input back. Without a variable the field's own
 * text is the value.
 */
public class KvsTextField extends KvAbstractTextField {

  protected final static Category CAT = Category.getInstance(KvsTextField.class.getName());
  protected Delegator delegator;

  public KvsTextField() {
    if (Beans.isDesignTime()) {
      setText("no variable!");
    }
    // Until this line delegator is null, so overrides reached from the superclass constructor must
    // not use it.
    delegator = new Delegator();
  }

  public void setVariable(String name) {
    try {
      // A failed lookup is logged and shown in a dialog instead of being thrown, and the previous
      // variable stays bound.
      delegator.setVariable(HmiVariableService.getService().getVariable(name));
    } catch (Exception ex) {
      KvsTextField.CAT.debug(null, ex);
      KvMessageDialog.showException(ex, false, null);
    }
  }

  public void setVariable(KVariable var) {
    delegator.setVariable(var);
  }

  /**
   * Sets the preferredColumns property. 
   * First calls the super class method and
   * then updates the size of the component.
   * 
   * @param columns number of columns
   */
  
  public void setPreferredColumns(int columns) {
    // Width is the refChar width times columns, e.g. 10 px x 12 = 120 px. Without font metrics the
    // current preferred width is kept. Height always stays as it was.
    super.setPreferredColumns(columns);
    Dimension size = new Dimension();
    if (fm != null) {
      size.width = fm.charWidth(KvAbstractField.refChar) * columns;
    } else {
      size.width = getPreferredSize().width;
    }
    size.height = getPreferredSize().height;
    setPreferredSize(size);
  }

  /**
   * Returns the name of the variable
   *
   * @return the name of the variable
   */
  public String getVariable() {
    if (delegator.variable != null) {
      return delegator.variable.getName();
    } else {
      return null;
    }
  }

  /**
   * Returns the variable
   *
   * @return the variable
   */
  public KVariable getKVariable() {
    return delegator.getKVariable();
  }

  /**
   * set a new value to the variable
   *
   * @param val the new value to set
   */
  public void setValue(String val) {
    // With a variable, the value goes only to the variable, write errors are just logged, and the
    // field text is not touched here.
    if (delegator.variable != null) {
      try {
        delegator.variable.setValue(val);
      } catch (Exception e) {
        KvsTextField.CAT.debug(null, e);
      }
    } else {
      setText(val);
    }
  }

  /**
   * get the value of the variable
   *
   * @return the value of the variable
   */
  public String getStringValue() {
    if (delegator.variable != null) {
      return delegator.variable.getStringValue();
    } else {
      return getText();
    }
  }

  /**
   * Stores the given screen bounds in the <code>delegator</code>
   * and processes the event on this field.
   */
  public void sendEvent(final AWTEvent symbolEvent, final Rectangle screenBounds) {
    // Bounds are stored first so getComponentBounds already returns them while the event is
    // processed.
    delegator.setItemBounds(screenBounds);
    processEvent(symbolEvent);
  }

  /**
   * Adds a <code>KvVirtualKeyboardListener</code> to the <code>delegator</code>-Object
   * of this TextField.
   *
   * @see com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener
   */
  public void addVirtualKeyboardListener(KvVirtualKeyboardListener l) {
    // Add and remove use the same class as key, so a removal matches its addition.
    delegator.getEventListenerList().add(KvVirtualKeyboardListener.class, l);
  }

  /**
   * Removes a <code>KvVirtualKeyboardListener</code> from the <code>delegator</code>-Object
   * of this TextField.
   *
   * @see com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener
   */
  public void removeVirtualKeyboardListener(KvVirtualKeyboardListener l) {
    delegator.getEventListenerList().remove(KvVirtualKeyboardListener.class, l);
  }

  // text is ignored at design time
  public void setText(String newText) {
    // At design time text changes are dropped.
    if (!Beans.isDesignTime()) {
      super.setText(newText);
    }
  }

  public void setEditable(boolean editable) {
    if (!Beans.isDesignTime()) {
      super.setEditable(editable);
    }
  }

  public void setValidator(InputValidationHook validator) {
    delegator.setValidator(validator);
  }

  protected void showKeyboard() {
    delegator.showKeyboard();
  }

  protected void keyInputFinished() {
    String val = getText();
    // If the value cannot be written, the previous text is restored before the superclass finishes
    // input.
    if (!delegator.setModelValue(val)) {
      restoreValue();
    }
    super.keyInputFinished();
  }


  /**
   * Keyboard model and value listener for the enclosing field; it holds the bound variable and any
   * screen bounds set by sendEvent.
   */
  protected class Delegator extends KvAbstractDelegator implements ValueChangedListener, KvAlfanumKeyboardModelInterface {

    private KVariable variable = null;
    private Rectangle itemBounds;
    private String title = null;

    /**
     * add the listener to the new variable and remove it from the old
     * variable.
     * 
     * @param var the new variable
     * @see com.garravan.kemro.plc.event.ValueChangedListener
     */
    
    public void setVariable(KVariable var) {
      try {
        // Gets the new and the previous variable, so the listener moves from one to the other. If
        // this throws, variable keeps its old value.
        HmiVariableService.registerVariable(var, variable, this, KString.class);
        variable = var;

        if (variable != null) {
          KvsTextField.this.setHelpID(variable.getHelpId());
          // visibilityController
          KvsTextField.this.getVisiController().init(variable);

          title = null;
          // Maximum input and preferred width both follow the format's maximum string length, e.g.
          // 20 characters give 20 columns.
          KvsTextField.this.setMaxInput(variable.getFormat().getMaxStringLen());
          KvsTextField.this.setPreferredColumns(variable.getFormat().getMaxStringLen());
          KvsTextField.this.setHelpID(variable.getHelpId());
          // shows the current value at once, without waiting for a change
          valueChanged(new ValueChangedEvent(variable, 3));
        }
      } catch (Exception e) {
        // Any failure shows "???" in the field, is logged and is reported in a dialog.
        KvsTextField.this.setText("???");
        KvsTextField.CAT.debug(null, e);
        KvMessageDialog.showException(e, false, null);
      }
    }

    /**
     * get the variable of this textfield.
     * 
     * @return the variable
     */
    
    public KVariable getKVariable() {
      return variable;
    }

    /**
     * call the KvKeyboardManager to show the input panel.
     * @see com.garravan.kemro.kv.input.KvKeyboardManager
     */
    
    public void showKeyboard() {
      // Without a validator the keyboard is always shown. A validator can suppress it, and then
      // the widget is deselected instead.
      if (m_validator == null) {
        KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
      } else {
        if (m_validator.isShowKeyboard()) {
          KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
        } else {
          this.deselectWidget();
        }
      }
    }

    /**
     * Writes the entered text to the variable, or to the field
     * if no variable is set.
     *
     * @return false if writing to the variable failed
     */
    
    public boolean setModelValue(Object o) {
      // o must be a String or null. Another type throws ClassCastException here, outside the try.
      String val = (String) o;
      if (variable != null) {
        try {
          // If the validator reports the value as already written, only the log and the close
          // event happen. Any exception returns false, and the caller then restores the old text.
          if (m_validator == null || m_validator.isValueWritten(o) == false) {
            String value = new String(val);
            HmiVariableService.getService().writeValue(variable, value);
            KvsInputLogService.writeLog(variable);
            fireValueChangedOnClose(o);
            return true;
          } else {
            KvsInputLogService.writeLog(variable);
            fireValueChangedOnClose(o);
            return true;
          }
        } catch (Exception e) {
          KvsTextField.CAT.debug(e.getMessage(), e);
          return false;
        }
      } else {
        // Without a variable the text itself is the model, and both the value and the text events
        // are fired.
        KvsTextField.this.setText(val);
        fireValueChangedOnClose(o);
        KvsTextField.this.fireTextEvent();
        return true;
      }
    }

    public Object getModelValue() {
      return KvsTextField.this.getStringValue();
    }

    /**
     * called if the variable changed its value.
     * sets the new value as text of the field.
     * 
     * @param evt the event
     * @see com.garravan.kemro.plc.event.ValueChangedListener
     * @see com.garravan.kemro.plc.event.ValueChangedEvent
     */
    
    public void valueChanged(ValueChangedEvent evt) {
      KVariable var = (KVariable)evt.getSource();
      // Assumes the event always has a variable as source.
      KvsTextField.this.setText(var.getStringValue());
      KvsTextField.this.fireTextEvent();
    }

    /**
     * creates the title for a inputPanel.
     * 
     * @return the title
     */
    
    public String getTitle() {
      // The title is rebuilt on every call. Without a variable the field description is used.
      if (variable != null) {
        title = InputPanelTitle.createInputPanelTitle(variable);
      } else {
				title = KvsTextField.this.description;
			}
      return title;
    }

    public String getHelpID() {
      return KvsTextField.this.getHelpID(); 
    }
    
    public String getVarInfo() {    	
      String varInfo = null;
      if (variable != null){
      	varInfo = InputPanelTitle.createHelpString(variable);
      }
      return varInfo;
    }
    
    public Rectangle getComponentBounds() {
      // Without stored bounds, focus-managed items use getBounds and other items use their screen
      // location. getLocationOnScreen needs the component to be showing.
      if (itemBounds == null) {
        if (KvsTextField.this instanceof KvFocusManagedItemInterface) {
          return KvsTextField.this.getBounds();
        } else {
          return new Rectangle(KvsTextField.this.getLocationOnScreen(), KvsTextField.this.getSize());
        }
      } else {
        return itemBounds;
      }
    }

    private void setItemBounds(Rectangle itemBounds) {
      this.itemBounds = itemBounds;
    }

    public boolean showKeyboardCentered() {
      return true;
    }

    public void deselectWidget() {
      KvsTextField.this.setSelected(false);
    }

    public int getMaxInput() {
      return KvsTextField.this.getMaxInput();
    }
  }
}
