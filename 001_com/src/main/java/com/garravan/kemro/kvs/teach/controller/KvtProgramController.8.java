package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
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

public class KvtProgramController extends KvtAbstractXmlController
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
		KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener
{

	// dbl click time
	protected long lastSelectionClick = 0;


	// Model
	protected KvtRoutineModel m_routineModel;
	
	/** contains selected position within routine view. <br>
	 *  range {0..m_model.getLineCount()-1}. <br>
	 *  -1 means there is no selection at all (not even position).
	 */
	protected int m_selectionPos;

	/** block selection within routine view, number of lines within selected block. <br>
	 *  range {0..m_model.getLineCount()-1}. <br>
	 *  0 means there is no selected block.
	 */
	protected int m_selectionCount;

	/** switch between trace and hold. */
	private boolean m_traceOn = true;

	/** root node of structural data */
	protected KStructRoutine m_structRoutine;

	/** current program */
	protected KvtProgram m_program;
 
	/** model has been changed. */
	protected boolean m_modelChanged;

	/** is insert mode in edit mode. */
	protected boolean m_modeInsert = true;

	/** editMode. 
	 *  range 
	 *  editMode == -1 means there is no edit mode.
	 *  editMode == 0 means "equal" insertion
	 *  editMode == 1 means replace 
	 */
	protected int m_editMode = -1;

	/** quick edit mode */
	private static int QUICK_EDIT_MODE = 0;

	protected KvtCommandModel m_cmodel_trace;
	protected KvtCommandModel m_cmodel_default;
	protected KvtCommandModel m_cmodel_edit;
	protected KvtCommandModel m_lastCModel;

	protected boolean isInEditMode;
	protected KvtExpressionModel m_exprModel;
	protected KvtSelectionLabelModel m_editSelectionLabelModel;

	private int leadingBlanks = 0;

	/**
	 * Case-insensitive search that starts on the line after the selection, or on line 0 when
	 * nothing is selected. A hit selects exactly that one line.
	 */
	public void search(String text)
	{
		String search = text.toLowerCase();
		int index = m_selectionPos;
		// if something is selected then start from next line
		if (index < 0)
		{
			index = 0;
		}
		else
		{
			index++;
		}
		KvtRoutineModel m = getRoutineModel();
		int max = m.getLineCount();
		for (int i = 0; i < max; i++)
		{
			int line = index + i;
			// Line max-1 is never tested for a match: reaching it shows the end-of-file message
			// and ends the search. Wrapping only happens when the search starts one past the last
			// line, so with 10 lines and a start of 10, line 10 maps to 1.
			if (line >= max - 1)
			{
				if (line == max - 1)
				{
					// end of file reached
					String title = new StringBuffer()
							.append(getTranslationText("SearchDialog.msg.title"))
							.append(": ").append(text).toString();
					String msg = getTranslationText("ProgramMask.msg.endOfFile");
					KvtDialogFactory.openDialog(new KvtMessageDialogController(
						null, title, msg, null, 1, 1));
					return;
				}
				line = line - max + 1;
			}
			String l = m.getLine(line);
			if (l != null && l.toLowerCase().indexOf(search) >= 0)
			{
				m_selectionCount = 1; // no multiselection here
				m_selectionPos = line;
				checkModifyButton();
				fireVisItemChanged("ProgramMaskRoutine",	KvtChangedEvent.VALUE);
				return;
			}
		}
	}

	/**
	 * Edit call statement at given line no.
	 * @param lineNr Actual line no
	 */
	private void editCallStatement(int lineNr)
	{
		String callStatement = getRoutineModel().getLine(lineNr).trim();

		m_modelChanged = true;
		m_editMode = 1;
		editCallStatement(lineNr, callStatement, /* Replace */ 1, false);
	}

	private void editCallStatement(int lineNr, String callStatement, int editMode, boolean merge)
	{
		String temp = callStatement.trim();
		// Drops "CALL" plus the separator that follows it, leaving the routine name to look up.
		if (temp.startsWith("CALL"))
			temp = temp.substring(5);

		String statementDefinition;
		Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
		int parmCount = 0;
		m_editMode = editMode;
		
		boolean isUnitCall = false;
		if (o instanceof KStructRoutine)
		{
			parmCount = ((KStructRoutine) o).parameters.getChildCount();
			if (((KStructRoutine) o).getParent() instanceof KStructTypeUnit){
				isUnitCall = true;
			}
		}
		else if (o instanceof KStructTypeRoutine)
		{
			parmCount = ((KStructTypeRoutine) o).parameters.getChildCount();
			if (((KStructTypeRoutine) o).getParent() instanceof KStructTypeUnit){
				isUnitCall = true;
			}
		}
		// The "CALL" prefix is kept only for routines with parameters that are not unit routines.
		statementDefinition = "#MACRO:...#";
		if (parmCount > 0) {
			if (callStatement.trim().startsWith("CALL"))
				statementDefinition = "CALL #MACRO:...#";
			else
				statementDefinition = "#MACRO:...#";
		}
		if (isUnitCall){
			statementDefinition = "#MACRO:...#";
		}
		m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
		editStatement(lineNr, statementDefinition, callStatement, editMode, merge);
	}

	/**
	 * Write access is granted only for the duration of this call and is reset even when
	 * setMapTarget throws. In that case the result stays false. If write access is already held,
	 * it is left untouched.
	 */
	private boolean setMapValueAlways(KStructVarWrapper mapvar, KMapTarget maptarget)
	{
		boolean result = false;
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
		if (!KvtSystem.hasWriteAccess()) {
			try {
				dfl.client.setWriteAccess(true);
				result = mapvar.setMapTarget(maptarget);
			}
			catch (Exception e) {
				// ignored, write access is reset below
			}
			dfl.client.setWriteAccess(false);
		} else {
			result = mapvar.setMapTarget(maptarget);
		}
		return result;
	}


	
   protected boolean setBlockSelected()
   {
      boolean ret = false;
      int line = -1;
      int i = getSymbolKind(m_selectionPos);
      // Each pair is a begin kind and the end kind that closes it, as passed to
      // getLineOfStatement. Any other kind selects no block.
      if (i == 8) {
         line = getLineOfStatement(m_selectionPos, 8, 9);
      } else if (i == 1) {
         line = getLineOfStatement(m_selectionPos, 1, 5);
      } else if (i == 13) {
         line = getLineOfStatement(m_selectionPos, 13, 14);
      } else if (i == 10) {
         line = getLineOfStatement(m_selectionPos, 10, 12);
      } else if (i == 22) {
         line = getLineOfStatement(m_selectionPos, 22, 23);
      }

      if (line > 0) {
         // block selected
         m_selectionCount = line;
         fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
         ret = true;
      } else  if (lastSelectionClick + KvtSystem.DOUBLE_CLICK_SPEED > System
               .currentTimeMillis()
            && !getRoutineModel().getLine(m_selectionPos).trim().startsWith("##")
            && checkModifyButton() && KvtSystem.hasWriteAccess()) {
         // edit statement
         executeCommand("ProgramMask.menu.edit");
         ret = true;
      }
      // This is updated on every click, so a third quick click also counts as a double click
      // against the second.
      lastSelectionClick = System.currentTimeMillis();
      return ret;
   }

	/**
	 * Counts the lines of the block that starts at start, including its matching end line, and
	 * returns -1 when no end is found. Nested begin kinds must be closed before an end counts. For
	 * example, with start 4 and the match at line 7, i is 3 and the result is 4.
	 */
	protected int getLineOfStatement(int start, int begType, int endType)
	{
		int max = getRoutineModel().getLineCount() - start;
		int count = 0;
		for (int i = 1; i < max; i++)
		{
			int t = getSymbolKind(start + i);

			if (begType == t)
			{
				count++;
			}
			else if (endType == t)
			{
				if (count == 0)
					return i + 1;
				count--;
			}
		}
		return -1;
	}

	/**
	 * Edit a statement at given line no. This delegates to edit* functions
	 * depending on kind of statement
	 * @param lineNr Actual line no
	 */
	protected void editStatement(int lineNr)
	{
		int i = getSymbolKind(lineNr);
		m_modelChanged = true;
		String callStatement = getRoutineModel().getLine(lineNr).trim();

		m_editMode = 1;
		String statementDefinition = getEditPattern(i);

		/* Check for GOTO statement. We determine, which labels exist and create a list
		   of these. The user can store according to his choice as a goto target. */
		if (i == 16)
		{
			editQuickGoto(callStatement, statementDefinition);
		}
		/* Check for LABEL statement */
		else if (i == 15)
		{
			editQuickLabel(callStatement, statementDefinition);
		}
		else
		{
			editStatement(lineNr, statementDefinition,
					callStatement, /* Replace */ 1, false);
		}
	}

	protected void editQuickLabel(String callStatement, String statementDefinition)
	{
		// QUICK_EDIT_MODE is static, so it is shared by all controllers. It is set here even when
		// building the model fails below.
		QUICK_EDIT_MODE = 2;
		try
		{
			m_exprModel = new KvtExpressionModel(callStatement,
					statementDefinition, m_structRoutine);
		}
		catch (Exception e)
		{
			KvtLogger.error(this, e.toString());
			return;
		}
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		// The model is only needed for the editor text. The label is then entered through the
		// keyboard, not the expression editor.
		m_exprModel = null;
		KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
	}
	
	protected void editQuickGoto(String callStatement, String statementDefinition)
	{
		/* We determine, which labels exist and create a list of these.
		   The user can store according to his choice as a goto target. */
		KvtDefaultListModel model = generateLabelList();

		try
		{
			m_exprModel = new KvtExpressionModel(callStatement,
					statementDefinition, m_structRoutine);
		}
		catch (Exception e)
		{
			KvtLogger.error(this, e.toString());
			return;
		}
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		// Set only after the model was built, so a failure leaves the previous quick edit mode in
		// place.
		QUICK_EDIT_MODE = 1;
		fireOpenDialog(new KvtListChooserDialogController(this, model,
				getTranslationText("ProgramMask.label.labelList")));
	}
	
	protected void editStatement(int lineNr, String statementDefinition, String statement, int editMode, boolean mergeModels)
	{
		m_modelChanged = true;
		m_editMode = editMode;
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

		// A null definition means the statement is its own pattern. GOTO and LABEL then go to the
		// quick editors in mode 0 instead of the expression editor.
		if (statementDefinition == null)
		{
			statementDefinition = statement;
			if (statement.startsWith("GOTO "))
			{
				m_editMode = 0;
				editQuickGoto(statementDefinition, statementDefinition);
				return;
			}
			else if (statement.startsWith("LABEL "))
			{
				m_editMode = 0;				
				editQuickLabel(statementDefinition, statementDefinition);
				return;
			}
		}
		// Without a '#' there is nothing to fill in, so the text is written straight away and no
		// editor opens.
		if (statementDefinition.indexOf("#") == -1)
		{
			/* No variables in macro substitution, no edit is necessary */
			setBlockSelectionUpdate();
			insertCommand(statementDefinition, lineNr, editMode);
		}
		else
		{
			/* editor required */
			try
			{
				// Merging folds the new statement into the existing m_exprModel instead of
				// replacing it.
				if (mergeModels)
				{
					KvtExpressionModel newModel = new KvtExpressionModel(
							statement, statementDefinition, m_structRoutine);
					
					KvtExpressionModel.mergeModels(m_exprModel, newModel);
				}
				else
				{
					m_exprModel = new KvtExpressionModel(statement,
							statementDefinition, m_structRoutine);
				}
			}
			catch (Exception e)
			{
				KvtLogger.error(this, e.toString());
				return;
			}
			
			showSelectionLabel(false);
		}
	}

	protected void showSelectionLabel(boolean enableRoutineView)
	{
		// The text has to be set before the editor is activated by the change events below.
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		
		/* Activate the editor in any case. The text transfer has to take place before this. */
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		setEditMode(true);
		getVisItem("ProgramMaskGroupEdit").setVisible(true);
		
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.ALL);
		if (getVisItem("ProgramMaskGroupEditPosition") != null)
		{
			// The position group is shown only when the expression surrounds statements and at
			// least one line follows the selection.
			getVisItem("ProgramMaskGroupEditPosition").setVisible(
					m_exprModel.containsStatementSurround()
					&& m_selectionPos + 1 < m_routineModel.getLineCount());
			fireVisItemChanged("ProgramMaskGroupEditPosition", KvtChangedEvent.STATE);
		}
	
		
		getVisItem("ProgramMaskRoutine").setEnabled(enableRoutineView);
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
		m_commandModel = m_cmodel_edit;
		fireCommandModelChanged();
	}
	
	/**
	 * Insert a command at a given line. Any indentation (tabs or spaces) before lineNr will
	 * be handled to the call. Returns boolean indicating a successful insertion
	 * @param command A Macro statement executed by this function
	 * @param lineNr Line to insert statement (indentation is calculated from statement one line before this line)
	 * @return true - insertion successful, false - insertion failed
	 */
	public boolean insertCommand(String command, int lineNr, int editMode)
	{
		KvtPrettyPrinter.setTab("   ");
		String text;
		boolean replace = false;
		int index = command.indexOf("#SELECTION#");
		// The marker must come after some text, because index 0 is not handled. The 11 skipped
		// characters are the length of "#SELECTION#".
		if (index > 0)
		{
			// contains selection marker
			String start = command.substring(0, index).trim();
			String end = command.substring(index + 11).trim();
			
			replace = !m_modeInsert;
			
			if (!replace) {
				// no selection
				command = new StringBuffer().append(start).append("\n")
						.append(end).toString();
			} else {
				// selection
				command = new StringBuffer().append(start).append("\n")
						.toString();

				// If the selection reaches the end of the routine, one line fewer is wrapped, so
				// getLine is not asked for a line past the end.
				if (m_selectionPos + m_selectionCount >= m_routineModel.getLineCount()) {
					m_selectionCount--;
				}
				for (int i = 0; i < m_selectionCount; i++) {
						command = new StringBuffer().append(command)
								.append("   ")
								.append(m_routineModel.getLine(m_selectionPos + i))
								.append("\n").toString();

				}
				command = new StringBuffer().append(command).append(end).toString();
			}
		}
		if (!m_modeInsert) {
			// replacing
			command = KvtPrettyPrinter.formatMultiLine(command).trim();
		} else {
			command = KvtPrettyPrinter.prettyCommand(command).trim();
		}
		
		// Insert mode applies to a single call only. Every insertion switches back to insert,
		// whatever mode was set before.
		m_modeInsert = true;
		if (0 < lineNr) {
			text = indentText(calcIndentation(
					m_routineModel.getLine(lineNr - 1), 0), command);
		} else {
			text = command;
		}

		// The 3-space indent taken from the previous line is removed again for block continuations
		// and ends, so they line up with their opening line.
		if ((text.trim().equals("ELSE") || text.trim().startsWith("ELSIF") || command.startsWith("END_"))
				&& text.startsWith("   ")) {
			text = text.substring(3);
		}

		if (text.endsWith(";;") && text.indexOf("//") == -1) {
			// if statement without commentary don't allow double ';' in one lineNr 
			text = text.substring(0, text.length() - 1);
		}

		// Routines whose parent is a user node must not end in ';'. All other routines get one,
		// except ELSE, ELSIF and lines with a "//" comment.
		if (m_structRoutine != null &&
				((KStructNode) m_structRoutine).getParent().isUserNode() &&
				text.endsWith(";") && text.indexOf("//") == -1)
		{
			// cut tailing ';' in Userroutine if no commentar
			text = text.substring(0, text.length() - 1);
		}
		
		if (m_structRoutine != null &&
				!((KStructNode) m_structRoutine).getParent().isUserNode() &&
				!text.endsWith(";"))
		{
			// add tailing ';' unless ELSE, ELSIF or a comment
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
				text = new StringBuffer().append(text).append(";").toString();
			}
		}

		// mode == equal then insert
		if (editMode == 0 && !replace)
		{
			dropAheadExecution();
			if (!KvtStatementAdministrator.insert(
					new StringBuffer().append(text).append('\n').toString(), m_structRoutine,
					getRoutineModel().getLineOfFile(lineNr)))
			{
				KvtErrMsgAdministrator.showError(
						"ErrMsgAdministrator.msg.titleError",
						"ErrMsgAdministrator.msg.titleInsMakroMsg", null);

				if (KvtErrMsgAdministrator.projectChangedErrorActive())
					new KvtProjectChangedErrorDialog(this, m_program.getParent());

				return false;
			}
		}
		// mode == replace then replace
		else if (editMode == 1 || replace)
		{
			dropAheadExecution();
			String res = text + '\n';
			for (int i = 0; i < leadingBlanks; i++)
			{
				res = " " + res;
			}
			// leadingBlanks is reset after every replace, so blanks set for one replace never
			// carry over to the next.
			leadingBlanks = 0;
			// Counts the lines in text. With no '\n' the count is 1, and each '\n' adds one. The
			// new selection then covers exactly the replacement.
			int cnt = text.indexOf('\n') + 1;
			int lineCount = 1;
			while (cnt > 0)
			{
				cnt = text.indexOf('\n', cnt) + 1;
				lineCount++;
			}

			if (!KvtStatementAdministrator.replace(
					new StringBuffer().append(text).append('\n').toString(), m_structRoutine,
					getRoutineModel().getLineOfFile(lineNr),
					m_selectionCount))
			{
				KvtErrMsgAdministrator.showError(
						"ErrMsgAdministrator.msg.titleError",
						"ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive())
				{
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				return false;
			}

			// now enlarge marker
			m_selectionCount = lineCount;
		}
		
		// set new menus
		if (isInEditMode())
		{
			updateEditMenu();
		}
		checkModifyButton();
		
		// write version info
		this.writeVersionInfo();
		
		return true;
	}

	// write the KAIRO version line at the start of the routine
	private void writeVersionInfo()
	{

		if (KvtSystem.getKAIROVersion() != null) 
		{
			if (getRoutineModel().getKAIROVersion() == null)
			{
				KvtStatementAdministrator.insert(
						new StringBuffer().append(KvtSystem.getKAIROVersionString())
								.append(" ").append(KvtSystem.getKAIROVersion())
								.append('\n').toString(),
								m_structRoutine, 0);

			}
			else
			{
				KvtStatementAdministrator.replace(
						new StringBuffer().append(KvtSystem.getKAIROVersionString())
								.append(" ").append(KvtSystem.getKAIROVersion())
								.append('\n').toString(),
								m_structRoutine, 0, 1);
			}
		}
	}
	
	
	/**
	 * The hold command keeps its key, and only its label switches between hold and trace.
	 */
	private void setRoutineViewTraceOn(boolean trace)
	{
		m_traceOn = trace;
		if (m_traceOn)
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.hold");
		}
		else
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.trace");
		}
		((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).setRoutineTrace(trace);
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
	}

	
	private void setMakroMenu(Object lastMakro)
	{
		boolean enable = m_structRoutine != null;
		if (lastMakro != null)
		{
			setMakroMenuEntry(lastMakro.toString());
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable
					&& getMacroSelectionController().getLastMakro() != null);
		}
		else
		{
			setMakroMenuEntry(null);
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable
					&& getMacroSelectionController().getLastMakro() != null);
		}
	}
	
	protected void setMenuEditState()
	{
		boolean enable = m_structRoutine != null && isLineValid();
		// Restores the command model that was active before the running state, and only if the
		// trace model is still shown.
		if (m_cmodel_trace.equals(m_commandModel))
		{
			m_commandModel = m_lastCModel;
			fireCommandModelChanged();
		}
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
				enable && getMacroSelectionController().getLastMakro() != null);

		m_cmodel_default.setCommandEnabled("ProgramMask.menu.new",
				enable && m_selectionPos >= 0);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.sel", enable);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.search", enable);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.bp", enable);
	}

	protected void setMenuRunningState()
	{
		boolean enable = m_program != null;
		// m_lastCModel is saved only when switching to the trace model. Otherwise a repeated call
		// would overwrite it with the trace model and setMenuEditState could not restore it.
		if (!m_cmodel_trace.equals(m_commandModel))
		{
			m_lastCModel = m_commandModel;
			m_commandModel = m_cmodel_trace;
			fireCommandModelChanged();
		}

		if (m_traceOn)
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.hold");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.trace", enable);
		}
		else
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.trace");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.hold", enable);
		}

	}

	
	/**
	 * Created lazily. The listener is registered once, together with the creation.
	 */
	protected KvtRoutineModel getRoutineModel()
	{
		if (m_routineModel == null)
		{
			m_routineModel = new KvtRoutineModel();
			m_routineModel.addRoutineModelListener(this);
		}
		return m_routineModel;
	}

	
}
