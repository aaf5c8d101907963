package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollingControl;

import rentaria.awt.EComponent;
import rentaria.awt.EContainer;
import rentaria.awt.EInternalFrame;
import rentaria.awt.EInternalWindow;
import rentaria.awt.FocusManager;
import rentaria.awt.KvRootPanel;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.guidef.AdjustableDef;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;

public class KvKeyInputFocusManager
    extends KvAbstractFocusManager {

  static final private Category CAT =
      Category.getInstance(KvKeyInputFocusManager.class.getName());

  /** Location in screen coordinates of the currently focused Component. */
  protected static Point focusOwnerLocationOnScreen;
  /** First component found during the focusFirstComponent process. */
  protected Component firstComponent;
  /**
   * The best neighbor component found during focusPrevious and focusNext
   * process.
   */
  protected Component bestNeighbour;
  /**
   * The next component under the current focus owner found during focusNext
   * and focusDown process.
   */
  protected Component bestLower;
  /**
   * The previous component above the current focus owner found during
   * focusPrevious and focusUp process.
   */
  protected Component bestUpper;
  /**
   * The location on screen of bestUpper.
   */
  protected Point bestUpperLocOnScreen;
  /**
   * The location on screen of bestLower.
   */
  protected Point bestLowerLocOnScreen;

  /**
   * Installs a KvKeyboardFocusManager as the current keyboard focus manager
   * (not on VxWorks).
   */
  public KvKeyInputFocusManager() {
    super();
    // Not installed on VxWorks. A RuntimeException, for example a SecurityException, is logged and
    // construction continues with the existing keyboard focus manager.
    if (!KvToolkit.isVxWorks()) {
      try {
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new
            KvKeyboardFocusManager());
      }
      catch (RuntimeException ex) {
        CAT.warn("KvKeyboardFocusManager couldn't be set!");
      }
    }
  }

  /**
   * Method to initialize the focus manager.
   */
  public void initFocusManager() {
    // check if the default focus manager isn't already set
    if ((FocusManager.instance == null)
        || (!(FocusManager.instance instanceof KvKeyInputFocusManager))) {
      // Set default focus manager
      FocusManager.instance = new KvKeyInputFocusManager();
    }
  }

  /**
   * Is focus event handled.
   *
   * @param currentFocusOwner Currently focused component.
   * @param _e The key event.
   * @return True if the event was consumed by the focus handling.
   */
  protected boolean focusEventHandled(Component currentFocusOwner, KeyEvent _e) {
    int id = _e.getID();
    int keyMap = KEConfig.getInputMap().getKeyMapping(_e, InputMap.MASK_COMPONENT);
    boolean handled = false;
    // focus navigation and scroll keys
    switch (keyMap) {
      case InputMap.M_COMP_PREVIOUS:
      case InputMap.M_COMP_NEXT:
      case 405:
      case 404:
      case InputMap.M_COMP_BUTTON_PRESS:
      case InputMap.M_COMP_CANCEL:
      case 410:
      case 411:
      case 412:
      case 413:
      case 414:
      case 415:
      case 416:
      case 417:
        handled = true;
        break;
      default:
        handled = false;
    }

    if (handled) {
      // Only KEY_PRESSED moves focus or scrolls. Typed and released events of the same mapped keys
      // are consumed without action, so one key stroke acts once and never reaches the focused
      // component.
      if ( (id == KeyEvent.KEY_TYPED) || (id == KeyEvent.KEY_RELEASED)) {
        return true;
      }
      else {
        // Handle global scroll keys
        if ( (keyMap == 410) ||
            (keyMap == 411) ||
            (keyMap == 412) ||
            (keyMap == 413) ||
            (keyMap == 414) ||
            (keyMap == 415) ||
            (keyMap == 416) ||
            (keyMap == 417)) {
          KvScrollPanel pane = null;
// Check if an KvDialog is visible
          EInternalWindow dialog =
              ((KvRootPanel) KvToolkit.getRoot()).
              getTopMostModalDialog();
          if (dialog != null) {
            if (dialog instanceof EInternalFrame) {
              // The client must have at least one child, or an ArrayIndexOutOfBoundsException
              // leaves this method.
              Component comp = ( (EInternalFrame) dialog).getClient().
                  getComponent(0);
              if (comp instanceof KvDialog) {
                KvDialog kvDlg = (KvDialog) comp;
                pane = kvDlg.getScrollPane();
              }
            }
          }
          else {
// Use the content scroll pane
            KvFrame kvFrame = KvFrame.getInstance();
            KvMask mask = kvFrame.getCurrentMask();
            pane = mask.getScrollPane();
          }
          // When a modal dialog is not an EInternalFrame, or its client's first child is not a
          // KvDialog, pane stays null and the scroll key drops through to the focus handling
          // below. focus() returns false for scroll mappings.
          if (pane != null) {
            AdjustableDef defS_v = pane.getVScrollbar();
            switch (keyMap) {
              case 410: // Scroll left
                // Horizontal scrolling moves a fixed 20 pixels; vertical scrolling uses the block
                // increment or the viewport height.
                pane.setScrollPosition(pane.getHScrollPosition() - 20,
                    pane.getVScrollPosition());
                return true;
              case 411: // Scroll down one block
                pane.setScrollPosition(pane.getHScrollPosition(),
                    pane.getVScrollPosition() +
                    defS_v.getBlockIncrement());
                return true;
              case 412: // Scroll right
                pane.setScrollPosition(pane.getHScrollPosition()
                    +20,
                    pane.getVScrollPosition());
                return true;
              case 413: // Scroll up one block
                pane.setScrollPosition(pane.getHScrollPosition(),
                    pane.getVScrollPosition() -
                    defS_v.getBlockIncrement());
                return true;
              case 414: // Page up
                pane.setScrollPosition(pane.getHScrollPosition(),
                    pane.getVScrollPosition() -
                    pane.getViewPortSize().height);
                return true;
              case 415: // Page down
                pane.setScrollPosition(pane.getHScrollPosition(),
                    pane.getVScrollPosition() +
                    pane.getViewPortSize().height);
                return true;
              case 416: // Top
                pane.setScrollPosition(pane.getHScrollPosition(),0);
                return true;
              case 417: // Bottom
                pane.setScrollPosition(pane.getHScrollPosition(),
                    pane.getView().getSize().height);
                return true;
            }
          }
        }
        // The order of these checks matters. A component that disables focus management keeps
        // every key. While a component holds focus management, only mapping 2 or 3 releases it and
        // all other keys are left to the component (false). Mapping 2 grants management only when
        // it is not held yet.
        if (currentFocusOwner instanceof KvFocusManagedInterface) {
          KvFocusManagedInterface focusComp = (KvFocusManagedInterface) currentFocusOwner;
          if (focusComp.isFocusManagementDisabled()) { // The component itself declares that it isn't softkey navigatable
            return false;
          }
          else if ( (keyMap == 2) &&
              (!focusComp.hasFocusManagement())) {
            return assignFocusManagement(focusComp);
          }
          else if ( ( (keyMap == 2) ||
                      (keyMap == 3))
                   && (focusComp.hasFocusManagement())) {
            return releaseFocusManagement(focusComp);
          }
          else if (focusComp.hasFocusManagement()) {
            return false;
          }
          else {
            return focus(currentFocusOwner, keyMap);
          }
        }
        // The cast requires the KvPopupMenu parent to implement KvFocusManagedInterface; otherwise
        // a ClassCastException leaves this method uncaught. Mappings 2 and 3 both release a
        // managed menu, and all other keys navigate.
        if ( (currentFocusOwner.getParent() != null) &&
            (currentFocusOwner.getParent() instanceof KvPopupMenu)) {
          // The popup menu is visible!
          if ((keyMap == 2) &&
              ( (KvFocusManagedInterface) currentFocusOwner.
               getParent()).hasFocusManagement()) {
            return (releaseFocusManagement( (KvFocusManagedInterface)
                                           currentFocusOwner.getParent()));
          }
          else if ( (keyMap == 3) &&
                   ( (KvFocusManagedInterface) currentFocusOwner.
                    getParent()).hasFocusManagement()) {
            return (releaseFocusManagement( (KvFocusManagedInterface)
                                           currentFocusOwner.getParent()));
          }
          else {
            return focus(currentFocusOwner, keyMap);
          }
        }
        else {
          return focus(currentFocusOwner, keyMap);
        }
      }

    }
    else {
      return false;
    }
  }

  /**
   * Method that does the focus action based on the Focus event.
   *
   * @param currentFocusOwner Currently focused component.
   * @param keyMap The event keyMapping for searching the next focusable
   *   component.
   * @return True if the focus action is performed, false otherwise.
   */
  protected boolean focus(Component currentFocusOwner, int keyMap) {
    // Maps 5 to previous, 4 to next, 405 to up and 404 to down. Any other mapping, including the
    // scroll mappings, returns false.
    if (keyMap == 5) {
      return focusPrevious(currentFocusOwner);
    }
    else if (keyMap == 4) {
      return focusNext(currentFocusOwner);
    }
    else if (keyMap == 405) {
      return focusUp(currentFocusOwner);
    }
    else if (keyMap == 404) {
      return focusDown(currentFocusOwner);
    }
    else {
      return false;
    }
  }

  /**
   * Method fired if the assigned Component gains (the focus management) focus.
   *
   * @param comp The Component to requestFocus
   * @return true if the focus is granted to the assigned component.
   */
  protected boolean assignFocusManagement(KvFocusManagedInterface comp) {
    return comp.assignFocusManagement();
  }

  /**
   * Method fired if the assigned Component looses (the focus management) focus.
   *
   * @param comp The Component to requestFocus
   * @return true if the focus is granted to the assigned component.
   */
  protected boolean releaseFocusManagement(KvFocusManagedInterface comp) {
    return comp.releaseFocusManagement();
  }

  /**
   * Method to change the focus to first component in the current mask.
   *
   * @param currentFocusOwner You can pass the mask (focused component) to find
   *   the first component.
   * @return True if the focus can be changed, False otherwise.
   */
  public boolean focusFirstComponent(Component currentFocusOwner) {
    // Set first: checkComponent and the child loops skip the focus owner.
    focusOwner = currentFocusOwner;
    firstComponent = null;
    try {
      Container comp = null;
      boolean simpleContainer = false;

      if (currentFocusOwner instanceof EInternalFrame) {
        comp = (Container) ( (EInternalFrame) currentFocusOwner).getClient();
        simpleContainer = true;
      }
      else if (currentFocusOwner instanceof EInternalWindow) {
        comp = (Container) currentFocusOwner;
      }
// Dialog or frame instance
      else if ( (currentFocusOwner instanceof KvFrame) ||
               (currentFocusOwner instanceof Frame) ||
               (currentFocusOwner instanceof KvMask)
               ) {
        // Check if a modal dialog is visible
        EInternalWindow dialog =
            ((KvRootPanel) KvToolkit.getRoot()).
            getTopMostModalDialog();
        // A visible modal dialog takes precedence over the frame or mask that was passed in.
        if (dialog != null) {
          if (dialog instanceof EInternalFrame) {
            comp = ( (EInternalFrame) dialog).getClient();
          }
          else {
            comp = (Container) dialog;
          }
        }
        else {
          if (currentFocusOwner instanceof KvFrame) {
            KvFrame frame = (KvFrame) currentFocusOwner;
            comp = frame.getMaskPane();
          }
          else if (currentFocusOwner instanceof KvMask) {
            comp = (Container) currentFocusOwner;
          }
          else if (currentFocusOwner instanceof Frame) {
            // A plain Frame is resolved to the KvFrame instance. If that is null, comp stays null
            // and the loop below throws, which is caught and returns false.
            KvFrame frame = KvFrame.getInstance();
            if (frame != null) {
              comp = frame.getMaskPane();
            }
          }
        }
      }
      // Popup menu instance
      else if (currentFocusOwner instanceof KvPopupMenu) {
        comp = (Container) currentFocusOwner;
      }
      // Search KvFocusContainerInterface if any
      else {
        // Walks up to the nearest KvFocusContainerInterface. If there is none, parent becomes null
        // and the next getParent() throws a NullPointerException, which the catch below turns into
        // false.
        Container parent = currentFocusOwner.getParent();
        while (! (parent instanceof KvFocusContainerInterface)) {
          parent = parent.getParent();
        }
        comp = parent;
      }

      for (int i = 0; i < comp.getComponentCount(); i++) {
        firstComponent(comp.getComponent(i));
      }

      if (firstComponent != null) {
        requestFocusOnComponent(firstComponent);
        return true;
      }
      else {
        // With no candidate inside an internal frame, the client's first child gets focus; an
        // empty client throws an ArrayIndexOutOfBoundsException, caught below. Otherwise the
        // current mask's scroll pane is focused. Both paths still return false.
        if (simpleContainer) {
          requestFocusOnComponent(comp.getComponent(0));
        }
        else {
          // Focus the scroll pane of the current mask
          KvFrame kvFrame = KvFrame.getInstance();
          KvMask mask = kvFrame.getCurrentMask();
          KvScrollPanel pane = mask.getScrollPane();
          if (pane != null) {
            requestFocusOnComponent(pane);
          }
        }
        return false;
      }
    }
    catch (RuntimeException ex) {
      CAT.info(ex.getLocalizedMessage());
      return false;
    }
  }

  /**
   * Method to check if the component is the first.
   *
   * @param comp Component to check.
   * @return True if the component was checked as a focus candidate, False if
   *   it is not one, or is a container.
   */
  protected boolean firstComponent(Component comp) {
    boolean visible = comp.isVisible() && comp.isEnabled();
    // Only visible, enabled containers that are not KvFocusManagedInterface are searched;
    // everything else is tested as a candidate. This lets a disabled KvScrollingControl container
    // be tested, so its scroll panel can receive focus.
    if (! (visible && (comp instanceof Container) &&
    // don't go inside any KvFocusManagedInterface
           !(comp instanceof KvFocusManagedInterface))) {
      if (checkComponent(comp)) {
        boolean useScrollPanel = false;
        // Check if the component is a greyed scroll able row... not always unset its enable
        if ( (comp instanceof KvScrollingControl) &&
            (!comp.isEnabled())) {
          useScrollPanel = true;
        }

        // The first component is the one in the topmost row, and the leftmost within that row.
        // Rows count as the same when checkOverlapY finds their vertical extents overlap. Bottoms
        // are inclusive: y=10 with height 20 spans 10..29.
        if (firstComponent == null) {
          if (useScrollPanel) {
            firstComponent = ( (KvScrollingControl) comp).getScrollPanel();
          }
          else {
            firstComponent = comp;
          }
        }
        else {
// check upper
          Point firstLocation = firstComponent.getLocationOnScreen();
          // A scroll panel is compared by the location of its view, but with the panel's own
          // height.
          if (firstComponent instanceof KvScrollPanel) {
            // if the firstComponent is a scrollpanel we calculate with its view
            firstLocation = ( (KvScrollPanel) firstComponent).getView().
                getLocationOnScreen();
          }

          Point compLocation = comp.getLocationOnScreen();

          boolean overlap = checkOverlapY(firstLocation.y,
                                          firstLocation.y +
                                          firstComponent.
                                          getBounds().height - 1,
                                          compLocation.y,
                                          compLocation.y + comp.
                                          getBounds().height - 1
                                          );
// Check overlaping Rows
          if (overlap) {
// Check x
            if (compLocation.x < firstLocation.x) {
              if (useScrollPanel) {
                firstComponent = ( (KvScrollingControl) comp).getScrollPanel();
              }
              else {
                firstComponent = comp;
              }
            }
          }
// Check rows
          else {
            if (compLocation.y + comp.getBounds().height - 1 < firstLocation.y) {
              if (useScrollPanel) {
                firstComponent = ( (KvScrollingControl) comp).getScrollPanel();
              }
              else {
                firstComponent = comp;
              }
            }
          }
        }
        return true;
      }
      return false;
    }
    // Search the children of the container
    Container container = (Container) comp;
    if (comp.isVisible() && comp.isEnabled()) {
      for (int i = 0; i < container.getComponentCount(); i++) {
        Component child = container.getComponent(i);
        if (child != focusOwner) {
          firstComponent(child);
        }
      }
    }
    return false;
  }

  /**
   * Method to check the component as candidate for the next focus after the
   * current (focusOwner) component.
   *
   * @param comp Component to check.
   * @return Always False.
   */
  protected boolean nextComponent(Component comp) {
    boolean visible = comp.isVisible() && comp.isEnabled();
    if (! (visible && (comp instanceof Container) &&
    // don't go inside any KvFocusManagedInterface
           !(comp instanceof KvFocusManagedInterface))) {
      if (checkComponent(comp)) {
        boolean useScrollPanel = false;
        if ( (comp instanceof KvScrollingControl) &&
            (!comp.isEnabled())) {
          useScrollPanel = true;
        }
        Point compLocation = comp.getLocationOnScreen();

        // Recomputed for every candidate because this shared static field is read by isDownUnder.
        // A scroll panel owner is measured by its view.
        if (! (focusOwner instanceof KvScrollPanel))
        {
        	focusOwnerLocationOnScreen = focusOwner.getLocationOnScreen();
        }
        else
        {
          focusOwnerLocationOnScreen = ((KvScrollPanel)focusOwner).getView().getLocationOnScreen();
        }
        boolean overlap = false;

        // A neighbour must lie strictly to the right (larger x) with rows overlapping the owner's.
        // The leftmost such neighbour wins.
        if ( (focusOwner != null) && (compLocation.x > focusOwnerLocationOnScreen.x))
        {
          overlap = checkOverlapY(focusOwnerLocationOnScreen.y,
                                  focusOwnerLocationOnScreen.y + focusOwner.getBounds().height - 1,
                                  compLocation.y,
                                  compLocation.y + comp.getBounds().height - 1
          );
        }

        // Check overlaping Rows
        if (overlap) {
// Check x
          if (bestNeighbour == null) {
            if (useScrollPanel) {
              bestNeighbour = ( (KvScrollingControl) comp).getScrollPanel();
            }
            else {
              bestNeighbour = comp;
            }

          }
          else if ( (bestNeighbour != null) &&
                   (compLocation.x < bestNeighbour.getLocationOnScreen().x)) {
            if (useScrollPanel) {
              bestNeighbour = ( (KvScrollingControl) comp).getScrollPanel();
            }
            else {
              bestNeighbour = comp;
            }
          }
        }
        else
        {
          // The next lowest component
          if ( isDownUnder(comp, compLocation) )
          {
            checkBestNextLower(comp, compLocation, useScrollPanel);
          }
        }
      }
      return false;

    }
    // Search the children of the container
    Container container = (Container) comp;
    if (comp.isVisible() && comp.isEnabled()) {
      for (int i = 0; i < container.getComponentCount(); i++) {
        nextComponent(container.getComponent(i));
      }
    }
    return false;
  }

  /**
   * Checks if the component is under the focusOwner (component which currently holds the focus).
   *
   * @param comp The component to check.
   * @param compLocationOnScreen The location of the component on screen.
   * @return True if the component is under the current (focusOwner), False otherwise.
   */
  protected boolean isDownUnder(Component comp, Point compLocationOnScreen)
  {
    // True only if the top edge is below the owner's inclusive bottom. Owner y=100 height 20 ends
    // at 119, so y=120 is below and y=119 is not. focusOwnerLocationOnScreen must already be set.
    return ( compLocationOnScreen.y > focusOwnerLocationOnScreen.y + focusOwner.getBounds().height - 1 );
  }

  /**
   * Checks if the component is under the focusOwner (component which currently holds the focus).
   *
   * @param comp The component to check.
   * @return True if the component is under the current (focusOwner), False otherwise.
   */
  protected boolean isDownUnder(Component comp)
  {
    return isDownUnder( comp, comp.getLocationOnScreen());
  }

  protected void checkBestNextLower(Component comp, Point compLocationOnScreen, boolean useScrollPanel)
  {
    // Among components below, the topmost row wins, and within a row overlapping the current best,
    // the leftmost. Example: best at y=100 height 20 (100..119). A candidate at y=110 with smaller
    // x replaces it. A candidate at y=90 height 10 (90..99) does not overlap and replaces it as
    // the higher row.
    if ( bestLower == null )
    {
      if (useScrollPanel)
      {
        setBestLower(((KvScrollingControl) comp).getScrollPanel());
      }
      else
      {
        setBestLower( comp );
      }
    }
    else
    {
      boolean overlap = checkOverlapY(compLocationOnScreen.y,
          compLocationOnScreen.y + comp.getBounds().height - 1,
          bestLowerLocOnScreen.y,
          bestLowerLocOnScreen.y + bestLower.getBounds().height - 1
      );
      if ( overlap )
      {
        if ( compLocationOnScreen.x < bestLowerLocOnScreen.x )
        {
          if (useScrollPanel)
            setBestLower(((KvScrollingControl) comp).getScrollPanel());
          else
            setBestLower( comp );
        }
      }
      else
      {
        if ( compLocationOnScreen.y < bestLowerLocOnScreen.y )
        {
          if (useScrollPanel)
            setBestLower(((KvScrollingControl) comp).getScrollPanel());
          else
            setBestLower( comp );
        }
      }
    }
  }

  /**
   * Check the next best lower component.
   *
   * @param comp Component to check.
   * @param compLocationOnScreen Location of the component on the screen.
   * @param useScrollPanel Should the component's ScrollPanel be returned.
   */
  protected void checkBestLower(Component comp, Point compLocationOnScreen, boolean useScrollPanel) {
// check lower
    boolean overlap = checkOverlapX(compLocationOnScreen.x,
                                    compLocationOnScreen.x +
                                    comp.getBounds().width - 1,
                                    focusOwnerLocationOnScreen.x,
                                    focusOwnerLocationOnScreen.x +
                                    focusOwner.getBounds().width - 1
                                    );
// Check overlaping Columns
    if (overlap) {
// Check rows
      if (bestLower == null) {
        if (useScrollPanel) {
          setBestLower( ( (KvScrollingControl) comp).getScrollPanel());
        }
        else {
          setBestLower( comp);
        }
      }
      else if (compLocationOnScreen.y < bestLowerLocOnScreen.y) {
        if (useScrollPanel) {
          setBestLower(((KvScrollingControl) comp).getScrollPanel());
        }
        else {
          setBestLower(comp);
        }
      }
      else if (compLocationOnScreen.y == bestLowerLocOnScreen.y) {
// same row, compare x
        if (compLocationOnScreen.x < bestLowerLocOnScreen.x) {
          if (useScrollPanel) {
            setBestLower(((KvScrollingControl) comp).getScrollPanel());
          }
          else {
            setBestLower(comp);
          }
        }
      }
    }
  }

  /**
   * Method to change the focus to next component on the current mask.
   *
   * @param currentFocusOwner You can pass the mask (focused component) to find
   *   the next component.
   * @return True unless an error occurred, False otherwise.
   */
  public boolean focusNext(Component currentFocusOwner) {
    focusOwner = currentFocusOwner;
    bestNeighbour = null;
    bestLower = null;

    try {
      Container parent = currentFocusOwner.getParent();
      while (! (parent instanceof KvFocusContainerInterface)) {
        parent = parent.getParent();
      }

      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component comp = parent.getComponent(i);
        if (comp != focusOwner) {
          nextComponent(comp);
        }
      }

      // A neighbour in the same row wins over the next row. Finding nothing still returns true and
      // leaves focus unchanged; only a RuntimeException gives false.
      if (bestNeighbour != null) {
        requestFocusOnComponent(bestNeighbour);
        return true;
      }
      else if (bestLower != null) {
        requestFocusOnComponent(bestLower);
        return true;
      }
      return true;
    }
    catch (RuntimeException ex) {
      CAT.info(ex.getLocalizedMessage());
      return false;
    }

  }

  /**
   * Method to check if the component is before the current (focusOwner) component.
   *
   * @param comp Component to check.
   * @return Always False.
   */
  protected boolean prevComponent(Component comp) {
    boolean visible = comp.isVisible() && comp.isEnabled();
    // Unlike the other searches, recursion is tested first; only non-container candidates and
    // containers that are not searched reach checkComponent.
    if (visible && (comp instanceof Container) &&
    // don't go inside any KvFocusManagedInterface
           !(comp instanceof KvFocusManagedInterface)) {
      // Search the children of the container
      Container container = (Container) comp;
      if (comp.isVisible() && comp.isEnabled()) {
        for (int i = 0; i < container.getComponentCount(); i++) {
          Component child = container.getComponent(i);
          if (child != focusOwner) {
            prevComponent(child);
          }
        }
      }
      return false;
    }
    else if (checkComponent(comp)) {
      boolean useScrollPanel = false;
      if ( (comp instanceof KvScrollingControl) &&
          (!comp.isEnabled())) {
        useScrollPanel = true;
      }
      Point compLocation = comp.getLocationOnScreen();
      if (! (focusOwner instanceof KvScrollPanel)) {
        focusOwnerLocationOnScreen = focusOwner.getLocationOnScreen();
      } else {
        focusOwnerLocationOnScreen = ((KvScrollPanel)focusOwner).getView().getLocationOnScreen();
      }
      boolean overlap = false;
      // A neighbour must lie strictly to the left with overlapping rows; the rightmost wins.
      if (focusOwner != null) {
        if (compLocation.x < focusOwnerLocationOnScreen.x) {
          overlap = checkOverlapY(focusOwnerLocationOnScreen.y,
                                 focusOwnerLocationOnScreen.y + focusOwner.getBounds().height - 1,
                                 compLocation.y,
                                 compLocation.y + comp.getBounds().height - 1
                                 );
        }
      }
      // Check overlaping Rows
      if (overlap) {
// Check x
        if (bestNeighbour == null) {
          if (useScrollPanel) {
            bestNeighbour = ( (KvScrollingControl) comp).getScrollPanel();
          }
          else {
            bestNeighbour = comp;
          }
        }
        else if ( (bestNeighbour != null) &&
                 (compLocation.x > bestNeighbour.getLocationOnScreen().x)) {
          if (useScrollPanel) {
            bestNeighbour = ( (KvScrollingControl) comp).getScrollPanel();
          }
          else {
            bestNeighbour = comp;
          }
        }
      } else {
        // The next upper component
        if ( isUpper(comp, compLocation) )
        {
          checkBestPrevUpper(comp, compLocation, useScrollPanel);
        }
      }
    }
    return false;
  }

  /**
   * Checks if the component is above the focusOwner (component which currently holds the focus).
   *
   * @param comp The component to check.
   * @return True if the component is above the current (focusOwner), False otherwise.
   */
  protected boolean isUpper(Component comp)
  {
    return isUpper( comp, comp.getLocationOnScreen());
  }

  /**
   * Checks if the component is above the focusOwner (component which currently holds the focus).
   *
   * @param comp The component to check.
   * @param compLocationOnScreen The location of the component on screen.
   * @return True if the component is above the current (focusOwner), False otherwise.
   */
  protected boolean isUpper(Component comp, Point compLocationOnScreen)
  {
    // True only if the inclusive bottom is above the owner's top. Owner y=100: y=80 with height 20
    // ends at 99 and is upper; height 21 ends at 100 and is not. focusOwnerLocationOnScreen must
    // already be set.
    return ( compLocationOnScreen.y + comp.getBounds().height - 1 < focusOwnerLocationOnScreen.y );
  }

  protected void checkBestPrevUpper(Component comp, Point compLocationOnScreen, boolean useScrollPanel)
  {
    // Among components above, the lowest row (largest top y) wins, and within a row overlapping
    // the current best, the rightmost.
    if ( bestUpper == null )
    {
      if (useScrollPanel)
      {
        setBestUpper(((KvScrollingControl) comp).getScrollPanel());
      }
      else
      {
        setBestUpper( comp );
      }
    }
    else
    {
      boolean overlap = checkOverlapY(compLocationOnScreen.y,
          compLocationOnScreen.y + comp.getBounds().height - 1,
          bestUpperLocOnScreen.y,
          bestUpperLocOnScreen.y + bestUpper.getBounds().height - 1
      );
      if ( overlap )
      {
        if ( compLocationOnScreen.x > bestUpperLocOnScreen.x )
        {
          if (useScrollPanel)
            setBestUpper(((KvScrollingControl) comp).getScrollPanel());
          else
            setBestUpper( comp );
        }
      }
      else
      {
        if ( compLocationOnScreen.y > bestUpperLocOnScreen.y )
        {
          if (useScrollPanel)
            setBestUpper(((KvScrollingControl) comp).getScrollPanel());
          else
            setBestUpper( comp );
        }
      }
    }
  }

  protected void setBestUpper( Component comp )
  {
    // Null is ignored, so a missing scroll panel keeps the previous best. If there was none, the
    // next candidate is still treated as the first. The location is cached so later comparisons
    // use the stored position.
    if ( comp != null )
    {
      bestUpper = comp;
      bestUpperLocOnScreen = bestUpper.getLocationOnScreen();
    }
  }

  protected void setBestLower( Component comp )
  {
    if ( comp != null )
    {
      bestLower = comp;
      bestLowerLocOnScreen = bestLower.getLocationOnScreen();
    }
  }

  /**
   * Check the next best upper component.
   *
   * @param comp Component to check.
   * @param compLocationOnScreen Location of the component on the screen.
   * @param useScrollPanel Should the component's ScrollPanel be returned.
   */
  protected void checkBestUpper(Component comp, Point compLocationOnScreen, boolean useScrollPanel) {
// check upper
    boolean overlap = checkOverlapX(compLocationOnScreen.x,
                                    compLocationOnScreen.x +
                                    comp.getBounds().width - 1,
                                    focusOwnerLocationOnScreen.x,
                                    focusOwnerLocationOnScreen.x +
                                    focusOwner.getBounds().width - 1
                                    );
// Check overlaping Columns
    if (overlap) {
// Check rows
      if (bestUpper == null) {
        if (useScrollPanel) {
          setBestUpper( ( (KvScrollingControl) comp).getScrollPanel());
        }
        else {
          setBestUpper( comp);
        }
      }
      else if (compLocationOnScreen.y + comp.getBounds().height - 1 >
               bestUpperLocOnScreen.y + bestUpper.getBounds().height - 1) {
        if (useScrollPanel) {
          setBestUpper( ( (KvScrollingControl) comp).getScrollPanel());
        }
        else {
          setBestUpper( comp);
        }
      }
      else if (compLocationOnScreen.y + comp.getBounds().height - 1 ==
               bestUpperLocOnScreen.y + bestUpper.getBounds().height - 1) {
// same row, compare x
        if (compLocationOnScreen.x > bestUpperLocOnScreen.x) {
          if (useScrollPanel) {
            setBestUpper( ( (KvScrollingControl) comp).getScrollPanel());
          }
          else {
            setBestUpper( comp);
          }
        }
      }
    }
  }

  /**
   * Method to change the focus to previous component on the current mask.
   *
   * @param currentFocusOwner You can pass the mask (focused component) to find
   *   the previous component.
   * @return True unless an error occurred, False otherwise.
   */
  public boolean focusPrevious(Component currentFocusOwner) {
    focusOwner = currentFocusOwner;
    bestNeighbour = null;
    bestUpper = null;

    try {
      Container parent = currentFocusOwner.getParent();
      while (! (parent instanceof KvFocusContainerInterface)) {
        parent = parent.getParent();
      }

      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component comp = parent.getComponent(i);
        if (comp != focusOwner) {
          prevComponent(comp);
        }
      }

      // A neighbour in the same row wins over the row above. Finding nothing still returns true.
      if (bestNeighbour != null) {
        requestFocusOnComponent(bestNeighbour);
        return true;
      }
      else if (bestUpper != null) {
        requestFocusOnComponent(bestUpper);
        return true;
      }

      return true;
    }
    catch (RuntimeException ex) {
      CAT.info(ex.getLocalizedMessage());
      return false;
    }
  }

  /**
   * Method to change the focus to upper component on the current mask.
   *
   * @param currentFocusOwner You can pass the mask (focused component) to find
   *   the upper component.
   * @return True unless an error occurred, False otherwise.
   */
  public boolean focusUp(Component currentFocusOwner) {
    focusOwner = currentFocusOwner;
    bestUpper = null;
    try {
      Container parent = currentFocusOwner.getParent();
      while (! (parent instanceof KvFocusContainerInterface)) {
        parent = parent.getParent();
      }
      // Must be set before scanning because isUpper reads it. upperComponent replaces it with the
      // view location when the owner is a scroll panel.
      focusOwnerLocationOnScreen = focusOwner.getLocationOnScreen();

      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component comp = parent.getComponent(i);

        if (comp != focusOwner) {
          upperComponent(comp);
        }
      }

      if (bestUpper != null) {
        requestFocusOnComponent(bestUpper);
        return true;
      }

      return true;
    }
    catch (RuntimeException ex) {
      CAT.info(ex.getLocalizedMessage());
      return false;
    }
  }

  /**
   * Checks if the component is above the focusOwner (component which currently holds the focus).
   *
   * @param comp The component to check.
   * @return Always False.
   */
  protected boolean upperComponent(Component comp) {
    boolean visible = comp.isVisible() && comp.isEnabled();
    if (! (visible && (comp instanceof Container) &&
    // don't go inside any KvFocusManagedInterface
           !(comp instanceof KvFocusManagedInterface))) {
      if (checkComponent(comp)) {
        boolean useScrollPanel = false;
        // Check if the component is a greyed scroll able row... not always unset its enable
        if ( (comp instanceof KvScrollingControl) &&
            (!comp.isEnabled())) {
          useScrollPanel = true;
        }
// check upper
        if (focusOwner instanceof KvScrollPanel) {
          // if the focusOwner is a scrollpanel we calculate with its view
          focusOwnerLocationOnScreen = ( (KvScrollPanel) focusOwner).getView().
              getLocationOnScreen();
        }
        Point compLocation = comp.getLocationOnScreen();

        if (isUpper(comp, compLocation)) {
// Check x
          checkBestUpper(comp, compLocation, useScrollPanel);
        }

      }
      return false;
    }
    // Search the children of the container
    Container container = (Container) comp;
    if (comp.isVisible() && comp.isEnabled()) {
      for (int i = 0; i < container.getComponentCount(); i++) {
        Component child = container.getComponent(i);
        if (child != focusOwner) {
          upperComponent(child);
        }
      }
    }
    return false;
  }

  /**
   * Checks if the component is under the focusOwner (component which currently holds the focus).
   *
   * @param comp The component to check.
   * @return Always False.
   */
  protected boolean lowerComponent(Component comp) {
    boolean visible = comp.isVisible() && comp.isEnabled();
    if (! (visible && (comp instanceof Container) &&
    // don't go inside any KvFocusManagedInterface
           !(comp instanceof KvFocusManagedInterface))) {
      if (checkComponent(comp)) {
        boolean useScrollPanel = false;
        // Check if the component is a greyed scroll able row... not always unset its enable
        if ( (comp instanceof KvScrollingControl) &&
            (!comp.isEnabled())) {
          useScrollPanel = true;
        }
// check lower
        if (focusOwner instanceof KvScrollPanel) {
          // if the focusOwner is a scrollpanel we calculate with its view
          focusOwnerLocationOnScreen = ( (KvScrollPanel) focusOwner).getView().
              getLocationOnScreen();
        }
        Point compLocation = comp.getLocationOnScreen();
        if ( isDownUnder(comp, compLocation) )
        {
          checkBestLower( comp, compLocation, useScrollPanel);
        }

      }

      return false;
    }
    // Search the children of the container
    Container container = (Container) comp;
    if (comp.isVisible() && comp.isEnabled()) {
      for (int i = 0; i < container.getComponentCount(); i++) {
        Component child = container.getComponent(i);
        if (child != focusOwner) {
          lowerComponent(child);
        }
      }
    }
    return false;
  }

  /**
   * Method to change the focus to lower component on the current mask.
   *
   * @param currentFocusOwner You can pass the mask (focused component) to find
   *   the lower component.
   * @return True unless an error occurred, False otherwise.
   */
  public boolean focusDown(Component currentFocusOwner) {
    focusOwner = currentFocusOwner;
    bestLower = null;

    try {
      Container parent = currentFocusOwner.getParent();
      while (! (parent instanceof KvFocusContainerInterface)) {
        parent = parent.getParent();
      }

      // Must be set before scanning because isDownUnder reads it.
      focusOwnerLocationOnScreen = focusOwner.getLocationOnScreen();
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component comp = parent.getComponent(i);
        if (comp != focusOwner) {
          lowerComponent(comp);
        }
      }

      if (bestLower != null) {
        requestFocusOnComponent(bestLower);
        return true;
      }

      return true;
    }
    catch (RuntimeException ex) {
      CAT.info(ex.getLocalizedMessage());
      return false;
    }
  }

  private boolean checkComponent(Component comp)
  {
    boolean receivviceEvents =
      ((comp instanceof EComponent && ((EComponent)comp).isFocusingEnabled()) || (comp instanceof EContainer && ((EContainer)comp).isFocusingEnabled()));

    // A component is a candidate only if it is not the focus owner, is visible and focus
    // traversable, and is an EComponent or EContainer with focusing enabled; plain AWT components
    // never qualify. A KvScrollPanel is never a candidate itself and is reached only as the
    // substitute for a disabled KvScrollingControl. That control counts only while its scroll
    // panel shows a scrollbar.
    if (comp != focusOwner &&
      comp.isVisible() &&
      receivviceEvents &&
      comp.isFocusTraversable() &&
      ! (comp instanceof KvScrollPanel) &&
      ( comp.isEnabled() ||
        ((comp instanceof KvScrollingControl)  &&
        (((KvScrollingControl) comp).
         getScrollPanel().isScrollbarVisible())))) {
      return(true);
    }
    else
    {
      return(false);
    }
  }
}
