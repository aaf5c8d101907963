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

/**
 * Controller for the program editor mask. Selection is kept as a start line (m_selectionPos) and a
 * line count (m_selectionCount) in view lines. Most edits map the start to a file line first, then
 * hand the change to KvtStatementAdministrator.
 */
public class KvtProgramControllerIMM extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface,
		KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener, KExecAdministratorListener,
		KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener,
		KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface,
		KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

	protected KvtRoutineModel m_routineModel;
	protected int m_selectionPos;
	protected int m_selectionCount;
	protected String m_copyText;
	protected KStructRoutine m_structRoutine;
	protected KExecUnitRoutine m_execRoutine;
	protected KvtProgram m_program;
	protected int m_lastMainflowLine = -2;
	protected boolean m_mainflowLineAtSetPcOn = false;
	protected boolean m_modelChanged;
	/**
	 * Starts at -1. execEdit sets it to 1 when an existing line is edited, and execAddLastMakro
	 * sets it to 0 when a macro is inserted.
	 */
	protected int m_editMode = -1;
	protected KvtCommandModel m_cmodel_edit;
	protected KvtCommandModel m_cmodel_edit_expression;
	protected boolean isInEditMode;
	protected KvtExpressionModel m_exprModel;
	protected KvtSelectionLabelModel m_editSelectionLabelModel;
	protected Vector m_createdVarList;
	private KTcDfl dfl;
	private boolean showMacroChooser;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION OF INPUT EVENT COMMANDS
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Enter Edit Expression Mode
	 * 
	 */

	protected void enterEditExpressionMode() {
		// The edit group is shown and the expression command model is switched in before the
		// current element is edited. selectNext then moves the selection into the element, so the
		// label refresh below shows the first selectable part.
		getVisItem("ProgramMaskGroupEdit").setVisible(true);
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
		m_commandModel = m_cmodel_edit_expression;
		fireCommandModelChanged();
		m_exprModel.editCurrentElement();
		m_exprModel.selectNext();
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		updateEditMenu();
		showMacroChooser(false);
	}

	/**
	 * Written by leadingBlanks(int) on every execEdit, so it always holds the count for the line
	 * last opened for editing.
	 */
	private int leadingBlanks = 0;

	/**
	 * Calculate the number of leading blanks from the Teachview line.
	 * 
	 */
	protected void leadingBlanks(int lineNr) {
		leadingBlanks = 0;
		String line = getRoutineModel().getLine(lineNr);

		// Only ' ' is counted. A tab or any other character ends the count, so "  \tx" gives 2.
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == ' ') {
				leadingBlanks++;
			} else {
				break;
			}
		}
	}

	/**
	 * Initiate editing of a line depending of the content of the current Teachview line.
	 * 
	 * This is the central editing method.
	 * 
	 */
	protected void execEdit(int lineNr) {

		String callStatement = null;

		// For kind 21 the line text is not checked, because execEdit does nothing further for that
		// kind.
		if (getSymbolKind(lineNr) != 21) {
			callStatement = getRoutineModel().getLine(lineNr).trim();
			if (KvtRoutineModel.EOF_KEY.equalsIgnoreCase(callStatement) || callStatement.startsWith("##")) {
				// No editing for EOF key and soft-cr ##
				return;
			}
		}

		// Editing always works on exactly one line, whatever block was selected before.
		m_selectionCount = 1;
		int i = getSymbolKind(lineNr);

		leadingBlanks(lineNr);

		if (i == 0) {
			m_editMode = 1;

			callStatement = getRoutineModel().getLine(lineNr).trim();
			String statementMask = "//#STRING:#";
			editStatement(lineNr, statementMask, callStatement, m_editMode, false);
		} else if (i == 17) {
			m_editMode = 1;

			KvtDefaultTreeModel treeModel = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(this, treeModel,
					Config.getBooleanProperty("AddCallKeyword", false) ? "CALL" : "", "()"));
		} else if (i == 28) { // edit RUN program
			m_editMode = 1;

			// Create Treemodel ...
			KvtDefaultTreeModel treeModel = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(this, treeModel, "RUN", ""));

		} else if (i == 29) { // edit KILL program
			m_editMode = 1;

			// Create Treemodel ...
			KvtDefaultTreeModel treeModel = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(this, treeModel, "KILL", ""));
		} else if (i == 21) {
			// Do nothing
		} else {

			boolean isRoutine = (i == 30);

			m_createdVarList = new Vector();

			callStatement = getRoutineModel().getLine(lineNr).trim();
			if (KvtRoutineModel.EOF_KEY.equalsIgnoreCase(callStatement)) {
				// No editing for EOF key
				return;
			}

			// check for macro definition
			if (callStatement.indexOf(") DO ") > 0 || callStatement.indexOf(")DO ") > 0) {
				m_modelChanged = true;

				m_editMode = 1;

				// Selects the macro/symbol (currently parsed) in the expression
				String statementMask = "#MACRO: # DO #MACRO: #;";
				// ":=" is tested before CALL, KILL and RUN. An assignment whose expression
				// contains one of those words still gets the assignment mask.
				if (callStatement.indexOf(":=") > 0) {
					statementMask = "#MACRO: # DO #VAR:...# := #EXPR:...#;";
				} else if (callStatement.indexOf("CALL") > 0) {
					statementMask = "#MACRO: # DO CALL #MACRO: #;";
				} else if (callStatement.indexOf("KILL") > 0) {
					statementMask = "#MACRO: # DO KILL #MACRO: #;";
				} else if (callStatement.indexOf("RUN") > 0) {
					statementMask = "#MACRO: # DO RUN #MACRO: #;";
				}
				editStatement(lineNr, statementMask, callStatement, m_editMode, false);
			} else {
				if (isRoutine) {
					this.m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
					editCallStatement(lineNr);
				} else {
					this.m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
					editStatement(lineNr);
				}
			}

			// if isInEditMode it has to be definitely made sure that the model will be changed
			if (isInEditMode()) {
				if (!this.m_exprModel.hasNextSelection()) {
					int elemSymbolType = this.m_exprModel.getCurrentElement().getType();
					if ((elemSymbolType == 4)
							|| (elemSymbolType == 7)
							|| (elemSymbolType == 3)) {
						execStatementEdit();
					}
				}
			}
		}
	}

	protected void execAddLastMakro() {
		if (m_selectionPos >= 0) {
			m_modelChanged = true;

			KvtMakroNode makro = getMacroSelectionController().getLastMakro();
			if (makro != null) {
				Object n = makro.getMacroInfo();

				KStructNode rout = null;
				KStructProgram prog = null;
				// A program macro is inserted as a call of its unnamed routine. A routine variable
				// is handled through its declared type below.
				if (n instanceof KStructRoutine) {
					rout = (KStructRoutine) n;
				} else if (n instanceof KStructProgram) {
					prog = (KStructProgram) n;
					rout = prog.getUnNamedRoutine();
				} else if (n instanceof KStructVarRoutine) {
					rout = (KStructVarRoutine) n;
				}

				// Taken before editing starts, so the statement goes to the line that was selected
				// when the macro was chosen.
				int selectionPos = m_selectionPos;
				if (rout != null) {
					m_editMode = 0;

					KvtStatementAdministrator.Parameter[] params = null;
					boolean isUnitCall = false;
					if (rout instanceof KStructRoutine) {
						// create parameter list
						params = KvtStatementAdministrator.getNewParameter(((KStructRoutine) rout).parameters,
								(KStructProgram) ((KStructNode) m_structRoutine).getParent(), makro.getDefaultNames());

						// Checked after the parameter list is built. If the project was recompiled
						// in the meantime, the changed-project dialog is opened.
						if (dfl != null) {
							dfl.error.checkIncCompilerError();
						}

						if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
							KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode) m_structRoutine).getParent().getParent()
									.getKey());
							if (proj != null) {
								// change in difl - project recompiled
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						if (((KStructRoutine) rout).getParent() instanceof KStructTypeUnit) {
							isUnitCall = true;
						}
					} else if (rout instanceof KStructVarRoutine) {
						KStructVarRoutine r = (KStructVarRoutine) rout;
						Object type = KvtStatementAdministrator.skipAlias(((KStructVar) r).getKStructType());
						// Aliases and MapTo wrappers are peeled off until the routine type itself
						// is reached. Only then can its parameter list be read.
						while (type instanceof KStructTypeMapTo) {
							type = KvtStatementAdministrator.skipAlias(((KStructTypeMapTo) type).getKStructType());
						}
						// create parameter list
						params = KvtStatementAdministrator.getNewParameter(((KStructTypeRoutine) type).parameters,
								(KStructProgram) ((KStructNode) m_structRoutine).getParent(), makro.getDefaultNames());

						if (dfl != null) {
							dfl.error.checkIncCompilerError();
						}

						if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
							KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode) m_structRoutine).getParent().getParent()
									.getKey());
							if (proj != null) {
								// change in difl - project recompiled
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						if (((KStructVarRoutine) rout).getParent() instanceof KStructTypeUnit) {
							isUnitCall = true;
						}
					}
					if (params != null || isUnitCall) {
						if (params != null) {
							for (int i = 0; i < params.length; i++) {
								// Variables created while the parameters were being filled are
								// recorded in m_createdVarList.
								if (params[i].createdVar != null) {
									m_createdVarList.addElement(params[i].createdVar);
								}
							}
						}

						String callStatement = "";
						if (!isUnitCall) {
							callStatement = KvtStatementAdministrator.createCallStatement("", rout, params);
							if (callStatement != null && callStatement.length() >= 1) {
								// drop the last character of the created statement
								callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
							}
						}
						if (isUnitCall) {
							// A unit call is assembled by hand as "name(p1, p2, ...)". A parameter
							// with no name leaves an empty slot, and trailing empty slots are cut
							// off below. Example: a, null, null gives "M(a, , " and ends as
							// "M(a)". With a, null, b the result is "M(a, , b)".
							callStatement = makro + "(";
							String sep = "";
							if (params != null) {
								for (int i = 0; i < params.length; i++) {
									if (params[i].actualName != null) {
										callStatement += sep + params[i].actualName;
									} else {
										callStatement += sep;
									}
									sep = ", ";
								}
							}
							callStatement = callStatement.trim();
							while (callStatement.endsWith(",")) {
								callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
							}
							callStatement = callStatement + ")"; // end of the
							// parameter list
						}

						m_editMode = 0;

						// Edit the new predefined statement
						editCallStatement(selectionPos, callStatement, m_editMode, false);
						// the makro will be executed without input, no need to
						// call action for input box
						if (isInEditMode()) {
							// The macro needs no user input, so the pending edit is committed
							// directly.
							execStatementEdit();
						}
					}
				}
			}
		}
	}

	/**
	 * Open the selection mask to select a macro for inserting it.
	 */
	protected void execNewStatement() {
		m_modelChanged = true;

		KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
		makroSelectionController.setRoutine(m_structRoutine);
		makroSelectionController.setListener(this);
		// The filter is cleared and the list rebuilt before the mask opens, so every macro for the
		// current routine is offered.
		makroSelectionController.setTypeFilter(null);
		makroSelectionController.rebuildList();

		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),
				KvtMakroSelectionController.class));
	}

	/**
	 * Set pc to current line
	 */
	protected void execSetPC() {
		m_modelChanged = false;
		if ((m_routineModel != null) && (m_execRoutine != null) && (m_selectionPos >= 0)) {
			// Set before the instruction pointer moves, so the next mainflow update can tell it
			// came from set-PC.
			m_mainflowLineAtSetPcOn = true;

			// View lines and execution lines differ, so the selected view line is converted first.
			int lineOfExecution = m_routineModel.getLineOfExecution(m_selectionPos);
			if (dfl != null) {
				dfl.execution.setInstructionPointer(m_execRoutine, lineOfExecution);
			}
		}
	}

	/**
	 * Step or Contiue in program
	 */
	private void execStepCont() {
		if (m_execRoutine != null) {
			boolean isMainFlowStepping = m_execRoutine.isMainFlowStepping();

			if (isMainFlowStepping) {
				// Continue mainflow
				m_modelChanged = true;
				KvtProjectAdministrator.setMainFlowStepping(m_program, false);
			} else {
				// Step mainflow
				m_modelChanged = false;
				KvtProjectAdministrator.setMainFlowStepping(m_program, true);
				// When stepping is switched on, the selection jumps to the view line of the
				// current mainflow line.
				selectLine(m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine()));
			}
		}
	}

	/**
	 * Select all program lines which belongs to the current selected routine
	 */
	private void execSelectAll() {
		m_selectionPos = 0;
		// The last model line is left out of the selection. Copy and format skip it as well.
		m_selectionCount = getRoutineModel().getLineCount() - 1;

		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		checkModifyButton();
	}

	/**
	 * Format selected lines of the program
	 */
	private void execFormat() {
		Vector lines = new Vector();

		cropSelectionCount();

		// The last model line is never formatted. counter is also the number of original lines
		// that replace() overwrites, even when pretty printing changes the line count.
		int counter = Math.min(m_selectionCount, getRoutineModel().getLineCount() - 1);

		String line1Indent = null;

		for (int i = 0; i < counter; i++) {
			String line = getRoutineModel().getLine(m_selectionPos + i);

			if (line1Indent == null) {
				// A block starting at line 0 keeps no indent. Otherwise the indent of the first
				// selected line is restored after pretty printing.
				if (m_selectionPos == 0) {
					line1Indent = "";
				} else {
					// get indent from line one of block format
					line1Indent = getLeadingSpace(line);
				}
			}
			lines.addElement(line);
		}

		m_routineModel.removeAllBreakpoints();

		saveBreakPoints();

		// The pretty printer indents with three spaces, which matches the block-end indent added
		// in execPaste.
		KvtPrettyPrinter.setTab("   ");
		lines = KvtPrettyPrinter.prettyPrint(lines.elements());
		StringBuffer buf = new StringBuffer();

		// The selection now covers the reformatted lines.
		m_selectionCount = lines.size();

		String line2Indent = null;

		for (int i = 0; i < m_selectionCount; i++) {
			String line = (String) lines.elementAt(i);

			if (line2Indent == null) {
				// get indent of line two of PP block
				line2Indent = getLeadingSpace(line);

				// determine needed indent
				int indent = Math.max(0, line1Indent.length() - line2Indent.length());
				line2Indent = "";
				for (int z = 0; z < indent; z++) {
					line2Indent += " ";
				}
			}

			buf.append(line2Indent);
			buf.append(line);
			buf.append('\n');
		}

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		String line = buf.toString();

		// A selection that formats to blank text changes nothing.
		if (line.trim().length() > 0) {
			dropAheadExecution();

			boolean isOk = KvtStatementAdministrator.replace(line, m_structRoutine, fileLine, counter);

			if (!isOk) {
				fireOpenDialog(new KvtMessageDialogController(null, KvtProgramControllerIMM.this
						.getTranslationText("ProgramMask.msg.titlePrettyPrint"), KvtProgramControllerIMM.this
						.getTranslationText("ProgramMask.msg.contentPrettyPrint"), 2, 1));
				// show KEBA-Teach error message
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg",
						null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					// change in difl - project recompiled
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				// force refresh
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
			}
		}
	}

	/**
	 * Cut selected lines, insert the marked lines at the copy text
	 */
	private void execCut() {
		closeAndCleanSidePanelMask();

		// The text is copied before it is removed, and the file line is taken before remove()
		// alters the routine.
		execCopy();
		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);

		dropAheadExecution();

		// A block above the last mainflow line needs a block-selection update, because removing it
		// shifts the lines below.
		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
			m_modelChanged = true;
		}

		boolean isOk = KvtStatementAdministrator.remove(m_structRoutine, fileLine, m_selectionCount);

		if (!isOk) {
			// show KEBA-Teach error message
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				// change in difl - project recompiled
				new KvtProjectChangedErrorDialog(this, m_program.getParent());
			}
		}
	}

	/**
	 * Toggle keyword DO if editor mode is expression
	 * 
	 */
	private void toggleDo() {
		if (m_exprModel != null) {
			m_exprModel.toggleDo();
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);

			// Removing DO ends the macro form, so the edit is committed right away.
			if (!m_exprModel.containsDoStatement()) {
				// if the 'do' statement has been removed the changes must be
				// made to the model
				execStatementEdit();
			}
		}
	}

	/**
	 * Copy the selected lines of the program
	 */
	private void execCopy() {
		cropSelectionCount();

		StringBuffer buf = new StringBuffer();

		int cnt = getRoutineModel().getLineCount();
		for (int i = 0; i < m_selectionCount; i++) {
			// The last model line is never copied, even when the selection reaches it.
			if (m_selectionPos + i + 1 < cnt) {
				buf.append(getRoutineModel().getLine(m_selectionPos + i) + "\n");
			}
		}

		m_copyText = buf.toString();
	}

	/**
	 * Paste from Copy text and insert it to the current position
	 */
	private void execPaste() {
		if (m_copyText != null) {
			// Trimming drops the indent and newline left by an earlier paste, so repeated pastes
			// do not pile up indentation.
			m_copyText = m_copyText.trim();
			m_modelChanged = true;

			int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);

			String line = getRoutineModel().getLine(m_selectionPos);

			// Maintain indentions while pasting
			if (line.length() > 0) {
				int pos = 0;
				char ch = line.charAt(0);
				while ((ch == ' ') && (pos < line.length())) {
					m_copyText = " " + m_copyText;
					pos++;
					ch = (pos < line.length()) ? line.charAt(pos) : 0;
				}
			}

			KvtPrettyPrinter.KeyWord keyWord = KvtPrettyPrinter.getKeyWord(line);

			// When the target line closes a block, one more three-space level is added. Example:
			// target "   END_IF" gives six spaces before the pasted text.
			if (keyWord != null && keyWord.getIndentsBefore() < 0) {
				// Block end
				m_copyText = "   " + m_copyText;
			}
			// The text must end with a newline so it is inserted as whole lines.
			m_copyText = m_copyText + "\n";

			if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
				setBlockSelectionUpdate();
			}

			dropAheadExecution();

			boolean isOk = KvtStatementAdministrator.insert(m_copyText, m_structRoutine, fileLine);

			if (!isOk) {
				// show KEBA-Teach error message
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					// change in difl - project recompiled
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
			}
		}
	}

}
