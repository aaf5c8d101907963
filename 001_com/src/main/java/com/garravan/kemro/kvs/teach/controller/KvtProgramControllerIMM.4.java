package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtGraphicEditorUtils;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtMultiSizeImage;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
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

import java.awt.Color;
import java.util.Vector;

public class KvtProgramControllerIMM extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener, KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {
    private Object m_dragAndDropSelection;

    private boolean isGraphicMode = true;

    private static final Color BUTTON_COLOR = KvTouchUI.getColorProperty("col.bg.makroselektor", new Color(235, 235, 235));

    private KvtButtonMenuModel m_details;
    
    private boolean addDefaultStatement = false;
    
    protected KvtRoutineModel m_routineModel;
    /**
     * start position of the currently selected area (selection)
     */
    protected int m_selectionPos;
    /**
     * number of lines that are selected, 0=none, 1=one, 2=...
     */
    protected int m_selectionCount;
    /**
     * blocks the update of the selection to the mainflow position
     */
    protected boolean m_blockSelectionUpdate = false;

    private boolean m_restoreTraceSetting = false;

    /**
     * current routine that is displayed
     */
    protected KStructRoutine m_structRoutine;
    /**
     * execution data for the current routine
     */
    protected KExecUnitRoutine m_execRoutine;
    /**
     * current program that is displayed (also changed when the subroutine display changes
     * (setSubroutine()) - changed in this case to the corresponding program of the
     * subroutine)
     */
    protected KStructProgram m_structProgram;
    /**
     * current program data model that is displayed (not changed when setSubroutine() is
     * used)
     */
    protected KvtProgram m_program;
    /**
     * last selected mainflow position
     */
    protected int m_lastMainflowSelection;
    /**
     * the current "mainflow" line last set by setPc()
     */
    protected int m_mainflowLinePriorSetPc = -2;
    /**
     * breakpoints of the displayed routine
     */
    protected final Vector m_breakpoints = new Vector(20);
    /**
     * true: unsaved changes exist
     */
    protected boolean m_modelChanged;
    
    /**
     * true: new commands are added; false: existing selection is overwritten
     */
    protected boolean m_modeInsert = true;
    /**
     * true if the control should preload program variables etc.
     */
    private boolean doPreload = true;

    protected boolean isInEditMode;
    protected KvtExpressionModel m_exprModel;
    protected KvtSelectionLabelModel m_editSelectionLabelModel;
    
    private KTcDfl dfl;

    private boolean checkMainRun = false;
    private KvtMessageDialogController mainRunDialog = null;
    
    /**
     * Static state is shared by every controller, so at most one preload thread exists at a time.
     * The thread reads m_control only when it runs, so the controller from the latest createLoader
     * call is the one whose program gets walked.
     */
    private static class Preloader extends Thread {
    	private static KvtProgramControllerIMM m_control;
    	
    	private static Preloader loader;
    	
    	private static void createLoader(KvtProgramControllerIMM control) {
    		m_control = control;
			// doPreload is cleared only on the controller that actually starts a thread. A call
			// made while a thread is still running just swaps m_control.
			if (loader == null) {
				m_control.doPreload = false;
				loader = new Preloader();
			}
    	}

    	private Preloader() {
    		this.start();
    	}
    	
    	public void run() {
    		// sleep some time before start
    		try {
				// An interrupt only shortens the delay; loading still goes ahead.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			// load the variables of the program and of its enclosing projects
			if (m_control.m_structProgram != null) {
				// Walks from the program up through its enclosing projects until the root is
				// reached. getChildCount is called only for its effect of loading the variables,
				// and the count is discarded.
				KStructNode parent = m_control.m_structProgram;
				while (!(parent instanceof KStructRoot)) {
					if (parent instanceof KStructProgram) {
						((KStructProgram) parent).variables.getChildCount();
					} else if (parent instanceof KStructProject) {
						((KStructProject) parent).variables.getChildCount();
					}
					parent = parent.getParent();
				}
			}
			// Cleared before the slower routine-name and user-type loading, so a new preloader may
			// start while these calls are still running.
			loader = null;
			m_control.readRoutineNames();
			KvtUserTypeAdministrator.getUserTypes();
    	}
    }

    /**
     * setSubroutine:<br>
     * displays the unnamed routine of the given program<br>
     * @param program display this program<br>
     * @param mainFlowPointerPos selects this position in the routine
     */
    private void setSubroutine(KStructProgram program, int mainFlowPointerPos)
    {
        // Trace is switched off and the execution routine dropped before switching, so the header
        // shows no mainflow for a routine that is only being viewed.
        setRoutineViewTraceOn(false);
        m_execRoutine = null;
        m_structProgram = program;
        m_structRoutine = m_structProgram.getUnNamedRoutine();
        showRoutine();
        // -1 hides the mainflow pointer. m_program is left unchanged, so setExecUnitRoutine(null)
        // can still return to the program's own unnamed routine.
        m_routineModel.setMainFlowPointer(-1);
        selectLine(mainFlowPointerPos);
        
        checkProjectChanged();
    }

    /**
     * Checks if the sources of the project were changed. If this is the
     * case it shows an error dialog.
     */
    private void checkProjectChanged()
    {
        // Fills in the unnamed routine lazily when only the program is known, so the check still
        // works before any routine has been shown.
        if (m_structRoutine == null && m_structProgram != null)
            m_structRoutine = m_structProgram.getUnNamedRoutine();
        if (m_structRoutine != null) {
            KStructProject prj = ((KStructNode)m_structRoutine).getKStructProject();
            if (prj != null && prj.projectSourcesChanged())
            {
                KvtProject project = KvtProjectAdministrator.getProject(((KStructNode)prj).getKey());
                if (project != null) {
                    // Any open main-run dialog is closed before the project-changed error dialog
                    // opens, so the two never show together.
                    if (mainRunDialog != null) {
                        KvtDialogFactory.closeDialog(mainRunDialog);
                        mainRunDialog = null;
                    }
                    new KvtProjectChangedErrorDialog(this, project);
                }
            }
        }
    }

    /**
     * setExecUnitRoutine:<br>
     * mask appearance for a specific execution routine<br>
     * 
     * @param routine display this routine
     */
    private void setExecUnitRoutine(KExecUnitRoutine routine)
    {
        if (routine != null)
        {
            m_execRoutine = routine;
            KStructNode structNode = ((KExecUnitNode)routine).getKStructNode();
            if (structNode instanceof KStructRoutine) {
                m_structRoutine = (KStructRoutine) structNode;
                KStructNode parent = ((KStructNode)m_structRoutine).getParent();
                if (parent instanceof KStructProgram) {
                    m_structProgram = (KStructProgram)parent;
                    showRoutine();
                }
                // Preloading starts at most once per controller, because createLoader clears
                // doPreload.
                if (doPreload) Preloader.createLoader(this);
            }
        }
        else
        {
            // With no execution routine, falls back to the unnamed routine of the program data
            // model and selects line 0. Nothing changes when m_program is null.
            if (m_program != null)
            {
                m_structProgram = m_program.getStructProgram();
                m_structRoutine = (m_structProgram != null)?m_structProgram.getUnNamedRoutine():null;
                showRoutine();
                m_routineModel.setMainFlowPointer(-1);
                selectLine(0);
            }
        }
        checkProjectChanged();
    }
    
    /**
     * type 1 removes count lines and type 2 inserts count lines; any other type keeps the
     * breakpoints as they are. lineNr is the view line plus one. Example: view line 4 gives lineNr
     * 5. Removing 2 lines drops breakpoints 5 and 6 and moves breakpoint 9 to 7.
     */
    public void statementChanged(int type, int line, int count, String text) {
        int lineNr = getRoutineModel().getLineOfView(line) + 1;
        // All breakpoints are rebuilt from m_breakpoints with shifted positions, then saved before
        // the undo entry is recorded.
        m_routineModel.removeAllBreakpoints();
        for(int i = 0; i < m_breakpoints.size(); i++) {
            Integer pos = (Integer) m_breakpoints.elementAt(i);
            int newPos = pos.intValue();
            if (type == 1) {
                if (newPos >= lineNr + count) {
                    newPos -= count;
                    m_routineModel.addBreakpoint(newPos);
                } else if (newPos < lineNr)
                    m_routineModel.addBreakpoint(newPos);
            } else if (type == 2) {
                if (newPos >= lineNr)
                    newPos += count;
                m_routineModel.addBreakpoint(newPos);
            }else {
                m_routineModel.addBreakpoint(newPos);
            }
        }
        saveBreakPoints();
        Undo.createUndoStatement(this, line, count, text, type);
        if (type == 1) {
            // On removal, a selection after the removed range moves up by count. A selection
            // inside the range collapses to a single line at lineNr.
            if (lineNr + count <= m_selectionPos)
                m_selectionPos = m_selectionPos - count;
            else if (lineNr <= m_selectionPos) {
                    m_selectionPos = lineNr;
                    m_selectionCount = 1;
            }
        } else if (type == 2) {
            if (lineNr <= m_selectionPos)
                m_selectionPos = m_selectionPos + count;
        }
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        checkMenuMain();
        // Cleared after every statement change so that setSelectionToMainflow follows the mainflow
        // again.
        m_modelChanged = false;

    }
    
    /**
     * selects the line that corresponds to the execution unit (actual mainflow line)
     * @param routine the selected line corresponds to this execution data
     */
    public void setSelectionToMainflow(KExecUnitRoutine routine) {
        // Acts only when the execution state is 4. The selection is never moved while unsaved
        // changes exist.
        if ((routine != null) && (((KExecUnitNode)routine).getExecutionState() == 4))
        {
            // don't change selection if selected mainflow line was already set
            int mainFlow = routine.getMainFlowLine();
            int selLine = m_selectionPos;
            int lineNrOfView = m_routineModel.getLineOfView(mainFlow);
            if (!m_modelChanged && (m_lastMainflowSelection != lineNrOfView) && !m_blockSelectionUpdate)
            {
                m_lastMainflowSelection = lineNrOfView;
                selectLine(lineNrOfView);
            } 
            else if (!m_modelChanged && (m_lastMainflowSelection != lineNrOfView)) 
            {
                m_lastMainflowSelection = lineNrOfView;
                m_blockSelectionUpdate = false;
                m_restoreTraceSetting = true;
            }
        }
    }

    /**
     * selectLine:<br>
     * refreshes the routine view and the modify button<br>
     * 
     * @param selectionPos line to select
     */
    private void selectLine(int selectionPos)
    {
        // The selectionPos argument is not used here. The view re-reads m_selectionPos and
        // m_selectionCount through getData.
        if (m_routineModel != null)
        {
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            checkModifyButton();
        }
    }

    public Object getData(KvtVisItem visitem) {
        if (visitem.getKey().equals("ProgramMaskRoutine")) {
            return new KvtRoutineVisItem.Selection(m_selectionPos, m_selectionCount);
        } else if (visitem.getKey().equals("ProgramMaskLabelProgramName")) {
            return KvtProgrammNameTranslationAdministrator.getProgramNameTranslation(getProgramName());
        } else if (visitem.getKey().equals("ProgramMaskLabelProgramState")) {
            return getProgramState();
        } else if (visitem.getKey().equals("ProgramMaskLabelMainflowName")) {
            return m_execRoutine != null ? getTranslationText("ProgramMask.label.mainFlowName") : ""; 
        } else if (visitem.getKey().equals("ProgramMaskSurround")) {
            // Surround mode is always the inverse of insert mode.
            if (m_modeInsert) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } else if (visitem.getKey().equals("ProgramMaskInsert")) {
            if (m_modeInsert) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } else if (visitem.getKey().equals("ProgramMaskLabelMainflowPos")) {
            // Shows the mainflow line, followed by the line before the last setPc when that line
            // is not negative. Example: "12 (7)". Returns null when there is no execution routine
            // or the line is negative.
            if ((m_execRoutine != null) && (0 <= m_execRoutine.getMainFlowLine())) {
                String s = String.valueOf(m_execRoutine.getMainFlowLine());
                if (0 <= m_mainflowLinePriorSetPc) {
                    s += " (" + String.valueOf(m_mainflowLinePriorSetPc) + ")";
                }
                return s;
            } else {
                return null;
            }
        } else if (visitem.getKey().equals("ProgramMaskLabelBreakpoints")) {
        	// No icon at all while the routine has no breakpoints.
        	if (getRoutineModel().getBreakpointCount() <= 0)
        		return null;
            // The field is read once into a local, so the null check and the use see the same
            // object.
            KTcDfl d = dfl;
            if (d != null && d.codepoint.isActivated()) {            
                return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
            } else {
                return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
            }
        } else if (visitem.getKey().equals("ProgramMaskSelectionLabel") && m_exprModel != null) {
            return m_exprModel.getSelection();
        }
        return super.getData(visitem);
    }

    private String getProgramState() {
        if (m_execRoutine != null) {
            return KvtMotionModeAdministrator.getMainFlowState(m_execRoutine);
        } else if (m_program != null) {
            return getTranslationText("ProgramMask.label.programNotLoaded");
        } else {
            return "";
        }
    }

    // TreeModel für Befehle oder der Makroliste
    public Object getDataModel(KvtVisItem visitem) {
    	// In graphic mode only the macro button lists are served, and MakroTree is not. In text
    	// mode only MakroTree is served.
    	if (isGraphicMode) {
        	if ("MacroListOverview".equalsIgnoreCase((String)visitem.getKey())) return getTopLevelNodes(); 
        	else if ("MacroListDetail".equalsIgnoreCase((String)visitem.getKey())) return m_details; 
    	}
    	else if ("MakroTree".equalsIgnoreCase((String)visitem.getKey())) {
    		return getMacroSelectionController().getTreeModel();
    	}
        if (visitem.getKey().equals("ProgramMaskRoutine")) {
            return getRoutineModel();
        } else if (visitem.getKey().equals("ProgramMaskSelectionLabel")) {
            return m_editSelectionLabelModel;
        }
        return null;
    }

    private String getProgramName() {
        if (m_structProgram != null) {
            return ((KStructNode)m_structProgram).getKey();
        }
        return "";
    }

    /**
     * refresh view components of the header line
     */
    private void resetHeaderLine()
    {
        fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
    }

    protected KvtVisModel createVisModel()
    {
        KvtVisModel vm = super.createVisModel();
        addEditModeWidgets(vm);
        ((KvtTreeVisItem)getVisItem("MakroTree")).showRoot(false);
        if(KvtSystem.SMALL_SCREEN_DEVICE) {
            ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setMenuCount(5);
            ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setMenuCount(5);
        }
        ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setFlatMode(true);
        ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setRadioMode(true);
        ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setFlatMode(false);
        ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setRadioMode(true);
        ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setBackgroundColor(BUTTON_COLOR);
        ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setBackgroundColor(BUTTON_COLOR);
        // Called after the macro lists are configured, so graphic mode starts with the styled
        // lists. The two user menu commands always start hidden.
        setGraphicModeOn(true, false);
        getCommandModel().setCommandVisible("ProgramMask.menu.user1", false);
        getCommandModel().setCommandVisible("ProgramMask.menu.user2", false);
        return vm;
    }

    private void addEditModeWidgets(KvtVisModel model) {
        model.getVisItem("ProgramMaskGroupEdit").setVisible(isInEditMode());
        fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
        if (model.getVisItem("ProgramMaskButtonLeft") != null)
        ((KvtButtonVisItem)(model.getVisItem("ProgramMaskButtonLeft"))).setImage(ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
        if (model.getVisItem("ProgramMaskButtonRight") != null)
        ((KvtButtonVisItem)(model.getVisItem("ProgramMaskButtonRight"))).setImage(ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));
    }

    /** get current statement (program selection) */
    protected String getSelectedLine()
    {
        // A negative selection yields an empty statement and is not passed to the routine model.
        if(m_selectionPos >= 0) {
            return getRoutineModel().getLine(m_selectionPos);
        } else {
            return "";
        }
    }

    public void onShowMask() {
    	((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setSelectionBackground((KvtMultiSizeImage) KvtGraphicEditorUtils.getDefaultBackground());
        super.onShowMask();
        // Preloading waits until a routine is known.
        if (doPreload && m_structRoutine != null) Preloader.createLoader(this);
        // With no program shown yet, the currently running program is displayed.
        if (m_structProgram == null) {
            this.setProgram(getCurrentRunningProgram(), false);
            fireCommandModelChanged();
        }
        writeCurrentProgram();
        checkProjectChanged();
        KvtMotionModeAdministrator.addListener(this);
        // Main-run tracking, drag-and-drop and the default-statement flag always restart cleared
        // each time the mask is shown.
        checkMainRun = false;
        mainRunDialog = null;
        m_dragAndDropSelection = null;
        addDefaultStatement = false;
        fireVisItemChanged("MacroListOverview", KvtChangedEvent.ALL);
        fireVisItemChanged("MacroListDetail", KvtChangedEvent.ALL);
    }

    
    protected void writeCurrentProgram() {
        // Cleared on every call, so a hidden mask or an empty program leaves no program registered
        // as visible.
        KvtProgramVisExecAdministrator.resetVisiblePrograms();
        if (this.isVisible() && m_structProgram != null)
        {
            // actual program to display
            KStructNode prg = null;
            KStructNode prj = null;

            // it possibly is attempted to display the actual running program
            KExecUnitNode rootProgram = m_execRoutine;
            // Climbs to the execution node directly below a project. The parent of its structural
            // node is the running program, and the parent of that program is the project.
            while( rootProgram != null && !(rootProgram.getParent() instanceof KExecUnitProject) ) {
                rootProgram = rootProgram.getParent();
            }
            if( rootProgram != null && rootProgram.getKStructNode() != null ) 
            {
                prg = rootProgram.getKStructNode().getParent();
                prj = prg.getParent();
            }
            // otherwise just take the selected program:
            if(prg==null || prj==null)
            {
                prg = m_structProgram;
                prj = (KStructProject)((KStructNode)m_structProgram).getParent();
            }

            // The parent of the project names the kinematic. "_global" is registered as an empty
            // string.
            String kinematic = (prj!=null)?prj.getParent().getKey():"";
            if(kinematic.equals("_global"))
                kinematic = "";
            KvtProgramVisExecAdministrator.setVisibleProgram(kinematic, prj.getKey(), prg.getKey());
            
            // The selection follows the mainflow only when the shown routine is itself the
            // top-level one. With no execution routine both sides are null, and the call does
            // nothing.
            if (rootProgram == m_execRoutine) {
                setSelectionToMainflow(m_execRoutine);
            }
        }

    }

    private KvtDefaultListModel generateProgramList()
    {
        KvtDefaultListModel model = new KvtDefaultListModel();
        // Lists the sibling programs in the same project. Only programs that have an unnamed
        // routine can be chosen.
        KStructProgram prog = (KStructProgram)((KStructNode)m_structRoutine).getParent();
        KStructProject proj = (KStructProject)((KStructNode)prog).getParent();
        for (int i = 0; i < proj.programs.getChildCount(); i++) {
            KStructProgram elem = (KStructProgram)proj.programs.getChild(i);
            if (elem.getUnNamedRoutine() != null)
                model.addData(((KStructNode)elem).getKey());
        }
        return model;
    }

    private KvtDefaultListModel generateLabelList()
    {
        KvtDefaultListModel model = new KvtDefaultListModel();
        // A temporary model is used to read the lines of the current routine. It is detached again
        // after use.
        KvtRoutineModel routine = new KvtRoutineModel();
        routine.setKStructRoutine(m_structRoutine);
        for (int i = 0; i < routine.getLineCount(); i++)
        {
            // Example: "LABEL start ;" becomes "start". Labels that are left empty are skipped.
            String line = routine.getLine(i).trim();
            if (line.trim().startsWith("LABEL ")) {
                // strip off "LABEL "
                line = line.substring(6);
                // strip off ";"
                line = line.trim();
                if (line.endsWith(";"))
                    line = line.substring(0,line.length()-1);
                line = line.trim();
                if (line.length() != 0)
                    model.addData(line);
            }
        }
        routine.setKStructRoutine(null);

        return model;
    }

    protected KvtMakroSelectionController getMacroSelectionController() {
    	return KvtMakroSelectionController.getInstance();
    }


}
