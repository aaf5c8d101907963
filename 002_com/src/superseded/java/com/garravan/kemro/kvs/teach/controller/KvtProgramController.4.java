package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController
implements KvtTeachviewConnectionListener, KExecAdministratorListener,
		  KvtControllerResponseListener, KvtProjectAdministratorListener,
		  KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener,
		 KvAlfanumKeyboardModelInterface {


	protected int m_selectionPos;
	private boolean m_blockSelectionUpdate = false;
	private boolean m_restoreTraceSetting = false;
	protected KStructRoutine m_structRoutine;
	protected KStructProgram m_structProgram;
	private KvtProgram m_program;
	private boolean m_modelChanged;
	/**
	 * -1 until an edit mode is set; passed unchanged to insertCommand and the parameter mask.
	 */
	private int 		 m_editMode = -1;
	private KvtCommandModel m_cmodel_default;
	private KvtCommandModel m_cmodel_edit;
	private boolean m_editModeActive;
	private KvtExpressionModel m_exprModel;
	private KvtExpressionModel m_exprModelBackup;
	private KvtSelectionLabelModel m_editSelectionLabelModel;
	/**
	 * Variables created while editing; set to null when edit mode ends.
	 */
	private Vector m_createdVarList;
	/**
	 * Each is filled on first use in the controller lookups below and reused afterwards.
	 */
	static Class class$com$keba$kemro$kvs$teach$controller$KvtProgramController;
	static Class class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController;
	static Class class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController;
	static Class class$com$keba$kemro$kvs$teach$controller$KvtParameterController;

	private void execStatementReplaceVar() {
		// The same controller is cast to KvtVarMonitorController to set the scope; results come
		// back to this controller as listener.
		KvtVarSelectController controller 
			= (KvtVarSelectController)KvtControllerManager.getControllerByClass(
					 (class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController==null?(class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController=class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")):class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController));
		((KvtVarMonitorController)controller).setScope(m_structRoutine);
		controller.setExprModel(m_exprModel);
		controller.setListener(this);
		controller.setAllowRoutines(true);
		controller.setTypeFilter(null);
		fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController==null?(class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController=class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")):class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController)));
	}

	/**
	 * Checks the element before the current one first, and the one after only if that gives no
	 * filter. Each selection move is paired with the opposite move.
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
	 * Integer.parseInt accepts a leading sign. Null, empty, blank-padded, decimal or
	 * out-of-int-range text returns false.
	 */
	public boolean isNumeric(String val) {
		try {
			Integer.parseInt(val);

		} catch (NumberFormatException nf) {
			return false;
		}

		return true;
	}

	/** Removes blanks around parentheses, commas and dots outside of strings and comments. */
	String killSpaces(String src) {
		String dest = "";
		boolean isString = false;
		char lookahead='\0';
		char lastchar='\0';
		boolean comment = false;

		for (int i=0; i < src.length(); ++i) {

			// Once set, comment mode is never cleared, so the rest of the source is copied
			// unchanged.
			if (lookahead == '/' && src.charAt(i) == '/')
				comment = true;

			// A character is kept unless it is a blank outside strings and comments whose next
			// non-blank character is '(', ')', ',' or '.', or whose previous non-blank character
			// is ',', '(' or '.'. For example, CALL f( a , b ) becomes CALL f(a,b), and the blank
			// after CALL stays.
			if 
			(isString || (
					comment || (lookahead!='(' || src.charAt(i) !=' ')  
					&&(comment || lookahead!=')' || src.charAt(i) !=' ') 
					&&(comment || lookahead!=',' || src.charAt(i) !=' ') 
					&&(comment || lastchar!=',' || src.charAt(i) !=' ')  
					&&(comment || lastchar!='(' || src.charAt(i) !=' ')
					&&(comment || lastchar!='.' || src.charAt(i) !=' ')
					&&(comment || lookahead!='.' || src.charAt(i) !=' ')
			)) 
				dest += src.charAt(i);

			// The toggle comes after the append, so the quote or # is copied itself, and blanks
			// are kept for everything up to the matching mark.
			if (src.charAt(i) == '"' || src.charAt(i) == '#' ) 
				isString = !isString;

			lookahead = '\0';

			// Sets lookahead for the next round: the first non-blank character from i+1 on, or
			// inside a string the very next character even if blank. It is '\0' at the end of
			// input.
			for (int j = i+1; j < src.length() && lookahead == '\0'; ++j) {
				if (isString || src.charAt(j) != ' ')
					lookahead = src.charAt(j);
			}

			// lastchar skips blanks outside strings, so a whole run of blanks after ',', '(' or
			// '.' is dropped, not just the first.
			if (isString || src.charAt(i) != ' ')
				lastchar = src.charAt(i);
		}

		return dest;
	}


	private void execStatementEditRoutine() {
		KStructRoutine macro = null;

		// Only element type 7 is handled. Nothing opens for other types, or when the name resolves
		// to neither a KStructRoutine nor a KStructTypeRoutine.
		if (m_exprModel.getCurrentElement().getType() == 7) {

			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(
					m_exprModel.getCurrentElement().getText(false), null, m_structRoutine);

			KvtStatementAdministrator.Parameter[] params = null;
			boolean isDoStatement = m_exprModel.containsDoStatement();

			String callStatement = killSpaces(m_exprModel.getCurrentElement().getText(false));
			String[] names = KvtStatementAdministrator.getParameterInCallStatement(callStatement);

			int parmCount = 0;
			boolean isUnitCall = false;

			if (o instanceof KStructRoutine) {
				parmCount = ((KStructRoutine)o).parameters.getChildCount();
				macro = (KStructRoutine)o;

				if (macro.getParent() instanceof KStructTypeUnit)
					isUnitCall = true;
			}

			else if (o instanceof KStructTypeRoutine) {
				// macro stays null for a KStructTypeRoutine, so setCallStatement then receives a
				// null routine.
				parmCount = ((KStructTypeRoutine)o).parameters.getChildCount();

				if (((KStructTypeRoutine)o).getParent() instanceof KStructTypeUnit)
					isUnitCall = true;
			}

			if (0 < parmCount) {
				if (o instanceof KStructRoutine && ((KStructRoutine)o).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructRoutine)o).parameters,names,m_structRoutine);
				} else if (o instanceof KStructTypeRoutine && ((KStructTypeRoutine)o).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructTypeRoutine)o).parameters,names,m_structRoutine);
				}

				// The parameter mask opens only when getParameters returns an array.
				if (params != null) {
					// Without a program, the project and program keys are empty strings.
					String project = (m_structProgram !=null)?((KStructNode)m_structProgram).getParent().getKey():"";
					String program = (m_structProgram !=null)?((KStructNode)m_structProgram).getKey():"";

					KvtParameterController contr  = (KvtParameterController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));

					contr.setCallStatement((KStructRoutine)macro, 0, callStatement, m_structRoutine,
							project, program, m_program.getName(),params,m_editMode,(KvtExpressionModel)m_exprModel.cloneObject(),isDoStatement );
					fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController)));
				}
			}

			else if (isUnitCall) {

				// A unit call without parameters still opens the parameter mask, with an empty
				// parameter array.
				params = new KvtStatementAdministrator.Parameter[0];
				String project = (m_structProgram !=null)?((KStructNode)m_structProgram).getParent().getKey():"";
				String program = (m_structProgram !=null)?((KStructNode)m_structProgram).getKey():"";

				KvtParameterController contr  = (KvtParameterController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));

				contr.setCallStatement((KStructRoutine)macro, 0, callStatement, m_structRoutine,
						project, program, m_program.getName(),params,m_editMode,(KvtExpressionModel)m_exprModel.cloneObject(),isDoStatement );
				fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController)));
			}

		}
	}

	/**
	 * Returns null, not an empty list, when the type gives no restriction (type 10 and unlisted
	 * types). Callers treat null as a cue to look elsewhere.
	 */
	private Vector getFilterFor(KvtExpressionModel.KvtExpressionElement e) {
		Vector filter = new Vector();

		if (e.getType() == 9) {
			filter.addElement("DINT");
			filter.addElement("REAL");
			filter.addElement("STRING");

		} else if (e.getType() == 10) {
			filter = null;

		} else if (e.getType() == 11) {
			filter.addElement("BOOL");

		} else if (e.getType() == 12) {
			filter.addElement("BOOL");

		} else {
			filter = null;
		}

		return filter;
	}

	private void execStatementReplaceMacro() {
		KvtMakroSelectionController makroSelectionController
			= (KvtMakroSelectionController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController==null?(class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController=class$("com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController")):class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController));

		int mode = KvtMakroNode.MODE_DEFAULT;
		if (m_exprModel != null && m_exprModel.containsDoStatement()) {
			Integer[] arr = m_exprModel.getSelection();
			if (arr != null && arr.length > 0 && arr[0] instanceof Integer) {
				String txt = m_exprModel.getTextForStatement().substring(0, arr[0].intValue());
				// Only a "DO " before the selection start and past index 0 switches to
				// MODE_DO_RIGHT. A match at index 0 keeps the default mode.
				if (txt.indexOf("DO ") > 0) {
					mode = KvtMakroNode.MODE_DO_RIGHT;
				}
			}
		}

		makroSelectionController.setRoutine(m_structRoutine, mode);
		makroSelectionController.setListener(this);
		Vector filter = null;

		filter = getFilterForCurrentElement();
		// When neither neighbouring element restricts the type, all user types are allowed.
		if (filter == null)
			filter = KvtUserTypeAdministrator.getUserTypes();

		makroSelectionController.setTypeFilter(filter);
		makroSelectionController.rebuildList();
		fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController==null?(class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController=class$("com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController")):class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController)));
	}

	private void execStatementDelete() {
		// The parent is taken before any deletion, because the current element changes below; a
		// replacement '0' is added under it.
		KvtExpressionModel.KvtExpressionElement e =
			m_exprModel.getCurrentElement().getParent();

		KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
		if (elem.getType() == 12) {
			m_exprModel.deleteSelection();
		} else if (elem.getType() == 2){
			// Type 2 elements are kept and only emptied.
			elem.setText("");
		} else {
			// After the element is removed, operators left next to it are removed too: every
			// operator before it, or else a single operator right after it.
			m_exprModel.deleteSelection();
			m_exprModel.selectPrevious();
			elem = m_exprModel.getCurrentElement();
			if (elem != null && elem.isOperator()) {
				while (elem != null && elem.isOperator()) {
					m_exprModel.deleteSelection();
					m_exprModel.selectPrevious();
					elem = m_exprModel.getCurrentElement();
				}
			} else if (elem != null) {
				m_exprModel.selectNext();
				if (m_exprModel.getCurrentElement().isOperator()) {
					m_exprModel.deleteSelection();
				}
			}
		}


		elem = m_exprModel.getCurrentElement();
		// If deletion leaves a type 13 element selected, a literal 0 of type 3 is inserted under
		// the saved parent.
		if (elem.getType() == 13) {
			m_exprModel.addAndSelect(e, "0", 3);
		}

		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		fireVisItemChanged("ProgramMaskSelectionLabel",KvtChangedEvent.VALUE);
		updateEditMenu();
	}

	private void leaveEditMode() {
		// Variables created during this edit session are removed when edit mode ends. This path
		// also runs after a successful execStatementOk.
		if (m_createdVarList != null) {

			for (int i=0; i<m_createdVarList.size(); ++i) {
				KvtStatementAdministrator.removeVariable((KStructVar)m_createdVarList.elementAt(i));
			}

			m_createdVarList = null;
		}

		m_commandModel		 = m_cmodel_default;
		m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall",false);
		m_exprModelBackup	= null;
		getVisItem("ProgramMaskRoutine").setEnabled(true);
		fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);

		m_modelChanged 	 = false;
		m_exprModel 		 = null;
		m_editModeActive 	 = false;

		// When the mask is hidden, the parameter controller is cleared and this mask is reopened
		// instead of only refreshed.
		if (isVisible()) {
			fireCommandModelChanged();
			fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.VALUE);

		} else {
			KvtParameterController contr  = (KvtParameterController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));
			contr.clearAll();
			fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController)));
			fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.VALUE);
		}

		// Undoes setBlockSelectionUpdate; m_restoreTraceSetting records that routine trace was
		// switched off there.
		if (m_blockSelectionUpdate) {
			m_blockSelectionUpdate = false;
			m_restoreTraceSetting = true;
		}

		getVisItem("ProgramMaskGroupEdit").setVisible(false);
		fireVisItemChanged("ProgramMaskGroupEdit",KvtChangedEvent.STATE);
	}

	/**
	 * Turns routine trace off and blocks selection updates until leaveEditMode clears the block.
	 */
	private void setBlockSelectionUpdate(){
		m_blockSelectionUpdate=true;
		m_restoreTraceSetting = false;
		((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).setRoutineTrace(false);
		fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);
	}

	private boolean execStatementOk() {
		// Selection updates are blocked and trace turned off before insertCommand. If the insert
		// fails, edit mode stays active with trace still off.
		setBlockSelectionUpdate();

		if (insertCommand(m_exprModel.getTextForStatement(), m_selectionPos,m_editMode))  {
			leaveEditMode();
			m_createdVarList = null;
			return true;
		}

		return false;
	}

	private void execStatementUp() {
		m_commandModel = m_cmodel_edit;
		m_exprModel.editParentElement();

		// When the parent offers no further selection the statement is committed. The label and
		// command model are refreshed either way, whatever execStatementOk returns.
		if (!m_exprModel.hasNextSelection()) {
			execStatementOk();
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			fireCommandModelChanged();

		} else {
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			fireCommandModelChanged();
		}
	}

	
}
