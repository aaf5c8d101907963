/*
 * Runs the teachview main menu as a lazily created singleton controller that binds each menu
 * command's enabled and visible state to a boolean variable. Menu XML attributes are collected per
 * menu key into MenuStorage records; each record names a variable of type TT (teach data layer
 * struct variable) or SV (HMI service variable). When the command model is built, checkBooleanVars
 * reads each variable's current value and registers the record in a name-keyed map. Later changes
 * arrive through changed or valueChanged, which look the name up in that map and let each record
 * update its command. The connection callbacks create and drop the data layer, the variable group
 * and the map, so teachviewConnected must have run before the model is built.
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
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMenuAttributeInterface;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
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

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The <code>KvtTeachViewController</code> controls the teachview main menu and
 * updates the enable and visible state of its entries from the variables
 * configured in the menu xml files.
 */
public class KvtTeachViewController extends KvtAbstractController implements KvtXmlMenuAttributeInterface,
        KvtProjectAdministratorListener, KvtTeachviewConnectionListener, ValueChangedListener, KVariableGroupListener {

    /**
     * reference to the singleton instance of this controller
     */
    private static KvtTeachViewController m_controller;

    /**
     * Command items by mask key, consulted in setCommandEnabled before the lookup cache.
     */
    private Hashtable m_addedCommandItems = new Hashtable();

    /**
     * Command items found by scanning the model's menus in setCommandEnabled, keyed by mask key;
     * entries are kept across reloadMenu, and afterwards only the item's command name and parent
     * chain are used.
     */
    private Hashtable m_cacheCommandItems = new Hashtable();

    /**
     * A <code>KvtTeachViewController</code> is a singleton.
     */
    private KvtTeachViewController() {
        // This registration is what makes teachviewConnected and teachviewDisconnected run, and
        // those create and drop the data layer state the menu depends on.
        KvtSystemCommunicator.addConnectionListener(this);
    }

    public void teachviewConnected() {
        // Locked on the controller so the data layer, variable group and map are replaced as one
        // step against teachviewDisconnected.
        synchronized (this) {
            dfl = KvtSystemCommunicator.getTcDfl();
            m_variables = dfl.variable.createVariableGroup("KvtTeachViewController");
            // Dropping the map discards all name-to-record subscriptions of the previous
            // connection; they are rebuilt only when checkVars runs again during a model build.
            m_getVariableMap = null;
            m_variables.addListener(this);
            // Cleared before addGroup so that a failed call leaves it null, and checkBooleanVars
            // then skips adding HMI variables to a group.
            m_hmiVarGroupId = null;
            try {
                m_hmiVarGroupId = HmiVariableService.getService().addGroup("KvtTeachviewController", new Vector());
            } catch (NetworkException nex) {
                KvtLogger.error(this, nex);
            } catch (IOException ex) {
                KvtLogger.error(this, ex);
            }
        }
    }

    public void teachviewDisconnected() {
        synchronized (this) {
            // With dfl null, checkBooleanVars skips every variable and returns 1, which leaves
            // entries enabled and visible.
            dfl = null;
            m_getVariableMap = null;
            m_variables.release();
        }
    }

    /**
     * The reference to the instance of the
     * <code>KvtTeachViewController</code> singleton.
     *
     * @return reference to the singleton instance of this controller
     */
    public static KvtTeachViewController getController() {
        // Created on the first call; the controller key is set once, right after construction.
        if (m_controller == null) {
            m_controller = new KvtTeachViewController();
            m_controller.setControllerKey("Teachview");
        }
        return m_controller;
    }

    /**
     * The command model before the last menu reload; its enabled states are
     * taken over into the new model.
     */
    protected KvtCommandModel m_commandModelOld;

    /**
     * Main menu file name
     */
    public static final String TEACHVIEW_MAINMENU_FILE = "/KvtMainMenu.xml";

    /**
     * User menu file name
     */
    public static final String TEACHVIEW_USERMENU_FILE = "/userMenu.xml";

    /**
     * Builds the model only when none exists, so the call after reloadMenu rebuilds it. A build
     * loads the main menu file, creates the model from the user menu file, carries over enabled
     * states from the previous model, then runs checkVars on every stored menu record to apply and
     * subscribe its variables.
     */
    public KvtCommandModel getCommandModel() {
        if (m_commandModel == null) {
            // Registering here lets projectStateChanged supply projectName and globalReplacement,
            // which correctName uses for TT names.
            KvtProjectAdministrator.addProjectListener(this);
            // This controller is passed as the attribute receiver, the role setMenuAttribute
            // implements, so per-entry attributes of the menu file can reach menuActionMap.
            KvtXmlCommandModelFactory.loadXmlFile(TEACHVIEW_MAINMENU_FILE, this);
            m_commandModel = KvtXmlCommandModelFactory.createCommandModel(this,
                    stripPath(this.getClass().getName()),
                    TEACHVIEW_USERMENU_FILE, "default", this);
            // Set only by reloadMenu; the old model is released once its enabled states are
            // copied.
            if (m_commandModelOld != null) {

                compareModelStates(m_commandModelOld, m_commandModel);
                m_commandModelOld = null;
            }

            // m_variables exists only after teachviewConnected. The group stays deactivated while
            // checkVars adds wrappers to it and is activated again once every record is processed.
            m_variables.deactivate();

            // Every record in menuActionMap is checked, including records whose key no longer
            // appears in the new model, because the map is not cleared here.
            Enumeration e = menuActionMap.keys();
            Object temp;
            while (e.hasMoreElements()) {
                temp = e.nextElement();
                if (temp != null) {
                    MenuStorage ms = (MenuStorage) menuActionMap.get(temp);
                    if (ms != null) {
                        ms.checkVars();
                    }
                }
            }

            m_variables.activate();

        }
        return m_commandModel;
    }

    /**
     * Copies enabled states only: every command enabled in any menu of the old model is enabled in
     * the new one by command name. Commands disabled in the old model keep whatever the new model
     * and checkVars give them.
     */
    private void compareModelStates(KvtCommandModel old, KvtCommandModel act) {

        int i;
        KvtCommandMenu men;
        for (i = 0; i < old.getCommandMenuCount(); i++) {
            men = old.getCommandMenuAt(i);

            int j;
            KvtCommandItem entry;
            for (j = 0; j < men.getCommandItemCount(); j++) {
                entry = men.getCommandItemAt(j);
                if (entry.isEnabled()) {
                    act.setCommandEnabled(entry.getCommandName(), true);
                }
            }
        }
    }

    /**
     * Keeps the current model for compareModelStates and clears it, so the next getCommandModel
     * call rebuilds the menu; the change event is fired only after the model is cleared.
     */
    public void reloadMenu() {
        m_commandModelOld = m_commandModel;
        m_commandModel = null;
        fireCommandModelChanged();
    }

    /**
     * Menu key to MenuStorage record, filled through setMenuAttribute; not cleared by reloadMenu
     * or by the connection callbacks.
     */
    private Hashtable menuActionMap = new Hashtable(19);
    /**
     * Variable name (TT root path or HMI variable name) to the Vector of MenuStorage records that
     * depend on it; created lazily and reset to null on connect and disconnect.
     */
    private Hashtable m_getVariableMap;
    /**
     * First directory of the current project's path, lower-cased; set by projectStateChanged and
     * used as prefix in correctName.
     */
    private String globalReplacement = null;
    /**
     * Lower-cased name of the current project, or the global replacement for a global project;
     * null for a system project.
     */
    private String projectName = null;
    private KTcDfl dfl;
    /**
     * Group of TT wrappers whose changes reach changed; created anew on each connection.
     */
    private KVariableGroup m_variables;
    /**
     * Id of the HMI variable group for SV variables, or null if creating the group failed.
     */
    private Integer m_hmiVarGroupId;

    /**
     * Building the model here applies all variable states before the view is first shown; the
     * timeout value is read and discarded.
     */
    public void beforeFirstShow() {
        setVisible(true);
        getCommandModel();
        KvtSystem.getConnectionTimeOut();
    }

    /**
     * The teachview has no vis model.
     *
     * @return null
     */
    public KvtVisModel getVisModel() {
        return null;
    }

    /**
     * The teachview has no vis model.
     *
     * @return null
     */
    protected KvtVisModel createVisModel() {
        return null;
    }

    /**
     * Sets the enable state of a given command
     *
     * @param maskKey command which has to be updated
     * @param state   true enabled; false disabled
     */
    public void setCommandEnabled(String maskKey, boolean state) {
        // Called first so that a missing model is built before the lookup.
        KvtCommandModel model = getCommandModel();
        // Lookup order is the added items, then the cache, then a scan of all menus.
        KvtCommandItem item = (KvtCommandItem) m_addedCommandItems.get(maskKey);
        if (item == null) {
            item = (KvtCommandItem) m_cacheCommandItems.get(maskKey);
            if (item == null) {
                KvtCommandMenu commandMenu;
                int i = 0;
                // Stops at the first menu holding the key, so with duplicate keys the earliest
                // menu wins.
                while (
                        (item == null) && (i < model.getCommandMenuCount())
                        ) {
                    commandMenu = (KvtCommandMenu) model.getCommandMenuAt(i);
                    item = commandMenu.getKCommandItem(maskKey);
                    i++;
                }
                if (item != null) {
                    // Only hits are cached; a key that is not found is scanned again on every
                    // call.
                    m_cacheCommandItems.put(maskKey, item);
                }
            }
        }
        if (item != null) {
            // The empty loop climbs the parent chain to the top-level menu.
            KvtCommandMenu menu = (KvtCommandMenu) item.getParent();
            for (; menu.getParent() != null; menu = (KvtCommandMenu) menu.getParent()) {
            }
            if (menu != null) {
                // The state is set on the current model by command name, not on the item itself,
                // so an item cached from an earlier model still reaches the current command.
                model.setCommandEnabled(item.getCommandName(), state);
            }
        }
    }

    /**
     * Executes a command from mainmenu.
     * If a mask exists for the given key, the variable configured for the
     * menu entry is set, the mask is shown and an open mask event is fired.
     *
     * @param commandKey the command key which identifies the command
     */
    public void executeCommand(String commandKey) {
        try {
            // Nothing happens, not even the variable write, unless the frame already holds a mask
            // instance for this key.
            if (KvFrame.getInstance().isInstanceExisting(commandKey)) {
                MenuStorage ms = (MenuStorage) menuActionMap.get(commandKey);
                if (ms != null) {
                    // The basis variable is written before the mask is shown and the open event is
                    // fired.
                    ms.executeCommand();
                }
                KvFrame.getInstance().showMask(commandKey);
                fireOpenMask(commandKey);
            }
        } catch (RuntimeException re) {
            // Runtime failures from the frame or the variable write are logged and do not reach
            // the menu caller.
            KvtLogger.error(this, re);
        }
    }

    /**
     * This controller is not a model. Data can never be read.
     *
     * @param dataKey the <code>KvtVisItem</code> key which identifies the data
     * @return null
     */
    public Object getData(KvtVisItem dataKey) {
        return null;
    }

    /**
     * This controller is not a model. Data can never be changed.
     *
     * @param item  the <code>KvtVisItem</code> key which identifies the data
     * @param value the new value to be set for this key
     */
    public void setData(KvtVisItem item, Object value) {
    }

    public void setMenuAttribute(Object menuKey, String varKey, String varValue) {
        // Keys that are not strings are ignored, since menuActionMap is keyed by menu key strings.
        if (menuKey instanceof String) {
            putMenuStorage((String) menuKey, varKey, varValue);
        }
    }

    /**
     * Creates and stores an empty record on first use, so all attributes of one key accumulate in
     * the same record.
     */
    private MenuStorage getMenuStorage(String key) {
        MenuStorage menu = (MenuStorage) menuActionMap.get(key);
        if (menu == null) {
            menu = new MenuStorage(key);
            menuActionMap.put(key, menu);
        }
        return menu;
    }

    private void putMenuStorage(String key, String varKey, String varVal) {
        MenuStorage menu = getMenuStorage(key);
        // Attribute names match without regard to case; unknown names are dropped, and a repeated
        // name overwrites the earlier value.
        if ("vartype".equalsIgnoreCase(varKey)) {
            menu.vartype = varVal;
        } else if ("var".equalsIgnoreCase(varKey)) {
            menu.var = varVal;
        } else if ("enablevar".equalsIgnoreCase(varKey)) {
            menu.enablevar = varVal;
        } else if ("enablevartype".equalsIgnoreCase(varKey)) {
            menu.enablevartype = varVal;
        } else if ("visiblevar".equalsIgnoreCase(varKey)) {
            menu.visiblevar = varVal;
        } else if ("visiblevartype".equalsIgnoreCase(varKey)) {
            menu.visiblevartype = varVal;
        }
    }

    private Hashtable getVariableMap() {
        // Recreated lazily after connect or disconnect has cleared it.
        if (m_getVariableMap == null) {
            m_getVariableMap = new Hashtable(11, (float) 0.75);
        }
        return m_getVariableMap;
    }

    /**
     * Inner class for collection of menu attributes from xml file.
     */
    private class MenuStorage {

        /**
         * Menukey
         */
        String key;

        /**
         * Enable variable
         */
        String enablevar;

        /**
         * Enable variable type
         */
        String enablevartype;

        /**
         * Basis variable
         */
        String var;

        /**
         * Basis variable type
         */
        String vartype;

        /**
         * Visible variable
         */
        String visiblevar;

        /**
         * Visible variable type
         */
        String visiblevartype;

        /**
         * Set by checkVars when the visible variable was written with a leading "!"; flips every
         * value read for visibility.
         */
        boolean visibleVarInverted = false;

        /**
         * Set by checkVars when the enable variable was written with a leading "!"; flips every
         * value read for the enable state.
         */
        boolean enableVarInverted = false;

        /**
         * Prepares the record and applies its current state; runs for every record on each model
         * build. A leading "!" is removed and recorded in the inverted flag, so later builds see
         * the stripped name.
         */
        private void checkVars() {
            if (visiblevar != null) {
                if (visiblevar.startsWith("!")) {
                    visibleVarInverted = true;
                    visiblevar = visiblevar.substring(1);
                    if (visiblevar != null) {
                        visiblevar = visiblevar.trim();
                    }
                }
            }
            if (enablevar != null) {
                if (enablevar.startsWith("!")) {
                    enableVarInverted = true;
                    enablevar = enablevar.substring(1);
                    if (enablevar != null) {
                        enablevar = enablevar.trim();
                    }
                }
            }
            // Names are qualified only after the "!" is stripped, because correctName tests the
            // prefix of the bare name.
            visiblevar = correctName(visiblevar, visiblevartype);
            enablevar = correctName(enablevar, enablevartype);
            var = correctName(var, vartype);

            // checkBooleanVars returns 1 for true or nothing to check, 0 for false, and -1 for a
            // variable that is missing, not boolean or of unknown type.
            if (m_commandModel != null) {
                int ret;
                ret = checkBooleanVars(enablevar, enablevartype, true);
                // -1 always disables; 0 disables only when not inverted, since an inverted false
                // counts as true; 1 leaves the model's state unchanged. Example: enablevar "!door"
                // reads false, ret is 0, and the entry stays enabled.
                if (ret == -1) {
                    m_commandModel.setCommandEnabled(key, false);
                } else if (ret == 0) {
                    if (!enableVarInverted) {
                        m_commandModel.setCommandEnabled(key, false);
                    }
                }
                // Visibility follows the same rules, using the visible variable and its own
                // inversion flag.
                ret = checkBooleanVars(visiblevar, visiblevartype, true);
                if (ret == -1) {
                    m_commandModel.setCommandVisible(key, false);
                } else if (ret == 0) {
                    if (!visibleVarInverted) {
                        m_commandModel.setCommandVisible(key, false);
                    }
                }
            }
        }

        /**
         * Writes true to the basis variable: a TT wrapper only if its struct type is boolean, an
         * SV variable through the HMI service. Nothing is written unless both var and vartype are
         * set; other types are ignored.
         */
        public void executeCommand() {
            if (vartype != null && var != null) {
                if (vartype.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = dfl.variable.createKStructVarWrapper(var);
                    if (w != null) {
                        if (w.getKStructType() instanceof KStructTypeBool) {
                            w.setActualValue(Boolean.TRUE);
                        }
                    }
                } else if (vartype.equalsIgnoreCase("SV")) {
                    KVariable variable = null;
                    try {
                        // The registration result is used directly; any exception from registering
                        // or writing ends the write without reaching the caller.
                        variable = HmiVariableService.registerVariable(var, KvtTeachViewController.this);
                        variable.setValue(
                                (true)
                        );
                    } catch (Exception e) {
                        // nothing to do if there isn't such a variable
                    }
                }
            }
        }

        /**
         * Values that are not Boolean are ignored. Visibility and enable state each take the value
         * as read, inverted only by their own setting, when both settings name this variable.
         */
        public void checkEnableVar(Object val, String varname) {
            // Nothing is applied while no model exists; the next build reads the value again in
            // checkVars.
            if (m_commandModel != null) {
                if (val instanceof Boolean) {
                    boolean value = ((Boolean) val).booleanValue();
                    if (visiblevar != null) {
                        if (visiblevar.equals(varname)) {
                            if (visibleVarInverted) {
                                value = !value;
                            }
                            m_commandModel.setCommandVisible(key, value);
                        }
                    }
                    if (enablevar != null) {
                        if (enablevar.equals(varname)) {
                            value = ((Boolean) val).booleanValue();
                            if (enableVarInverted) {
                                value = !value;
                            }
                            m_commandModel.setCommandEnabled(key, value);
                        }
                    }
                }
                return;
            }
        }

        /**
         * Same as the Object variant, for HMI variables: the value is read from the KBoolean and
         * flipped by visibleVarInverted for visibility, then read again and flipped only by
         * enableVarInverted for the enable state. A null variable is ignored.
         */
        public void checkEnableVar(KBoolean var, String varname) {
            if (m_commandModel != null) {
                if (var != null) {
                    boolean value = var.getBooleanValue();
                    if (visiblevar != null) {
                        if (visiblevar.equals(varname)) {
                            if (visibleVarInverted) {
                                value = !value;
                            }
                            m_commandModel.setCommandVisible(key, value);
                        }
                    }
                    if (enablevar != null) {
                        if (enablevar.equals(varname)) {
                            value = var.getBooleanValue();
                            if (enableVarInverted) {
                                value = !value;
                            }
                            m_commandModel.setCommandEnabled(key, value);
                        }
                    }
                }
            }

        }

        /**
         * Only TT names are qualified. Example with globalReplacement "abc" and projectName
         * "proj": "_Global.Speed" becomes "abc" plus ".Speed", i.e. "abc.Speed", because
         * substring(7) keeps the dot; "speed" becomes "abc.proj.speed"; "_system.x" is unchanged.
         */
        private String correctName(String name, String varType) {
            if (name != null) {
                if (varType != null) {
                    if (varType.equalsIgnoreCase("TT")) {
                        String vn = name.toLowerCase();
                        if (vn.startsWith("_global.")) {
                            if (globalReplacement != null) {
                                return globalReplacement + name.substring(7);
                            }
                        } else if (!vn.startsWith("_system.")) {
                            // Without a global replacement only the project prefix is added,
                            // giving "proj.speed", and a _global name is returned unchanged.
                            name = projectName + "." + name;
                            if (globalReplacement != null) {
                                return globalReplacement + "." + name;
                            }
                        }
                    }
                }
            }
            return name;
        }

        /**
         * Reports configuration errors in dialogs, then reads the variable and, when addToUpdate
         * is set, subscribes this record to its changes. The dialogs do not stop the rest of the
         * processing.
         */
        private int checkBooleanVars(String varName, String varType, boolean addToUpdate) {

            // Each consistency check shows its own dialog, so one bad entry can open more than
            // one, for example a wrong type with no variable name.
            if (varName != null && varType == null) {
                fireOpenDialog(new KvtMessageDialogController(
                        null,
                        KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                        KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVarType", "MainMenu", varName),
                        2,
                        1
                ));
            }
            if (varName == null && varType != null) {
                fireOpenDialog(new KvtMessageDialogController(
                        null,
                        KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                        KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVar", "MainMenu"),
                        2,
                        1
                ));
            }
            if (varType != null && !varType.equalsIgnoreCase("TT") && !varType.equalsIgnoreCase("SV")) {
                fireOpenDialog(new KvtMessageDialogController(
                        null,
                        KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                        KvtTranslation.getTranslationText("XmlUserMask.msg.contentWrongTypeNoCat", "MainMenu", varName, varType),
                        2,
                        1
                ));
            }

            // If the name, the type or the data layer is missing, no value is read and the final
            // return gives 1, leaving the entry enabled and visible.
            if (varType != null && varName != null && dfl != null) {
                if (varType.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = dfl.variable.createKStructVarWrapper(varName);
                    if (w != null) {
                        // A wrapper counts as boolean if either its declared type is boolean or
                        // its current value is a Boolean.
                        if (w.getKStructType() instanceof KStructTypeBool || w.readActualValue(null) instanceof Boolean) {
                            if (addToUpdate) {
                                // Records are keyed by root path, the same string that changed
                                // looks up. Only the first record for a path adds the wrapper to
                                // the group; later records are only appended to its Vector.
                                Vector items = (Vector) getVariableMap().get(w.getRootPathString());
                                if (items == null) {
                                    items = new Vector(10);
                                    getVariableMap().put(w.getRootPathString(), items);
                                    m_variables.add(w);
                                }
                                items.addElement(this);
                            }
                            // A null value counts as false and gives 0.
                            Boolean val = (Boolean) w.readActualValue(null);
                            if (val != null && val.booleanValue()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } else {
                            return -1;
                        }
                    } else {
                        return -1;
                    }
                } else if (varType.equalsIgnoreCase("SV")) {
                    KVariable variable = null;
                    try {
                        // Registering with this controller as listener lets valueChanged receive
                        // updates; the value is then read once so that the check below sees the
                        // current state.
                        variable = HmiVariableService.registerVariable(varName, KvtTeachViewController.this);
                        if (variable != null) {
                            HmiVariableService.getService().readValue(variable);
                        }
                    } catch (Exception e) {
                        // nothing to do if there isn't such a variable
                    }
                    // A failed registration leaves variable null, which fails the instanceof test
                    // and yields -1.
                    if (variable instanceof KBoolean) {
                        if (addToUpdate) {
                            try {
                                // The key is the service's name for the variable's id, the same
                                // key valueChanged computes for incoming events.
                                String varkey = HmiVariableService.getService().getVarName(variable.getId());
                                Vector items = (Vector) getVariableMap().get(varkey);
                                if (items == null) {
                                    items = new Vector(10);
                                    getVariableMap().put(varkey, items);

                                    Vector vect = new Vector();
                                    vect.addElement(variable);
                                    // Only the first record for a variable adds it to the HMI
                                    // group, and only when the group exists; network and I/O
                                    // errors there are ignored, and the record is still appended.
                                    if (m_hmiVarGroupId != null) {
                                        try {
                                            HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect);
                                        } catch (NetworkException nex) {

                                        } catch (IOException ex) {

                                        }
                                    }
                                }
                                items.addElement(this);
                            } catch (Exception ex) {
                            }
                        }
                        if (((KBoolean) variable).getBooleanValue()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
            return 1;
        }

        private MenuStorage(String menukey) {
            key = menukey;
        }
    }

    public void programStateChanged(KvtProgram prg) {
        // wird ignoriert
    }

    public void projectListChanged() {
        // wird ignoriert
    }

    /**
     * Updates the prefixes used by correctName; they take effect at the next model build. Example
     * with '/' as separator: path "/abc/proj" gives index 4 and globalReplacement "abc". A path
     * with no separator after its first character leaves globalReplacement as it was. A system
     * project clears only projectName.
     */
    public void projectStateChanged(KvtProject prj) {
        if (prj.isSystemProject()) {
            projectName = null;
        } else {
            String path = prj.getDirEntry().getDirEntryPath();
            int index = path.indexOf(File.separatorChar, 1);
            if (0 < index) {
                globalReplacement = path.substring(1, index).toLowerCase();
            }
            // A global project uses the directory name as project name, so a non-global TT name
            // "x" becomes "abc.abc.x".
            if (prj.isGlobalProject()) {
                projectName = globalReplacement;
            } else {
                projectName = prj.getName().toLowerCase();
            }
        }
    }

    /**
     * Informs this valueChanged observer that the variable value has changed.
     *
     * @param event ValueChangedEvent which contains the variable
     */
    public void valueChanged(ValueChangedEvent event) {
        // Only boolean HMI variables are dispatched; the service name for the id is the key stored
        // in checkBooleanVars. Any exception in the lookup or the dispatch is swallowed.
        KVariable var = event.getVariable();
        if (var instanceof KBoolean) {
            try {
                String varkey = HmiVariableService.getService().getVarName(var.getId());
                Vector items = (Vector) getVariableMap().get(varkey);
                if (items != null) {
                    MenuStorage store;
                    for (int i = 0; i < items.size(); i++) {
                        store = (MenuStorage) items.elementAt(i);
                        if (store != null) {
                            store.checkEnableVar((KBoolean) var, varkey);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called when all subscribed variables have been updated.
     */
    public void allActualValuesUpdated() {
    }

    /**
     * Informs this <code>KVariableGroupListener</code> that it's
     * <code>KStructVarWrapper</code>has changed.
     *
     * @param variable The new auto-updating value of the observed variable.
     */
    public void changed(KStructVarWrapper variable) {
        // TT wrapper changes are dispatched by root path to every record subscribed in
        // checkBooleanVars; a path with no entry in the map is ignored.
        if (variable != null) {
            String varName = variable.getRootPathString();
            Object value = variable.getActualValue();
            Vector items = (Vector) getVariableMap().get(varName);
            if (items != null) {
                MenuStorage store;
                for (int i = 0; i < items.size(); i++) {
                    store = (MenuStorage) items.elementAt(i);
                    if (store != null) {
                        store.checkEnableVar(value, varName);
                    }
                }
            }
        }
    }
}
