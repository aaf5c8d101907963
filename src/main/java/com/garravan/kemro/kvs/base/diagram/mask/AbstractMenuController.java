/*
 * Base menu controller for diagram screens. It binds menu command codes to handler methods on
 * other controllers, enables and disables menu items or sets their states, and turns the
 * cmdActivatet code into recorder activate or deactivate calls. The mask registers the view and
 * config controllers and passes in the recorder. Subclasses provide the activate, deactivate and
 * recorder-state handling.
 */
package com.garravan.kemro.kvs.base.diagram.mask;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kvs.base.diagram.util.ICommandControl;
import com.garravan.kemro.kvs.base.diagram.util.MaskResource;
import com.garravan.kemro.kvs.recorder.IDataRecorder;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;

import java.awt.event.ActionEvent;

public abstract class AbstractMenuController extends MenuController
    implements ICommandControl, IRecorderStateListener
{
  protected MaskResource m_resource;
  /**
   * Set through setRecorder; it can be null when the mask could not create a recorder.
   */
  protected IDataRecorder m_recorder;
  protected RecordedDataConfig m_recorderConfig;

  public AbstractMenuController(MenuBarInterface menuBar, MaskResource res)
  {
    super(menuBar);
    m_resource = res;
    // Each registerMenuListener call pairs a menu code with a handler method name on the given
    // object; here cmdActivatet is routed to cmdActivate of this class.
    registerMenuListener(this, "cmdActivatet", "cmdActivate");
  }

  /**
   * The zoom codes map to methods with the same names, except cmdZoomUser, whose handler is
   * cmdZoomUserDef.
   */
  private void registerZoomController(Object controller)
  {
    registerMenuListener(controller, "cmdZoom100", "cmdZoom100");
    registerMenuListener(controller, "cmdZoom25", "cmdZoom25");
    registerMenuListener(controller, "cmdZoom50", "cmdZoom50");
    registerMenuListener(controller, "cmdZoomCancel", "cmdZoomCancel");
    registerMenuListener(controller, "cmdZoomOk", "cmdZoomOk");
    registerMenuListener(controller, "cmdZoomSet", "cmdZoomSet");
    registerMenuListener(controller, "cmdZoomUser", "cmdZoomUserDef");
  }

  public void registerCursorController(Object controller)
  {
    // Cursor on and off map to cmdActivateCursor and cmdDeactivateCursor, while left and right
    // keep their own names.
    registerMenuListener(controller, "cmdCursor", "cmdActivateCursor");
    registerMenuListener(controller, "cmdCursorCancel", "cmdDeactivateCursor");
    registerMenuListener(controller, "cmdCursorLeft", "cmdCursorLeft");
    registerMenuListener(controller, "cmdCursorRight", "cmdCursorRight");

  }

  public void setRecorder(IDataRecorder recorder)
  {
    m_recorder = recorder;
  }

  /**
   * Any action command other than cmdActivatet that reaches this handler deactivates the recorder,
   * so a new code routed here would act as a stop.
   */
  public void cmdActivate(ActionEvent e)
  {
    if (e.getActionCommand().equals("cmdActivatet")) //$NON-NLS-1$
    {
      activateRecorder();
    }
    else
    {
      deactivateRecorder();
    }
  }

  protected abstract void deactivateRecorder();

  protected abstract void activateRecorder();

  public void registerConfigController(Object controller)
  {
    registerMenuListener(controller, "cmdSetup", "cmdSetup");
    registerMenuListener(controller, "cmdAutoscale", "cmdAutoscale");
  }

  /**
   * cmdAutoscale is also registered in registerConfigController, so both the view and the config
   * controller are bound to it.
   */
  public void registerViewController(Object controller)
  {
    registerMenuListener(controller, "cmdMaximize", "cmdMaximize");
    registerMenuListener(controller, "cmdAutoscale", "cmdAutoscale");
    registerZoomController(controller);
  }

  public void enableCommand(boolean enable, String code)
  {
    if (enable)
      enableMenu(code);
    else
      disableMenu(code);
  }

  public void setCommandState(String code, int stateFlag)
  {
    setMenuItemState(code, stateFlag);
  }

  public void setCommandState(String code)
  {
    // The one-argument form always uses state flag 0.
    setCommandState(code, 0);
  }

  /**
   * Called by the mask when no recorder could be created. It disables the activate, autoscale,
   * cursor, window, setup and zoom codes in one go.
   */
  public void lockAllMenus()
  {
    disableMenu("cmdActivatet"); //$NON-NLS-1$
    disableMenu("cmdAutoscale"); //$NON-NLS-1$
    disableMenu("cmdCursor"); //$NON-NLS-1$
    disableMenu("cmdCursorCancel"); //$NON-NLS-1$
    disableMenu("cmdCursorLeft"); //$NON-NLS-1$
    disableMenu("cmdCursorRight"); //$NON-NLS-1$
    disableMenu("cmdDeactivate"); //$NON-NLS-1$
    disableMenu("cmdMaximize"); //$NON-NLS-1$
    disableMenu("cmdMinimize"); //$NON-NLS-1$
    disableMenu("cmdSetup"); //$NON-NLS-1$
    disableMenu("cmdZoom100"); //$NON-NLS-1$
    disableMenu("cmdZoom25"); //$NON-NLS-1$
    disableMenu("cmdZoom50"); //$NON-NLS-1$
    disableMenu("cmdZoomCancel"); //$NON-NLS-1$
    disableMenu("cmdZoomOk"); //$NON-NLS-1$
    disableMenu("cmdZoomSet"); //$NON-NLS-1$
    disableMenu("cmdZoomUser"); //$NON-NLS-1$
  }

  public abstract void recorderStateChanged(RecorderStateChangedEvent rsce);
}
