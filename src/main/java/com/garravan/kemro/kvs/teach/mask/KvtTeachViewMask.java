/*
 * Builds the on-screen teach layout and switches which mask it shows. The frame's mask pane is
 * wrapped with a state line, an optional alarm line, a left menu bar and a right jog panel with a
 * back button. A static initializer runs once when the class loads: it moves the mask pane into
 * the layout and registers a mask-change listener. When a teach mask is shown, the listener hides
 * the layout's sibling components in the frame; when another mask is shown, it restores them. The
 * single instance records the current and previous masks in static fields, and showMask,
 * switchBackMask and showTempMask use these to drive the back button.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskChangeListener;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.controller.KvtTranslationTextErrorController;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.foundation.implementation.KvtFileAccessViewStd;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialog;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtKeyDispatcher;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtHTFunctionKeyStore;
import com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.kvs.vnc.KvsVncMask;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.util.Config;
import com.garravan.util.Utilities;

import rentaria.awt.EInternalFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * <p>
 * Title: The teach view mask. It is the most upper mask!
 * </p>
 * <p>
 * <p>
 * It is a layout mask, it can only show more than one mask.
 * </p>
 * </p>
 */
public class KvtTeachViewMask extends KvsMask implements KvtMainTeachViewInterface {

  /**
   * Height of the spacer under the menu bar, read once at class load from a touch-UI property; it
   * defaults to the menu bar button height. The spacer button adds INSET to it.
   */
  static int FILLER_MENUE_SOUTH = KvTouchUI.getIntProperty("Layout.MainPanelFiller.South",
      KvtMenuBar.BUTTON_HEIGHT);

  /**
   * Read once at class load; the layout and showTeachViewFrame only touch the alarm line when this
   * is true and the line is not a popup.
   */
  protected static boolean SHOW_ALARM_PANEL = Config.getBooleanProperty("MsgDisplayEnabled", true);

  private static boolean SHOW_JOG_PANEL = Config.getBooleanProperty("JogPanelEnabled", true);

  /**
   * The single layout panel, created by the outer static initializer; it holds the menu bar, state
   * line, alarm line, jog panel and back button around the mask pane.
   */
  static class KvtPanelView extends KvtAbstractTeachView {
    KvPanel centerPanel;
    KvPanel topPanel;
    KvPanel leftPanel;
    KvPanel rightPanel;

    Dimension leftDim;

    /**
     * Last value passed to showTeachViewFrame; isTVFrameVisible reports it.
     */
    boolean isVisible = true;

    KvtJogPanel m_jog;

    /**
     * Builds the layout at once, so centerPanel already exists when the static initializer adds
     * the mask pane to it.
     */
    private KvtPanelView() {
      createViewLayout();
    }

    /**
     * The jog controller is forwarded the language change only when the jog panel has one.
     */
    public void localeChanged() {
      super.localeChanged();
      if (m_jog.getController() != null) {
        m_jog.getController().languageChanged();
      }
    }

    /**
     * Shows or hides the surrounding layout parts and the key simulation. A popup alarm line is
     * skipped because it was never added to this layout. The invalidate, validate and repaint
     * calls let BorderLayout give the freed space to the mask pane.
     */
    private void showTeachViewFrame(boolean show) {
      KvtHTKeySimulation.getInstance().setVisibile(show);
      if (super.m_alarmLinePanel != null && SHOW_ALARM_PANEL && !super.m_alarmLinePanel.isPopup()) {
        super.m_alarmLinePanel.setVisible(show);
      }

      if (super.m_stateLinePanel != null) {
        super.m_stateLinePanel.setVisible(show);
      }

      isVisible = show;

      if (leftPanel != null) {
        leftPanel.setVisible(show);
      }

      if (rightPanel != null) {
        rightPanel.setVisible(show);
      }
      invalidate();
      validate();
      this.repaint();
    }

    public void closeDialog(KvtDialogControllerInterface controller) {
      KvtDialogFactory.closeDialog(controller);
    }

    /**
     * After opening, walks up the dialog's parent chain to the first EInternalFrame, activates it
     * and paints it at once if it has graphics. If no such ancestor exists, nothing more happens.
     */
    public void openDialog(KvtDialogControllerInterface controller) {
      KvtDialog dlg = KvtDialogFactory.openDialog(controller);

      Component c = dlg.getParent();
      while (c != null && !(c instanceof EInternalFrame)) {
        c = c.getParent();
      }

      if (c instanceof EInternalFrame) {
        ((EInternalFrame) c).setActivated(true);
        if (c.getGraphics() != null) {
          c.paint(c.getGraphics());
        }
      }
    }

    /**
     * Delegates to the outer singleton's showMask, so the back-button bookkeeping matches the
     * outer openMask.
     */
    public void openMask(String controllerKey) {
      KvMask mask = (KvMask) KvtMaskManager.getMask(controllerKey);
      m_maskInstance.showMask(mask);
    }

    /**
     * Create the layout members for this mask.
     */
    protected void createViewLayout() {
      // Builds only once; m_jog is non-null after the first call.
      if (m_jog == null) {
        m_jog = new KvtJogPanel();

        super.m_teachMenuPanel = new KvtMainMenuBar(true);

        this.setLayout(new BorderLayout(0, 0));
        KvPanel p = new KvPanel();
        leftPanel = new KvPanel();

        rightPanel = new KvPanel();

        // Disabled spacer under the menu bar with a fixed 30 by (FILLER_MENUE_SOUTH + INSET) size;
        // resetRenderFlags ignores its argument and always sets the flags to zero.
        KvButton menueHideButton = new KvButton() {

          private Dimension dim = new Dimension(30, FILLER_MENUE_SOUTH + INSET);

          public Dimension getPreferredSize() {
            return dim;
          }

          public void resetRenderFlags(long l) {
            super.renderFlags = 0;
          }
        };

        // Assigns the outer class's static back button; a press returns to the previous mask
        // through the singleton, once it exists.
        backButton = new KvButton();

        backButton.setRenderFlags(4096L);
        menueHideButton.setEnabled(false);
        backButton.setIconName("com/garravan/kemro/kvs/teach/image/return_m.gif");
        menueHideButton.setRenderFlags(16384L);

        backButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (m_maskInstance != null) {
              m_maskInstance.switchBackMask();
            }
          }
        });
        backButton.setPreferredSize(5, KvtMenuBar.BUTTON_HEIGHT + INSET);

        p.setLayout(new BorderLayout());

        centerPanel = new KvPanel(new BorderLayout());

        // The alarm line sits above the mask pane, inside centerPanel.
        if (SHOW_ALARM_PANEL && !super.m_alarmLinePanel.isPopup()) {
          centerPanel.add(super.m_alarmLinePanel, BorderLayout.NORTH);
        }

        p.add(centerPanel, BorderLayout.CENTER);

        // On small screens the state line is 23 high and the menu bar panel is never added.
        // Otherwise, with a single state line, the side panels go inside centerPanel, below the
        // alarm line and beside the mask pane, and the state line is 35 high; without it, they go
        // into p, beside the whole centre including the alarm line.
        if (KvtSystem.SMALL_SCREEN_DEVICE) {
          ((KvPanel) super.m_stateLinePanel).setPreferredSize(0, 23);
        } else {
          leftPanel.setLayout(new BorderLayout());
          leftPanel.add(BorderLayout.CENTER, (KvtMainMenuBar) super.m_teachMenuPanel);
          leftPanel.add(BorderLayout.SOUTH, menueHideButton);

          if (KvtSystem.SINGLE_STATE_LINE) {
            ((KvPanel) super.m_stateLinePanel).setPreferredSize(0, 35);
            centerPanel.add(leftPanel, BorderLayout.WEST);
          } else {
            p.add(leftPanel, BorderLayout.WEST);
          }
        }

        // State line on top, everything else below it; the whole block fills the view's centre.
        topPanel = new KvPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(super.m_stateLinePanel, BorderLayout.NORTH);
        topPanel.add(p, BorderLayout.CENTER);
        add(topPanel, BorderLayout.CENTER);

        // When the jog panel is disabled, rightPanel stays empty and the back button is never
        // placed on screen.
        if (SHOW_JOG_PANEL) {
          rightPanel.setLayout(new BorderLayout());

          rightPanel.add(BorderLayout.CENTER, m_jog);
          if (!KvtSystem.SMALL_SCREEN_DEVICE) {
            rightPanel.add(BorderLayout.SOUTH, backButton);
          }

          if (KvtSystem.SINGLE_STATE_LINE) {
            centerPanel.add(rightPanel, BorderLayout.EAST);
          } else {
            p.add(rightPanel, BorderLayout.EAST);
          }
        }

      }
    }
  }

  /**
   * Static navigation state shared by all calls. actMask is the teach mask now shown, lastMask is
   * the back target, lastKvMask is the last non-teach mask the frame showed, and prevLastMask is
   * the back target saved by showTempMask.
   */
  protected static KvtPanelView teachViewLayout;
  protected static KvMask lastKvMask;
  protected static KvMask lastMask;
  protected static KvMask actMask;
  protected static KvMask prevLastMask;
  /**
   * Sibling components that readKvsVisibilities hid, keyed by component with the value always
   * TRUE, so applyKvsVisibilities can show them again.
   */
  protected static Hashtable m_kvsVisibilities = new Hashtable(11);

  private static KvtTeachViewMask m_maskInstance = null;

  protected static KvButton backButton;

  private static boolean backButtonAllowed = true;

  static {
    // Any exception here is only logged, so the layout may never be attached to the frame.
    try {
      teachViewLayout = new KvtPanelView();
      KvPanel mp = KvFrame.getInstance().getMaskPane();
      KvPanel par = (KvPanel) mp.getParent();
      // move the mask pane into the center of the teach view layout
      par.remove(mp);
      teachViewLayout.centerPanel.add(mp, BorderLayout.CENTER);
      par.add(teachViewLayout, BorderLayout.CENTER);

      KvFrame.getInstance().addMaskChangeListener(new KvMaskChangeListener() {

        public void maskChanged(KvMask kvmask) {
          // A KvtMask, or a VNC mask that is not full-screen, counts as teach content. A
          // full-screen VNC mask hides the teach frame and brings back the siblings.
          boolean isKvtMask = kvmask instanceof KvtMask ||
              (kvmask instanceof KvsVncMask && !((KvsVncMask) kvmask).isFullScreen());

          if (isKvtMask) {
            actMask = kvmask;
          } else if (!kvmask.equals(m_maskInstance)) {
            lastKvMask = kvmask;
          }
          teachViewLayout.showTeachViewFrame(isKvtMask);
          if (isKvtMask) {
            readKvsVisibilities();
          } else {
            applyKvsVisibilities();
          }
        }

      });

    } catch (Exception e) {
      KvtLogger.error(KvtTeachViewMask.class, e);
    }
  }

  /**
   * Returns the title for this mask.
   */
  public String getTitle() {
    return KvtTranslation.getTranslationText("TeachViewMaskTitle", "Robot Online Teach-in");
  }

  /**
   * Constructor
   */
  @SuppressWarnings("static-access")
  public KvtTeachViewMask() throws Exception {
    // Sets the static singleton before anything else, because the back button and the inner
    // openMask reach the instance through it.
    super();

    m_maskInstance = this;
    KvtSystem.setIsPanel(true);
    KvtMainTeachView.setMainTeachViewInstance(this);

    // Initialisation and key-simulation setup are queued to run after the constructor returns.
    Utilities.invokeLater(new Runnable() {
      public void run() {
        KvtMainTeachView.init(KvtTeachViewMask.this, false);
        KvtHTKeySimulation.getInstance().addSimulationTo(teachViewLayout);
        KvtHTKeySimulation.activateIfInitilized();
      }
    });

    // Key events reach handleKeyEvent through this dispatcher.
    KvtKeyDispatcher.getInstance().addKeyListener(this);
  }

  /**
   * Hides every visible sibling of the layout in its parent, and only when that parent uses
   * BorderLayout, recording each one. Components that are already hidden are not recorded, so
   * applyKvsVisibilities leaves them hidden. Earlier entries stay in the map until it is cleared.
   */
  private static void readKvsVisibilities() {
    KvPanel par = (KvPanel) teachViewLayout.getParent();
    if (par.getLayout() instanceof BorderLayout) {
      for (int i = 0; i < par.getComponentCount(); i++) {
        Component c = par.getComponent(i);
        if (!teachViewLayout.equals(c)) {
          if (c.isVisible()) {
            m_kvsVisibilities.put(c, Boolean.TRUE);
            c.setVisible(false);
          }
        }
      }
    }
    par.invalidate();
    par.validate();
    par.repaint();
  }

  /**
   * Shows each recorded sibling that is still in the parent, then clears the map, including
   * entries for components that were removed.
   */
  private static void applyKvsVisibilities() {
    KvPanel par = (KvPanel) teachViewLayout.getParent();
    if (par.getLayout() instanceof BorderLayout) {
      for (int i = 0; i < par.getComponentCount(); i++) {
        Component c = par.getComponent(i);
        if (!teachViewLayout.equals(c)) {
          if (m_kvsVisibilities.containsKey(c)) {
            c.setVisible(true);
          }
        }
      }
    }
    m_kvsVisibilities.clear();
    par.invalidate();
    par.validate();
    par.repaint();
  }

  /**
   * Hides the siblings, then later switches the frame to the last active teach mask, or to the
   * startup mask if none was shown yet.
   */
  public void onShow() {
    super.onShow();
    readKvsVisibilities();
    Utilities.invokeLater(new Runnable() {
      public void run() {
        if (actMask != null) {
          KvFrame.getInstance().showMask(actMask);
        } else {
          KvFrame.getInstance().showMask(KvtSystem.getStartupMask());
        }
      }
    });
  }

  public void onHide() {
    super.onHide();
  }

  /**
   * @see "KvsMask"
   */
  public KvtCommandModel getCommandModel() {
    // Returns the controller's command model only when the layout, its menu and its controller all
    // exist; otherwise it returns null.
    if (teachViewLayout != null) {
      if (((KvtAbstractTeachView) teachViewLayout).getMenu() != null &&
          ((KvtAbstractTeachView) teachViewLayout).getController() != null) {
        return ((KvtAbstractTeachView) teachViewLayout).getController().getCommandModel();
      } else {
        return null;
      }
    }

    return null;
  }

  public void restart() {
    KvsApplication.restart();
  }

  /**
   * Normally the ID of actMask. When its controller's class name matches the robot controller
   * name, ignoring case, and lastMask is set, lastMask's ID is returned instead.
   */
  public String getActMask() {
    String id = null;
    if (actMask != null) {
      id = actMask.getID();
      if (lastMask != null && actMask instanceof KvtMask &&
          ((KvtMask) actMask).getController() != null) {
        String clazz = ((KvtMask) actMask).getController().getClass().getName();
        if ("com.garravan.kemro.kvs.teach.controller.KvtRobotController".equalsIgnoreCase(clazz)) {
          id = lastMask.getID();
        }
      }
    }
    return id;
  }

  protected void changeLocale(Locale locale) {
    super.changeLocale(locale);
    teachViewLayout.localeChanged();
  }

  /**
   * Clearing lastMask and disabling the button makes isBackButtonAllowed return false, since that
   * method also checks isEnabled.
   */
  public void userChanged(UserChangedEvent e) {
    ((KvtAbstractTeachView) teachViewLayout).userChanged();
    lastMask = null;

    if (backButton != null) {
      backButton.setEnabled(false);
      backButton.repaint();
    }
  }

  public void teachviewConnected() {
    KvtTranslationTextErrorController.activate();
    KvtFileAccessViewStd.reset();
  }

  public void teachviewDisconnected() {
    KvtLogger.error(this, "TC disconnected - Shutting down Teachview");
    KvsShutDownManager.getInstance().shutDown();
    KvtProgressMonitor.closeProgressMonitor();
  }

  public void connected() {
    KvtSystem.connected();
  }

  public void shutDownAndRestart() {
    // On a terminal an external program is run first. If it fails, the failure is logged and the
    // connections are still closed.
    if (KvtSystem.isTerminal()) {
      try {
        Runtime.getRuntime().exec("DisconnectSession.exe");
      } catch (Exception e) {
        KvtLogger.error(this, "shutDownAndRestart: cannot execute 'DisconnectSession.exe'");
      }
    }
    KvtSystemCommunicator.close();
    KMessageService.close();
  }

  // Interface Methods
  public void showMask(KvMask mask) {
    // Returns at once for null or for the mask already shown, without closing the progress
    // monitor.
    if (mask == null || mask.equals(KvFrame.getInstance().getCurrentMask())) {
      return;
    }

    // The thread runs at its group's maximum priority during the switch and returns to its earlier
    // priority afterwards.
    Thread actThread = Thread.currentThread();
    int originPriority = actThread.getPriority();
    actThread.setPriority(actThread.getThreadGroup().getMaxPriority());

    try {
      if (KvtSystem.SMALL_SCREEN_DEVICE) {
        closeMainMenuPopup();
      }

      // Example: actMask A, showing B sets lastMask A and actMask B; the back button is enabled if
      // the teach view reports A as enabled.
      if (mask != null && !mask.equals(actMask)) {
        lastMask = actMask;
        actMask = mask;
        KvFrame.getInstance().showMask(mask);
      }

      // No back target, or a target equal to the current mask, disables the back button.
      if (lastMask == null || lastMask.equals(actMask)) {
        backButtonAllowed = false;
      } else {
        backButtonAllowed = ((KvtAbstractTeachView) teachViewLayout).isMaskEnabled(lastMask);
      }

      if (backButton != null) {
        backButton.setEnabled(backButtonAllowed);
        backButton.repaint();
      }
    } finally {
      KvtProgressMonitor.closeProgressMonitor();
    }

    actThread.setPriority(originPriority);

    // On small screens the new mask's menu is closed after the switch.
    if (KvtSystem.SMALL_SCREEN_DEVICE && mask instanceof KvtMask) {
      ((KvtMask) mask).closeMenu();
    }
  }

  public void closeDialog(KvtDialogControllerInterface dialogController) {
    KvtDialogFactory.closeDialog(dialogController);
  }

  public void openDialog(KvtDialogControllerInterface dialogController) {
    KvtDialogFactory.openDialog(dialogController);
  }

  public void openMask(String controllerKey) {
    KvMask mask = (KvMask) KvtMaskManager.getMask(controllerKey);
    showMask(mask);
  }

  /**
   * Show/Hide the teachViewFrame
   * 
   * @param show - show
   */
  public void showTVFrame(boolean show) {
    teachViewLayout.showTeachViewFrame(show);
    this.invalidate();
    this.repaint();
  }

  /**
   * The mask is shown through the frame, bypassing showMask, so lastMask stays unchanged. For a
   * user XML controller, the mask is marked temporary, given the back-button permission and the
   * current back target is saved in prevLastMask. Returns null when no instance exists for the
   * key.
   */
  public KvMask showTempMask(String key, boolean enableBackButton) {
    KvtProgressMonitor.closeProgressMonitor();

    KvMask mask = KvFrame.getInstance().getMaskInstance(key);
    if (mask instanceof KvtMask && ((KvtMask) mask).getController() instanceof KvtUserXmlController) {
      KvtUserXmlController c = (KvtUserXmlController) ((KvtMask) mask).getController();
      c.setTempMask(true);
      c.setBackButtonAllowed(enableBackButton);
      prevLastMask = lastMask;
    }
    if (mask != null) {
      return KvFrame.getInstance().showMask(key);
    }
    return null;
  }

  public Enumeration getViewEditMaskCommands() {
    return null;
  }

  public boolean isTVFrameVisible() {
    return teachViewLayout.isVisible;
  }

  public void disconnected() {
    KvtProgressMonitor.closeProgressMonitor();
  }

  /**
   * Only closes the progress monitor; showMask calls this on small screens.
   */
  public void closeMainMenuPopup() {
    KvtProgressMonitor.closeProgressMonitor();
  }

  public void closeSidePanelMask() {
    KvtProgressMonitor.closeProgressMonitor();
  }

  public KvtMask getSidePanelMask() {
    KvtProgressMonitor.closeProgressMonitor();
    return null;
  }

  /**
   * Does nothing unless the back button is allowed and lastMask is enabled. Example: with actMask
   * T (a temporary mask whose back button is not allowed), lastMask A and prevLastMask A,
   * showMask(A) sets lastMask to T, and then lastMask is reset to A so T is not kept as a back
   * target.
   */
  public void switchBackMask() {
    KvtProgressMonitor.closeProgressMonitor();
    if (backButtonAllowed && ((KvtAbstractTeachView) teachViewLayout).isMaskEnabled(lastMask)) {
      KvMask lm = null;
      if (actMask instanceof KvtMask && ((KvtMask) actMask).getController() instanceof KvtUserXmlController &&
          !((KvtUserXmlController) ((KvtMask) actMask).getController()).isBackButtonAllowed()) {
        lm = prevLastMask;
      }
      showMask(lastMask);
      if (lm != null) {
        lastMask = lm;
      }
    }
  }

  /**
   * Drops the back target and disables the button until showMask sets a new one.
   */
  public void lockBackButton() {
    lastMask = null;
    backButtonAllowed = false;

    if (backButton != null) {
      backButton.setEnabled(false);
      backButton.repaint();
    }

  }

  /**
   * All three conditions must hold; a disabled button alone makes this false.
   */
  public boolean isBackButtonAllowed() {
    return backButtonAllowed && backButton != null && backButton.isEnabled();
  }

  public void openMaskMenu() {
  }

  public KvtMask setSidePanelMask(String key) {
    KvtProgressMonitor.closeProgressMonitor();
    return null;
  }

  public KvtAbstractTeachView getAbstractTeachView() {
    return teachViewLayout;
  }

  public void kvcStateChanged(int newKvcState) {
  }

  /**
   * Acts only on unconsumed key presses while no dialog is on top. When the function-key store
   * reports index 11 for HT_MENU, the frame returns to the last non-teach mask.
   */
  public void handleKeyEvent(KeyEvent event) {
    if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED) {

      if (KvtAbstractTeachView.getTopDialog() == null) {
        int index = KvtHTFunctionKeyStore.getFunctionKeyIndex("HT_MENU", event);

        if (index == 11) {
          KvFrame.getInstance().showMask(lastKvMask);
        }
      }
    }
  }

}
