package com.garravan.kemro.kvs.teach.controller;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtOperatorSelectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProgramChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController
implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener,
KvtTeachviewConnectionListener, KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback,
KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener,
KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

	/** The routine model */
	protected KvtRoutineModel m_routineModel;

	/** Actual chosen line */
	protected int m_selectionPos;

	/** Number of displayed lines */
	protected int m_selectionCount;

	/** Actual routine within the program */
	protected KStructRoutine m_structRoutine;

	/** Actual chosen routine */
	protected KExecUnitRoutine m_execRoutine;

	/** Actual program */
	protected KStructProgram m_structProgram;

	/** The current program of the project */
	protected KvtProgram m_program;

	/** Actual main run selection */
	protected int m_lastMainflowSelection;

	protected int m_editMode = -1;

	private static int QUICK_EDIT_MODE = 0;

	/** True if program is in edit mode */
	protected boolean isInEditMode;

	/** The expression model for edit statements */
	protected KvtExpressionModel m_exprModel;

	protected KvtSelectionLabelModel m_editSelectionLabelModel;

	protected Vector m_createdVarList;

	private KTcDfl dfl;

	private KvtMessageDialogController mainRunDialog = null;

	private boolean waitForNewProgram = false;

	private void deleteRoutine() {
		if (m_routineModel != null) {
			m_routineModel.setKStructRoutine(null);
		}
		// checkModifyButton runs after the position is reset to 0 but while m_selectionCount still
		// holds the old line count; moving it below the count reset changes what it sees.
		m_selectionPos = 0;
		checkModifyButton();
		m_selectionCount = 0;
		m_lastMainflowSelection = -1;
		resetHeaderLine();
	}

	/**
	 * Hide or show a routine.
	 */
	private void showRoutine() {
		if (m_structProgram != null) {

			// The old routine is cleared first, so the header and selection state are reset even
			// when m_structRoutine is null and nothing new is shown.
			deleteRoutine();
			getRoutineModel().setKStructRoutine(m_structRoutine);

			if (m_structRoutine != null) {

				if (m_commandModel == null) {
					getCommandModel();
				}
				checkMenuMain();
				setProgramName(m_structProgram);

				fireVisItemChanged(KvtChangedEvent.ALL);

			}
			// Runs whenever a program is set, also when no routine is selected.
			saveBreakPoints();

		}
	}

	private void setProgramName(KStructProgram prog) {
		if (prog != null && m_routineModel != null) {

			// refresh name in mask
			fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Puts indent in front of the text and after every newline, so "  " and "a\nb" give "  a\n
	 * b". A trailing newline leaves a trailing indent.
	 */
	private String indentText(String indent, String text) {
		String result = indent;
		int index = text.indexOf("\n");
		while (index >= 0) {
			result = result + text.substring(0, index + 1);
			text = text.substring(index + 1);
			result = result + indent;
			index = text.indexOf("\n");
		}
		result = result + text;
		return result;
	}

	/**
	 * Handles the response of a chooser or dialog.
	 *
	 * @param chooser
	 *            the responding controller
	 * @param selected
	 *            the selected object
	 */
	@Override
	public boolean respond(Object chooser, Object selected) {
		// The program mask is reopened before any response is handled, including a cancel.
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

		/** Cancelled by user */
		if ("CANCEL".equals(selected)) {
			// QUICK_EDIT_MODE is static, so this reset applies to every controller instance.
			if (QUICK_EDIT_MODE == 1) {
				QUICK_EDIT_MODE = 0;
			}
			if (m_exprModel != null && m_exprModel.hasNextSelection()) {
				fireOpenMask(KvtControllerManager.getControllerKey(
						KvtProgramControllerFactory.getProgramController().getClass()));
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

			} else if (chooser instanceof KvtListChooserDialogController == false) {
				leaveEditMode();
			}
			return true;
		}
		/** Select makro from macro list */
		if (chooser instanceof KvtMakroSelectionController) {
			KvtMakroSelectionController m = (KvtMakroSelectionController) chooser;
			// In displaying mode the makro will be inserted
			if (isInEditMode() == false) {
				String statement = m.getStatementToInsert();
				boolean merge = false;
				// The CALL, RUN and KILL macros do not insert text directly. They open a program
				// chooser whose answer comes back through insertCommand with m_editMode 0.
				if (statement.startsWith("CALL")) {
					this.fireOpenMask(m_controllerKey);
					/** OPEN CALL program chooser */
					m_editMode = 0;
					KvtDefaultTreeModel model = buildProgramChooserModel();
					fireOpenDialog(new KvtProgramChooserDialogController(this, model,
							(Config.getBooleanProperty("AddCallKeyword", false)) ? "CALL" : "", "()"));
				} else if (statement.startsWith("RUN")) {
					this.fireOpenMask(m_controllerKey);
					/** Open RUN program chooser */
					m_editMode = 0;
					KvtDefaultTreeModel model = buildProgramChooserModel();
					fireOpenDialog(new KvtProgramChooserDialogController(this, model, "RUN", ""));
				} else if (statement.startsWith("KILL")) {
					this.fireOpenMask(m_controllerKey);
					/** Open KILL program chooser */
					m_editMode = 0;
					KvtDefaultTreeModel model = buildProgramChooserModel();
					fireOpenDialog(new KvtProgramChooserDialogController(this, model, "KILL", ""));
				} else if (m.isUserCode() || statement.indexOf("(") == -1) { // normal statements
					editStatement(m_selectionPos, null, statement, 0, merge);
					updateEditMenu();
				} else {
					// System definitions
					Vector v = m.getCreatedVarList();
					Enumeration e = v.elements();
					// When m_createdVarList is null the created variables are dropped and only the
					// statement is inserted.
					while (e.hasMoreElements() && m_createdVarList != null) {
						Object elem = e.nextElement();
						m_createdVarList.addElement(elem);
					}
					editCallStatement(m_selectionPos, m.getStatementToInsert(), 0, merge);
				}

			} else {
				/** Copy the text in expression model*/
				if (KvtMakroNode.getDoMode() == KvtMakroNode.MODE_DO_RIGHT) {
					String txt = m.getStatementToInsert();
					// 7 is the same element type set for macro text, parameter commands and
					// routine calls elsewhere in this class.
					int type = 7;

					if (txt.startsWith("CALL")) {
						m_exprModel.replaceCurrentCommand(1, "CALL");
					} else if (txt.startsWith("KILL")) {
						m_exprModel.replaceCurrentCommand(1, "KILL");
					} else if (txt.startsWith("RUN")) {
						m_exprModel.replaceCurrentCommand(1, "RUN");
					} else if (txt.startsWith("#VAR:")) {
						m_exprModel.replaceCurrentCommand(3, null);
					} else {
						m_exprModel.setCurrentElement(txt);
						m_exprModel.getCurrentElement().setType(type);
					}

					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());

				} else {
					m_exprModel.setCurrentElement(m.getStatementToInsert());
					m_exprModel.getCurrentElement().setType(7);

					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				}
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
				this.fireOpenMask(m_controllerKey);
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
				updateEditMenu();
			}
			/* Set the Makro Menu */
			setMakroMenu(getMacroSelectionController().getLastMakro());
			if (isInEditMode()) {
				int type = m_exprModel.getCurrentElement().getType();
				// After a macro in edit mode the statement is executed at once for type 7, or for
				// type 4 or 3 when no further element is left to select.
				if (type == 7
						|| (!m_exprModel.hasNextSelection() && (type == 4
						|| type == 3))) {
					execStatementRoutineEdit();
				}
			}
		} else if (chooser instanceof KvtVarSelectController) {
			boolean result = selectedVariable(selected);
			updateEditMenu();
			return result;
		} else if (chooser instanceof KvtProgramChooserDialogController) {
			insertCommand((String) selected, m_selectionPos, m_editMode);
		} else if (chooser instanceof KvtParameterController) {
			/*
			 * Return from the parameter controller
			 */
			boolean doAdded = ((KvtParameterController) chooser).doAdded();
			String command = ((KvtParameterController) chooser).getCommand();
			/** Enter the command into the expression model		 */
			if (m_exprModel != null) {
				/** Set the current selected element */
				m_exprModel.setCurrentElement(command);
				m_exprModel.getCurrentElement().setType(7);

				if(doAdded && !m_exprModel.containsDoStatement()){
						m_exprModel.toggleDo();
				}

					/** Set the next Selection */
				KvtExpressionModel.KvtExpressionElement e = m_exprModel.getCurrentElement();
				// selectNext leaves the current element unchanged when there is nothing after it.
				// That sameness is the test for a complete statement.
				m_exprModel.selectNext();
				if ((e != null && e.equals(m_exprModel.getCurrentElement()) && !doAdded)) {
					// no further element to select: execute the statement
					if (!execStatementOk()) {
						// A failed execution reports false so the responder does not treat the
						// choice as accepted.
						return false;
					}
				} else {
					// Steps back so the newly set command stays selected for further editing.
					m_exprModel.selectPrevious();
					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
					this.fireOpenMask(m_controllerKey);
					fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
					updateEditMenu();
				}
			}
		} else if (chooser instanceof KvtOperatorSelectDialogController) {
			selectedNewOperator(selected);
			updateEditMenu();
		} else if (chooser instanceof KvtListChooserDialogController) {
			if (m_exprModel != null) {
				m_exprModel.setCurrentElement((String) selected);
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				// Refresh name in mask
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
				updateEditMenu();
			}
			// In quick edit mode a list choice is executed immediately and the mode falls back to
			// 0.
			if (QUICK_EDIT_MODE == 1) {
				QUICK_EDIT_MODE = 0;
				execStatementOk();
			}
		} else {
			KvtLogger.debug(this,
					"STRING in ProgramController.selected: " + selected.toString());
		}
		return true;
	}

	protected void execStatementRoutineEdit() {
		execStatementEdit();
	}

	@Override
	public void onHideMask() {
		super.onHideMask();
		waitForNewProgram = false;

		if (mainRunDialog != null) {
			KvtDialogFactory.closeDialog(mainRunDialog);
			mainRunDialog = null;
		}
		KvtMotionModeAdministrator.removeListener(this);
		KvtProgramVisExecAdministrator.resetVisiblePrograms();
	}

	private KvtDefaultTreeModel buildProgramChooserModel() {
		KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("ProgramMask.label.rootProgramChooser"));
		KvtDefaultTreeModel model = new KvtDefaultTreeModel(root);
		// Used as a set of program keys that must not appear in the chooser.
		Hashtable callers = new Hashtable();
		KStructProgram p = m_program.getStructProgram();
		if (p != null) {
			callers.put(p.getKey(), p.getKey());
		}
		//cannot call itself
		if (m_structProgram != null) {
			callers.put(m_structProgram.getKey(), m_structProgram.getKey());
		}
		//cannot call anybody on the stack
		KExecUnitNode eur = m_execRoutine;
		// Walks up the execution stack while the nodes are routines and excludes each owning
		// program. This prevents a program from calling or running one that is already active
		// above it.
		while (eur instanceof KExecUnitRoutine) {
			KStructNode prog = eur.getKStructNode().getParent();
			if (prog instanceof KStructProgram)
				callers.put(prog.getKey(), prog.getKey());
			eur = eur.getParent();
		}
		// Pass 0 lists the global project, pass 1 the project of the current program. Projects
		// without programs get no node.
		for (int j = 0; j < 2; j++) {
			KvtProject proj = null;
			String projName = "";
			if (j == 0) {
				proj = KvtProjectAdministrator.getGlobalProject();
				projName = "GLOBAL";
			} else {
				proj = m_program.getParent();
				projName = proj.toString();
			}
			if (proj != null && proj.getProgramCount() > 0) {
				KvtDefaultTreeNode projectNode = new KvtDefaultTreeNode(projName);
				root.addChild(projectNode);
				for (int i = 0; i < proj.getProgramCount(); i++) {
					KvtProgram prog = proj.getProgram(i);
					KStructProgram sp = prog.getStructProgram();
					// Besides excluded programs, only programs that are user nodes or have an
					// unnamed routine are offered.
					if (sp != null &&
							(callers.containsKey(sp.getKey()) == false) &&
							prog.equals(m_program) == false &&
							(((KStructNode) sp).isUserNode() || sp.getUnNamedRoutine() != null)) {
						KvtDefaultTreeNode node = new KvtDefaultTreeNode(prog.getDirEntry().getName());
						node.setAllowsChildren(false);
						projectNode.addChild(node);
					}
				}
			}
		}
		return model;
	}

	private boolean selectedVariable(Object selected) {
		Object o = (Object) ((KvtVarTreeNode) selected).getNode();
		KStructVarWrapper wrap = null;
		KStructRoutine rout = null;
		// The tree node holds either the variable wrapper itself, or a routine with its owning
		// wrapper stored as info.
		if (o instanceof KStructVarWrapper) {
			wrap = (KStructVarWrapper) ((KvtVarTreeNode) selected).getNode();
		} else {
			wrap = (KStructVarWrapper) ((KvtVarTreeNode) selected).getInfo();
			rout = (KStructRoutine) ((KvtVarTreeNode) selected).getNode();
		}

		// A plain variable becomes an element of type 4. A routine becomes a complete call of type
		// 7.
		if (rout == null) {
			String txt = "";
			txt = buildVarName(wrap);
			m_exprModel.setCurrentElement(txt);
			m_exprModel.getCurrentElement().setType(4);
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			this.fireOpenMask(m_controllerKey);
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		} else {
			KStructProgram p = m_structProgram;
			KvtStatementAdministrator.Parameter[] params = KvtStatementAdministrator.getNewParameter(rout.parameters, p, null);
			KTcDfl d = dfl;
			if (d != null) {
				d.error.checkIncCompilerError();
			}
			//If a project changed error occurs while a variable is selected, the error dialog is added here.
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				KvtProject proj = KvtProjectAdministrator.getProject(p.getParent().getKey());
				if (proj != null) {
					new KvtProjectChangedErrorDialog(this, proj);
				}
			}
			for (int i = 0; i < params.length; i++) {
				if (params[i].createdVar != null) {
					m_createdVarList.addElement(params[i].createdVar);
				}
			}
			String statement = "";

			statement = buildRoutineName(wrap, rout);
			statement += "(";
			String sep = "";
			for (int i = 0; i < params.length; i++) {
				statement += sep;
				if (params[i].actualName != null) {
					statement += params[i].actualName;
				}
				// A mandatory parameter without an actual name aborts with a message and returns
				// false. Missing optional ones leave empty slots.
				if (params[i].actualName == null && !params[i].isOptional) {
					fireOpenDialog(
							new KvtMessageDialogController(
									null,
									getTranslationText("ProgramMask.msg.titleVarSelectFailed"),
									getTranslationText("ProgramMask.msg.contentVarSelectFailed"),
									2,
									1));
					return false;
				}
				sep = ", ";
			}
			// Only trailing empty slots are stripped. Parameters [a, -, -] give "name(a, , " and
			// end as "name(a)", while [-, b] stays "name(, b)".
			statement = statement.trim();
			while (statement.endsWith(",")) {
				statement = statement.substring(0, statement.length() - 1).trim();
			}
			statement += ")";
			m_exprModel.setCurrentElement(statement);
			m_exprModel.getCurrentElement().setType(7);
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			this.fireOpenMask(m_controllerKey);

		}
		return true;
	}
}
