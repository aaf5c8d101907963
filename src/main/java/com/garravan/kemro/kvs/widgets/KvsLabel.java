/*
 * Wraps the base label so that display level, input level, visibility class, visibility and
 * enabled state are all routed through a VisibilityController. That controller is created on first
 * use by getVisiController. setVisible and setEnabled reach the component only when the controller
 * reports it did not handle the call. The label also stores a help ID and forwards tooltips to
 * setTip. revalidate is disabled, so callers that need a layout pass use revalidate2.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.std.KvHelpIDInterface;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.kemro.kv.widgets.std.KvWidgetInterface;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Image;

public class KvsLabel
	  extends KvLabel 
	  implements KvVisibilitySetup, KvHelpIDInterface, KvWidgetInterface
{
	private String helpID;
	
	/**
	 * Null until getVisiController is first called. Subclasses should go through that getter
	 * rather than read this field directly.
	 */
	protected VisibilityController visController = null;


//-----------------------------------------------------------------------------
  public KvsLabel() {
  }
  
//-----------------------------------------------------------------------------
  /**
   * constructor with a String
   * @param text
   */
  public KvsLabel(String text) {
    super(text);
  }
//-----------------------------------------------------------------------------
public KvsLabel(Image image){
  super(image);
}
  
//-----------------------------------------------------------------------------
  /**
   * Constructor with a caption, an image and a state.
   * @param text the caption
   * @param icon the image
   * @param state the state
   */
  public KvsLabel(String text, Image icon, int state)
  { 
    super(text,icon,state);
  }
//-----------------------------------------------------------------------------
  public void setDisplayLevel(int displayLevel) {
    // This and the other level and class accessors create the controller as a side effect, so even
    // a getter call attaches one to the label.
    getVisiController().setDisplayLevel(displayLevel);
  }

//-----------------------------------------------------------------------------
  public int getDisplayLevel() {
    return getVisiController().getDisplayLevel();
  }

//-----------------------------------------------------------------------------
  public void setInputLevel(int inputLevel) {
    getVisiController().setInputLevel(inputLevel);
  }

//-----------------------------------------------------------------------------
  public int getInputLevel() {
    return getVisiController().getInputLevel();
  }

//-----------------------------------------------------------------------------
  public void setVisibilityClass(String visiClass) {
    getVisiController().setVisibilityClass(visiClass);
  }
  
//-----------------------------------------------------------------------------
  public String getVisibilityClass() {
    return getVisiController().getVisibilityClass();
  }

  public void setVisibilityCtrlInterface(VisibilityCtrlInterface ctrlInterface) {
    // Passes the interface to the controller's setVisibilityClass overload, not to a separate
    // setter.
    getVisiController().setVisibilityClass(ctrlInterface);
  }
  
//-----------------------------------------------------------------------------
  public void visibilityChanged(VisibilityChangeEvent evt) {
    getVisiController().visibilityChanged( evt);
  }
  
//-----------------------------------------------------------------------------
  public void setVisible(boolean visible)
  {
	// When the controller returns true it has taken the request, and super.setVisible is skipped.
	// Only a false result shows or hides the label directly. KvsHeader's row hiding goes through
	// this path.
	if (!getVisiController().setVisible(visible)){
	  super.setVisible( visible);
	}
  }
//-----------------------------------------------------------------------------
    public void setEnabled(boolean enabled)
    {
      // Follows the same rule as setVisible: the component's own enabled state changes only when
      // the controller returns false.
      if (!getVisiController().setEnabled( enabled)) {
        super.setEnabled( enabled);
      }
    }

//-----------------------------------------------------------------------------
  public String getHelpID() {
    return helpID;
  }
  public void setHelpID(String id) {
    helpID = id;
  }
//-----------------------------------------------------------------------------
  public VisibilityController getVisiController() {
    // Lazy creation without synchronization. The controller is built for this label on first
    // access and reused afterwards.
    if (visController == null) {
      visController = new VisibilityController( this);
    }
    return visController;
  }
//-----------------------------------------------------------------------------
  public void setToolTipText(String toolTip){
  	// Tooltips are stored through the base label's setTip, so the standard tooltip mechanism is
  	// bypassed.
  	setTip(toolTip);
  }
//-----------------------------------------------------------------------------
  /**
   * revalidate does nothing; revalidate2 validates the label directly
   */
  public void revalidate()
  {
   // Intentionally empty, so a change in this label does not trigger revalidation up the container
   // tree.
   return;
  }
  protected void revalidate2()
  {
	// Validates only this label's own layout, without the upward revalidation that revalidate
	// would start.
	super.validate();
  }


}
