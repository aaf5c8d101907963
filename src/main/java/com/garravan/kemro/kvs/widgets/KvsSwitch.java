/*
 * Two-state image switch bound to a boolean PLC variable. setVariable(String) registers the
 * variable with HmiVariableService, passing this widget as listener, and copies its current value
 * into the button state. valueChanged applies later value updates, while the VarChange item
 * listener writes user toggles back as TRUE or FALSE through writeValidValue. The pressed and
 * released images are loaded from their names, and the preferred size follows the larger of their
 * dimensions. Visibility, enabling and input/display levels are delegated to a
 * VisibilityController, which is initialised with the bound variable.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvImageStickyButton;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.ImageLoader;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;

/**
 * Switch
 * The state is given by variable. The appearance is given by 2 states (pressedIconName, releasedIconName).
 */
public class KvsSwitch extends KvImageStickyButton implements KvVisibilitySetup, ValueChangedListener {

  /**
   * Turns a selection change into a write of Boolean.TRUE and a deselection into Boolean.FALSE;
   * nothing is written while no variable is bound.
   */
  public class VarChange implements ItemListener {

    public void itemStateChanged(ItemEvent e) {
      WriteableObject writeObj = null;
      if (variable != null) {
        try {
          if (e.getStateChange() == ItemEvent.SELECTED) {
            writeObj = new WriteableObject(variable
                                         ,Boolean.TRUE) {
              // getClass() here refers to the anonymous WriteableObject subclass, so the same
              // class name appears both as the object and as the invoker.
              public String toString() {
                return new StringBuffer().append(getClass().getName())
                                         .append("  ")
                                         .append("invoker: ")
                                         .append(getClass().getName())
                                         .append(".itemStateChanged(...)  ")
                                         .toString();
              }
            };
          }
          if (e.getStateChange() == ItemEvent.DESELECTED) {
            writeObj = new WriteableObject(variable
                                         ,Boolean.FALSE) {
              public String toString() {
                return new StringBuffer().append(getClass().getName())
                                         .append("  ")
                                         .append("invoker: ")
                                         .append(getClass().getName())
                                         .append(".itemStateChanged(...)  ")
                                         .toString();
              }
            };
          }
          // Any exception from building or writing the value is logged at debug level and shown in
          // an info dialog titled with the variable's short name.
          HmiVariableService.getService().writeValidValue(writeObj);
        } catch (Exception ex) {
          CAT.debug(null, ex);
          KvMessageDialog.showInfoMessage(variable.getShortName() + ": " + ex.getMessage()
                                        , variable.getShortName(), false, null);
        }
      }
    }
  }

  protected static final Category CAT = Category.getInstance(KvsSwitch.class.getName());

  /**
   * Created with this widget; the level, visibility-class, setVisible and setEnabled methods below
   * all delegate to it.
   */
  protected VisibilityController visController = new VisibilityController(this);

  /**
   * Null until a setVariable call assigns it; VarChange checks it before writing.
   */
  private KVariable variable = null;
  /**
   * Default image resource names, loaded in the constructor and replaced by the icon name setters.
   */
  private String pressedIconName = "com.garravan.kemro.kv.widgets.images.switchpressed.gif";
  private String releasedIconName = "com.garravan.kemro.kv.widgets.images.switchreleased.gif";
  private Image pressedIcon = null;
  private Image releasedIcon = null;

  public KvsSwitch() {
    super();
    pressedIcon = ImageLoader.loadIcon(pressedIconName);
    releasedIcon = ImageLoader.loadIcon(releasedIconName);
    // The released image becomes the base button's normal image and the pressed image its selected
    // image.
    this.setImage(releasedIcon);
    this.setSelectedImage(pressedIcon);
    if (Beans.isDesignTime())
      checkIcons();
    calcPreferredSize();
    this.addItemListener(new VarChange());
  }

  /**
   * Defines the PLC variable
   * @param value
   */
  public void setVariable(String value){
    try {
      // The previously bound variable, this listener and KBoolean.class as the expected type are
      // passed along; the returned variable replaces the field.
      variable = HmiVariableService.registerVariable(value, variable, this
          ,KBoolean.class);
      // The current value is copied into the switch state at once, before any later valueChanged
      // update arrives.
      setSelected(variable.getBooleanValue());
      if (variable != null)
        visController.init(variable);
    } catch (Exception e) {
      // Failures are only logged; the field keeps whatever was assigned before the exception.
      CAT.debug(null,e);
    }
  }

  public void setSelected(boolean newState) {
    // State is set through setState of the base class; at design time the normal image is
    // refreshed to match.
    super.setState(newState);
    if (Beans.isDesignTime())
      checkIcons();
  }

  /**
   * Picks the normal image by state: state true gives pressedIcon, false gives releasedIcon.
   */
  private void checkIcons() {
    if (getState()) {
      setImage(pressedIcon);
    } else {
      setImage(releasedIcon);
    }
  }

  /**
   * Binds an already created variable directly, without calling
   * HmiVariableService.registerVariable.
   */
  public void setVariable(KVariable value){
    try {
      variable = value;
      setSelected(variable.getBooleanValue());
      if (variable != null)
        visController.init(variable);
    } catch (Exception e) {
      CAT.debug(null,e);
    }
  }

  public String getVariable() {
    if (variable != null)
      return variable.getName();
    else
      return null;
  }

  /**
   * The event source is cast to KVariable; its boolean value becomes the state and the widget
   * repaints. A VartypeException from getBooleanValue is only logged and leaves the state
   * unchanged.
   */
  public void valueChanged(ValueChangedEvent evt) {
    KVariable var = (KVariable) evt.getSource();
    try {
      setSelected(var.getBooleanValue());
      repaint();
    } catch (VartypeException e) {
      CAT.debug(null, e);
    }
  }

  /**
   * Uses the larger width and height of both images, the single image's size if only one loaded,
   * or 0x0 if none. Example: pressed 40x20 and released 32x24 give 40x24.
   */
  private void calcPreferredSize() {
    int w = 0;
    int h = 0;

    if (pressedIcon != null && releasedIcon != null) {
      w = Math.max(pressedIcon.getWidth(null), releasedIcon.getWidth(null));
      h = Math.max(pressedIcon.getHeight(null), releasedIcon.getHeight(null));
    } else if (pressedIcon != null) {
      w = pressedIcon.getWidth(null);
      h = pressedIcon.getHeight(null);
    } else if (releasedIcon != null) {
      w = releasedIcon.getWidth(null);
      h = releasedIcon.getHeight(null);
    }
    setPreferredSize(new Dimension(w, h));
  }

  /**
   * Reloads the pressed image, makes it the selected image and recomputes the preferred size; at
   * design time the normal image is refreshed as well.
   */
  public void setPressedIconName(String pressedIconName) {
    this.pressedIconName = pressedIconName;
    this.pressedIcon = ImageLoader.loadIcon(pressedIconName);
    setSelectedImage(pressedIcon);
    calcPreferredSize();
    if (Beans.isDesignTime())
      checkIcons();
  }

  public String getPressedIconName() {
    return this.pressedIconName;
  }

  /**
   * The new released image becomes the normal image; at design time checkIcons may then replace it
   * with the pressed image if the state is on.
   */
  public void setReleasedIconName(String releasedIconName) {
    this.releasedIconName = releasedIconName;
    this.releasedIcon = ImageLoader.loadIcon(releasedIconName);
    setImage(releasedIcon);
    calcPreferredSize();
    if (Beans.isDesignTime())
      checkIcons();
  }

  public String getReleasedIconName() {
    return this.releasedIconName;
  }

  /**
   * Input and display levels are held by visController, not by this widget.
   */
  public void setInputLevel(int level) {
    visController.setInputLevel(level);
  }

  public int getInputLevel() {
    return visController.getInputLevel();
  }

  public void setDisplayLevel(int level) {
    visController.setDisplayLevel(level);
  }

  public int getDisplayLevel() {
    return visController.getDisplayLevel();
  }

  public void setVisibilityClass(String visControllerClass) {
    this.visController.setVisibilityClass(visControllerClass);
  }

  public String getVisibilityClass() {
    return this.visController.getVisibilityClass();
  }

  public void setVisibilityCtrlInterface(VisibilityCtrlInterface visCtrl) {
    // Same controller setting as setVisibilityClass(String), but with an interface instance
    // instead of a class name.
    this.visController.setVisibilityClass(visCtrl);
  }

  public void visibilityChanged(VisibilityChangeEvent evt) {
    this.visController.visibilityChanged(evt);
  }


  public void setVisible(boolean visible) {
    // The controller decides first; the base component changes visibility only when it returns
    // false.
    if (!this.visController.setVisible(visible)) {
      super.setVisible(visible);
    }
  }

  public void setEnabled(boolean enabled) {
    // As with setVisible, the base setEnabled runs only when the controller returns false.
    if (!this.visController.setEnabled(enabled)) {
      super.setEnabled(enabled);
    }
  }
  
  
}
