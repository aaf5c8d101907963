package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementType;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import java.util.Vector;

public class KvtProgramControllerIMM extends KvtAbstractXmlController
        implements KvtProgramControllerFactory.KvtProgramControllerInterface,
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

    private boolean isGraphicMode = true;

    /**
     * Entry of the subroutine call stack: key of the calling program and the line selected in it.
     */
    private static class Caller {
        private String name;

        private int selection;
    }

    protected KvtRoutineModel m_routineModel;

    protected int m_selectionPos;

    protected int m_selectionCount;

    protected String m_copyText;

    protected KStructRoutine m_structRoutine;

    protected KExecUnitRoutine m_execRoutine;

    protected KStructProgram m_structProgram;

    protected KvtProgram m_program;

    /**
     * Starts at -2 so that no selection sum can lie below it until it is set.
     */
    protected int m_lastMainflowLine = -2;

    protected boolean m_modelChanged;

    protected int m_editMode = -1;

    protected KvtCommandModel m_cmodel_default;

    private Vector subroutineCallers = new Vector();

    private KTcDfl dfl;


    private void execDelete(int lineNr_, int lineCount_)
    {
        if (lineNr_ >= 0) {
            StringBuffer buf = new StringBuffer();
            cropSelectionCount();
            for (int i = 0; i < lineCount_; i++) {
                buf.append(getRoutineModel().getLine(lineNr_ + i) + "\n");
            }
            int sym = KvtStatementType.getType(m_routineModel.getLine(lineNr_),
                                               m_program.getStructProgram());
            // File line is looked up before execution is dropped and the statement removed,
            // because the removal works on file lines, not editor lines.
            int lineOfFile = getRoutineModel().getLineOfFile(lineNr_);
            dropAheadExecution();
            // A single line of symbol kind 17 or 30 is reported with its own delete message and no
            // project; every other delete reports the project.
            if ((lineCount_ < 2)
                && ((sym == 17) || (sym == 30))) {
                // Block selection update applies only when the selection ends above
                // m_lastMainflowLine. With its start value -2 this never holds, since the position
                // is at least -1 and the count at least 0.
                if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
                    setBlockSelectionUpdate();
                }
                if (KvtStatementAdministrator.remove(m_structRoutine,
                                                     lineOfFile,
                                                     lineCount_)) {
                    writeVersionInfo();
                }
                else {
                    KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
                                                     "ErrMsgAdministrator.msg.titleDelMakroMsg",
                                                     null);
                    if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                        new KvtProjectChangedErrorDialog(this, m_program.getParent());
                    }
                }
            }
            else {
                if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
                    setBlockSelectionUpdate();
                }
                if (!KvtStatementAdministrator.remove(m_structRoutine,
                                                      lineOfFile,
                                                      lineCount_)) {
                	KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", 
                    		"ErrMsgAdministrator.msg.titleDelStatementMsg",	(KStructProject)((KStructNode)m_structProgram).getParent());
                	if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                	    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                	}
                } 
                    writeVersionInfo();
                }
            
        }
    }
    
    
    private void execUndoDelete() 
    {
		// Marked changed before undo so the restored lines are treated as a model change.
		m_modelChanged = true;
    	Undo.undo(this);
    }
    
    private void execComment()
    {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos);
        StringBuffer lines = new StringBuffer();
        // The first selected line alone decides the direction: if it is already a comment the
        // whole selection is uncommented, otherwise the whole selection is commented.
        boolean comment = !(text.trim().startsWith("//") || text.trim().startsWith("(*")); //$NON-NLS-1$ //$NON-NLS-2$

        int fileLine;

        if (comment) {
            int firstComment = -1;
            for (int i = 0; i < m_selectionCount; i++) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                int len = line.length();
                int pos = 0;
                // An empty line becomes a bare "//"; a line of spaces only that never reaches a
                // marker column is written as an empty line.
                if (len == 0) {
                    lines.append("//"); //$NON-NLS-1$
                }
                else {
                    while (pos < len) {
                        char ch = line.charAt(pos);
                        // Lines after the first are marked at the column where the first marker
                        // went, so deeper-indented lines keep their markers aligned; e.g. first
                        // line "  a" sets firstComment to 2, then "      b" becomes "  //    b",
                        // while a less indented line gets "//" at its own first non-space.
                        if (ch != ' ' || pos == firstComment) {
                            if (firstComment < 0) {
                                firstComment = pos;
                            }
                            lines.append(line.substring(0, pos)
                                + "//" + line.substring(pos)); //$NON-NLS-1$
                            pos = len;
                        }
                        pos++;
                    }
                }
                lines.append('\n');
            }
        }
        else {
            int index;
            for (int i = 0; i < m_selectionCount;) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                i++;
                if (line.trim().startsWith("//")) { //$NON-NLS-1$
                    // The first '/' is the start of the leading "//" because the trimmed line
                    // starts with it; the two characters are cut and indentation kept.
                    index = line.indexOf("/"); //$NON-NLS-1$
                    line = line.substring(0, index) + line.substring(index + 2);
                    lines.append(line);
                    lines.append('\n');
                }
                else if (line.trim().startsWith("(*")) { //$NON-NLS-1$
                    index = line.indexOf("(*"); //$NON-NLS-1$
                    line = line.substring(0, index) + line.substring(index + 2);
                    // A line holding only the opener becomes empty and is left out entirely.
                    if (line.trim().length() > 0) {
                        lines.append(line);
                        lines.append('\n');
                    }
                    // A "(*" block is consumed up to the first selected line containing "*)";
                    // lines in between pass through unchanged. If the selection ends before the
                    // closer, only the opener is removed.
                    while (i < m_selectionCount) {
                        line = getRoutineModel().getLine(m_selectionPos + i);
                        i++;
                        int index2 = line.lastIndexOf("*)"); //$NON-NLS-1$
                        if (0 <= index2) {
                            line = line.substring(0, index2)
                                + line.substring(index2 + 2);
                            if (line.trim().length() > 0) {
                                lines.append(line);
                                lines.append('\n');
                            }
                            break;
                        }
                        else {
                            lines.append(line);
                            lines.append('\n');
                        }
                    }
                }
                else {
                    lines.append(line);
                    lines.append('\n');
                }
            }
        }
        fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
            setBlockSelectionUpdate();
        }
        // The lines built here replace m_selectionCount file lines, so the new text may have fewer
        // lines than it replaces when block-comment markers leave empty lines that were dropped.
        if (!KvtStatementAdministrator.replace(lines.toString(),
                                               m_structRoutine,
                                               fileLine,
                                               m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg",
                                             "ErrMsgAdministrator.msg.titleCommentMsg",
                                             null);
            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    private void execDeactivateComment()
    {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos);
        StringBuffer lines = new StringBuffer();
        // As with comments, the first selected line decides whether "##" is added or removed for
        // the whole selection.
        boolean comment = !text.trim().startsWith("##"); //$NON-NLS-1$

        int fileLine;

        if (comment) {
            int firstComment = -1;
            for (int i = 0; i < m_selectionCount; i++) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                // Already deactivated lines are kept as they are, so a mixed selection is not
                // marked twice.
                if (line.trim().startsWith("##")) { //$NON-NLS-1$
                    lines.append(line); // add already commented lines unchanged
                }
                else {
                    int len = line.length();
                    int pos = 0;
                    if (len == 0) {
                        lines.append("##"); //$NON-NLS-1$
                    }
                    else {
                        while (pos < len) {
                            char ch = line.charAt(pos);
                            if (ch != ' ' || pos == firstComment) {
                                if (firstComment < 0) {
                                    firstComment = pos;
                                }
                                lines.append(line.substring(0, pos)
                                    + "##" + line.substring(pos)); //$NON-NLS-1$
                                pos = len;
                            }
                            pos++;
                        }
                    }
                }
                lines.append('\n');
            }
        }
        else { // deactivation was on get new lines
            int index;
            for (int i = 0; i < m_selectionCount;) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                i++;
                if (line.trim().startsWith("##")) { //$NON-NLS-1$
                    // The first '#' is the start of the leading "##", since the trimmed line
                    // starts with it; those two characters are cut.
                    index = line.indexOf("#"); //$NON-NLS-1$
                    line = line.substring(0, index) + line.substring(index + 2);
                    lines.append(line);
                    lines.append('\n');
                }
                else {
                    lines.append(line);
                    lines.append('\n');
                }
            }
        }
        fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
            setBlockSelectionUpdate();
        }
        if (!KvtStatementAdministrator.replace(lines.toString(),
                                               m_structRoutine,
                                               fileLine,
                                               m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg",
                                             "ErrMsgAdministrator.msg.titleCommentMsg",
                                             null);
            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    private void execSearch()
    {
        fireOpenDialog(new KvtSearchDialogController(this));
    }

    private void execBPSet()
    {
        // Each breakpoint change is saved and the breakpoint label refreshed.
        m_routineModel.addBreakpoint(m_selectionPos);
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }

    private void execBPRemoveAll()
    {
        m_routineModel.removeAllBreakpoints();
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }

    private void execBPRemove()
    {
        m_routineModel.removeBreakpoint(m_selectionPos);
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }

    private void execBPGoto()
    {
        // Stepping needs a routine model, an execution routine and the dfl connection; otherwise
        // nothing happens.
        if ((m_routineModel != null && m_execRoutine != null)
            && dfl != null) {
            dfl.execution.step(m_execRoutine, 6);
        }
    }
    
    private void execBPEnable(boolean enable)
    {
        if (m_routineModel != null) {
            m_routineModel.setBreakpointsActivated(enable);
            fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
        }
    }

    private void execEditSubroutine()
    {
        if (getSymbolKind(m_selectionPos) == 17) {
            String callStatement = getRoutineModel().getLine(m_selectionPos).trim();
            if (callStatement.startsWith("CALL")) { //$NON-NLS-1$
                // Cuts "CALL" and the one character after it, leaving the called name.
                callStatement = callStatement.substring(5); // remove CALL
            }
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(callStatement, //$NON-NLS-1$
                                                                            null,
                                                                            m_structRoutine);
            // Only a name that resolves to a program opens it; the current program key and line
            // are pushed so the back command can return.
            if (o instanceof KStructProgram) {
                Caller c = new Caller();
                c.name = ((KStructNode)m_structProgram).getKey();
                c.selection = m_selectionPos;
                subroutineCallers.addElement(c);
                setSubroutine((KStructProgram)o, 0);
            }
        }
    }

    private void execBackFromSubroutine()
    {
        // With more than one caller the previous program is reopened by key at its stored line;
        // the last caller instead returns to the traced routine. The stack must not be empty here;
        // the menu enables this command only when it holds entries.
        if (1 < subroutineCallers.size()) {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(c.name,//$NON-NLS-1$
                                                                            null,
                                                                            m_structRoutine);
            if (o instanceof KStructProgram) {
                setSubroutine((KStructProgram)o, c.selection);
            }
        }
        else {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            setRoutineViewTraceOn(true);
            setTraceRoutine();
            selectLine(c.selection);
        }
    }

    private void checkMenuBP()
    {
        // Go to breakpoint is offered only while the main flow is stepping.
        boolean enable = (m_execRoutine != null   && ((KExecUnitNode)m_execRoutine).isMainFlowStepping());
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpGoto", enable); //$NON-NLS-1$
        // The last model line is the editor end line; no breakpoint can be set or removed on it.
        boolean isLastLine = (getRoutineModel().getLineCount() - 1) == m_selectionPos;
        // The same command toggles: its label becomes remove when the selected line already has a
        // breakpoint.
        if (m_routineModel.getBreakpointAtLine(m_selectionPos) != null) {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet",  //$NON-NLS-1$
                                                 "ProgramMask.menu.bpRemove"); //$NON-NLS-1$
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet",  !isLastLine && m_selectionPos>=0); //$NON-NLS-1$
        }
        else {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet",  //$NON-NLS-1$
                                                 "ProgramMask.menu.bpSet"); //$NON-NLS-1$
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", !isLastLine && m_selectionPos>=0); //$NON-NLS-1$
        }
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpRemoveAll", m_routineModel.getBreakpointCount() > 0); //$NON-NLS-1$
    }

    protected boolean checkModifyButton()
    {
        // Editing needs write access, user level 7 or higher and control permission, all three.
        return KvtSystem.hasWriteAccess()
            && KvtSystem.getUserLevel() >= 7
            && KvtSystem.hasControlPermission();
    }

    protected void checkMenuMain()
    {
        // Without a program or without an unnamed execution routine the menu stays in edit state.
        KExecUnitRoutine rootOfFlow = (m_program != null)
                                          ? m_program.getUnnamedExecUnitRoutine()
                                          : null;
        if (rootOfFlow == null) {
            setMenuEditState();
        }
        else {
            // Execution states -1, 2 and 4 keep the edit menu; every other state counts as
            // running.
            switch (((KExecUnitNode)rootOfFlow).getExecutionState()) {
            case -1:
            case 2:
            case 4:
                setMenuEditState();
                break;
            default:
                setMenuRunningState();
                break;
            }
        }
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.undoDelete", Undo.isValid() && isLineValid()); //$NON-NLS-1$
        // Stepping, setting the program counter and the loaded state of the routine view need a
        // program state above 2, an execution routine and a valid editor line.
        boolean enable = m_program != null
                            && m_program.getProgramState() > 2
                            && m_execRoutine != null && isLineValid();
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.stepCont", enable); //$NON-NLS-1$
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.setPc", enable); //$NON-NLS-1$
        boolean isLastLine = (getRoutineModel().getLineCount() - 1) == m_selectionPos;
        boolean selected = m_selectionPos >= 0 && isLineValid();
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.delete",  //$NON-NLS-1$
                                           !isLastLine && selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editCode", isLineValid()); //$NON-NLS-1$
        KvtVisItem item = getVisItem("ProgramMaskRoutine");
        if (item instanceof KvtRoutineVisItem) {
            if (enable) {
                ((KvtRoutineVisItem)item).setLoaded(true);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
            }
            else {
                ((KvtRoutineVisItem)item).setLoaded(false);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
            }
        }
    }

    /**
     * Without a routine model every line counts as valid.
     */
    private boolean isLineValid()
    {
        if (m_routineModel != null) {
            return m_routineModel.isValidEditorLine(m_selectionPos);
        }
        return true;
    }

    protected void checkMenuSel()
    {
        boolean isLastLine = (getRoutineModel().getLineCount() - 1) == m_selectionPos;
        boolean selected = m_selectionPos >= 0;
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.copy",  //$NON-NLS-1$
                                           !isLastLine && selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.cut",  //$NON-NLS-1$
                                           !isLastLine && selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.paste", selected && m_copyText != null); //$NON-NLS-1$
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.selAll", true); //$NON-NLS-1$
    }

    protected void checkMenuEditCode()
    {
        // Selection here excludes the end line, i.e. valid indices are 0 to lineCount - 2.
        boolean selected = (m_selectionPos >= 0)
                            && (m_selectionPos < (getRoutineModel().getLineCount() - 1));
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.format", selected); //$NON-NLS-1$
        int i = getSymbolKind(m_selectionPos);
        
        if (isDeactivateComment(m_selectionPos)) {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOff");
        }
        else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOn");
        }

        // For symbol kind 0 the comment command offers removal and deactivation is disabled.
        if(i == 0) {
    		m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOff");
    		m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", false);
    	} else {
    		m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", selected);
    		m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOn");
    	}
    	
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.commentOn",  //$NON-NLS-1$
                                           0 <= m_selectionPos
                                               && m_selectionPos < ((getRoutineModel().getLineCount() - 1))
                                               && !isDeactivateComment(m_selectionPos));
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editSubroutine",  //$NON-NLS-1$
                                           (i == 17));
        // Back is enabled only while the caller stack holds an entry, which execBackFromSubroutine
        // relies on.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.backFromSubroutine", 0 < subroutineCallers.size()); //$NON-NLS-1$
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.graphicMode", true); //$NON-NLS-1$

    }

    public void search(String text)
    {
        // Both the pattern and each line are lowercased, so matching ignores case.
        String search = text.toLowerCase();
        int index = m_selectionPos;
        // Without a selection the search starts at line 0, otherwise at the line after the
        // selection.
        if (index < 0) {
            index = 0;
        }
        else {
            index++;
        }
        KvtRoutineModel m = getRoutineModel();
        int max = m.getLineCount();
        // The end line (index max - 1) is never searched; reaching it shows the end-of-file
        // message and stops. With max 10 and selection 7 the search checks line 8, then line 9
        // ends it. Only a start past the end line (selection on it) wraps, and then it resumes at
        // line 1.
        for (int i = 0; i < max; i++) {
            int line = index + i;
            if (line >= max - 1) {
                if (line == max - 1) {
                    String title = getTranslationText("SearchDialog.msg.title")
                                        + ": " + text;
                    String msg = getTranslationText("ProgramMask.msg.endOfFile");
                    KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                                                                               title,
                                                                               msg,
                                                                               null,
                                                                               1,
                                                                               1));
                    return;
                }
                line -= max - 1;
            }
            String l = m.getLine(line);
            if (l != null && l.toLowerCase().indexOf(search) >= 0) {
                m_selectionCount = 1;
                m_selectionPos = line;
                checkModifyButton();
                fireVisItemChanged("ProgramMaskRoutine",
                                   KvtChangedEvent.VALUE);
                return;
            }
        }
    }


    public String getTranslationText(String key)
    {        
        // This key yields an empty text in any letter case instead of the normal lookup.
        if (key.equalsIgnoreCase("ProgramMask.menu.user1")) {
            return ""; //$NON-NLS-1$
        }
        if (key.equalsIgnoreCase("ProgramMask.menu.user1")) { //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        }
        return super.getTranslationText(key);
    }

    private void editCallStatement(int lineNr)
    {
        String callStatement = getRoutineModel().getLine(lineNr).trim();
        // Marks the model changed and sets edit mode 1 before the call editor opens.
        m_modelChanged = true;
        m_editMode = 1;
        editCallStatement(lineNr, callStatement, 1, false);
    }
    /**
     * The menu label shows the mode the command switches to, not the current one.
     */
    private void setGraphicModeOn(boolean isGraphic, boolean notify)
    {
    	isGraphicMode = isGraphic;

        reset(false);
        if (isGraphic) {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.graphicMode",  //$NON-NLS-1$
                                                   "ProgramMask.menu.textMode"); //$NON-NLS-1$
            // Graphic mode hides the macro tree with width 0 and shows the macro list; text mode
            // gives the tree width 195.
            getVisItem("MakroTreeGroup").setPreferredWidth(0); //$NON-NLS-1$
        }
        else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.graphicMode",  //$NON-NLS-1$
                                                   "ProgramMask.menu.graphicMode"); //$NON-NLS-1$
            getVisItem("MakroTreeGroup").setPreferredWidth(195); //$NON-NLS-1$
        }
        getVisItem("MakroTreeGroup").setVisible(!isGraphic); //$NON-NLS-1$
        getVisItem("MakroListGroup").setVisible(isGraphic); //$NON-NLS-1$
        
        ((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).setGraphicMode(isGraphic); //$NON-NLS-1$
        // Listeners see the new layout only when notify is set.
        if (notify) {
            fireVisModelChanged();
        }
    }

}
