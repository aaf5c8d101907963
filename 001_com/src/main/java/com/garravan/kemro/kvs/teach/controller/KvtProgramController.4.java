package com.garravan.kemro.kvs.teach.controller;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtOperatorSelectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import java.util.Vector;

/**
 * Handles the ProgramMask menu commands and the statement editor's expression model, and opens the
 * dialogs and masks that editing needs.
 */
public class KvtProgramController extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener, KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {
    protected int m_selectionPos;
    protected int m_selectionCount;
    protected KStructRoutine m_structRoutine;
    protected KStructProgram m_structProgram;
    protected KvtProgram m_program;

    protected int m_editMode = -1;
    private static int QUICK_EDIT_MODE = 0;

    protected KvtExpressionModel m_exprModel;

    protected KvtSelectionLabelModel m_editSelectionLabelModel;

    protected Vector m_createdVarList;
    private boolean showOnlyOpenedFile = false;

    /**
     * An unknown key only triggers the refresh at the end. Several keys share one action:
     * statementUp and statementOk, statementCancel and cancelEdit, the three undo keys, and each
     * pair of comment keys.
     */
    public void executeCommand(String commandKey) {
        if (commandKey.equals("ProgramMask.menu.trace")) {
            setRoutineViewTraceOn(true);
        } else if (commandKey.equals("ProgramMask.menu.hold")) {
            setRoutineViewTraceOn(false);
        } else if (commandKey.equals("ProgramMask.menu.edit")) {
            // Edit, makro and new each start with a fresh m_createdVarList.
            m_createdVarList = new Vector();
            execEdit(m_selectionPos);
        } else if (commandKey.equals("ProgramMask.menu.makro")) {
            m_createdVarList = new Vector();
            execAddLastMakro();
        } else if (commandKey.equals("ProgramMask.menu.new")) {
            m_createdVarList = new Vector();
            execNewStatement();
        } else if (commandKey.equals("ProgramMask.menu.setPc")) {
            // Setting the PC always clears showOnlyOpenedFile first.
            showOnlyOpenedFile = false;
            execSetPC();
        } else if (commandKey.equals("ProgramMask.menu.stepCont")) {
            execStepCont();
        } else if (commandKey.equals("ProgramMask.menu.sel")) {
            checkMenuSel();
        } else if (commandKey.equals("ProgramMask.menu.editCode")) {
            checkMenuEditCode();
        } else if (commandKey.equals("ProgramMask.menu.selAll")) {
            execSelectAll();
        } else if (commandKey.equals("ProgramMask.menu.format")) {
            execFormat();
            checkModifyButton();
        } else if (commandKey.equals("ProgramMask.menu.cut")) {
            execCut();
        } else if (commandKey.equals("ProgramMask.menu.copy")) {
            execCopy();
        } else if (commandKey.equals("ProgramMask.menu.doadd") || commandKey.equals("ProgramMask.menu.doremove")) {
            toggleDo();
        } else if (commandKey.equals("ProgramMask.menu.paste")) {
            execPaste();
            checkModifyButton();
        } else if (commandKey.equals("ProgramMask.menu.delete")) {
            execDelete(m_selectionPos, m_selectionCount);
            checkModifyButton();
        } else if (commandKey.equals("ProgramMask.menu.undoDelete") ||
                commandKey.equals("ProgramMask.menu.undoReplace") ||
                commandKey.equals("ProgramMask.menu.undoInsert")) {
            execUndoDelete();
        } else if (commandKey.equals("ProgramMask.menu.commentOff") ||
                commandKey.equals("ProgramMask.menu.commentOn")) {
            execComment();
        } else if (commandKey.equals("ProgramMask.menu.deactivateCommentOff") ||
                commandKey.equals("ProgramMask.menu.deactivateCommentOn")) {
            execDeactivateComment();
        } else if (commandKey.equals("ProgramMask.menu.search")) {
            execSearch();
        } else if (commandKey.equals("ProgramMask.menu.bp")) {
            checkMenuBP();
        } else if (commandKey.equals("ProgramMask.menu.bpSet")) {
            execBPSet();
        } else if (commandKey.equals("ProgramMask.menu.bpRemoveAll")) {
            execBPRemoveAll();
        } else if (commandKey.equals("ProgramMask.menu.bpRemove")) {
            execBPRemove();
        } else if (commandKey.equals("ProgramMask.menu.bpGoto")) {
            execBPGoto();
        } else if (commandKey.equals("ProgramMask.menu.bpEnable")) {
            execBPEnable(true);
            // The resource key of the bpEnable entry alternates between bpDisable and bpEnable, so
            // the same menu entry toggles after each use.
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable", "ProgramMask.menu.bpDisable");
        } else if (commandKey.equals("ProgramMask.menu.bpDisable")) {
            execBPEnable(false);
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable", "ProgramMask.menu.bpEnable");
        } else if (commandKey.equals("ProgramMask.menu.statementEdit")) {
            execStatementEdit();
        } else if (commandKey.equals("ProgramMask.menu.statementUp")) {
            execStatementOk();
        } else if (commandKey.equals("ProgramMask.menu.statementCancel")) {
            leaveEditMode();
        } else if (commandKey.equals("ProgramMask.menu.statementOk")) {
            execStatementOk();
        } else if (commandKey.equals("ProgramMask.menu.statementDelete")) {
            execStatementDelete();
        } else if (commandKey.equals("ProgramMask.menu.statementAdd")) {
            execStatementAddOperator();
        } else if (commandKey.equals("ProgramMask.menu.toggleCall")) {
            // Only type 7 elements toggle. For other types the command is ignored and the label is
            // not refreshed.
            if (m_exprModel.getCurrentElement().getType() == 7) {
                m_exprModel.toggleCall();
                m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            }
        } else if (commandKey.equals("ProgramMask.menu.statementDirectEdit")) {
            KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
        } else if (commandKey.equals("ProgramMask.menu.replaceValue")) {
            KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
        } else if (commandKey.equals("ProgramMask.menu.replaceMakro")) {
            execStatementReplaceMacro();
        } else if (commandKey.equals("ProgramMask.menu.replaceVar")) {
            execStatementReplaceVar();
        } else if (commandKey.equals("ProgramMask.menu.cancelEdit")) {
            leaveEditMode();
        } else if (commandKey.equals("ProgramMask.menu.statementEditExpr")) {
            executeStatementEditExpression();
        } else if (commandKey.equals("ProgramMask.menu.editSubroutine")) {
            execEditSubroutine();
        } else if (commandKey.equals("ProgramMask.menu.backFromSubroutine")) {
            execBackFromSubroutine();
        } else if (commandKey.equals("ProgramMask.menu.freeEdit")) {
            // QUICK_EDIT_MODE is static, so this value is shared by every instance of the
            // controller.
            QUICK_EDIT_MODE = 3;
            KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
        }

        // Modify state and edit menu are refreshed only while the mask is visible. Format, paste
        // and delete also call checkModifyButton before this regardless of visibility.
        if (isVisible()) {
            checkModifyButton();
            updateEditMenu();
        }
    }

    /**
     * Dispatches on the current element's type. Types without a branch do nothing.
     */
    private void executeStatementEditExpression() {
        if (m_exprModel.getCurrentElement().getType() == 7) {
            execStatementEditRoutine(false);
        } else if (m_exprModel.getCurrentElement().getType() == 4) {
            execStatementReplaceVar();
        } else if (m_exprModel.getCurrentElement().getType() == 3) {
            KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
        } else if ((m_exprModel.getCurrentElement().getType() == 9) ||
                (m_exprModel.getCurrentElement().getType() == 16)) {
            fireOpenDialog(new KvtOperatorSelectDialogController(this, 1));
        } else if (m_exprModel.getCurrentElement().getType() == 10) {
            fireOpenDialog(new KvtOperatorSelectDialogController(this, 7));
        } else if (m_exprModel.getCurrentElement().getType() == 11) {
            fireOpenDialog(new KvtOperatorSelectDialogController(this, 2));
        }
    }

    private void execStatementAddOperator() {
        // Defaults to mode 3. Types 9, 10 and 11 switch to modes 1, 7 and 2, the same mapping
        // executeStatementEditExpression uses, which also maps type 16 to mode 1.
        int mode = 3;
        if (mode == 3 && m_exprModel.getCurrentElement().getType() == 13) {
            mode = 3;
        }

        if (m_exprModel.getCurrentElement().getType() == 9) {
            mode = 1;
        }

        if (m_exprModel.getCurrentElement().getType() == 10) {
            mode = 7;
        }

        if (m_exprModel.getCurrentElement().getType() == 11) {
            mode = 2;
        }

        fireOpenDialog(new KvtOperatorSelectDialogController(this, mode));
    }

    private void execStatementReplaceVar() {
    	// The controller is configured before fireOpenMask, so the mask opens with this routine as
    	// scope, the current expression model and this object as listener.
    	KvtVarSelectController controller = (KvtVarSelectController) KvtControllerManager
    			.getControllerByClass(
    					KvtProgramControllerFactory.getProgramController()
						.getClass(), 
				KvtVarSelectController.class);
    	
        ((KvtVarMonitorController)controller).setScope(m_structRoutine);
        controller.setExprModel(m_exprModel);
        controller.setListener(this);
        controller.setAllowRoutines(true);
        controller.setTypeFilter(null);
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtVarSelectController.class));
    }

    /**
     * Takes the filter from the element before the current one, falling back to the element after
     * it. Each selection move is reversed right after its lookup. If both lookups give null, null
     * is returned.
     */
    private Vector getFilterForCurrentElement() {
        m_exprModel.selectPrevious();
        Vector filter = getFilterFor(m_exprModel.getCurrentElement());
        m_exprModel.selectNext();
        if (filter == null) {
            m_exprModel.selectNext();
            filter = getFilterFor(m_exprModel.getCurrentElement());
            m_exprModel.selectPrevious();
        }
        return filter;
    }

    /**
     * True only for what Integer.parseInt accepts: an optional sign and decimal digits within int
     * range. Null, empty text, blanks, decimals and out-of-range numbers give false.
     */
    public boolean isNumeric(String p_value) {
        try {
            Integer.parseInt(p_value);
        } catch (NumberFormatException nf) {
            return false;
        }
        return true;
    }

    /**
     * Removes blanks around parentheses, commas and dots, except inside
     * strings and after a line comment has started.
     */
    String killSpaces(String src) {
        // Example: "f( a , b )" becomes "f(a,b)", and "f (a)" becomes "f(a)". A blank is dropped
        // when the nearest non-blank on either side is "(", "," or ".", or when the next non-blank
        // is ")". A blank after ")" is kept, so "f(a) x" is unchanged. Empty input gives an empty
        // string.
        String dest = "";
        boolean isString = false;
        char lookahead = 0;
        char lastchar = 0;
        boolean comment = false;

        for (int i = 0; i < src.length(); i++) {

            // Once comment mode is set it is never cleared, so everything from there to the end is
            // copied unchanged.
            if ((lookahead == '/') && (src.charAt(i) == '/')) {
                comment = true;
            }


            if (isString || comment ||
                    (!(lookahead == '(' && src.charAt(i) == ' ') &&
                    !(lookahead == ')' && src.charAt(i) == ' ') &&
                    !(lookahead == ',' && src.charAt(i) == ' ') &&
                    !(lastchar == ',' && src.charAt(i) == ' ') &&
                    !(lastchar == '(' && src.charAt(i) == ' ') &&
                    !(lastchar == '.' && src.charAt(i) == ' ') &&
                    !(lookahead == '.' && src.charAt(i) == ' '))) {
                dest += src.charAt(i);
            }
            // Both '"' and '#' toggle string mode. The toggle runs after the character is handled,
            // so the opening delimiter is checked as ordinary text and the closing one as string
            // text.
            if (src.charAt(i) == '"' || src.charAt(i) == '#') {
                isString = !isString;
            }
            // lookahead is the next non-blank character after i, or simply the next character
            // inside a string, or 0 at the end. The next iteration compares it with the character
            // it handles.
            lookahead = 0;
            for (int j = i + 1; j < src.length() && lookahead == 0; j++) {
                if (isString || src.charAt(j) != ' ') {
                    lookahead = src.charAt(j);
                }
            }
            // Blanks outside strings never become lastchar, so a whole run of blanks after "(" or
            // "," is dropped.
            if (isString || src.charAt(i) != ' ') {
                lastchar = src.charAt(i);
            }

        }
        return dest;
    }

    /**
     * Acts only when the current element has type 7. It returns the configured parameter
     * controller only when getController is true and the routine has parameters. Every other path
     * returns null.
     */
    protected KvtParameterController execStatementEditRoutine(boolean getController) {
        KStructRoutine macro = null;
        if (m_exprModel.getCurrentElement().getType() == 7) {
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(
                    m_exprModel.getCurrentElement().getText(
                    false), null, m_structRoutine);
            KvtStatementAdministrator.Parameter[] params = null;
            boolean isDoStatement = m_exprModel.containsDoStatement();
            // The parameter names are taken from the blank-reduced text, e.g. "f(a,b)" rather than
            // "f( a , b )". The name lookup above uses the unreduced text.
            String callStatement = killSpaces(m_exprModel.getCurrentElement().getText(false));
            String[] names = KvtStatementAdministrator.getParameterInCallStatement(callStatement);
            int parmCount = 0;
            boolean isUnitCall = false;
            // Only a KStructRoutine sets macro. A KStructTypeRoutine leaves it null, and any other
            // lookup result leaves parmCount at 0 and isUnitCall false, which ends in
            // checkMacro(null, null).
            if (o instanceof KStructRoutine) {
                parmCount = ((KStructRoutine) o).parameters.getChildCount();
                macro = (KStructRoutine) o;
                if (((KStructRoutine) o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            } else if (o instanceof KStructTypeRoutine) {
                parmCount = ((KStructTypeRoutine) o).parameters.getChildCount();
                if (((KStructTypeRoutine) o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            }
            
            if (0 < parmCount) {
                if (o instanceof KStructRoutine && (((KStructRoutine) o).parameters.getChildCount() > 0)) {
                    params = KvtStatementAdministrator.getParameters(((KStructRoutine) o).parameters, names, m_structRoutine);
                } else if (o instanceof KStructTypeRoutine && (((KStructTypeRoutine) o).parameters.getChildCount() > 0)) {
                    params = KvtStatementAdministrator.getParameters(((KStructTypeRoutine) o).parameters, names, m_structRoutine);
                }
                // If getParameters returns null, no mask opens.
                if (params != null) {
                    // Without a structural program both keys fall back to empty strings. m_program
                    // must still be non-null for getName().
                    String project = m_structProgram!=null?((KStructNode)m_structProgram).getParent().getKey():"";
                    String program = m_structProgram!=null?((KStructNode)m_structProgram).getKey():"";
                    KvtParameterController contr=(KvtParameterController)KvtControllerManager.getControllerByClass(
                			KvtProgramControllerFactory.getProgramController().getClass(), 
            				KvtParameterController.class);
                    // The editor receives what cloneObject returns, not m_exprModel itself.
                    contr.setCallStatement(macro, 0, callStatement, m_structRoutine, project,
                    		program, m_program.getName(),
                            params, m_editMode, (KvtExpressionModel) m_exprModel.cloneObject(), isDoStatement);
                    if (getController) {
                        return contr;
                    } else {
                        // The mask opens only when checkMacro accepts the routine and controller.
                        if (checkMacro(macro, contr)) {
                            fireOpenMask(KvtControllerManager.getControllerKey(
                            		KvtProgramControllerFactory.getProgramController().getClass(), 
                            		KvtParameterController.class));
                        }
                    }
                }
            } else if (isUnitCall) {
                // A unit routine without parameters still opens the parameter mask, with an empty
                // parameter array. This path skips checkMacro and ignores getController.
                params = new KvtStatementAdministrator.Parameter[0];
                String project = m_structProgram!=null?((KStructNode)m_structProgram).getParent().getKey():"";
                String program = m_structProgram!=null?((KStructNode)m_structProgram).getKey():"";
                ((KvtParameterController) KvtControllerManager.getControllerByClass(
                		KvtProgramControllerFactory.getProgramController().getClass(), 
        				KvtParameterController.class)).setCallStatement(macro, 0, callStatement, m_structRoutine, project,
                		program, m_program.getName(),
                        params, m_editMode, (KvtExpressionModel) m_exprModel.cloneObject(), isDoStatement);
                fireOpenMask(KvtControllerManager.getControllerKey(
                		KvtProgramControllerFactory.getProgramController().getClass(), 
                		KvtParameterController.class));

            } else {
                checkMacro(macro, null);
            }
        }
        return null;
    }
	
}
