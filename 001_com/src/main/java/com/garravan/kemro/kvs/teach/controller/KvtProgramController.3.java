package com.garravan.kemro.kvs.teach.controller;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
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
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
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
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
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
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import java.util.Hashtable;
import java.util.Vector;

public class KvtProgramController extends KvtAbstractXmlController
   implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener,
      KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener,
      KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener,
      KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener
{
   protected KvtRoutineModel m_routineModel;
   protected int m_selectionPos;
   protected int m_selectionCount;
   protected boolean m_blockSelectionUpdate = false;
   private boolean m_restoreTraceSetting = false;
   protected KStructRoutine m_structRoutine;
   protected KExecUnitRoutine m_execRoutine;
   protected KStructProgram m_structProgram;
   protected KvtProgram m_program;
   protected int m_lastMainflowSelection;
   protected int m_mainflowLinePriorSetPc = -2;
   protected final Vector m_breakpoints = new Vector(20);

   protected boolean m_modelChanged;
   protected boolean m_modeInsert = true;
   private boolean doPreload = true;
   protected boolean isInEditMode;

   protected KvtExpressionModel m_exprModel;
   protected KvtSelectionLabelModel m_editSelectionLabelModel;

   private Vector subroutineCallers = new Vector();   

   private KTcDfl dfl;

   private Hashtable parameterKeyStore = new Hashtable();

   private boolean checkMainRun = false;

   private KvtMessageDialogController mainRunDialog = null;

   private boolean showOnlyOpenedFile = false;

   private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);

   // loads variables, routine names and user types in the background
   private static class Preloader extends Thread
   {
      private static KvtProgramController m_control;
      private static Preloader loader;

      /**
       * A new thread starts only when none is running. doPreload is cleared only on the controller
       * that started it, so that controller never preloads again.
       */
      private static void createLoader(KvtProgramController control)
      {
         m_control = control;
         if (loader == null)
         {
            m_control.doPreload = false;
            loader = new Preloader();
         }
      }

      private Preloader()
      {
         start();
      }

      public void run()
      {
         // The delay lets the mask finish opening before the loading work starts.
         try { Thread.sleep(2000L); } catch (InterruptedException e) {}

         if (m_control.m_structProgram != null)
         {
            // Walks from the program up to the root. The getChildCount results are discarded and
            // the calls are made only for their effect on each program and project variable list.
            for (KStructNode parent = m_control.m_structProgram; !(parent instanceof KStructRoot); parent = parent.getParent())
            {
               if (parent instanceof KStructProgram)
                  ((KStructProgram) parent).variables.getChildCount();
               else if (parent instanceof KStructProject)
                  ((KStructProject) parent).variables.getChildCount();
            }
         }
         // Cleared before the remaining work, so a createLoader call made meanwhile can start a
         // fresh thread.
         loader = null;
         m_control.readRoutineNames();
         KvtUserTypeAdministrator.getUserTypes();
      }
   }
  
  // -----------------------------------------------------
  
   public boolean setProgram( KvtProgram prog, boolean checkForMainRun )
   {
      // Main run checking needs both the caller's request and the NewViewOpenMode property, which
      // defaults to true.
      checkMainRun = checkForMainRun && newViewOpenMode;
      mainRunDialog = null;
      showOnlyOpenedFile = false;

      if( prog != null )
      {
         parameterKeyStore.clear();
         m_lastMainflowSelection = -1;
         subroutineCallers.setSize(0);

         if( isInEditMode() )
            leaveEditMode();

         KTcDfl d = dfl;
         if( d != null )
         {
            // View, macro menu and undo state are switched while holding the dfl lock.
            synchronized(d.getLockObject())
            {
            setRoutineViewTraceOn(true);
            KvtMakroSelectionController c = getMacroSelectionController();
            if( c != null )
               c.reset();
            setMakroMenu(null);
            
            if( prog != null )
            {
                  // Undo history is reset even when the program check below fails.
                  KvtProgramController.Undo.reset();
               
               if( prog.getStructProgram() == null || prog.getStructProgram().getUnNamedRoutine() == null )
                     return false;
                  
               m_modelChanged = false;
               m_program = prog;
               
               setTraceRoutine();
               selectLine(0);
               resetHeaderLine();

               if (doPreload)
                 Preloader.createLoader(this);
            }
            else
            {
               m_program = null;
               m_structProgram = null;
               m_structRoutine = null;
               m_execRoutine = null;
               deleteRoutine();

               String maskKey = "Main.menu.program";
               KvtTeachViewController controller = KvtTeachViewController.getController();
               controller.setCommandEnabled(maskKey, false);

               if( isInEditMode() )
               {
                  leaveEditMode();
               }
            }
            
            // The command for this controller's mask is enabled only while a program is set.
            String cmd = KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass());
            if (cmd != null)
            {
               KvtTeachViewController controller = (KvtTeachViewController) KvtControllerManager.getControllerByClass(KvtTeachViewController.class);
               controller.setCommandEnabled(cmd, prog != null);
            }

            checkMenuMain();
            checkModifyButton();
            
            // Open Program View
            if (m_program != null)
               fireOpenMask(cmd);
            else
            {
               if (isVisible())
               {
                  cmd = KvtControllerManager.getControllerKey(KvtProjectController.class);
                  fireOpenMask(cmd);
               }
            }
            
            writeCurrentProgram();
            return true;
            }
         }
      }
      return false;
   }
   
   private void setSubroutine(KStructProgram program, int selection)
   {

      // Shows a program's unnamed routine without execution context, so trace is off and the main
      // flow pointer is hidden.
      setRoutineViewTraceOn(false);
      
      m_execRoutine = null;
      m_structProgram = program;
      m_structRoutine = m_structProgram.getUnNamedRoutine();
      showRoutine();
      m_routineModel.setMainFlowPointer(-1);
      
      selectLine(selection);

      checkProjectChanged();
   }

   /**
    * If the shown routine's project sources have changed, any open main run dialog is closed
    * first, so only the project changed dialog remains.
    */
   private void checkProjectChanged()
   {
      if ((m_structRoutine == null) && (m_structProgram != null))
         m_structRoutine = m_structProgram.getUnNamedRoutine();
      
      if (m_structRoutine != null)
      {
         KStructProject project = ((KStructNode) m_structRoutine).getKStructProject();
         if ((project != null) && project.projectSourcesChanged())
         {
            KvtProject prj = KvtProjectAdministrator.getProject(project.getKey());
            if (prj != null)
            {
               if (mainRunDialog != null)
               {
                  KvtDialogFactory.closeDialog(mainRunDialog);
                  mainRunDialog = null;
               }
               new KvtProjectChangedErrorDialog(this, prj);
            }
         }
      }
   }

   /**
    * A null routine falls back to the unnamed routine of the current program. The main flow
    * pointer is hidden with -1 and the first line is selected.
    */
   private void setExecUnitRoutine(KExecUnitRoutine routine)
   {
      if (routine != null) {
         m_execRoutine = routine;
         KStructNode node = ((KExecUnitNode)routine).getKStructNode();

         if(node instanceof KStructRoutine) {
            m_structRoutine = (KStructRoutine)node;
            node = ((KStructNode)m_structRoutine).getParent();

            if(node instanceof KStructProgram) {
               m_structProgram = (KStructProgram)node;
               showRoutine();
            }

            if (doPreload)
              Preloader.createLoader(this);
         }
      }
      else if( m_program!=null ) {
         m_structProgram = m_program.getStructProgram();
         m_structRoutine = (m_structProgram != null) ? m_structProgram.getUnNamedRoutine() : null;

         showRoutine();
         m_routineModel.setMainFlowPointer(-1);
         selectLine(0);
      }

      checkProjectChanged();
   }
   
   /**
    * Adjusts breakpoints and the selection after an edit, then records an undo step. The
    * arithmetic treats type 1 as removing count lines at lineNr and type 2 as inserting count
    * lines there. lineNr is the view line plus one. Example with lineNr 5 and count 2: for type 1,
    * a breakpoint at 8 moves to 6, breakpoints at 5 and 6 are dropped and 3 stays. For type 2, a
    * breakpoint at 5 moves to 7. Any other type keeps all breakpoints unchanged.
    */
   public void statementChanged(int type, int line, int count, String text)
   {
      int lineNr = getRoutineModel().getLineOfView(line) + 1;
      // The routine model is cleared and refilled from m_breakpoints, so the stored list must hold
      // the positions from before this edit.
      m_routineModel.removeAllBreakpoints();
      for( int i=0; i<m_breakpoints.size(); ++i )
      {
         Integer pos = (Integer)m_breakpoints.elementAt( i );
         int newPos = pos.intValue();
         if( type == 1 )
         {
            if( newPos >= (lineNr + count) )
            {
               newPos -= count;
               m_routineModel.addBreakpoint(newPos);
            }
            else if( newPos < lineNr )
               m_routineModel.addBreakpoint(newPos);
         }
         else if( type == 2 )
         {
            if( newPos >= lineNr )
               newPos += count;
            m_routineModel.addBreakpoint(newPos);
         }
         else
            m_routineModel.addBreakpoint(newPos);
      }
      saveBreakPoints();
      
      // Undo is recorded after the breakpoints are saved, so the undo step sees the adjusted
      // breakpoints.
      KvtProgramController.Undo.createUndoStatement(this, line, count, text, type);
      
      if( type == 1 )
      {
         // A selection below the removed block moves up by count. A selection inside the block
         // snaps to lineNr as a single line.
         if( lineNr + count <= m_selectionPos )
            m_selectionPos -= count;
         else if( lineNr <= m_selectionPos )
         {
            m_selectionPos = lineNr;
            m_selectionCount = 1;
         }
      }
      else if( type == 2 )
      {
         if( lineNr <= m_selectionPos )
            m_selectionPos += count;
      }
      m_routineModel.reloadRoutine();
      
      fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
      checkMenuMain();
      // The reload above reflects this edit, so the model no longer counts as changed and main
      // flow tracking resumes.
      m_modelChanged = false;
   }

   /**
    * Follows the main flow only in execution state 4. The selection moves only if the model is
    * unchanged, the main flow line has moved and updates are not blocked.
    */
   public void setSelectionToMainflow(KExecUnitRoutine routine)
   {
      if (routine != null && ((KExecUnitNode)routine).getExecutionState() == 4)
      {
         int mainFlow = routine.getMainFlowLine();
         int lineNrOfView = m_routineModel.getLineOfView(mainFlow);
         
         if( !m_modelChanged && m_lastMainflowSelection != lineNrOfView && !m_blockSelectionUpdate )
         {
            m_lastMainflowSelection = lineNrOfView;
            selectLine(lineNrOfView);
         }
         else
         {
            // While updates are blocked, the new position is still remembered and the block is
            // lifted, so the next main flow move selects again.
            if( !m_modelChanged && m_lastMainflowSelection != lineNrOfView )
            {
                // remember last mainflow position even if selection has not been changed
                m_lastMainflowSelection = lineNrOfView;
                m_blockSelectionUpdate = false;
                m_restoreTraceSetting = true;
            }
         }
      }
   }
   
   /**
    * Any selection becomes a single line. Nothing happens before a routine model exists.
    */
   private void selectLine(int mainFlow)
   {
      if( m_routineModel != null )
      {
         m_selectionPos = mainFlow;
         m_selectionCount = 1; // number of lines selected
         
         fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
         checkModifyButton();
      }
   }

   public Object getData(KvtVisItem dataKey) {
      if(dataKey.getKey().equals("ProgramMaskRoutine"))
         return new KvtRoutineVisItem.Selection(m_selectionPos, m_selectionCount);
      else if (dataKey.getKey().equals("ProgramMaskLabelProgramName"))
         return KvtProgrammNameTranslationAdministrator.getProgramNameTranslation(getProgramName());
      else if(dataKey.getKey().equals("ProgramMaskLabelProgramState"))
      {
         return getProgramState();
      }
      else if(dataKey.getKey().equals("ProgramMaskLabelMainflowName"))
      {
         return m_execRoutine!=null ? getTranslationText("ProgramMask.label.mainFlowName") : "";
      }
      else if(dataKey.getKey().equals("ProgramMaskSurround"))
      {
         if( m_modeInsert )
            return Boolean.FALSE;
         return Boolean.TRUE;
      }
      else if(dataKey.getKey().equals("ProgramMaskInsert"))
      {
         if( m_modeInsert )
            return Boolean.TRUE;
         return Boolean.FALSE;
      }
      else if(dataKey.getKey().equals("ProgramMaskLabelMainflowPos"))
      {
         if( m_execRoutine != null &&
             0 <= m_execRoutine.getMainFlowLine() )
         {
            String s = String.valueOf(m_execRoutine.getMainFlowLine());
            
            if( 0 <= m_mainflowLinePriorSetPc )
            {
               s = s + " (" + String.valueOf(m_mainflowLinePriorSetPc) + ")";
            }
            return s;
         }
         else
            return null;
      }
      else if( dataKey.getKey().equals("ProgramMaskLabelBreakpoints") )
      {
         // The icon is shown only when breakpoints exist. It is the active icon when the codepoint
         // is activated and the disabled icon otherwise.
         if( getRoutineModel().getBreakpointCount() > 0 ) {
           KTcDfl d = dfl;
           if (d!=null && d.codepoint.isActivated())
             return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
           else
             return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
         }
         else
            return null;
      }
      else if (dataKey.getKey().equals("ProgramMaskSelectionLabel") && m_exprModel != null)
         return m_exprModel.getSelection();
      return super.getData(dataKey);
   }
   
   private String getProgramState() {
     if(m_execRoutine != null)
        return KvtMotionModeAdministrator.getMainFlowState(m_execRoutine);
     else if(m_program != null)
        return getTranslationText("ProgramMask.label.programNotLoaded");
     return "";
   }
  
   public Object getDataModel( KvtVisItem dataKey ) 
   {
      if(dataKey.getKey().equals("ProgramMaskRoutine"))
         return getRoutineModel();
      else if(dataKey.getKey().equals("ProgramMaskSelectionLabel"))
         return m_editSelectionLabelModel;
      return null;
   }
   
   private String getProgramName() {
      String prg = "";

      if(m_structProgram != null)
         prg = ((KStructNode)m_structProgram).getKey();

      return prg;
   }

   private void resetHeaderLine() {
      fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
   }
   

   protected KvtVisModel createVisModel(  )
   {
      KvtVisModel model = super.createVisModel();
      addEditModeWidgets(model);
      return model;
   }

   private void addEditModeWidgets( KvtVisModel model )
   {
      model.getVisItem("ProgramMaskGroupEdit").setVisible(isInEditMode());
      fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
      if (model.getVisItem("ProgramMaskButtonLeft") != null)
         ((KvtButtonVisItem)model.getVisItem("ProgramMaskButtonLeft")).setImage( ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif") );
      if (model.getVisItem("ProgramMaskButtonRight") != null)
         ((KvtButtonVisItem)model.getVisItem("ProgramMaskButtonRight")).setImage( ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif") );
   }
      
      
   // returns the selected line
   protected String getSelectedLine( )
   {
      if (m_selectionPos >= 0)
         return getRoutineModel().getLine(m_selectionPos);
      return "";
   }
   
   /**
    * Loads the running program if none is set yet. Main run checking applies only to the first
    * display after setProgram and is cleared here.
    */
   public void onShowMask()
   {
      super.onShowMask();
      
      if (doPreload && m_structRoutine != null)
         Preloader.createLoader(this);
      if( m_structProgram == null )
      {
         setProgram( getCurrentRunningProgram(), false );
         this.fireCommandModelChanged();
      }
      writeCurrentProgram();
      checkProjectChanged();

      KvtMotionModeAdministrator.addListener(this);

      checkMainRun = false;
      mainRunDialog = null;
   }

   /**
    * Publishes the visible kinematic, project and program. The administrator is reset first, so a
    * hidden mask publishes nothing.
    */
   protected void writeCurrentProgram()
   {
      KvtProgramVisExecAdministrator.resetVisiblePrograms();
      
      if (isVisible())
      {
         if (m_structProgram != null)
         {
            KStructNode prg = null;
            KStructNode prj = null;
            
            KExecUnitNode rootProgram = m_execRoutine;
            
            // walk up to the execution unit directly below the project
            
            while (((rootProgram != null) && !(rootProgram.getParent() instanceof KExecUnitProject)))
               rootProgram = rootProgram.getParent();
            
            if ((rootProgram != null) && (rootProgram.getKStructNode() != null))
            {
               prg = rootProgram.getKStructNode().getParent();
               prj = prg.getParent();
            }
            
            // Without an execution unit, the names come from the shown struct program instead.
            if ((prg == null) || (prj == null))
            {
               prg = m_structProgram;
               prj = (KStructProject) ((KStructNode) m_structProgram).getParent();
            }
            
            String kinematic = (prj != null) ? ((KStructNode) prj).getParent().getKey() : "";
            
            // "_global" is published as an empty kinematic name.
            if (kinematic.equals("_global"))
               kinematic = "";
            
            KvtProgramVisExecAdministrator.setVisibleProgram(kinematic, prj.getKey(), prg.getKey());
            
            // Only true when the execution routine sits directly below the project, or when both
            // are null. With null, setSelectionToMainflow does nothing.
            if ((rootProgram == m_execRoutine))
               setSelectionToMainflow(m_execRoutine);
         }
      }
   }

   /**
    * Lists the programs of the current routine's project, skipping programs that have no unnamed
    * routine.
    */
   private KvtDefaultListModel generateProgramList( )
   {
      KvtDefaultListModel model = new com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel();
      KStructProgram prog = (KStructProgram)((KStructNode)m_structRoutine).getParent();
      KStructProject proj = (KStructProject)((KStructNode)prog).getParent();

      KStructProgram elem;
      for (int i                =0;
         i<proj.programs.getChildCount();i++)
      {
         elem = (KStructProgram)proj.programs.getChild(i);

         if(elem.getUnNamedRoutine() != null)
            ((KvDefaultListModel)model).addData(((KStructNode)elem).getKey());
      }
      return model;
   }

   /**
    * Collects label names from the routine's text view. Example: "LABEL loop1;" gives "loop1".
    * Lines where only "LABEL " remains are skipped.
    */
   private KvtDefaultListModel generateLabelList( )
   {
      KvtDefaultListModel model = new com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel();

      // create KvtRoutineModel to create the view of m_structRoutine
      KvtRoutineModel routine = new KvtRoutineModel();
      routine.setKStructRoutine(m_structRoutine);

      String line;
      
      // parse through all lines and check for "LABEL"
      for( int i = 0; i < routine.getLineCount(); i++ )
      {
         line = routine.getLine(i).trim();
         if( line.trim().startsWith("LABEL ") )
         {
            // 6 is the length of "LABEL ".
            line = line.substring(6);
            line = line.trim();
            if (line.endsWith(";"))
               line = line.substring(0,line.length()-1);
            line = line.trim();
            if (line.length() != 0)
               ((KvDefaultListModel)model).addData( line );
         }
      }
      // Detaches the temporary model from the routine once the labels are read.
      routine.setKStructRoutine( null );
      return model;
   }

   protected  KvtMakroSelectionController getMacroSelectionController( )
   {
      return KvtMakroSelectionController.getInstance();
   }
}
