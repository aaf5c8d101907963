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
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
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

public class KvtProgramControllerIMM extends KvtAbstractXmlController
		implements KvtProgramControllerFactory.KvtProgramControllerInterface,
		KvtMotionModeAdministrator.KvtMotionModeListener,
		KvtTeachviewConnectionListener, KExecAdministratorListener,
		KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener,
		KvtProjectAdministratorListener, KvtRoutineModelListener,
		KvtSearchDialogController.SearchListener,KvtStatementAdministrator.ChangeListener,
		KvAlfanumKeyboardModelInterface,KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {
	protected KvtRoutineModel m_routineModel;
	
	protected int m_selectionPos;
	protected int m_selectionCount;
	
	private boolean m_traceOn = true;

	protected KStructRoutine m_structRoutine;
	
	protected KExecUnitRoutine m_execRoutine;
	
	protected KStructProgram m_structProgram;
	protected KvtProgram m_program;

	protected int m_lastMainflowSelection;
	
	protected int m_editMode = -1;

	private static int QUICK_EDIT_MODE = 0;
	
	protected KvtCommandModel m_cmodel_trace;
	protected KvtCommandModel m_cmodel_edit;
	
	protected KvtCommandModel m_lastCModel;
	
	protected boolean isInEditMode;

	protected KvtExpressionModel m_exprModel;
	protected KvtSelectionLabelModel m_editSelectionLabelModel;

	protected Vector m_createdVarList;
	
	private KTcDfl dfl;

	private KvtMessageDialogController mainRunDialog = null;

	// whether the macro chooser is shown at the bottom of the display
	private boolean showMacroChooser;

	/**
	 * Side panel values are written back before the menu switches to the trace commands. The macro
	 * chooser is hidden while running.
	 */
	protected void setMenuRunningState() {
		writeBackSidePanelValues(true);
		boolean enable = m_program != null;
		
		// The previous model is saved only when switching, so repeated calls never overwrite
		// m_lastCModel with the trace model itself.
		if(!m_cmodel_trace.equals(m_commandModel)) {
			m_lastCModel = m_commandModel;
			m_commandModel = m_cmodel_trace;

			fireCommandModelChanged();
		}
		
		if(m_traceOn) {
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
												 "ProgramMask.menu.hold");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.trace", enable);	
		} else {
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
												 "ProgramMask.menu.trace");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.hold", enable);
		}
		
		showMacroChooser(false);
	}
	
	// lazily creates the routine model and registers this controller as its listener
	protected KvtRoutineModel getRoutineModel() {
		if(m_routineModel == null) {
			m_routineModel = new KvtRoutineModel();
			m_routineModel.addRoutineModelListener(this);
		}
		return m_routineModel;
	}

	private void deleteRoutine(){
		if(m_routineModel != null) {
			m_routineModel.setKStructRoutine(null);
		}
		
		checkModifyButton();

		// -1 marks that no main flow line is selected.
		m_selectionCount = 0;
		m_lastMainflowSelection = -1;
		resetHeaderLine();
	}
	
	/**
	 * Nothing happens without a program. The old routine is cleared first, and breakpoints are
	 * saved even when no routine is set.
	 */
	private void showRoutine(){
		if(m_structProgram != null){
			deleteRoutine();
			getRoutineModel().setKStructRoutine(m_structRoutine);
			
			if(m_structRoutine != null) {
				
				if(m_commandModel == null)
					getCommandModel();
				
				checkMenuMain();
				setProgramName(m_structProgram);
	
				fireVisItemChanged(KvtChangedEvent.ALL);
			}
			
			saveBreakPoints();
		}
	}

	private void setProgramName(KStructProgram prog){
		if(prog == null)
			return;
		
		if(m_routineModel != null)
			fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
	}
	
	/**
	 * Puts the indent at the start and after every newline. With indent "  ", "a\nb" becomes "
	 * a\n  b". A trailing newline leaves a bare indent at the end, and empty text gives just the
	 * indent.
	 */
	private String indentText(String indent, String text) {
		String result = indent;

		int index = text.indexOf("\n");
		while(index >= 0) {
			result = result + text.substring(0, index + 1);
			text = text.substring(index + 1);
			result = result + indent;
			index = text.indexOf("\n");
		}
		result = result + text;

		return result;
	}

	public boolean respond(Object chooser, Object selected) {
		
		boolean result = superrespond(chooser, selected);
		
		// After any choice the macro chooser is shown again, except while the edit command model
		// is active.
		showMacroChooser(m_commandModel != m_cmodel_edit);
		
		return result;
	}
	
	private boolean superrespond(Object chooser, Object selected) {
		// show the program mask again
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

		if("CANCEL".equals(selected)) {

			// QUICK_EDIT_MODE is static, so every controller instance shares this flag, and
			// cancelling clears it for all of them.
			if(QUICK_EDIT_MODE == 1){
				QUICK_EDIT_MODE = 0;
			}
			
			// there are next selections ? -> don't leave edit mode
			if ((m_exprModel != null) && m_exprModel.hasNextSelection()) {
				fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);					
			} else {
				// for a list chooser do nothing on cancel
				if (!(chooser instanceof KvtListChooserDialogController))
					leaveEditMode();
			}
			return true;
		}


		if (chooser instanceof KvtMakroSelectionController) {
			KvtMakroSelectionController m = (KvtMakroSelectionController) chooser;
			if(!isInEditMode()) { // insert above
				String statement = m.getStatementToInsert();
				boolean merge = false;

				// CALL, RUN and KILL open the program chooser instead of inserting text. The
				// chosen name comes back through the program chooser branch below, using edit mode
				// 0.
				if(statement.startsWith("CALL")) {
					
					fireOpenMask(m_controllerKey);
					
					m_editMode = 0; // always insert new statements
					
					// show chooser
					KvtDefaultTreeModel model = buildProgramChooserModel();
					
					fireOpenDialog(new
							KvtProgramChooserDialogController(this, model, (Config.getBooleanProperty("AddCallKeyword", false) ? "CALL" : ""), "()")
					);
				} else 
				if(statement.startsWith("RUN")) {
					
					fireOpenMask(m_controllerKey);
					
					m_editMode  = 0; // always insert new statements
					
					// show chooser
					KvtDefaultTreeModel model = buildProgramChooserModel();
					
					fireOpenDialog(new
							KvtProgramChooserDialogController(this, model,
									"RUN", "")
					);
				} else 
				if(statement.startsWith("KILL")) {
					
					fireOpenMask(m_controllerKey);
					
					m_editMode  = 0; // always insert new statements
					
					// show chooser
					KvtDefaultTreeModel model = buildProgramChooserModel();
					
					fireOpenDialog(new
							KvtProgramChooserDialogController(this, model,
									"KILL", "")
					);
				} else {
					// Text without "(" and user code is inserted as written. Otherwise the macro's
					// created variables are copied first, and copying stops if no list exists.
					if(m.isUserCode() || statement.indexOf("(") == -1) { // is an ordinary command
						editStatement(m_selectionPos, null, statement, 0, merge);
						updateEditMenu();									
					} else {
						Vector v = m.getCreatedVarList();
						for(Enumeration e = v.elements();e.hasMoreElements() && m_createdVarList != null;)
							m_createdVarList.addElement(e.nextElement());
						editCallStatement(m_selectionPos, m.getStatementToInsert(), 0, merge);
					}
				}

			} else {
				// In DO_RIGHT mode, CALL, KILL, RUN and "#VAR:" texts replace the current command,
				// and any other text becomes the current element.
				if (KvtMakroNode.getDoMode() == KvtMakroNode.MODE_DO_RIGHT) {
					String txt = m.getStatementToInsert();
					
					int type = 7;
					
					if (txt.startsWith("CALL"))
						m_exprModel.replaceCurrentCommand(1, "CALL");
					else
					if (txt.startsWith("KILL"))
						m_exprModel.replaceCurrentCommand(1, "KILL");
					else
					if (txt.startsWith("RUN"))
						m_exprModel.replaceCurrentCommand(1, "RUN");
					else 
					if (txt.startsWith("#VAR:"))
						m_exprModel.replaceCurrentCommand(3, null);
					else {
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

				fireOpenMask(m_controllerKey);
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

				updateEditMenu();
			}

			setMakroMenu(getMacroSelectionController().getLastMakro()); // the last macro selected by the user
			
			if(isInEditMode()) {
				m_exprModel.getCurrentElement().getType();
			}
		}
		else if(chooser instanceof KvtVarSelectController) {
			boolean result = selectedVariable(selected);
			
			updateEditMenu();
			
			return result;
		}
		else if(chooser instanceof KvtProgramChooserDialogController) {
			insertCommand((String)selected, m_selectionPos, m_editMode);
		}
		else if(chooser instanceof KvtParameterController) { 
			boolean doAdded = ((KvtParameterController)chooser).doAdded();
			String command = ((KvtParameterController)chooser).getCommand();

			if(m_exprModel != null) {
				m_exprModel.setCurrentElement(command);
				m_exprModel.getCurrentElement().setType(7);

				if(doAdded && !m_exprModel.containsDoStatement())
					m_exprModel.toggleDo();

				KvtExpressionModel.KvtExpressionElement e = m_exprModel.getCurrentElement();
				m_exprModel.selectNext();

				// If selectNext moved to another element, or a DO was just added, editing
				// continues on the inserted element. Only when nothing follows is the statement
				// finished.
				if(e == null || !e.equals(m_exprModel.getCurrentElement()) || doAdded) {
					m_exprModel.selectPrevious(); // go back to the element we just inserted

					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());

					fireOpenMask(m_controllerKey);
					
					fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
					
					updateEditMenu();					
				} else { // no further element: finish the statement
					if(!execStatementOk())
						return false;
				}
			}
		}
		else if(chooser instanceof KvtOperatorSelectDialogController) {
			selectedNewOperator(selected);
			
			updateEditMenu();			
		}
		else if(chooser instanceof KvtListChooserDialogController) {
			if(m_exprModel != null) {
				m_exprModel.setCurrentElement((String)selected);
				
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);					
				
				updateEditMenu();
			}
			
			// In quick edit mode a list choice completes the statement at once. The result of
			// execStatementOk is ignored here, unlike in the parameter branch.
			if(QUICK_EDIT_MODE == 1){
				QUICK_EDIT_MODE = 0;
				execStatementOk();
			}
		}
		else {
			KvtLogger.debug(this, "STRING in ProgramController.selected: " + selected.toString());
		}

		return true;
	}
	
	public void languageHasChanged() {
		// The reset runs only when user access has not changed; the user menu is updated in every
		// case.
		if(!super.hasUserAccessChanged()) {
			reset();
			
			getMacroSelectionController().userAccessHasChanged();

			super.languageHasChanged();
		}

		updateUserMenu();
	}
	
	public void onHideMask() {
		KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();
		
		getMacroSelectionController().onHideMask();
		
		super.onHideMask();
		
		// The run dialog is closed and the motion mode listener removed, so a hidden mask gets no
		// further callbacks.
		if (mainRunDialog != null) {
			KvtDialogFactory.closeDialog(mainRunDialog);
			mainRunDialog = null;
		}
		KvtMotionModeAdministrator.removeListener(this);
		KvtProgramVisExecAdministrator.resetVisiblePrograms();
	}

	// builds the program chooser model for call statement selection (user programs)
	private KvtDefaultTreeModel buildProgramChooserModel() {
		// build model with the programs of the global project and of the current project
		KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("ProgramMask.label.rootProgramChooser"));
		KvtDefaultTreeModel model = new KvtDefaultTreeModel(root);

		// Used as a set of program keys, each mapped to itself. Any program in it is left out of
		// the chooser so that a program cannot be offered as a call to itself or to one of its
		// callers.
		Hashtable callers = new Hashtable();
		
		// skip program itself
		KStructProgram p = m_program.getStructProgram();
		if(p != null)
			callers.put(((KStructNode)p).getKey(), ((KStructNode)p).getKey());
		
		// skip controlled program
		if(m_structProgram != null)
			callers.put(((KStructNode)m_structProgram).getKey(), ((KStructNode)m_structProgram).getKey());

		// skip all callers
		for(KExecUnitNode eur = m_execRoutine; eur instanceof KExecUnitRoutine; eur = eur.getParent()) {
			KStructNode prog = eur.getKStructNode().getParent();
			
			if(prog instanceof KStructProgram)
				callers.put(prog.getKey(), prog.getKey());
		}
		
		// enumerate all programs
		for(int j = 0; j < 2; j++) {
			KvtProject proj = null;
			String projName = "";
			
			if(j == 0) {
				proj = KvtProjectAdministrator.getGlobalProject();
				projName = "GLOBAL";
			} else {
				proj = m_program.getParent();
				projName = proj.toString();
			}
			
			if(proj == null || proj.getProgramCount() <= 0) continue;
			
			KvtDefaultTreeNode projectNode = new KvtDefaultTreeNode(projName);
			root.addChild(projectNode);
	
			for(int i = 0; i < proj.getProgramCount(); i++) {
				KvtProgram prog = proj.getProgram(i);
				KStructProgram sp = prog.getStructProgram();
				
				if(sp == null || callers.containsKey(((KStructNode)sp).getKey()) || prog.equals(m_program))
					continue;

				// Programs that are not user nodes are offered only if they have an unnamed
				// routine.
				if(!((KStructNode)sp).isUserNode() && sp.getUnNamedRoutine() == null)
					continue;
				
				KvtDefaultTreeNode node = new KvtDefaultTreeNode(prog.getDirEntry().getName());
				node.setAllowsChildren(false);
				projectNode.addChild(node);
			}
		}
	
		return model;
	}
	
	private boolean selectedVariable(Object selected) {
		Object o = ((KvtVarTreeNode)selected).getNode();
		
		KStructVarWrapper wrap = null;
		KStructRoutine rout = null;
		// A variable node carries the wrapper itself. Otherwise the node is a routine and the
		// wrapper comes from the info.
		if(o instanceof KStructVarWrapper)
			wrap = (KStructVarWrapper)((KvtVarTreeNode)selected).getNode();
		else {
			wrap = (KStructVarWrapper)((KvtVarTreeNode)selected).getInfo();
			rout = (KStructRoutine)((KvtVarTreeNode)selected).getNode();
		}
		
		if(rout == null) { // means that the user chose a variable directly so insert the variable
			String txt = "";
			txt = buildVarName(wrap);

			m_exprModel.setCurrentElement(txt);
			m_exprModel.getCurrentElement().setType(4);

			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		} else {
			KStructProgram p = m_structProgram;
			
			KvtStatementAdministrator.Parameter params[] = KvtStatementAdministrator.getNewParameter(rout.parameters, p, null);
			
			// The field is read once, so the null check and the call use the same object.
			KTcDfl d = dfl;
			if(d != null)
				d.error.checkIncCompilerError();
			
			if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
				KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode)p).getParent().getKey());
				if(proj != null)
					new KvtProjectChangedErrorDialog(this, proj);
			}
			
			// Created variables are collected before any required parameter is checked, so they
			// are already in the list when the method returns false below.
			for(int i = 0; i < params.length; i++) {
				if(params[i].createdVar != null)
					m_createdVarList.addElement(params[i].createdVar);
			}
			
			String statement = buildRoutineName(wrap, rout) + "(";
			String sep = ""; // first time no leading comma is needed

			for(int i = 0; i < params.length; i++) {
				statement += sep;

				if(params[i].actualName != null)
					statement += params[i].actualName;

				// A required parameter with no actual name stops the insert: a message is shown,
				// the expression stays unchanged and false is returned.
				if(params[i].actualName == null && !params[i].isOptional) {
					fireOpenDialog(new
							KvtMessageDialogController(null, getTranslationText("ProgramMask.msg.titleVarSelectFailed"), getTranslationText("ProgramMask.msg.contentVarSelectFailed"), 2, 1)
					);

					return false;
				}

				sep = ", ";
			}

			// Optional parameters without an actual name add only a separator, so commas can pile
			// up at the end. Parameters a, optional-missing, optional-missing give "f(a, , " which
			// ends as "f(a)"; a missing optional in the middle stays, so a, missing, c gives "f(a,
			// , c)". No parameters give "f()".
			statement = statement.trim();
			while(statement.endsWith(",")) { // remove trailing commas
				statement = statement.substring(0, statement.length() - 1).trim();
			}
			statement += ")";

			m_exprModel.setCurrentElement(statement);
			m_exprModel.getCurrentElement().setType(7);

			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);
		}
		return true;
	}
	
}
