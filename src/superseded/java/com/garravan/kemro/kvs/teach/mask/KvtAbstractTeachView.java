/*
 * Provides the abstract teach view panel that ties a teach-view controller to a menu panel, a
 * state line and an alarm line, and offers static helpers that measure the mask area and inspect
 * open dialogs. setController detaches from the previous controller, runs the new controller's
 * beforeFirstShow, lets the subclass build its layout, pushes the command model to the menu, and
 * only then registers as listener. The view listens to the main and state-line controllers itself,
 * while an inner listener sends alarm-line updates to the alarm line renderer. The static fields
 * hold the last constructed view, the last measured mask rectangle, the border inset and the
 * container searched for modal frames, and all instances share them.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBarInterface;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtStateLine;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.Border;
import rentaria.awt.EContainer;
import rentaria.awt.EInternalFrame;
import rentaria.awt.EInternalWindow;
import rentaria.awt.ERootPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The <code>KvtAbstractTeachView</code> is the abstract base class for the Kernel of the
 * teach component.
 * 
 */

public abstract class KvtAbstractTeachView extends KvPanel implements KvtControllerListener {

  /**
   * Set by every constructor, so it refers to the last view created; getMaskArea measures the real
   * mask pane only once this is non-null.
   */
  private static KvtAbstractTeachView m_teachView;

  protected KvtStateLine m_stateLinePanel = new KvtStateLine();
  /**
   * Gets a fixed preferred height of 26 in the constructor; the state line keeps its default size.
   */
  protected KvtStateLine m_alarmLinePanel = new KvtStateLine();
  /**
   * Receives the controller's command model; while it is null, commandModelChanged logs an error
   * and getCommandModel returns null.
   */
  protected KvtMenuBarInterface m_teachMenuPanel;

  /**
   * Cached and mutated in place on each measurement, and callers get this same object back, so
   * changes a caller makes to it alter the cache.
   */
  private static Rectangle m_maskPanel = null;

  /**
   * Taken from the top inset of the view border and applied to all four sides; because it is
   * static, the last view constructed sets it for every caller.
   */
  public static int INSET = 0;

  /**
   * returns the screen area of the mask pane, reduced by the view insets
   */
  public static Rectangle getMaskArea() {
    if (m_teachView != null) {
      KvFrame frame = KvFrame.getInstance();
      if (frame != null) {
        // The rectangle is recomputed only while the mask pane is showing; otherwise the previous
        // rectangle, if any, is returned unchanged.
        if (((Component) frame.getMaskPane()).isShowing()) {
          Dimension pSize = ((Component) frame.getMaskPane()).getSize();
          if (m_maskPanel == null) {
            m_maskPanel = new Rectangle();
          }
          // The insets come off both sides, e.g. an 800x480 pane with INSET 5 gives 790x470, with
          // the origin moved 5 right and down from the pane's screen position.
          m_maskPanel.width = pSize.width - (INSET * 2);
          m_maskPanel.height = pSize.height - (INSET * 2);
          Point cPos = KvToolkit.getScreenPos(frame.getMaskPane());
          m_maskPanel.x = cPos.x + INSET;
          m_maskPanel.y = cPos.y + INSET;
        }
      }
    }
    // Fallback when the pane has never been measured: a fixed layout chosen by isKetop, e.g. root
    // width 640, not Ketop and INSET 0 give border 555 and the rectangle (41, 53, 555, 426).
    if (m_maskPanel == null) {
      if (KvtSystem.isKetop()) {
        int border = KvToolkit.getRoot().getSize().width - 54;
        return new Rectangle(13 + INSET, 50 + INSET, border - (INSET * 2), 429 - (INSET * 2));
      } else {
        int border = KvToolkit.getRoot().getSize().width - 85;
        return new Rectangle(41 + INSET, 53 + INSET, border - (INSET * 2), 426 - (INSET * 2));
      }
    } else
      return m_maskPanel;
  }

  // ----------------------------------
  // --- Controller use case methods --
  // ----------------------------------

  protected KvtTeachViewController controller;

  /**
   * set the controller for the teach view
   * 
   * @param c
   *          - KvtTeachViewController
   */
  public void setController(KvtTeachViewController c) {
    // Unregistering first stops the old controller from notifying this view after the switch.
    if (this.controller != null) {
      // remove as controller listener from old controller
      ((KvtAbstractController) this.controller).removeKControllerListener(this);
    }
    this.controller = c;
    // c is dereferenced here, so it must not be null, and it is assigned first because
    // commandModelChanged reads controller; registration comes last, so no callbacks arrive before
    // the layout and menu exist.
    this.controller.beforeFirstShow();
    createViewLayout();
    commandModelChanged();

    // register as controller listener on the new controller
    ((KvtAbstractController) c).addControllerListener(this);
  }

  /**
   * Records this as the static view and reads the inset from the border present at construction;
   * with no border or insets, INSET keeps its previous value.
   */
  protected KvtAbstractTeachView() {
    super();
    m_teachView = this;
    // fixed height of the alarm line
    m_alarmLinePanel.setPreferredSize(0, 26);
    setMaskInsets();
  }

  /**
   * Found lazily two levels above the root content pane; it stays null while that hierarchy is
   * incomplete, and each call then retries the lookup.
   */
  private static Container modalContainer;

  /**
   * Without forceClosePopups, returns true at the first internal frame or after any internal
   * window is seen. With it, the whole list is scanned, every internal window is closed, and the
   * result tells whether any frame or window was present. A failure on one child is swallowed so
   * the scan goes on, and false comes back when no container is found.
   */
  public static boolean isDialogOpen(boolean forceClosePopups) {
    if (modalContainer == null) {
      initModalContainer();
    }
    if (modalContainer != null) {
      boolean found = false;
      for (int i = 0; i < modalContainer.getComponentCount(); i++) {
        try {
          Component c = modalContainer.getComponent(i);
          if (c instanceof EInternalFrame) {
            if (forceClosePopups) {
              found = true;
            } else {
              return true;
            }
          } else {
            if (c instanceof EInternalWindow) {
              if (forceClosePopups) {
                ((EInternalWindow) c).close();
              }
              found = true;
            }
          }
        } catch (Exception ex) {
        }
      }

      return found;
    }

    return false;
  }

  /**
   * Returns the first internal frame, in child order, whose client's first component is a
   * KvDialog; a frame with an empty client throws inside the try and is skipped.
   */
  public static KvDialog getTopDialog() {
    if (modalContainer == null) {
      initModalContainer();
    }
    if (modalContainer != null) {
      for (int i = 0; i < modalContainer.getComponentCount(); i++) {
        try {
          Component c = modalContainer.getComponent(i);
          if (c instanceof EInternalFrame) {
            EInternalFrame frame = (EInternalFrame) c;
            EContainer content = frame.getClient();
            Component comp = content.getComponent(0);
            if (comp instanceof KvDialog) {
              return (KvDialog) comp;
            }
          }
        } catch (Exception ex) {}
      }
    }
    return null;
  }

  /**
   * Walks from the root content to its grandparent and leaves the field null if any link is
   * missing.
   */
  private static void initModalContainer() {
    ERootPanel p = KvToolkit.getRoot();
    Container c = p.getContent();
    if (c != null) {
      Container c1 = c.getParent();
      if (c1 != null) {
        modalContainer = c1.getParent();
      }
    }
  }

  protected void setMaskInsets() {
    Border b = this.getBorder();
    if (b != null) {
      Insets i = b.getInsets(this);
      if (i != null) {
        INSET = i.top;
      }
    }
  }

  public KvtTeachViewController getController() {
    return controller;
  }

  /**
   * create view layout
   */
  protected abstract void createViewLayout();

  /**
   * sets the renderer and controller for the state line.
   * 
   * @param stateLineController
   * @param stateLineRenderer
   */
  public void setStateLine(KvtAbstractController stateLineController,
                           KvtLayoutVisModelRenderer stateLineRenderer) {

    // The controller is prepared before wiring, and this view is its listener, so the view's
    // visModelChanged and visItemChanged drive the state line renderer; callbacks from the main
    // controller end up there as well.
    stateLineController.beforeFirstShow();
    m_stateLinePanel.setStateLineController(stateLineController);
    stateLineController.addControllerListener(this);

    m_stateLinePanel.setStateLineVisModelRenderer(stateLineRenderer);
  }

  public void setAlarmLine(KvtAbstractController alarmLineController,
                           KvtLayoutVisModelRenderer alarmLineRenderer) {

    alarmLineController.beforeFirstShow();
    m_alarmLinePanel.setStateLineController(alarmLineController);
    // A separate listener makes alarm-line events reach the alarm renderer instead of the state
    // line renderer that this view's own callbacks update.
    alarmLineController.addControllerListener(new AlarmControllerListener(this));

    m_alarmLinePanel.setStateLineVisModelRenderer(alarmLineRenderer);
  }

  public KvtAbstractController getStateLineController() {
    return m_stateLinePanel.getStateLineController();
  }

  public KvtAbstractController getAlarmLineController() {
    return m_alarmLinePanel.getStateLineController();
  }

  /**
   * Forwards the change to the main controller and to the state-line controller, each only when
   * present.
   */
  public void localeChanged() {
    if (controller != null) {
      ((KvtAbstractController) controller).languageChanged();
    }
    if (getStateLineController() != null) {
      getStateLineController().languageChanged();
    }
  }

  public void userChanged() {
    if (controller != null) {
      ((KvtAbstractController) controller).userAccessChanged();
    }
    if (getStateLineController() != null) {
      getStateLineController().userAccessChanged();
    }
  }

  /**
   * called if the command model of a command controller has changed.
   * 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener#commandModelChanged().<BR>
   * 
   */
  public void commandModelChanged() {
    // Runs from setController and again on each command-model callback; controller must be set
    // whenever a menu panel exists.
    if (m_teachMenuPanel != null)
      m_teachMenuPanel.setCommandModel(controller.getCommandModel());
    else
      KvtLogger.error(this, "no teachview menu defined");
  }

  /**
   * Returns null without a menu panel even when a controller is set.
   */
  public KvtCommandModel getCommandModel() {
    if (m_teachMenuPanel != null)
      return controller.getCommandModel();
    return null;
  }

  /**
   * Only a KvtMainMenuBar is consulted; a null mask, an ID with no command item, or any other menu
   * type counts as enabled.
   */
  public boolean isMaskEnabled(KvMask mask) {
    if (m_teachMenuPanel instanceof KvtMainMenuBar) {
      if (mask != null) {
        String id = mask.getID();
        KvtCommandItem item = ((KvtMainMenuBar) m_teachMenuPanel).getKvtCommandItem(id);
        if (item != null) {
          return item.isEnabled();
        }
      }
    }
    return true;
  }

  /**
   * called if the VisModel of the controller has changed
   * 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener#visModelChanged()
   */
  public void visModelChanged() {
    if (m_stateLinePanel != null) {
      KvtLayoutVisModelRenderer renderer = m_stateLinePanel.getStateLineVisModelRenderer();
      // Always loads the state-line controller's current vis model, whichever controller fired, so
      // setStateLine must have supplied both a renderer and a controller.
      renderer.setVisModel(getStateLineController().getVisModel());
    }
  }

  /**
   * called if a dataItem of the visModel has changed
   * 
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener#visItemChanged(com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent).<BR>
   */
  public void visItemChanged(KvtChangedEvent event) {
    // Forwards only when a renderer exists, and the cast requires that renderer to also be a
    // KvtVisModelRenderer.
    if (m_stateLinePanel.getStateLineVisModelRenderer() != null) {
      ((KvtVisModelRenderer) m_stateLinePanel.getStateLineVisModelRenderer()).visItemChanged(event);
    }
  }

  /**
   * called if a dataItem of the visModel has changed (for dataItems on the stateline).<BR>
   */
  public void visItemChanged(KvtVisItem dataKey, KvtChangedEvent event) {
    if (m_stateLinePanel.getStateLineVisModelRenderer() != null) {
      ((KvtVisModelRenderer) m_stateLinePanel.getStateLineVisModelRenderer()).visItemChanged(dataKey, event);
    }
  }

  public abstract void openMask(String maskID);

  public abstract void closeDialog(KvtDialogControllerInterface controller);

  public abstract void openDialog(KvtDialogControllerInterface controller);

  /**
   * Mirrors the view's listener for the alarm line, reading the enclosing view's alarm panel and
   * controller; command-model and dialog callbacks are ignored, and mask requests go straight to
   * the frame.
   */
  private class AlarmControllerListener implements KvtControllerListener {

    private KvtAbstractTeachView m_tv;

    private AlarmControllerListener(KvtAbstractTeachView tv) {
      m_tv = tv;
    }

    public void visModelChanged() {
      if (m_alarmLinePanel != null) {
        KvtLayoutVisModelRenderer renderer = m_alarmLinePanel.getStateLineVisModelRenderer();
        // Needs a renderer already set by setAlarmLine, since it is used without a null check.
        renderer.setVisModel(getAlarmLineController().getVisModel());
      }
    }

    public void visItemChanged(KvtChangedEvent event) {
      if (m_alarmLinePanel.getStateLineVisModelRenderer() != null) {
        ((KvtVisModelRenderer) m_alarmLinePanel.getStateLineVisModelRenderer()).visItemChanged(event);
      }
    }

    public void visItemChanged(KvtVisItem dataKey, KvtChangedEvent event) {
      if (m_alarmLinePanel.getStateLineVisModelRenderer() != null) {
        ((KvtVisModelRenderer) m_alarmLinePanel.getStateLineVisModelRenderer())
                .visItemChanged(dataKey, event);
      }
    }

    public void commandModelChanged() {
    }

    public void openDialog(KvtDialogControllerInterface controller) {
    }

    public void closeDialog(KvtDialogControllerInterface controller) {
    }

    public void openMask(String maskID) {
      KvFrame.getInstance().showMask(maskID);
    }

  }

}
