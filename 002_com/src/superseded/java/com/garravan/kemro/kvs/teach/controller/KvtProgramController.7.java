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
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtPrettyPrinter;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import java.util.Vector;

/**
 * Controller of the program mask. It shows one routine, tracks the line selection and switches
 * between the default, edit and trace command models.
 */
public class KvtProgramController extends KvtAbstractXmlController 
	implements KvtTeachviewConnectionListener, 
			   KExecAdministratorListener,
			   KvtControllerResponseListener,
			   KvtProjectAdministratorListener,
			   KvtRoutineModelListener,
			   KvtSearchDialogController.SearchListener,
			   KvtStatementAdministrator.ChangeListener,
			   KvAlfanumKeyboardModelInterface
{

	protected KvtRoutineModel m_routineModel;
	
	/**
	 * A negative value means no line is selected.
	 */
	protected int m_selectionPos;
	/**
	 * Number of selected lines, starting at m_selectionPos.
	 */
	private int m_selectionCount;
	
	// Beinhaltet den Wert fuer Cut, Copy und Paste
	protected String m_copyText;
	
	private boolean m_traceOn = true; // Traceanzeige ein/aus Steuerung
	
	// Das Strukturelement welches gerade angezeigt wird
	protected KStructRoutine m_structRoutine;

	// Das Ausfuehrungselement wenn ein Programm gerade ausgefuehrt wird
	protected KExecUnitRoutine m_execRoutine;

	// Das Programm welches gerade angezeigt wird
	private KvtProgram m_program;
	
	// Das Flag modelChanged zeigt an, ob das angezeigte Modell (program)
	// bereits veraendert wurde.
	private boolean m_modelChanged;
	
	/**
	 * When true, a #SELECTION# placeholder is dropped instead of wrapping the selected lines.
	 */
	private boolean m_modeInsert = true;
	
	/**
	 * 0 inserts after a line and 1 replaces the selection; -1 before any edit.
	 */
	private int m_editMode = -1;
	private static int QUICK_EDIT_MODE = 0;
	
	private KvtCommandModel m_cmodel_trace;
	private KvtCommandModel m_cmodel_default;
	private KvtCommandModel m_cmodel_edit;
		
	private boolean m_editModeActive;

	private KvtExpressionModel m_exprModel;

	private KvtSelectionLabelModel m_editSelectionLabelModel;

	private Vector subroutineCallers=new Vector(); 

	private int leadingBlanks=0;

	private boolean isViewOnly=false;
	
	
	private void checkMenuMain() {

	    // Der Ausfuehrungszustand der Flowunit bestimmt den Menuezustand
	    KExecUnitRoutine rootOfFlow = (m_program != null) ? m_program.getUnnamedExecUnitRoutine() : null;
	    
	    // Without a program or flow root the edit menu is offered.
	    if (rootOfFlow == null) {
	        setMenuEditState();
	    }

	    else {
	        
	        // States -1, 2 and 4 offer the edit menu; every other state offers the running menu.
	        switch ( ((KExecUnitNode)rootOfFlow) .getExecutionState() ) {
	        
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
	    
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.undoDelete", Undo.isValid());

	    
	    // Step-continue and set-PC need a program state above 2, an executing routine and a view
	    // that is not view-only.
	    boolean enable = m_program != null && m_program.getProgramState() > 2 && m_execRoutine != null && !isViewOnly();
	    
	    m_cmodel_default.setCommandEnabled("ProgramMask.menu.stepCont",enable);
	    m_cmodel_default.setCommandEnabled("ProgramMask.menu.setPc", 		enable);
	    
		// The last line cannot be deleted, and a negative position means nothing is selected.
		boolean isLastLine = getRoutineModel().getLineCount() - 1 == m_selectionPos;
		boolean selected = m_selectionPos >= 0;
	    
	    m_cmodel_default.setCommandEnabled("ProgramMask.menu.delete", !isLastLine && selected);
        
        KvtVisItem item = getVisItem("ProgramMaskRoutine");
        
        if (item instanceof KvtRoutineVisItem) {
        	((KvtRoutineVisItem)item).setLoaded(enable);
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        }
	}

	private void checkMenuSel()  {
		
		boolean isLastLine = getRoutineModel().getLineCount() - 1 == m_selectionPos;
		boolean selected = m_selectionPos >= 0;
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.copy", !isLastLine && selected);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.cut", !isLastLine && selected);
		// Paste needs a selection and copied text; unlike copy and cut, it is allowed on the last
		// line.
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.paste", selected && m_copyText != null);
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.selAll", true);		
	}
	
	private void checkMenuEditCode()  {
		
		boolean selected = m_selectionPos >= 0 && m_selectionPos < getRoutineModel().getLineCount() - 1;
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.format", selected);
		int i = getSymbolKind(m_selectionPos);
		
		if (isDeactivateComment(m_selectionPos)) {
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn","ProgramMask.menu.deactivateCommentOff");
		}
		else {
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn","ProgramMask.menu.deactivateCommentOn");
		}
				
		// Symbol kind 0 switches the comment command to its off label and disables deactivation.
		if (i==0) {
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn","ProgramMask.menu.commentOff");
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn",false);
		} 
		else {
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn",selected);
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn","ProgramMask.menu.commentOn");
		}		
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.commentOn",0 <= m_selectionPos && m_selectionPos < getRoutineModel().getLineCount() - 1 && !isDeactivateComment(m_selectionPos));
		// editSubroutine is only enabled for symbol kind 17; going back is only enabled while
		// callers are recorded.
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.editSubroutine", i == 17);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.backFromSubroutine", 0 < subroutineCallers.size());
	}	

	
	
	/**
	 * <p>Search the next occurance in the routine, issues a repaint, cares
	 * about repositioning and causes a message at the end of file.</p>
	 * 
	 * <p>The search always starts from the currently selected position.</p>
	 */
	
	public void search(String text) {
		
		// Matching ignores case.
		String search = text.toLowerCase();		
		int index = m_selectionPos;
		
		if (index < 0) {
			index = 0;
		}
		else {
			index++;
		}
		
		KvtRoutineModel m = getRoutineModel();
		int max = m.getLineCount();
		
		for (int i = 0; i < max; i++) {
			int line = index + i;
			
			//Es wird auch beim letzten 'END' in der Routine gesucht -> evtl. letzte Zeile noch uebergehen
			if (line >= max - 1) {
				
				// The last line is never matched. Reaching it ends the search with an end-of-file
				// message, so normally the search does not wrap.
				if (line == max - 1) {
					String title = getTranslationText("SearchDialog.msg.title") + ": " + text;
					String msg = getTranslationText("ProgramMask.msg.endOfFile");
					KvtDialogFactory.openDialog(new KvtMessageDialogController(null, title, msg, null, 
						1, 
						1
					));
					return;
				}
				
				// Only a start index beyond the last line wraps around: with max 10 and index 10,
				// line becomes 1.
				line = line - max + 1;
			}
			
			String l = m.getLine(line);
			
			if (l != null && l.toLowerCase().indexOf(search) >= 0) {
				// A hit selects exactly one line.
				m_selectionCount = 1;
				m_selectionPos = line;
				checkModifyButton();
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
				return;
			}
		}
	}
	
	private void editCallStatement(int lineNr) {
		String callStatement=getRoutineModel().getLine(lineNr).trim();
		m_modelChanged = true;
		m_editMode=1;
		editCallStatement(lineNr, callStatement,1, false);
	}

	private void editCallStatement(int lineNr, String callStatement, int editMode, boolean merge) {
		
		String temp = callStatement.trim();
		
		if (temp.startsWith("CALL")) {
			// Drops "CALL" and the one separator after it, so only the callee part is looked up.
			temp = temp.substring(5);
		}
		
		Object o=KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
		
		int parmCount=0;
		boolean isUnitCall=false;
		
		m_editMode=editMode;
		
		if (o instanceof KStructRoutine) {
			parmCount = ((KStructRoutine) o).parameters.getChildCount();
			if (((KStructRoutine) o).getParent() instanceof KStructTypeUnit)
			{
				isUnitCall = true;
			}
		}
		else if (o instanceof KStructTypeRoutine) {
			parmCount=((KStructTypeRoutine) o).parameters.getChildCount();
			if (((KStructTypeRoutine) o).getParent() instanceof KStructTypeUnit)
			{
				isUnitCall = true;
			}
		}
		
		// Every definition chosen here contains '#', so editStatement always opens the expression
		// editor for a call instead of inserting it directly.
		String statementDefinition="#MACRO:...#";
		
		if (parmCount>0) {
			if (callStatement.trim().startsWith("CALL")) {
				statementDefinition="CALL #MACRO:...#";
			}
			else {
				statementDefinition="#MACRO:...#";
			}
		} 
		
		// A call of a routine inside a unit uses this definition regardless of parameter count and
		// CALL prefix.
		if (isUnitCall)
		{
			statementDefinition="#MACRO:...#";
		}
		
		m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
		editStatement(lineNr, statementDefinition, callStatement, editMode, merge);
	}
	
	private void setBlockSelected() {
		int line = -1;
		int i = getSymbolKind(m_selectionPos);
		// Each opening kind is paired with its closing kind. Nested openings of the same kind are
		// skipped by getLineOfStatement.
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

		// -1, meaning no matching end was found, leaves the selection unchanged. Otherwise the
		// block from the selected line through its end is selected.
		if (line > 0) {
			m_selectionCount = line;
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Hilffunktion zum ermittelnder der Anzahl von zusammenhaengenden 
	 * Statements (IF - ENDIF)
	 * 
	 * @param start    - Zeile, ab der gesucht wird
	 * @param begType  - legt fest nach welchem Typ des Statements 
	 * 					 gesucht wird.
	 * @param endType  - legt fest welcher Typ das Ende des Statemensts  
	 * 					 markiert
	 * @return - liefet die Anzahl der zusammenhaengenden Zeilen, liefert 
	 * 			 -1 falls keine gefunden wurden
	 */
	private int getLineOfStatement(int start, int begType, int endType) {
		
		int max = getRoutineModel().getLineCount() - start;
		int count = 0;
		
		// i starts at 1 so the opening line itself is not counted as nesting. start + i always
		// stays below the line count.
		for (int i = 1; i < max; i++) {
			int t = getSymbolKind(start + i);
			
			if (begType == t) {
				count++;
			}
			else if (endType == t) {
				if (count == 0) {
					// Returns the number of lines from start through the matching end line,
					// inclusive. An IF at line 3 whose ENDIF is at line 7, with nothing nested,
					// gives i = 4 and returns 5.
					return i + 1;
				}
				count--;
			}
		}

		return -1;
	}

	protected void editStatement(int lineNr) {
		
		int i = getSymbolKind(lineNr);	
		m_modelChanged = true;
		String callStatement=getRoutineModel().getLine(lineNr).trim();
		m_editMode=1;				
		String statementDefinition=getEditPattern(i);
		
		if (i==16) {
			editQuickGoto(callStatement, statementDefinition);	
		}
		else if (i==15) {
			editQuickLabel(callStatement, statementDefinition);
		}
		else {
			editStatement(lineNr, statementDefinition, callStatement,1, false);
			
		}
	}
	
	private void editQuickLabel(String callStatement, String statementDefinition) {	

		// QUICK_EDIT_MODE is static, so this value is shared by all controller instances: 2 for
		// the label keyboard, 1 for the goto list.
		QUICK_EDIT_MODE=2;		
		try {			
			m_exprModel= new KvtExpressionModel(callStatement,statementDefinition, m_structRoutine);
		}
		catch (Exception e) {
			KvtLogger.error(this, e.toString());
			return;
		}
			
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		// Here the expression model only supplies the editor text and is not kept, unlike in
		// editQuickGoto.
		m_exprModel=null;
					
		KvKeyboardManager.showSingleLineAlfanumKeyboard(this);		
	}
	
	private void editQuickGoto(String callStatement, String statementDefinition) {
		
		KvtDefaultListModel model = generateLabelList();
		
		try {			
			m_exprModel= new KvtExpressionModel(callStatement,statementDefinition, m_structRoutine);
		}
		catch (Exception e) {
			KvtLogger.error(this, e.toString());
			return;
		}
			
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		
		QUICK_EDIT_MODE=1;
		
		fireOpenDialog(new KvtListChooserDialogController(this, model, 
				getTranslationText("ProgramMask.label.labelList")
		));
	}


	/**
	 * Starte den Edit-Dialog oder fuege das Makro direkt ein
	 * @param lineNr
	 * @param statementDefinition
	 * @param statement 
	 * @param editMode
	 * @param mergeModels
	 */
	protected void editStatement(int lineNr, String statementDefinition, String statement, int editMode, boolean mergeModels) {
		m_modelChanged = true;
		m_editMode=editMode;
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
				
		// Without a definition the statement serves as its own pattern. GOTO and LABEL lines
		// switch to the quick editors with edit mode 0.
		if (statementDefinition==null) {
			statementDefinition=statement;
			if (statement.startsWith("GOTO ")) {
				m_editMode=0;
				editQuickGoto(statementDefinition, statementDefinition);
				return;
			} else if (statement.startsWith("LABEL ")) {
				m_editMode=0;
				editQuickLabel(statementDefinition, statementDefinition);
				return;
			}
		}
		
		// A definition without any '#' macro needs no input and is inserted directly.
		if (statementDefinition.indexOf("#") == -1) {

			setBlockSelectionUpdate();
			insertCommand(statementDefinition, lineNr, editMode);
		}
		else {
			try {						
				if (mergeModels) {
					KvtExpressionModel newModel=new KvtExpressionModel(statement,statementDefinition, m_structRoutine);
					// Merging needs an existing m_exprModel; the new model is merged into it.
					KvtExpressionModel.mergeModels(m_exprModel, newModel);
				}
				else {
					m_exprModel=new KvtExpressionModel(statement,statementDefinition, m_structRoutine);	
				}
			}
			catch (Exception e) {
				KvtLogger.error(this, e.toString());
				return;
			}
			
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
						
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);			
			
			m_editModeActive = true;
			
			getVisItem("ProgramMaskGroupEdit").setVisible(true);
			fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
		
			// The position group is optional in the mask. It is shown only when the expression
			// model contains a statement surround.
			if (getVisItem("ProgramMaskGroupEditPosition")!=null) {
				getVisItem("ProgramMaskGroupEditPosition").setVisible(m_exprModel.containsStatementSurround());
				
				fireVisItemChanged("ProgramMaskGroupEditPosition", KvtChangedEvent.STATE);
			}
						
			// The routine list stays disabled and the edit command model active while an
			// expression is edited.
			getVisItem("ProgramMaskRoutine").setEnabled(false);		
			
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
			m_commandModel = m_cmodel_edit;
			fireCommandModelChanged();
			updateEditMenu();			
		}
	}
	
	/**
	 * Fuege ein Kommando hinter einer bestimmten Zeile ein, oder fuege es ganz vorne
	 * im Programm ein wenn lineNr <= 0 ist.
	 * @param command Das Kommando
	 * @param lineNr Die Zeile nach der eingefuegt wird oder <= 0 wenn ganz vorne.
	 * @return true beim gueltigen einfuegen, false bei ungueltigen einfuegen
	 */
	public boolean insertCommand(String command, int lineNr, int editMode) {
		// The pretty printer's tab matches the three-blank indentation used below.
		KvtPrettyPrinter.setTab("   ");
		boolean replace=false;
		
		int index=command.indexOf("#SELECTION#");
		
		// The placeholder must follow some text; at index 0 it stays in the command.
		if (index>0) {
			
			
			String start = command.substring(0,index).trim();
			// 11 is the length of "#SELECTION#".
			String end = command.substring(index+11).trim();
			
			replace=!m_modeInsert;
			
			
			if (!replace) {
				command=start+"\n"+end;
			}
			else {
				command=start+"\n";
				// Replace mode wraps the selected lines, each indented by three blanks, between
				// start and end. "IF a THEN #SELECTION# END_IF" around two lines gives four lines.
				for (int i=0;i<m_selectionCount;i++) {
					command=command+"   "+m_routineModel.getLine(m_selectionPos+i)+"\n";
				}
				command=command+end;				
			}
		}
		
		command = KvtPrettyPrinter.prettyCommand(command).trim();
	
		String text;
		
		if (0 < lineNr) {
			// Indentation is taken from the line before the insert position.
			text = indentText(calcIndentation(m_routineModel.getLine(lineNr - 1), 0), command);
		}
		else {
			text = command;
		}
		
		// ELSE, ELSIF and END_ lines sit one level, three blanks, left of the computed
		// indentation.
		if ((text.trim().equals("ELSE") || text.trim().startsWith("ELSIF") || command.startsWith("END_")) && text.startsWith("   ")) {
			text = text.substring(3);
		}
		// A doubled ';' is reduced to one unless the line holds a comment.
		if (text.endsWith(";;")&& text.indexOf("//")==-1) {
			text = text.substring(0, text.length() - 1);
		}
		//removes a trailing ';' for unit level statement lines
		if ( (m_structRoutine !=null) && (((KStructNode)m_structRoutine).getParent().isUserNode()) && text.endsWith(";")&& text.indexOf("//")==-1) {
			text =text.substring(0, text.length() - 1);
		}
		//adds a trailing ';' for prg level statement lines
		if ( (m_structRoutine !=null) && (!((KStructNode)m_structRoutine).getParent().isUserNode()) && !text.endsWith(";")) {
			String temp = text.trim();
			boolean addSep = true;
			
			// ELSE, ELSIF and commented lines never get a ';'.
			if (temp.startsWith("ELSE") || temp.startsWith("ELSIF ")) {
				addSep = false;				
			}
			else {
				if (temp.indexOf("//") != -1) {
					addSep = false;
				}
			}
			
			if (addSep) {
				text += ";";
			}
		}
		
		
		// Edit mode 0 inserts after lineNr. Edit mode 1 or replace mode overwrites
		// m_selectionCount lines starting at lineNr.
		if (editMode == 0 && !replace) {
				
			dropAheadExecution();		
			
			if (!KvtStatementAdministrator.insert(text+'\n', m_structRoutine, getRoutineModel().getLineOfFile(lineNr))) {
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				// On failure the selection count is left unchanged and false is returned.
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				return false;
			}
		}
		else if (editMode == 1 || replace) {
			
			dropAheadExecution();
			
			String res=text+'\n';

			for (int i=0;i<leadingBlanks;i++) {
				res=" "+res;
			}
			leadingBlanks=0;

			int cnt=text.indexOf('\n')+1;
			int lineCount=1;
			
			// Counts the lines of text so the new selection covers the replaced block. "a\nb"
			// gives cnt 2, then 0, so lineCount is 2; a single line never enters the loop.
			while (cnt > 0) {
				cnt=text.indexOf('\n',cnt)+1;
				lineCount++;
			}
			
			if (!KvtStatementAdministrator.replace(
				text+'\n',
				m_structRoutine, 
				getRoutineModel().getLineOfFile(lineNr),
				m_selectionCount
			)) {
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				return false;
			}		
			
			// The selection then covers exactly the replaced text.
			m_selectionCount=lineCount;		
		}
		
		if (m_editModeActive) {
			updateEditMenu();
		}
		
		checkModifyButton();
		return true;
	}

	
	private void setRoutineViewTraceOn(boolean trace) {
		
		m_traceOn = trace;
		
		// The hold command shows the hold label while trace is on and the trace label while it is
		// off.
		if (m_traceOn)
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.hold");
		else 
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.trace");	
			
		((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).setRoutineTrace(trace);
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);		
	}	
}
