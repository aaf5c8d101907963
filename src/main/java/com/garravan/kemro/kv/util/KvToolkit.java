package com.garravan.kemro.kv.util;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.config.rtk.KvRenderingToolkitInterface;
import com.garravan.kemro.jni.NativeSystem;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvAbstractFocusManager;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.Config;
import com.garravan.util.KTimer;

import rentaria.awt.EComponent;
import rentaria.awt.EInternalFrame;
import rentaria.awt.EInternalWindow;
import rentaria.awt.ERootPanel;
import rentaria.awt.FocusManager;
import rentaria.awt.KvRootPanel;
import rentaria.image.ImageBundle;
import rentaria.util.Utils;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * This class provides static methods that are used as a kind of toolkit for
 * KVP applications.
 * 
 */
public class KvToolkit implements KvConstants {
 
  /**
   * Global switch; optimized painting also needs the per-frame flag set by setOptimizedPainting.
   */
  public static boolean optimizedPaintingEnabled = false;
  /**
   * Number of currently opened modal internal frames.
   */
  private static int modalDialogCount = 0;
  /**
   * The log category for logging messages.
   */
  private static Category CAT = Category.getInstance(KvToolkit.class.getName());
  /**
   * Reference to the main application panel.
   */
  private static ERootPanel root = null;
  /**
   * A pop up menu.
   */
  private static KvPopupMenu popup = null;
  /**
   * List of active components.
   */
  public static Vector activeComponentList = new Vector();
  /**
   * Is true if the non modal components are active.
   */
  public static boolean nonModalComponents = true;
  /**
   * The last selected directory from the user.
   */
  private static String lastSelectedDir = "C:\\";
    
  /**
   * The implementation of the {@link KvRenderingToolkitInterface}.
   */
  private static KvRenderingToolkitInterface rtk;
    
  /**
   * Reference to the class with the implementation of {@link KvAbstractRTKConstants}.
   */
  private static KvAbstractRTKConstants rtkConstants;
  
  /**
   * Determines if the environment in which the application is
   * running is vxworks.
   */
  private static boolean vxWorks = SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS;
  /**
   * Cursor change thread.
   */
  private static CursorThread cursorThread;
  
  /**
   * A pop up.
   */
  private static KvPopup listPopup;
  
  /**
   * Focus owner captured by the most recent initOpen, shared by all frames.
   */
  private static Component prevFocusOwner;
  
  /**
   * Open frames in opening order; the last element is the top-most one.
   */
  private static Vector topMostModalFrame = new Vector();
  
  private static int prevCursor = 0;
  private static int tempCursor = 0;
  /**
   * Determines whether the hardware supports cursor change.
   * On hardware type 2 the cursor is disabled unless it is forced.
   */
  public static boolean cursorDisabled = (SystemInfo.getHWType() == SystemInfo.HW_CP230) && !KvConstants.FORCE_CURSOR_ENABLED ;
  /**
   * Determines the type of change that is used: is it possible to use native
   * cursor or not.
   */
  public static boolean nativeCursor = cursorDisabled || vxWorks; 
    
  /** Stores the active {@link KvFocusManagerInterface}. */
  private static KvFocusManagerInterface focusManager;
  
  /**
   * Property key of the input map.
   */
  private static final String INPUT_MAP_KEY = "rentaria.awt.InputMap";
    
  /**
   * 0 default, 1 keyboard, 2 touch; may be lowered in the static block.
   */
  private static int inputMode = 0;
  /** Set to true, if the VPL rendering toolkit is used. */
  private static boolean vpl;

  static {
    String rtkName = Config.getStringProperty("RenderingToolkit",
                                              "com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl");
    
    // The property must be set before getConfigClass, which looks the class up by this key. A null
    // result means the class is not a KvRenderingToolkitInterface, and the VPL default is retried.
    System.getProperties().put("rentaria.awt.RenderingToolkit", rtkName);
    rtk = (KvRenderingToolkitInterface)Utils.getConfigClass("rentaria.awt.RenderingToolkit",
                                                            KvRenderingToolkitInterface.class);
    if (rtk == null) { // Rendering toolkit does not implement interface?
      CAT.warn("Rendering toolkit does not implement KvRenderingToolkitInterface.");
      CAT.warn("The default rendering toolkit (com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl) was set.");
      System.getProperties().put("rentaria.awt.RenderingToolkit", 
                                      "com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl");
     
      rtk = (KvRenderingToolkitInterface)Utils.getConfigClass("rentaria.awt.RenderingToolkit",
                                                              KvRenderingToolkitInterface.class);
    }
    else {
      CAT.info("Rendering toolkit loaded: " + rtkName);      
    }
   
    // Exact name match ignoring case; a subclass of the VPL toolkit does not count as VPL.
    vpl = rtk.getClass().getName().equalsIgnoreCase("com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl");
    
    String fm = null;
    try {
      // A missing FocusManager property raises MissingResourceException, leaving fm null so a
      // default is chosen below.
      fm = Config.getStringProperty("FocusManager");
    } catch (MissingResourceException e) {
      CAT.kebaDebug("", e);
    }    
    if (fm != null) {
      System.getProperties().put("rentaria.awt.FocusManager", fm);
      
      focusManager = (KvAbstractFocusManager)Utils.getConfigClass("rentaria.awt.FocusManager",
                                                              KvAbstractFocusManager.class); 
    }    
    
    inputMode = Config.getIntProperty("UserInputMode", 0);
    boolean tft53 = SystemInfo.getHWType() == 5;
    boolean isInTerminalMode = System.getProperty("DisplayMode", "").equalsIgnoreCase("Terminal");
    // Keyboard mode 1 is lowered to 0 on hardware type 5 unless the display mode is Terminal or
    // keyinput.debug.mode is set.
    if (inputMode == 1 && 
    		tft53 && !isInTerminalMode && !KvTouchUI.getBooleanProperty("keyinput.debug.mode", false)) {
      // keyboard input mode is not allowed on hardware type 5 outside of terminal mode
      inputMode = 0;
    }
    
    
    // Reached both when no manager is configured and when the configured one could not be loaded
    // as a KvAbstractFocusManager. The default follows inputMode: 1 keyboard, 2 touch, anything
    // else no-focus.
    if (focusManager == null) { // default FocusManager
      String defaultFocusManager;
      if (inputMode == 1) { // default FocusManager for keyboard interaction
        defaultFocusManager = "com.garravan.kemro.kv.control.KvKeyInputFocusManager";
      } else if (inputMode == 2) { // default FocusManager for touch interaction
      	defaultFocusManager = "com.garravan.kemro.kv.control.KvTouchInputFocusManager";
      } else { // default FocusManager for all other input modes
        defaultFocusManager = "com.garravan.kemro.kv.control.KvNonFocusManager";
    	}
      System.getProperties().put("rentaria.awt.FocusManager", defaultFocusManager);
      
      focusManager = (KvFocusManagerInterface)Utils.getConfigClass("rentaria.awt.FocusManager",
                                                                   KvAbstractFocusManager.class); 
      if (focusManager != null && fm != null) { // defined FocusManager does not implement KvAbstractFocusManager interface
        CAT.warn("FocusManager couldn't be loaded or does not extend KvAbstractFocusManager!");
        CAT.info("Depending on the UserInputMode=" + inputMode + ", " + 
                 "the default FocusManager (" + defaultFocusManager + ") was set.");    
      }
      
      if (fm == null && inputMode == 0) {
        CAT.info("FocusManager loaded: " + defaultFocusManager);      
      }
    }
    else {
      CAT.info("FocusManager loaded: " + fm); // defined FocusManager        
    }
    
    // initFocusManager is looked up by reflection with no arguments; any failure, including a null
    // focusManager, is only logged and class loading continues.
    try { // calls initialization method of FocusManager
      Class fmClass = focusManager.getClass();
      Method m = fmClass.getMethod("initFocusManager", null);
      m.invoke(focusManager, (Object[])null);   
    }
    catch (Exception e) {
      CAT.error("FocusManager was NOT loaded!", e);
    }
    
    
   // start cursor change thread that will set the desirable cursor
   cursorThread = new CursorThread();
   // Started during class initialization, so the first use of KvToolkit starts the thread.
   cursorThread.start();
  }

  /**
   * Returns the static reference to the main application panel. If no
   * reference exists, a new one is created.
   * 
   * @return The static reference to the main application panel.
   */
  public static ERootPanel getRoot() {
    // Created on first use; isRootPanelAvailable reports whether that has happened.
    if (root == null)
      root = new KvRootPanel();
    return root;
  }
    
  /**
   * Returns the current number of open modal dialogs.
   *  
   * @return the number of open modal dialogs.
   */
  public static int getOpenModalCount() {
    return ((KvRootPanel)getRoot()).getOpenModalCount();
  }
  
  /**
   * This method allows to create an internal frame with the value for
   * the 'modal' attribute.
   *
   * @param modal Determines whether the internal frame is
   * modal or non modal.
   * 
   * @param title The title of the internal frame.
   * @return The created internal frame with a certain modal attribute.
   */
  public static KvInternalFrame createInternalFrame(boolean modal, String title) {
    return new KvInternalFrame(getRoot(), modal, title);
  }
    
  /**
   * Set the new pop up menu.
   *
   * @param popup The pop up menu.
   */
  public static void setPopupMenu(KvPopupMenu popup) {
    KvToolkit.popup = popup;
  }
    
  public static void setPopup(KvPopup listPopup) {
    KvToolkit.listPopup = listPopup;  
  }
  
  public static KvPopup getPopup() {
    return listPopup;  
  }
  
  public static void closePopup() {
    if (listPopup != null) {
      listPopup.closePopup();
      listPopup = null;
    }  
  }
  
  /**
   * Closes the pop up menu.
   */
  public static void closePopupMenu() {
    if (popup != null) {
      popup.close();
      popup = null;
    }
  }
    
  /**
   * Returns the pop up menu.
   *
   * @return The pop up menu.
   */
  public static KvPopupMenu getPopupMenu() {
    return popup;
  }
    
  /**
   * Activates the non modal components.
   */
  public static final void activateNonModalComponents() {
    nonModalComponents = true;
  }
    
  /**
   * Deactivates the non modal components.  
   */
  public static final void deactivateNonModalComponents() {
    nonModalComponents = false;
  }  
    
  /**
   * Determines whether the environment in which the application is
   * running is vxworks.
   *
   * @return true if environment is vxworks, otherwise returns false.
   */
  public static boolean isVxWorks() {
    return vxWorks;
  }
  
  public static boolean isVpl() {
    return vpl;  
  }
  
  /**
   * Returns the implementation of rendering toolkit constants {@link KvAbstractRTKConstants}.
   * 
   * @return the rendering toolkit constants class.
   */
  public static KvAbstractRTKConstants getRtkConstants() {
    // Fetched once from the rendering toolkit and then cached.
    if (rtkConstants == null) {
      rtkConstants = getRenderingToolkit().getRTKConstants();
    }
    return rtkConstants;
  }
  
  /**
   * Returns the implementation of the {@link KvRenderingToolkitInterface}.
   * 
   * @return the implementation of the rendering toolkit interface.
   */
  public static final KvRenderingToolkitInterface getRenderingToolkit() {
    return rtk;
  }  
  
  public static final double getKeyboardMultiplier() {
    // Clamped to 0.8..1.36, e.g. 1.5 gives 1.36 and 0.5 gives 0.8.
    double d = KvConstants.KEYB_SIZE_FACTOR_T;
    if (d > 1.36) {
      return 1.36;
    }
    
    if (d < 0.8) {
      return 0.8;
    }
    
   return d;
  }
  
  /**
   * Returns true, if the rootpanel is initialized.
   *
   * @return true, if the rootpanel is initialized, otherwise false.
   */
  public static boolean isRootPanelAvailable() {
    // Unlike getRoot, does not create the panel.
    if (root == null) {
      return false;  
    }
    return true;
  }
  
  /**
   * Returns the calculated absolute position starting from the root frame
   * for an eComponent.
   *
   * @return The calculated, absolute position for an EComponent.
   */
  public static Point getScreenPos(Component from) {
    Point p = from.getLocation();
    int x = p.x;
    int y = p.y;
    from.getLocationOnScreen();
    Component parent = from.getParent();

    // The walk stops only at an ERootPanel ancestor, so from must be inside one and the result is
    // relative to that panel.
    while (!(parent instanceof ERootPanel)) {
      p = parent.getLocation();
      x = x + p.x;
      y = y + p.y;
      parent = parent.getParent();
    }

    p.x = x;
    p.y = y;
    return p;
  }
    
  /**
   * Returns the size of the root frame.
   *
   * @return The size of the root frame.
   */
  public static Dimension getScreenSize() {
    return getRoot().getSize();
  }
  
  /**
   * Creates an image bundle from an image.
   *
   * @param image The image for use.
   *
   * @return The created image bundle.
   */
  public static ImageBundle createImageBundle(Image image) {  
    // A null image gives a null bundle rather than an exception.
    if (image != null) {
      return new ImageBundle(image);
    }
    else
      return null;  
  }
  
  /**
   * Returns the last selected directory by the user.
   *
   * @return The last selected directory by the user.
   */
  public static String getLastSelectedDirectory() {
    return lastSelectedDir;
  }
  
  /**
   * Sets the last selected directory. This is necessary to reopen
   * a file chooser dialog at the last used directory.
   *
   * @param la The last used directory.
   */
  public static void setLastSelectedDirectory(String la) {
    lastSelectedDir = la;
  }   
  
  /**
   * Writes out a message as String to System.out.
   *
   * @param mess The message to write as String.
   */                                             
  public static void out(String mess) {
    // Printed only when DEBUG is set.
    if (DEBUG == true) {
      System.out.println(mess);
    }
  }

  /**
   * Writes out a message as String to System.err.
   *
   * @param mess The message to write.
   */  
  public static void err(String mess) {
    if (DEBUG == true) {
      System.err.println(mess);
    }
  }
  
  /**
   * Returns an absolute point where a panel of size 'paneldim'
   * can be placed relative to the rectangle 'help'.
   *
   * @param paneldim The size of the panel whose position is being determined.
   * @param help The rectangle relative to which the panel is
   * positioned.
   *
   * @return The position of the panel, whose position is being
   * determined. 
   */
  public static Point calcPanelPosition(Dimension paneldim, Rectangle help) {
    // help is in screen coordinates and is converted to root coordinates before the comparisons.
    Point result = help.getLocation();
    Point rootabsstart = getRoot().getLocationOnScreen();
    Component root = getRoot();
    Dimension rootdim = root.getSize();
   
    convertPointFromScreen(result, root);
    
    // If the anchor's centre lies in the right half, the panel is right-aligned with it: anchor x
    // 300 and width 100 with panel width 150 give x 250.
    if ((result.x + (help.width / 2)) > (rootdim.width / 2)) {
      result.x = result.x + (help.width - paneldim.width);
    }
    // Placed below the anchor when it fits, otherwise above. If above goes past the top, y becomes
    // 0 and the panel is put beside the anchor.
    if (((result.y + help.height) + paneldim.height) > rootdim.height) {
      result.y = result.y - paneldim.height;
      if (result.y >= 0) {
        ;
      } else {
        result.y = 0;
        // Goes left when there is more room left of the anchor than right of it, clamped to 0;
        // otherwise right, clamped to root width minus panel width. Both use help's screen x
        // minus the root's screen x.
        if ((help.x > paneldim.width) && ((help.x - rootabsstart.x) > (((rootabsstart.x + rootdim.width) - help.x) - help.width))) {
          int newX = (help.x - paneldim.width) - rootabsstart.x;
          result.x = (newX >= 0) ? newX : 0; 
        } else {
          int newX = (help.x + help.width) - rootabsstart.x;
          int max = rootdim.width - paneldim.width;
          result.x = (newX <= max) ? newX : max;
        }
      }
    } else {
      result.y = result.y + help.height;
    }
    return result;
  }
    
  
  /**
   * Adds an eComponent to the activeComponentList.
   *
   * @param pos The eComponent to add.
   */
  public static void addActiveComponent(Component pos) {
    activeComponentList.addElement(pos);
  }
  
  /**
   * Removes an eComponent from the activeComponentList.
   *
   * @param pos The eComponent to remove.
   */
  public static void removeActiveComponent(Component pos) {
    activeComponentList.removeElement(pos);
  }
  /**
   * The method whch initialize the changing cursor process.
   *
   * @param cursorType The type of the new required cursor.
   * 
   * @return previous cursor type.
   */
  public static int setCursor(int cursorType) {
     prevCursor = tempCursor;
      
    if (cursorDisabled) {       
      // With the cursor disabled, only the wait cursor reaches the native layer; every other type
      // sends -1.
      if (cursorType == Cursor.WAIT_CURSOR) {
        NativeSystem.setCursor(cursorType);        
      } else {        
        NativeSystem.setCursor(-1);
      }
      tempCursor = cursorType;
      
    } else if (!vxWorks) {
      // On this path prevCursor comes from the root's actual cursor and tempCursor is not updated,
      // so tempCursor only tracks the two native paths.
      Cursor oldCursor = getRoot().getCursor();
      if (oldCursor != null) {
        prevCursor = oldCursor.getType();
      }
      getRoot().setCursor(Cursor.getPredefinedCursor(cursorType));
    }
    else { // vxworks 

        // On vxWorks the wait cursor appears only after the thread's delay, so short operations
        // never show it. Any other cursor cancels a pending wait cursor and is set at once.
        if (cursorType == Cursor.WAIT_CURSOR) {      
          cursorThread.startTimer(cursorType);        
        }
        else {
          cursorThread.interruptTimer(cursorType);   
          NativeSystem.setCursor(cursorType);
        }
        tempCursor = cursorType;
    }
    return prevCursor;
  }
  
  /**
   * Returns the number of currently opened modal dialogs.
   *
   * @return The number of currently opened modal dialogs.
   */
  public static int getModalDialogCount() {
    // Reads the root panel's count, not modalDialogCount, which KvInternalFrame keeps separately.
    return getOpenModalCount();
  }
  
  public static boolean isTopMostModalFrame(KvInternalFrame modalframe) {
    if (!topMostModalFrame.isEmpty()) {
      // Reference comparison with the most recently opened frame; an empty list gives false.
      return topMostModalFrame.lastElement() == modalframe;
    }

    return false;
  }
  
  public static boolean topMostModalFrameExists() {
    return !topMostModalFrame.isEmpty();
  }
  
  /**
   * Opens the appropriately helpTextbrowser.
   * This can be either the selected mask's helptextbroser or
   * the currenty opened modal dialogs helptextbroser.
   */
  public static void openHelp() {
    if (topMostModalFrameExists()) {
      // Expects the first child of the top frame's client to be a KvDialog; anything else throws
      // ClassCastException.
      KvDialog currDialog = (KvDialog)((KvInternalFrame)topMostModalFrame.lastElement()).getClient().getComponent(0);
      KvHelpBroker.getInstance().showHelp(currDialog.getHelpID());
    } else {
      KvHelpBroker.getInstance().showHelp(KvHelpBroker.getInstance().getMaskHelpID());
    }
  }
  
  /**
   * Returns the user input mode.
   *
   * @return The user input mode.
   */
  static final int getUserInputMode() {
    return inputMode;
  }
  
  /**
   * Determines whether a component is a frame or is placed inside a mask,
   * an internal window or an internal frame, without a pop up menu being
   * the nearer ancestor.
   *
   * @param action The component which should be checked.
   *
   * @return true if the component is a frame or has such an ancestor,
   * otherwise false.
   */
  public static boolean checkParent(Component action) {
    boolean temp = false;

    if (action instanceof Frame) {
      return true;
    }

    // Checking starts at the parent of action. The nearest mask, internal window or internal frame
    // gives true, a KvPopupMenu closer in the chain gives false, and reaching the top gives false.
    for (Component p = action; (p != null) && (p.getParent() != null);
        p = p.getParent()) {
      if (p.getParent() instanceof KvsMask) {
        temp = true;
        break;
      } else if (p.getParent() instanceof EInternalWindow) {
        temp = true;
        break;
      } else if (p.getParent() instanceof EInternalFrame) {
        temp = true;
        break;
      } else if (p.getParent() instanceof KvPopupMenu) {
        temp = false;
        break;
      } else {
        temp = false;
      }
    }

    return temp;
  }
  
  public static void applicationResized(Dimension mSize) {
    if (topMostModalFrame == null) {
      return;
    } else {
      int count = topMostModalFrame.size();

      for (int i = 0; i < count; i++) {
        EInternalFrame currentFrame = (EInternalFrame)topMostModalFrame.elementAt(i);
        Point loc = currentFrame.getLocation();

        Dimension size = currentFrame.getSize();

        // An 800x600 area and a 400x700 frame give x 200 and y -50, raised to 0; then 0 + 700 >
        // 600 shrinks the height to 600. Width is never shrunk, so a wider frame gets a negative
        // x.
        loc.y = ((mSize.height - size.height) / 2);
        loc.x = ((mSize.width - size.width) / 2);

        if (loc.y < 0) {
          loc.y = 0;
        }

        if ((loc.y + size.height) > mSize.height) {
          size.height = mSize.height;
          currentFrame.setSize(size);
        }

        currentFrame.setLocation(loc);
        currentFrame.validate();
      }
    }
  }
  
  /**
   * Converts a 2D coordinate from one component to another.
   * Returns a newly created point.
   * If one of the components <code>sourceComponent</code> or
   * <code>destComponent</code> is <code>null</code> the window ancestor
   * of the other one is used instead. If both are
   * <code>null</code> no conversion will take place.
   * 
   * @param sourceComponent the component in which the point is given
   * @param point the point
   * @param destComponent The component to which the point is converted
   * @return The converted point
   */
  public static Point convertPoint(Component sourceComponent,
                                   Point point,
                                   Component destComponent) {
    // With both null the same Point instance is returned; otherwise a copy is converted and the
    // argument is left unchanged.
    if (sourceComponent == null && destComponent == null) {
      return point;  
    }
    if (sourceComponent == null) {
      // getWindowAncestor starts at the parent, so a Window is never its own ancestor.
      sourceComponent = getWindowAncestor(destComponent);
      if (sourceComponent == null) {
        throw new Error(
            "Source component not connected to component tree hierarchy");
      }
    }
    Point converted = new Point(point);
    convertPointToScreen(converted, sourceComponent);
    if (destComponent == null) {
      destComponent = getWindowAncestor(sourceComponent);
      if (destComponent == null) {
        throw new Error(
            "Destination component not connected to component tree hierarchy");
      }
    }
    convertPointFromScreen(converted, destComponent);
    return converted;
  }
  
  /**
   * Returns the <code>Window</code> ancestor of the component <code>c</code>,
   * or <code>null</code> if none is found.
   */
  private static Window getWindowAncestor(Component c) {
    for (Component p = c.getParent(); p != null; p = p.getParent()) {
      if (p instanceof Window) {
        return (Window)p;
      }
    }
    return null;
  }
  
  /**
   * Converts a point from coordinates relative to the top-most component's coordinate
   * system to coordinates in destComponent relative to "destComponent"'s origin.<p>
   * The top-most component is the root of the java component hierarchy.
   */
  public static void convertPointFromScreen(Point p, Component destComponent) {
    do {
      int dx, dy;
      // EComponents are checked first and always contribute their location relative to the parent.
      // The walk still stops at a Window or Applet.
      if (destComponent instanceof EComponent) {
        dx = destComponent.getLocation().x;
        dy = destComponent.getLocation().y;
      } else
        if (destComponent instanceof Applet || destComponent instanceof Window) {
          // getLocationOnScreen throws IllegalComponentStateException when the component is not
          // showing; its plain location is used then.
          try {
            Point location = destComponent.getLocationOnScreen();
            dx = location.x;
            dy = location.y;
          } catch (IllegalComponentStateException icse) {
            dx = destComponent.getLocation().x;
            dy = destComponent.getLocation().y;
          }
        } else {
          dx = destComponent.getLocation().x;
          dy = destComponent.getLocation().y;
        }
      // Each ancestor's offset is subtracted, so the point ends relative to destComponent;
      // convertPointToScreen adds the same offsets.
      p.x -= dx;
      p.y -= dy;
      if (destComponent instanceof Window || destComponent instanceof Applet) {
        break;
      }
      destComponent = destComponent.getParent();
    } while (destComponent != null);
  }
  
  /**
   * Converts a point in a component's coordinate system relative to the component's
   * origin to a point in the coordinate system of the top-most component <i>without</i>
   * altering the root's size.<p>
   * The top-most component is the root of the java component hierarchy.
   */
  public static void convertPointToScreen(Point p, Component sourceComponent) {
    do {
      int dx, dy;
      if (sourceComponent instanceof EComponent) {
        dx = sourceComponent.getLocation().x;
        dy = sourceComponent.getLocation().y;
      } else if (sourceComponent instanceof Applet ||
              sourceComponent instanceof Window) {
        try {
          Point location = sourceComponent.getLocationOnScreen();
          dx = location.x;
          dy = location.y;
        } catch (IllegalComponentStateException icse) {
          dx = sourceComponent.getLocation().x;
          dy = sourceComponent.getLocation().y;
        }
      } else {
        dx = sourceComponent.getLocation().x;
        dy = sourceComponent.getLocation().y;
      }
      p.x += dx;
      p.y += dy;
      if (sourceComponent instanceof Window ||
              sourceComponent instanceof Applet) {
        break;
      }
      sourceComponent = sourceComponent.getParent();
    } while (sourceComponent != null);
  }
  /**
   * An object of this class represents an internal frame component that is
   * usually used to display dialogs.
   *
   */
  public static  class KvInternalFrame extends EInternalFrame {
    
    private KTimer timer;
    
    private boolean optimizedPainting = false;
    
    /**
     * Constructor of KvInternalFrame
     * 
     * param modal Determines if this object is a modal window.
     */
    KvInternalFrame(ERootPanel rootpanel, boolean modal, String title) {
      super(rootpanel, modal, title);
    }

    public void addNotify() {
       // The one-shot 1000 ms timer marks a startup window after the frame is added; during it
       // repaint goes through the normal queue.
       if (KvToolkit.optimizedPaintingEnabled && optimizedPainting) {
         timer = new KTimer(1000, null);
         timer.setRepeats(false);
         timer.restart();
       }  
       
       super.addNotify();
    }
    
    public void removeNotify() {
       timer = null;
       super.removeNotify();
    }
    /**
     * Paints the requested area immediately while optimized painting is
     * active and the startup timer is not running; otherwise schedules
     * a normal repaint.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
      // Direct painting needs optimized painting enabled both globally and on this frame, with the
      // startup timer absent or expired. An empty or negative area then paints nothing and queues
      // nothing.
      if (isShowing() && optimizedPainting && KvToolkit.optimizedPaintingEnabled && (this.timer == null || !this.timer.isRunning())) {
        if (width > 0 && height > 0) {
          Graphics g = getGraphics();
          g.setClip(x, y, width, height);
          paint(g);
          g.dispose();
        }
      } else {
        super.repaint(tm, x, y, width, height);
      }  
    }
    
    
   
    /**
     * Moves the window so that it cannot be moved out of the root frame.
     */
    public void move(int x, int y) {
      // Once the startup timer has expired, moves are ignored entirely while optimized painting is
      // on. Before addNotify the timer is null and moves go through.
      if (KvToolkit.optimizedPaintingEnabled && (this.optimizedPainting && (this.timer != null) && !this.timer.isRunning())) {
        return;
      }
      
      int newx = x;
      int newy = y;
      if (x < 0) {
        newx = 0;
      }
      if (y < 0) {
        newy = 0;
      }
      Dimension size = getSize();
      Component rootframe = KvFrame.getInstance();
      if (rootframe != null) {
        Dimension rootsize = rootframe.getSize();
        // A size of zero or less is replaced by the root panel size.
        if ((rootsize.width <= 0) || (rootsize.height <= 0)) {
          rootsize = getRoot().getSize();
        }
        // The right and bottom clamps run after the zero clamps, so they win when the frame is
        // larger than the area; e.g. width 900 in an 800 wide root gives x = -100.
        if ((newx + size.width) > rootsize.width) {
          newx = rootsize.width - size.width;
        }
        if ((newy + size.height) > rootsize.height) {
          newy = rootsize.height - size.height;
        }
      } else {
        Dimension dimension = getRoot().getSize();
        if ((newx + size.width) > dimension.width) {
          newx = dimension.width - size.width;
        }
        if ((newy + size.height) > dimension.height) {
          newy = dimension.height - size.height;
        }
      }
      super.move(newx, newy);
    }
    
    /**
     * Sets the flag for optimized painting.
     * @param b If true the painting will be optimized.
     */
    public void setOptimizedPainting(boolean b) {
      optimizedPainting = b;
    }
    
    /**
     * Closes the internal frame.
     */
    public void close() {
      // Counted down only for a modal frame still showing, mirroring the increment in initOpen.
      if (isModal() && isShowing()) {
        modalDialogCount--;  
      }
     
      ((KvFocusManagerInterface)FocusManager.getManager()).removeLatestPreviousFocusOwner(this);
      // Removes the first occurrence only; a frame opened twice without closing stays listed once.
      KvToolkit.topMostModalFrame.removeElement(this);
      
      super.close();
    }
    
    public void open() {
      initOpen();
      super.open();
    }
    
    public void open(int x, int y) {
      initOpen();
      super.open(x, y);
    }
    
    private void initOpen() {
      // Any open popup menu or list popup is closed before the frame opens.
      KvToolkit.closePopupMenu();
      KvToolkit.closePopup();

      //Increases modal dialogs if the dialog to open is modal.
      if (isModal() && !isShowing()) {
        modalDialogCount++;  
      }        

      // Every opened frame is pushed, modal or not; the last element is what isTopMostModalFrame
      // and openHelp treat as top.
      KvToolkit.topMostModalFrame.addElement(this);

      KvFocusManagerInterface fManager = (KvFocusManagerInterface)FocusManager.getManager();
      // The focus owner before opening is stored for this frame; close drops that entry through
      // removeLatestPreviousFocusOwner.
      prevFocusOwner = fManager.getFocusOwner();
      
      fManager.addPreviousFocusOwner(this, prevFocusOwner);  
    }
  }
  
  /**
   * This private class implements a cursor change thread.
   * It's job is to set the cursor after the desirable delay 
   * caused by the KvToolkit method setCursor(int).
   */
  private static class CursorThread extends Thread {
    volatile boolean timerRunning = false;
    int cursor = 0;
    int waitCursorDelay = WAIT_CURSOR_DELAY;
    
    private CursorThread() {  
      // Delays outside 10..5000 ms fall back to 200 ms, e.g. a configured 0 or 8000 gives 200.
      if ((waitCursorDelay < 10) || (waitCursorDelay > 5000)) {
        waitCursorDelay = 200;
      }
    }
    /**
     * The main method of the CursorThread
     */
    public void run() {
       // Runs for the life of the process; the outer loop restarts the inner one after any
       // exception, which is only logged.
       do {
        try
        {
          while (!false) {
            
            if (timerRunning) {              
              try {
              // Only an interrupt landing in this sleep cancels the wait cursor; timerRunning is
              // cleared either way.
              Thread.sleep(waitCursorDelay);
              NativeSystem.setCursor(cursor);
              }
              catch (InterruptedException ie) {
                CAT.kebaDebug("", ie);
              }
              timerRunning = false;
            }
            
            try {
            Thread.sleep(10000);          
            }
            catch (InterruptedException ie) {
             // The 10 second sleep is an idle wait; only an interrupt here arms the delay.
             timerRunning = true;  
            }
          }
        

        } catch (Exception e) {
            CAT.warn(e.toString());
        }
      } while (!false);
         
    }
    
    /**
     * Starts the desirable delay set on the setCursor method of the KvToolkit class;
     */
    public void startTimer(int cursr) {
      if (!timerRunning)  { // Don't allow to start two timers
        cursor = cursr;
        // Waking the thread from its long sleep is what starts the delay. The catch in run sets
        // timerRunning, and the next pass sleeps waitCursorDelay before showing the cursor. A
        // second call while a delay is pending is ignored.
        timerRunning = true;
        interrupt();    
      }
    }

    /**
     * Interrupts the desirable delay set on the setCursor method of KvToolkit class.
     */
    public void interruptTimer(int cursr) {
      cursor = cursr;
      if (timerRunning) { 
       // An interrupt during the delay sleep skips NativeSystem.setCursor, so a pending wait
       // cursor is dropped. When no delay is pending nothing is interrupted and only the stored
       // cursor changes.
       interrupt(); 
      } 
          
    }

  }
}
