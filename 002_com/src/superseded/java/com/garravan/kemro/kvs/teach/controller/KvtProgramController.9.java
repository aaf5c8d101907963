package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController implements
		KvtTeachviewConnectionListener, KExecAdministratorListener,
		KvtControllerResponseListener, KvtProjectAdministratorListener,
		KvtRoutineModelListener, KvtSearchDialogController.SearchListener,
		KvtStatementAdministrator.ChangeListener,
		KvAlfanumKeyboardModelInterface {

	protected KvtRoutineModel m_routineModel;

	protected int m_selectionPos;

	private int m_selectionCount;

	private boolean m_restoreTraceSetting = false;

	private boolean m_traceOn = true;

	protected KStructRoutine m_structRoutine;

	protected KExecUnitRoutine m_execRoutine;

	protected KStructProgram m_structProgram;

	private KvtProgram m_program;

	/**
	 * The last selected mainflowline. Is used to detect if the mainflowLine
	 * selection has changed. Set to -2 if not initialized.
	 */
	protected int m_lastMainflowLine = -2;

	/**
	 * Main flow line at the time the PC was set; -2 when unset.
	 */
	private int m_mainflowLinePriorSetPc = -2;

	private int m_mainflowLineAtSetPc = -2;

	/**
	 * Requests that the next main flow update record m_mainflowLineAtSetPc.
	 */
	private boolean m_mainflowLineAtSetPcOn = false;

	private final Vector m_breakpoints = new Vector(20);

	private int m_begOfRoutine;

	private String m_lastProgState;

	private KvtExpressionModel m_exprModel;

	private KvtSelectionLabelModel m_editSelectionLabelModel;

	private Vector m_createdVarList;

	private KTcDfl dfl;

	private boolean isViewOnly = false;

	/*************************************************************************
	 * *********************** Expression Model Functions
	 **********************************************************************	 * *******/

	private boolean selectedVariable(Object selected) {

		// --- check for var or routine
		Object o = ((KvtVarTreeNode) selected).getNode();
		KStructVarWrapper wrap = null;
		KStructRoutine rout = null;
		if (o instanceof KStructVarWrapper) {
			wrap = (KStructVarWrapper) ((KvtVarTreeNode) selected).getNode();
		} else {
			wrap = (KStructVarWrapper) ((KvtVarTreeNode) selected).getInfo();
			rout = (KStructRoutine) ((KvtVarTreeNode) selected).getNode();
		}

		if (rout == null) {
			String txt = "";
			txt = buildVarName(wrap);
			m_exprModel.setCurrentElement(txt);
			m_exprModel.getCurrentElement().setType(4);

			m_editSelectionLabelModel
					.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel",
					KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);

			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		} else {

			// --- handle routine

			// --- set attributes for parameter search
			KStructProgram p = m_structProgram;
			KvtStatementAdministrator.Parameter[] params = KvtStatementAdministrator
					.getNewParameter(rout.parameters, p, null);

			// --- check compiler errors
			KTcDfl d = dfl;
			if (d != null) {
				d.error.checkIncCompilerError();
			}

			// --- check for non stored syntax tree
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				KvtProject proj = KvtProjectAdministrator
						.getProject(((KStructNode) p).getParent().getKey());
				if (proj != null) {
					new KvtProjectChangedErrorDialog(this, proj);
				}
			}

			// --- add to last created variable array
			for (int i = 0; i < params.length; i++) {
				if (params[i].createdVar != null) {
					m_createdVarList.addElement(params[i].createdVar);
				}
			}

			// --- build expression
			String statement = buildRoutineName(wrap, rout) + "(";
			String sep = "";

			for (int i = 0; i < params.length; i++) {

				statement = statement + sep;

				if (params[i].actualName != null) {
					statement = statement + params[i].actualName;
				}

				// A mandatory parameter without an actual name aborts the selection. The
				// expression model keeps its previous element.
				if (params[i].actualName == null && !params[i].isOptional) {
					// --- show error msg
					fireOpenDialog(new KvtMessageDialogController(
							null,
							getTranslationText("ProgramMask.msg.titleVarSelectFailed"),
							getTranslationText("ProgramMask.msg.contentVarSelectFailed"),
							2, 1));

					return false;
				}
				sep = ", ";
			}

			// --- remove trailing commas
			statement = statement.trim();
			while (statement.endsWith(",")) {
				statement = statement.substring(0, statement.length() - 1)
						.trim();
			}
			statement = statement + ")";

			m_exprModel.setCurrentElement(statement);
			m_exprModel.getCurrentElement().setType(7);

			m_editSelectionLabelModel
					.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel",
					KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);
		}

		return true;
	}

	private void selectedNewOperator(Object operator) {

		if (operator instanceof String) {

			String elem = (String) operator;

			// Types 9, 10 and 11 are the operator types used below (9 for + - * / MOD, 10 for
			// comparisons, 11 for AND OR XOR). If one of them is selected, only its text is
			// swapped and no operand is added.
			if (m_exprModel.getCurrentElement().getType() == 9
					|| m_exprModel.getCurrentElement().getType() == 10
					|| m_exprModel.getCurrentElement().getType() == 11) {
				m_exprModel.getCurrentElement().setText(elem.trim());
			} else if (m_exprModel.getCurrentElement().getType() == 13) {
				// "+/-" toggles a minus sign next to the selection. An existing "-" is removed; a
				// "+" is replaced by "-"; otherwise a "-" is inserted.
				if (elem.equals("+/-")) {
					m_exprModel.selectNext();

					if (m_exprModel.getCurrentElement().getText(false)
							.equals("-")) {
						m_exprModel.deleteSelection();
					} else if (m_exprModel.getCurrentElement().getText(false)
							.equals("+")) {

						m_exprModel.addAfterSelection("-", 9);
						m_exprModel.deleteSelection();
					} else {

						m_exprModel.addBeforeSelection("-", 9);
						m_exprModel.selectPrevious();
					}
					m_exprModel.selectPrevious();

				} else if (elem.equals("NOT")) {
					m_exprModel.addAfterSelection(elem, 12);
				} else if (elem.equals("+") || elem.equals("-")
						|| elem.equals("/") || elem.equals("*")
						|| elem.equals("MOD")) {
					// The default operand keeps the value unchanged for + and - (0) and for * and
					// / (1).
					m_exprModel.addAfterSelection(elem, 9);
					if (elem.equals("+") || elem.equals("-")) {
						m_exprModel.addAfterSelection("0", 3);
					} else {
						m_exprModel.addAfterSelection("1", 3);
					}
				} else if (elem.equals("<") || elem.equals(">")
						|| elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">=")) {
					m_exprModel.addAfterSelection(elem, 10);
					m_exprModel.addAfterSelection("0", 3);
				} else if (elem.equals("AND") || elem.equals("OR")
						|| elem.equals("XOR")) {
					// TRUE for AND and FALSE for OR and XOR leave the value of the other operand
					// unchanged.
					m_exprModel.addAfterSelection(elem, 11);
					if (elem.equals("AND")) {
						m_exprModel.addAfterSelection("TRUE", 3);
					} else {
						m_exprModel.addAfterSelection("FALSE", 3);
					}
				} else {
					m_exprModel.setCurrentElement((String) operator);
				}
			} else {
				if (elem.equals("+/-")) {
					m_exprModel.selectPrevious();
					m_exprModel.selectPrevious();

					if (m_exprModel.getCurrentElement().getType() != 13
							&& !m_exprModel.getCurrentElement().isOperator()) {
						m_exprModel.selectNext();
						m_exprModel.addAfterSelection("-", 9);
						m_exprModel.selectNext();
						m_exprModel.selectNext();
					} else {
						m_exprModel.selectNext();
						if (m_exprModel.getCurrentElement().getText(false)
								.equals("-")) {
							m_exprModel.deleteSelection();
						} else {
							m_exprModel.getCurrentElement().setText("-");
							m_exprModel.selectNext();
						}
					}
				} else if (elem.equals("NOT")) {
					m_exprModel.addBeforeSelection(elem, 12);
				} else if (elem.equals("+") || elem.equals("-")
						|| elem.equals("/") || elem.equals("*")
						|| elem.equals("MOD")) {
					if (elem.equals("+") || elem.equals("-")
							|| elem.equals("MOD")) {
						m_exprModel.addAfterSelection("0", 3);
					} else {
						m_exprModel.addAfterSelection("1", 3);
					}
					m_exprModel.addAfterSelection(elem, 9);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				} else if (elem.equals("<") || elem.equals(">")
						|| elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">=")) {
					m_exprModel.addAfterSelection("0", 3);
					m_exprModel.addAfterSelection(elem, 10);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				} else if (elem.equals("AND") || elem.equals("OR")
						|| elem.equals("XOR")) {
					if (elem.equals("AND")) {
						m_exprModel.addAfterSelection("TRUE", 3);
					} else {
						m_exprModel.addAfterSelection("FALSE", 3);
					}
					m_exprModel.addAfterSelection(elem, 11);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				} else {
					m_exprModel.setCurrentElement((String) operator);
				}
			}

			m_editSelectionLabelModel.setText(m_exprModel
					.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel",
					KvtChangedEvent.VALUE);
		}
	}

	/*************************************************************************
	 * *********************** Common Functions
	 **************************************************************************	 * ****/

	private String buildVarName(KStructVarWrapper wrap) {

		Object[] path = wrap.getVariableComponentPath();
		KTcDfl d = dfl;
		if (d != null) {
			return d.structure.convertPath(path);
		}
		return null;
	}

	private String buildRoutineName(KStructVarWrapper wrap,
                                    KStructRoutine rout) {

		Object[] path = wrap.getVariableComponentPath();
		KTcDfl d = dfl;
		if (d != null) {
			String result = d.structure.convertPath(path);
			result = result + "." + rout;
			return result;
		}
		return null;
	}

	/**
	 * Sets the instruction pointer to the execution line that belongs to the
	 * current main flow line.
	 */
	public void dropAheadExecution() {
		if ((m_routineModel != null) && (m_execRoutine != null)) {
			int lineOfView = m_routineModel
					.getLineOfView(m_execRoutine.getMainFlowLine());

			int lineOfExecution = m_routineModel.getLineOfExecution(lineOfView);

			KTcDfl d = dfl;
			if (d != null) {
				d.execution.setInstructionPointer(m_execRoutine,
						lineOfExecution);
			}
		}
		return;
	}

	/*************************************************************************
	 * *********************** TEXT EDITOR
	 **********************************************************************	 * *******/

	private String getLeadingSpace(String line) {

		int spaceCount = 0;
		for (int i = 0; i < line.length(); i++) {
			if ((int) line.charAt(i) >= 33) {
				return line.substring(0, spaceCount);
			} else {
				spaceCount++;
			}
		}
		return line.substring(0, spaceCount);
	}

	/**
	 * Returns the indentation for a new line after the given line. Lines opening a block (IF
	 * without GOTO, WHILE, REPEAT, LOOP, FOR, ELSIF, ELSE) add three spaces. Each leading
	 * character below 33 becomes one space, so a tab counts as one column.
	 */
	private String calcIndentation(String line, int selectionPos) {

		String indent = "";
		int spaceCount = 0;

		// --- spaces according to the type of the line
		if ((line.trim().startsWith("IF ") && (line.indexOf("GOTO") == -1)) || line.trim().startsWith("WHILE ")
				|| line.trim().startsWith("REPEAT ")
				|| line.trim().startsWith("LOOP ")
				|| line.trim().startsWith("FOR ")
				|| line.trim().startsWith("ELSIF ")
				|| line.trim().startsWith("ELSE")) {
			indent += "   ";
		}

		// --- add leading spaces
		for (int i = 0; i < line.length(); i++) {
			if ((int) line.charAt(i) >= 33) {
				break;
			} else {
				indent += " ";
				spaceCount++;
			}
		}

		// --- on an empty line use the indentation of the line above or
		// below
		if (spaceCount == line.length()) {
			int prevLinePos = selectionPos;
			if ((selectionPos > 0) && (selectionPos <= m_selectionPos)) {
				prevLinePos--;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos),
						prevLinePos);
			} else if (selectionPos == 0) {
				prevLinePos = m_selectionPos + 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos),
						prevLinePos);
			} else if ((selectionPos < m_routineModel.getLineCount())
					&& (selectionPos > m_selectionPos)) {
				prevLinePos++;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos),
						prevLinePos);
			}
		}

		return indent;
	}

	/**
	 * Keeps the selection end inside the routine, but only by shortening it one line. For example,
	 * with 10 lines, position 8 and count 2, the count becomes 1.
	 */
	private void cropSelectionCount() {
		int cnt = getRoutineModel().getLineCount();
		if (m_selectionCount + m_selectionPos >= cnt) {
			m_selectionCount--;
		}
	}

	/*************************************************************************
	 * *********************** BREAK POINTS FUNCTION
	 **********************************************************************	 * *******/

	/**
	 * Stores the view lines of all breakpoints and the file line of the
	 * routine start.
	 */
	private void saveBreakPoints() {
		m_breakpoints.setSize(0);
		int count = m_routineModel.getBreakpointCount();

		for (int i = 0; i < count; i++) {
			int origLine = m_routineModel.getBreakpoint(i).getLineNr();
			m_breakpoints.addElement(new Integer(m_routineModel
					.getLineOfView(origLine)));
		}
		m_begOfRoutine = m_routineModel.getLineOfFile(0);
	}

	/*************************************************************************
	 * *********************** TRACE FUNCTIONS
	 **************************************************************************	 * ****/

	/**
	 * Returns the routine itself if it has a main flow line, otherwise the
	 * first such nested unnamed routine, or null.
	 */
	private KExecUnitRoutine getTraceRoutine(KExecUnitRoutine routine) {

		if ((routine != null) && !isViewOnly()) {
			if (0 <= routine.getMainFlowLine()) {
				return routine;
			} else {
				// search nested unnamed routines
				for (int i = 0; i < routine.getExecUnitRoutineCount(); i++) {
					KExecUnitRoutine r = routine.getExecUnitRoutine(i);
					KStructRoutine sr = (KStructRoutine) ((KExecUnitNode) r)
							.getKStructNode();
					if ((sr != null) && sr.isUnnamedRoutine()) {
						KExecUnitRoutine found = getTraceRoutine(r);
						if (found != null) {
							return found;
						}
					}
				}
			}
		}
		return null;
	}

	private void setTraceRoutine() {
		KTcDfl d = dfl;
		if (d != null) {
			// Runs under the dfl lock so the routine tree does not change while it is searched.
			// Nothing happens while trace is off.
			synchronized (d.getLockObject()) {
				if ((m_program != null) && m_traceOn) {
					KExecUnitRoutine routine = getTraceRoutine(m_program
							.getUnnamedExecUnitRoutine());
					// The routine is switched only when it differs, so the same routine is not
					// reopened on every event.
					if ((routine != null)
							&& !((KExecUnitNode) routine)
									.equals(m_execRoutine)) {
						m_execRoutine = routine;
						setExecUnitRoutine(routine);
					}
					// Without a traced routine, the program's unnamed routine is shown with no
					// main flow pointer and line 0 selected.
					if (routine == null) {
						// without unnamed routine, ensure UnnamedRoutine is
						// still open
						KStructProgram sp = m_program.getStructProgram();
						KStructRoutine sr = (sp != null) ? sp
								.getUnNamedRoutine() : null;
						if ((sr != null) && !sr.equals(m_structRoutine)) {
							m_structProgram = sp;
							m_structRoutine = sr;
							m_execRoutine = null;
							showRoutine();
							m_routineModel.setMainFlowPointer(-1);
							selectLine(0);
						} else if (m_execRoutine != null) {
							m_execRoutine = null;
							m_routineModel.setMainFlowPointer(-1);
							selectLine(0);
						}
					}
				}
			} // synchronized
		}
	}

	/*************************************************************************
	 * *********************** Update FUNCTIONS
	 **************************************************************************	 * ****/

	private void clearProgramState() {

		String progState = "";
		if (m_routineModel != null) {
			if (!progState.equals(m_lastProgState)) {
				m_lastProgState = progState;
				checkMenuMain();
				fireVisItemChanged("ProgramMaskLabelProgramState",
						KvtChangedEvent.VALUE);
				fireVisItemChanged("ProgramMaskLabelMainflowName",
						KvtChangedEvent.VALUE);
				fireVisItemChanged("ProgramMaskLabelMainflowPos",
						KvtChangedEvent.VALUE);
			}
		}
	}

	private void setProgramState(boolean isMainFlowStepping) {

		String progState;
		if (isMainFlowStepping) {
			progState = "STEP";
		} else {
			progState = "CONT";
		}

		// Without a routine model m_lastProgState stays unchanged, so a later call with the same
		// state still updates the labels.
		if (m_routineModel != null) {
			if (!progState.equals(m_lastProgState)) {
				m_lastProgState = progState;
				checkMenuMain();
				fireVisItemChanged("ProgramMaskLabelProgramState",
						KvtChangedEvent.VALUE);
			}
		}
	}

	/**
	 * Requires m_execRoutine to be non-null; it is dereferenced without a check.
	 */
	private void updateMainFlow() {

		int mainFlowLine = m_execRoutine.getMainFlowLine();
		int lineNrOfView = -1;

		// Only positive file lines are mapped. Zero or a negative line clears the main flow
		// pointer with -1.
		if (mainFlowLine > 0) {
			lineNrOfView = m_routineModel.getLineOfView(mainFlowLine);
		}
		m_routineModel.setMainFlowPointer(lineNrOfView);

		// --- check m_mainflowLineAtSetPc
		boolean changed = false;
		// A pending set-PC request captures the current main flow line once. The value -2 means
		// "not set" for all three set-PC fields.
		if (m_mainflowLineAtSetPcOn) {
			m_mainflowLineAtSetPcOn = false;
			m_mainflowLineAtSetPc = mainFlowLine;
		}

		// On the first update after the PC was set, the prior line is remembered and a refresh is
		// forced. Once the main flow leaves the set-PC line, both markers are reset and another
		// refresh is forced.
		if (m_mainflowLineAtSetPc != -2) {
			if (m_mainflowLinePriorSetPc == -2) {
				// remember the mainflow line prior to setting the pc
				m_mainflowLinePriorSetPc = m_lastMainflowLine;
				changed = true;
			} else if ((m_mainflowLinePriorSetPc != -2)
					&& (mainFlowLine != m_mainflowLineAtSetPc)) {
				// reset if mainflowline has changed
				m_mainflowLineAtSetPc = -2;
				m_mainflowLinePriorSetPc = -2;
				changed = true;
			}
		}

		// --- check for change of mainflow position
		if (mainFlowLine != m_lastMainflowLine || changed) {
			m_lastMainflowLine = mainFlowLine;

			// The stored trace setting is reapplied only once, on the first position change after
			// it was requested.
			if (m_restoreTraceSetting) {
				m_restoreTraceSetting = false;
				setRoutineViewTraceOn(m_traceOn);
			}
			fireVisItemChanged("ProgramMaskLabelMainflowPos",
					KvtChangedEvent.VALUE);
		}
	}

}
