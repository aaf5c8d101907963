package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Controller of the program mask.
 */
public class KvtProgramController extends KvtAbstractXmlController implements 
KvtProgramControllerFactory.KvtProgramControllerInterface,
KvtMotionModeAdministrator.KvtMotionModeListener,
KvtTeachviewConnectionListener, KExecAdministratorListener,
KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener,
KvtProjectAdministratorListener, KvtRoutineModelListener,
KvtSearchDialogController.SearchListener,KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface,
KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {
	
	protected KvtRoutineModel m_routineModel;
	
	protected int m_selectionPos;
	protected int m_selectionCount;
	protected KStructRoutine m_structRoutine;
	protected KExecUnitRoutine m_execRoutine;
	protected KStructProgram m_structProgram;
	protected KvtProgram m_program;
	
	protected int m_lastMainflowLine = -2;
	protected final Vector m_breakpoints = new Vector(20);
	protected int m_begOfRoutine;
	
	//edit mode line before view line or edit line
	protected int m_editMode = -1;
	private static int QUICK_EDIT_MODE = 0;
	
	protected KvtCommandModel m_cmodel_default;
	private boolean doPreload = true;
	protected boolean isInEditMode;
	
	protected KvtExpressionModel m_exprModel;
	protected KvtSelectionLabelModel m_editSelectionLabelModel;
	
	private KTcDfl dfl;
	
	private Hashtable parameterKeyStore = new Hashtable();
	
	public void projectStateChanged(KvtProject prj) {

	}

	/**
	 * After the project list is reloaded, the held program object may be outdated, so the same
	 * program is looked up again by project name and program name (both ignoring case) and by
	 * exact directory path; if none matches, the mask is cleared.
	 */
	public void projectListChanged() {
		if (m_program == null)
		{
			setProgram(null, false);
			return;
		}
		String path = m_program.getDirEntry().getDirEntryPath();
		String progName = m_program.toString();
		KvtProject prj = m_program.getParent();
		String projName = prj.toString();
		KvtProject[] projList = KvtProjectAdministrator.getAllProjects();
		for (int i = 0; i < projList.length; i++)
		{
			if (projList[i] != null && projList[i].toString().equalsIgnoreCase(projName))
			{
				for (int j = 0; j < projList[i].getProgramCount(); j++)
				{
					KvtProgram p = projList[i].getProgram(j);
					if (p.toString().equalsIgnoreCase(progName)
							&& path.equals(p.getDirEntry().getDirEntryPath()))
					{
						m_program = p;
						// The matched program object is adopted; its state is only re-evaluated if
						// a routine is already shown for the same structural program, and
						// otherwise the program is loaded again.
						if (m_structProgram != null && m_structRoutine != null
								&& (m_structProgram == null || m_structProgram.equals(p.getStructProgram())))
						{
							programStateChanged(p);
						}
						else
						{
							setProgram(p, false);
						}
						return;
					}
				}
			}
		}
		setProgram(null, false);
	}

	/**
	 * Program state 0 empties the whole mask; any other state starts tracing only if no execution
	 * routine is attached yet and the program has an unnamed one.
	 */
	public void programStateChanged(KvtProgram prg) {
		if (m_program != null && m_program.equals(prg))
		{
			if (m_program.getProgramState() == 0)
			{
				reset();
			}
			else if (m_execRoutine == null && m_program.getUnnamedExecUnitRoutine() != null)
			{
				setTraceRoutine();
			}
		}
	}
	
	/**
	 * The fields are cleared before deleteRoutine and the menu checks, so those steps already see
	 * that no program is loaded.
	 */
	private void reset()
	{
		m_program = null;
		m_structProgram = null;
		
		parameterKeyStore.clear();
		
		m_structRoutine = null;
		m_execRoutine = null;
		
		deleteRoutine();
		
		String maskKey = "Main.menu.program";
		KvtTeachViewController controller = KvtTeachViewController.getController();
		controller.setCommandEnabled(maskKey, false);

		if (isInEditMode())
		{
			leaveEditMode();
		}
		
		getMacroSelectionController().reset();
		
		setMakroMenu(null);
		checkMenuMain();
		checkModifyButton();
		if (isVisible())
		{
			KvFrame.getInstance().showPrevMask();
		}
	}

	
	/**
	 * Breakpoints are kept as file lines, so when the routine's first line moves they all shift by
	 * the same amount: beginning 10 to 13 gives diff 3, and a breakpoint at 15 moves to 18.
	 */
	public void modelChanged() {
		int beg = m_routineModel.getLineOfFile(0);
		if (m_begOfRoutine != beg)
		{
			int diff = beg - m_begOfRoutine;
			m_routineModel.removeAllBreakpoints();
			for (int i = 0; i< m_breakpoints.size(); i++)
			{
				Integer pos = (Integer) m_breakpoints.elementAt(i);
				int newPos = pos.intValue();
				newPos += diff;//? neg. values
				m_routineModel.addBreakpoint(newPos);
			}
			saveBreakPoints();
		}
	}
	
	
	public void routineChanged() {}
	public void breakpointAdded(int lineOfView) {}
	public void breakpointRemoved(int lineOfView) {}
	public void breakpointChanged(int lineOfView) {}
	public void mainFlowPointerChanged() {}
	public void userAccessHasChanged()
	{
		if (getRoutineModel() != null)
		{
			getRoutineModel().reloadRoutine();
		}
		super.userAccessHasChanged();	
	}
	
	/**
	 * Null input is ignored and blank input deletes the statement. A leading '+' or '-' sign that
	 * belongs to the selected element is handled separately from the element's text.
	 */
	private void replaceSelectedText(String text)
	{
		boolean advance = false;
		if (text == null)
			return;
		if (text.trim().equals(""))
		{
			execStatementDelete();
			return;
		}
		String includeOp = getElementSign().trim(); 
		if(!includeOp.equals("")){
			// The new text drops the old sign: a new '+' or '-' replaces the sign operator and is
			// stripped from the text, otherwise the sign element is deleted.
			if (!text.trim().startsWith(includeOp))
			{
				m_exprModel.selectPrevious();
				if (text.trim().startsWith("+") || text.trim().startsWith("-")) { //if including operator is replaced with other operator 
					m_exprModel.setCurrentElement(text.trim().substring(0,1));
					text = text.trim().substring(1);
					m_exprModel.selectNext();
				} else {
					m_exprModel.deleteSelection();
				}
			}
			else
			{
				// The new text brings its own sign, so the old sign element is deleted, and the
				// selection moves on once the text is placed.
				m_exprModel.selectPrevious();
				m_exprModel.deleteSelection();
				advance = true;
			}
		}
		
		Integer[] sel = m_exprModel.getSelection();
		m_exprModel.replaceText(text, sel[0].intValue(), sel[1].intValue());
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		if (advance)
			m_exprModel.selectNext();
		
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
	}
	
	/**
	 * Checks, if an element like +var+2 has a '+' sign, a '-' sign or no sign.
	 * @return String a string containing the '+' or '-'.
	 */
	private String getElementSign()
	{
		// Every path moves the selection back as often as forward, so callers find the same
		// element selected afterwards.
		String includeOp = "";
		
		m_exprModel.selectPrevious();
		// element types 9 and 10 are the sign operators
		if (m_exprModel.getCurrentElement().getType() == 9 || m_exprModel.getCurrentElement().getType() == 10)
			{
				m_exprModel.selectPrevious();

				// the sign belongs to the element only if it follows another operator or type 13
				if (m_exprModel.getCurrentElement().getType() != 9 && 
						m_exprModel.getCurrentElement().getType() != 10 &&
						m_exprModel.getCurrentElement().getType() != 13)
				{
					m_exprModel.selectNext();
				}
				else
				{
					m_exprModel.selectNext();
					includeOp = m_exprModel.getCurrentElement().getText(false).trim();
				}
			}
			m_exprModel.selectNext();
		return includeOp;
	}
		
	public void deselectWidget() {
		// QUICK_EDIT_MODE is static, so this reset affects every controller instance.
		QUICK_EDIT_MODE = 0;
	}

	public Rectangle getComponentBounds() {
		return null;
	}

	public String getHelpID() {
		return null;
	}

	public Object getModelValue() {
		if (isInEditMode())
		{
			String includeOp = getElementSign();
			String temp = includeOp + m_exprModel.getCurrentElement().getText(false);
			// Text is trimmed except in a statement starting with "//", so spacing inside a
			// comment line is kept.
			if (!m_exprModel.getTextForStatement().trim().startsWith("//"))
				temp = temp.trim();
			return temp;
		}
		else
		{
			if (QUICK_EDIT_MODE == 3)
			{
				String text = "";
				// The last view line is never included. Example: position 2, count 3 and 10 lines
				// give lines 2 to 4 joined by '\n'.
				int end = Math.min(m_selectionPos + m_selectionCount,
						getRoutineModel().getLineCount() - 1);

				for (int i = m_selectionPos; i < end; i++) {
					if (i > m_selectionPos) {
						text += '\n';
					}
					text += getRoutineModel().getLine(i);
				}

				return text;
			}
			else if (QUICK_EDIT_MODE == 2)
			{
				if(m_editMode == 0)
				{
					return "";
				}
				// Returns the part after the first space. Example: "LABEL start" gives "start".
				String label= getRoutineModel().getLine(m_selectionPos).trim();
				int pos = label.indexOf(' ');
				label = label.substring(pos).trim();
				return label;
			}
			else
			{
				return getRoutineModel().getLine(m_selectionPos);
			}
		}
	}

	public String getTitle() {
		return null;
	}

	public String getVarInfo() {
		return null;
	}

	public boolean setModelValue(Object o) 
	{
		int mode = 1;
		
		// In label mode the keyword "LABEL " is put in front, and m_editMode is used as the insert
		// mode instead of the default 1.
		if (QUICK_EDIT_MODE == 2)
		{
			if(o != null) {
				o = "LABEL " + o;
			}
			mode = m_editMode;
		}
		if (isInEditMode())
		{
			replaceSelectedText((String)o);
			updateEditMenu();
			checkModifyButton();
			return true;
		}
		else if(o != null){
			return insertCommand(o.toString(), m_selectionPos, mode);
		}
		return true;
	}
	
	public boolean showKeyboardCentered()
	{
		return true;
	}
	
	public int getMaxInput()
	{
		return -1;
	}

	protected Object saveSettings()
	{
		if (m_routineModel != null)
		{
			KStructRoutine r = m_routineModel.getKStructRoutine();
			if (r != null)
			{
				// The path of the routine's parent node is stored, and restoreSettings splits it
				// again.
				return ((KStructNode)r).getParent().getPath();
			}
		}
		return null;
	}
	
	protected void restoreSettings(Object obj)
	{
		if (obj instanceof String)
		{
			String path = (String)obj;
			// The last segment is the program and the one before it is the project. Example:
			// "a.proj.prog" gives project "proj" and program "prog".
			int index = path.lastIndexOf(".");
			if (index >= 0)
			{
				String prg = path.substring(index +1);
				path = path.substring(0, index);
				index = path.lastIndexOf(".");
				if (index >= 0)
					path = path.substring(index + 1);
				KvtProject prj = KvtProjectAdministrator.getProject(path);
				if (prj != null)
				{
					KvtProgram program = prj.getProgram(prg);
					if (program != null)
						setProgram(program, false);
				}
			}
		}
	}

	public void programNameChanged() {
		if (isVisible())
		{
			fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
		}
	}
	
	public void motionModeChanged() {
		fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
	}

	private static class Caller
	{
		private String name;
		private int selection;
		
	}
	
	/**
	 * There is only one background loader at a time. A later call only replaces the controller it
	 * reports to, and only the first call clears doPreload.
	 */
	private static class Preloader extends Thread 
	{
		private static KvtProgramController m_control;
		private static Preloader loader;
		private static void createLoader(KvtProgramController control)
		{
			Preloader.m_control = control;
			if (loader == null)
			{
				Preloader.m_control.doPreload = false;
				loader = new Preloader();
			}
		}
		
		private Preloader()
		{
			start();
		}
		
		public void run()
		{
			try {
				// The loader waits two seconds, then touches the variables of each program and
				// project up to the root so they are loaded ahead of use.
				Thread.sleep(2000);
			} catch (InterruptedException e) {}			
			if (Preloader.m_control.m_structProgram != null)
			{
				KStructNode parent = Preloader.m_control.m_structProgram;
				while (!(parent instanceof KStructRoot))
				{
					if (parent instanceof KStructProgram)
						((KStructProgram)parent).variables.getChildCount();
					else if (parent instanceof KStructProject)
						((KStructProject)parent).variables.getChildCount();
					parent = parent.getParent();
				}
			}
			// The loader is released before the final reads, so a new createLoader call may start
			// another thread while this one finishes.
			loader = null;
			Preloader.m_control.readRoutineNames();
			KvtUserTypeAdministrator.getUserTypes();
		}
	}
	
	/**
	 * The undo state is static, so there is one undo step shared by all controllers, and each new
	 * recorded step overwrites the last.
	 */
	private static class Undo
	{
		static int m_line;
		static int m_count;
		static String m_text;
		static int m_mode;
		
		public static void createUndoStatement(KvtProgramController c, int line, int count,
				String text, int mode)
		{
			// Text starting with the version string is not recorded, and the undo step recorded
			// before stays in place.
			if( text == null || !text.startsWith(KvtSystem.getKAIROVersionString()))
			{
				m_line = line;
				m_count = count;
				m_text = text;
				m_mode = mode;
				// Mode 0 undoes a replace, mode 1 re-inserts deleted text and mode 2 deletes
				// inserted lines; the menu labels follow the mode.
				if (0 == mode)
				{
					c.m_cmodel_default.setCommandResourceKey( 
							"ProgramMask.menu.undoDelete",
							"ProgramMask.menu.undoReplace");
			
				}
				else if (1 == mode)
				{
					c.m_cmodel_default.setCommandResourceKey( 
							"ProgramMask.menu.undoDelete",
							"ProgramMask.menu.undoDelete");
				}
				else if (2 == mode)
				{
					c.m_cmodel_default.setCommandResourceKey( 
							"ProgramMask.menu.undoDelete",
							"ProgramMask.menu.undoInsert");
				}
			}
		}
		
		private static void undo(KvtProgramController c)
		{
			if (m_text != null)
			{
				if (0 == m_mode)
				{
					c.dropAheadExecution();
					// The selection update is blocked when the changed range ends before the main
					// flow line.
					if ((m_line + m_count) < c.m_lastMainflowLine)
					{
						c.setBlockSelectionUpdate();
					}
					
					if (!KvtStatementAdministrator.replace(m_text,
							c.m_structRoutine, m_line, m_count))
					{
						KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
								"ErrMsgAdministrator.msg.titleInsMakroMsg",
								(KStructProject)((KStructNode)c.m_structProgram).getParent());
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
							new KvtProjectChangedErrorDialog(c, c.m_program.getParent());
					}
				}
				else if (1 == m_mode)
				{
					c.dropAheadExecution();
					if ((m_line + m_count) < c.m_lastMainflowLine)
					{
						c.setBlockSelectionUpdate();
					}
					if (!KvtStatementAdministrator.insert(m_text,
							c.m_structRoutine, m_line))
					{
						KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
								"ErrMsgAdministrator.msg.titleInsMakroMsg",
								(KStructProject)((KStructNode)c.m_structProgram).getParent());
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
							new KvtProjectChangedErrorDialog(c, c.m_program.getParent());
					}
				}
				else if (2 == m_mode)
				{
					c.m_selectionCount = m_count;
					// The inserted lines begin one view line after the stored file line.
					c.m_selectionPos = c.getRoutineModel().getLineOfView(m_line) + 1;
					if ((m_line + m_count) < c.m_lastMainflowLine)
					{
						c.setBlockSelectionUpdate();
					}
					c.execDelete(c.m_selectionPos, c.m_selectionCount);
				}
			}
		}
		
		public static boolean isValid()
		{
			return m_text != null;
		}
		
		public static void reset()
		{
			m_text = null;
		}
	}
	
	
	protected static class CloseAction implements
			KvtUserXmlController.UserCloseAction {
		
		KvtProgramController m_progControl;
		KvtParameterController m_paramControl;
		String xmlMaskVar;
		
		
		/**
		 * @param cont The parent controller
		 * @param param The parameter controller
		 */
		public CloseAction(KvtProgramController cont, KvtParameterController param, String xmlmaskvariables) {
			m_progControl = cont;
			m_paramControl = param;
			xmlMaskVar = xmlmaskvariables;
		}

		
		/**
		 * Mask variables, separated by ';', are paired with parameter list entries by index, and
		 * the loop stops at the shorter of the two.
		 */
		public void userCloseActionOk(){
			/*
			 * Following source lines to fill the target parameter value path of a parameter key 
			 * using a selection window from the parameter list.
			 */
			if(m_paramControl != null) {
					Vector variables = m_paramControl.getParameterList();
					StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
					KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
					int variableIndex = 0;
					while (tok.hasMoreElements() && variableIndex < variables.size()){
						String var = ((String)tok.nextElement()).trim();
						KvtParameterController.ParameterTreeNode nd = (KvtParameterController.ParameterTreeNode)variables.elementAt(variableIndex);
	
						KStructVarWrapper wrappi = dfl.variable.createKStructVarWrapper(var);
						KStructVarWrapper maptowrappi = dfl.variable.createKStructVarWrapper(var + "_mapto");
	
						KStructVarWrapper mapTarget = null;
						Object value = null;
						String varPath = null;
						if (wrappi != null) {
							varPath = wrappi.getRootPathString();
							value = wrappi.readActualValue(null);
							KStructType t = wrappi.getKStructType();
	
							// Enum values read as Integer are shown as their enum constant.
							if (t instanceof KStructTypeEnum && value instanceof Integer) {
								value = ((KStructTypeEnum)t).GetEnumConst(
										((Integer)value).intValue());
							}
	
						}
						String mapTargetPath = null;
						if (maptowrappi != null) {
							KMapTarget target = maptowrappi.readMapTarget();
							if (target instanceof KMapTargetInternal) {
								mapTargetPath = ((KMapTargetInternal)target).getFullPath();
								mapTarget = dfl.variable
										.createKStructVarWrapper(mapTargetPath);
								// If the variable itself gives no value, the value of the internal
								// map target of its "_mapto" twin is used.
								if (value == null && mapTarget != null) {
	
									value = mapTarget.readActualValue(null);
									if (value != null) {
										KStructType t = mapTarget
												.getKStructType();
										if (t instanceof KStructTypeEnum
												&& value instanceof Integer) {
											value = ((KStructTypeEnum)t)
											.GetEnumConst(((Integer)value)
														.intValue());
	
										}
									}
								}
	
							}
							else if(nd.isOptional()) {
								value = null;
								nd.clear();
							}
	
						}
						// The value is shown directly when no map target exists or the target is
						// the variable itself; otherwise the target wrapper is shown.
						if (varPath != null
								&& (mapTargetPath == null || 
										(varPath != null && varPath
												.equalsIgnoreCase(mapTargetPath)))) {
							if (value != null) {
								nd.setValueAt(1, value);
							}
						} else if (mapTarget != null) {
							nd.setValueAt(1, mapTarget);
						}
	
						// The "_mapto" mapping is overwritten only after it was read above,
						// because the read target is needed first.
						if (maptowrappi != null) {
							m_progControl.setMapValueAlways(maptowrappi, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
						}
						variableIndex++;
					}	//end of while (tok.hasMoreElements())
					KvtParameterController paramController = m_paramControl;
					paramController.doOk();
				}
				else {
					((KvtAbstractController)m_progControl).fireOpenMask(
							KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
					m_progControl.execStatementOk();
				}
			// In both branches the default command model is restored last.
			m_progControl.m_commandModel = m_progControl.m_cmodel_default;
			((KvtAbstractController)m_progControl).fireCommandModelChanged();
		}
		
		public void userCloseActionCancel()
		{
			if (m_paramControl != null) {
				// Failures while resetting mappings are swallowed, so that doCancel is still
				// reached.
				try {
					StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
					while (tok.hasMoreElements()) {
						String var = ((String)tok.nextElement()).trim();

						KStructVarWrapper mapvar = KvtSystemCommunicator.getTcDfl().variable
								.createKStructVarWrapper(var + "_mapto");

						if (mapvar != null && mapvar.isMapTo()) {

							m_progControl.setMapValueAlways(mapvar, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
						}
					}
				} catch (Exception ex) {
				}
				KvtParameterController paramController = m_paramControl;
				paramController.doCancel();
			}
			else {
			
				((KvtAbstractController)m_progControl).fireOpenMask(
						KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
				m_progControl.updateEditMenu();
				m_progControl.leaveEditMode();
			}
			
			m_progControl.m_commandModel = m_progControl.m_cmodel_default;
			((KvtAbstractController)m_progControl).fireCommandModelChanged();
		}
		
	}
}
