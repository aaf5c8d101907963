package com.garravan.kemro.kvs.teach.controller;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementType;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController
        implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, 
        KvtTeachviewConnectionListener, KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback,
        KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener,
        KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

    protected KvtRoutineModel m_routineModel;
    protected int       m_selectionPos;
    protected int       m_selectionCount;
    protected String    m_copyText;
    protected KStructRoutine m_structRoutine;
    protected KExecUnitRoutine m_execRoutine;
    protected KStructProgram m_structProgram;
    protected KvtProgram m_program;
    /**
     * Starts at -2, below any selection end, until a main-flow line is recorded.
     */
    protected int 	  m_lastMainflowLine = -2;
    protected boolean m_modelChanged;


    protected KvtCommandModel m_cmodel_default;

    /**
     * One stacked return point: the key of the program that was shown and the line that was
     * selected in it.
     */
    private static class Caller {
        private String name;
        private int selection;
    }
    /**
     * Stack of Caller entries. The last element is the most recent jump into a subroutine.
     */
    private Vector subroutineCallers = new Vector();
    private KTcDfl dfl;

    private void execDelete(final int lineNr, final int lineCount) {
        if(0 <= lineNr) {
            final StringBuffer buf = new StringBuffer();
            cropSelectionCount();
            for(int i=0; i<lineCount; i++) {
                buf.append(getRoutineModel().getLine(lineNr+i)).append("\n");
            }
            // The symbol kind is taken from the first line only, even when several lines are
            // deleted.
            int sym = KvtStatementType.getType(m_routineModel.getLine(lineNr), m_program.getStructProgram());
            // The editor line is mapped to its file line before the execution is dropped and the
            // statement removed.
            final int lineOfFile = getRoutineModel().getLineOfFile(lineNr);
            dropAheadExecution();
            // Only a single-line delete of symbol kind 17 or 30 takes this path. It reports the
            // macro message with no project and writes version info only when the removal
            // succeeds.
            if((lineCount < 2) &&
                    ((17 == sym) ||
                    (30 == sym))) {
                // The block-selection update is requested only when the selection ends before
                // m_lastMainflowLine. With the initial -2, no non-negative selection qualifies.
                if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
                	setBlockSelectionUpdate();
                }
                if(KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount)) {
                    writeVersionInfo();
                } else {
                    KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelMakroMsg", null);
                    if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                        new KvtProjectChangedErrorDialog(this, m_program.getParent());
                    }
                }
                return;
            }
            if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
            	setBlockSelectionUpdate();
            }
            // On this path writeVersionInfo below runs whether or not the removal succeeded.
            if(!KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount)) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg",
                        (KStructProject)((KStructNode)m_structProgram).getParent());
                if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
            }

            writeVersionInfo();
        }
    }
    private void execUndoDelete() {
        // Marks the model changed before undoing, so the flag is already set while the undo runs.
        m_modelChanged = true;
        Undo.undo(this);
    }
    private void execComment() {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos);
        StringBuffer lines = new StringBuffer();
    	// The mode comes from the first selected line only: if it starts with "//" or "(*", the
    	// whole selection is uncommented, otherwise the whole selection is commented.
    	boolean comment = (!text.trim().startsWith("//")) && (!text.trim().startsWith("(*"));
        if(comment) {
            // column of the first inserted "//"; later lines are commented at this column too
            int firstComment = -1;
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                int len = text.length();
                int pos = 0;
                
                if(len == 0){
                    lines.append("//");
                } else {
                    // A non-empty line made only of blanks that ends before firstComment matches
                    // nowhere, so only its newline is appended and it turns into an empty line.
                    for(; pos<len; pos++) {
                        char ch = text.charAt(pos);
                        if(ch != ' ' || pos == firstComment) {
                            if(firstComment < 0) {
                                firstComment = pos;
                            }
                            // Example: with firstComment 2, "  MOVE" becomes "  //MOVE", "      x"
                            // becomes "  //    x", and "x" becomes "//x", so deeper lines keep
                            // their indent after the marker.
                            lines.append(text.substring(0, pos)).append("//").append(text.substring(pos));
                            break; // Loop
                        }
                    }
                }        
                lines.append('\n');
                
            }
        } else {
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                if(text.trim().startsWith("//")){
                    // append this line - but without "//"
                    int index = text.indexOf("/");
                    text = text.substring(0,index) + text.substring(index + 2);
                    lines.append(text);
                    lines.append('\n');
                } else{
                    if(text.trim().startsWith("(*")){
                        // append lines until you found "*)" and append the lines without it
                        int index = text.indexOf("(*");
                        text = text.substring(0,index) + text.substring(index + 2);
                        // A line left blank once the marker is stripped is dropped, so the
                        // replacement text can hold fewer lines than the m_selectionCount lines it
                        // replaces.
                        if (text.trim().length() > 0) {
                            lines.append(text);
                            lines.append('\n');
                        }
                        // Lines after an opening "(*" are copied unchanged up to the first line
                        // containing "*)". Only the last "*)" on that line is removed, and the
                        // outer loop resumes after it.
                        i++;
                        for(; i<m_selectionCount; i++) {
                            text = getRoutineModel().getLine(m_selectionPos+i);
                            int index2 = text.lastIndexOf("*)");
                            if(0 <= index2 ){
                                // append this line - but without "*)"
                                text = text.substring(0,index2) + text.substring(index2 + 2);
                                if (text.trim().length() > 0) {
                                    lines.append(text);
                                    lines.append('\n');
                                }
                                break;  // exit the loop
                            } else {
                                lines.append(text);
                                lines.append('\n');
                            }
                        }
                    } else {
                        // append current line
                        lines.append(text);
                        lines.append('\n');
                    }
                } 
            }
        }

        final int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
        	setBlockSelectionUpdate();
        }
        if(!KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
            if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    private void execDeactivateComment() {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos); // this is the first line we check on comment
        StringBuffer lines = new StringBuffer();
    	// As with comments, the first selected line alone decides between deactivating and
    	// reactivating. Lines without "##" pass through unchanged when reactivating.
    	boolean comment = !text.trim().startsWith("##");
        if(comment) {
            // column of the first inserted "##"; later lines are deactivated at this column too
            int firstComment = -1;
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                // A line that is already deactivated is kept as is and does not set firstComment.
                if (text.trim().startsWith("##")){
                    // it is already deactivated
                    lines.append(text);
                } else {
                    int len = text.length();
                    int pos = 0;
                    
                    if(len == 0){    
                        lines.append("##");
                    } else {
                        for(; pos<len; pos++) {
                            char ch = text.charAt(pos);
                            if(ch != ' ' || pos == firstComment) {
                                if(firstComment < 0) {
                                    firstComment = pos;
                                }
                                lines.append(text.substring(0, pos)).append("##").append(text.substring(pos));
                                break; // Loop
                            }
                        }
                    }
                }
                lines.append('\n');
            }
        } else {
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                if(text.trim().startsWith("##")){
                    // append this line - but without "##"
                    int index = text.indexOf("#");
                    text = text.substring(0,index) + text.substring(index + 2);
                    lines.append(text);
                    lines.append('\n');
                } else{
                    // append current line
                    lines.append(text);
                    lines.append('\n');
                } 
            }
        }

        final int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
        	setBlockSelectionUpdate();
        }
        if(!KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
            if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    private void execSearch() {
        fireOpenDialog(new KvtSearchDialogController(this));
    }
    private void execBPSet() {
        m_routineModel.addBreakpoint(m_selectionPos);
        saveBreakPoints();
    	fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }
    private void execBPRemoveAll() {
        m_routineModel.removeAllBreakpoints();
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }
    private void execBPRemove() {
        m_routineModel.removeBreakpoint(m_selectionPos);
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }
    private void execBPGoto() {
        if((m_routineModel != null) && (m_execRoutine != null)) {
            // Reads dfl once so the null check and the step call use the same reference.
            final KTcDfl d = dfl;
            if(null != d){
                d.execution.step(m_execRoutine, 6);
            }
        }
    }
    private void execBPEnable(boolean enable) {
    	    if((m_routineModel != null)) {
            m_routineModel.setBreakpointsActivated(enable);
            fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
        }
    }

    /**
     * Opens the called program of a kind-17 line and pushes the current program and selection so
     * it can be returned to. Nothing is pushed when the name does not resolve to a program.
     */
    private void execEditSubroutine() {
        if(17 == getSymbolKind(m_selectionPos)) {
            String temp = getRoutineModel().getLine(m_selectionPos);
            temp = temp.trim();
            if(temp.startsWith("CALL")) {
                // Skips "CALL" plus one separator character, 5 characters in all, leaving the
                // called name.
                temp = temp.substring(5);
            }
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
            if(o instanceof KStructProgram) {
                Caller c = new Caller();
                c.name = ((KStructNode)m_structProgram).getKey();
                c.selection = m_selectionPos;
                subroutineCallers.addElement(c);
                setSubroutine((KStructProgram)o, 0);
            }
        }
    }
    private void execBackFromSubroutine() {
        // With more than one entry, the caller is looked up by key and reopened at its saved line.
        // With the last entry, the view returns to the traced routine instead.
        if(1 < subroutineCallers.size()) {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(c.name, null, m_structRoutine);
            if(o instanceof KStructProgram) {
                setSubroutine((KStructProgram)o, c.selection);
            }
        } else {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            setRoutineViewTraceOn(true);
            setTraceRoutine();
            selectLine(c.selection);
        }
    }


    private void checkMenuBP() {
        final boolean enable = (m_execRoutine != null) && m_execRoutine.isMainFlowStepping();
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpGoto", enable);

    	// The last editor line can never hold a breakpoint, and with no selection (-1) the command
    	// stays disabled.
    	final boolean isLastLine = ((getRoutineModel().getLineCount()-1) == m_selectionPos);
        // The set command doubles as remove: its label switches when the selected line already has
        // a breakpoint.
        if(m_routineModel.getBreakpointAtLine(m_selectionPos) != null) {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpRemove");
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", (!isLastLine) && (m_selectionPos >= 0));
        } else {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpSet");
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", (!isLastLine) && (m_selectionPos >= 0));
        }
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpRemoveAll", m_routineModel.getBreakpointCount() > 0);
    }

    protected boolean checkModifyButton() {
        int i = getSymbolKind(m_selectionPos);
        boolean statementDisabled = false;
        String temp = null;

        temp = getRoutineModel().getLine(m_selectionPos);
        temp = temp.trim();
        if (temp.startsWith("##")){
        	statementDisabled = true;
        }

        // Kinds 17, 28, 29, 30 and 0 are editable unless the line starts with "##". Kind 18 never
        // is, and any other kind needs an edit pattern. Every case also needs a valid editor line.
        boolean enable = false;
        if((17 == i) || (28 == i) ||
           (29 == i) || (30 == i)) {

            temp = getRoutineModel().getLine(m_selectionPos);
            temp = temp.trim();
            // Skips the keyword plus one separator: 5 characters for "CALL"/"KILL", 4 for "RUN".
            if(temp.startsWith("CALL") || temp.startsWith("KILL")) {
                temp = temp.substring(5);
            } else if(temp.startsWith("RUN")) {
                temp = temp.substring(4);
            }
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
            int parmCount = 0;
            boolean isUnitCall = false;
            boolean isProgram = false;
            if(o instanceof KStructRoutine) {
                parmCount = ((KStructRoutine)o).parameters.getChildCount();
                if(((KStructRoutine)o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            } else if(o instanceof KStructTypeRoutine) {
                parmCount = ((KStructTypeRoutine)o).parameters.getChildCount();
                if(((KStructTypeRoutine)o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            } else if(o instanceof KStructProgram) {
                isProgram = true;
            }
            enable = !statementDisabled;
            
        } else if(0 == i) {
            enable = !statementDisabled;
        } else if(18 == i) {
            enable = false;
        } else {
            enable = (getEditPattern(i) != null) && !statementDisabled;
        }
        enable &= isLineValid();
        m_commandModel.setCommandEnabled("ProgramMask.menu.edit", enable);
        final KvtCommandItem item = m_commandModel.getCommandMenu("ProgramMask.menu.edit");
        // Returns the state the command model holds for the item, and falls back to the computed
        // value only when no such item exists.
        if(item != null) {
            return item.isEnabled();
        }
        return enable;
    }

    protected void checkMenuMain() {
        final KExecUnitRoutine rootOfFlow = m_program != null ? m_program.getUnnamedExecUnitRoutine() : null;
        if(rootOfFlow == null) {
            setMenuEditState();
        } else {
            // Execution states -1, 2 and 4 show the edit menu, and every other state shows the
            // running menu. With no unnamed execution routine, the edit menu is shown.
            switch(rootOfFlow.getExecutionState()) {
                case -1:
                case 2:
                case 4:
                    setMenuEditState();
                    break;
                default:
                    setMenuRunningState();
            }
        }
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.undoDelete", Undo.isValid() && isLineValid());

        // The same flag enables stepping, setting the PC and marks the routine view as loaded.
        final boolean enable = (m_program != null && m_program.getProgramState() > 2) && 
        							(m_execRoutine != null) && isLineValid();
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.stepCont", enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.setPc", enable);

    	final boolean isLastLine = ((getRoutineModel().getLineCount()-1) == m_selectionPos);
    	final boolean selected = ((m_selectionPos >= 0) && isLineValid());
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.delete", (!isLastLine) && selected);

        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editCode", isLineValid());
        
        final KvtVisItem item = getVisItem("ProgramMaskRoutine");
        if(item instanceof KvtRoutineVisItem) {
            ((KvtRoutineVisItem)item).setLoaded(enable);
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        }
    }
    private boolean isLineValid() {
    	// With no routine model, every line counts as valid.
    	if(m_routineModel != null)
    		return m_routineModel.isValidEditorLine(m_selectionPos); 
    	else
    		return true;
    }
    protected void checkMenuSel() {
    	final boolean isLastLine = ((getRoutineModel().getLineCount()-1) == m_selectionPos);
    	final boolean selected = (m_selectionPos >= 0);
        // The non-short-circuit '&' gives the same result as '&&' here, since both operands are
        // plain booleans.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.copy", (!isLastLine) & selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.cut", (!isLastLine) & selected);
        // Paste needs both a selection and previously copied text.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.paste", selected && (m_copyText != null));
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.selAll", true);
    }
    protected void checkMenuEditCode() {
    	final boolean selected = (m_selectionPos >= 0) && (m_selectionPos < getRoutineModel().getLineCount()-1);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.format", selected);
        final int i = getSymbolKind(m_selectionPos);

        boolean isComment = isDeactivateComment(m_selectionPos);
        if(isComment){
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOff");
        } else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOn");
        }
        
        // On a kind-0 line the comment command shows its "off" label and deactivation is disabled.
        if(i == 0){
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOff");
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", false);
        } else {
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", selected);
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOn");
        }

        // Commenting is offered neither on the last line nor on a deactivated line.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.commentOn", (0 <= m_selectionPos) && (m_selectionPos < getRoutineModel().getLineCount()-1) && (!isDeactivateComment(m_selectionPos)));

        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editSubroutine", 17 == i);
        // Going back is offered whenever at least one caller is stacked.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.backFromSubroutine", 0 < subroutineCallers.size());
    }

}
