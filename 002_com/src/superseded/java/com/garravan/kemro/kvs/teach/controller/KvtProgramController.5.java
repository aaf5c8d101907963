package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListChooserDialogController;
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
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.util.Config;
import java.util.Vector;

//==================================================================

/**
 * The controller for the program edit mask.
 */
public class KvtProgramController extends KvtAbstractXmlController
		implements
			KvtTeachviewConnectionListener,
			KExecAdministratorListener,
			KvtControllerResponseListener,
			KvtProjectAdministratorListener,
			KvtRoutineModelListener,
			KvtSearchDialogController.SearchListener,
			KvtStatementAdministrator.ChangeListener,
			KvAlfanumKeyboardModelInterface
{
	protected KvtRoutineModel m_routineModel;
	protected int m_selectionPos;
	private int m_selectionCount;
	
	protected com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine m_structRoutine;
	protected com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine m_execRoutine;

	private KvtProgram m_program;
	private boolean m_mainflowLineAtSetPcOn = false;
	private boolean m_modelChanged;
	private int m_editMode = -1;
	private KvtCommandModel m_cmodel_edit;
	private KvtCommandModel m_cmodel_edit_expression;
	private boolean m_editModeActive;
	private KvtExpressionModel m_exprModel;
	private KvtExpressionModel m_exprModelBackup;
	private Vector m_createdVarList;
	private KTcDfl dfl;
	
	private void execStatementEdit()
	{
		m_modelChanged = true;
		
		KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
		
		if (elem != null)
		{
			if (elem.getType() == 4)
			{
				////////////////////////////////////////
				// show variable selection dialog
				////////////////////////////////////////
				KvtVarSelectController controller = (KvtVarSelectController) KvtControllerManager.
						getControllerByClass(KvtProgramController.class, KvtVarSelectController.class);
				
				controller.setScope(m_structRoutine);
				controller.setListener(this);
				controller.setExprModel(m_exprModel);
				
				controller.setAllowRoutines(false);
				controller.setTypeFilter(null);
				
				fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class, KvtVarSelectController.class));
			}
			else if (elem.getType() == 8)
			{
				////////////////////////////////////////
				// show program selection dialog
				////////////////////////////////////////
				KvtDefaultListModel model = generateProgramList();				
				fireOpenDialog(new KvtListChooserDialogController(
						this, model, getTranslationText("ProgramMask.label.programList")));
			}
			else if (elem.getType() == 6)
			{
				////////////////////////////////////////
				// show label selection dialog
				////////////////////////////////////////
				KvtDefaultListModel model = generateLabelList();				
				fireOpenDialog(new KvtListChooserDialogController(
						this, model, getTranslationText("ProgramMask.label.labelList")));
			}
			else if (elem.getType() == 2)
			{
				////////////////////////////////////////
				// show keyboard
				////////////////////////////////////////
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			}
			else if (elem.getType() == 7)
			{
				execStatementEditRoutine();			
				m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
			}
			else if (elem.getType() == 3)
			{
				// Expressions with a DO statement choose their right side from the macro list in
				// DO-right mode instead of being edited in place.
				if (m_exprModel.containsDoStatement())
				{
					////////////////////////////////////////
					// show macro selection dialog
					////////////////////////////////////////			
					KvtMakroSelectionController makroSelectionController = (KvtMakroSelectionController) KvtControllerManager.
							getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class);
					
					makroSelectionController.setRoutine(m_structRoutine, KvtMakroNode.MODE_DO_RIGHT);
					makroSelectionController.setListener(this);
					makroSelectionController.setTypeFilter(null);
					makroSelectionController.rebuildList();
					
					fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class, KvtMakroSelectionController.class));
				}
				else
				{
					// A copy of the model as it was before this element is edited is kept in
					// m_exprModelBackup.
					m_exprModelBackup = (KvtExpressionModel) m_exprModel.cloneObject();
					
					enterEditExpressionMode();
				}
			}
		}
	}
	
	private void enterEditExpressionMode()
	{
		// The command model is swapped to the expression commands before the change is fired, so
		// listeners see the new model.
		getVisItem("ProgramMaskGroupEdit").setVisible(true);
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);					
		m_commandModel = m_cmodel_edit_expression;
		fireCommandModelChanged();

		// The current element is opened for editing and the selection moved on before the
		// selection label is refreshed, so the label shows the new selection.
		m_exprModel.editCurrentElement();
		m_exprModel.selectNext();
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);						
		
		updateEditMenu();
	}

	private int leadingBlanks = 0;
	/**
	 * Counts the spaces before the first other character of the line into the field, resetting it
	 * first. For example, "   x" gives 3. An empty line gives 0, and an all-blank line gives its
	 * length. Only ' ' is counted.
	 */
	private void leadingBlanks(int lineNr)
	{
		leadingBlanks = 0;
		String line = getRoutineModel().getLine(lineNr);
		for (int i = 0; i < line.length(); ++i)
		{
			if (line.charAt(i) != ' ')
			{
				return;
			}
			++leadingBlanks;
		}
	}
	
	//==================================================================
	
	/**
	 * Executes edit action.
	 * @param lineNr the line number where to start the edit
	 */	
	protected void execEdit(int lineNr)
	{
		int i = getSymbolKind(lineNr);
		leadingBlanks(lineNr);
		
		if (i==0)
		{
			m_editMode = 1;
			String line;
			line = getRoutineModel().getLine(lineNr);
			// Leading blanks are removed before editing. They were counted just before, in
			// leadingBlanks.
			line = line.trim();
			editStatement(
					lineNr, "//#STRING:#", line, m_editMode, false);
		}
		else if (i==17)
		{		
			m_editMode = 1;
			
			KvtDefaultTreeModel model = buildProgramChooserModel();
			// The CALL prefix is offered only when the AddCallKeyword property is set. Otherwise
			// the prefix is empty.
			fireOpenDialog(new KvtProgramChooserDialogController(
					this, model, Config.getBooleanProperty("AddCallKeyword",false)?"CALL":"", "()"));		
		}
		else if (i==28)
		{		
			m_editMode = 1;
			
			KvtDefaultTreeModel model = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(
					this, model, "RUN", ""));		
		}
		else if (i==29)
		{
			m_editMode = 1;
			
			KvtDefaultTreeModel model = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(
					this, model, "KILL", ""));		
		}
		else if (i==21)
		{
			// nothing to edit here
		}
		else
		{
			// Only kind 30 is edited as a call with the toggleCall command enabled. Other kinds
			// reaching here are edited as plain statements.
			final boolean isRoutine = i==30;
			
			m_createdVarList = new Vector();
			
			String callStatement = getRoutineModel().getLine(lineNr);
			callStatement = callStatement.trim();
			
			// Only a DO that follows a closing bracket after the start of the trimmed line counts
			// as a macro statement. The checks below take the first match in this order:
			// assignment, CALL, KILL, RUN. Otherwise the two-macro definition is kept.
			if ((callStatement.indexOf(") DO ") > 0) ||
				(callStatement.indexOf(")DO ") > 0))
			{
				////////////////////////////////////////
				// macro commands
				////////////////////////////////////////
				m_modelChanged = true;
				
				m_editMode = 1;
				
				String statementDefinition = "#MACRO: # DO #MACRO: #;";
				
				if (callStatement.indexOf(":=") > 0)
				{
					// assignment statement
					statementDefinition = "#MACRO: # DO #VAR:...# := #EXPR:...#;";
				}
				else if (callStatement.indexOf("CALL") > 0)
				{
					// call statement
					statementDefinition = "#MACRO: # DO CALL #MACRO: #;";
				}
				else if (callStatement.indexOf("KILL") > 0)
				{
					// kill statement
					statementDefinition = "#MACRO: # DO KILL #MACRO: #;";
				}
				else if (callStatement.indexOf("RUN") > 0)
				{
					// run statement
					statementDefinition = "#MACRO: # DO RUN #MACRO: #;";
				}
				
				editStatement(lineNr, statementDefinition, callStatement, m_editMode, false);
			}
			else
			{
				if (isRoutine)
				{
					m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
					editCallStatement(lineNr);
				}
				else
				{
					m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
					editStatement(lineNr);
				}
			}
			
			// If the statement has no further selectable element and the current one is of type 4,
			// 7 or 3, its selection is opened at once rather than waiting for another edit action.
			if (m_editModeActive && !m_exprModel.hasNextSelection())
			{
				int type = m_exprModel.getCurrentElement().getType();
				
				if ((type == 4) ||
					(type == 7) ||
					(type == 3))
				{
					execStatementEdit();
				}
			}
		}
	}

	protected void execAddLastMakro()
	{
		if (m_selectionPos >= 0)
		{
			m_modelChanged = true;
			KvtMakroSelectionController makroSelectionController = (KvtMakroSelectionController) KvtControllerManager.
					getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class);
			
			KvtMakroNode makro = makroSelectionController.getLastMakro();
			
			if (makro != null)
			{
				Object macroInfo = makro.getMacroInfo();

				com.garravan.kemro.teach.dfl.structural.KStructNode rout = null;
				
				KStructProgram prog = null;
				
				// A routine or routine variable is used as is, and a program stands for its
				// unnamed routine. Any other macro info leaves rout null, and nothing is inserted.
				if (macroInfo instanceof com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)
				{
					rout = (com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine) macroInfo;
				}
				else if (macroInfo instanceof com.garravan.kemro.teach.dfl.structural.KStructProgram)
				{
					prog = (com.garravan.kemro.teach.dfl.structural.KStructProgram) macroInfo;
					
					rout = prog.getUnNamedRoutine();
				}
				else if (macroInfo instanceof com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine)
				{
					rout = (com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine) macroInfo;
				}
				
				// The insert position is taken before the error dialogs below can be opened, so
				// the call goes to the line selected when the action started.
				int selectionPos = m_selectionPos;
				
				if (rout != null)
				{
					m_editMode = 0;
					
					KvtStatementAdministrator.Parameter[] params = null;
					boolean isUnitCall = false;
					
					if (rout instanceof com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)
					{
						params = KvtStatementAdministrator.getNewParameter(
								((com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)rout).parameters,
								(KStructProgram) m_structRoutine.getParent(),
								makro.getDefaultNames());
						
						// The field is read once, so the null check and the call use the same
						// instance.
						KTcDfl d = dfl;
						if (d != null)
						{
							d.error.checkIncCompilerError(); 
						}
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
						{
							KvtProject proj = KvtProjectAdministrator.getProject(
									m_structRoutine.getParent().getParent().getKey());
							
							if (proj != null)
							{
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						
						// check if command is a unit macro
						if (((com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)rout).getParent() instanceof com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit)
						{
							isUnitCall = true;
						}
					}
					else if (rout instanceof com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine)
					{
						com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine r = (com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine) rout;
						
						////////////////////////////////////////
						// resolve the routine type for the parameters
						////////////////////////////////////////
						Object type = KvtStatementAdministrator.skipAlias(
								((com.garravan.kemro.teach.dfl.structural.var.KStructVar)r).getKStructType());
						
						// Aliases and map-to types are unwrapped until something else is reached.
						// The cast below requires that result to be a routine type.
						while (type instanceof com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo)
						{
							type = KvtStatementAdministrator.skipAlias(
									((com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo) type).getKStructType());
						}
						
						params = KvtStatementAdministrator.getNewParameter(
								((com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine)type).parameters,
								(KStructProgram) m_structRoutine.getParent(),
								makro.getDefaultNames());
						
						KTcDfl d = dfl;
						if (d != null)
						{
							d.error.checkIncCompilerError(); 
						}
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
						{
							KvtProject proj = KvtProjectAdministrator.getProject(
									m_structRoutine.getParent().getParent().getKey());
							
							if (proj != null)
							{
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						
						// check if command is a unit macro
						if (((com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine)rout).getParent() instanceof com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit)
						{
							isUnitCall = true;
						}
					}
					
					// A unit macro is inserted even when no parameter list was built.
					if ((params != null) || isUnitCall)
					{
						if (params != null)
						{
							for (int i = 0; i < params.length; ++i)
							{
								if (params[i].createdVar != null)
								{
									m_createdVarList.addElement(params[i].createdVar);
								}
							}
						}
						
						String callStatement = "";
						if (!isUnitCall)
						{
							callStatement = KvtStatementAdministrator.createCallStatement("", rout, params);
							
							if ((callStatement != null) && (callStatement.length() >= 1))
							{
								// The last character of the generated statement is dropped and the
								// rest trimmed. Null or empty results are passed on unchanged.
								callStatement = callStatement.substring(0, callStatement.length()-1);
								callStatement = callStatement.trim();
							}
						}
						else
						{
							// A unit macro is written as the macro's text followed by the actual
							// names, with an empty slot for each parameter that has no name.
							// Trailing empty slots are stripped and inner ones kept: names a,
							// null, null give "X(a, , " and then "X(a)", while a, null, c give
							// "X(a, , c)".
							callStatement = makro + "(";
							String sep = "";
							
							if (params != null)
							{
								for (int i = 0; i < params.length; ++i)
								{
									if (params[i].actualName != null)
									{
										callStatement += (sep + params[i].actualName);
									}
									else
									{
										callStatement += sep;
									}
									sep = ", ";
								}
							}
							
							// remove trailing commas
							while (true)
							{
								callStatement = callStatement.trim();
								if (callStatement.endsWith(","))
								{
									callStatement = callStatement.substring(0, callStatement.length()-1);
									callStatement = callStatement.trim();
								}
								else
								{
									break;
								}
							}
							
							callStatement += ")";
						}
						
						m_editMode = 0;
						editCallStatement(selectionPos, callStatement, m_editMode, false);
						
						if (m_editModeActive)
						{
							execStatementEdit();
						}
					}
				}
			}
		}
	}
	
	protected void execNewStatement()
	{
		m_modelChanged = true;
		
		KvtMakroSelectionController makroSelectionController = (KvtMakroSelectionController) KvtControllerManager.
				getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class);
		
		makroSelectionController.setRoutine(m_structRoutine);
		makroSelectionController.setListener(this);
		
		makroSelectionController.setTypeFilter(null);
		makroSelectionController.rebuildList();
		
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class, KvtMakroSelectionController.class));
	}	
	
	protected void execSetPC()
	{
		m_modelChanged = false;
		// Moving the instruction pointer needs a routine model, an execution routine and a
		// selected line. The selected view line is converted to its execution line first. The flag
		// is set even when no dfl is present.
		if ((m_routineModel != null) && (m_execRoutine != null) && (m_selectionPos >= 0))
		{
			m_mainflowLineAtSetPcOn = true;
			int lineOfExecution = m_routineModel.getLineOfExecution(m_selectionPos);
			KTcDfl d = dfl;
			if (d != null)
			{
				d.execution.setInstructionPointer(m_execRoutine, lineOfExecution);
			}
		}
	}
	
	private void execStepCont()
	{
		if (m_execRoutine != null)
		{
			// Toggles main-flow stepping for the program. When it is switched on, the line
			// currently executed by the main flow, converted to its view line, is selected.
			boolean isMainFlowStepping = m_execRoutine.isMainFlowStepping();
			if (isMainFlowStepping)
			{
				m_modelChanged = true;
				KvtProjectAdministrator.setMainFlowStepping(m_program, false);
			}
			else
			{
				m_modelChanged = false;
				KvtProjectAdministrator.setMainFlowStepping(m_program, true);
				selectLine(m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine()));
			}
		}
	}
	
	private void execSelectAll()
	{		
		m_selectionPos = 0;
		// The count is one less than the line count. For example, 10 lines give 9, and an empty
		// routine gives -1.
		m_selectionCount = getRoutineModel().getLineCount()-1;				
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		checkModifyButton();
	}
}
