package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.VisibilityCtrlInterface;
import com.garravan.util.VisibilityCtrlInterface2;

import java.awt.Component;

/**
 * Shows, hides, enables and disables one component by comparing its display and input levels with
 * the current user level. Extra conditions come from a pluggable control class.
 */
public class VisibilityController implements VisibilityCtrlInterface,  VisiChangedListener {
	
  protected static final Category CAT = Category.getInstance(VisibilityController.class.getName());

  // shared by all controllers: blocks nested enable/visibility changes while one is being applied
  private static boolean active=false; 
  /**
   * Static, so the permission from the latest event applies to every controller.
   */
  private static boolean writePermission;

  private Component companent;
  private int displayLevel;
  private int inputLevel;
  private int userLevel;
  private boolean enabled;
  private boolean visible; // default is visible & enabled 

  private boolean hasVariable=false;
  private VisibilityCtrlInterface controlClass;
  
  /**
   * Verwaltet das verstecken und probeschreiben für Visualisierungskomponenten.
   */

  public VisibilityController(Component theCompanent){
    this(1, 1, null, theCompanent);
    setVisibilityClass(this);
  }
  
  protected VisibilityController(int userLevel, int inputLevel, String className, Component theCompanent) {
    enabled = true;
    visible = true;
    companent = theCompanent;
    this.userLevel = userLevel; 
    // The display level starts equal to the user level, so the component stays visible until a
    // level is set.
    displayLevel = userLevel;
    this.inputLevel = inputLevel;
    setVisibilityClass(className);
  }
	
  /** Sets the display level.
   *
   * @param anInt Display Level (e.g.: 1-3 or NA (0))
   */
  public void setDisplayLevel(int anInt) {
    displayLevel = anInt;
  }

  /** Sets the input level.
   *
   * @param anInt Input Level (e.g.: 1-3 or NA (0))
   */
  public void setInputLevel(int anInt) {
    inputLevel = anInt;
  }

  public int getDisplayLevel() {
    return displayLevel;
  }

  public int getInputLevel() {
    return inputLevel;
  }

  /**
   * A non-null argument must implement VisibilityCtrlInterface. Otherwise the cast failure is
   * logged and shown, and controlClass is left unchanged.
   */
  public void setVisibilityClass(Object control) {
    try {
      if (control != null) {
        controlClass = (VisibilityCtrlInterface)control;
      } else {
        controlClass = this;
      }
    } catch (Throwable ex) {
      CAT.debug(null,ex);
      KvMessageDialog.showException(ex,true,null);                               
    }
  }
	
  public void setVisibilityClass(VisibilityCtrlInterface control) {
    setVisibilityClass((Object)control);
  }

  public String getVisibilityClass() {
    // Returns null when the controller is its own control class.
    if (controlClass != this) {
      return controlClass.getClass().getName();
    } else {
      return null;
    }
  }

  /**
   * The named class is created through its no-argument constructor. If the name is empty or
   * creation fails, the controller uses itself.
   */
  public void setVisibilityClass(String className) {
    if (className != null && className.length() > 0) {
      try {
        Class cls = Class.forName(className);
        Object control = cls.newInstance();
        setVisibilityClass(control);
        return;
      } catch (Throwable ex) {
        CAT.debug(null,ex);
        KvMessageDialog.showException(ex,true,null); 
      }
    }
    setVisibilityClass(this);
  }

  public void setVariableExists(boolean aBoolean){
    hasVariable=aBoolean;
  }

  /* (non-Javadoc)
       * @see com.garravan.kemro.kv.control.VisiChangedListener#visibilityChanged(com.garravan.kemro.kv.control.VisibilityChangeEvent)
       */
  public void visibilityChanged(VisibilityChangeEvent evt) {
    // Re-applies the requested flags, not the component's current state, under the new level and
    // permission.
    userLevel = evt.getLevel();
    writePermission = evt.getWritePermission();
    setEnabled(enabled);
    setVisible(visible);
  }
	
  public void init(KVariable var){
    if(var!=null) {
      setDisplayLevel(var.getDisplayLevel());
      setInputLevel(var.getInputLevel());
      setVisibilityClass(var.getVisibilityClass());
      if (controlClass instanceof VisibilityCtrlInterface2) {
        ((VisibilityCtrlInterface2)controlClass).setFunctionUnit(var.getFunctionUnit());
      }
		
    }
    // With no variable, write permission is ignored by checkEnabled.
    hasVariable=((var!=null)?true:false);
  }

    public void updateVisibility(VisibilityChangeEvent evt) {
        visibilityChanged(evt);
    }
    
 /** enables / disables given component according to the current visu level
   *
   * @param b
   * @return <code>false</code>(not set) if active is already set, <code>true</code>(set) if active was not set
   */
  public boolean setEnabled(boolean b) {
    if (companent == null) {
      return false;
    } else {  
      synchronized (companent.getTreeLock()) {
        // If the component's setEnabled calls back into any controller, the nested call changes
        // nothing and returns false.
        boolean ret = !active;
        if (ret) {
          enabled = b;
          b = b && checkEnabled();
          // The component is touched only when its state differs from the target.
          if(companent.isEnabled()^b) {
            active=true;
            companent.setEnabled(b);
            active=false;
          }
        }
        return ret;
      }
    }
  }
	
  /** returns whether the set of the given Component is enabled or not
   *
   * @return <code>true</code>(enabled) if all conditions for enabling the object are met, <code>false</code>(disabled) when there is any condition violated
   */
  public boolean checkEnabled() {
    // When controlClass is this, its isEnabled returns the requested flag.
    return ((!hasVariable || writePermission) && (inputLevel <= userLevel) && controlClass.isEnabled());
  }
	
  /** shows / hides given component according to the current visu level
   *
   * @param b
   * @return <code>false</code>(not set) if active is already set, <code>true</code>(set) if active was not set
   */
  public boolean setVisible(boolean b) {
    if (companent == null) {
      return false;
    } else {
      synchronized (companent.getTreeLock()) {
        boolean ret = !active;
        if (ret) {
          visible = b;
          b = b && checkVisible();
          // Like setEnabled, only an actual difference reaches the component.
          if(companent.isVisible()^b) {
            active=true;
            companent.setVisible(b);
            active=false;
          }
        }
        return ret;
      }
    }
  }

  /** returns whether the set of the given Component is visible or not
   *
   * @return <code>true</code>(visible) if all conditions for showing the object are met, <code>false</code>(hidden) when there is any condition violated
   */
  public boolean checkVisible() {
    // The display level must not exceed the user level, e.g. level 2 is hidden for user level 1.
    return (displayLevel <= userLevel) && controlClass.isVisible();
  }
	
  public boolean isVisible() {
    return visible;
  }
	
  public boolean isEnabled() {
    return enabled;
  }

} //end of class VisibilityController
