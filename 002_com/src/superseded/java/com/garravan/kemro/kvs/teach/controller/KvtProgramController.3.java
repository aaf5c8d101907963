package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtOperatorSelectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.util.ImageLoader;
import java.util.Vector;

/**
 * Dies ist die Klasse für die Programmierfenster (Trace oder Hold mode).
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
	private boolean PROGRAM_LOCKED = false;

	/**
	 * StructModel of m_structRoutine
	 */
	protected KvtRoutineModel m_routineModel;

	/**
	 * First selected line
	 */
	protected int m_selectionPos;
	/**
	 * Number of selected lines
	 */
	private int m_selectionCount;

	/**
	 * if true -> no enter of new selection
	 */
	private boolean m_blockSelectionUpdate = false;
	/**
	 * if true -> reset modify to what it was before enter of new selection
	 */
	private boolean m_restoreTraceSetting = false;

	/**
	 * actual structure
	 */
	protected KStructRoutine m_structRoutine;
	/**
	 * actual execution Routine
	 */
	protected KExecUnitRoutine m_execRoutine;
	/**
	 * actual structure program
	 */
	protected KStructProgram m_structProgram;

	private KvtProgram m_program;

	/**
	 * Last mainflowline
	 */
	protected int m_lastMainflowSelection;
	/**
	 * Line set PC in hold mode
	 */
	private int m_mainflowLinePriorSetPc = -2;

	/**
	 * If routineModel has changed, m_modelChanged = true
	 */
	private boolean m_modelChanged;
	/**
	 * actual modify mode
	 */
	private boolean m_modeInsert = true;


	private static int QUICK_EDIT_MODE = 0;

	/**
	 * If true, the Preloader thread is started when the mask is shown
	 */
	private boolean doPreload = true;
	/**
	 * If m_editModeActive, show editor for statements
	 */
	private boolean m_editModeActive;
	/**
	 * model to edit statements
	 */
	private KvtExpressionModel m_exprModel;
	/**
	 * Text for the label in edit-mode ("a=b+c")
	 */
	private KvtSelectionLabelModel m_editSelectionLabelModel;
	/**
	 * Variables created while editing
	 */
	private Vector m_createdVarList;

	private KTcDfl dfl;

	/**
	 * Runs the preload on its own thread, at most one at a time: the static loader reference stays
	 * set until run() has walked the structure, so further requests while it is pending start no
	 * new thread.
	 */
	private static class Preloader
		extends Thread
	{
		/**
		 * Static and read only after the delay, so a loader already waiting works on whichever
		 * controller called createLoader last.
		 */
		private static KvtProgramController m_control;
		private static Preloader loader;

		private static void createLoader(KvtProgramController control)
		{
			m_control = control;
			// Cleared here so each controller asks for a preload at most once, even when no new
			// thread is started.
			m_control.doPreload = false;
			if (loader == null)
			{
				loader = new Preloader();
			}
		}

		private Preloader()
		{
			start();
		}

		public void run()
		{
			try
			{
				// Waits 3000 ms before loading, so the mask can finish showing first. An interrupt
				// only cuts the wait short; the preload still runs.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
			}
			KStructNode nd;
			if (m_control.m_structProgram != null
				&& (m_control.m_structProgram instanceof KStructNode))
			{
				nd = m_control.m_structProgram;
				// Walks from the program up to the root. At each program or project level the
				// variable list is asked for its child count; the count is discarded, and touching
				// each list is the preload.
				while (!(nd instanceof KStructRoot))
				{
					if (nd instanceof KStructProgram)
					{
						((KStructProgram)nd).variables.getChildCount();
					}
					else if (nd instanceof KStructProject)
					{
						((KStructProject)nd).variables.getChildCount();
					}
					nd = nd.getParent();
				}
			}
			// Cleared before the remaining work, so a new loader may start while routine names and
			// user types are still being read.
			loader = null;

			m_control.readRoutineNames();

			KvtUserTypeAdministrator.getUserTypes();
		}
	}

	public void setSelectionToMainflow(KExecUnitRoutine routine)
	{
		// Only a routine in execution state 4 moves the selection; any other state, or null,
		// leaves it untouched.
		if (routine != null && ((KExecUnitNode)routine).getExecutionState() == 4)
		{
			int line = (routine).getMainFlowLine();
			// The main flow line is in execution lines; the model maps it to the line shown in the
			// view.
			int xmlLine = m_routineModel.getLineOfView(line);
			// Follows the main flow only when the model is unedited and the line has moved. While
			// updates are blocked, the new line is recorded, the block is lifted and the trace
			// setting is marked for restore, so the next move selects again.
			if (!m_modelChanged && m_lastMainflowSelection != xmlLine && !m_blockSelectionUpdate)
			{
				m_lastMainflowSelection = xmlLine;
				selectLine(xmlLine);
			}
			else if (!m_modelChanged && m_lastMainflowSelection != xmlLine)
			{
				m_lastMainflowSelection = xmlLine;
				m_blockSelectionUpdate = false;
				m_restoreTraceSetting = true;
			}
		}
	}

	private void selectLine(int line)
	{
		// Ignored without a routine model or while PROGRAM_LOCKED is set. A main flow selection
		// always covers exactly one line.
		if (m_routineModel != null && !PROGRAM_LOCKED)
		{
			m_selectionPos = line;
			m_selectionCount = 1;
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
			checkModifyButton();
		}
	}

	// VisModel
	public Object getData(KvtVisItem dataKey)
	{
		if (dataKey.getKey().equals("ProgramMaskRoutine"))
		{
			return new KvtRoutineVisItem.Selection(m_selectionPos, m_selectionCount);
		}
		else if (dataKey.getKey().equals("ProgramMaskLabelProgramName"))
			return getProgramName();
		else if (dataKey.getKey().equals("ProgramMaskLabelProgramState"))
			return getProgramState();

		else if (dataKey.getKey().equals("ProgramMaskLabelMainflowName"))
		{
			return (m_execRoutine != null) ?
				   (getTranslationText("ProgramMask.label.mainFlowName")) : ("");
		}
		else if (dataKey.getKey().equals("ProgramMaskSurround"))
			if (m_modeInsert)
			{
				return Boolean.FALSE;
			}
			else
			{
				return Boolean.TRUE;
			}
		else if (dataKey.getKey().equals("ProgramMaskInsert"))
			if (m_modeInsert)
			{
				return Boolean.TRUE;
			}
			else
			{
				return Boolean.FALSE;
			}
		else if (dataKey.getKey().equals("ProgramMaskLabelMainflowPos"))
		{
			// Shows the main flow line, followed by the line from before set PC when one is known,
			// e.g. 12 and 7 give "12 (7)". The initial -2 suppresses the bracket.
			if (m_execRoutine != null && 0 <= m_execRoutine.getMainFlowLine())
			{
				String text = String.valueOf(m_execRoutine.getMainFlowLine());

				if (0 <= m_mainflowLinePriorSetPc)
				{
					text += " (" + String.valueOf(m_mainflowLinePriorSetPc) + ")";
				}
				return text;
			}
			else
				return null;
		}
		else if (dataKey.getKey().equals("ProgramMaskLabelBreakpoints"))
		{
			// No icon at all when the routine has no breakpoints; otherwise the icon shows whether
			// the codepoint is activated.
			if (getRoutineModel().getBreakpointCount() <= 0)
			{
				return null;
			}

			// Reads the field once, so the null check and the use see the same object.
			KTcDfl dfl = this.dfl;
			if (dfl != null && (dfl.codepoint.isActivated()))
			{
				return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
			}
			else
			{
				return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
			}
		}
		else if (dataKey.getKey().equals("ProgramMaskSelectionLabel"))
		{
			if (m_exprModel != null)
			{
				return m_exprModel.getSelection();
			}
		}
		// Also reached for the selection label when no expression model exists.
		return super.getData(dataKey);
	}

	private String getProgramState()
	{
		if (m_execRoutine != null)
		{
			// Stepping is reported as STEP and running as CONT. With a program but no execution
			// routine, the program counts as not loaded.
			if (((KExecUnitNode)m_execRoutine).isMainFlowStepping())
				return "STEP";
			else
				return "CONT";
		}
		else if (m_program != null)
		{
			return getTranslationText("ProgramMask.label.programNotLoaded");
		}
		else
		{
			return "";
		}
	}

	public Object getDataModel(KvtVisItem dataKey)
	{
		if (dataKey.getKey().equals("ProgramMaskRoutine"))
		{
			return getRoutineModel();
		}
		else if (dataKey.getKey().equals("ProgramMaskSelectionLabel"))
		{
			return m_editSelectionLabelModel;
		}
		else
			return null;
	}

	/**
	 * Returns name from m_structProgram - if none, returns ""
	 */
	private String getProgramName()
	{
		if (m_structProgram != null)
		{
			return ((KStructNode)m_structProgram).getKey();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Resets Header of Programm mask.
	 */
	private void resetHeaderLine()
	{
		fireVisItemChanged("ProgramMaskLabelMainflowName",
						   KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
	}

	protected KvtVisModel createVisModel()
	{
		KvtVisModel visModel = super.createVisModel();
		addEditModeWidgets(visModel);

		return visModel;
	}

	private void addEditModeWidgets(KvtVisModel visModel)
	{
		visModel.getVisItem("ProgramMaskGroupEdit").setVisible(m_editModeActive);
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);

		if (visModel.getVisItem("ProgramMaskButtonLeft") != null)
		{
			((KvtButtonVisItem)visModel.getVisItem("ProgramMaskButtonLeft")).setImage(
				ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
		}
		if (visModel.getVisItem("ProgramMaskButtonRight") != null)
		{
			((KvtButtonVisItem)visModel.getVisItem("ProgramMaskButtonRight")).setImage(
				ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));

		}
	}

	/**
	 * Shows the program mask and makes its program the visible one
	 */
	public void onShowMask()
	{
		super.onShowMask();

		// preload data structure in the background
		if (doPreload
			&& m_structRoutine != null)
		{
			// Only when a routine is known; createLoader clears doPreload, so this happens once
			// per controller.
			Preloader.createLoader(this);
		}

		if (m_structProgram == null)
		{
			// With no program yet, the running program is taken and the command model refreshed,
			// because the available commands depend on it.
			setProgram(getCurrentRunningProgram(), false);
			fireCommandModelChanged();
		}

		if (m_structProgram != null)
		{
			KExecUnitNode exRoot = null;
			KStructNode program = null;
			KStructNode project = null;

			/*
			 * find prog
			 */
			exRoot = m_execRoutine;
			// Climbs to the execution unit directly below the project. Its structure node's parent
			// is taken as the program and that node's parent as the project.
			while (exRoot != null &&
				   !(exRoot.getParent() instanceof KExecUnitProject))
			{
				exRoot = exRoot.getParent();
			}
			if (exRoot != null && exRoot.getKStructNode() != null)
			{
				program = exRoot.getKStructNode().getParent();
				project = program.getParent();
			}

			/*
			 * find prj
			 */
			if (program == null || project == null)
			{
				// program not found -> goto program and set prj
				program = m_structProgram;
				project = (KStructProject)((KStructNode)m_structProgram).getParent();
			}

			// The kinematic is the project's parent key; "_global" stands for no kinematic and
			// becomes "".
			String kinematic = (project != null) ?
							   (((KStructNode)project).getParent().getKey()) : ("");
			if (kinematic.equals("_global"))
				kinematic = "";
			KvtProgramVisExecAdministrator.setVisibleProgram(kinematic,
				((KStructNode)project).getKey(),
				((KStructNode)program).getKey());

			// True when no climb happened: either there is no execution routine, which selects
			// nothing, or the routine already sits directly below the project.
			if (exRoot == m_execRoutine)
			{
				setSelectionToMainflow(m_execRoutine);
			}

		}
	}

	/**
	 * Lists only programs that have an unnamed routine. The current routine must sit below a
	 * program, and that program below a project.
	 */
	private KvtDefaultListModel generateProgramList()
	{
		KvtDefaultListModel routines = new KvtDefaultListModel();
		// find project
		KStructProgram prog = (KStructProgram)((KStructNode)m_structRoutine).getParent();
		KStructProject proj = (KStructProject)((KStructNode)prog).getParent();

		for (int i = 0; i < proj.programs.getChildCount(); i++)
		{
			KStructProgram elem = (KStructProgram)proj.programs.getChild(i);
			if (elem.getUnNamedRoutine() != null)
			{
				routines.addData(((KStructNode)elem).getKey());
			}
		}

		return routines;
	}

	private KvtDefaultListModel generateLabelList()
	{
		KvtDefaultListModel labels = new KvtDefaultListModel();
		KvtRoutineModel rout = new KvtRoutineModel();
		rout.setKStructRoutine(m_structRoutine);
		String line;
		// Uses a separate model so the view's model and selection stay untouched; it is detached
		// at the end. For "  LABEL  start ;" the result is "start"; an empty name is skipped.
		for (int i = 0; i < rout.getLineCount(); i++)
		{
			line = rout.getLine(i).trim();
			if (line.trim().startsWith("LABEL "))
			{
				line = line.substring(6);
				// remove spaces around the label name
				line = line.trim();
				if (line.endsWith(";"))
				{
					line = line.substring(0, line.length() - 1);
				}
				line = line.trim(); // remove spaces before the ;

				if (line.length() != 0)
				{
					labels.addData(line);
				}
			}
		}
		rout.setKStructRoutine(null);

		return labels;

	}


	// KvtVisModel
	public void executeCommand(String key)
	{
		if (key.equals("ProgramMask.menu.trace"))
		{
			setRoutineViewTraceOn(true);
		}
		else if (key.equals("ProgramMask.menu.hold"))
		{
			setRoutineViewTraceOn(false);
		}
		else if (key.equals("ProgramMask.menu.edit"))
		{
			// Edit, macro and new each start with an empty list of variables created while
			// editing.
			m_createdVarList = new Vector();
			execEdit(m_selectionPos);
		}
		else if (key.equals("ProgramMask.menu.makro"))
		{
			m_createdVarList = new Vector();
			execAddLastMakro();
		}
		else if (key.equals("ProgramMask.menu.new"))
		{
			m_createdVarList = new Vector();
			execNewStatement();
		}
		else if (key.equals("ProgramMask.menu.setPc"))
		{
			execSetPC();
		}
		else if (key.equals("ProgramMask.menu.stepCont"))
		{
			execStepCont();
		}
		else if (key.equals("ProgramMask.menu.sel"))
		{
			checkMenuSel();
		}
		else if (key.equals("ProgramMask.menu.editCode"))
		{
			checkMenuEditCode();
		}
		else if (key.equals("ProgramMask.menu.selAll"))
		{
			execSelectAll();
		}
		else if (key.equals("ProgramMask.menu.format"))
		{
			execFormat();
			checkModifyButton();
		}
		else if (key.equals("ProgramMask.menu.cut"))
		{
			execCut();
		}
		else if (key.equals("ProgramMask.menu.copy"))
		{
			execCopy();
		}
		else if (key.equals("ProgramMask.menu.doadd") || key.equals(
			"ProgramMask.menu.doremove"))
		{
			toggleDo();
		}
		else if (key.equals("ProgramMask.menu.paste"))
		{
			execPaste();
			checkModifyButton();
		}
		else if (key.equals("ProgramMask.menu.delete"))
		{
			execDelete(m_selectionPos, m_selectionCount);
			checkModifyButton();
		}
		else if (key.equals("ProgramMask.menu.undoDelete") || key.equals("ProgramMask.menu.undoReplace") || key.equals("ProgramMask.menu.undoInsert"))
		{
			execUndoDelete();
		}
		else if (key.equals("ProgramMask.menu.commentOff") || key.equals(
			"ProgramMask.menu.commentOn"))
		{
			execComment();
		}
		else if (key.equals("ProgramMask.menu.deactivateCommentOff") || key.equals("ProgramMask.menu.deactivateCommentOn"))
		{
			execDeactivateComment();
		}
		else if (key.equals("ProgramMask.menu.search"))
		{
			execSearch();
		}
		else if (key.equals("ProgramMask.menu.bp"))
		{
			checkMenuBP();
		}
		else if (key.equals("ProgramMask.menu.bpSet"))
		{
			execBPSet();
		}
		else if (key.equals("ProgramMask.menu.bpRemoveAll"))
		{
			execBPRemoveAll();
		}
		else if (key.equals("ProgramMask.menu.bpRemove"))
		{
			execBPRemove();
		}
		else if (key.equals("ProgramMask.menu.bpGoto"))
		{
			execBPGoto();
		}
		else if (key.equals("ProgramMask.menu.bpEnable"))
		{
			execBPEnable(true);
			// Only the displayed label of the enable command changes: after enabling it reads
			// disable, and after disabling it returns to enable.
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable",
				"ProgramMask.menu.bpDisable");
		}
		else if (key.equals("ProgramMask.menu.bpDisable"))
		{
			execBPEnable(false);
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable",
				"ProgramMask.menu.bpEnable");
		}

		else if (key.equals("ProgramMask.menu.statementEdit"))
		{
			execStatementEdit();
		}
		else if (key.equals("ProgramMask.menu.statementUp"))
		{
			execStatementOk();
		}
		else if (key.equals("ProgramMask.menu.statementCancel"))
		{
			leaveEditMode();
		}
		else if (key.equals("ProgramMask.menu.statementOk"))
		{
			execStatementOk();
		}
		else if (key.equals("ProgramMask.menu.statementDelete"))
		{
			execStatementDelete();
		}
		else if (key.equals("ProgramMask.menu.statementAdd"))
		{
			execStatementAddOperator();
		}
		else if (key.equals("ProgramMask.menu.toggleCall"))
		{
			// element type 7: routine call
			if (m_exprModel.getCurrentElement().getType() == 7)
			{
				m_exprModel.toggleCall();
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			}

		}
		else if (key.equals("ProgramMask.menu.statementDirectEdit") || key.equals("ProgramMask.menu.replaceValue"))
		{
			KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
		}
		else if (key.equals("ProgramMask.menu.replaceMakro"))
		{
			execStatementReplaceMacro();
		}
		else if (key.equals("ProgramMask.menu.replaceVar"))
		{
			execStatementReplaceVar();
		}
		else if (key.equals("ProgramMask.menu.cancelEdit"))
		{
			leaveEditMode();
		}
		else if (key.equals("ProgramMask.menu.statementEditExpr"))
		{
			if (m_exprModel.getCurrentElement().getType() == 7)
			{
				execStatementEditRoutine();
			}
			else if (m_exprModel.getCurrentElement().getType() == 4)
			{
				execStatementReplaceVar();
			}
			else if (m_exprModel.getCurrentElement().getType() == 3)
			{
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			}
			else if (m_exprModel.getCurrentElement().getType() == 9)
			{
				fireOpenDialog(
					new KvtOperatorSelectDialogController(this, 1));
			}
			else if (m_exprModel.getCurrentElement().getType() == 10)
			{
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 7));
			}
			else if (m_exprModel.getCurrentElement().getType() == 11)
			{
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 2));
			}
		}
		else if (key.equals("ProgramMask.menu.editSubroutine"))
		{
			execEditSubroutine();
		}
		else if (key.equals("ProgramMask.menu.backFromSubroutine"))
		{
			execBackFromSubroutine();
		}
		else if (key.equals("ProgramMask.menu.freeEdit"))
		{
			// Static, so this mode is shared by every program controller.
			KvtProgramController.QUICK_EDIT_MODE = 3;
			KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
		}

		// Buttons and the edit menu are refreshed after every command, but only while the mask is
		// visible.
		if (isVisible())
		{
			checkModifyButton();
			updateEditMenu();
		}

	}

	private void execStatementAddOperator()
	{
		// Element types 11, 10 and 9 pick dialog modes 2, 7 and 1, the same pairs the
		// statementEditExpr command uses; any other type keeps mode 3. The checks are independent
		// and each type matches at most one of them.
		int mode = 3;

		if (mode == 3
			&& m_exprModel.getCurrentElement().getType() == 13)
		{
			mode = 3;
		}
		if (m_exprModel.getCurrentElement().getType() == 11)
		{
			mode = 2;
		}
		if (m_exprModel.getCurrentElement().getType() == 10)
		{
			mode = 7;
		}
		if (m_exprModel.getCurrentElement().getType() == 9)
		{
			mode = 1;
		}
		fireOpenDialog(new KvtOperatorSelectDialogController(this, mode));
	}
}
