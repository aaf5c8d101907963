package com.garravan.kemro.kvs.teach.controller;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProgramChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtPrettyPrinter;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine;
import com.garravan.util.Config;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface,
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

    // Data
    protected KvtRoutineModel m_routineModel = null;
    protected int m_selectionPos;
    protected int m_selectionCount;
    protected String m_copyText;
    
    protected KStructRoutine m_structRoutine;
    protected KExecUnitRoutine m_execRoutine;
    protected KvtProgram m_program;
    
    /**
     * -2 means that no main flow line has been recorded yet.
     */
    protected int m_lastMainflowLine = -2;
    protected boolean m_mainflowLineAtSetPcOn = false;
    protected boolean m_modelChanged = false;
    
    // edit data
    protected int m_editMode = -1;
    protected KvtCommandModel m_cmodel_edit;
    protected boolean isInEditMode;
    protected KvtExpressionModel m_exprModel;
    protected KvtSelectionLabelModel m_editSelectionLabelModel;
    protected Vector m_createdVarList;
    
    private int leadingBlanks = 0;

    private KTcDfl dfl;

    static Class class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController;

    protected void execEdit(int selectionPos) {

        // Editing always works on a single line.
        m_selectionCount = 1;

        int kind = getSymbolKind(selectionPos);
        leadingBlanks(selectionPos);
        
        if (kind == 0) {
            m_editMode = 1;
            String callStatement = getRoutineModel().getLine(selectionPos).trim();
            editStatement(selectionPos, "//#STRING:#", callStatement, m_editMode, false);
        } else if (kind == 17) {
            m_editMode = 1;
            KvtDefaultTreeModel chooserModel = buildProgramChooserModel();
            String str = ""; //$NON-NLS-1$
            // The "CALL" prefix is offered only when AddCallKeyword is true. It defaults to false.
            if (Config.getBooleanProperty("AddCallKeyword", false)) {
                str = "CALL"; //$NON-NLS-1$
            }
            fireOpenDialog(new KvtProgramChooserDialogController(this, chooserModel, str, "()")); //$NON-NLS-1$
        } else if (kind == 28) {
            m_editMode = 1;
            KvtDefaultTreeModel chooserModel = buildProgramChooserModel();
            fireOpenDialog(new KvtProgramChooserDialogController(this, chooserModel, "RUN", "")); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (kind == 29) {
            m_editMode = 1;
            KvtDefaultTreeModel chooserModel = buildProgramChooserModel();
            fireOpenDialog(new KvtProgramChooserDialogController(this, chooserModel, "KILL", "")); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (kind != 21) {
            boolean isRoutine = kind == 30;
            m_createdVarList = new Vector();
            String callStatement = getRoutineModel().getLine(selectionPos).trim();
            // The end-of-file line cannot be edited.
            if (KvtRoutineModel.EOF_KEY.equalsIgnoreCase(callStatement)) {
                return;
            }
            // The template follows the statement text, and ":=" is tested before the keywords. A
            // match at index 0 is ignored because the test is > 0, not >= 0.
            if (callStatement.indexOf(") DO ") > 0 || callStatement.indexOf(")DO ") > 0) {
                m_modelChanged = true;
                m_editMode = 1;
                String ep = "#MACRO: # DO #MACRO: #;"; //$NON-NLS-1$
                if (callStatement.indexOf(":=") > 0) {
                    ep = "#MACRO: # DO #VAR:...# := #EXPR:...#;"; //$NON-NLS-1$
                } else if (callStatement.indexOf("CALL") > 0) {
                    ep = "#MACRO: # DO CALL #PROGRAM: #;"; //$NON-NLS-1$
                } else if (callStatement.indexOf("KILL") > 0) {
                    ep = "#MACRO: # DO KILL #PROGRAM: #;"; //$NON-NLS-1$
                } else if (callStatement.indexOf("RUN") > 0) {
                    ep = "#MACRO: # DO RUN #PROGRAM: #;"; //$NON-NLS-1$
                }
                editStatement(selectionPos, ep, callStatement, m_editMode, false);
            } else {
                if (isRoutine) {
                    // call statement can be converted into normal statement
                    m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
                    editCallStatement(selectionPos);
                } else {
                    m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
                    editStatement(selectionPos);
                }
            }
            // If the expression has no further selection and its current element is one of these
            // types, editing goes straight to statement edit.
            if (isInEditMode()) {
                if (!m_exprModel.hasNextSelection()) {
                    int type = m_exprModel.getCurrentElement().getType();
                    
                    if (type == 4 || type == 7 || type == 3) {
                        execStatementEdit();
                    }
                }
            }
        }
    }

    protected void execAddLastMakro() {
        // With no selection (negative position) nothing is inserted.
        if (m_selectionPos >= 0) {
            m_modelChanged = true;
            KvtMakroNode makro = getMacroSelectionController().getLastMakro();
            if (makro != null) {

                Object n = makro.getMacroInfo();

                KStructNode rout = null;

                KStructProgram prog = null;

                // A routine, a program (through its unnamed routine) or a routine variable can be
                // inserted. Any other macro info leaves rout null, and nothing is inserted
                // although the model is already marked changed.
                if (n instanceof KStructRoutine) {
                    rout = (KStructRoutine) n;
                } else if (n instanceof KStructProgram) {
                    prog = (KStructProgram) n;
                    rout = prog.getUnNamedRoutine();
                } else if (n instanceof KStructVarRoutine) {
                    rout = (KStructVarRoutine) n;
                }
                int selectionPos = m_selectionPos;

                if (rout != null) {
                    m_editMode = 0;
                    KvtStatementAdministrator.Parameter[] params = null;
                    boolean isUnitCall = false;
                    if (rout instanceof KStructRoutine) {
                        params = KvtStatementAdministrator.getNewParameter(((KStructRoutine) rout).parameters, (KStructProgram) ((KStructNode) m_structRoutine).getParent(),
                                        makro.getDefaultNames());
                        // After new parameters are built, pending incremental compiler errors are
                        // checked. A changed project opens its error dialog.
                        if (dfl != null) {
                            dfl.error.checkIncCompilerError();
                        }
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            KvtProject proj = KvtProjectAdministrator
                                            .getProject(((KStructNode) m_structRoutine).getParent().getParent().getKey());
                            if (proj != null) {
                                new KvtProjectChangedErrorDialog(this, proj);
                            }
                        }
                        if (((KStructRoutine) rout).getParent() instanceof KStructTypeUnit) {
                            isUnitCall = true;
                        }
                    } else if (rout instanceof KStructVarRoutine) {
                        KStructVarRoutine r = (KStructVarRoutine) rout;
                        Object type = KvtStatementAdministrator.skipAlias(((KStructVar) r).getKStructType());

                        // Unwraps map-to types repeatedly and skips aliases at each level until a
                        // non-map-to type remains.
                        while (type instanceof KStructTypeMapTo) {
                            type = KvtStatementAdministrator.skipAlias(((KStructTypeMapTo) type).getKStructType());
                        }
                        params = KvtStatementAdministrator.getNewParameter(((KStructTypeRoutine) type).parameters,
                                        (KStructProgram) ((KStructNode) m_structRoutine).getParent(), makro.getDefaultNames());
                        if (dfl != null) {
                            dfl.error.checkIncCompilerError();
                        }
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            KvtProject proj = KvtProjectAdministrator
                                            .getProject(((KStructNode) m_structRoutine).getParent().getParent().getKey());
                            if (proj != null) {
                                new KvtProjectChangedErrorDialog(this, proj);
                            }
                        }
                        if (((KStructVarRoutine) rout).getParent() instanceof KStructTypeUnit) {
                            isUnitCall = true;
                        }
                    }
                    // A unit call goes on even when no parameters were built.
                    if (params != null || isUnitCall) {
                        if (params != null) {
                            for (int i = 0; i < params.length; ++i) {
                                if (params[i].createdVar != null) {
                                    m_createdVarList.addElement(params[i].createdVar);
                                }
                            }
                        }
                        String callStatement = "";
                        if (!isUnitCall) {
                            callStatement = KvtStatementAdministrator.createCallStatement("", rout, params);
                            if (callStatement != null && callStatement.length() >= 1) {
                                // Drops the final character of the generated statement and trims
                                // the rest. The length check keeps an empty result from failing in
                                // substring.
                                callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
                            }
                        }
                        if (isUnitCall) {
                            // Builds the call from the macro's string form plus the actual
                            // parameter names.
                            callStatement = makro + "("; //$NON-NLS-1$
                            String sep = ""; //$NON-NLS-1$
                            if (params != null) {
                                for (int i = 0; i < params.length; ++i) {
                                    if (params[i].actualName != null) {
                                        callStatement += sep + params[i].actualName;
                                    } else {
                                        callStatement += sep;
                                    }
                                    sep = ", "; //$NON-NLS-1$
                                }
                            }
                            callStatement = callStatement.trim();
                            // Strips trailing separators left by parameters without an actual
                            // name. For example, names "a", null, null build "M(a, , ", which
                            // trims to "M(a, ,", is stripped to "M(a" and closes as "M(a)".
                            while (callStatement.endsWith(",")) { //$NON-NLS-1$
                                callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
                            }
                            callStatement += ")"; //$NON-NLS-1$
                        }
                        m_editMode = 0;
                        editCallStatement(selectionPos, callStatement, 0, false);
                        if (isInEditMode()) {
                            execStatementEdit();
                        }
                    }
                }
            }
        }
    }

    protected void execNewStatement() {

        m_modelChanged = true;

        KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
        // The chooser is bound to the current routine with no type filter, and its list is rebuilt
        // before the mask opens.
        makroSelectionController.setRoutine(m_structRoutine);
        makroSelectionController.setListener(this);
        makroSelectionController.setTypeFilter(null);
        makroSelectionController.rebuildList();

        // Opens the macro selection mask. Its Class object is resolved once and cached in the
        // static field.
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),
                                        class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController == null
                                                        ? (class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController = class$("com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController"))
                                                        : class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController));
    }

    // ----------------------------------------------------------------------------------------------------

    protected void execSetPC() {
        m_modelChanged = false;
        if (m_routineModel != null) {
            if (m_execRoutine != null && m_selectionPos >= 0) {
                m_mainflowLineAtSetPcOn = true;
                // Maps the selected view line to an execution line before moving the instruction
                // pointer. Nothing moves when there is no exec routine, when no line is selected
                // (negative position) or when dfl is null.
                int instPoint = m_routineModel.getLineOfExecution(m_selectionPos);
                
                if (dfl != null) {
                    dfl.execution.setInstructionPointer(m_execRoutine, instPoint);
                }
            }
        }
    }

    private void execStepCont() {
        if (m_execRoutine != null) {
            // Toggles main flow stepping. Switching it off marks the model changed, and switching
            // it on jumps the selection to the current main flow line.
            boolean isMainFlowStepping = ((KExecUnitNode) m_execRoutine).isMainFlowStepping();
            if (isMainFlowStepping) {
                m_modelChanged = true;
                KvtProjectAdministrator.setMainFlowStepping(m_program, false);
            } else {
                m_modelChanged = false;
                KvtProjectAdministrator.setMainFlowStepping(m_program, true);
                // The main flow line is an execution line, so it is mapped back to a view line
                // before it is selected.
                int line = m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine());
                selectLine(line);
            }
        }
    }

    private void execSelectAll() {
        m_selectionPos = 0;
        // Selects every line except the last one of the routine model.
        m_selectionCount = getRoutineModel().getLineCount() - 1;
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        checkModifyButton();
    }

    private void execFormat() {
        Vector lines = new Vector();
        cropSelectionCount();
        // The last line of the routine model is never formatted, even when the selection reaches
        // it.
        int counter = Math.min(m_selectionCount, getRoutineModel().getLineCount() - 1);

        String line1Indent = null;
        for (int i = 0; i < counter; i++) {
            String line = getRoutineModel().getLine(m_selectionPos + i);
            if (line1Indent == null) {
                if (m_selectionPos == 0) {
                    line1Indent = ""; //$NON-NLS-1$
                } else {
                    line1Indent = getLeadingSpace(line);
                }
            }
            lines.addElement(line);
        }

        // All breakpoints are cleared and saved before the lines are rewritten, so the routine has
        // no breakpoints after formatting.
        m_routineModel.removeAllBreakpoints();
        saveBreakPoints();

        KvtPrettyPrinter.setTab("   "); //$NON-NLS-1$
        lines = KvtPrettyPrinter.prettyPrint(lines.elements());
        StringBuffer buf = new StringBuffer();

        m_selectionCount = lines.size();

        String line2Indent = null;
        for (int i = 0; i < m_selectionCount; i++) {
            String line = (String) lines.elementAt(i);
            if (line2Indent == null) {
                line2Indent = getLeadingSpace(line);
                // The extra indent is the original first line's leading space minus the printed
                // first line's, never below zero. For example, 6 original spaces against 3 printed
                // gives 3 spaces before every printed line.
                int indent = Math.max(0, line1Indent.length() - line2Indent.length());
                line2Indent = ""; //$NON-NLS-1$
                for (int z = 0; z < indent; z++) {
                    line2Indent += " "; //$NON-NLS-1$
                }
            }
            buf.append(line2Indent);
            buf.append(line);
            buf.append('\n');
        }

        // Maps the view position to a file line before replacing. The replace call gets the
        // original line count (counter), not the count after printing.
        int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        
        String line = buf.toString();
        // A result of only whitespace changes nothing, and the ahead execution is left in place.
        if (line.trim().length() > 0) {
            dropAheadExecution();
            if (!KvtStatementAdministrator.replace(line, m_structRoutine, fileLine, counter)) {
                fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("ProgramMask.msg.titlePrettyPrint"), //$NON-NLS-1$
                                                getTranslationText("ProgramMask.msg.contentPrettyPrint"), //$NON-NLS-1$
                                                2, 1));
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", //$NON-NLS-1$
                                                "ErrMsgAdministrator.msg.titleDelStatementMsg", null); //$NON-NLS-1$
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            }
        }
    }

    private void execCut() {
        execCopy();
        // execCopy runs first so the cut text can be pasted, and it also crops m_selectionCount,
        // the count that remove then uses. The file line is taken before anything is removed.
        int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        // With the initial value -2 this test is false for any selection that starts at 0 or
        // later.
        if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
            // selected statements are not part of the mainflow
            setBlockSelectionUpdate();
            m_modelChanged = true;
        }
        if (!KvtStatementAdministrator.remove(m_structRoutine, fileLine, m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null); //$NON-NLS-1$ //$NON-NLS-2$
            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }

    private void toggleDo() {
        if (m_exprModel != null) {
            m_exprModel.toggleDo();
            m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            
            // Once no DO part remains, the expression is edited as a plain statement.
            if (!m_exprModel.containsDoStatement()) {
                execStatementEdit();
            }
        }
    }

    private void execCopy() {
        cropSelectionCount();
        StringBuffer buf = new StringBuffer();
        int cnt = getRoutineModel().getLineCount();
        for (int i = 0; i < m_selectionCount; i++) {
            // Positions at or beyond lineCount - 1 are skipped, so the last model line is never
            // copied. Each copied line ends with a newline.
            if (m_selectionPos + i + 1 < cnt) {
                buf.append(getRoutineModel().getLine(m_selectionPos + i) + "\n"); //$NON-NLS-1$
            }
        }
        m_copyText = buf.toString();
    }

    private void execPaste() {
        // Nothing is pasted before the first copy or cut.
        if (m_copyText != null) {
            // The result is stored back into m_copyText, so this trim also removes the indent and
            // newline added by an earlier paste before the text is re-indented for the new target.
            m_copyText = m_copyText.trim();
            m_modelChanged = true;
            int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
            String line = getRoutineModel().getLine(m_selectionPos);
            if (line.length() > 0) {
                char ch = line.charAt(0);
                int pos = 0;
                // Prefixes the pasted text with one space per leading space of the target line.
                // For example, a target "   WAIT" gives 3 spaces.
                while (ch == ' ' && pos < line.length()) {
                    pos++;
                    m_copyText = " " + m_copyText; //$NON-NLS-1$
                    ch = pos < line.length() ? line.charAt(pos) : '\0';
                }
            }
            KvtPrettyPrinter.KeyWord keyWord = KvtPrettyPrinter.getKeyWord(line);
            if (keyWord != null && keyWord.getIndentsBefore() < 0) {
                // add extra indent to copy text
                m_copyText = "   " + m_copyText; //$NON-NLS-1$
            }
            m_copyText += "\n"; //$NON-NLS-1$
            if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
                // selected statement is not part of the mainflow
                setBlockSelectionUpdate();
            }
            dropAheadExecution();
            if (!KvtStatementAdministrator.insert(m_copyText, m_structRoutine, fileLine)) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", //$NON-NLS-1$
                                                "ErrMsgAdministrator.msg.titleInsMakroMsg", null); //$NON-NLS-1$
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
            }
        }
    }
}
