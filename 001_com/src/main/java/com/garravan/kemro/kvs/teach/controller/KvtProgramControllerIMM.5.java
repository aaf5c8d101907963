package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtOperatorSelectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import java.util.Vector;

public class KvtProgramControllerIMM extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface,
		KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener, KExecAdministratorListener,
		KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener,
		KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface,
		KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

	/**
	 * Details button menu.
	 */
	private KvtButtonMenuModel m_details;

	/**
	 * Overview button menu.
	 */
	private KvtButtonMenuModel m_overview;

	/**
	 * The model containing the user command menu entries.
	 */
	KvtCommandModel m_userModel;

	/**
	 * currently selected element in the routine model
	 */
	protected int m_selectionPos;

	protected int m_selectionCount;

	/**
	 * the structure of the visible routine
	 */
	protected KStructRoutine m_structRoutine;

	protected KStructProgram m_structProgram;

	/**
	 * the program which contains the currently handled routine
	 */
	protected KvtProgram m_program;

	/**
	 * the current edit mode
	 */
	protected int m_editMode = -1;

	/**
	 * the current QUICK_EDIT_MODE of the textfield
	 */
	private static int QUICK_EDIT_MODE = 0;

	protected KvtCommandModel m_cmodel_edit;
	protected KvtExpressionModel m_exprModel;
	protected KvtSelectionLabelModel m_editSelectionLabelModel;
	protected Vector m_createdVarList;

	/**
	 * Whether only the opened file is shown.
	 */
	private boolean showOnlyOpenedFile = false;

	private boolean showMacroChooser;

	/**
	 * Cached class object of KvtVarSelectController.
	 */
	static Class class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController;

	/**
	 * Cached class object of KvtParameterController.
	 */
	static Class class$com$keba$kemro$kvs$teach$controller$KvtParameterController;

	/**
	 * Only the user1 and user2 keys are compared ignoring case; all others must match exactly. A
	 * null key throws.
	 */
	public void executeCommand(String commandKey) {

		if (commandKey.equals("ProgramMask.menu.hideCommands")) {
			showCommands(false);
		} else if (commandKey.equals("ProgramMask.menu.showCommands")) {
			showCommands(true);
		} else if (commandKey.equals("ProgramMask.menu.graphicMode")) {
			setGraphicModeOn(true, true);
		} else if (commandKey.equals("ProgramMask.menu.textMode")) {
			setGraphicModeOn(false, true);
		} else if (commandKey.equalsIgnoreCase("ProgramMask.menu.user1")) {
			if (m_userModel != null && (m_userModel.getCommandMenuCount() > 0)) {
				if (m_userModel.getCommandMenuAt(0).isEnabled()) {
					m_userModel.getCommandMenuAt(0).executeCommand();
				}
			}
		} else if (commandKey.equalsIgnoreCase("ProgramMask.menu.user2")) {
			if (m_userModel != null && (m_userModel.getCommandMenuCount() > 1)) {
				if (m_userModel.getCommandMenuAt(1).isEnabled()) {
					m_userModel.getCommandMenuAt(1).executeCommand();
				}
			}
		} else if (commandKey.equals("ProgramMask.menu.trace")) {
			setRoutineViewTraceOn(true);
		} else if (commandKey.equals("ProgramMask.menu.hold")) {
			setRoutineViewTraceOn(false);
		} else if (commandKey.equals("ProgramMask.menu.edit")) {
			// Each edit starts with a new, empty list, and the previous list is dropped.
			m_createdVarList = new Vector();
			execEdit(m_selectionPos);
		} else if (commandKey.equals("ProgramMask.menu.makro")) {
			m_createdVarList = new Vector();
			execAddLastMakro();
		} else if (commandKey.equals("ProgramMask.menu.new")) {
			KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
			if (makroSelectionController.hasValidSelection()) {
				makroSelectionController.executeOk();
			}
			// Returns early, so the menu update, the macro chooser and the do-mode reset below are
			// skipped for this key.
			return;
		} else if (commandKey.equals("ProgramMask.menu.setPc")) {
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
			// Pending side-panel values are written back before the statement list changes.
			writeBackSidePanelValues(true);
			execDelete(m_selectionPos, m_selectionCount);
			checkModifyButton();
		} else if (commandKey.equals("ProgramMask.menu.undoDelete") || commandKey.equals("ProgramMask.menu.undoReplace")
				|| commandKey.equals("ProgramMask.menu.undoInsert")) {
			writeBackSidePanelValues(true);
			execUndoDelete();
		} else if (commandKey.equals("ProgramMask.menu.commentOff") || commandKey.equals("ProgramMask.menu.commentOn")) {
			execComment();
		} else if (commandKey.equals("ProgramMask.menu.deactivateCommentOff") || commandKey.equals("ProgramMask.menu.deactivateCommentOn")) {
			writeBackSidePanelValues(true);
			execDeactivateComment();
			checkModifyButton();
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
			// The same menu entry is relabelled, so it offers disable after enabling and enable
			// after disabling.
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
			// Only acts when the current element is type 7. The editor label text is rebuilt from
			// the model, replacing what was typed.
			if (m_exprModel.getCurrentElement().getType() == 7) {
				m_exprModel.toggleCall();
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor()); // overwrites value changes by KvTtextFields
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
			/*
			 * open correct Editor according to type
			 */
			if (m_exprModel.getCurrentElement().getType() == 7) {
				execStatementEditRoutine(false);
			} else if ((m_exprModel.getCurrentElement().getType() == 4)) {
				execStatementReplaceVar();
			} else if (m_exprModel.getCurrentElement().getType() == 3) {
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			} else if (m_exprModel.getCurrentElement().getType() == 9
					|| m_exprModel.getCurrentElement().getType() == 16) {
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 1));
			} else if (m_exprModel.getCurrentElement().getType() == 10) {
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 7));
			} else if (m_exprModel.getCurrentElement().getType() == 11) {
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 2));
			}
		} else if (commandKey.equals("ProgramMask.menu.editSubroutine")) {
			execEditSubroutine();
		} else if (commandKey.equals("ProgramMask.menu.backFromSubroutine")) {
			execBackFromSubroutine();
		} else if (commandKey.equals("ProgramMask.menu.freeEdit")) {
			// QUICK_EDIT_MODE is static, so this value is shared by all instances. Small-screen
			// devices get the single-line keyboard.
			QUICK_EDIT_MODE = 3;
			if (KvtSystem.SMALL_SCREEN_DEVICE) {
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			} else {
				KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
			}
		}

		// Commands are only re-evaluated while the mask is visible.
		if (isVisible()) {
			/*
			 * update available commands
			 */
			checkModifyButton();
			updateEditMenu();
		}

		// The macro chooser is hidden only while the edit command model is the active one.
		showMacroChooser(m_commandModel != m_cmodel_edit);

		// Leaving a non-default do mode drops both button menus so they are rebuilt. The mode is
		// reset before the selection list is rebuilt, so the list is built in default mode.
		if (KvtMakroNode.getDoMode() != KvtMakroNode.MODE_DEFAULT) {
			/*
			 * clear hierarchy of kvtmakronodes
			 */
			m_overview = null;
			m_details = null;
			KvtMakroSelectionController selection = getMacroSelectionController();

			KvtMakroNode.setDoMode(KvtMakroNode.MODE_DEFAULT);

			if (selection != null) {
				selection.rebuildList();
				selection.reset();
				selection.setSelection(null);
				getMacroSelectionController().userAccessHasChanged();
			}

		}
	}

	/**
	 * Opens the operator selection dialog in the mode matching the current element.
	 */
	private void execStatementAddOperator() {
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

	/**
	 * The mask is scoped to the visible routine, allows routines and has no type filter. The
	 * controller is looked up under the current program controller's class, and the Class object
	 * is cached in a static field on first use.
	 */
	private void execStatementReplaceVar() {
		KvtVarSelectController varSelectController = (KvtVarSelectController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController == null ? (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController = class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")) : class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController));
		varSelectController.setScope(m_structRoutine);
		varSelectController.setExprModel(m_exprModel);
		varSelectController.setListener(this);
		varSelectController.setAllowRoutines(true);
		varSelectController.setTypeFilter(null);
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController == null ? (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController = class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")) : class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController)));
	}

	/**
	 * Asks for a filter from the element before the current one first, then from the one after.
	 * Each move is undone so that the current element is the same on return as on entry, as long
	 * as selectPrevious and selectNext reverse each other. Returns null if neither side yields a
	 * filter.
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

	// Checks if the string val contains integer only
	public boolean isNumeric(String val) {
		try {
			Integer.parseInt(val);
		} catch (NumberFormatException nf) {
			return false;
		}
		return true;
	}

	/**
	 * Removes the spaces from an expression string
	 */
	String killSpaces(String src) {
		// Spaces that touch '(' ',' or '.' on the left, or '(' ')' ',' or '.' on the right, are
		// dropped. Neighbours are found by skipping over other spaces, so "foo( a , b )" becomes
		// "foo(a,b)" and "a,   b" becomes "a,b". Spaces inside '"' or '#' delimited text are kept.
		String dest = "";
		boolean isString = false;
		char lookahead = 0, lastchar = 0;
		boolean comment = false;

		for (int i = 0; i < src.length(); i++) {
			/*
			 * check for comment
			 */
			if (lookahead == '/') {
				if (src.charAt(i) == '/') {
					comment = true;
				}
			}

			if (isString || !((!comment && (lookahead == '(') && (src.charAt(i) == ' '))
					|| (!comment && (lookahead == ')') && (src.charAt(i) == ' ')) || (!comment && (lookahead == ',') && (src.charAt(i) == ' '))
					|| (!comment && (lastchar == ',') && (src.charAt(i) == ' ')) || (!comment && (lastchar == '(') && (src.charAt(i) == ' '))
					|| (!comment && (lastchar == '.') && (src.charAt(i) == ' ')) || (!comment && (lookahead == '.') && (src.charAt(i) == ' ')))) {
				dest = dest + src.charAt(i);
			}

			// '"' and '#' flip the same flag, so the two delimiters are not told apart.
			if ((src.charAt(i) == '"') || (src.charAt(i) == '#')) {
				isString = !isString;
			}

			// Inside a string the lookahead is the very next character, spaces included, so no
			// string space is taken for a separator.
			lookahead = 0;
			for (int j = i + 1; (j < src.length()) && (lookahead == 0); j++) {
				if (isString || (src.charAt(j) != ' ')) {
					lookahead = src.charAt(j);
				}
			}

			// lastchar skips spaces outside strings, so a run of spaces after ',' '(' or '.' is
			// removed as a whole.
			if (!isString && src.charAt(i) == ' ') {
				// don't do anything
			} else {
				lastchar = src.charAt(i);
			}
		}

		return dest;
	}

	/**
	 * Edit Routine in Statement
	 */
	protected KvtParameterController execStatementEditRoutine(boolean getController) {
		KStructRoutine macro = null;
		if (m_exprModel.getCurrentElement().getType() == 7) {

			Object resolved;
			resolved = KvtStatementAdministrator.getVaraiblesOrValueForName(m_exprModel.getCurrentElement().getText(false), null, m_structRoutine);
			KvtStatementAdministrator.Parameter[] params = null;
			boolean isDoStatement = m_exprModel.containsDoStatement();
			// Spaces are stripped before parameter names are parsed; the name lookup above uses
			// the unstripped text.
			String callStatement = killSpaces(m_exprModel.getCurrentElement().getText(false));
			String[] names = KvtStatementAdministrator.getParameterInCallStatement(callStatement);
			int parmCount = 0;

			boolean isUnitCall = false;

			// macro is only set for a KStructRoutine. For a KStructTypeRoutine it stays null when
			// passed on.
			if (resolved instanceof KStructRoutine) {
				parmCount = ((KStructRoutine)resolved).parameters.getChildCount();
				macro = (KStructRoutine)resolved;
				if (((KStructRoutine)resolved).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			} else if (resolved instanceof KStructTypeRoutine) {
				parmCount = ((KStructTypeRoutine)resolved).parameters.getChildCount();
				if (((KStructTypeRoutine)resolved).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			}

			if (0 < parmCount) {
				if (resolved instanceof KStructRoutine && ((KStructRoutine)resolved).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructRoutine)resolved).parameters, names, m_structRoutine);
				} else if (resolved instanceof KStructTypeRoutine && ((KStructTypeRoutine)resolved).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructTypeRoutine)resolved).parameters, names, m_structRoutine);
				}

				// If no parameter list could be built, nothing is opened.
				if (params != null) {
					// Without a structural program, the project and program keys fall back to
					// empty strings.
					String project = m_structProgram != null ? m_structProgram.getParent().getKey() : "";
					String program = m_structProgram != null ? m_structProgram.getKey() : "";
					KvtParameterController contr = (KvtParameterController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController == null ? (class$com$keba$kemro$kvs$teach$controller$KvtParameterController = class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")) : class$com$keba$kemro$kvs$teach$controller$KvtParameterController));
					contr.setCallStatement(macro, 0, callStatement, m_structRoutine, project, program, m_program.getName(), params, m_editMode,
							(KvtExpressionModel)m_exprModel.cloneObject(), isDoStatement);
					if (getController) {
						return contr;
					}

					if (checkMacro(macro, contr)) {
						fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController == null ? (class$com$keba$kemro$kvs$teach$controller$KvtParameterController = class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")) : class$com$keba$kemro$kvs$teach$controller$KvtParameterController)));
					}
				}
			} else {
				// A unit call without parameters still opens the parameter mask, with an empty
				// parameter array and without checkMacro.
				if (isUnitCall) {
					params = new KvtStatementAdministrator.Parameter[0];
					String project = m_structProgram != null ? m_structProgram.getParent().getKey() : "";
					String program = m_structProgram != null ? m_structProgram.getKey() : "";
					KvtParameterController controller = (KvtParameterController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController == null ? (class$com$keba$kemro$kvs$teach$controller$KvtParameterController = class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")) : class$com$keba$kemro$kvs$teach$controller$KvtParameterController));
					controller.setCallStatement(macro, 0, callStatement, m_structRoutine, project, program, m_program.getName(), params, m_editMode,
							(KvtExpressionModel)m_exprModel.cloneObject(), isDoStatement);
					fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController == null ? (class$com$keba$kemro$kvs$teach$controller$KvtParameterController = class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")) : class$com$keba$kemro$kvs$teach$controller$KvtParameterController)));
				} else {
					// The result of checkMacro is not used on this path.
					checkMacro(macro, null);
				}
			}
		}
		return null;
	}

}
