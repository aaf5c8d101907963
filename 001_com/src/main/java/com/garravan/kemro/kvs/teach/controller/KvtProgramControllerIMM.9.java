package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtPrettyPrinter;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

public class KvtProgramControllerIMM extends KvtAbstractXmlController
        implements
            KvtProgramControllerFactory.KvtProgramControllerInterface,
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
    
    protected long lastSelectionClick = 0L;
    private boolean addDefaultStatement = false;
    KvtCommandModel m_userModel;
    protected KvtRoutineModel m_routineModel;
    protected int m_selectionPos;
    protected int m_selectionCount;
    private boolean m_traceOn = true;
    protected KStructRoutine m_structRoutine;
    protected KvtProgram m_program;
    protected boolean m_modelChanged;
    protected boolean m_modeInsert = true;
    protected int m_editMode = -1;
    private static int QUICK_EDIT_MODE = 0;
    protected KvtCommandModel m_cmodel_trace;
    protected KvtCommandModel m_cmodel_default;
    protected KvtCommandModel m_cmodel_edit;
    protected KvtCommandModel m_lastCModel;
    protected boolean isInEditMode;
    protected KvtExpressionModel m_exprModel;
    protected KvtSelectionLabelModel m_editSelectionLabelModel;
    private int leadingBlanks = 0;
    private boolean showMacroChooser;

    public void showCommands(boolean show) {
        showMacroChooser = show;
        if (show) {
            // The toggle entry shows "hide" while the commands are visible and "show" while they
            // are hidden.
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.hideCommands",
                    "ProgramMask.menu.hideCommands");
        } else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.hideCommands",
                    "ProgramMask.menu.showCommands");
        }
        showMacroChooser(showMacroChooser);
    }
    
    /**
     * The chooser is shown only when both the argument and the showCommands flag allow it. Change
     * events fire only when the visibility actually changes.
     */
    public void showMacroChooser(boolean show) {
        KvtVisItem chooser = getVisItem("MainPanel");
        if (chooser != null && (show && showMacroChooser) != chooser.isVisible()) {
            chooser.setVisible(show && showMacroChooser);
            fireVisItemChanged("ProgramMaskRoutineBorder", KvtChangedEvent.ALL);
            fireVisItemChanged("MainPanel", KvtChangedEvent.ALL);
            fireVisModelChanged();
        }
    }

    /**
     * The first two menus of m_userModel are mirrored onto user1 and user2. A missing model or
     * menu leaves that entry hidden, disabled and with empty text.
     */
    private void updateUserMenu() {
        String key = "ProgramMask.menu.user1";
        for (int i = 0; i < 2; i++) {
            String txt = "";
            boolean enable = false;
            boolean visible = false;
            if (m_userModel != null && m_userModel.getCommandMenuCount() > i) {
                KvtCommandMenu userMenu = m_userModel.getCommandMenuAt(i);
                if (userMenu != null) {
                    txt = userMenu.getText();
                    enable = userMenu.isEnabled();
                    visible = userMenu.isVisible();
                }
            }

            m_cmodel_default.setCommandVisible(key, visible);
            m_cmodel_default.setCommandEnabled(key, enable);
            if (m_cmodel_default.getCommandMenu(key) != null) {
                m_cmodel_default.getCommandMenu(key).setText(txt);
            }
            key = "ProgramMask.menu.user2";
        }
        getCommandModel().fireCommandChanged(0);
    }

    private void editCallStatement(int lineNr, String callStatement, int editMode, boolean merge) {
        String temp = callStatement.trim();
        // substring(5) drops "CALL" and the character after it.
        if (temp.startsWith("CALL")) {
            temp = temp.substring(5);
        }
        Object target = KvtStatementAdministrator.getVaraiblesOrValueForName(temp,
                null,
                m_structRoutine);
        
        int parmCount = 0;
        m_editMode = editMode;
        boolean isUnitCall = false;
        
        if (target instanceof KStructRoutine) {
            parmCount = ((KStructRoutine) target).parameters.getChildCount();
            if (((KStructRoutine) target).getParent() instanceof KStructTypeUnit) {
                isUnitCall = true;
            }
        } else if (target instanceof KStructTypeRoutine) {
            parmCount = ((KStructTypeRoutine) target).parameters.getChildCount();
            if (((KStructTypeRoutine) target).getParent() instanceof KStructTypeUnit) {
                isUnitCall = true;
            }
        }
        String statementDefinition = "#MACRO:...#";
        // The CALL prefix stays in the definition only for routines with parameters that were
        // written with CALL. Calls to routines whose parent is a unit type always use the plain
        // form.
        if (parmCount > 0) {
            if (callStatement.trim().startsWith("CALL")) {
                statementDefinition = "CALL #MACRO:...#";
            } else {
                statementDefinition = "#MACRO:...#";
            }
        }
        if (isUnitCall) {
            statementDefinition = "#MACRO:...#";
        }
        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
        
        editStatement(lineNr, statementDefinition, callStatement, editMode, merge);
    }

    /**
     * Writes the map target even when the system has no write access, by granting it just for this
     * call.
     */
    private boolean setMapValueAlways(KStructVarWrapper mapvar, KMapTarget maptarget) {
        boolean result = false;
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        if (!KvtSystem.hasWriteAccess()) {
            try {
                dfl.client.setWriteAccess(true);
                result = mapvar.setMapTarget(maptarget);

            } catch (Exception e) {
                // nothing to log
            }
            // Write access is taken back even when setMapTarget threw. In that case the result
            // stays false and the exception is dropped.
            dfl.client.setWriteAccess(false);
        } else {
            result = mapvar.setMapTarget(maptarget);
        }
        return result;
    }

    /**
     * A click on a block opening line selects the whole block. A second click on a single
     * statement within DOUBLE_CLICK_SPEED opens it for editing instead. Returns true only when one
     * of these happened.
     */
    protected boolean setBlockSelected() {
        boolean ret = false;
        int line = -1;
        int kind = getSymbolKind(m_selectionPos);
        // Each begin kind is paired with its own end kind. Kinds not listed here never select a
        // block.
        if (kind == 8) {
            line = getLineOfStatement(m_selectionPos, 8, 9);
        } else if (kind == 1) {
            line = getLineOfStatement(m_selectionPos, 1, 5);
        } else if (kind == 13) {
            line = getLineOfStatement(m_selectionPos, 13, 14);
        } else if (kind == 10) {
            line = getLineOfStatement(m_selectionPos, 10, 12);
        } else if (kind == 22) {
            line = getLineOfStatement(m_selectionPos, 22, 23);
        }

        // A result of 0 or -1 means no block, so the click falls through to the double click
        // check.
        if (line > 0) {
            m_selectionCount = line;
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            ret = true;
        } else if (lastSelectionClick + KvtSystem.DOUBLE_CLICK_SPEED > System.currentTimeMillis() && !getRoutineModel().getLine(m_selectionPos).trim().startsWith("##")) {
            // double click on a single statement opens it for editing
            if (checkModifyButton()) {
                if (KvtSystem.hasWriteAccess()) {
                    executeCommand("ProgramMask.menu.edit");
                    ret = true;
                }
            }
        }

        // Updated on every call, so the double click window always runs from the previous click,
        // whatever that click did.
        lastSelectionClick = System.currentTimeMillis();
        return ret;
    }

    /**
     * Counts the lines of the block that opens at start, including the opening and closing lines,
     * or returns -1 when no matching end kind follows. Nested blocks of the same begin kind are
     * counted so only the end at depth zero closes it. For example, with the opener at line 10,
     * body lines 11 and 12 and the end at line 13, the end is found at i = 3 and 4 is returned.
     */
    protected int getLineOfStatement(int start, int begType, int endType) {
        // Limits the scan to the lines after start, up to the last line of the routine model.
        int max = getRoutineModel().getLineCount() - start;
        int i, kind;
        int count = 0;
        for (i = 1; i < max; i++) {
            kind = getSymbolKind(start + i);
            if (begType == kind) {
                count++;
            } else if (endType == kind) {
                if (count == 0) {
                    return (i + 1);
                }
                count--;
            }
        }
        return -1;
    }


    /**
     * Kinds 16 and 15 go to the quick goto and quick label editors. All other kinds go through the
     * general editor in edit mode 1.
     */
    protected void editStatement(int lineNr) {
        int i = getSymbolKind(lineNr);
        m_modelChanged = true;
        String callStatement = getRoutineModel().getLine(lineNr).trim();
        m_editMode = 1;
        String statementDefinition = getEditPattern(i);
        if (i == 16) {
            editQuickGoto(callStatement, statementDefinition);

        } else if (i == 15) {
            editQuickLabel(callStatement, statementDefinition);

        } else {
            editStatement(lineNr, statementDefinition, callStatement, 1, false);
        }
    }

    /**
     * QUICK_EDIT_MODE is static, so the mode set here is shared by every controller instance. The
     * expression model is only needed to fill the editor text and is cleared right away. The
     * entered text comes back through the keyboard interface.
     */
    protected void editQuickLabel(String callStatement, String statementDefinition) {

        QUICK_EDIT_MODE = 2;
        try {
            m_exprModel = new KvtExpressionModel(callStatement, statementDefinition,
                    m_structRoutine);
        } catch (Exception e) {
            KvtLogger.error(this, e.toString());
            return;
        }
        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
        m_exprModel = null;
        KvKeyboardManager.showSingleLineAlfanumKeyboard(this);

    }

    /**
     * The quick mode is set only after the expression model was built, so a failed parse leaves
     * the previous mode. m_exprModel is kept for the label chooser dialog.
     */
    protected void editQuickGoto(String callStatement, String statementDefinition) {
        KvtDefaultListModel model = generateLabelList();

        try {
            m_exprModel = new KvtExpressionModel(callStatement, statementDefinition,
                    m_structRoutine);
        } catch (Exception e) {
            KvtLogger.error(this, e.toString());
            return;
        }
        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
        QUICK_EDIT_MODE = 1;
        fireOpenDialog(new KvtListChooserDialogController(this, model, getTranslationText("ProgramMask.label.labelList")));
    }

    protected void editStatement(int lineNr, String statementDefinition, String statement, int editMode, boolean mergeModels) {
        m_modelChanged = true;
        m_editMode = editMode;

        ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

        // Without a definition the statement serves as its own pattern. GOTO and LABEL statements
        // then go to their quick editors in edit mode 0.
        if (statementDefinition == null) {
            statementDefinition = statement;
            if (statement.startsWith("GOTO ")) {
                m_editMode = 0;
                editQuickGoto(statementDefinition, statementDefinition);
                return;
            }
            if (statement.startsWith("LABEL ")) {
                m_editMode = 0;
                editQuickLabel(statementDefinition, statementDefinition);
                return;
            }
        }

        // A definition without "#" has no fields to fill and is written directly. Otherwise an
        // expression model is built and shown for editing.
        if (statementDefinition.indexOf("#") == -1) {
            setBlockSelectionUpdate();
            insertCommand(statementDefinition, lineNr, editMode);
        } else {
            try {
                // Merging folds the new model into the current m_exprModel instead of replacing
                // it.
                if (mergeModels) {
                    KvtExpressionModel newModel = new KvtExpressionModel(statement, statementDefinition,
                            m_structRoutine);
                    KvtExpressionModel.mergeModels(m_exprModel, newModel);
                } else {
                    m_exprModel = new KvtExpressionModel(statement, statementDefinition,
                            m_structRoutine);
                }
            } catch (Exception e) {
                KvtLogger.error(this, e.toString());
                return;
            }

            showSelectionLabel(false);
        }
    }

    public void commandChanged(int iCmdState) {
        updateUserMenu();
    }

    public void commandChanged(KvtCommandItem item, int iCmdState) {
        updateUserMenu();
    }

    public void rebuildMenu() {
        updateUserMenu();
    }

    protected void showSelectionLabel(boolean enableRoutineView) {
        // A pending default statement is committed at once. The selection is captured first so the
        // same line is clicked again after the commit.
        if (addDefaultStatement) {
            addDefaultStatement = false;

            KvtRoutineVisItem.Selection sel = new KvtRoutineVisItem.Selection(m_selectionPos, 1);
            execStatementOk();
            clickOnEditorLine(sel);
            addDefaultStatement = false;
        } else {
            setEditMode(true);
            m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            setEditMode(true);

            getVisItem("ProgramMaskGroupEdit").setVisible(true);
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.ALL);

            if (getVisItem("ProgramMaskGroupEditPosition") != null) {
                // The position group is offered only for statements that surround others and only
                // when at least one line follows the selection.
                getVisItem("ProgramMaskGroupEditPosition").setVisible(m_exprModel.containsStatementSurround()
                        && m_selectionPos + 1 < m_routineModel.getLineCount());
                ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskGroupEditPosition", KvtChangedEvent.STATE);
            }

            getVisItem("ProgramMaskRoutine").setEnabled(true);
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
            // Switches to the edit command set. setMenuEditState relies on this identity to keep
            // the macro chooser hidden while editing.
            m_commandModel = m_cmodel_edit;
            fireCommandModelChanged();
        }
        addDefaultStatement = false;

        updateUserMenu();
        showMacroChooser(false);
    }

    public boolean insertCommand(String command, int lineNr, int editMode) {
        KvtPrettyPrinter.setTab("   ");
        boolean replace = false;
        int index = command.indexOf("#SELECTION#");
        // The marker must come after some leading text. A marker at index 0 leaves the command
        // unwrapped. 11 is the length of "#SELECTION#".
        if (index > 0) {
            // Insert "command" around a selection
            String start = command.substring(0, index).trim();
            String end = command.substring(index + 11).trim();
            // In insert mode an empty block is created. Otherwise the selected lines are copied
            // into the block, each indented by three spaces.
            replace = !m_modeInsert;
            if (!replace) {
                command = start + "\n" + end;
            } else {
                command = start + "\n";
                // A selection that reaches the end of the routine model leaves its last line out
                // of the wrapped text.
                if (m_selectionPos + m_selectionCount >= m_routineModel.getLineCount()) {
                    m_selectionCount--;
                }
                for (int i = 0; i < m_selectionCount; i++) {
                    command = command + "   " + m_routineModel.getLine(m_selectionPos + i) + "\n";
                }
                command = command + end;
            }
        }
        if (!m_modeInsert) {
            command = KvtPrettyPrinter.formatMultiLine(command).trim();
        } else {
            command = KvtPrettyPrinter.prettyCommand(command).trim();
        }

        // The insert mode only lasts for one command. Every call ends in insert mode again.
        m_modeInsert = true;
        String text;
        // The new text is indented to match the line above it. Line 0 has no line above and keeps
        // the command as is.
        if (0 < lineNr) {
            text = indentText(calcIndentation(m_routineModel.getLine(lineNr - 1), 0), command);
        } else {
            text = command;
        }
        // ELSE, ELSIF and END_ lines are moved back by one three-space step so they line up with
        // their opening statement.
        if ((text.trim().equals("ELSE")
                || text.trim().startsWith("ELSIF")
                || command.startsWith("END_"))
                && text.startsWith("   ")) {
            text = text.substring(3);
        }

        // A doubled separator is cut to one, except on lines containing a comment.
        if (text.endsWith(";;") && text.indexOf("//") == -1) {
            text = text.substring(0, text.length() - 1);
        }

        // Statements in a user node carry no trailing separator. All others get one unless they
        // are ELSE/ELSIF or contain a comment.
        if (m_structRoutine != null
                && ((KStructNode) m_structRoutine).getParent().isUserNode()
                && text.endsWith(";") && text.indexOf("//") == -1) {
            text = text.substring(0, text.length() - 1);
        }

        if (m_structRoutine != null
                && !((KStructNode) m_structRoutine).getParent().isUserNode()
                && !text.endsWith(";")) {
            String temp = text.trim();
            boolean addSep = true;
            if (temp.startsWith("ELSE") || temp.startsWith("ELSIF ")) {
                addSep = false;
            } else {
                if (temp.indexOf("//") != -1) {
                    addSep = false;
                }
            }
            if (addSep) {
                text = text + ";";
            }
        }

        // Edit mode 0 inserts at the line, and edit mode 1 or a wrap in replace mode overwrites
        // m_selectionCount lines. Any other mode changes nothing here but still runs the steps
        // after this block.
        if (editMode == 0 && !replace) {
            dropAheadExecution();
            if (!KvtStatementAdministrator.insert(text + '\n',
                    m_structRoutine,
                    getRoutineModel().getLineOfFile(lineNr))) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
                        "ErrMsgAdministrator.msg.titleInsMakroMsg",
                        null);
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
                return false;

            }

        } else if (editMode == 1 || replace) {
            dropAheadExecution();
            String res = text + '\n';
            for (int i = 0; i < leadingBlanks; i++) {
                res = " " + res;
            }
            leadingBlanks = 0;
            // count the lines of the new statement text
            int cnt = text.indexOf('\n') + 1;
            int lineCount = 1;
            while (cnt > 0) {
                cnt = text.indexOf('\n', cnt) + 1;
                lineCount++;
            }

            if (!KvtStatementAdministrator.replace(text + '\n',
                    m_structRoutine,
                    getRoutineModel().getLineOfFile(lineNr),
                    m_selectionCount)) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
                        "ErrMsgAdministrator.msg.titleInsMakroMsg",
                        null);
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
                return false;
            }
            // The selection now spans the replacement, so the following edits act on the new
            // lines.
            m_selectionCount = lineCount;
        }

        if (isInEditMode()) {
            updateEditMenu();
        }
        checkModifyButton();
        // Runs after every successful insert or replace, keeping the version line at the top of
        // the file current.
        writeVersionInfo();
        return true;
    }

    /**
     * The version string sits at file line 0. It is inserted when the routine has none and
     * overwrites that single line otherwise. Nothing is written when the system reports no
     * version.
     */
    private void writeVersionInfo() {
        if (KvtSystem.getKAIROVersion() != null) {
            if (getRoutineModel().getKAIROVersion() == null) {
                KvtStatementAdministrator.insert(KvtSystem.getKAIROVersionString()
                        + " "
                        + KvtSystem.getKAIROVersion()
                        + '\n',
                        m_structRoutine,
                        0);
            } else {
                KvtStatementAdministrator.replace(KvtSystem.getKAIROVersionString()
                        + " "
                        + KvtSystem.getKAIROVersion()
                        + '\n',
                        m_structRoutine,
                        0,
                        1);
            }
        }

    }

    private void setRoutineViewTraceOn(boolean trace) {
        m_traceOn = trace;
        if (m_traceOn) {
            // The hold label is shown while tracing is on, and the trace label while it is off.
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
                    "ProgramMask.menu.hold");
        } else {
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
                    "ProgramMask.menu.trace");
        }
        ((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).setRoutineTrace(trace);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);

    }

    private void setMakroMenu(Object lastMakro) {
        boolean enable = m_structRoutine != null;
        if (lastMakro != null) {
            setMakroMenuEntry(lastMakro.toString());
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
                    enable && getMacroSelectionController().getLastMakro() != null);
        } else {
            setMakroMenuEntry(null);
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
                    enable && getMacroSelectionController().getLastMakro() != null);
        }
    }

    protected void setMenuEditState() {

        boolean enable = m_structRoutine != null && isLineValid();
        // Leaving the trace command set restores whichever set was active before.
        if (m_cmodel_trace.equals(m_commandModel)) {
            m_commandModel = m_lastCModel;
            fireCommandModelChanged();
        }
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
                enable && getMacroSelectionController().getLastMakro() != null);
        // New needs a selected line in addition to a valid line and a routine.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.new",
                enable && m_selectionPos >= 0);

        m_cmodel_default.setCommandEnabled("ProgramMask.menu.sel",
                enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.search",
                enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.bp",
                enable);

        showMacroChooser(m_commandModel != m_cmodel_edit);
    }

}
