package com.garravan.kemro.kvs.teach.controller;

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
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtProgramControllerIMM extends KvtAbstractXmlController implements
        KvtProgramControllerFactory.KvtProgramControllerInterface, 
        KvtMotionModeAdministrator.KvtMotionModeListener,
        KvtTeachviewConnectionListener,
        KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback,
        KvtControllerResponseListener, KvtProjectAdministratorListener, KvtRoutineModelListener,
        KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener,
        KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener
{
    protected KvtRoutineModel m_routineModel;
    protected int m_selectionPos;
    protected int m_selectionCount;
    protected KStructRoutine m_structRoutine;
    protected KStructProgram m_structProgram;
    protected KvtProgram m_program;
    /**
     * Starts at -2 so the comparisons in Undo are false until a real line is stored.
     */
    protected int m_lastMainflowLine = -2;
    /**
     * Holds Integer file lines of the breakpoints.
     */
    protected final Vector m_breakpoints = new Vector<>(20);
    protected int m_begOfRoutine;
    protected int m_editMode = -1;
    protected KvtCommandModel m_cmodel_default;
    private boolean doPreload = true;
    protected boolean isInEditMode;
    protected KvtExpressionModel m_exprModel;
    protected KvtSelectionLabelModel m_editSelectionLabelModel;
    private KTcDfl dfl;

    public void modelChanged()
    {
        
        // The stored breakpoints are file lines. If the routine now starts at a different file
        // line, every breakpoint moves by the same amount. For example, a start moving from 30 to
        // 33 turns breakpoints 40 and 45 into 43 and 48.
        int beg = m_routineModel.getLineOfFile(0);
        if(m_begOfRoutine != beg)
        {
            // the start of the routine moved in the file - shift the stored breakpoints accordingly
            int diff = beg - m_begOfRoutine;
            
            // Clears the model first so the old positions do not stay beside the shifted ones.
            m_routineModel.removeAllBreakpoints();
            
            
            for(int i=0; i< m_breakpoints.size(); i++)
            {
                Integer pos = (Integer) m_breakpoints.elementAt(i);
                int newPos = pos.intValue();
                newPos += diff;
                
                m_routineModel.addBreakpoint(newPos);
                
            }
            
            // Persists the shifted positions.
            saveBreakPoints();
        }
    }

    public void routineChanged(){}
    public void breakpointAdded(int lineOfView){}
    public void breakpointRemoved(int lineOfView){}
    public void breakpointChanged(int lineOfView){}

    public void mainFlowPointerChanged()
    {

    }

    public void userAccessHasChanged()
    {
        // Resets first, so the macro controller, the routine reload and the base class all see the
        // new access level. The menu is updated last.
        reset();
        getMacroSelectionController().userAccessHasChanged();

        if(getRoutineModel() != null)
                getRoutineModel().reloadRoutine();

        super.userAccessHasChanged();
        
        updateUserMenu();
    }

    /**
     * Null input changes nothing and blank input deletes the whole statement. A sign in front of
     * the current element is kept in step with the new text. For example, with "-5" selected,
     * entering "+7" turns the sign into "+" and the element into "7", and entering "7" drops the
     * sign.
     */
    private void replaceSelectedText(String text) {

        boolean advance = false;
        if (text == null) {
            return;
        }

        if (text.trim().equals("")) {
            // no item anymore means - remove statement
            execStatementDelete();
            return;
        }

        String includeOp = getElementSign().trim();
        if (!includeOp.equals("")) {
            if (!text.trim().startsWith(includeOp)) {
                m_exprModel.selectPrevious();
                if (text.trim().startsWith("+") || text.trim().startsWith("-")) {
                    m_exprModel.setCurrentElement(text.trim().substring(0, 1));
                    text = text.trim().substring(1);
                    m_exprModel.selectNext();
                } else {
                    m_exprModel.deleteSelection();
                }
            } else {
                // replace with sign
                m_exprModel.selectPrevious();
                m_exprModel.deleteSelection();
                advance = true;
            }
        }

        // The selection holds start and end indexes used as the replace range.
        Integer[] sel = m_exprModel.getSelection();
        m_exprModel.replaceText(text, sel[0].intValue(), sel[1].intValue());
        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());

        if (advance) {
            m_exprModel.selectNext();
        }

        fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
    }

    /**
     * Moves the selection back and forth, but every path ends on the element it started from. An
     * element of type 9 or 10 counts as a sign only if the element before it is of type 9, 10 or
     * 13. The sign text is returned trimmed, or "" when there is none.
     */
    private String getElementSign() {
        String includeOp = "";
        m_exprModel.selectPrevious();

        // check whether the previous element is a sign belonging to the current element
        if (m_exprModel.getCurrentElement().getType() == 9
        || m_exprModel.getCurrentElement().getType() == 10) {

            m_exprModel.selectPrevious();
            if (m_exprModel.getCurrentElement().getType() != 9
            && m_exprModel.getCurrentElement().getType() != 10
            && m_exprModel.getCurrentElement().getType() != 13) {
                // no include operator - restore position
                m_exprModel.selectNext();
            } else {

                // correct position and save include operator
                m_exprModel.selectNext();
                includeOp = m_exprModel.getCurrentElement().getText(false).trim();
            }
        }

        // default behaviour
        m_exprModel.selectNext();
        return includeOp;

    }

    public void deselectWidget()
    {
        QUICK_EDIT_MODE = 0;
    }
    
    /**
     * Static, so every instance shares it; deselectWidget sets it back to 0. Values 2 and 3 select
     * the label and multi-line branches in getModelValue and setModelValue.
     */
    private static int QUICK_EDIT_MODE = 0;
    
    /**
     * Returns the bounds of the edit widget.
     * @return Rectangle
     */
    public Rectangle getComponentBounds()
    {
        return null;
    }

    /**
     * Returns the help ID.
     * @return String
     */
    public String getHelpID()
    {
        return null;
    }

    /**
     * Returns the currently selected string to be presented in edit widget.
     * @return Object
     */
    public Object getModelValue()
    {
        if(isInEditMode()){
            String includeOp = getElementSign();
            String temp = includeOp + m_exprModel.getCurrentElement().getText(false);
            // Text of a "//" statement keeps its spacing; all other text is trimmed.
            if(!m_exprModel.getTextForStatement().trim().startsWith("//")){
                temp = temp.trim();
            }
            return temp;
        } else if(QUICK_EDIT_MODE == 3){
            String text = "";
            // Joins the selected lines with newlines, never reading past lineCount - 1. For
            // example, position 4, count 3 and 20 lines give lines 4, 5 and 6.
            int end = Math.min(m_selectionPos + m_selectionCount, getRoutineModel().getLineCount() - 1);
            for(int i = m_selectionPos; i < end; i++){
                if(i > m_selectionPos){
                    text += '\n';
                }
                text += getRoutineModel().getLine(i);
            }
            return text;
            
        } else if(QUICK_EDIT_MODE == 2){
            // Edit mode 0 starts from an empty label. Otherwise the text after the first word is
            // returned, so "LABEL start" gives "start", the reverse of the prefix setModelValue
            // adds.
            if (m_editMode == 0) {
                return "";
            } else {
                String label = getRoutineModel().getLine(m_selectionPos).trim();
                int pos = label.indexOf(' ');
                label = label.substring(pos).trim();
                return label;
            }            
        } else {
            return getRoutineModel().getLine(m_selectionPos);
        }
    }

    /**
     * returns the title of the edit widget.
     * @return String
     */
    public String getTitle()
    {
        return null;
    }


    /**
     * Returns the variable information.
     * @return String
     */
    public String getVarInfo()
    {
        return null;
    }

    /**
     * Sets the new value of controlled variable.
     * @param obj Object
     */
    public boolean setModelValue(Object obj)
    {
        
        if(isInEditMode()) closeAndCleanSidePanelMask();
        int mode = 1;
                    
        // In label mode the input is prefixed with "LABEL " and inserted with m_editMode instead
        // of the default mode 1.
        if(QUICK_EDIT_MODE == 2){
            if (obj != null) obj = "LABEL " + obj;
            mode = m_editMode;
        } 
        if(isInEditMode()) {
            replaceSelectedText((String) obj);
            updateEditMenu();
            checkModifyButton();
            return true;
        }
        // In edit mode the result is always true. Outside edit mode a null value inserts nothing
        // and still returns true.
        if(obj != null){
            return insertCommand(obj.toString(), m_selectionPos, mode);
        } else return true;
    }

    /**
     * Show keyboard centered on screen, regardless of the variable bounds.
     * @return boolean
     */
    public boolean showKeyboardCentered()
    {
        return true;
    }

    /**
     * Max possible input characters.
     * @return int
     */
    public int getMaxInput()
    {
        return -1;
    }

       
    /**
     * Returns the path of the routine's parent, which restoreSettings splits at its last two dots.
     */
    protected Object saveSettings() {
        if(m_routineModel != null){
            KStructRoutine r =m_routineModel.getKStructRoutine(); 
            if(r != null){
                return r.getParent().getPath(); 
            }            
        }
        return null;
    }
    
    protected void restoreSettings(Object obj) {
        if(obj instanceof String){
            String path = (String)obj;
            // "a.proj.prog" gives project "proj" and program "prog", and "proj.prog" gives the
            // same. A path without a dot restores nothing.
            int index = path.lastIndexOf(".");            
            if(index >= 0) {
                String prg = path.substring(index + 1);
                path = path.substring(0, index);
                index = path.lastIndexOf(".");
                if(index >= 0){
                    path = path.substring(index + 1);                    
                }
                KvtProject prj = KvtProjectAdministrator.getProject(path);
                if(prj!= null){
                    KvtProgram program = prj.getProgram(prg);
                    if(program != null){
                        setProgram(program, false);                        
                    }
                }               
            }
        } 
    }
    
    public void programNameChanged() {
        // The name label is refreshed only while the mask is visible.
        if(isVisible()) 
            fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
    }
    public void motionModeChanged(){
        fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
    }


    
//-----------------------------------inlay class -------------------------------------------
    private static class Caller {
        private String name;
        private int selection;
    }
    
    // inlay class - background thread that preloads variables, routine names and user types
    private static class Preloader extends Thread {
        private static KvtProgramControllerIMM m_control;
        private static Preloader loader;
        
        //---------------------------------------------------------------------------------------
        private static void createLoader(KvtProgramControllerIMM control) {
            
            m_control = control;
            if(loader == null) {
                m_control.doPreload = false;
                loader = new Preloader();
            }                                        
        }
        //---------------------------------------------------------------------------------------
        private Preloader() {
            start();                                           
        }
        //---------------------------------------------------------------------------------------
        public void run() {
            
            try {
                // An interrupt only shortens the delay; preloading goes on.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            
            if(m_control.m_structProgram != null) {
                KStructNode parent = m_control.m_structProgram;
                while (!(parent instanceof KStructRoot)) {
                    
                    if (parent instanceof KStructProgram) {
                        
                        KStructProgram prg = (KStructProgram) parent;
                        // Called only for its side effect; the count is discarded. Each program
                        // and project from the current program up to the root is visited.
                        prg.variables.getChildCount();
                                                                        
                    } else if (parent instanceof KStructProject) {
                        
                        KStructProject prj = (KStructProject) parent;
                        prj.variables.getChildCount();
                    }
                    parent = parent.getParent();
                }                 
            }
            // Cleared before the last loads, so a later createLoader can start a new thread while
            // these still run.
            loader = null;
            m_control.readRoutineNames();
            KvtUserTypeAdministrator.getUserTypes();
        }
        
    }
    
    // inlay class
    private static class Undo {
        static int m_line;
        static int m_count;
        static String m_text;
        static int m_mode;
        //------------------------------------------------------------------------------------------
        public static void createUndoStatement(KvtProgramControllerIMM c, int line, int count, String text, int mode) {

            // check if item for undo is ok?
            if(text == null || !text.startsWith(KvtSystem.getKAIROVersionString())) {
                m_line = line;
                m_count = count;
                m_text = text;
                m_mode = mode;

                // Mode 0 is undone by replace, 1 by insert and 2 by delete; the menu key follows
                // the mode.
                if(0 == mode) {
                    c.m_cmodel_default.setCommandResourceKey(
                            "ProgramMask.menu.undoDelete",
                            "ProgramMask.menu.undoReplace");
                } else if(1 == mode) {
                    c.m_cmodel_default.setCommandResourceKey(
                            "ProgramMask.menu.undoDelete",
                            "ProgramMask.menu.undoDelete");
                } else if(2 == mode) {
                    c.m_cmodel_default.setCommandResourceKey(
                            "ProgramMask.menu.undoDelete",
                            "ProgramMask.menu.undoInsert");
                }
            }
        }
        //------------------------------------------------------------------------------------------
        private static void undo(KvtProgramControllerIMM c) {
            // The entry is not cleared here; only reset() clears it.
            if(m_text != null) {
                if(0 == m_mode) {
                    c.dropAheadExecution();
                    // Selection updates are blocked only when the changed range ends before the
                    // main flow line. With the initial -2 this never holds for non-negative lines.
                    if(m_line + m_count < c.m_lastMainflowLine) c.setBlockSelectionUpdate();
                    if(!KvtStatementAdministrator.replace(m_text, c.m_structRoutine, m_line, m_count)) {
                        KvtErrMsgAdministrator.showError(
                                "ErrMsgAdministrator.msg.titleError", 
                                "ErrMsgAdministrator.msg.titleInsMakroMsg",
                                (KStructProject) c.m_structProgram.getParent());              
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            // The dialog opens only when the project-changed error is active.
                            new KvtProjectChangedErrorDialog(c,c.m_program.getParent());
                        }
                    }
                } else if(1 == m_mode) {
                    c.dropAheadExecution();
                    if(m_line + m_count < c.m_lastMainflowLine) c.setBlockSelectionUpdate();
                    if(!KvtStatementAdministrator.insert(m_text, c.m_structRoutine, m_line)) {
                        KvtErrMsgAdministrator.showError(
                                "ErrMsgAdministrator.msg.titleError", 
                                "ErrMsgAdministrator.msg.titleInsMakroMsg",
                                (KStructProject) c.m_structProgram.getParent());
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            new KvtProjectChangedErrorDialog(c,c.m_program.getParent());
                        } 
                    }

                } else if(2 == m_mode) {
                    c.m_selectionCount = m_count;
                    // look for index for init refresh
                    c.m_selectionPos = c.getRoutineModel().getLineOfView(m_line)+1; 
                    if(m_line + m_count < c.m_lastMainflowLine) c.setBlockSelectionUpdate();                    
                    c.execDelete(c.m_selectionPos, c.m_selectionCount);
                }
            }
            
        }
        
        public static boolean isValid() {
            return m_text != null;
        }
        
        public static void reset() {
            m_text = null;
        }
    }
    
    /**
     * Inner class mainly for closing and opening the xml mask.
     */
    protected static class CloseAction implements KvtUserXmlController.UserCloseAction {

        // Member variables ---------------------------------------------------------------------
        KvtProgramControllerIMM m_progControl;
        KvtParameterController m_paramControl;
        String xmlMaskVar; 

        // Constructor --------------------------------------------------------------------------
        /**
         * Constructor.
         * @param cont KvtProgramControllerIMM
         * @param param KvtParameterController
         * @param xmlmaskvariables   the variables defined in the xml 
         */
        public CloseAction(KvtProgramControllerIMM cont, KvtParameterController param, String xmlmaskvariables) {
            this.m_progControl = cont;
            this.m_paramControl = param;
            this.xmlMaskVar = xmlmaskvariables;
        }

        // CloseAction interface ----------------------------------------------------------------
        /**
         * Processes the functionality when user wants to close xml mask after doing
         * a manual action,
         */
        public void userCloseActionOk() {
            // xmlMaskVar is a ";"-separated name list paired by position with the parameter list.
            // The loop stops at the shorter one, so "a;b;c" with two parameters handles only a and
            // b.
            if(m_paramControl != null) {
                Vector variables = m_paramControl.getParameterList();
                StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
                KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                for(int index = 0; tok.hasMoreElements() && index < variables.size(); index++) {
                    String var = ((String)tok.nextElement()).trim();
                    KvtParameterController.ParameterTreeNode nd = (KvtParameterController.ParameterTreeNode)variables.elementAt(index);
                    KStructVarWrapper wrappi = dfl.variable.createKStructVarWrapper(var); 
                    KStructVarWrapper maptowrappi = dfl.variable.createKStructVarWrapper(var + "_mapto"); 
                    KStructVarWrapper mapTarget = null;
                    Object value = null; 
                    String varPath = null; 
                    if(wrappi != null) {
                        varPath = wrappi.getRootPathString(); 
                        value = wrappi.readActualValue(null);
                        KStructType t = wrappi.getKStructType();
                        // Enum values read as Integer are turned into their enum constant before
                        // they are stored.
                        if (t instanceof KStructTypeEnum && value instanceof Integer) {
                            value = ((KStructTypeEnum)t).GetEnumConst((Integer)value);
                        }
                    }                    
                    String mapTargetPath = null; 
                    if(maptowrappi != null) {
                        KMapTarget target = maptowrappi.readMapTarget();
                        if(target instanceof KMapTargetInternal) {
                            mapTargetPath = ((KMapTargetInternal)target).getFullPath();
                            mapTarget = dfl.variable.createKStructVarWrapper(mapTargetPath);
                            // The mapped target's value is used only when the variable itself gave
                            // none.
                            if (value == null && mapTarget != null) {
                                value = mapTarget.readActualValue(null);
                                if (value != null) {
                                    KStructType t = mapTarget.getKStructType();
                                    if (t instanceof KStructTypeEnum && value instanceof Integer) {
                                        value =  ((KStructTypeEnum)t).GetEnumConst((Integer)value);
                                    }
                                }                                                               
                            }                            
                        } else {
                            // Without an internal map target, an optional parameter is cleared.
                            if(nd.isOptional()) { // may be it is optional
                                value = null; 
                                nd.clear();
                            }
                        }
                    }
                    // If the variable does not resolve, or maps to another path, the parameter
                    // receives the target wrapper, and only if that exists. Otherwise it receives
                    // the value, if any.
                    if((varPath == null) || (mapTargetPath != null && (varPath == null || !varPath.equalsIgnoreCase(mapTargetPath)))) {
                        if (mapTarget != null) { 
                            nd.setValueAt(1, mapTarget);           
                        }
                    }  else if(value != null) { 
                            nd.setValueAt(1, value);
                        
                    } 
                    // delete mapped variable
                    if(maptowrappi != null) {
                        // Resets the "_mapto" variable to an empty internal target so the mapping
                        // does not carry over.
                        m_progControl.setMapValueAlways(maptowrappi, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
                    }
                }
                
                // Parameters are committed before the statement is confirmed.
                m_paramControl.doOk();
                m_progControl.execStatementOk();
            } else {
                // Without a parameter controller, the program mask is reopened and the statement
                // is committed.
                m_progControl.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
                m_progControl.execStatementOk();
            }
            // Both close paths end by restoring the default command model.
            m_progControl.m_commandModel = m_progControl.m_cmodel_default;
            m_progControl.fireCommandModelChanged();
        }
        
        /**
         * If user does not want to do any action.
         */
        public void userCloseActionCancel() {
            if(m_paramControl != null) {
                // delete all mapping 
                try {
                    StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
                    while(tok.hasMoreElements()) {
                        String var = ((String)tok.nextElement()).trim();
                        KStructVarWrapper mapvar = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var + "_mapto"); 
                        // Only variables that are currently mapped are reset.
                        if(mapvar != null && mapvar.isMapTo() ) {
                            m_progControl.setMapValueAlways(mapvar, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
                        }
                    }                    
                } catch (Exception e) {}               
                m_paramControl.doCancel();
            } else {
                // Without a parameter controller, the program mask is reopened, the menu refreshed
                // and edit mode left.
                m_progControl.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

                m_progControl.updateEditMenu();
                m_progControl.leaveEditMode();
            }
            m_progControl.m_commandModel = m_progControl.m_cmodel_default;
            m_progControl.fireCommandModelChanged();
        }
        
        
    }
    
}
