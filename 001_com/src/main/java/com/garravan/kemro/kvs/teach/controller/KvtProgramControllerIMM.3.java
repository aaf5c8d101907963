package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.util.Config;
import com.garravan.util.Utilities;
import java.util.Hashtable;
import java.util.Vector;

/**
 * visualize the editor
 */

public class KvtProgramControllerIMM extends KvtAbstractXmlController implements
        KvtProgramControllerFactory.KvtProgramControllerInterface,

        // other listeners

        KvtMotionModeAdministrator.KvtMotionModeListener,
        KvtTeachviewConnectionListener,
        KExecAdministratorListener,
        KvtRoutineVisItem.RoutineViewCallback,
        KvtControllerResponseListener,
        KvtProjectAdministratorListener,
        KvtRoutineModelListener,
        KvtSearchDialogController.SearchListener,
        KvtStatementAdministrator.ChangeListener,
        KvAlfanumKeyboardModelInterface,
        KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {


    // DragAndDrop selection
    private Object m_dragAndDropSelection;

    // double click support
    protected long lastSelectionClick = 0;
    // editor details
    private KvtButtonMenuModel m_details;
    /**
     * Set to true only inside the deferred drop handling just before the macro selection is
     * confirmed; every call to setData starts by resetting it to false.
     */
    private boolean addDefaultStatement = false;
    /**
     * True only while executeOk runs for a dropped routine that has no parameters;
     * clickOnEditorLine reads it in single-click mode to skip opening the edit command.
     */
    private boolean editBlockedIfNoParameters = false;

    // user selected instructions start
    protected int m_selectionPos;


    /**
     * Together with m_selectionPos this is the selected block: first line and number of lines.
     * Clicks that arrive as a single Integer set the count to 1.
     */
    protected int m_selectionCount;

    // user selected instructions end
    // structure/execution counterpart of current instruction start

    protected KStructRoutine m_structRoutine;
    protected KExecUnitRoutine m_execRoutine;
    protected KStructProgram m_structProgram;
    protected KvtProgram m_program;
    /**
     * Reset to -1 by setProgram whenever a new program is shown.
     */
    protected int m_lastMainflowSelection;

    // has the edited model be changed by 'ok'
    protected boolean m_modelChanged;

    // insert mode (true) or surround mode (false)
    protected boolean m_modeInsert = true;

    protected KvtCommandModel m_cmodel_edit; // edit command model
    protected KvtCommandModel m_cmodel_edit_expression; // expression edit command model

    /**
     * Cleared as soon as this controller starts a Preloader, so each controller starts at most one
     * preload thread.
     */
    private boolean doPreload = true;

    // loads program/project variables, routine names and user types in the background
    static private class Preloader extends Thread {
        /**
         * Static, so it is shared by all controllers. A createLoader call while a thread is still
         * sleeping only switches which controller that thread will read.
         */
        static private KvtProgramControllerIMM m_control;

        static private Preloader loader;

        /**
         * Starts a new thread only if none is running. In that case the controller's doPreload
         * flag is cleared.
         */
        static private void createLoader(KvtProgramControllerIMM control) {
            m_control = control;

            if (loader == null) {
                m_control.doPreload = false;
                loader = new Preloader();
            }
        }

        private Preloader() {
            // The thread starts from the constructor, so creating a Preloader is enough to launch
            // it.
            start();
        }

        public void run() {
            try {
                // Waits 2000 ms before loading. An interrupt only ends the wait early, and loading
                // then goes ahead.
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }

            if (m_control.m_structProgram != null) {
                KStructNode parent = m_control.m_structProgram;

                // Walks from the program up to the root. At each program or project level it asks
                // for the variable count, which is meant to load those variables; the result is
                // not used.
                while (!(parent instanceof KStructRoot)) {
                    if (parent instanceof KStructProgram) {
                        KStructProgram prog = (KStructProgram) parent;

                        prog.variables.getChildCount();
                    } else if (parent instanceof KStructProject) {
                        KStructProject prog = (KStructProject) parent;

                        prog.variables.getChildCount();
                    }

                    parent = parent.getParent();
                }
            }

            // Cleared before the routine names and user types are read, so another createLoader
            // call can already start a new thread from here on.
            loader = null;

            m_control.readRoutineNames();
            KvtUserTypeAdministrator.getUserTypes();
        }
    }

    // true for edit mode, you can edit commands or expressions
    protected boolean isInEditMode;

    protected KvtExpressionModel m_exprModel;

    // List of variables which the user defined to be added to the
    // independent variables section.
    protected Vector m_createdVarList;

    private Vector subroutineCallers = new Vector();

    // reference to the 'main' dfl



    private KTcDfl dfl;


    // hashtable to keep enumerated parameters

    private Hashtable parameterKeyStore = new Hashtable();


    private boolean checkMainRun = false;
    private KvtMessageDialogController mainRunDialog = null;

    private boolean showOnlyOpenedFile = false;

    /**
     * Both flags are read from Config once, when the controller is created. NewViewOpenMode
     * defaults to true and EditorSingleClickMode to false.
     */
    private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);
    private boolean singleClickMode = Config.getBooleanProperty("EditorSingleClickMode", false);


    public void setData(KvtVisItem dataKey, Object value) {

        // The user menu and any pending default statement are reset for every incoming value,
        // whichever item sent it.
        setUserMenu(null);
        addDefaultStatement = false;

        if (dataKey != null) {
            // The key must be a String, or this cast throws.
            String key = (String) dataKey.getKey();

            if ("MacroListOverview".equalsIgnoreCase(key) && value != null) {
                // The value is an index into the top-level macro nodes. Its children become the
                // detail list shown under "MacroListDetail".
                int sel = ((Integer) value).intValue();
                KvtMakroNode selectedNode = (KvtMakroNode) getTopLevelNodes().
                        elementAt(sel);
                m_details = new KvtButtonMenuModel(selectedNode.getListModel());

                KvtMakroSelectionController makroSelectionController =
                        getMacroSelectionController();
                makroSelectionController.setListener(this);
                makroSelectionController.setRoutine(m_structRoutine);
                makroSelectionController.setSelection(selectedNode);

                fireVisItemChanged("MacroListDetail", KvtChangedEvent.MODEL);
                checkMenuMain();

                return;
            } else if ("MacroListDetail".equalsIgnoreCase(key)) {
                // Values open in a side panel are written back before a new drag source is taken.
                // Any exception in this block falls through to clearing the drag selection below.
                if (checkModifyButton() == true) {
                    //write back the values just in case the mouse selection was changed
                    try {
                        writeBackSidePanelValues(true);
                        if (value != null) {
                            int sel = ((Integer) value).intValue();
                            if (m_details != null) {
                                m_dragAndDropSelection = m_details.
                                        elementAt(sel);
                                addDefaultStatement = false;
                                checkMenuMain();
                                return;
                            }
                        }
                    }
                    catch (Exception ex) {
                    }
                }
                // Reached when modifying is not allowed, when value or m_details is null, or after
                // an exception. In each case no drag source is left pending.
                m_dragAndDropSelection = null;
                addDefaultStatement = false;
                checkMenuMain();

                return;
            } else if (key.startsWith("MakroTree")) {
                // Group nodes only expand the tree. Only a leaf opens the new-statement command.
                if (value instanceof KvtMakroNode &&
                        !((KvtMakroNode) value).isGroup()) {
                    if (checkModifyButton() == true) {
                        writeBackSidePanelValues(true);
                        getMacroSelectionController().
                                setListener(this);
                        getMacroSelectionController().
                                setRoutine(m_structRoutine);
                        getMacroSelectionController().
                                setSelection((KvtMakroNode) value);
                        executeCommand("ProgramMask.menu.new");
                    }
                }
                checkMenuMain();
                return;
            } else if (dataKey.getKey().equals("ProgramMaskRoutine")) {
                // A pending drag source turns this click on the editor into a drop at the clicked
                // line. Without a pending source, the click is handled as a normal selection.
                if (m_dragAndDropSelection != null) {
                    int oldPos = m_selectionPos;
                    int oldCount = m_selectionCount;
                    if (value instanceof KvtRoutineVisItem.Selection) {
                        m_selectionPos = ((KvtRoutineVisItem.Selection) value).
                                getSelectionStart();
                        m_selectionCount = ((KvtRoutineVisItem.Selection) value).
                                getSelectionCount();
                    } else if (value instanceof Integer) {
                        m_selectionPos = ((Integer) value).intValue();
                        m_selectionCount = 1;
                    } else if (value instanceof Integer[]) {
                        m_selectionPos = ((Integer[]) value)[0].intValue();
                        m_selectionCount = ((Integer[]) value)[1].intValue();
                    }
                    m_modelChanged = false;

                    // Clicking the same block again marks it as block-selected. Clicking a
                    // different block only records the click time.
                    if (oldPos == m_selectionPos &&
                        oldCount == m_selectionCount) {
                        setBlockSelected();
                    } else {
                        lastSelectionClick = System.currentTimeMillis();
                    }
                    // The drop is finished later, after this setData call has returned.
                    Utilities.invokeLater(new Runnable() {
                        public void run() {
                            KvtMakroSelectionController makroSelectionController =
                                    getMacroSelectionController();
                            // The listener is the program controller returned by the factory, not
                            // necessarily this instance.
                            makroSelectionController.setListener(KvtProgramControllerFactory.
                                    getProgramController());
                            makroSelectionController.setRoutine(m_structRoutine);
                            getMacroSelectionController().
                                    setSelection(m_dragAndDropSelection);

                            if (m_dragAndDropSelection instanceof KvtMakroNode &&
                                ((KvtMakroNode) m_dragAndDropSelection).
                                    isStatementNode) {
                                // The drag source is cleared before the command or executeOk runs,
                                // so nothing those calls trigger sees a drop still pending.
                                m_dragAndDropSelection = null;
                                executeCommand("ProgramMask.menu.new");
                            } else {
                                m_dragAndDropSelection = null;
                                addDefaultStatement = true;
                                editBlockedIfNoParameters = false;
                                KvtMakroNode node =
                                        getMacroSelectionController().getSelectedNode();
                                // Only a dropped routine without parameters blocks the edit
                                // command. The flag is reset to false right after executeOk.
                                if (node != null && node.getMacroInfo() instanceof KStructRoutine) {
                                    KStructRoutine rout =
                                            (KStructRoutine) node.getMacroInfo();
                                    editBlockedIfNoParameters = (rout.parameters.getChildCount() <= 0);
                                }
                                getMacroSelectionController()
                                        .executeOk();
                                editBlockedIfNoParameters = false;
                            }

                            fireVisItemChanged
                                    ("MacroListDetail",
                                     KvtChangedEvent.MODEL);

                            checkMenuMain();
                        }
                    });
                    return;
                } else {
                    // A plain click without a drop also starts a new, empty list of user-created
                    // variables.
                    supersetData(dataKey, value);
                    m_createdVarList = new Vector();
                }
            } else {
                supersetData(dataKey, value);
            }
            checkMenuMain();
            updateUserMenu();
        }
    }

    private void supersetData(KvtVisItem dataKey, Object value) {
        // The keys are routed as follows. Surround and insert only switch m_modeInsert. Routine
        // clicks go to clickOnEditorLine. Button right, or the selection label with MOVE_RIGHT,
        // selects the next expression element. Button left, or MOVE_LEFT, selects the previous
        // one. TOGGLE cycles a literal. Any other key is only logged.
        if (dataKey.getKey().equals("ProgramMaskSurround") && value instanceof Boolean
                && ((Boolean) value).booleanValue()) {
            m_modeInsert = false;
            return;
        } else if (dataKey.getKey().equals("ProgramMaskInsert") && value instanceof Boolean
                && ((Boolean) value).booleanValue()) {
            m_modeInsert = true;
            return;
        } else if (dataKey.getKey().equals("ProgramMaskRoutine")) {
            clickOnEditorLine(value);
        } else if (!dataKey.getKey().equals("ProgramMaskButtonRight") &&
                   (!dataKey.getKey().equals("ProgramMaskSelectionLabel") ||
                    !KvtSelectionLabelVisItem.MOVE_RIGHT.equals(value))) {
            if (!dataKey.getKey().equals("ProgramMaskButtonLeft") &&
                (!dataKey.getKey().equals("ProgramMaskSelectionLabel") ||
                 !KvtSelectionLabelVisItem.MOVE_LEFT.equals(value))) {
                if (dataKey.getKey().equals("ProgramMaskSelectionLabel") &&
                    KvtSelectionLabelVisItem.TOGGLE.equals(value)) {
                    // Cycles TRUE to FALSE to 0 to TRUE, ignoring case. Any other text is left as
                    // it is.
                    String txt = m_exprModel.getCurrentElement().getText(false);

                    if (txt.equalsIgnoreCase("TRUE")) {
                        replaceSelectedText("FALSE");
                        fireVisItemChanged("ProgramMaskSelectionLabel",
                                           KvtChangedEvent.VALUE);
                    } else if (txt.equalsIgnoreCase("FALSE")) {
                        replaceSelectedText("0");
                        fireVisItemChanged("ProgramMaskSelectionLabel",
                                           KvtChangedEvent.VALUE);
                    } else if (txt.equalsIgnoreCase("0")) {
                        replaceSelectedText("TRUE");
                        fireVisItemChanged("ProgramMaskSelectionLabel",
                                           KvtChangedEvent.VALUE);
                    }
                } else {
                    KvtLogger.debug(this,
                                    "Unknown setData source: " + dataKey);
                }

            } else {
                // The side panel is closed before the expression selection moves. The selection
                // only moves if an expression model exists.
                KvtMainTeachView.getMainTeachViewInstance().
                        closeSidePanelMask();
                if (m_exprModel != null) {
                    m_exprModel.selectPrevious();
                    updateEditMenu();
                    fireVisItemChanged("ProgramMaskSelectionLabel",
                                       KvtChangedEvent.VALUE);
                }
            }

        } else {
            KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();

            if (m_exprModel != null) {
                m_exprModel.selectNext();
                updateEditMenu();
                fireVisItemChanged("ProgramMaskSelectionLabel",
                                   KvtChangedEvent.VALUE);
            }
        }

    }

    /**
     *
     * @return true if an open side panel's values were written back by its close action
     */
    private boolean writeBackSidePanelValues(boolean close) {
        // With a side panel open, only its CloseAction is run. Without one, a pending statement
        // edit is confirmed with statementOk and an expression edit with statementUp, and the
        // result stays false.
        boolean wasClosed = false;
        KvtMask mask = KvtMainTeachView.getMainTeachViewInstance().
                getSidePanelMask();
        if (mask != null) {
            KvtControllerInterface co = mask.getController();
            if (co instanceof KvtUserXmlController) {
                KvtUserXmlController.UserCloseAction action =
                        ((KvtUserXmlController) co).getUserCloseAction();
                if (action instanceof CloseAction) {
                    // When closing, the action is detached before it runs, so the panel closed
                    // below no longer holds it.
                    if (close) {
                        ((KvtUserXmlController) co).setUserCloseAction(null);
                    }
                    try {
                        ((CloseAction) action).userCloseActionOk();
                        wasClosed = true;
                    } catch (Exception ex) {
                        // A failing close action is only printed, and false is returned.
                        ex.printStackTrace();
                    }
                }
            }
        } else if (m_commandModel == m_cmodel_edit) {
            executeCommand("ProgramMask.menu.statementOk");
        } else if (m_commandModel == m_cmodel_edit_expression) {
            executeCommand("ProgramMask.menu.statementUp");
        }

        // With close set, the panel is closed even if writing back failed.
        if (close) {
            KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();
        }
        return wasClosed;
    }

    private String deleteBlanks(String origin) {
        // Removes only space characters; tabs and other whitespace stay. For example, "a := 1"
        // becomes "a:=1". Null and empty input are returned unchanged.
        if (origin != null && origin.length() > 0) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < origin.length(); ++i) {
                char ch = origin.charAt(i);
                if (ch != ' ') {
                    buf.append(ch);
                }
            }

            return buf.toString();
        }

        return origin;
    }

    /**
     * Unlike writeBackSidePanelValues, this detaches the CloseAction without running it, so the
     * values in the side panel are dropped when it closes.
     */
    private void closeAndCleanSidePanelMask() {
        //If we already opend a side panel mask, close it!
        KvtMask mask =
                KvtMainTeachView.getMainTeachViewInstance().getSidePanelMask();
        if (mask != null) {
            KvtControllerInterface co = mask.getController();
            if (co instanceof KvtUserXmlController) {
                KvtUserXmlController.UserCloseAction action =
                        ((KvtUserXmlController) co).getUserCloseAction();
                if (action instanceof CloseAction) {
                    ((KvtUserXmlController) co).setUserCloseAction(null);
                }
            }
        }
        KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();
    }


    protected void clickOnEditorLine(Object value) {
        // In single-click mode a click on another line opens the edit command at once. A second
        // click on the same line either edits or confirms the block.
        if (singleClickMode) {
            writeBackSidePanelValues(true);
            int oldPos = m_selectionPos;
            int oldCount = m_selectionCount;
            if (value instanceof KvtRoutineVisItem.Selection) {
                m_selectionPos = ((KvtRoutineVisItem.Selection) value).
                        getSelectionStart();
                m_selectionCount = ((KvtRoutineVisItem.Selection) value).
                        getSelectionCount();
            } else if (value instanceof Integer) {
                m_selectionPos = ((Integer) value).intValue();
                m_selectionCount = 1;
            } else if (value instanceof Integer[]) {
                m_selectionPos = ((Integer[]) value)[0].intValue();
                m_selectionCount = ((Integer[]) value)[1].intValue();
            }
            m_modelChanged = false;
            // Multi-line selections never open an editor here.
            if (m_selectionCount <= 1) {
                if (oldPos == m_selectionPos &&
                        oldCount == m_selectionCount) {
                    lastSelectionClick = System.currentTimeMillis();
                    // If the block was already selected, a repeated click confirms the statement
                    // instead of editing it again.
                    if (setBlockSelected() == false) {
                        m_modelChanged = false;
                        if (checkModifyButton() == true) {
                            executeCommand("ProgramMask.menu.edit");
                        }
                        lastSelectionClick = System.currentTimeMillis();
                    }
                    else{
                        if (checkModifyButton() == true) {
                            execStatementOk();
                        }
                    }
                } else {
                    m_modelChanged = false;
                    // Editing is skipped while a dropped routine without parameters is being
                    // confirmed.
                    if (checkModifyButton() == true && !editBlockedIfNoParameters) {
                        executeCommand("ProgramMask.menu.edit");
                    }
                    lastSelectionClick = System.currentTimeMillis();
                }
            }
            updateUserMenu();
            checkMenuMain();
            checkModifyButton();
            checkMenuSel();
            // Returns here so the double-click path below does not run a second time.
            return;
        } else {
            // If open side panel values were written back, the click only confirms that statement,
            // and the selection is left as it was.
            if (writeBackSidePanelValues(true) == true) {
                execStatementOk();
                return;
            }
        }

        int oldPos = m_selectionPos;
        int oldCount = m_selectionCount;
        if (value instanceof KvtRoutineVisItem.Selection) {
            m_selectionPos = ( (KvtRoutineVisItem.Selection) value).
                    getSelectionStart();
            m_selectionCount = ( (KvtRoutineVisItem.Selection) value).
                    getSelectionCount();
        }
        else if (value instanceof Integer) {
            m_selectionPos = ( (Integer) value).intValue();
            m_selectionCount = 1;
        }
        else if (value instanceof Integer[]) {
            m_selectionPos = ( (Integer[]) value)[0].intValue();
            m_selectionCount = ( (Integer[]) value)[1].intValue();
        }
        m_modelChanged = false;
        // Outside single-click mode, editing opens only when the same single line is clicked
        // twice. A value of any other type leaves the selection unchanged and so counts as a
        // repeated click.
        if ( (m_selectionCount
              < 2) && (oldPos == m_selectionPos)
            && (oldCount == m_selectionCount)) {
            lastSelectionClick = System.currentTimeMillis();
            if (setBlockSelected() == false) {
                m_modelChanged = false;
                if (checkModifyButton() == true) {
                    executeCommand("ProgramMask.menu.edit");
                }
                lastSelectionClick = System.currentTimeMillis();
            }
        }
        updateUserMenu();
        checkMenuMain();
        checkModifyButton();
        checkMenuSel();

    }

    /**
     * Sets the program shown in the editor.
     */
    public boolean setProgram(KvtProgram prog, boolean checkForMainRun) {
        // Checking for a main run only happens when NewViewOpenMode is enabled.
        checkMainRun = (checkForMainRun && newViewOpenMode);
        mainRunDialog = null;

        showOnlyOpenedFile = false;


        if (prog != null) {
            // Parameter keys, the main-flow selection and the caller list belong to the previous
            // program and are cleared first.
            parameterKeyStore.clear();

            m_lastMainflowSelection = -1;
            subroutineCallers.setSize(0);

            if (isInEditMode()) {
                leaveEditMode();
            }

            // Kept in a local so that the null check and the lock use the same object. With no
            // dfl, false is returned.
            KTcDfl d = this.dfl;

            if (d != null) {
                // The editor is rebuilt while holding the dfl lock object.
                synchronized (d.getLockObject()) {

                    setRoutineViewTraceOn(true);
                    KvtMakroSelectionController c =
                            getMacroSelectionController();
                    if (c != null) {
                        c.reset();
                    }
                    setMakroMenu(null);

                    if (prog != null) {
                        Undo.reset();

                        // Undo history and the macro selection have already been reset when false
                        // is returned here.
                        if ( (prog.getStructProgram() == null) ||
                            (prog.getStructProgram().getUnNamedRoutine() ==
                             null)) {
                            return false;
                        }

                        m_modelChanged = false;
                        m_program = prog;
                        setTraceRoutine();

                        // A newly set program always starts with line 0 selected.
                        selectLine(0);
                        resetHeaderLine();

                        // Preloading starts only on the first program this controller shows.
                        if (doPreload) {
                            Preloader.createLoader(this);
                        }

                    } else { // 'close' was called
                        m_program = null;
                        m_structProgram = null;
                        m_structRoutine = null;
                        m_execRoutine = null;
                        deleteRoutine();

                        String maskKey = "Main.menu.program";
                        KvtTeachViewController controller = KvtTeachViewController.
                                getController();
                        controller.setCommandEnabled(maskKey, false);

                        if (isInEditMode()) {
                            leaveEditMode();
                        }
                    }

                    // Enables the menu command of the program controller and opens its mask.
                    String cmd = KvtControllerManager.getControllerKey(
                            KvtProgramControllerFactory.getProgramController().
                                                                       getClass());
                    if (cmd != null) {
                        KvtTeachViewController controller = (
                                KvtTeachViewController)
                                KvtControllerManager.
                                getControllerByClass(
                                KvtTeachViewController.class);

                        controller.setCommandEnabled(cmd, prog != null);
                    }
                    checkMenuMain();
                    checkModifyButton();
                    if (m_program != null) {
                        fireOpenMask(cmd);
                    } else {
                        if (isVisible()) {
                            cmd = KvtControllerManager.getControllerKey(
                                    KvtProjectController.class);

                            fireOpenMask(cmd);
                        }
                    }

                    writeCurrentProgram();

                    return true;
                }
            }
        }

        return false;
    }


}
