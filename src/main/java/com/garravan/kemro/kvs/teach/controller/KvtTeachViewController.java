/*
 * Singleton controller behind the Teach View main menu. getCommandModel builds the command model
 * lazily from XML menu files. It binds menu entries to boolean controller variables, either "TT"
 * struct variables read through the dfl or "SV" HMI variables, which enable, show or trigger those
 * entries. Connection callbacks and system-project state changes create and release the variable
 * groups and reread the XML dialog settings. Non-system project changes set the name prefixes that
 * correctName applies. Changes to watched variables come back through changed and valueChanged,
 * which update dependent menu entries or open and close XML dialogs.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMenuAttributeInterface;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.KPropertyResourceBundle;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This is a controller for operating the Teach View.<br>
 * Use: <code>KvtTeachViewController.getControllerKey();</code> to get the key to the model.<br>
 * <code>KvtTeachViewController.getCommandModel();</code> to get the data model which is shown in the GUI
 * <code>KvtTeachViewController.getVisModel();</code> is not supported (return is null)<br>
 * Here you can execute next actions:
 * <ul>
 * <li>setData(KVtVisItem, Object );</li>
 * <li>setCommandEnabled(String, boolean); </li>
 * </ul>
 */

public class KvtTeachViewController extends KvtAbstractController
    implements KvtXmlMenuAttributeInterface, KvtProjectAdministratorListener, KvtTeachviewConnectionListener,
    ValueChangedListener, KVariableGroupListener, KvtControllerListener, KvtVncMaskController.KvtVncMaskChangeListener {

  /**
   * Created lazily by getController, which also sets the controller key.
   */
  private static KvtTeachViewController m_controller;
  /**
   * Consulted first by setCommandEnabled, keyed by mask key.
   */
  private final Hashtable m_addedCommandItems = new Hashtable();

  /**
   * Items found by the menu search in setCommandEnabled, keyed by mask key, so later calls for the
   * same key skip the search.
   */
  private final Hashtable m_cacheCommandItems = new Hashtable();

  public static final String TEACHVIEW_MAINMENU_FILE = "/KvtMainMenu.xml";

  public static final String TEACHVIEW_USERMENU_FILE = "/userMenu.xml";

  
  /**
   * Model set aside by reloadMenu; the next getCommandModel copies its enabled states into the
   * rebuilt model and then clears this field.
   */
  protected KvtCommandModel m_commandModelOld;
  

  /**
   * Menu key to MenuStorage, filled through setMenuAttribute while the menu XML is loaded;
   * getCommandModel later runs checkVars on every entry.
   */
  private Hashtable menuActionMap = new Hashtable(19);

  /**
   * Variable key to a Vector of dependent MenuStorage objects: the root path for TT, the HMI
   * service name for SV. Set to null on connect and disconnect so bindings are rebuilt, and
   * recreated lazily by getVariableMap.
   */
  private Hashtable m_getVariableMap;

  /**
   * Holds struct wrapper to mask key entries from the control config; changed also adds opened
   * KvtUserXmlController to wrapper entries. Null until readControlSettings finds a matching key.
   */
  private Hashtable m_xmlDialogs;

  /**
   * First directory segment of the last non-system project's path, in lower case; used by
   * correctName as the outer name prefix.
   */
  private String globalReplacement = null;
  private String projectName = null;
  /**
   * Null until a "packmenu" attribute is seen; then applied to the current model and to every
   * rebuilt one.
   */
  private Boolean m_packMenu = null;

  // Local store
  private KTcDfl dfl;

  /**
   * Group of struct wrappers whose changes are reported to changed(); created once and reset or
   * released on reconnect and disconnect.
   */
  private KVariableGroup m_variables;

  /**
   * HMI group that SV menu variables are added to; stays null if group creation failed.
   */
  private Integer m_hmiVarGroupId;

  /**
   * Private so that instances come only from getController; registers for VNC mask and connection
   * events.
   */
  private KvtTeachViewController() {
    KvtVncMaskController.addVncMaskChangeListener(this);
    KvtSystemCommunicator.addConnectionListener(this);
  }

  /**
   * Prepares a fresh variable context after connecting: the group is reused via reset if it
   * exists, and the old dependency map is dropped because its entries refer to the previous
   * connection.
   */
  public void teachviewConnected() {

    synchronized (this) {
      dfl = KvtSystemCommunicator.getTcDfl();
      if (m_variables == null) {
        m_variables = dfl.variable.createVariableGroup("KvtTeachViewController");
      }
      else {
        m_variables.reset();
      }
      m_getVariableMap = null;
      m_variables.addListener(this);

      // Cleared before the call, so a failed addGroup leaves it null and checkBooleanVars then
      // skips adding SV variables to a group.
      m_hmiVarGroupId = null;
      try {
        m_hmiVarGroupId = HmiVariableService.getService().addGroup("KvtTeachviewController", new Vector());
      }
      catch (NetworkException e) {
        KvtLogger.error(this, e);
      }
      catch (IOException e) {
        KvtLogger.error(this, e);
      }

      readControlSettings();

    }

  }

  


  /**
   * Reads "tvconfig" once per connection, because m_xmlDialogs is null again only after
   * teachviewDisconnected. Each key starting with "xml_dialog_" (any case) names a struct
   * variable, and its value is the mask key of the XML dialog that the variable opens. Example:
   * key "xml_dialog_Door.open" watches "Door.open".
   */
  private void readControlSettings() {

    if (dfl != null && m_xmlDialogs == null) {

      String prefix = "xml_dialog_";
      KPropertyResourceBundle table = KvtControlConfig.getPropertiesFromControl("tvconfig");
      if (table != null) {

        // Wrappers are added while the group is deactivated and the group is activated afterwards;
        // getCommandModel uses the same bracket around checkVars.
        if (m_variables != null) {
          m_variables.deactivate();
        }

        Enumeration en = table.getKeys();
        while (en.hasMoreElements()) {
          String key = ((String)en.nextElement()).trim();
          if (key.toLowerCase().startsWith(prefix)) {
            // Substring is taken from the trimmed key in its original case, only the prefix test
            // is case-insensitive.
            String varName = key.substring(prefix.length());
            String xml = ((ResourceBundle)table).getString(key);
            if (xml != null) {
              KStructVarWrapper wrapper = dfl.variable.createKStructVarWrapper(varName);
              if (wrapper != null) {
                if (m_xmlDialogs == null) {
                  m_xmlDialogs = new Hashtable();
                }
                m_variables.add(wrapper);
                m_xmlDialogs.put(wrapper, xml);
              }
            }
          }
        }

        if (m_variables != null) {
          m_variables.activate();
        }
      }
    }

  }


  /**
   * Drops the dfl and releases the group, keeping the group object for reset on the next connect;
   * clearing m_xmlDialogs makes the next connect reread the config.
   */
  public void teachviewDisconnected() {

    synchronized (this) {
      this.dfl = null;

      m_getVariableMap = null;

      if (m_variables != null) {
        m_variables.release();
      }

      m_xmlDialogs = null;

    }
  }

  /**
   * Builds the model only when none exists. Order matters: the main menu XML is loaded with this
   * as attribute receiver before the user menu model is created. Then pack state and old enabled
   * states are applied and each MenuStorage resolves its variables and sets its initial state.
   * When connected, mask commands are appended to the first menu and VNC hosts to the second.
   */
  public KvtCommandModel getCommandModel() {
    if (m_commandModel == null) {
      KvtProjectAdministrator.addProjectListener(this);

      KvtXmlCommandModelFactory.loadXmlFile(TEACHVIEW_MAINMENU_FILE, this);

      m_commandModel = KvtXmlCommandModelFactory.createCommandModel(this,
          KvtAbstractController.stripPath(this.getClass().getName()), TEACHVIEW_USERMENU_FILE, "default", this);

      // refresh old changes in the new model
      if (m_commandModel != null) {
        if (m_packMenu != null) {
          m_commandModel.setPackMenue(m_packMenu.booleanValue());
        }

        if (m_commandModelOld != null) {
          compareModelStates(m_commandModelOld, m_commandModel);
          m_commandModelOld = null;
        }

        if (m_variables != null) {
          m_variables.deactivate();
        }

        // checkVars may add wrappers to m_variables, which is why this loop sits between
        // deactivate and activate.
        Enumeration e = menuActionMap.keys();
        while (e.hasMoreElements()) {
          Object temp = e.nextElement();
          if (temp != null) {
            MenuStorage ms = (MenuStorage) menuActionMap.get(temp);
            if (ms != null) {
              ms.checkVars();
            }
          }
        }

        if (m_variables != null) {
          m_variables.activate();
        }

        if (KvtSystemCommunicator.isConnected()) {

          if (KvFrame.getInstance() instanceof KvtMainTeachView) {
            Enumeration keys = KvtMainTeachView.getMainTeachViewInstance().getViewEditMaskCommands();

            if (this.m_commandModel != null && keys != null && keys.hasMoreElements()) {
              // Commands go only into the menu at index 0, and only if that entry is a
              // KvtCommandMenu.
              KvtCommandItem item = this.m_commandModel.getCommandMenuAt(0);
              if (item instanceof KvtCommandMenu) {
                while (keys.hasMoreElements()) {
                  ((KvtCommandMenu) item).addItem((KvtCommandItem) keys.nextElement());
                }
              }
            }
          }

          // The menu at index 1 holds the VNC host entries; vncMasksChanged later replaces them
          // there.
          Enumeration keys = KvtVncMaskController.getVncHosts();
          if (this.m_commandModel != null && keys != null && keys.hasMoreElements()) {
            KvtCommandItem item = this.m_commandModel.getCommandMenuAt(1);
            if (item instanceof KvtCommandMenu) {
              while (keys.hasMoreElements()) {
                ((KvtCommandMenu) item).addItem((KvtCommandItem) keys.nextElement());
              }
            }
          }
        }

      }

    }
    return m_commandModel;
  }

  /**
   * implementation of the interface KvtVncMaskChangeListener
   */
  public void vncMasksChanged() {

    // Replaces every VncHost entry of the menu at index 1 with the current host list. Matches are
    // collected first and removed afterwards so that removal does not shift indexes during the
    // scan.
    if (this.m_commandModel != null) {
      KvtCommandItem item = this.m_commandModel.getCommandMenuAt(1);
      if (item instanceof KvtCommandMenu) {
        Vector toRemove = new Vector();

        for (int i = 0; i < ((KvtCommandMenu) item).getCommandItemCount(); i++) {
          Object obj = ((KvtCommandMenu) item).getCommandItemAt(i);
          if (obj instanceof KvtVncMaskController.VncHost) {
            toRemove.addElement(obj);
          }
        }
        // Remove the old entries
        for (int i = 0; i < toRemove.size(); i++) {
          ((KvtCommandMenu) item).removeItem((KvtCommandItem) toRemove.elementAt(i));
        }

        // add the new entries
        Enumeration keys = KvtVncMaskController.getVncHosts();
        while (keys.hasMoreElements()) {
          ((KvtCommandMenu) item).addItem((KvtCommandItem) keys.nextElement());
        }

        // Listeners are told so they redraw the changed menu.
        fireCommandModelChanged();
      }
    }
  }

  /**
   * Copies only the enabled state, matched by command name; an item disabled in the old model
   * keeps whatever state the new model gives it.
   */
  private void compareModelStates(KvtCommandModel old, KvtCommandModel act) {
    // every old menu
    for (int i = 0; i < old.getCommandMenuCount(); i++) {
      KvtCommandMenu men = old.getCommandMenuAt(i);

      // all items
      for (int z = 0; z < men.getCommandItemCount(); z++) {

        KvtCommandItem entry = men.getCommandItemAt(z);
        // is enabled -> set
        if (entry.isEnabled()) {
          act.setCommandEnabled(entry.getCommandName(), true);
        }

      }

    }
  }

  /**
   * Keeps the current model for compareModelStates; the next getCommandModel call rebuilds from
   * the XML files.
   */
  public void reloadMenu() {
    m_commandModelOld = m_commandModel;
    m_commandModel = null;

    fireCommandModelChanged();
  }

  /**
   * Makes the controller visible and forces the command model to be built before the first
   * display.
   */
  public void beforeFirstShow() {
    setVisible(true);
    getCommandModel();
    KvtSystem.getConnectionTimeOut();
  }

  /**
   * No vis model exists for this controller; both accessors return null.
   */
  public KvtVisModel getVisModel() {

    return null;
  }

  protected KvtVisModel createVisModel() {

    return null;
  }

  /**
   * Finds the item in three places: the added items, then the cache, then a search of the menus in
   * order, where the first match wins and is cached. The state is then set on the model by the
   * item's command name. An unknown key changes nothing.
   */
  public void setCommandEnabled(String maskKey, boolean state) {

    // Builds the model if it is missing, so the search below always has menus.
    KvtCommandModel model = getCommandModel();
    // a menu or an action?!?
    KvtCommandItem item = (KvtCommandItem) m_addedCommandItems.get(maskKey);

    if (item == null) {
      // is it in the cache?
      item = (KvtCommandItem) m_cacheCommandItems.get(maskKey);

      if (item == null) {

        // search in every menu
        int i = 0;
        while (item == null && i < model.getCommandMenuCount()) {
          // search the menu
          KvtCommandMenu menu = model.getCommandMenuAt(i);
          item = menu.getKCommandItem(maskKey);
          i++;
        }
        if (item != null) {
          m_cacheCommandItems.put(maskKey, item);
        }
      }
    }

    if (item != null) {
      // walk up to the top level menu
      KvtCommandMenu menu = (KvtCommandMenu) item.getParent();
      while (menu.getParent() != null) {
        menu = (KvtCommandMenu) menu.getParent();
      }

      if (menu != null) {
        // at last set the state
        model.setCommandEnabled(item.getCommandName(), state);
      }
    }

  }

  /**
   * Runs only for keys with an existing KvFrame instance. The menu's variable write happens before
   * the mask is shown and listeners are notified. Runtime errors are printed and logged, not
   * rethrown.
   */
  public void executeCommand(String commandKey) {
    try {
      if (KvFrame.getInstance().isInstanceExisting(commandKey)) {

        MenuStorage ms = (MenuStorage) menuActionMap.get(commandKey);
        if (ms != null) {
          ms.executeCommand();
        }

        KvFrame.getInstance().showMask(commandKey);
        fireOpenMask(commandKey);

      }
    }
    catch (RuntimeException re) {
      re.printStackTrace();
      KvtLogger.error(this, re);
    }
  }

  public Object getData(KvtVisItem dataKey) {
    return null;
  }

  /**
   * Lazy singleton accessor; the key "Teachview" is set once at creation.
   */
  public static KvtTeachViewController getController() {
    if (m_controller == null) {
      m_controller = new KvtTeachViewController();
      m_controller.setControllerKey("Teachview");
    }
    return m_controller;
  }

  
  /**
   * Values set through the vis item interface are ignored.
   */
  public void setData(KvtVisItem item, Object value) {

  }

  /**
   * Called for menu attributes found in the XML; non-String menu keys are ignored.
   */
  public void setMenuAttribute(Object menuKey, String varKey, String varValue) {
    if (menuKey instanceof String) {
      putMenuStorage((String) menuKey, varKey, varValue);
    }
  }

  /**
   * Get-or-create, so repeated attributes for one key accumulate on the same storage.
   */
  private MenuStorage getMenuStorage(String key) {
    MenuStorage menu = (MenuStorage) menuActionMap.get(key);

    if (menu == null) {
      menu = new MenuStorage(key);
      menuActionMap.put(key, menu);
    }

    return menu;
  }

  /**
   * Attribute names are matched ignoring case and unknown names are ignored. "packmenu" is global
   * rather than per menu: any value other than "true" (ignoring case) gives false.
   */
  private void putMenuStorage(String key, String varKey, String varVal) {
    MenuStorage menu = getMenuStorage(key);

    if ("vartype".equalsIgnoreCase(varKey)) {
      menu.vartype = varVal;
    }
    else if ("var".equalsIgnoreCase(varKey)) {
      menu.var = varVal;
    }
    else if ("enablevar".equalsIgnoreCase(varKey)) {
      menu.enablevar = varVal;
    }
    else if ("enablevartype".equalsIgnoreCase(varKey)) {
      menu.enablevartype = varVal;
    }
    else if ("visiblevar".equalsIgnoreCase(varKey)) {
      menu.visiblevar = varVal;
    }
    else if ("visiblevartype".equalsIgnoreCase(varKey)) {
      menu.visiblevartype = varVal;
    }
    else if ("packmenu".equalsIgnoreCase(varKey)) {
      m_packMenu = Boolean.valueOf("true".equalsIgnoreCase(varVal));
      if (m_commandModel != null) {
        m_commandModel.setPackMenue(m_packMenu.booleanValue());
      }
    }
  }

  private Hashtable getVariableMap() {
    if (m_getVariableMap == null) {
      m_getVariableMap = new Hashtable(11, 0.75f);
    }
    return m_getVariableMap;
  }

  /**
   * Variable bindings of one menu entry: var/vartype is written on execution, while enablevar and
   * visiblevar drive enabled and visible state. Types are "TT" (struct variable through the dfl)
   * or "SV" (HMI variable).
   */
  private class MenuStorage {
    String key;
    String enablevar;
    String enablevartype;

    String var;
    String vartype;
    String visiblevar;
    String visiblevartype;
    boolean visibleVarInverted = false;
    boolean enableVarInverted = false;

    /**
     * A leading "!" is stripped and sets the inverted flag, then names are resolved and the
     * initial state is applied. Only disabling or hiding happens here. Example: enablevar
     * "!_global.x" with globalReplacement "g" becomes "g.x" with enableVarInverted true, so a true
     * value disables the entry.
     */
    private void checkVars() {
      try {
        if (visiblevar != null && visiblevar.startsWith("!")) {
          visibleVarInverted = true;
          visiblevar = visiblevar.substring(1);
          if (visiblevar != null) {
            visiblevar = visiblevar.trim();
          }
        }
        if (enablevar != null && enablevar.startsWith("!")) {
          enableVarInverted = true;
          enablevar = enablevar.substring(1);
          if (enablevar != null) {
            enablevar = enablevar.trim();
          }
        }

        visiblevar = correctName(visiblevar, visiblevartype);
        enablevar = correctName(enablevar, enablevartype);
        var = correctName(var, vartype);

        if (m_commandModel != null) {
          // Result 1 means true or no binding, 0 means false, -1 means missing or not boolean; -1
          // always disables, while 0 or 1 disables depending on inversion.
          int ret = checkBooleanVars(enablevar, enablevartype, true);
          if (ret == -1) {
            m_commandModel.setCommandEnabled(key, false);
          }
          else if ((ret == 0 && !enableVarInverted) || (ret == 1 && enableVarInverted)) {
            m_commandModel.setCommandEnabled(key, false);
          }
          ret = checkBooleanVars(visiblevar, visiblevartype, true);
          if (ret == -1) {
            m_commandModel.setCommandVisible(key, false);
          }
          else if ((ret == 0 && !visibleVarInverted) || (ret == 1 && visibleVarInverted)) {
            m_commandModel.setCommandVisible(key, false);
          }
        }
      }
      catch (Exception e) {
        KvtLogger.error(this, e);
      }
    }

    /**
     * TT sets a boolean struct variable to TRUE, and SV registers the HMI variable and sets it
     * true. Failures are swallowed and nothing resets the value afterwards.
     */
    public void executeCommand() {

      if (vartype != null && var != null) {
        if (vartype.equalsIgnoreCase("TT")) {
          KStructVarWrapper w = dfl.variable.createKStructVarWrapper(var);
          if (w != null && w.getKStructType() instanceof KStructTypeBool) {
            w.setActualValue(Boolean.TRUE);
          }
        }
        else if (vartype.equalsIgnoreCase("SV")) {
          KVariable variable = null;
          try {
            variable = HmiVariableService.registerVariable(var, KvtTeachViewController.this);
            variable.setValue(true);
          }
          catch (Exception e) {
          }

        }

      }

    }

    /**
     * TT path called from changed; non-Boolean values are ignored. The enable branch re-reads val
     * because the visible branch may already have inverted the local value.
     */
    public void checkEnableVar(Object val, String varname) {
      if (m_commandModel != null && val instanceof Boolean) {

        boolean value = ((Boolean) val).booleanValue();
        if (visiblevar != null && visiblevar.equals(varname)) {
          if (visibleVarInverted) {
            value = !value;
          }
          m_commandModel.setCommandVisible(key, value);
        }
        if (enablevar != null && enablevar.equals(varname)) {
          value = ((Boolean) val).booleanValue();
          if (enableVarInverted) {
            value = !value;
          }
          m_commandModel.setCommandEnabled(key, value);
        }
      }

    }

    /**
     * SV counterpart called from valueChanged, with the same per-name matching and inversion.
     */
    public void checkEnableVar(KBoolean var, String varname) {
      if (m_commandModel != null && var != null) {
        boolean value = var.getBooleanValue();
        if (visiblevar != null && visiblevar.equals(varname)) {
          if (visibleVarInverted) {
            value = !value;
          }
          m_commandModel.setCommandVisible(key, value);
        }
        if (enablevar != null && enablevar.equals(varname)) {
          value = var.getBooleanValue();
          if (enableVarInverted) {
            value = !value;
          }
          m_commandModel.setCommandEnabled(key, value);
        }
      }

    }

    /**
     * Only TT names change. "_global." is replaced by globalReplacement when set, "_system." stays
     * as is, and anything else gets projectName and then globalReplacement in front. Example: "x"
     * with project "p" and global "g" gives "g.p.x".
     */
    private String correctName(String name, String varType) {

      if (name != null && varType != null) {
        if (varType.equalsIgnoreCase("TT")) {
          // check first for _global. then for _system. else name = ProjectName.Name
          String vn = name.toLowerCase();
          if (vn.startsWith("_global.")) {
            if (globalReplacement != null) {
              // substring(7) keeps the dot, so "_global.a" with replacement "g" becomes "g.a".
              name = new StringBuffer().append(globalReplacement).append(name.substring(7)).toString();
            }
          }
          else if (vn.startsWith("_system.")) {
            // do nothing
          }
          else {
            name = new StringBuffer().append(projectName).append(".").append(name).toString();
            if (globalReplacement != null) {
              name = new StringBuffer().append(globalReplacement).append(".").append(name).toString();
            }
          }
        }

      }
      return name;
    }

    /**
     * Configuration errors, such as a name without a type, a type without a name, or an unknown
     * type, open alert dialogs, but evaluation still continues. Returns 1 when name or type is
     * missing or no dfl is present, so an unbound item keeps its state. A name and type with an
     * unknown type give -1.
     */
    private int checkBooleanVars(String varName, String varType, boolean addToUpdate) {
      // check first for double null entry
      //
      // check always 2:2 (var:type)

      if (varName != null && varType == null) {
        fireOpenDialog((new KvtMessageDialogController(null, KvtTranslation
            .getTranslationText("XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
            "XmlUserMask.msg.contentNoVarType", "MainMenu", varName), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK)));

      }
      if (varName == null && varType != null) {
        fireOpenDialog((new KvtMessageDialogController(null, KvtTranslation
            .getTranslationText("XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
            "XmlUserMask.msg.contentNoVar", "MainMenu"), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK)));
      }
      if (varType != null && (!varType.equalsIgnoreCase("TT") && !varType.equalsIgnoreCase("SV"))) {
        fireOpenDialog((new KvtMessageDialogController(null, KvtTranslation
            .getTranslationText("XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
            "XmlUserMask.msg.contentWrongTypeNoCat", "MainMenu", varName, varType), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK)));
      }

      if (varType != null && varName != null && dfl != null) {
        if (varType.equalsIgnoreCase("TT")) {
          KStructVarWrapper w = dfl.variable.createKStructVarWrapper(varName);

          // Accepted when either the declared type is boolean or the current value is already a
          // Boolean.
          if (w != null && (w.getKStructType() instanceof KStructTypeBool || w.readActualValue(null) instanceof Boolean)) {
            if (addToUpdate) {
              // Only the first dependent of a root path adds the wrapper to m_variables; later
              // dependents are just appended, so one change event updates all of them.
              Vector items = (Vector) getVariableMap().get(w.getRootPathString());
              if (items == null) {
                items = new Vector(10);
                getVariableMap().put(w.getRootPathString(), items);
                m_variables.add(w);
              }
              items.addElement(this);
            }
            Boolean val = (Boolean) w.readActualValue(null);
            if (val != null && val.booleanValue()) {
              return 1;
            }
            else {
              return 0;
            }

          }
          else {
            return -1;
          }
        }
        else if (varType.equalsIgnoreCase("SV")) {
          KVariable variable = null;

          try {
            // Registering with this as listener routes later changes to valueChanged. Errors are
            // swallowed, leaving a null or non-KBoolean variable, which gives -1.
            variable = HmiVariableService.registerVariable(varName, KvtTeachViewController.this);
            if (variable != null) {
              HmiVariableService.getService().readValue(variable);
            }

          }
          catch (Exception e) {
          }

          if (variable instanceof KBoolean) {

            if (addToUpdate) {
              try {
                // group must be set for the first HMI-V
                String varkey = HmiVariableService.getService().getVarName(variable.getId());
                Vector items = (Vector) getVariableMap().get(varkey);
                if (items == null) {
                  items = new Vector(10);
                  getVariableMap().put(varkey, items);
                  Vector vect = new Vector();
                  vect.addElement(variable);
                  // Only the first dependent adds the variable to the HMI group, and only when the
                  // group exists.
                  if (m_hmiVarGroupId != null) {
                    try {
                      HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect);
                    }
                    catch (NetworkException e) {
                    }
                    catch (IOException e) {
                    }
                  }
                }
                items.addElement(this);

              }
              catch (Exception e) {
              }
            }
            if (((KBoolean) variable).getBooleanValue()) {
              return 1;
            }
            else {
              return 0;
            }
          }
          else {
            return -1;
          }

        }
      }
      else {
        // Also reached when dfl is null, so bindings evaluated before connecting count as true.
        return 1; // default to true
      }
      return -1;
    }

    /**
     * Konstruktor
     */
    private MenuStorage(String menukey) {
      this.key = menukey;

    }
  }

  public void programStateChanged(KvtProgram prg) {

  }

  public void projectListChanged() {

  }

  /**
   * The system project drives the connection: state value 4 runs teachviewConnected, any other
   * runs teachviewDisconnected. For other projects the first path segment becomes
   * globalReplacement; with '/' as separator, "/abc/def" gives index 4 and "abc". A path without a
   * second separator keeps the previous value.
   */
  public void projectStateChanged(KvtProject prj) {
    if (prj.isSystemProject()) {
      projectName = null;
      if (prj.getProjectState() == 4) {
        this.teachviewConnected();
      }
      else {
        this.teachviewDisconnected();
      }
    }
    else {
      String path = prj.getDirEntry().getDirEntryPath();
      int index = path.indexOf(File.separatorChar, 1);
      if (0 < index) {
        globalReplacement = path.substring(1, index).toLowerCase();
      }
      if (prj.isGlobalProject()) {
        // A global project uses the path segment as its own name, so correctName builds names from
        // that segment.
        projectName = globalReplacement;
      }
      else {
        projectName = prj.getName().toLowerCase();
      }
    }
  }

  /**
   * Value change listener of the HMI variables
   */
  public void valueChanged(ValueChangedEvent event) {
    // change the varEntries
    KVariable var = event.getVariable();
    // Only boolean HMI variables matter. Every MenuStorage registered under the variable's service
    // name is updated, and lookup errors are swallowed.
    if (var instanceof KBoolean) {
      String varkey;
      try {
        varkey = HmiVariableService.getService().getVarName(var.getId());
        Vector menuItems = (Vector) getVariableMap().get(varkey);
        if (menuItems != null) {
          for (int i = 0; i < menuItems.size(); i++) {
            MenuStorage store = (MenuStorage) menuItems.elementAt(i);
            if (store != null) {
              store.checkEnableVar((KBoolean) var, varkey);
            }
          }
        }
      }
      catch (Exception e) {
      }

    }

  }

  public void allActualValuesUpdated() {

  }

  /**
   * Listener of the KStructVarWrapper <br>
   * is fired on a change and checks ther first for an XML-MAsk <br>
   * second for an enable command of a menu item
   * 
   */
  public void changed(KStructVarWrapper variable) {
    // A wrapper registered as an XML dialog trigger opens the dialog when it turns true and closes
    // it when it turns false. On opening, the controller to wrapper mapping is stored once and
    // this becomes its listener so closeDialog can reset the variable. Other wrappers update the
    // menu entries bound to their root path.
    if (variable != null) {
      if (m_xmlDialogs != null) {
        Object obj = m_xmlDialogs.get(variable);
        if (obj instanceof String) {

          Object val = variable.getActualValue();
          if (val instanceof Boolean) {
            // now check
            Object mask = KvtMaskManager.getMask((String) obj);
            if (mask instanceof KvtMask) {
              if (((KvtMask) mask).getController() instanceof KvtUserXmlController) {
                KvtUserXmlController contr = (KvtUserXmlController) ((KvtMask) mask).getController();
                if (((Boolean) val).booleanValue()) {
                  if (m_xmlDialogs.get(contr) == null) {
                    m_xmlDialogs.put(contr, variable);
                  }

                  fireOpenDialog(contr);
                  contr.addControllerListener(this);
                }
                else {
                  fireCloseController(contr);

                }
              }
            }

          }

          // A trigger variable is never also evaluated as a menu binding, even when its value is
          // not Boolean.
          return;
        }
      }

      String varName = variable.getRootPathString();
      Object value = variable.getActualValue();
      Vector menuItems = (Vector) getVariableMap().get(varName);
      if (menuItems != null) {
        for (int i = 0; i < menuItems.size(); i++) {
          MenuStorage store = (MenuStorage) menuItems.elementAt(i);
          if (store != null) {
            store.checkEnableVar(value, varName);
          }
        }
      }
    }
  }

  public void visItemChanged(KvtChangedEvent e) {

  }

  public void visItemChanged(KvtVisItem dataKey, KvtChangedEvent e) {

  }

  

  public void visModelChanged() {

  }

  public void commandModelChanged() {

  }

  public void openDialog(KvtDialogControllerInterface controller) {

  }

 

  public void openMask(String controllerKey) {

  }

 
  /**
   * When a trigger-opened dialog is closed, listening stops and FALSE is written back to its
   * trigger variable; dialogs without a stored wrapper are ignored.
   */
  public void closeDialog(KvtDialogControllerInterface controller) {
    if (m_xmlDialogs != null && controller != null) {

      Object var = m_xmlDialogs.get(controller);
      if (var instanceof KStructVarWrapper) {
        controller.removeKControllerListener(this);
        ((KStructVarWrapper) var).setActualValue(Boolean.FALSE);
      }
    }
  }

}
