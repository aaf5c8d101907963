package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.Config;
import java.io.IOException;
import java.util.Vector;

public class KvtUserXmlController extends KvtAbstractController
        implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener,
                   KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener,
                   KvNumKeyboardModelInterface {

    private KVariableGroup m_variables;

    private String maskKey;
    private String globalReplacement;
    private String projectName;
    /**
     * Stays null until an HMI group exists. While it is null, SV variables are not added to any
     * group.
     */
    private Integer m_hmiVarGroupId = null;

    /**
     * Read once when the class loads, with a default of true. Every MenuStorage starts with this
     * value.
     */
    private static boolean OPEN_XML_MASK_TEMPORARY = Config.getBooleanProperty(
            "OpenXmlMaskTemporary", true);

    /**
     * Bindings of one menu command to controller variables. As an inner class, each entry uses the
     * controller's mask key, project name, global replacement and command model.
     */
    public class MenuStorage {

        public String key;
        public String enablevar;
        public String enablevartype;
        public String visiblevar;
        public String visiblevartype;
        public String changedvar;
        public String changedvartype;
        public String textvar;
        public String textvartype;
        public String maskchangevar;
        public String maskchangevartype;
        public String setflagvar;
        public String setflagvartype;
        public String maskkey;
        public boolean openAsTempMask = OPEN_XML_MASK_TEMPORARY;
        public boolean visiblevarinverted = false;
        public boolean enablevarinverted = false;
        public String closemaskstring;

        /**
         * Resolves and validates all bindings of this entry and sets the command's initial state.
         * An invalid binding is cleared, and the command text is set to "???".
         */
        private void checkVars() {
            // The "!" prefix must be stripped before correctName runs, or it would end up inside
            // the qualified path instead of at the front.
            if (visiblevar != null && visiblevar.startsWith("!")) {
                visiblevarinverted = true;
                visiblevar = visiblevar.substring(1).trim();
            }
            if (enablevar != null && enablevar.startsWith("!")) {
                enablevarinverted = true;
                enablevar = enablevar.substring(1).trim();
            }
            visiblevar = correctName(visiblevar, visiblevartype);
            enablevar = correctName(enablevar, enablevartype);
            setflagvar = correctName(setflagvar, setflagvartype);
            maskchangevar = correctName(maskchangevar, maskchangevartype);
            changedvar = correctName(changedvar, changedvartype);
            textvar = correctName(textvar, textvartype);
            if (textvar != null) {
                String text = registerTextVar(textvar, textvartype);
                if (text != null) {
                    getCommandModel().getKvtCommandItem(key).setText(text);
                }
            }
            // An inverted variable gets no initial state here. The command keeps its current state
            // until checkEnableVar receives a value.
            int ret = checkBooleanVars(enablevar, enablevartype, true);
            if (ret == -1) {
                enablevar = null;
                enablevartype = null;
                m_commandModel.setCommandEnabled(key, false);
                m_commandModel.getKvtCommandItem(key).setText("???");
            } else if (ret == 0 && !enablevarinverted) {
                m_commandModel.setCommandEnabled(key, false);
            } else if (ret == 1 && !enablevarinverted) {
                m_commandModel.setCommandEnabled(key, true);
            }
            // A result of 1 leaves visibility untouched. Only a false or invalid variable hides
            // the command.
            ret = checkBooleanVars(visiblevar, visiblevartype, true);
            if (ret == -1) {
                visiblevar = null;
                visiblevartype = null;
                m_commandModel.setCommandVisible(key, false);
                KvtCommandItem it = m_commandModel.getKvtCommandItem(key);
                if (it != null) {
                    it.setText("???");
                }
            } else if (ret == 0 && !visiblevarinverted) {
                m_commandModel.setCommandVisible(key, false);
            }
            ret = checkBooleanVars(changedvar, changedvartype, true);
            if (ret == -1) {
                changedvar = null;
                changedvartype = null;
            }
            // The flag variable is not registered for updates. It is only validated and read. An
            // invalid flag also drops the enable and visible bindings, so later value changes
            // cannot re-enable the command.
            if (checkBooleanVars(setflagvar, setflagvartype, false) < 0) {
                setflagvar = null;
                setflagvartype = null;
                enablevar = null;
                enablevartype = null;
                visiblevar = null;
                visiblevartype = null;
                m_commandModel.setCommandEnabled(key, false);
                KvtCommandItem it = m_commandModel.getKvtCommandItem(key);
                if (it != null) {
                    it.setText("???");
                }
            }
            if (!checkMaskChangeVars()) {
                maskchangevar = null;
                maskchangevartype = null;
                m_commandModel.setCommandEnabled(key, false);
                KvtCommandItem it = m_commandModel.getKvtCommandItem(key);
                if (it != null) {
                    it.setText("???");
                }
            }
        }

        /**
         * Only Boolean values are handled; values of other types are ignored.
         */
        public void checkEnableVar(Object val, String varname) {
            if (val instanceof Boolean) {
                boolean value = ((Boolean) val).booleanValue();
                // The same value can drive both visibility and enabling. Each one applies its own
                // inversion.
                if (visiblevar != null && visiblevar.equals(varname)) {
                    if (visiblevarinverted) {
                        value = !value;
                    }
                    m_commandModel.setCommandVisible(key, value);
                }
                if (enablevar != null && enablevar.equals(varname)) {
                    if (enablevarinverted) {
                        value = !value;
                    }
                    m_commandModel.setCommandEnabled(key, value);
                }
            }
        }

        /**
         * Only reacts when varname is this entry's text variable.
         */
        public void checkMenueText(String text, String varname) {
            if (textvar != null && textvar.equals(varname)) {
                if (hasTranslationText(text)) {
                    text = getTranslationText(text);
                }
                if (hasTranslationText(key)) {
                    String txt = getTranslationText(key);
                    if (txt != null) {
                        txt = txt.trim();
                        // "%0" in the key's translation is replaced by the variable text. With the
                        // translation "Program: %0" and text "Main", the result is "Program:
                        // Main". Without a placeholder, the variable text is used alone.
                        int index = txt.indexOf("%0");
                        if (index >= 0) {
                            text = txt.substring(0, index) + text + txt.substring(index + 2);
                        }
                    }
                }
                getCommandModel().getKvtCommandItem(key).setText(text);
                getCommandModel().fireCommandChanged(2);
            }
        }

        /**
         * Same rules as the Object overload, but for a KBoolean variable read directly.
         */
        public void checkEnableVar(KBoolean var, String varname) {
            boolean value = var.getBooleanValue();
            if (visiblevar != null && visiblevar.equals(varname)) {
                if (visiblevarinverted) {
                    value = !value;
                }
                m_commandModel.setCommandVisible(key, value);
            }
            if (enablevar != null && enablevar.equals(varname)) {
                if (enablevarinverted) {
                    value = !value;
                }
                m_commandModel.setCommandEnabled(key, value);
            }
        }

        /**
         * Returns the flag variable only when its type is TT, ignoring case; otherwise null.
         */
        private String getTTBoolVar() {
            if (setflagvartype != null && setflagvar != null && setflagvartype.equalsIgnoreCase("TT")) {
                return setflagvar;
            }
            return null;
        }

        /**
         * Returns the flag variable only when its type is SV, ignoring case; otherwise null.
         */
        private String getSVBoolVar() {
            if (setflagvartype != null && setflagvar != null && setflagvartype.equalsIgnoreCase("SV")) {
                return setflagvar;
            }
            return null;
        }

        /**
         * Returns true when neither name nor type is given. Unlike the boolean checks, CAT is
         * allowed here, and the variable must hold a string.
         */
        private boolean checkMaskChangeVars() {
            if (maskchangevar != null && maskchangevartype == null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVarType", maskKey,
                        maskchangevar), 2, 1));
                return false;
            } else if (maskchangevar == null && maskchangevartype != null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVar",
                        maskKey), 2, 1));
                return false;
            } else if (maskchangevar != null
                    && !maskchangevartype.equalsIgnoreCase("TT")
                    && !maskchangevartype.equalsIgnoreCase("SV")
                    && !maskchangevartype.equalsIgnoreCase("CAT")) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentWrongType", maskKey, maskchangevar, maskchangevartype),
                        2, 1));
                return false;
            } else if (maskchangevartype != null && maskchangevar != null) {
                if (maskchangevartype.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = createKStructVarWrapper(maskchangevar);
                    // type kind 7 denotes a string variable
                    return (w != null && w.getTypeKind() == 7) ? true : false;
                } else if (maskchangevartype.equalsIgnoreCase("SV")) {
                    KVariable var = null;
                    // Any lookup failure is swallowed and leaves var null, so the check reports
                    // false.
                    try {
                        SvItem temp = HmiVariableService.getService().getNetworkClient().getItem(maskchangevar);
                        var = HmiVariableService.getService().getTempVariable(maskchangevar, temp, false);
                    } catch (VartypeException e) {
                    } catch (NetworkException e) {
                    } catch (IOException e) {
                    } catch (VarNotExistException e) {
                    }
                    return (var instanceof KString);
                } else if (maskchangevartype.equalsIgnoreCase("CAT")) {
                    try {
                        KCatBaseObj obj = HmiIOService.getService().getIOItem(0, maskchangevar);
                        return (obj instanceof KCatStringObj);
                    } catch (Exception e) {
                        return false;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Only TT names are rewritten. The prefix test ignores case, but the returned name keeps
         * the caller's case.
         */
        private String correctName(String name, String varType) {
            if (name != null && varType != null && varType.equalsIgnoreCase("TT")) {
                String vn = name.toLowerCase();
                if (vn.startsWith("_global.")) {
                    if (globalReplacement != null) {
                        // "_global." is eight characters; cutting at seven keeps the dot. With
                        // replacement "R", "_global.x" becomes "R.x". Without a replacement the
                        // name is returned unchanged.
                        return globalReplacement + name.substring(7);
                    }
                } else if (!vn.startsWith("_system.")) {
                    // Other TT names, except "_system." ones, are qualified with the project. With
                    // project "P" and replacement "R", "x" becomes "R.P.x". Without a replacement
                    // it becomes "P.x".
                    name = projectName + "." + name;
                    if (globalReplacement != null) {
                        return globalReplacement + "." + name;
                    }
                }
            }
            return name;
        }

        /**
         * Returns the current text of a string variable, or null if the variable is not a string
         * of type TT or SV, or cannot be resolved.
         */
        private String registerTextVar(String varName, String varType) {
            if (varType != null && varName != null) {
                if (varType.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = createKStructVarWrapper(varName);
                    if (w != null && w.getTypeKind() == 7) {
                        // The variable map holds, for each variable key, the list of menu entries
                        // bound to it. The wrapper is added to m_variables only when the key is
                        // first seen, so the group holds each variable once, even when several
                        // menus share it.
                        Vector items = (Vector) getVariableMap().get(w.getRootPathString());
                        if (items == null) {
                            items = new Vector(10);
                            getVariableMap().put(w.getRootPathString(), items);
                            m_variables.add(w);
                        }
                        // This runs on every call, so an entry that registers the same variable
                        // twice appears twice in the list.
                        items.addElement(this);
                        return (String) w.readActualValue(null);
                    }
                } else if (varType.equalsIgnoreCase("SV")) {
                    KVariable variable = createKVariable(varName);
                    if (variable instanceof KString) {
                        try {
                            // SV entries are keyed by the service's name for the variable id, not
                            // by the configured name.
                            String varkey = HmiVariableService.getService().getVarName(
                                    variable.getId());
                            Vector items = (Vector) getVariableMap().get(varkey);
                            if (items == null) {
                                items = new Vector(10);
                                getVariableMap().put(varkey, items);
                                Vector vect = new Vector();
                                vect.addElement(variable);
                                // Without an HMI group id, the SV variable is still mapped but is
                                // not added to any group.
                                if (m_hmiVarGroupId != null) {
                                    try {
                                        HmiVariableService.getService().addVariablesToGroup(
                                                m_hmiVarGroupId, vect);
                                    } catch (NetworkException e) {
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            items.addElement(this);
                            return ((KString) variable).getStringValue();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns 1 if the variable holds true, 0 if it holds false, and -1 if the variable cannot
         * be resolved to a boolean. Only when both name and type are set can the result be 0 or
         * -1. If either is missing, the dialogs are shown and 1 is returned, so a menu without a
         * variable counts as enabled or visible.
         */
        private int checkBooleanVars(String varName, String varType, boolean addToUpdate) {
            if (varName != null && varType == null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVarType", maskKey, varName),
                        2, 1));
            }
            if (varName == null && varType != null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVar",
                        maskKey), 2, 1));
            }
            if (varType != null && !varType.equalsIgnoreCase("TT")
                    && !varType.equalsIgnoreCase("SV")) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentWrongTypeNoCat", maskKey, varName, varType),
                        2, 1));
            }
            if (varType != null && varName != null) {
                if (varType.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = createKStructVarWrapper(varName);
                    // type kind 1 denotes a boolean variable
                    if (w != null && w.getTypeKind() == 1) {
                        if (addToUpdate) {
                            Vector items = (Vector) getVariableMap().get(w.getRootPathString());
                            if (items == null) {
                                items = new Vector(10);
                                getVariableMap().put(w.getRootPathString(), items);
                                m_variables.add(w);
                            }
                            items.addElement(this);
                        }
                        // The cached value is preferred. A read happens only when nothing is
                        // cached, and a null result counts as false.
                        Boolean val = (Boolean) w.getActualValue();
                        if (val == null) {
                            val = (Boolean) w.readActualValue(null);
                        }
                        if (val != null && val.booleanValue() == true) {
                            return 1;
                        }
                        return 0;
                    }
                    return -1;
                } else if (varType.equalsIgnoreCase("SV")) {
                    KVariable variable = createKVariable(varName);
                    if (variable instanceof KBoolean) {
                        if (addToUpdate) {
                            try {
                                String varkey = HmiVariableService.getService().getVarName(
                                        variable.getId());
                                Vector items = (Vector) getVariableMap().get(varkey);
                                if (items == null) {
                                    items = new Vector(10);
                                    getVariableMap().put(varkey, items);
                                    Vector vect = new Vector();
                                    vect.addElement(variable);
                                    if (m_hmiVarGroupId != null) {
                                        try {
                                            HmiVariableService.getService()
                                                    .addVariablesToGroup(m_hmiVarGroupId, vect);
                                        } catch (NetworkException e) {
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                                items.addElement(this);
                            } catch (Exception e) {
                            }
                        }
                        if (((KBoolean) variable).getBooleanValue()) {
                            return 1;
                        }
                        return 0;
                    }
                    return -1;
                }
                return -1;
            }
            return 1;
        }

        private MenuStorage(String menukey) {
            key = menukey;
        }
    }

    private class DataWrapper {

        private Object wrapper;
        private KvtUserXmlController controller;
        private boolean translatetext;
        private int dataPosition;

        public DataWrapper(Object source, KvtUserXmlController contr, boolean translate) {
            this.wrapper = source;
            this.controller = contr;
            this.translatetext = translate;
        }

        /**
         * The cached value is preferred, with a read only when none is cached. The result is an
         * empty string when no value is available or the source is of another type. It is
         * translated only when requested and a translation exists.
         */
        public String toString() {
            String value = "";
            if (wrapper instanceof KStructVarWrapper) {
                Object val = ((KStructVarWrapper) wrapper).getActualValue();
                if (val == null) {
                    val = ((KStructVarWrapper) wrapper).readActualValue(null);
                }
                if (val != null) {
                    value = val.toString();
                }
            } else if (wrapper instanceof KVariable) {
                value = ((KVariable) wrapper).getStringValue();
            }
            if (translatetext && controller != null && controller.hasTranslationText(value)) {
                return controller.getTranslationText(value);
            }
            return value;
        }
    }

}
