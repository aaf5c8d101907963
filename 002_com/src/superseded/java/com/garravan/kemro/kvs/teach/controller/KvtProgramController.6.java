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
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtPrettyPrinter;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import java.util.Vector;

/**
 * Controller of the program mask. Edit commands change the routine through
 * KvtStatementAdministrator. Failures are reported through KvtErrMsgAdministrator, opening
 * KvtProjectChangedErrorDialog when the project-changed error is active.
 */
public class KvtProgramController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener, KExecAdministratorListener, KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface {
	protected KvtRoutineModel m_routineModel;
	protected int m_selectionPos;

	private int m_selectionCount;
	protected String m_copyText;

	protected KStructRoutine m_structRoutine;
	protected KExecUnitRoutine m_execRoutine;
	protected KStructProgram m_structProgram;
	private KvtProgram m_program;
	protected int m_lastMainflowLine = -2;
	private boolean m_modelChanged;
	private KvtExpressionModel m_exprModel;

	private KvtSelectionLabelModel m_editSelectionLabelModel;

	private KTcDfl dfl;


	private void execFormat() {
		Vector lines = new Vector();
		cropSelectionCount();
		// The routine's last line is never formatted. For example, selecting 5 lines when the
		// routine has 4 gives counter 3.
		int counter = Math.min(m_selectionCount, getRoutineModel().getLineCount() - 1);

		String line1Indent = null;
		for (int i = 0; i < counter; i++) {
			String line = getRoutineModel().getLine(m_selectionPos + i);

			if (line1Indent == null) {
				// At the top of the routine the first-line indent is taken as empty, whatever the
				// line holds.
				if (m_selectionPos == 0) {
					line1Indent = "";
				} else {
					line1Indent = getLeadingSpace(line);
				}
			}

			lines.addElement(line);

		}
		//remove the existing breakpoints
		m_routineModel.removeAllBreakpoints();
		saveBreakPoints();
		//set the tab to use
		KvtPrettyPrinter.setTab("   ");
		//format the instructions
		lines = KvtPrettyPrinter.prettyPrint(lines.elements());

		//find the indentation of the first line
		String line2Indent = null;
		StringBuffer buf = new StringBuffer();

		// The formatted text may have a different line count, but replace below still replaces the
		// original counter lines.
		m_selectionCount = lines.size();
		for (int i = 0; i < m_selectionCount; i++) {
			String line = (String)lines.elementAt(i);

			if (line2Indent == null) {
				line2Indent = getLeadingSpace(line);

				//apply indent of old first line to all lines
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
		// Whitespace-only output leaves the routine unchanged and shows no error.
		if (line.trim().length() > 0) {
			// Every edit calls dropAheadExecution before changing the routine through
			// KvtStatementAdministrator.
			dropAheadExecution();
			if (!KvtStatementAdministrator.replace(line, m_structRoutine, fileLine, counter)) {
				fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("ProgramMask.msg.titlePrettyPrint"), getTranslationText("ProgramMask.msg.contentPrettyPrint"), 2, 1));
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null);

				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
			}

		}
	}


	private void execCut() {
		execCopy();

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		dropAheadExecution();
		// Block selection update is requested only when the selection ends above
		// m_lastMainflowLine, which starts at -2 until set.
		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
			m_modelChanged = true;
		}
		if (!KvtStatementAdministrator.remove(m_structRoutine, fileLine, m_selectionCount)) {
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				new KvtProjectChangedErrorDialog(this, m_program.getParent());
			}
		}

	}

	private void toggleDo() {
		m_exprModel.toggleDo();
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		// Once the expression no longer holds a DO statement, the edit is committed at once.
		if (!m_exprModel.containsDoStatement()) {
			execStatementEdit();
		}
	}

	private void execCopy() {
		cropSelectionCount();

		StringBuffer buf = new StringBuffer();
		int cnt = getRoutineModel().getLineCount();
		for (int i = 0; i < m_selectionCount; i++) {
			//do not copy the end line
			if (m_selectionPos + i + 1 < cnt) {
				buf.append(getRoutineModel().getLine(m_selectionPos + i) + "\n");
			}
		}
		m_copyText = buf.toString();
	}

	private void execPaste() {
		// Nothing happens until something was copied. The copy text is kept, so it can be pasted
		// repeatedly.
		if (null != m_copyText) {
			m_modelChanged = true;
			int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);

			if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
				setBlockSelectionUpdate();
			}

			dropAheadExecution();
			if (!KvtStatementAdministrator.insert(m_copyText, m_structRoutine, fileLine)) {

				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
			}
		}
	}

	private void execDelete(int lineNr, int lineCount) {
		boolean deleted = false;

		// A negative line number deletes nothing.
		if (lineNr >= 0) {
			StringBuffer buf = new StringBuffer();

			cropSelectionCount();

			for (int i = 0; i < lineCount; i++) {
				buf.append(getRoutineModel().getLine(lineNr + i) + "\n");
			}

			int sym = KvtStatementType.getType(m_routineModel.getLine(lineNr), m_program.getStructProgram());
			int lineOfFile = getRoutineModel().getLineOfFile(lineNr);
			dropAheadExecution();
			// Both branches remove the same lines. They differ only in the error message and
			// whether the parent project is passed to showError.
			if (lineCount < 2 && (sym == 17 || sym == 30)) {
				if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
					setBlockSelectionUpdate();
				}
				deleted = KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount);
				if (!deleted) {
					KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelMakroMsg", null);
					if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
						new KvtProjectChangedErrorDialog(this, m_program.getParent());
					}
				}
			} else {
				if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
					setBlockSelectionUpdate();
				}
				deleted = KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount);
				if (!deleted) {
					KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", (KStructProject)((KStructNode)m_structProgram).getParent());
					if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
						new KvtProjectChangedErrorDialog(this, m_program.getParent());
					}
				}
			}
		}
	}

	private void execUndoDelete() {
		// Marks the model as changed before the undo runs.
		m_modelChanged = true;
		Undo.undo(this);
	}

	private void execComment() {
		cropSelectionCount();

		String text = getRoutineModel().getLine(m_selectionPos);
		StringBuffer lines = new StringBuffer();
		// Only the first selected line decides the direction. If it is already a comment, every
		// line is uncommented, otherwise every line is commented.
		boolean comment = !(text.trim().startsWith("//") || text.trim().startsWith("(*"));

		if (comment) {
			//comment instruction

			int firstComment = -1;
			for (int i = 0; i < m_selectionCount; i++) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				int len = line.length();
				int pos = 0;
				if (len == 0) {
					lines.append("//");
				} else {
					while (pos < len) {
						char ch = line.charAt(pos);
						// Inserts "//" at the first non-space column or at the first line's
						// comment column, whichever comes first, so deeper lines align with the
						// first. For example, with "   a" then "      b" the second line becomes "
						// //   b". A spaces-only line shorter than that column becomes empty.
						if ((ch != ' ') || (pos == firstComment)) {
							if (firstComment < 0) {
								firstComment = pos;
							}
							lines.append(line.substring(0, pos) + "//" + line.substring(pos));
							pos = len;
						} else {
							pos++;
						}
					}
				}
				lines.append('\n');
			}
		} else {
			int i = 0;
			while (i < m_selectionCount) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				i++;

				if (line.trim().startsWith("//")) {
					// The trimmed line starts with "//", so the first '/' is the marker start and
					// two characters are removed.
					int index = line.indexOf("/");
					line = line.substring(0, index) + line.substring(index + 2);
					lines.append(line);
					lines.append('\n');
				} else if (line.trim().startsWith("(*")) {
					int index = line.indexOf("(*");
					line = line.substring(0, index) + line.substring(index + 2);
					// Lines left blank after removing the markers are dropped, so the replacement
					// can have fewer lines than m_selectionCount.
					if (0 < line.trim().length()) {
						lines.append(line);
						lines.append('\n');
					}

					// Consumes following lines until one containing "*)" and removes its last
					// occurrence. A "*)" on the opening line itself is not searched for.
					while (i < m_selectionCount) {
						line = getRoutineModel().getLine(m_selectionPos + i);
						i++;

						int index2 = line.lastIndexOf("*)");
						if (0 <= index2) {
							line = line.substring(0, index2) + line.substring(index2 + 2);
							if (0 < line.trim().length()) {
								lines.append(line);
								lines.append('\n');
							}
							break;
						}

						lines.append(line);
						lines.append('\n');
					}
				} else {
					lines.append(line);
					lines.append('\n');
				}
			}
		}

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		dropAheadExecution();
		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
		}
		boolean modified = KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount);
		if (!modified) {
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				new KvtProjectChangedErrorDialog(this, m_program.getParent());
			}
		}
	}


	private void execDeactivateComment() {
		cropSelectionCount();

		String text = getRoutineModel().getLine(m_selectionPos);
		StringBuffer lines = new StringBuffer();
		boolean comment = !(text.trim().startsWith("##"));

		if (comment) {

			int firstComment = -1;
			for (int i = 0; i < m_selectionCount; i++) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				// Lines already disabled are kept as they are, so "##" is never doubled.
				if (line.trim().startsWith("##")) {
					lines.append(line);
				} else {
					int len = line.length();
					int pos = 0;
					if (len == 0) {
						lines.append("##");
					} else {
						while (pos < len) {
							char ch = line.charAt(pos);
							if ((ch != ' ') || (pos == firstComment)) {
								if (firstComment < 0) {
									firstComment = pos;
								}
								lines.append(line.substring(0, pos) + "##" + line.substring(pos));
								pos = len;
							} else {
								pos++;
							}
						}
					}
				}
				lines.append('\n');
			}
		} else {
			int i = 0;
			while (i < m_selectionCount) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				i++;

				if (line.trim().startsWith("##")) {
					// The trimmed line starts with "##", so the first '#' is the marker start and
					// both characters are removed.
					int index = line.indexOf("#");
					line = line.substring(0, index) + line.substring(index + 2);
					lines.append(line);
					lines.append('\n');
				} else {
					lines.append(line);
					lines.append('\n');
				}
			}
		}

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		dropAheadExecution();
		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
		}
		boolean modified = KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount);
		if (!modified) {
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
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
		if ((m_routineModel != null) && (m_execRoutine != null)) {
			// Reads the field once, so the null check and the step call use the same instance.
			KTcDfl d = dfl;
			if (null != d) {
				d.execution.step(m_execRoutine, 6);
			}
		}
	}

	private void execBPEnable(boolean enable) {
		if (null != m_routineModel) {
			m_routineModel.setBreakpointsActivated(enable);
			fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
		}

	}

	/**
	 * One entry of the subroutine stack: the calling program's key and the line selected in it.
	 */
	private static class Caller {
		private String name;
		private int selection;
	}


	private Vector subroutineCallers = new Vector();


	private void execEditSubroutine() {

		if (17 == getSymbolKind(m_selectionPos)) {
			String callStatement = getRoutineModel().getLine(m_selectionPos).trim();

			// Drops "CALL" and the character after it to get the called name.
			if (callStatement.startsWith("CALL")) {
				callStatement = callStatement.substring(5);
			}

			Object value = KvtStatementAdministrator.getVaraiblesOrValueForName(callStatement, null, m_structRoutine);
			if (value instanceof KStructProgram) {
				// Remembers the current program key and selection before switching, so
				// execBackFromSubroutine can return here.
				Caller c = new Caller();
				c.name = ((KStructNode)m_structProgram).getKey();
				c.selection = m_selectionPos;
				subroutineCallers.addElement(c);

				// The called program opens at line 0.
				setSubroutine((KStructProgram)value, 0);
			}
		}
	}


	private void execBackFromSubroutine() {

		// With more than one stacked caller, the previous program is looked up by its key and
		// reopened at its saved line.
		if (1 < subroutineCallers.size()) {
			Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
			subroutineCallers.removeElementAt(subroutineCallers.size() - 1);

			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(c.name, null, m_structRoutine);
			if (o instanceof KStructProgram) {
				setSubroutine((KStructProgram)o, c.selection);
			}
		} else {
			// The last stacked caller returns to the traced routine instead of a looked-up
			// program.
			Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
			subroutineCallers.removeElementAt(subroutineCallers.size() - 1);

			setRoutineViewTraceOn(true);
			setTraceRoutine();
			selectLine(c.selection);
		}
	}

	private void checkMenuBP() {
		// Goto is offered only while the executing routine is main-flow stepping.
		boolean enable = m_execRoutine != null && ((KExecUnitNode)m_execRoutine).isMainFlowStepping();
		m_commandModel.setCommandEnabled("ProgramMask.menu.bpGoto", enable);
		// The last line and a negative selection never accept a breakpoint.
		boolean isLastLine  = getRoutineModel().getLineCount() - 1 == m_selectionPos;
		if ((m_routineModel.getBreakpointAtLine(m_selectionPos) != null)) {
			// The same command toggles between set and remove depending on whether the selected
			// line has a breakpoint.
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpRemove");
			m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", !isLastLine && m_selectionPos >= 0);
		} else {
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpSet");
			m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", !isLastLine && m_selectionPos >= 0);
		}
		m_commandModel.setCommandEnabled("ProgramMask.menu.bpRemoveAll", m_routineModel.getBreakpointCount() > 0);
	}

	private void checkModifyButton() {
		int symbolKind = getSymbolKind(m_selectionPos);

		boolean statementDisabled = false;
		String callStatement = getRoutineModel().getLine(m_selectionPos).trim();
		// A line disabled with "##" can never be edited.
		if (callStatement.startsWith("##")) {
			statementDisabled = true;
		}

		boolean enable = false;

		if (symbolKind == 17 || symbolKind == 30 || symbolKind == 28 || symbolKind == 29) {
			//strip the keyword to get the called name
			String temp = callStatement;
			// "CALL" and "KILL" are dropped with one following character, and "RUN" likewise,
			// leaving the called name.
			if (temp.startsWith("CALL") || temp.startsWith("KILL")) {
				temp = temp.substring(5);
			} else if (temp.startsWith("RUN")) {
				temp = temp.substring(4);
			}

			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);

			int parmCount = 0;
			boolean isUnitCall = false;
			boolean isProgram = false;
			if (o instanceof KStructRoutine) {
				parmCount = ((KStructRoutine)o).parameters.getChildCount();
				if (((KStructRoutine)o).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			} else if (o instanceof KStructTypeRoutine) {
				parmCount = ((KStructTypeRoutine)o).parameters.getChildCount();
				if (((KStructTypeRoutine)o).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			} else if (o instanceof KStructProgram) {
				isProgram = true;
			}

			enable = !statementDisabled;
		} else {
			if (symbolKind == 0) {
				enable = !statementDisabled;
			} else if (symbolKind == 18) {
				// Statements of kind 18 are never editable.
				enable = false;
			} else {
				// Other kinds are editable only if an edit pattern exists for them.
				enable = (getEditPattern(symbolKind) != null) && !statementDisabled;
			}
		}

		m_commandModel.setCommandEnabled("ProgramMask.menu.edit", enable);
	}

}
