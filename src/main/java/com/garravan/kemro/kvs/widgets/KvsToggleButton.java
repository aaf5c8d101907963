/*
 * A multi-state toggle button whose input level, display level and visibility class are held by a
 * VisibilityController created in the constructor. Level and class accessors forward to it, and
 * setVisible and setEnabled ask it first, changing the button only when it declines.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvMultiToggleButton;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.util.ImageLoader;
import com.garravan.util.VisibilityCtrlInterface;

public class KvsToggleButton extends KvMultiToggleButton implements
    KvVisibilitySetup {

  private String iconName;
  protected VisibilityController visController;

  public KvsToggleButton() {
    this(null,false);
  }
  
  public KvsToggleButton(String text, boolean selected) {
    super(text, selected);
    visController = new VisibilityController(this);
  }

  
  public void setInputLevel(int user){
    visController.setInputLevel(user);
  }
  
  public int getInputLevel(){
    return visController.getInputLevel();
  }

  public void setDisplayLevel(int system){
    visController.setDisplayLevel(system);
  }

  public int getDisplayLevel(){
    return visController.getDisplayLevel();
  }

  public void setVisibilityClass(String name){
    visController.setVisibilityClass(name);
  }
  
  public String getVisibilityClass(){
    return visController.getVisibilityClass();
  }
  
  /**
   * Uses the controller's setVisibilityClass overload that takes an interface instead of a class
   * name.
   */
  public void setVisibilityCtrlInterface(VisibilityCtrlInterface iface){
    visController.setVisibilityClass(iface);
  }

  public void setIconName(String value){
    iconName = value;
    // The name is stored before loading, so getIconName reports it even if loadIcon throws.
    setImage(ImageLoader.loadIcon(iconName));
  }

  public String getIconName(){
    return iconName;
  }
  
  public void visibilityChanged(VisibilityChangeEvent evt){
    visController.visibilityChanged(evt);
  }
  
  public void setVisible(boolean visible){
    // A false result means the controller did not handle the request; on true the superclass state
    // is left unchanged.
    if(visController.setVisible(visible)==false){
      super.setVisible(visible);
    }
  }
  
  public void setEnabled(boolean enabled){
    if(visController.setEnabled(enabled)==false){
      super.setEnabled(enabled);
    }
  }
}
