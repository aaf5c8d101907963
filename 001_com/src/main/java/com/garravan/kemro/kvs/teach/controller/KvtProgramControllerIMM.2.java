package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementType;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Controller of the program mask. It shows a routine with its selected lines and the expression
 * editor, and it listens to connection, execution, project, routine model, search, statement and
 * name translation events.
 */
public class KvtProgramControllerIMM extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener, KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

    private KvtButtonMenuModel m_details;

    private KvtButtonMenuModel m_overview;

    protected KvtRoutineModel m_routineModel;

    protected int m_selectionPos;

    protected int m_selectionCount;

    protected KStructRoutine m_structRoutine;

    protected KExecUnitRoutine m_execRoutine;

    protected KStructProgram m_structProgram;

    protected KvtProgram m_program;

    protected int m_lastMainflowSelection;

    protected int m_lastMainflowLine = -2;

    protected int m_mainflowLinePriorSetPc = -2;

    protected int m_mainflowLineAtSetPc = -2;

    protected boolean m_mainflowLineAtSetPcOn = false;

    protected boolean m_modelChanged;

    protected int m_editMode = -1;

    /**
     * Edit patterns keyed by statement kind as a string, filled lazily by getEditPattern.
     */
    private Hashtable m_editPattern;

    private static int QUICK_EDIT_MODE = 0;

    /**
     * Command modell für Default.
     */
    protected KvtCommandModel m_cmodel_default;

    /**
     * Command modell für den Editiermodus.
     */
    protected KvtCommandModel m_cmodel_edit;

    /**
     * Command modell für den Editiermodus innerhalb einer Expression.
     */
    protected KvtCommandModel m_cmodel_edit_expression;

    protected boolean isInEditMode;

    /**
     * Expression Modell das die Expressions enthält.
     */
    protected KvtExpressionModel m_exprModel;

    /**
     * Hält Liste der neu erzeugten Variablen.
     */
    protected Vector m_createdVarList;

    /**
     * Taken from the touch UI property "col.fg.routine.makro", else Color(204, 0, 0); used for
     * routines without a usable color attribute.
     */
    private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro", new Color(204, 0, 0));

    /**
     * Null while no teach view is connected; getCurrentRunningProgram then returns null.
     */
    private KTcDfl dfl;

    private Hashtable parameterKeyStore = new Hashtable();

    private void reset(boolean _resetSelectedLine) {
        closeAndCleanSidePanelMask();

        int oldSelPos = m_selectionPos;
        int oldSelCnt = m_selectionCount;

        if (_resetSelectedLine) {
            m_selectionPos = -1;
            m_selectionCount = 0;
        }

        m_overview = null;
        m_details = null;

        KvtMakroSelectionController c = getMacroSelectionController();
        KvtMakroNode.setDoMode(KvtMakroNode.MODE_DEFAULT);

        try {
            if (c != null) {
                c.rebuildList();
                c.reset();
                c.setSelection(null);
                getMacroSelectionController().userAccessHasChanged();
            }
        } catch (NullPointerException e) {
            System.out.println("KvtProgramControllerIMM.reseT(): Caught NullpointerException!");
        }

        m_structProgram = null;

        // Cached parameter keys belong to the routine being dropped, so they are cleared together
        // with it.
        parameterKeyStore.clear();
        m_structRoutine = null;
        m_execRoutine = null;

        deleteRoutine();

        if (isInEditMode()) {
            leaveEditMode();
        }

        if (getMacroSelectionController() != null) {
            getMacroSelectionController().reset();
        }

        setMakroMenu(null);
        checkMenuMain();
        checkModifyButton();


        // Called methods above may move the selection, so when the line is to be kept, the saved
        // position and count are written back only after all of them have run.
        if (!_resetSelectedLine) {
            m_selectionCount = oldSelCnt;
            m_selectionPos = oldSelPos;
        }
    }

    /**
     * Returns the program named by the controller's progName variable, or null when not connected
     * or when no project holds that name.
     */
    private KvtProgram getCurrentRunningProgram() {
        KvtProgram program = null;

        KTcDfl d = this.dfl;
        if (d != null) {
            int kin = -1;

            // The selected robot index stays -1 when the variable is missing or its value is not
            // an Integer.
            KStructVarWrapper kinematic = d.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
            if (kinematic != null) {
                Object o = kinematic.readActualValue(null);
                if (o instanceof Integer) {
                    kin = ((Integer)o).intValue();
                }
            }

            // The global progName is preferred; the per-robot entry is read only when the global
            // variable does not exist and a robot index of 0 or more was read.
            KStructVarWrapper actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcData.progName");
            if (actualRunningProgram == null) {
                if (kin >= 0) {
                    actualRunningProgram = d.variable.createKStructVarWrapper(new StringBuffer().append("_system.gRcDataRobot[").append(kin).append("].progName").toString());
                }
            }

            if (actualRunningProgram != null) {
                String val = (String)actualRunningProgram.readActualValue(null);
                if (val != null) {
                    // value has the form "project.program:..."
                    int index = val.indexOf(":");
                    if (index > 0) {
                        val = val.substring(0, index);
                    }
                    // Example: "proj.main:12" is cut to "proj.main", giving project "proj" and
                    // program "main". With no dot, index is -1 and substring(index+1) is the whole
                    // string.
                    index = val.indexOf(".");
                    if (index > 0) {
                        KvtProject project = KvtProjectAdministrator.getProject(val.substring(0, index));
                        if (project != null) {
                            KvtProgram prg = project.getProgram(val.substring(index+1));
                            if (prg != null) {
                                program = prg;
                                return program;
                            }
                        }
                    }
                    // Reached when there is no dot, the project is unknown or it lacks the
                    // program. The name after the dot is then tried in the global project and then
                    // in the system project.
                    KvtProject project = KvtProjectAdministrator.getGlobalProject();
                    if (project != null) {
                        KvtProgram prg = project.getProgram(val.substring(index+1));
                        if (prg != null) {
                            program = prg;
                            return program;
                        }
                    }
                    project = KvtProjectAdministrator.getSystemProject();
                    if (project != null) {
                        KvtProgram prg = project.getProgram(val.substring(index+1));
                        if (prg != null) {
                            program = prg;
                            return program;
                        }
                    }
                }
            }
        }

        return program;
    }

    public void teachviewDisconnected() {
        // Locks are taken in the order this, then the dfl lock object. Listeners are removed
        // before the teardown, and dfl is cleared last so the calls above still see the
        // connection.
        synchronized (this) {
            if (dfl != null) {
                synchronized (dfl.getLockObject()) {
                    KvtProjectAdministrator.removeProjectListener(this);
                    dfl.execution.removeListener(this);
                    setProgram(null, false);
                    reset();
                    dfl = null;
                }
            }
        }
    }

    /**
     * Builds the color table of the routine view from the preload tree and tells the view item
     * that its format changed.
     */
    protected void readRoutineNames() {
        KvtMakroNode node = KvtMakroNode.getPreloadTable();
        if (node != null) {

            KvtPropertyResourceBundle resourcetable = KvtControlConfig.getPropertiesFromControl("tvconfig");

            Hashtable table = new Hashtable();

            fillRoutineNames(table, node, resourcetable);

            KvtRoutineVisItem item = (KvtRoutineVisItem)getVisItem("ProgramMaskRoutine");
            if (item != null) {
                item.setColorTable(table);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.FORMAT);
            }
        }
    }

    /**
     * Recursive walk of the macro tree that fills table with the colors of routines and node
     * backgrounds.
     */
    protected void fillRoutineNames(Hashtable table, KvtMakroNode node, KvtPropertyResourceBundle resourcetable) {
        if (node != null) {

            KvtDefaultListModel lm = node.getListModel();
            if (lm != null) {
                if (lm.getDataCount() > 0) {
                    for(int i = 0; i < lm.getDataCount(); i++) {
                        fillRoutineNames(table, (KvtMakroNode)lm.getData(i), resourcetable);
                    }
                }
            }

            // Only leaf nodes add entries. Inner nodes are walked both through their list model
            // data and through their tree children.
            if (node.getAllowsChildren()) {
                for(int i = 0; i < node.getChildCount(); i++) {
                    fillRoutineNames(table, (KvtMakroNode)node.getChildAt(i), resourcetable);
                }
            } else {
                Object o = node.getMacroInfo();

                Object c = node.getBackground();

                if (c != null) {
                    // Backgrounds go in the same table under the key "bg_" plus the node key, kept
                    // apart from the routine foreground color stored under the routine key.
                    table.put("bg_" + node.getKey(), c);
                }

                if (o instanceof KStructRoutine) {
                    KStructRoutine r = (KStructRoutine)o;

                    try {
                        c = r.getAttribute("color");

                        if (c instanceof String) {
                            String color = (String)c;

                            // named colors are looked up in the user colors first, then in the configuration
                            if (!color.startsWith("0x")) {
                                c = null;
                                if (resourcetable != null) {
                                    c = resourcetable.getColorProperty("UserColor_" + color, null);
                                }
                                if (c == null) {
                                    color = Config.getStringProperty("SourceColor_" + color);
                                }
                            }
                            if (!(c instanceof Color)) {
                                c = Color.decode(color);
                            }
                        }
                    } catch (Exception e) {
                        c = null;
                    }

                    if (c == null) {
                        c = DEFAULT_ROUTINE_COLOR;
                    }
                    table.put(r.getKey(), c);
                }
            }
        }
    }

    /**
     * Only the default command model's makro menu is renamed, and listeners are told only when
     * that menu exists.
     */
    public void setMakroMenuEntry(String text) {
        KvtCommandMenu menu = m_cmodel_default.getCommandMenu("ProgramMask.menu.makro");
        if (menu != null) {
            menu.setText(text);
            fireCommandModelChanged();
        }
    }

    /**
     * Returns whichever model is active; updateEditMenu switches it between the edit models.
     */
    public KvtCommandModel getCommandModel() {
        return m_commandModel;
    }

    /**
     * Returns the fields to their start values; -2 for the mainflow line fields matches their
     * field initializers.
     */
    private void cleanup() {
        m_routineModel = null;
        m_selectionPos = 0;
        m_selectionCount = 0;
        m_lastMainflowSelection = -1;
        m_lastMainflowLine = -2;
        m_mainflowLinePriorSetPc = -2;
        m_mainflowLineAtSetPc = -2;
        m_mainflowLineAtSetPcOn = false;
        m_structProgram = null;
        m_structRoutine = null;
        m_execRoutine = null;
        m_modelChanged = false;
        m_editMode = 0;
        setEditMode(false);
        m_exprModel = null;
        m_program = null;

        m_createdVarList = null;

        getCommandModel().setCommandEnabled("ProgramMask.menu.makro", false);

        checkModifyButton();
    }

    /**
     * Passing the program's struct program, or null without a program, lets the statement type be
     * resolved in that program's context.
     */
    protected int getSymbolKind(int lineNr) {
        String line = getRoutineModel().getLine(lineNr);
        return KvtStatementType.getType(line, m_program != null ? m_program.getStructProgram() : null);
    }

    private boolean isDeactivateComment(int lineNr) {
        String line = getRoutineModel().getLine(lineNr);
        return KvtStatementType.isDeactivateComment(line);
    }

    private String getEditPattern(int kind) {
        if (isVisible()) {
            // Loaded once, on the first call while visible. If loading fails, the table stays
            // empty and is not loaded again, so every kind then gets null.
            if (m_editPattern == null) {
                m_editPattern = new Hashtable(29);

                try {
                    ResourceBundle b = KResourceManager.getResourceBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern", Locale.getDefault());

                    Enumeration e = b.getKeys();

                    String key;

                    while (e.hasMoreElements()) {
                        key = (String)e.nextElement();
                        m_editPattern.put(key, b.getString(key));
                    }
                } catch (Exception e) {
                    KvtLogger.error(this, "Unable to load EditorPatterns", e);
                }
            }

            // Kinds -1 and 21 never get a pattern. Patterns are looked up by the kind as a decimal
            // string.
            if ((kind != -1) && (kind != 21)) {
                String val = (String)m_editPattern.get(String.valueOf(kind));

                // For kind 30 the pattern is prefixed with "START " when the selected line
                // contains "START".
                if (kind == 30) {
                    if (val != null) {
                        String line = getRoutineModel().getLine(m_selectionPos);
                        if (line.indexOf("START") >= 0) {
                            return new StringBuffer().append("START ").append(val).toString();
                        }
                    }
                }

                return val;
            }
        }

        return null;
    }

    /**
     * True only when the element text resolves, in the scope of the current routine, to a routine
     * or routine type with at least one parameter.
     */
    public boolean hasParameters(KvtExpressionModel.KvtExpressionElement elem) {
        Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(elem.getText(false), null, m_structRoutine);

        if (o instanceof KStructRoutine) {
            if (((KStructRoutine)o).parameters.getChildCount() > 0) {
                return true;
            }
        }
        if (o instanceof KStructTypeRoutine) {
            if (((KStructTypeRoutine)o).parameters.getChildCount() > 0) {
                return true;
            }
        }

        return false;
    }

    protected void updateEditMenu() {
        KvtMask mask = KvtMainTeachView.getMainTeachViewInstance().getSidePanelMask();
        // The edit menu is left unchanged while a side panel mask is open, without an expression
        // model, or when QUICK_EDIT_MODE is 1 or 2.
        if (mask == null) {
            if (m_exprModel == null) {
                return;
            }

            if ((QUICK_EDIT_MODE == 1) || (QUICK_EDIT_MODE == 2)) {
                return;
            }

            KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();

            if (elem != null) {
                KvtCommandModel oldModel = m_commandModel;
                KvtExpressionModel.KvtExpressionElement parent = elem.getParent();
                // Elements whose parent has type 3 use the expression command model, all others
                // the edit model. Listeners are told only when the model actually changes.
                if ((parent != null) && (parent.getType() == 3)) {
                    m_commandModel = m_cmodel_edit_expression;
                } else {
                    m_commandModel = m_cmodel_edit;
                }

                if (!oldModel.equals(m_commandModel)) {
                    fireCommandModelChanged();
                }

                // Both do commands get the same label: "doremove" when the expression already
                // holds a do statement, otherwise "doadd".
                if (m_exprModel.containsDoStatement()) {
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doremove");
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doremove");
                } else {
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doadd");
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doadd");
                }
                m_commandModel.setCommandVisible("ProgramMask.menu.doadd", m_exprModel.isDoAllowed());
                m_commandModel.setCommandVisible("ProgramMask.menu.doremove", m_exprModel.isDoAllowed() || m_exprModel.containsDoStatement());
                m_commandModel.setCommandVisible("ProgramMask.menu.replaceValue", !m_exprModel.isComment());

                m_commandModel.setCommandEnabled("ProgramMask.menu.statementAdd", (elem.getType() == 4) || (elem.getType() == 3) || (elem.getType() == 7) || (elem.getType() == 13));
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementReplace", (elem.getType() == 4) || (elem.getType() == 3) || (elem.getType() == 7));
                m_commandModel.setCommandEnabled("ProgramMask.menu.replaceValue", (elem.getType() == 3) || (elem.getType() == 7) || (elem.getType() == 2) || (elem.getType() == 4) || (elem.getType() == 8));
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementDelete", (elem.getType() == 16) || (elem.getType() == 4) || (elem.getType() == 3) || (elem.getType() == 7) || (elem.getType() == 12));
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr", (elem.getType() == 7) && (hasParameters(elem)));

                // Editing the expression starts from the edit mode state and is then turned off
                // for routines without parameters, for types 12 and 13, and for a type 9 element
                // that follows a type 13 element.
                boolean enableEditExpression = isInEditMode();
                if ((elem.getType() == 7) && (!hasParameters(elem))) {
                    enableEditExpression = false;
                } else if (elem.getType() == 9) {
                    // Steps back to look at the element before a type 9 element and then forward
                    // again, so the current element is meant to end where it started.
                    m_exprModel.selectPrevious();
                    if (m_exprModel.getCurrentElement().getType() == 13) {
                        enableEditExpression = false;
                    }
                    m_exprModel.selectNext();
                } else if (elem.getType() == 12) {
                    enableEditExpression = false;
                } else if (elem.getType() == 13) {
                    enableEditExpression = false;
                }
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr", enableEditExpression);

                boolean isEditAble = (elem.getType() == 7) ||
                                     (elem.getType() == 4) ||
                                     (elem.getType() == 8) ||
                                     (elem.getType() == 6) ||
                                     (elem.getType() == 2) ||
                                     (elem.getType() == 3);

                m_commandModel.setCommandEnabled("ProgramMask.menu.statementEdit", isEditAble);

                boolean disableDelete = false;
                if (elem.getType() != 13) {
                    KvtExpressionModel.KvtExpressionElement prev = m_exprModel.getPrevious(m_exprModel.getCurrentElement());
                    KvtExpressionModel.KvtExpressionElement next = m_exprModel.getNext(m_exprModel.getCurrentElement());
                    disableDelete = (prev == null || prev.isKeyword() || prev.getType() == 13)
                                    && (next == null || next.isKeyword() || next.getType() == 13);
                }

                // the navigation buttons are only active if the current element has a successor
                boolean buttonsActive = false;
                if(m_exprModel != null) {
                    Object o = m_exprModel.getCurrentElement();
                    if(o != null) {
                        m_exprModel.selectNext();
                        if(!o.equals(m_exprModel.getCurrentElement())) {
                            buttonsActive = true;
                        }
                        m_exprModel.selectPrevious();
                    }
                }
                if(getVisItem("ProgramMaskButtonLeft") != null) {
                    getVisItem("ProgramMaskButtonLeft").setEnabled(buttonsActive);
                    fireVisItemChanged("ProgramMaskButtonLeft", KvtChangedEvent.STATE);
                }
                if(getVisItem("ProgramMaskButtonRight") != null) {
                    getVisItem("ProgramMaskButtonRight").setEnabled(buttonsActive);
                    fireVisItemChanged("ProgramMaskButtonRight", KvtChangedEvent.STATE);
                }


            }
        }
    }
}
