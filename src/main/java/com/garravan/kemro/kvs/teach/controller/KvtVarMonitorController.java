/*
 * Runs the variable monitor mask. It shows the variables of the system, global and chosen user
 * project as a lazily loaded tree table, and carries out the menu commands on them: new, rename,
 * copy, cut, paste, delete, delete all, check used, decimal or hex display, teach and move macros.
 * beforeFirstShow builds the model and calls teachviewConnected, which registers for project and
 * structure events. Those events, and the filter combos through setData, empty the tree so the
 * inner node classes rebuild it in loadChildren. The current selection (selectedNode) drives
 * checkMenuMain and checkMenuVar. Deletion is two-step: execVarDelete stores doDeleteVar and opens
 * a confirm dialog, and respond performs or cancels it.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtNewVarDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProgressDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtRenameVarDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSelectListDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtCleanVariableDialog;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVariableLoadController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtIconElement;
import com.garravan.kemro.kvs.teach.util.KvtMultiKinematikAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.DWord;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.network.TcStructuralNode;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Serves as its own connection, structure, project and dialog-response listener, so the same
 * instance is registered and removed in teachviewConnected and teachviewDisconnected.
 */
public class KvtVarMonitorController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener, KStructAdministratorListener, KvtVariableLoadController, KvtProjectAdministratorListener, KvtControllerResponseListener, KvtSelectListDialogController.SelectListDialogNotify {

    /**
     * Resource keys of the menu commands. executeCommand compares the incoming key with them by
     * equals, and checkMenuMain and checkMenuVar enable, hide or relabel them in the command
     * model.
     */
    protected static final String MENU_VAR = "VarMonitorMask.menu.var";
    protected static final String MENU_VAR_CHECK_USED = "VarMonitorMask.menu.varCheckUsed";
    protected static final String MENU_FILTER = "VarMonitorMask.menu.filter";
    protected static final String MENU_VAR_DEL_ALL = "VarMonitorMask.menu.varDeleteAll";
    protected static final String MENU_VAR_DEL = "VarMonitorMask.menu.varDelete";
    protected static final String MENU_VAR_NEW = "VarMonitorMask.menu.varNew";
    protected static final String MENU_VAR_PASTE = "VarMonitorMask.menu.varPaste";
    protected static final String MENU_VAR_COPY = "VarMonitorMask.menu.varCopy";
    protected static final String MENU_VAR_RENAME = "VarMonitorMask.menu.varRename";
    protected static final String MENU_VAR_CUT = "VarMonitorMask.menu.varCut";
    protected static final String MENU_VAR_DEZ = "VarMonitorMask.menu.displayDez";
    protected static final String MENU_VAR_HEX = "VarMonitorMask.menu.displayHex";
    protected static final String MENU_VAR_VIEW = "VarMonitorMask.menu.view";
    protected static final String MENU_VAR_MOVE = "VarMonitorMask.menu.move";
    /**
     * Teach command, enabled in checkMenuMain only while m_teachableVariable is set.
     */
    private static final String MENU_TEACH = "General.menu.teach";
    /**
     * Keys of the mask's vis items, matched in getData, setData and getDataModel to decide which
     * value or model a widget gets.
     */
    protected static final String ITEM_VARIABLE_TREETABLE = "VariableTree";
    protected static final String ITEM_VARIABLE_FILTER_COMBOBOX = "VariableFilter";
    protected static final String ITEM_PROJECTFILTER_GROUP = "VariableProjectFilterGroup";
    protected static final String ITEM_PROJECTFILTER_COMBO = "VariableProjectFilterCombo";
    private static final String ITEM_FILTER_TEXT = "VariableFilterList";


    /**
     * Created in beforeFirstShow. Most methods cast it to KvtDefaultTreeModel without a null
     * check, so they depend on beforeFirstShow having run first.
     */
    protected KvtVariableTreeTableModel m_variableModel;
    /**
     * Built lazily by getTypeFilterModel and set back to null on a language change. Its index 0 is
     * the "all types" entry, and every other index matches selectedType.
     */
    protected KvtDefaultListModel typeFilterModel;
    protected KvtDefaultListModel projectFilterModel = new KvtDefaultListModel();
    /**
     * Index into typeFilterModel of the active type filter. 0 means no filter, and checkType then
     * accepts every type.
     */
    protected int selectedType;
    /**
     * Set by setData only when the selected wrapper reports isTeachVariable; cleared on each new
     * selection and by clearSelection.
     */
    protected KStructVarWrapper m_teachableVariable = null;
    /**
     * Read once when the class loads (default false). Unless it is true, setData never sets
     * m_moveableVariable, so the move menu stays hidden.
     */
    protected static boolean ALLOW_DIRECT_MOVE = Config.getBooleanProperty("allowMoveToPos", false);
    protected KStructVarWrapper m_moveableVariable = null;
    /**
     * Current tree selection. setData falls back to the root when given no tree node, and
     * clearSelection sets it to null.
     */
    protected KvtTreeNodeInterface selectedNode;
    /**
     * While true, nodeInserted selects a newly inserted variable. select() resets it, so one
     * insert consumes it.
     */
    protected boolean wantSelectNewVariables;
    /**
     * Variable waiting for the OK/CANCEL answer. execVarDelete stores it before opening the
     * confirm dialog, and respond removes it on OK and clears it on either answer.
     */
    private KStructVar doDeleteVar;
    /**
     * Set by nodeChanged while the mask is hidden; onShowMask then fires the deferred tree refresh
     * and resets it.
     */
    private boolean hasChanged = false;
    
    /**
     * Name of the program whose declarations count as project-wide globals. It is compared
     * ignoring case in most places, but with plain equals in buildProjectVarList.
     */
    protected static final String GLOBAL_VAR_PRG = "_globalvars";

	/**
	 * Clipboard of the copy and cut commands; copyVar records which of the two filled it, and the
	 * paste branch of executeCommand reads both.
	 */
	protected KStructVarWrapper m_variable;
	protected boolean copyVar;
	/**
	 * Set by respond on CANCEL. checkVariableUsedProjects tests it before each project, and the
	 * callers test it afterwards to tell a cancel from "not used".
	 */
	private boolean m_stopCheck;
	/**
	 * Set by setScope when the mask is hidden, so selectDefaultNode runs in onShowMask instead.
	 */
	protected boolean m_wantSelectDefault;
    
	/**
	 * Project chosen in the project filter. RootNode.addGlobalProject shows its variables and
	 * programs, and dropAheadExecution works on its project.
	 */
	protected KStructNode m_scope;
	/**
	 * Computed in beforeFirstShow. createVisModel uses it to show or hide the project filter
	 * group.
	 */
	protected boolean enableProjectSelector = true;
	
	/**
	 * Connection handle, null while disconnected. Methods copy it into a local before use, so a
	 * concurrent teachviewDisconnected that sets it to null cannot turn it null between the check
	 * and the call.
	 */
	private KTcDfl dfl;
	
	/**
	 * Read once when the class loads. It switches the tree to plain-text labels, one combined
	 * system node and unsorted user types, and it stops isAllowedToDelete from returning any
	 * variable.
	 */
	private static boolean OLD_VARMON_MODE = Config.getBooleanProperty("OldVarmonMode", false);

	/**
	 * Icons shown beside the labels of program, project, global and system nodes when
	 * OLD_VARMON_MODE is off.
	 */
	public static final Image LOCAL_ICON = ImageLoader.loadIcon("local_scope.gif");
	public static final Image PROJECT_ICON = ImageLoader.loadIcon("project_scope.gif");
	public static final Image GLOBAL_ICON = ImageLoader.loadIcon("global_scope.gif");
	public static final Image SYSTEM_ICON = ImageLoader.loadIcon("system_scope.gif");
	
    public KvtVarMonitorController() {
        super();
        registerController();
    }
    
    /**
     * Factory for the tree root, called once in beforeFirstShow; a subclass can return a RootNode
     * subclass here to change how the top level loads.
     */
    protected RootNode getNewRootNode(KvtVariableTreeTableModel model)
    {
        return new RootNode(model);
    }

    /**
     * Prepares the tree model, column layout and connection listener. It runs before the mask is
     * first shown, and every other method that touches m_variableModel depends on it.
     */
    public void beforeFirstShow() {
        super.beforeFirstShow();

        // The selector is enabled when the auto-close mode array exists but is empty, or when the
        // config property is set. For example, a null array with the property false gives false
        // and hides the project filter group.
        enableProjectSelector = ( (KvtSystem.getProjectAutoCloseModes() != null && 0 == KvtSystem.getProjectAutoCloseModes().length) ||
                                  Config.getBooleanProperty("ShowVarmonProjectSelector", false) );

        m_variableModel = new KvtVariableTreeTableModel(getName());
        m_variableModel.setRefreshTime(KvtSystem.getVariableRefreshCycleTime());
        // The model gets this controller as its load controller, so the getSortString,
        // getDisplayText, setNodeValue and append... callbacks below are answered here.
        m_variableModel.setRootNode(getNewRootNode(m_variableModel), this, getTranslationText("VarMonitorMask.label.rootName"));

        // Hiding the root makes the system, global and program nodes appear as the top level.
        KvtTreeTableVisItem item = (KvtTreeTableVisItem)getVisItem(ITEM_VARIABLE_TREETABLE);
        if( item != null ) {
            item.showRoot(false);
        }

        // Must run after the vis item exists, because readColumnInfos reads its double-line flag
        // to pick the width set.
        readColumnInfos();

        // Registering first and then calling teachviewConnected directly covers both a connection
        // made earlier and one made later; the dfl == null guard in teachviewConnected keeps the
        // two paths from registering twice.
        KvtSystemCommunicator.addConnectionListener( this );

        //erst nach dem anmelden an KvtSystemCommunicator!
        teachviewConnected();
    }

    /**
     * Takes the communicator's handle the first time a connection is seen, hooks up project and
     * structure events, and resets the tree. Nothing happens when already connected or when no
     * handle is available yet.
     */
    public void teachviewConnected() {
        synchronized (this) {
            if (dfl == null) {
                dfl = KvtSystemCommunicator.getTcDfl();
                if (dfl != null) {
                    // Locks this first and then the dfl lock object, the same order as
                    // teachviewDisconnected, so the two cannot cross-lock each other.
                    synchronized(dfl.getLockObject()) {
                        KvtProjectAdministrator.addProjectListener( this );
                        dfl.structure.addStructAdministratorListener( this );

                        m_variableModel.releaseVariableGroup();

                        // The order is needed: the filter list must be filled before
                        // choiceProjectScope reads its first entry, and nodeChanged then clears
                        // the tree so it reloads under the new scope.
                        fillProjectFilterModel();
                        choiceProjectScope();
                        nodeChanged();
                    }
                }
            }
        }
    }

    /**
     * Undoes teachviewConnected. The handle is set to null last, inside both locks, so methods
     * that copied it before then finish with their copy.
     */
    public void teachviewDisconnected() {
        if( dfl != null ) {
            synchronized(this) {
                synchronized(dfl.getLockObject()) {
                    KvtProjectAdministrator.removeProjectListener( this );
                    dfl.structure.removeStructAdministratorListener( this );

                    m_variableModel.releaseVariableGroup();
                    dfl = null;
                }
            }
        }
    }
    
    /**
     * Adjusts the project filter group after the base class has built the model; the group may not
     * exist in a given mask layout, hence the null check.
     */
    protected KvtVisModel createVisModel()
    {
    	KvtVisModel model = super.createVisModel();
    	if (model.getVisItem(ITEM_PROJECTFILTER_GROUP) != null)
    	{
    		model.getVisItem(ITEM_PROJECTFILTER_GROUP).setVisible(enableProjectSelector);
    	}
    	return model;
    }

    /**
     * For each program of the scope's project whose unnamed routine is stopped, moves the
     * instruction pointer to the routine's main flow line. A main flow line of 0 or less leaves
     * the pointer unchanged. It runs before a value edited in the tree is written back in
     * setNodeValue, and does nothing without a scope or a connection.
     */
    protected void dropAheadExecution() {
    	if (m_scope != null) {
    		// m_scope may be the project itself or a node inside it; both resolve to the owning
    		// KStructProject.
    		KStructProject project = (KStructProject)((m_scope instanceof KStructProject) ? m_scope : m_scope.getKStructProject());
    		KvtProject prj = KvtProjectAdministrator.getProject(project.getKey());

            KTcDfl d = dfl;
            if (d != null)
                synchronized(d.getLockObject()) {
                    for (int i = 0; i < prj.getProgramCount(); i++) {
                        KvtProgram prg = prj.getProgram(i);
                        KExecUnitRoutine r = prg.getUnnamedExecUnitRoutine();
                        if (r != null && ((KExecUnitNode) r).getExecutionState() == KExecUnitNode.STATE_STOPPED) {
                            int mainFlow = r.getMainFlowLine();
                            if (0 < mainFlow)
                                d.execution.setInstructionPointer(r, mainFlow);
                        }
                    }
                }
        }
    }

    /**
     * Dispatches a menu command by key. The final branch is reached only when no fixed key
     * matched; it then treats the key as a move macro of the movable variable, compared ignoring
     * case, and runs the first match.
     */
    public void executeCommand(String commandKey) {
        if (commandKey.equals(MENU_FILTER)) {
            // The dialog reports the chosen index back through selectListDialogSelected, which
            // toggles the type filter.
            fireOpenDialog(new KvtSelectListDialogController(this, (KvtDefaultListModel) getTypeFilterModel(), new Integer(selectedType)));
        } else if (commandKey.equals(MENU_VAR_DEZ)) {
            // Display mode changes only apply to variable nodes. The node is refired so its value
            // is redrawn, and checkMenuMain relabels the toggle command.
            if( selectedNode instanceof KvtVarTreeNode ) {
                ((KvtVarTreeNode)selectedNode).setDisplayMode( KvtVarTreeNode.MODE_DEZ );
                ((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( selectedNode );
                checkMenuMain();
            }
        } else if (commandKey.equals(MENU_VAR_HEX)) {
            if( selectedNode instanceof KvtVarTreeNode ) {
                ((KvtVarTreeNode)selectedNode).setDisplayMode( KvtVarTreeNode.MODE_HEX );
                ((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( selectedNode );
                checkMenuMain();
            }
        } else if (commandKey.equals(MENU_VAR)) {
            checkMenuVar();
        } else if (commandKey.equals(MENU_VAR_NEW)) {
            execVarNew();
        } else if (commandKey.equals(MENU_VAR_DEL)) {
            // Deletion runs on its own thread because execVarDelete may build and destroy every
            // project while a progress dialog is shown.
            new VarDeleteThread(this).start();
        } else if (commandKey.equals(MENU_VAR_DEL_ALL)) {
            execVarDeleteAll();
        } else if (commandKey.equals(MENU_VAR_CHECK_USED)) {
        	// Runs isVariableUsed off the caller's thread for the same reason as deletion.
        	new VarCheckThread(this).start();
        } else if (commandKey.equals(MENU_VAR_COPY)) {
            // The clipboard is cleared first, so copying while a non-variable node is selected
            // leaves nothing to paste.
            m_variable = null;
            if(selectedNode instanceof KvtVarTreeNode )
            {
                KStructVarWrapper wrap = (KStructVarWrapper)((KvtVarTreeNode)selectedNode).getNode();
                m_variable = wrap;
                copyVar = true;
            }
        } else if (commandKey.equals(MENU_VAR_CUT)) {
            m_variable = null;
            if(selectedNode instanceof KvtVarTreeNode )
            {
                KStructVarWrapper wrap = (KStructVarWrapper)((KvtVarTreeNode)selectedNode).getNode();
                m_variable = wrap;
                copyVar = false;
            }
        } else if (commandKey.equals(MENU_VAR_RENAME)) {
            execVarRename();
        } else if (commandKey.equals(MENU_VAR_PASTE)) {
            // The paste target scope comes from the selected node. System and global nodes paste
            // as global (isGlobal true) and program nodes as local. A cut is moved and a copy is
            // duplicated. wantSelectNewVariables makes nodeInserted select the result.
            if (m_variable != null) {
            	Object o = selectedNode;
            	if (o instanceof SystemVariablesNode)
            	{
            		wantSelectNewVariables = true;
                	SystemVariablesNode n = (SystemVariablesNode)o;
                	if (copyVar) {
                		copyVariable((KStructNode)n.getElement(), true);
                	}
                	else {
                		moveVariable((KStructNode)n.getElement());
                	}
            	} else if (o instanceof GlobalVariablesNode)
            	{
            		wantSelectNewVariables = true;
                	GlobalVariablesNode n = (GlobalVariablesNode)o;
                	if (copyVar) {
                		copyVariable((KStructNode)n.getElement(), true);
                	}
                	else {
                		moveVariable((KStructNode)n.getElement());
                	}
            	} else if (o instanceof ProgramNode)
            	{
            		wantSelectNewVariables = true;
                	ProgramNode n = (ProgramNode)o;

                	if (copyVar) {
                		copyVariable((KStructNode)n.getElement(), false);
                	}
                	else {
                		moveVariable((KStructNode)n.getElement());
                	}
            	}
            }
        } else if(commandKey.equals(MENU_TEACH) && m_teachableVariable != null) {
            // Passes the variable's key as the name to teach; the remaining arguments are fixed.
            KvtVarManager.teach( this, m_teachableVariable, null, m_teachableVariable.getKey(), true );
        } else if (commandKey.equals(MENU_VAR_VIEW) && getVisModel() != null) {
            // Toggles the double-line layout. The column widths are reread afterwards because
            // readColumnInfos picks its width set from that flag.
            KvtVisItem item = getVisModel().getVisItem( ITEM_VARIABLE_TREETABLE );
            if (item instanceof KvtTreeTableVisItem) {
                ((KvtTreeTableVisItem)item).doubleLine( !((KvtTreeTableVisItem)item).doubleLine() );
                readColumnInfos();
                fireVisItemChanged( item, KvtChangedEvent.ALL );
            }
        } else if (m_moveableVariable != null) {
            String[] move = m_moveableVariable.getMoveMacros();
            if( move != null ) {
                for( int i = 0; i < move.length; ++i ) {
                    if( move[i].equalsIgnoreCase(commandKey) ) {
                        m_moveableVariable.executeMoveMacro( commandKey );
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Duplicates the clipboard variable into scope under the first free name key_copy, key_copy1,
     * key_copy2 and so on. For "P1" with "P1_copy" and "P1_copy1" taken, it picks "P1_copy2". The
     * new variable takes the source type, gets its value by assignVariable when the wrapper has an
     * assign method and by setActualValue otherwise, and is written back to its project. If the
     * value cannot be carried over, the new variable is removed again.
     */
    protected void copyVariable(KStructNode scope, boolean isGlobal) {
    
    // create new variable with unique name (reference by the name of the source variable)
    	int index = 0;
    	String selectKey = m_variable.getKey() + "_copy";
   		while( KvtStatementAdministrator.checkInScope(selectKey, scope, true, true) ) {
   			index++;
   			selectKey = m_variable.getKey() + "_copy" + index;
   		}

    	boolean done = false;

   		// The upper-case conversion is applied after the free-name search.
   		if (KvtSystem.VARIABLES_TO_UPPER_CASE) {
            selectKey = selectKey.toUpperCase();
   		}
   		KStructVar dest = KvtStatementAdministrator.addVariable(selectKey, m_variable.getKStructType(), scope, isGlobal, false );

   		// done stays false when the variable could not be added or the connection is gone, so both
   		// cases reach the generic paste error below.
   		if( dest != null ) {
   	        KTcDfl d = dfl;
   	        if (d != null) {
   	    		KStructVarWrapper destVarWrapper = d.variable.createKStructVarWrapper(dest);
   	    		if (destVarWrapper.hasAssignMethod()) {
   	    			done = destVarWrapper.assignVariable(m_variable);
   	    		} else {
   	    			done = destVarWrapper.setActualValue(m_variable);
   	    		}
   	    		if (done) {
   	        		KStructProject prj = ((KStructNode)dest).getKStructProject();
   	    			KvtVarManager.writeBackValue( this, destVarWrapper, prj );
   	    		} else {
   	    			KvtStatementAdministrator.removeVariable( dest );
   	    			fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("VarMonitorMask.msg.titlePasteVar"), getTranslationText("VarMonitorMask.msg.contentCopyVarValue"), KvtMessageDialogController.OK));
   	            }
   	        }
   		}
   		// After the error, the project-changed dialog is also opened for the source variable's
   		// project when that error mode is active.
   		if (!done) {
   			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", getTranslationText("VarMonitorMask.msg.contentPasteVar"), null);
        	if( KvtErrMsgAdministrator.projectChangedErrorActive() ) {
        		KStructProject proj = ((KStructNode)m_variable.getKStructVar()).getKStructProject();
            	if( proj != null ) {
                	KvtProject project = KvtProjectAdministrator.getProject(proj.getKey());
                	if( project != null ) {
                		new KvtProjectChangedErrorDialog( this, project );
                	}
            	}
        	}
   		}
    }

    /**
     * Moves the clipboard variable into scope through the structure layer. On success the
     * clipboard is cleared, so a cut can be pasted once; on failure it is kept, so the user can
     * retry.
     */
    private void moveVariable(KStructNode scope) {
        KTcDfl d = dfl;
        if (d != null) {
            Object v = d.structure.moveVariableInc( m_variable.getKStructVar(), scope );
            if (v == null) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", getTranslationText("VarMonitorMask.msg.contentPasteVar"), null);
            } else {
                m_variable = null;
            }
        }
    }

    private boolean checkVariableUsed(KStructVarWrapper w) {
        return w.isReferenced();
    }

    /**
     * Asks every sleeping project whether it references the variable. For each project in state 0
     * it builds the project, checks isReferenced on the wrapper and destroys the project again,
     * updating a progress dialog. It returns the referencing project names, or null when there are
     * none or the scan was cancelled through respond.
     */
    private Vector checkVariableUsedProjects(KStructVarWrapper w) {
        Vector usedNames = new Vector();
        KvtProject[] projects = KvtProjectAdministrator.getAllProjects();

        m_stopCheck = false;

        //progress dialog
        KvtProgressDialogController controller = new KvtProgressDialogController(this, w.getKey() + ": " + getTranslationText("VarMonitorMask.msg.titleCheckProjects"), getTranslationText("VarMonitorMask.msg.contentCheckProjects"));
        fireOpenDialog(controller);

        // m_stopCheck is checked before each project, so a cancel takes effect after the project
        // currently being checked.
        for (int i = 0; i < projects.length && !m_stopCheck; ++i) {
            KvtProject proj = projects[i];
            controller.setText(getTranslationText("VarMonitorMask.msg.contentCheckProjects") + " " + proj.toString());
            if (proj.getProjectState() == 0) {
                KvtProjectAdministrator.build(proj);

                if(w.isReferenced()) {
                    usedNames.addElement(proj.getDirEntry().getName());
                }

                KvtProjectAdministrator.destroy(proj);
            }
        }
        // The progress dialog is closed whether the loop finished or was cancelled.
        fireCloseController(controller);

        if(m_stopCheck)
            return null;

        if (usedNames.size() > 0) {
            return usedNames;
        }

        return null;
    }
    
    /**
     * Filters a list of KStructVar down to those that may be removed. A variable is kept only when
     * isVariableUsed in silent mode returns 0, it is not persistent, OLD_VARMON_MODE is off and it
     * is not in the lib system. Silent mode returns -1 for a referenced variable or a cancelled
     * scan, so those are dropped as well. With OLD_VARMON_MODE on, the result is always empty.
     */
    protected Vector isAllowedToDelete(Vector variable) {
    	Vector toDelete = new Vector();
    	for(int i=0;i < variable.size(); i++) {
    		KStructVar var = (KStructVar)variable.elementAt(i);
    		// Takes the handle from KvtSystemCommunicator at each step rather than from the dfl
    		// field.
    		KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var);
    		int mode = isVariableUsed(wrappi, true);
    		if (mode == 0 && !isVariablePersistent(wrappi) && !OLD_VARMON_MODE && !var.isInLibSystem())
            {
    			toDelete.addElement(var);
    		}
    	}
    	return toDelete;
    }

    /**
     * Entry point of VarCheckThread: checks the selected variable and reports the result in a
     * dialog.
     */
    protected void execVarCheckUsed() {
    	if (selectedNode instanceof KvtVarTreeNode) {
            Object node = ((KvtVarTreeNode)selectedNode).getNode();
            if (node instanceof KStructVarWrapper) {
            	isVariableUsed((KStructVarWrapper)node, false);
            }
        }
    }

	/**
	 * Returns 1 when the variable is referenced and silent is false, and -1 when referenced and
	 * silent. Otherwise it returns 0 when unused, 1 when used in sleeping projects, and -1 when
	 * that project scan was cancelled. Dialogs open only when silent is false. Only variables
	 * whose project is a KStructGlobal trigger the project scan.
	 */
	public int isVariableUsed(KStructVarWrapper node, boolean silent) {
        String varName = node.getKey();
        int returnValue = -1;
        
        // Variable ist referenziert (return value = 1, silent = -1)
        if (checkVariableUsed(node)) {
        	if (!silent) {
        		fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleCheckVar"), getTranslationText("VarMonitorMask.msg.contentCheckVariableUsed", varName), KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK));
        		return 1;
        	}
            return -1;
        }

        // m_stopCheck is reset here so an old cancel does not suppress the result when no scan
        // runs.
        Vector usedNames = null;
        m_stopCheck = false;
        if(((KStructNode)node.getKStructVar()).getKStructProject() instanceof KStructGlobal ) {
            usedNames = checkVariableUsedProjects(node);
        }

        //stop check variable
        if (!m_stopCheck) {
            // Variable ist nicht referenziert (return value = 0)
            if(usedNames == null) {
                if (!silent) {
                    fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleCheckVar"), getTranslationText("VarMonitorMask.msg.contentCheckVariableUnused", varName), KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK));
                }
            	returnValue = 0;
	        } else {
                // Variablen sind in schlafenden Projekten referenziert. (return value = 1)
                String projectString = "";
                // Joins the project names into one string so the dialog shows them as a single
                // line; ["A", "B"] becomes ["A, B"].
                Enumeration e = usedNames.elements();
                String sep = "";
                while(e.hasMoreElements()) {
                    String elem = (String)e.nextElement();
                    projectString += sep + elem;
                    sep = ", ";
                }
                usedNames.removeAllElements();
                usedNames.addElement(projectString);
                if (!silent) {
                    fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleCheckVar"), getTranslationText("VarMonitorMask.msg.contentCheckVariableUsedProjects", varName), usedNames, KvtMessageDialogController.MESSAGE_NOICON, KvtMessageDialogController.OK));
                }
                returnValue = 1;
            }
        }
        
        return returnValue;
    }


    /**
     * Starts deleting the selected variable. It works on the root variable of the wrapper, so
     * selecting an element of a structure or array targets the whole variable. A referenced
     * variable only gets an alert. Otherwise the projects may be scanned, doDeleteVar is set and a
     * warning with OK/CANCEL is opened; the actual removal happens in respond.
     */
    protected void execVarDelete() {
        if (selectedNode instanceof KvtVarTreeNode) {
            Object node = ((KvtVarTreeNode)selectedNode).getNode();
            if (node instanceof KStructVarWrapper) {
                KStructVar deleteVar = ((KStructVarWrapper)node).getRootVariable();
                String varName = deleteVar.getKey();

                //Variable ist referenziert
                if (checkVariableUsed((KStructVarWrapper)node)) {
                	// Clears only the local reference; doDeleteVar is left untouched in this
                	// branch, so respond has nothing to remove for it.
                	deleteVar = null;
                    fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleDeleteVarFailed"), getTranslationText("VarMonitorMask.msg.contentErrorVariableUsed", varName), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
                } else {
                    Vector usedNames = null;
                    m_stopCheck = false;

                    // The project scan here runs for any project that is a KStructScope, a
                    // different test from the one in isVariableUsed.
                    if( ((KStructNode)((KStructVarWrapper)node).getKStructVar()).getKStructProject() instanceof KStructScope ) {
                        usedNames = checkVariableUsedProjects((KStructVarWrapper)node);
                    }

                    // After a cancelled scan neither dialog is opened and doDeleteVar is not set.
                    if(!m_stopCheck) {
                        // Must be set before the dialog opens, because respond reads it when the
                        // user answers.
                        doDeleteVar = deleteVar;
                        if(usedNames == null) {
                            fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleDeleteVar"), getTranslationText("VarMonitorMask.msg.contentDeleteVar", varName), KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK_CANCEL));
        	            } else {
                            String projectString = "";
                            Enumeration e = usedNames.elements();
                            String sep = "";
                            while(e.hasMoreElements()) {
                                String elem = (String)e.nextElement();
                                projectString += sep + elem;
                                sep = ", ";
                            }
                            usedNames.removeAllElements();
                            usedNames.addElement(projectString);
                            fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleDeleteVar"), getTranslationText("VarMonitorMask.msg.contentErrorVariableUsedProjects", varName), usedNames, KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK_CANCEL));
            	        }
                    }
                }
            }
        }
    }

    /**
     * Collects candidates for bulk deletion. For a program node it gathers the non-persistent
     * variables and opens the clean dialog at once. For a global node, or a system node that
     * isAllowedNode accepts, it starts a thread that collects the project's _globalvars variables
     * and filters them through isAllowedToDelete first.
     */
    protected void execVarDeleteAll() {
        if (selectedNode instanceof ProgramNode) {
        	Vector variables = new Vector();
        	buildProgramVarList(((ProgramNode)selectedNode).getKStructProgram(), variables);
        	new KvtCleanVariableDialog(variables, this);
        } else if(selectedNode instanceof GlobalVariablesNode ) {
			new VarCheckVectorThread(this, ((GlobalVariablesNode)selectedNode).getKStructProject()).start();
        } else if( selectedNode instanceof SystemVariablesNode && isAllowedNode(selectedNode)) {
			new VarCheckVectorThread(this, ((SystemVariablesNode)selectedNode).getKStructProject()).start();
        }
    }

    /**
     * Collects the project variables whose declaration node is named exactly GLOBAL_VAR_PRG
     * (case-sensitive); variables without a declaration node are skipped.
     */
    private void buildProjectVarList(KStructProject project, Vector variables) {
        // Alle globalen Variablen ermitteln
        for (int j = 0; j < project.variables.getChildCount(); j++) {
			KStructVar v = (KStructVar)project.variables.getChild(j);
            TcStructuralNode tc = v.getTcStructuralNode().getDeclarationNode();
			if( tc != null && tc.getName().equals(GLOBAL_VAR_PRG) ) {
				variables.addElement( v );
			}
        }
    }

    /**
     * Gathers a program's variables from two places: project variables whose declaration node is
     * this program, and the program's own variables. Persistent ones are left out, and a null
     * program adds nothing.
     */
    protected void buildProgramVarList(KStructProgram program, Vector variables) {
    	if (program != null) {
        	TcStructuralNode tcn = program.getTcStructuralNode();
        	KStructProject project = program.getKStructProject();

    		// Program-lokale Variablen ermitteln
            for (int j = 0; j < project.variables.getChildCount(); j++) {
            	KStructVar v = (KStructVar)project.variables.getChild(j);
            	if (tcn.equals(v.getTcStructuralNode().getDeclarationNode())) {
            		if(!isVariablePersistent(v)) {
            		 	variables.addElement( v );
            		}
            	}
			}

    		// Variablen im Program ermitteln
            for (int k = 0; k < program.variables.getChildCount(); k++) {
				KStructNode node = program.variables.getChild(k);
				if(!isVariablePersistent(node)) {
				 	variables.addElement( node );
				}
            }
    	}
    }

    /**
     * A wrapper counts as persistent only by its own attribute. A KStructVar counts by its own
     * attribute or, failing that, by its type's attribute; a type by its attribute; any other
     * object is not persistent. For example, a variable without the attribute whose type carries
     * "persistent" returns true.
     */
    private boolean isVariablePersistent(Object o) {
		if( o instanceof KStructVarWrapper ) {
			return ((KStructVarWrapper)o).containsAttribute("persistent");
		}
        if( o instanceof KStructVar ) {
            if( ((KStructVar)o).containsAttribute("persistent") ) {
                return true;
            } else {
                o = ((KStructVar)o).getKStructType();
            }
        }
        if( o instanceof KStructType ) {
            return ((KStructType)o).containsAttribute("persistent");
        }
        return false;
    }

    /**
     * Walks up past nested variable nodes to the owning system, global or program node, and uses
     * its project or program as the scope for the rename dialog. No dialog opens when no such
     * owner is found or the node has no wrapper.
     */
    protected void execVarRename() {
    	if (selectedNode instanceof KvtVarTreeNode) {
			KStructVarWrapper v = ((KvtVarTreeNode)selectedNode).getTTVariable();
			if (v != null) {
				KStructVar variable = v.getKStructVar();
				KStructNode scope = null;
				KvtTreeNodeInterface node = selectedNode;
				while(node instanceof KvtVarTreeNode) {
					node = node.getParent();
				}
				if (node instanceof SystemVariablesNode) {
					scope = (KStructNode)((SystemVariablesNode)node).getKStructProject();
				} else if (node instanceof GlobalVariablesNode) {
					scope = (KStructNode)((GlobalVariablesNode)node).getKStructProject();
				} else if (node instanceof ProgramNode) {
					scope = (KStructNode)((ProgramNode)node).getKStructProgram();
				}
				if (scope != null) {
					fireOpenDialog(new KvtRenameVarDialogController(variable, scope, this));
				}
			}
		}
    }

    /**
     * Dialog fallback for creating a variable. Around OK it raises wantSelectNewVariables, so the
     * nodeInserted event fired while the base class creates the variable selects it. Afterwards
     * the flag is lowered again, so later inserts are not selected.
     */
    protected static class NewVarDialogController extends KvtNewVarDialogController {
    	private final KvtVarMonitorController controller;
		protected NewVarDialogController(KvtVarMonitorController controller, KStructType[] t, KStructNode scope) {
			super(t, scope, false, "KvtNewVarDialogController", null);
			this.controller = controller;
		}
    	public void executeCommand( String commandKey ) {
        	if( commandKey.equals("General.menu.ok") ) {
        		controller.wantSelectNewVariables = true;
        		super.executeCommand(commandKey);
        		controller.wantSelectNewVariables = false;
        	} else {
        		super.executeCommand(commandKey);
        	}
        }
    }
    

    /**
     * Prefers a KvtNewVarController registered for this controller's class and shows it as a mask;
     * its response listener sets wantSelectNewVariables by whether the answer was CANCEL and
     * reopens this mask. Without such a controller, the NewVarDialogController dialog is used.
     */
    protected void openNewVarDialog( KStructType[] t, KStructNode scope, boolean autopropose ) {
    	final Class controllerClass = this.getClass();
        KvtNewVarController newVarController = (KvtNewVarController)KvtControllerManager.getControllerByClass(controllerClass, KvtNewVarController.class);
        if (newVarController != null) {
            newVarController.setScopeAndType(t, scope, false, autopropose, new KvtControllerResponseListener() {
				public boolean respond(Object chooser, Object selected) {
					if( "CANCEL".equals(selected) ) {
						wantSelectNewVariables = false;
					} else {
						wantSelectNewVariables = true;
					}
					fireOpenMask(KvtControllerManager.getControllerKey(controllerClass));
					return true;
				}
            }, null );
            // Raised before the mask opens, so a variable created there is selected when
            // nodeInserted arrives; the listener lowers it again on CANCEL.
            wantSelectNewVariables = true;

    		fireOpenMask(KvtControllerManager.getControllerKey(controllerClass, KvtNewVarController.class));
        } else {
            fireOpenDialog(new NewVarDialogController(this, t, scope));
        }
    }

    /**
     * Resolves the scope the same way as execVarRename: the nearest system, global or program
     * ancestor. It does nothing when the selection is the root or empty.
     */
    protected void execVarNew() {
        KStructNode scope = null;
        KvtTreeNodeInterface node = selectedNode;
        while(node instanceof KvtVarTreeNode) {
			node = node.getParent();
		}
        if (node instanceof SystemVariablesNode) {
            scope = (KStructNode)((SystemVariablesNode)node).getKStructProject();
        } else if (node instanceof GlobalVariablesNode) {
            scope = (KStructNode)((GlobalVariablesNode)node).getKStructProject();
        } else if (node instanceof ProgramNode) {
            scope = (KStructNode)((ProgramNode)node).getKStructProgram();
        }

        if (scope != null) {
        	openNewVarDialog( null, scope, true );
		}
    }


    /**
     * Answer of the confirm dialogs. OK removes doDeleteVar when one is pending. On failure it
     * first checks for compile errors, then shows the project-changed dialog when that mode is
     * active and the project is known, or a failure message otherwise. CANCEL sets m_stopCheck,
     * which also stops a running project scan. doDeleteVar is cleared on every path.
     */
    public boolean respond(Object chooser, Object selected) {
        if( "OK".equals(selected) ) {
            if(doDeleteVar != null) {
            	if( !KvtStatementAdministrator.removeVariable( doDeleteVar ) ) {
            		KTcDfl d = dfl;
                    if (d != null) {
                		d.error.checkIncCompilerError();
                    }
                	if( KvtErrMsgAdministrator.projectChangedErrorActive() ) {
                		KStructProject proj = ((KStructNode)doDeleteVar).getKStructProject();
        		    	if( proj != null ) {
        		        	KvtProject project = KvtProjectAdministrator.getProject(proj.getKey());
        		        	if( project != null ) {
        		        		new KvtProjectChangedErrorDialog( this, project );
        		        		// This path returns early, so it clears doDeleteVar itself.
        		        		doDeleteVar = null;
        		        		return true;
        		        	}
        		    	}
                	}
                    fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("VarMonitorMask.msg.titleDeleteVarFailed"), getTranslationText("VarMonitorMask.msg.contentDeleteVarFailed") + " " + doDeleteVar.getKey(), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
            	}
            }
        } else if( "CANCEL".equals(selected) ) {
            m_stopCheck = true;
        }
        doDeleteVar = null;
        return true;
    }

    /**
     * Supplies each widget's current value: the filter index, the selected tree node, the position
     * of the current project in the project list, or the name of the active type filter. Other
     * items go to the base class.
     */
    public Object getData(KvtVisItem item) {
        if (item.getKey().equals(ITEM_VARIABLE_FILTER_COMBOBOX)) {
            return new KvtSelection(new Integer(selectedType));
        } else if (item.getKey().equals(ITEM_VARIABLE_TREETABLE) ) {
            return selectedNode;
        } else if (item.getKey().equals(ITEM_PROJECTFILTER_COMBO)) {
        	// Only a scope that is itself a KStructProject yields a combo selection; otherwise the
        	// combo gets null.
        	KvtProject project = m_scope instanceof KStructProject ? KvtProjectAdministrator.getProject(m_scope.getKey()) : null;
            return project != null ? new KvtSelection(new Integer(((KvDefaultListModel)projectFilterModel).indexOf(project.toString()))) : null;
        } else if(item.getKey().equals(ITEM_FILTER_TEXT)) {
            // Called for its side effect of building typeFilterModel before it is read.
            getTypeFilterModel();
            if( typeFilterModel != null ) {
                return ((KvDefaultListModel)typeFilterModel).getData(selectedType);
            } else {
                return "";
            }
        }
        return super.getData( item );
    }

    public Object getDataModel(KvtVisItem item) {
        if (item.getKey().equals(ITEM_VARIABLE_TREETABLE)) {
            return m_variableModel;
        } else if (item.getKey().equals(ITEM_VARIABLE_FILTER_COMBOBOX)) {
            return getTypeFilterModel();
        } else if (item.getKey().equals(ITEM_PROJECTFILTER_COMBO)) {
            return projectFilterModel;
        }
        return null;
    }

    /**
     * Builds the type list once. Entry 0 is the translated "all types" label, followed by the user
     * types, unsorted in OLD_VARMON_MODE and sorted otherwise. selectedType and checkType rely on
     * this index layout.
     */
    private Object getTypeFilterModel() {
        if (typeFilterModel == null) {
            typeFilterModel = new KvtDefaultListModel();
			
            String selectAllTypes = getTranslationText("VarMonitorMask.label.allTypes");
            ((KvDefaultListModel)typeFilterModel).addData(selectAllTypes);
			
			Vector types = null;
			
			if (OLD_VARMON_MODE) {
				types = KvtUserTypeAdministrator.getUserTypes();
			} else {
				types = KvtUserTypeAdministrator.getSortedUserTypes();
			}

            for (int i = 0; i < types.size(); i++) {
                ((KvDefaultListModel)typeFilterModel).addData(types.elementAt(i));
            }
        }

        return typeFilterModel;
    }


    /**
     * Receives widget changes. A tree selection updates selectedNode, the teachable and movable
     * variable and the menu. A filter combo change updates the type filter and rebuilds the tree.
     * A project combo change switches the scope.
     */
    public void setData(KvtVisItem item, Object value) {
        if (item.getKey().equals(ITEM_VARIABLE_TREETABLE)) {
            if (value instanceof KvtTreeNodeInterface) {
                selectedNode = (KvtTreeNodeInterface)value;
            } else {
                selectedNode = null;
            }

            if (selectedNode == null && m_variableModel != null) {
                selectedNode = ((KvtDefaultTreeModel)m_variableModel).getRoot();
            }

            m_teachableVariable = null;
            m_moveableVariable = null;
            // The teach and move candidates come from the value passed in; they are reset first so
            // a non-variable selection disables both commands.
            if( value instanceof KvtVarTreeNode ) {
                KvtTreeNodeInterface current = (KvtTreeNodeInterface)value;
                Object node = current instanceof KvtVarTreeNode ? ((KvtVarTreeNode)current).getNode() : null;
                if (node instanceof KStructVarWrapper &&
                    ((KStructVarWrapper)node).isTeachVariable()) {
                    m_teachableVariable = (KStructVarWrapper)node;
                }
                if( ALLOW_DIRECT_MOVE &&
                    node instanceof KStructVarWrapper &&
                    ((KStructVarWrapper)node).getMoveMacros() != null ) {
                    m_moveableVariable = (KStructVarWrapper)node;
                }
            }

            checkMenuMain();

        } else if (item.getKey().equals(ITEM_VARIABLE_FILTER_COMBOBOX)) {
            // A new index is stored, passed to column 0 of the root and followed by a full tree
            // rebuild. Choosing the index already active resets selectedType to 0 without
            // rebuilding.
            int intValue = ((KvtSelection)value).getSelection();
            if (selectedType != intValue) {
            	selectedType = ((KvtSelection)value).getSelection();

                RootNode n = (RootNode)((KvtDefaultTreeModel)m_variableModel).getRoot();
                if (intValue == 0) {
                	n.setValueAt(0, null);
                } else {
                	n.setValueAt(0, new Integer(intValue));
                }

                ((KvtDefaultTreeModel)m_variableModel).fireNodeValueChanged(n);
                nodeChanged();
            } else {
            	selectedType = 0;
            }
		} else if (item.getKey().equals(ITEM_PROJECTFILTER_COMBO) && value instanceof KvtSelection) {
			final int intValue = ((KvtSelection)value).getSelection();
			String name = (String)((KvDefaultListModel)projectFilterModel).getData(intValue);
			KvtProject project = KvtProjectAdministrator.getProject(name);
			setScope(project.getStructProject());
		}
    }

    /**
     * Refreshes the main menu for the current selection: the label and visibility of the
     * decimal/hex toggle, the move macro submenu, teach, check used, delete all and the variable
     * submenu.
     */
    protected void checkMenuMain() {
        final KvtCommandModel model = getCommandModel();

        if (model != null) {
            boolean enable = false;
            
            if (selectedNode instanceof KvtVarTreeNode) {
                Object actVal = ((KvtVarTreeNode)selectedNode).getActualValue(true);
                // Only Integer or DWord values can toggle. Decimal mode offers hex and hex mode
                // offers decimal. In any other mode the value type decides: a DWord offers decimal
                // and an Integer offers hex.
                if ((actVal instanceof Integer) || (actVal instanceof DWord)) {
                    final int mode = ((KvtVarTreeNode)selectedNode).getDisplayMode();
                    if (mode == KvtVarTreeNode.MODE_DEZ) {
                        model.setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_HEX);
                        enable = true;
                    } else if (mode == KvtVarTreeNode.MODE_HEX ) {
                        model.setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_DEZ);
                        enable = true;
                    } else if (actVal instanceof DWord) {
                        model.setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_DEZ);
                        enable = true;
                    } else if (actVal instanceof Integer) {
                        model.setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_HEX);
                        enable = true;
                    }
                }
            }
            
            // With one move macro, the move command itself carries that macro's key. With several,
            // the submenu is rebuilt with one item per macro, at the current user level.
            final KvtCommandMenu menu = model.getCommandMenu(MENU_VAR_MOVE);
            if( menu != null ) {
                if( m_moveableVariable != null ) {
                    String[] commands = m_moveableVariable.getMoveMacros();
                    menu.removeAllElements();
                    if( commands != null ) {
                        if( commands.length == 1 ) {
                            model.setCommandResourceKey(MENU_VAR_MOVE, commands[0]);
                        } else {
                            model.setCommandResourceKey(MENU_VAR_MOVE, MENU_VAR_MOVE);
                            for( int i = 0; i < commands.length; ++i ) {
                                KvtCommandItem item = new KvtCommandItem(model, null, commands[i], null, KvtSystem.getUserLevel());
                                item.setText(commands[i]);
                                menu.addItem(item);
                            }
                        }
                    }
                }
                model.setCommandEnabled(MENU_VAR_MOVE, m_moveableVariable != null );
                model.setCommandVisible(MENU_VAR_MOVE, m_moveableVariable != null );
            }

            model.setCommandEnabled(MENU_VAR_HEX, enable);
            model.setCommandVisible(MENU_VAR_HEX, enable);
            model.setCommandEnabled( MENU_TEACH, m_teachableVariable != null  );
            
            boolean varCheckEnabled = false;
			if (selectedNode instanceof KvtVarTreeNode) {
		    	KvtVarTreeNode n = (KvtVarTreeNode)selectedNode;
				if (n.getNode() instanceof KStructVarWrapper) {
				    // Check used is allowed for any variable not directly under a system node.
				    // Under a system node, the root variable's path must start with "_SYSTEM.TT"
				    // from offset 1 and must not start with "_DYNGLOBALVARS.TTP" from offset 12.
				    boolean isApplicationSystem = (!(selectedNode.getParent() instanceof SystemVariablesNode) || 
										           selectedNode.getParent() instanceof SystemVariablesNode && 
      												  (((KStructVarWrapper)n.getNode()).getRootVariable() != null && 
      												      ((KStructNode)((KStructVarWrapper)n.getNode()).getRootVariable()).getDirEntryPath().startsWith("_SYSTEM.TT", 1) && 
      												      !((KStructNode)((KStructVarWrapper)n.getNode()).getRootVariable()).getDirEntryPath().startsWith("_DYNGLOBALVARS.TTP", 12)));
				    Object strucVar = ((KStructVarWrapper)n.getNode()).getKStructVar();
				    if (strucVar != null && isApplicationSystem) {
				        varCheckEnabled = true;
				    }
				}
			}

            // Delete all is enabled for a program directly under the root, or for a global or
            // allowed system node whose project is a KStructGlobal, KStructProject or
            // KStructSystem.
            boolean delAllEnabled = selectedNode instanceof ProgramNode && selectedNode.getParent() instanceof RootNode;
            
            if (!delAllEnabled && (selectedNode instanceof GlobalVariablesNode || selectedNode instanceof SystemVariablesNode && isAllowedNode(selectedNode)))
            {
                KStructProject prj = null;
            	if (selectedNode instanceof GlobalVariablesNode) {
            		prj = ((GlobalVariablesNode)selectedNode).getKStructProject();
            	} else if (selectedNode instanceof SystemVariablesNode) {
            		prj = ((SystemVariablesNode)selectedNode).getKStructProject();
            	}
                delAllEnabled = (prj instanceof KStructGlobal || prj instanceof KStructProject || prj instanceof KStructSystem);
            }

            model.setCommandEnabled(MENU_VAR_CHECK_USED, varCheckEnabled);
            model.setCommandEnabled(MENU_VAR_DEL_ALL, delAllEnabled);
            model.setCommandEnabled(MENU_VAR, isAllowedNode(selectedNode));
        }
    }
    
    /**
     * Returns false for the root. Otherwise it walks up to the nearest SystemVariablesNode,
     * including the node itself, and returns that node's isApplicationSystem. Nodes outside any
     * system node, and a null node, return true.
     */
    protected boolean isAllowedNode(KvtTreeNodeInterface node) {
    	if (node instanceof RootNode) {
    		return false;
    	}
    	while(node != null && !(node instanceof SystemVariablesNode)) {
    		node = node.getParent();
    	}
    	if (node instanceof SystemVariablesNode) {
    		return ((SystemVariablesNode)node).isApplicationSystem();
    	}
		return true;
    }
    
	/**
	 * Refreshes the variable submenu before it is shown (run for the MENU_VAR command). With no
	 * selection every entry is disabled.
	 */
	protected void checkMenuVar()
	{
		final KvtCommandModel model = getCommandModel();
		if (model != null)
		{
			if (selectedNode != null)
			{	
				boolean isApplicationSystem = false;
				boolean delete = true;
				if (selectedNode instanceof KvtVarTreeNode) {
					KStructVarWrapper wrappi = ((KvtVarTreeNode)selectedNode).getTTVariable();
					if (wrappi != null) {
						if (isVariablePersistent(wrappi)) {
							delete = false;
						}
						// Same path test as in checkMenuMain, but only for variables directly
						// under a system node; elsewhere it stays false.
						isApplicationSystem = (selectedNode.getParent() instanceof SystemVariablesNode && wrappi.getRootVariable() != null && 
												((KStructNode)wrappi.getRootVariable()).getDirEntryPath().startsWith("_SYSTEM.TT", 1) && 
												!((KStructNode)wrappi.getRootVariable()).getDirEntryPath().startsWith("_DYNGLOBALVARS.TTP", 12));
					}
				}
				model.setCommandEnabled(MENU_VAR_DEL_ALL, selectedNode instanceof ProgramNode);
				// Delete, copy, rename and cut share one condition: a variable directly under a
				// program or global node, or an application-system variable. For delete, a
				// persistent variable still blocks it, because delete is combined with the whole
				// condition.
				model.setCommandEnabled(MENU_VAR_DEL, delete && (selectedNode instanceof KvtVarTreeNode && selectedNode != null && (selectedNode.getParent() instanceof ProgramNode || selectedNode.getParent() instanceof GlobalVariablesNode) || isApplicationSystem));
				
				model.setCommandEnabled(MENU_VAR_NEW, isAllowedNode(selectedNode));
				
				final boolean isApplicationSystemGlobalVars = selectedNode instanceof SystemVariablesNode && ((SystemVariablesNode)selectedNode).isApplicationSystem();
				
				boolean pasteValid = false;
				// A cut variable may be pasted only where its parent and the target scope lie on
				// one ancestor line, in either direction.
				if (m_variable != null && !copyVar && (selectedNode instanceof GlobalVariablesNode || isApplicationSystemGlobalVars || selectedNode instanceof ProgramNode)) {
					final KStructNode n;
					if (selectedNode instanceof SystemVariablesNode)
						n = (KStructNode)((SystemVariablesNode)selectedNode).getKStructProject();
					else if (selectedNode instanceof GlobalVariablesNode) 
						n = (KStructNode)((GlobalVariablesNode)selectedNode).getKStructProject();
					else
						n = (KStructNode)((ProgramNode)selectedNode).getKStructProgram();
					final KStructNode p = ((KStructNode)m_variable.getKStructVar()).getParent();
					pasteValid =  p.isAboveOf(n) || n.isAboveOf(p);
				}
				// Copying a program-local variable onto a program node checks that the target is a
				// different program.
				if (m_variable != null && copyVar && selectedNode instanceof ProgramNode) {
					final ProgramNode n =(ProgramNode)selectedNode;
					if (((KStructNode)m_variable.getKStructVar()).getParent() instanceof KStructProgram) {
					    final KStructProgram p = (KStructProgram)((KStructNode)m_variable.getKStructVar()).getParent();
					    pasteValid =  !p.equals(n.getKStructProgram());
					}
				}
				// Copying is allowed onto any global node, application-system node or program
				// node.
				if (m_variable != null && copyVar && (selectedNode instanceof GlobalVariablesNode || isApplicationSystemGlobalVars || selectedNode instanceof ProgramNode)) {
					pasteValid = true;
				}
				model.setCommandEnabled(MENU_VAR_PASTE, pasteValid);
				model.setCommandEnabled(MENU_VAR_COPY, (selectedNode instanceof KvtVarTreeNode && selectedNode != null && (selectedNode.getParent() instanceof ProgramNode || selectedNode.getParent() instanceof GlobalVariablesNode) || isApplicationSystem));
				model.setCommandEnabled(MENU_VAR_RENAME, selectedNode instanceof KvtVarTreeNode && selectedNode != null && (selectedNode.getParent() instanceof ProgramNode || selectedNode.getParent() instanceof GlobalVariablesNode) || isApplicationSystem);
                model.setCommandEnabled(MENU_VAR_CUT, selectedNode instanceof KvtVarTreeNode && selectedNode != null && (selectedNode.getParent() instanceof ProgramNode || selectedNode.getParent() instanceof GlobalVariablesNode) || isApplicationSystem);
			}
			else
			{
				model.setCommandEnabled(MENU_VAR_DEL_ALL, false);
				model.setCommandEnabled(MENU_VAR_DEL, false);
				model.setCommandEnabled(MENU_VAR_NEW, false);
				model.setCommandEnabled(MENU_VAR_CHECK_USED, false);
				model.setCommandEnabled(MENU_VAR_COPY, false);
				model.setCommandEnabled(MENU_VAR_PASTE, false);
				model.setCommandEnabled(MENU_VAR_RENAME, false);
                model.setCommandEnabled(MENU_VAR_CUT, false);
			}
		}
	}

    /**
     * Pairs with activateVariableGroup in onShowMask, so the variable group is active only while
     * the mask is shown.
     */
    public void onHideMask() {
        m_variableModel.deactivateVariableGroup();
    	
		super.onHideMask();
    }

    /**
     * Rereads the translated headers, drops the type list so getTypeFilterModel rebuilds it with
     * new labels, and clears the selection.
     */
    public void languageHasChanged() {
    	readColumnInfos();
        typeFilterModel = null;

        clearSelection();
        super.languageHasChanged();
    }

    /**
     * Picks the width set by the double-line flag, so it must be called again whenever that flag
     * changes.
     */
    private void readColumnInfos() {

        if( ((KvtTreeTableVisItem)getVisItem(ITEM_VARIABLE_TREETABLE)).doubleLine() ) {
            ((KvtTreeTableVisItem)getVisItem(ITEM_VARIABLE_TREETABLE)).setColumnSizes( KvtConfig.getTableWidths("VarMonitorMask.table.widthDouble") );
        } else {
            ((KvtTreeTableVisItem)getVisItem(ITEM_VARIABLE_TREETABLE)).setColumnSizes( KvtConfig.getTableWidths("VarMonitorMask.table.width") );
        }

        ((KvtTreeTableVisItem)getVisItem(ITEM_VARIABLE_TREETABLE)).setHeader( getTableHeaders("VarMonitorMask.table.header") );
    }

    /**
     * Catches up on work deferred while the mask was hidden: a pending tree rebuild and default
     * selection. Then it activates the variable group and refreshes the menu.
     */
    public void onShowMask() {
		super.onShowMask();

        if( hasChanged ) {
            hasChanged = false;
            nodeChanged();
        }

        if( m_wantSelectDefault ) {
            m_wantSelectDefault = false;
            selectDefaultNode();
        }

        m_variableModel.activateVariableGroup();

        checkMenuMain();
    }

	/**
	 * Drops every child of the root and marks it unloaded, so RootNode.loadChildren rebuilds the
	 * whole tree on the next access. The change is fired now if the mask is visible, or deferred
	 * through hasChanged.
	 */
	protected void nodeChanged() {
		RootNode root = (RootNode)((KvtDefaultTreeModel)m_variableModel).getRoot();
		root.removeChildren();
		root.setLoaded(false);

        if (isVisible()) {
            ((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( root );
        } else {
            hasChanged = true;
        }

		clearSelection();
	}
	
	/**
	 * Besides the selection, it also drops a pending delete, so a later OK in respond removes
	 * nothing.
	 */
	private void clearSelection() {
		selectedNode = null;
        m_teachableVariable = null;
        doDeleteVar = null;

        fireVisItemChanged(ITEM_VARIABLE_TREETABLE, KvtChangedEvent.VALUE);

        checkMenuMain();
	}

    /**
     * Looks only at global nodes directly under the root, matching their element's text ignoring
     * case; system nodes are not searched.
     */
    private KvtTreeNodeInterface searchProjectInTree( String projName ) {

		KvtTreeNodeInterface root = ((KvtDefaultTreeModel)m_variableModel).getRoot();

		for( int i = 0; i < root.getChildCount(); ++i ) {
			KvtTreeNodeInterface node = root.getChildAt( i );

            if (node instanceof GlobalVariablesNode) {
				GlobalVariablesNode varnode = (GlobalVariablesNode)node;
                if( varnode.getElement().toString().equalsIgnoreCase(projName) ) {
                    return varnode;
                }
            }
        }
        return null;
    }

    /**
     * Finds the project's global node first, then a variable node among its children whose element
     * equals the program.
     */
    private KvtTreeNodeInterface searchProgramInTree( KStructProgram prog ) {
        KvtTreeNodeInterface projNode = searchProjectInTree( prog.getParent().toString() );
        if( projNode != null ) {
			for( int i = 0; i < projNode.getChildCount(); ++i ) {
				KvtTreeNodeInterface node = projNode.getChildAt( i );
                if( node instanceof KvtVarTreeNode ) {
		            KvtVarTreeNode varnode = (KvtVarTreeNode)node;
                    if( varnode.getElement() != null && varnode.getElement().equals( prog ) ) {
                        return varnode;
                    }
                }
            }
        }

        return null;
    }
    
    
    public void treeChanged(KStructNode parent) {
        
    }
    
    /**
     * Matches the program key exactly, case-sensitive.
     */
    protected ProgramNode getProgram(KvtLoadableTreeTableNode project, String key) {
        for (int i = 0; i < project.getChildCount(); i++) {
            KvtTreeNodeInterface child = project.getChildAt(i);
            if (child instanceof ProgramNode && (key.equals(((KStructNode)((ProgramNode)child).getKStructProgram()).getKey()))) {
                return (ProgramNode)child;
            }
        }
        return null;
    }

    /**
     * Reloads only the part of the tree an inserted node affects. For a variable, that is the
     * global or system node of its project when it is declared in _globalvars, otherwise the
     * program node under it named by the declaration, plus any top-level program node with the
     * same declaration. An inserted _globalvars program reloads its project's global node. Other
     * nodes rebuild the whole tree. The selection is cleared when it lay under a reloaded node,
     * whose old children are discarded.
     */
    public void nodeInserted( KStructNode parent, KStructNode node ) {
        KvtTreeNodeInterface selectionParent = null;
        if (node instanceof KStructVar) {
            RootNode root = (RootNode)((KvtDefaultTreeModel)m_variableModel).getRoot();
            TcStructuralNode tcn = node.getTcStructuralNode().getDeclarationNode();
            // The parent may be the project itself or a node inside it.
            KStructProject project = (KStructProject)((parent instanceof KStructProject) ? parent : parent.getKStructProject());
            for (int i = 0; i < root.getChildCount(); ++i) {
                KvtTreeNodeInterface child = root.getChildAt(i);
                if ((child instanceof SystemVariablesNode && ((SystemVariablesNode)child).getKStructProject().equals(project)) || 
                    (child instanceof GlobalVariablesNode && ((GlobalVariablesNode)child).getKStructProject().equals(project))) {
					
					if (tcn != null) {
						if (GLOBAL_VAR_PRG.equalsIgnoreCase(tcn.getName())) {
							((KvtLoadableTreeTableNode)child).removeChildren();
							((KvtLoadableTreeTableNode)child).setLoaded(false);
							((KvtDefaultTreeModel)m_variableModel).fireNodeChanged(child);
							selectionParent = child;
						} else {
	                        ProgramNode prg = getProgram((KvtLoadableTreeTableNode)child, tcn.getName());
	                        if (prg != null) {
								prg.removeChildren();
								prg.setLoaded(false);
								((KvtDefaultTreeModel)m_variableModel).fireNodeChanged(prg);
								selectionParent = prg;
	                        }
						}
					}
	            }

                if (child instanceof ProgramNode) {
                    KStructProgram p = ((ProgramNode)child).getKStructProgram();
                    if (((KStructNode)p).getTcStructuralNode().equals(tcn)) {
                        ((ProgramNode)child).removeChildren();
                        ((ProgramNode)child).setLoaded(false);
                        ((KvtDefaultTreeModel)m_variableModel).fireNodeChanged(child);
                        selectionParent = child;
                    }
                }
            }

            // Selecting the new variable returns early, so the selection-clearing step below is
            // skipped for it.
            if (wantSelectNewVariables && m_variableModel != null) {
                select(node);
                return;
            }
        } else if (node instanceof KStructProgram && GLOBAL_VAR_PRG.equalsIgnoreCase(node.getKey()) ) {
            KStructProject project = node.getKStructProject();
            RootNode root = (RootNode)((KvtDefaultTreeModel)m_variableModel).getRoot();
			for( int i = 0; i < root.getChildCount(); ++i )	{
    			KvtTreeNodeInterface child = root.getChildAt( i );
                if( child instanceof GlobalVariablesNode && ((GlobalVariablesNode)child).getKStructProject().equals( project ) ) {
                    ((GlobalVariablesNode)child).removeChildren();
                    ((GlobalVariablesNode)child).setLoaded( false );
                    ((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( child );
                    selectionParent = child;
                }
            }
        } else if ((!(node instanceof KStructProject) || searchProjectInTree( node.toString() ) != null) &&
                    (!(node instanceof KStructProgram) || searchProgramInTree( (KStructProgram)node ) != null)) {
            nodeChanged();
        }
        
        // The walk starts at the selection's parent, so the selection is cleared only when a
        // reloaded node is one of its ancestors.
        if (selectionParent != null && selectedNode != null) {
            KvtTreeNodeInterface current = selectedNode.getParent();
            while(current != null && !current.equals(selectionParent)) {
                current = current.getParent();
            }
            if (current != null) {
                clearSelection();
            }
        }
    }

    /**
     * Consumes the wantSelectNewVariables request and searches the loaded tree depth-first for the
     * node's variable.
     */
    protected boolean select( KStructNode node ) {
        wantSelectNewVariables = false;
        return select_recursive( (KvtTreeTableNodeInterface)((KvtDefaultTreeModel)m_variableModel).getRoot(), node );
    }
    /**
     * Recurses only into non-variable nodes, so only top-level variables of a container can match,
     * and only among children already loaded. The match compares the wrapper's KStructVar by
     * equals.
     */
    private boolean select_recursive(KvtTreeTableNodeInterface root, KStructNode node) {
        for( int j=0; j < root.getChildCount(); ++j ) {
            KvtTreeTableNodeInterface nd = (KvtTreeTableNodeInterface)root.getChildAt( j );
            if( nd instanceof KvtVarTreeNode ) {
                KvtVarTreeNode child = (KvtVarTreeNode)nd;
                KStructVar var = ((KStructVarWrapper)child.getNode()).getKStructVar();
                if( var != null && var.equals( node ) ) {
                    selectedNode = child;
                    fireVisItemChanged(ITEM_VARIABLE_TREETABLE, KvtChangedEvent.VALUE);
                    return true;
                }
            } else if (select_recursive(nd, node)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Mirrors the variable branch of nodeInserted for removals. Here the program lookup under a
     * project node runs even when the declaration is _globalvars, and no selection of the new
     * state happens.
     */
    public void nodeRemoved( KStructNode parent, KStructNode node ) {

        if (node instanceof KStructVar) {
            KvtTreeNodeInterface selectionParent = null;
            RootNode root = (RootNode)((KvtDefaultTreeModel)m_variableModel).getRoot();
            TcStructuralNode tcn = node.getTcStructuralNode().getDeclarationNode();
			KStructProject project = (KStructProject)((parent instanceof KStructProject) ? parent : parent.getKStructProject());
			for( int i = 0; i < root.getChildCount(); ++i )	{
    			KvtTreeNodeInterface child = root.getChildAt( i );
                if (((child instanceof SystemVariablesNode && ((SystemVariablesNode)child).getKStructProject().equals(project)) || 
                    (child instanceof GlobalVariablesNode && ((GlobalVariablesNode)child).getKStructProject().equals(project))) && tcn != null) {
                    if (GLOBAL_VAR_PRG.equalsIgnoreCase(tcn.getName())) {
                        ((KvtLoadableTreeTableNode)child).removeChildren();
						((KvtLoadableTreeTableNode)child).setLoaded( false );
						((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( child );
                        selectionParent = child;
                    }
                    ProgramNode prg = getProgram((KvtLoadableTreeTableNode)child, tcn.getName());
					if (prg != null) {
	                    prg.removeChildren();
						prg.setLoaded( false );
						((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( prg );
	                    selectionParent = prg;
					}
                }

                if (child instanceof ProgramNode) {
                    KStructProgram p = ((ProgramNode)child).getKStructProgram();
                    if (((KStructNode)p).getTcStructuralNode().equals(tcn)) {
                        ((ProgramNode)child).removeChildren();
                        ((ProgramNode)child).setLoaded(false);
                        ((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( child );
                        selectionParent = child;
                    }
                }
            }
            if (selectionParent != null && selectedNode != null) {
                KvtTreeNodeInterface current = selectedNode.getParent();
                while(current != null && !current.equals(selectionParent)) {
                    current = current.getParent();
                }
                if (current != null) {
                    clearSelection();
                }
            }
        }
    }

    /**
     * Hook that lets a subclass turn off project filtering; the filter fill, scope choice and
     * filter-list upkeep all check it.
     */
    protected boolean useProjectFilter() {
    	return true;
    }

    /**
     * Refills the project list with user projects in state 4, sorted by their display text. Global
     * and system projects are left out. The write bracket makes removal and refill one change.
     */
    protected void fillProjectFilterModel() {
    	if (useProjectFilter()) {
        KvtProject[] list = KvtProjectAdministrator.getAllProjects();
        sort(list);

        projectFilterModel.writeBegin();
    		projectFilterModel.removeAll();
        for( int i = 0; i < list.length; ++i ) {
        			if( !list[i].isGlobalProject() && !list[i].isSystemProject() && list[i].getProjectState() == 4 ) {
        				projectFilterModel.addData( list[i].toString() );
        			}
        }
        projectFilterModel.writeFinish();
    	}
    }

    /**
     * Shell sort by toString with the gaps r/2, r/4, ..., 1. For ["c", "a", "b"] only gap 1 runs:
     * c and a swap, then c and b swap, giving ["a", "b", "c"]. Arrays of length 0 or 1 are left as
     * they are.
     */
    protected void sort(Object[] array)	{
    	int r = array.length;
		for(int gap = (r / 2); gap > 0; gap /= 2) {
			for(int counter = gap; counter < r; ++counter) {
                int pointer = counter - gap;
                while(pointer >= 0) {
                    boolean greater = 0 < array[pointer].toString().compareTo(array[gap + pointer].toString());
					if (greater) {
                        Object temp = array[pointer];
                        array[pointer] = array[gap + pointer];
						array[gap + pointer] = temp;
                        pointer = pointer - gap;
				} else {
                        pointer = -1;
                    }
                }
            }
        }
    }
    
    /**
     * Picks the first entry of the project list as the scope; an empty list gives a null scope.
     * The combo is refired so it shows the choice.
     */
    protected void choiceProjectScope() {
    	if (useProjectFilter()) {
	    projectFilterModel.readBegin();
        String projectToShow = (String)projectFilterModel.getData(0);
		projectFilterModel.readFinish();
		KvtProject newProject = projectToShow != null ? KvtProjectAdministrator.getProject(projectToShow) : null;
		KStructProject newScope = newProject != null ? newProject.getStructProject() : null;
		setScope(newScope);
        fireVisItemChanged( ITEM_PROJECTFILTER_COMBO, KvtChangedEvent.VALUE );
    	}
    }

    /**
     * Keeps the project list and the tree in step with a project's state. A listed user project
     * leaving state 4 is removed, and the scope is chosen again if it was shown. An unlisted one
     * reaching state 4 refills the list and is picked only when there is no scope yet. Global or
     * system projects rebuild the tree on reaching state 4, or when their node is shown.
     */
    public void projectStateChanged(KvtProject prj) {
    	if (useProjectFilter()) {
    		if (!prj.isGlobalProject() && !prj.isSystemProject()) {
    		projectFilterModel.readBegin();
    			final boolean contained = projectFilterModel.contains(prj.toString());
    		projectFilterModel.readFinish();

        	if( contained ) {
        			if (prj.getProjectState() != 4) {
        	    	projectFilterModel.writeBegin();
        					projectFilterModel.removeData(prj.toString());
        	    	projectFilterModel.writeFinish();

            		if(searchProjectInTree( prj.toString() ) != null) {
            				choiceProjectScope();
            		}
            	}
            }
        else {
        			if (prj.getProjectState() == 4) {
        		fillProjectFilterModel();
        				if (m_scope == null) {
        					choiceProjectScope();
            		}
        		}
    		}
    	}
    	}
    	if (prj.isGlobalProject() || prj.isSystemProject()) {
    		if (prj.getProjectState() == 4) {
        		nodeChanged();
        	} else {
        		if(searchProjectInTree( prj.toString() ) != null) {
        			nodeChanged();
        		}
        	}
        }
    }

    /**
     * A changed project list can invalidate the scope, so the list is refilled, the scope rechosen
     * and the tree rebuilt, in that order.
     */
    public void projectListChanged() {
    	fillProjectFilterModel();
		choiceProjectScope();
        nodeChanged();
    }

    /**
     * The list and tree are rebuilt after the base class has handled the new access level.
     */
    public void userAccessHasChanged() {
        super.userAccessHasChanged();
        fillProjectFilterModel();
        nodeChanged();
    }

    public void programStateChanged(KvtProgram prg) {
    }

	public boolean addNode(Object node) {
		return true;
	}

	public boolean appendConstants() {
		return false;
	}

	public boolean appendVariables() {
		return true;
	}

	public boolean extractGlobals() {
		return false;
	}

	/**
	 * Builds the sort key: "10" for the _globalvars program, "20" for a KStructGlobal, "30" for
	 * another project, "90" for other programs and "0" for anything else, followed by the text in
	 * lower case. For example, a program named Main gives "90main". KStructGlobal is tested before
	 * KStructProject.
	 */
	public String getSortString(Object obj) {
		String prefix = "0";
        if( obj instanceof KStructGlobal ) {
            prefix = "20";
        } else if( obj instanceof KStructProject ) {
            prefix = "30";
        } else if( obj instanceof KStructProgram ) {
            String key = ((KStructProgram)obj).getKey();
            if( key.equalsIgnoreCase( GLOBAL_VAR_PRG ) ) {
                prefix = "10";
            } else {
                prefix = "90";
            }
        }
		return prefix + obj.toString().toLowerCase();
	}

	public boolean includeProjectsInGlobal() {
		return true;
	}

	/**
	 * Only variable wrappers can be edited in the tree; program and project nodes stay read-only.
	 */
	public boolean isNodeEditable(Object node) {
		return (node instanceof KStructVarWrapper);
	}

	/**
	 * Stores an edited value: a KMapTarget as the wrapper's map target, anything else as its
	 * actual value. It then moves stopped programs to their main flow line and writes the value
	 * back to the project of the wrapper's root variable.
	 */
	public void setNodeValue(Object node, Object value) {
		if( node instanceof KStructVarWrapper ) {
			if( value instanceof KMapTarget ) {
				((KStructVarWrapper)node).setMapTarget( (KMapTarget)value );
			} else  {
				((KStructVarWrapper)node).setActualValue( value );
			}
			dropAheadExecution();
			KvtVarManager.writeBackValue( this, (KStructVarWrapper)node, ((KStructNode)((KStructVarWrapper)node).getRootVariable()).getKStructProject() );
		}
	}

	public boolean extractedGlobalsInProgram() {
		return false;
	}

	/**
	 * Produces the text of a tree cell. Variable nodes are unwrapped to their wrapper; a
	 * _globalvars program shows a system or project global label depending on its parent; a
	 * project shows its key; a wrapper shows "name: type". Other values show their toString, and
	 * null stays null.
	 */
	public String getDisplayText(Object value) {
		if (value != null) {
			boolean isMapToWrapper = false;
			if (value instanceof KvtVarTreeNode) {
				isMapToWrapper = ((KvtVarTreeNode)value).isMapToWrapper();
				value = ((KvtVarTreeNode)value).getNode();
			}
			if( value instanceof KStructProgram ) {
	            String key = ((KStructProgram)value).getKey();
	            if( key.equalsIgnoreCase( GLOBAL_VAR_PRG ) ) {
		            if (((KStructProgram)value).getParent() instanceof KStructGlobal) {
		                return getTranslationText("VarMonitorMask.label.sysGlobalVar");
		            }
		            return getTranslationText("VarMonitorMask.label.globalVar");
	            }
	        } else if (value instanceof KStructProject) {
	        	return getTranslationText("VarMonitorMask.label.loadedProject") + " (" + ((KStructProject)value).getKey() + ")";
	        } else if( value instanceof KStructVarWrapper ) {
	            KStructType t = skipMapToType(((KStructVarWrapper)value).getKStructType());
	            String tName = t.getKey();
	            // Arrays spell out their nesting. Leaving translation aside, an ARRAY of an ARRAY
	            // of INT whose inner key is ARRAY reads "ARRAY OF  ARRAY OF  INT", with two spaces
	            // after each OF.
	            if( t instanceof KStructTypeArray && tName.equals("ARRAY") ) {
	                tName = KvtTranslation.getSourceTranslationText(tName);
	                KStructType elemType = skipMapToType( ((KStructTypeArray)t).getArrayElementKStructType() );
	                while( elemType instanceof KStructTypeArray ) {
	                    tName += " " + KvtTranslation.getSourceTranslationText("OF") + "  " + KvtTranslation.getSourceTranslationText(elemType.getKey());
	                    elemType = skipMapToType( ((KStructTypeArray)elemType).getArrayElementKStructType() );
	                }
	                if( !(elemType instanceof KStructTypeArray) ) {
	                    tName += " " + KvtTranslation.getSourceTranslationText("OF") + "  " + KvtTranslation.getSourceTranslationText(elemType.getKey());
	                }
	            }
	            if( 0 < tName.length() ) {

		            // A tree node built as a map-to wrapper shows "name: MAPTO  type".
		            if (isMapToWrapper) {
	                	return KvtTranslation.getSourceTranslationText(((KStructVarWrapper)value).getKey()) + ": " + KvtTranslation.getSourceTranslationText("MAPTO") + "  " + KvtTranslation.getSourceTranslationText(tName);
		            }

		            // A map-to variable with the showref or showemptyref attribute hides its name
		            // and shows "^: type" instead.
		            final boolean showName = !((KStructVarWrapper)value).isMapTo() || (!((KStructVarWrapper)value).containsAttribute("showref") && !((KStructVarWrapper)value).containsAttribute("showemptyref"));

	                if( !showName ) {
	                	return "^: " + KvtTranslation.getSourceTranslationText(tName);
	                }
	                
	                return KvtTranslation.getSourceTranslationText(((KStructVarWrapper)value).getKey()) + ": " + KvtTranslation.getSourceTranslationText(tName);
	            } else {
	                return KvtTranslation.getSourceTranslationText(((KStructVarWrapper)value).getKey());
	            }
			}
		}
		return value != null ? value.toString() : null;
	}

	public boolean dereferenceMapto() {
		return true;
	}

	/**
	 * Filters by the selected type. Map-to wrappers and array levels are stripped down to the
	 * element type. Then the unit chain is walked, comparing each unit key and finally the base
	 * type key with the filter name, ignoring case. For example, with filter REAL, a unit whose
	 * base unit is REAL matches at the base.
	 */
	protected boolean checkType(KStructType type) {
        if( selectedType == 0 ) {
            return true;
        }

        type = skipMapToType(type);
        while( type instanceof KStructTypeArray ) {
            type = skipMapToType( ((KStructTypeArray)type).getArrayElementKStructType() );
        }

        String filterKey = (String)((KvDefaultListModel)typeFilterModel).getData(selectedType);
        while( type instanceof KStructTypeUnit ) {
            if( filterKey.equalsIgnoreCase(type.getKey()) ) {
                return true;
            }
            type = ((KStructTypeUnit)type).getBaseUnit();
        }

        return  type != null && filterKey.equalsIgnoreCase(type.getKey());
    }

    /**
     * Unwraps map-to types recursively until a non-map-to type, or null, remains.
     */
    protected KStructType skipMapToType( KStructType type ) {
        if( type instanceof KStructTypeMapTo ) {
            return skipMapToType( ((KStructTypeMapTo)type).getKStructType() );
        }

        return type;
    }

    /**
     * Hook for the selection after a scope change; by default it only clears the selection.
     */
    protected void selectDefaultNode() {
        clearSelection();
    }
    
    protected KStructProject getProjectOfCurrentScope()
    {
    	if (m_scope != null) {
    		return ((m_scope instanceof KStructProject) ? (KStructProject)m_scope : m_scope.getKStructProject());
    	}
    	return null;
    }
    	
	public boolean appendRoutines() {
		return false;
	}

    /**
     * Switches the scope and empties the tree so it reloads under the new project. The default
     * selection runs now if the mask is visible, otherwise in onShowMask.
     */
    public void setScope(KStructNode scope) {
        m_scope = scope;

        if( m_variableModel != null ) {
            ((RootNode)((KvtDefaultTreeModel)m_variableModel).getRoot()).setLoaded(false);
            ((KvtDefaultTreeModel)m_variableModel).getRoot().removeChildren();
            ((KvtDefaultTreeModel)m_variableModel).fireNodeChanged( ((KvtDefaultTreeModel)m_variableModel).getRoot() );

            if( !isVisible() ) {
                m_wantSelectDefault = true;
            } else {
                selectDefaultNode();
            }

            fireVisItemChanged( ITEM_VARIABLE_TREETABLE, KvtChangedEvent.VALUE );
        }
    }

	/**
	 * Sets the chosen type as filter, or takes the filter off when the type already set is chosen
	 * again, and refreshes the tree and the filter label for it.
	 */
	public void selectListDialogSelected(Object selection) {
		final int intValue = ((Integer)selection).intValue();
		selectedType = selectedType != intValue ? intValue : 0;

	        // With no filter, column 0 of the root receives null; otherwise it receives the chosen
	        // index.
	        RootNode n = (RootNode)((KvtDefaultTreeModel)m_variableModel).getRoot();
	        if (selectedType == 0) {
	        	n.setValueAt(0, null);
	        } else {
	        	n.setValueAt(0, new Integer(intValue));
	        }

	        ((KvtDefaultTreeModel)m_variableModel).fireNodeValueChanged(n);
	        nodeChanged();
    	fireVisItemChanged( ITEM_FILTER_TEXT, KvtChangedEvent.VALUE );
	}
	
    /**
     * Saves the selection as the column-0 values of its path, without the root, each followed by
     * "|". Root > global node > variable x gives "<global label>|<x label>|". It returns null when
     * nothing is selected or the selection is the root.
     */
    protected Object saveSettings() {
    	if( selectedNode != null ) {
    		StringBuffer buf = new StringBuffer();
    		KvtTreeNodeInterface[] nodes = selectedNode.getNodePath();
    		for(int i=1; i<nodes.length; i++) {
    			buf.append(((KvtLoadableTreeTableNode)nodes[i]).getValueAt(0));
    			buf.append("|");
    		}
            if(buf.length()>0) {
            	return buf.toString();
            }
    	}
    	return null;
    }
    
    /**
     * Walks the saved path down the current tree and selects the deepest node it reaches.
     */
    protected void restoreSettings(Object obj){
    	if(obj instanceof String){
    		KvtVisItem visItem = getVisItem(ITEM_VARIABLE_TREETABLE);
            KvtDefaultTreeTableModel model = (KvtDefaultTreeTableModel)getDataModel(visItem);
            if(model != null) {
            	setData(visItem, getNode(model.getRoot(), (String)obj));
            }                    
            
            if(isVisible())
            	fireVisModelChanged();
    	}
    }
    
    /**
     * Consumes one path segment per level, matching it against a child's column-0 value by equals.
     * It returns the matched child once the path is used up. When a segment matches no child, or
     * no "|" is left, it returns the node reached so far.
     */
    private KvtTreeNodeInterface getNode(KvtTreeNodeInterface node, String path) {
		int index = path.indexOf("|");
		if(index >= 0) {
			String key = path.substring(0, index);
			path = path.substring(index+1);    			
			for(int i=0;i<node.getChildCount();i++) {
				KvtTreeNodeInterface child = node.getChildAt(i);
            	if(key.equals(((KvtLoadableTreeTableNode)child).getValueAt(0))) {
            		return (path.length() <= 0) ? child : getNode(child, path);
            	}
			}
		}
    	return node;
    }
    
    /**
     * Builds the tree node for a variable. It returns null when disconnected or when no wrapper
     * can be made, and callers skip null. The map-to flag is set when the variable is map-to and
     * carries showref or showemptyref.
     */
    private KvtVarTreeNode createVarNode(KStructVar v, KvtVariableTreeTableModel model) {
    	KTcDfl d = dfl;
        if (d != null) {
            KStructVarWrapper w = d.variable.createKStructVarWrapper(v);
            if (w != null) {
                final boolean isMapTo = w.isMapTo();
                final boolean isMaptoWrapper = isMapTo && w.containsAttribute("showref");
                final boolean isMaptoNodataWrapper = isMapTo && w.containsAttribute("showemptyref");
                final boolean z = isMaptoWrapper || isMaptoNodataWrapper;
                return new KvtVarTreeNode(w, model, null, this, z, isMaptoNodataWrapper);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

	/**
	 * Top of the tree. Its children are rebuilt in loadChildren from the system project, the
	 * global project and the scoped user project whenever it is marked unloaded.
	 */
	protected class RootNode extends KvtLoadableTreeTableNode {
        
        protected KvtVariableTreeTableModel model;

        protected RootNode(KvtVariableTreeTableModel model) {
            super(null);
            this.model = model;
        }

        public Object getValueAt(int column) {
            if( column == 0 ) {
                return getTranslationText("VarMonitorMask.label.rootName");
            }
            return null;
        }
        
		public boolean isVisible(){
			return true;
		}

        public void setValueAt(int column, Object value) {
        }

        public boolean isEditable(int column) {
            return false;
        }

	    public Object getDataModelAt(int column) {
	        return null;
	    }

        /**
         * Adds the system nodes, then the global and scope nodes, when their projects are in state
         * 4. Without a global project, the first user project in state 4 in the administrator's
         * list is shown as a global node with its programs.
         */
        protected void loadChildren() {
            KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();

            KvtProject prj = KvtProjectAdministrator.getSystemProject();
            if( prj != null && prj.getProjectState() == 4 ) {
                KStructProject global = prj != null ? prj.getStructProject() : null;
                if( global instanceof KStructSystem ) {
                    addSystemProject( appender, (KStructSystem)global );
                }
            }
            
            boolean globalAdded = false;
            prj = KvtProjectAdministrator.getGlobalProject();
            if( prj != null && prj.getProjectState() == 4 ) {
                KStructProject global = prj != null ? prj.getStructProject() : null;
                if( global instanceof KStructGlobal ) {
                    addGlobalProject( appender, (KStructGlobal)global );
                    globalAdded = true;
                }
            }
            
            // The system and global children are added before the fallback, which uses a fresh
            // appender for its own batch.
            appender.addChildsToNode( this, true );
            
            // without a global project, show the first executable user project
            if (!globalAdded) {
            	KvtProject[] arr = KvtProjectAdministrator.getAllProjects();
            	KStructProject project = null;

	    		for(int z=0; z < arr.length; z++) {
	    			if( arr[z] != null && arr[z].getProjectState() == 4 ) {
	    				project = arr[z].getStructProject();
	    				if( project != null && !(project instanceof KStructGlobal) && !(project instanceof KStructSystem) ) {
	    					appender = model.getSortAppender();
	    					appender.addChild(new GlobalVariablesNode(project, model, true));
	    					addPrograms( appender, project );
	    					appender.addChildsToNode( this, true );
	    					return;
	    				}
	    			}
	    		}
            }
        }
        
        
        /**
         * Adds the system-wide global node, then the scoped user project's global node and its
         * programs, when a scope is set.
         */
        protected void addGlobalProject( KvtVariableTreeTableModel.SortAppend appender, KStructGlobal global )
        {
            if( global != null )
            {
	            appender.addChild(new GlobalVariablesNode(global, model, true));
	            
	            KStructProject project = getProjectOfCurrentScope();
				if (project != null) {
		    		appender.addChild(new GlobalVariablesNode(project, model, true));
		            addPrograms( appender, project );
				}
            }
        }

        /**
         * In OLD_VARMON_MODE, adds one combined node (mode 0) when system variables are displayed.
         * Otherwise it adds a lib-system node (mode 1) under the same condition, and always a node
         * for the other system variables (mode 2).
         */
        protected void addSystemProject(KvtVariableTreeTableModel.SortAppend appender, KStructSystem global) {
        	
            if( global != null ) {
            	if (OLD_VARMON_MODE) {
	                if( KvtSystem.displaySystemVariables() ) {
	                    appender.addChild(new SystemVariablesNode(global, model, true, 0));
	                }
            	} else {
            		if( KvtSystem.displaySystemVariables() ) {
            			appender.addChild(new SystemVariablesNode(global, model, true, 1));
	                }
            		appender.addChild(new SystemVariablesNode(global, model, true, 2));
            	}
            }
        }
        
        /**
         * Skips the _globalvars program, whose variables already appear under the project's global
         * node.
         */
        protected void addPrograms( KvtVariableTreeTableModel.SortAppend appender, KStructProject project ) {
        	if (project != null) {
                for (int i = 0; i < project.programs.getChildCount(); ++i) {
                    KStructProgram p = (KStructProgram)project.programs.getChild(i);
                    if( !GLOBAL_VAR_PRG.equalsIgnoreCase(((KStructNode)p).getKey()) ) {
                    	appender.addChild(new ProgramNode(p, model));
                    }
                }
        	}
        }
    }


    /**
     * Tree node for one program; its children are the program's variables that pass the type
     * filter.
     */
    protected class ProgramNode extends KvtLoadableTreeTableNode {

        protected KvtVariableTreeTableModel model;
        protected KStructProgram program;

        protected ProgramNode(KStructProgram program, KvtVariableTreeTableModel model) {
            super(program);
            this.model = model;
            this.program = program;
        }

	    public boolean isVisible(){
			return true;
		}

        protected KStructProgram getKStructProgram() {
            return program;
        }

        /**
         * In OLD_VARMON_MODE, column 0 shows the plain program key; otherwise a labelled text with
         * the key in brackets and the local icon.
         */
        public Object getValueAt(int column) {
            if( column == 0 ) {

			    if (OLD_VARMON_MODE) {
				    return ((KStructNode)program).getKey();
				} else {
					return new KvtIconElement(getTranslationText("VarMonitorMask.label.programVar") + "  [ " + ((KStructNode)program).getKey() + " ]", LOCAL_ICON);
				}
            }
            return null;
        }

        public void setValueAt(int column, Object value) {
        }

		public boolean isEditable(int column) {
			return false;
		}

		public Object getDataModelAt(int column) {
			return null;
	    }

        public String getSortString() {
            return toString();
        }
		
		/**
		 * Hook through which each loaded variable node is added; a subclass can override it to
		 * skip or wrap nodes.
		 */
		protected void append(KvtVariableTreeTableModel.SortAppend appender, KvtVarTreeNode n) {
            appender.addChild(n);
		}

        /**
         * Loads the same two sources as buildProgramVarList: project variables declared in this
         * program and the program's own variables. Here they are filtered by type instead of
         * persistence.
         */
        protected void loadChildren() {
            KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();

        	TcStructuralNode tcn = ((KStructNode)program).getTcStructuralNode();
        	KStructProject project = ((KStructNode)program).getKStructProject();

            // Program-lokale Variablen
            for (int i = 0; i < project.variables.getChildCount(); ++i) {
				KStructVar v = (KStructVar)project.variables.getChild(i);
            	if (tcn.equals(v.getTcStructuralNode().getDeclarationNode())) {
                	KStructType t = skipMapToType(v.getKStructType());
                	if( checkType(t) ) {
	                	KvtVarTreeNode node = createVarNode(v, model);
                		if (node != null) {
             	           append(appender, node);
                		}
                	}
            	}
            }

            // Variablen im Program
            for (int i = 0; i < program.variables.getChildCount(); ++i) {
				KStructVar v = (KStructVar)program.variables.getChild(i);
                KStructType t = skipMapToType(v.getKStructType());
                if (checkType(t)) {
                	KvtVarTreeNode node = createVarNode(v, model);
                	if (node != null) {
         	           append(appender, node);
                	}
                }
            }

            appender.addChildsToNode( this, true );
        }
    }


	/**
	 * Tree node for a project's global variables. For the system-wide global project it can also
	 * list that project's programs.
	 */
	protected class GlobalVariablesNode extends KvtLoadableTreeTableNode {

		protected KvtVariableTreeTableModel model;
    	protected KStructProject project;
		protected boolean enablePrograms;


	    public boolean isVisible() {
			return true;
		}

		protected GlobalVariablesNode(KStructProject project, KvtVariableTreeTableModel model, boolean enablePrograms) {
            super(project);
            this.project = project;
			this.model = model;
            this.enablePrograms = enablePrograms;
        }

        protected KStructProject getKStructProject() {
            return project;
        }

        /**
         * The system-wide global project shows the kinematic filter in brackets; a user project
         * shows its key.
         */
        public Object getValueAt(int column) {
            if (column == 0) {

                if( getElement() instanceof KStructGlobal ) {
			    	if (OLD_VARMON_MODE) {
				        return getTranslationText("VarMonitorMask.label.sysGlobalVar");
						
					} else {
						return new KvtIconElement(getTranslationText("VarMonitorMask.label.sysGlobalVar") + "  [ " + KvtMultiKinematikAdministrator.getKinematicFilter() + " ]", GLOBAL_ICON);
					}
                }
			    
				if (OLD_VARMON_MODE) {
                	return getTranslationText("VarMonitorMask.label.globalVar") + "  [ " + ((KStructProject)getElement()).getKey() + " ]";
				} else {
					return new KvtIconElement(getTranslationText("VarMonitorMask.label.globalVar") + "  [ " + ((KStructProject)getElement()).getKey() + " ]", PROJECT_ICON);
				}
            }
            return null;
        }

        public void setValueAt(int column, Object value) {
        }

        public boolean isEditable( int column ) {
            return false;
        }

        public Object getDataModelAt( int column ) {
            return null;
        }

        /**
         * The sort key puts the system-wide global node before user project nodes.
         */
        public String getSortString() {
            if( getElement() instanceof KStructGlobal ) {
                return "0";
            } else {
                return "1";
            }
        }
        
        /**
         * For a KStructGlobal it lists the programs (except _globalvars) when enabled, plus every
         * variable that has a declaration node. For a user project it lists only the variables
         * declared in _globalvars. Both are filtered by type.
         */
        protected void loadChildren() {
            KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();

            boolean isGlobal = false;

            if( project instanceof KStructGlobal ) {
                isGlobal = true;
                if( enablePrograms ) {
                    for (int i = 0; i < project.programs.getChildCount(); ++i) {
                        KStructProgram p = (KStructProgram)project.programs.getChild(i);
                        if( !GLOBAL_VAR_PRG.equalsIgnoreCase(((KStructNode)p).getKey()) ) {
                        	appender.addChild(new ProgramNode(p, model));
                        }
                    }
                }
            }

            for (int i = 0; i < project.variables.getChildCount(); ++i) {
				KStructVar v = (KStructVar)project.variables.getChild(i);
                TcStructuralNode dirEntry = ((KStructNode)v).getTcStructuralNode().getDeclarationNode();
                if( dirEntry != null ) {
					if( GLOBAL_VAR_PRG.equalsIgnoreCase(dirEntry.getName())
                        || isGlobal ) {
                        
						KStructType t = skipMapToType(v.getKStructType());
                        
						if (checkType(t)) {
							KvtVarTreeNode node = createVarNode(v, model);
                    		if (node != null) {
                    			appender.addChild(node);
                    		}
						}
					}
                }
            }

            appender.addChildsToNode( this, true );
        }
    }

	/**
	 * Tree node for system variables. Mode 0 lists all of them (OLD_VARMON_MODE), mode 1 only
	 * those in the lib system and mode 2 only the others.
	 */
	protected class SystemVariablesNode extends KvtLoadableTreeTableNode {
        
        protected KvtVariableTreeTableModel model;
        protected KStructProject project;
        protected boolean enablePrograms;
        protected boolean isApplicationSystem;
        protected int mode;

	    public boolean isVisible() {
			// A mode-2 node is shown only with multiple kinematics or when it has children; the
			// other modes are always shown.
			return mode != 2 || KvtMultiKinematikAdministrator.isMultiKinematik() || getChildCount() > 0;
	    }

        protected SystemVariablesNode(KStructProject project, KvtVariableTreeTableModel model, boolean enablePrograms, int mode) {
            super(project);
            this.project = project;
			this.model = model;
            this.enablePrograms = enablePrograms;
            this.mode = mode;
            // The application-system flag comes from the project's directory entry path starting
            // with "_SYSTEM.TT" at offset 1; without a connection it stays false.
            KTcDfl d = dfl;
            if (d != null) {
            	KDirEntry entry = d.directory.getProject(project.getKey());
            	if (entry != null && entry.getDirEntryPath().startsWith("_SYSTEM.TT", 1)) {
            		this.isApplicationSystem = true;
            	}
            }
        }

        protected KStructProject getKStructProject() {
            return project;
        }

        public Object getValueAt(int column) {
            if (column == 0) {
			    
				if (OLD_VARMON_MODE) {
					return getTranslationText("VarMonitorMask.label.systemVar");
				} else if (mode < 2) {
					return new KvtIconElement(getTranslationText("VarMonitorMask.label.systemVar"), SYSTEM_ICON);
		        } else {
			        return new KvtIconElement(getTranslationText("VarMonitorMask.label.mulitRobot"), SYSTEM_ICON);
		        }
            }
            return null;
		}

        public void setValueAt(int column, Object value) {
        }

		public boolean isEditable(int column) {
			return false;
		}

        public Object getDataModelAt(int column) {
            return null;
        }

        public String getSortString() {
            if( getElement() instanceof KStructSystem ) {
                return "0";
            } else {
                return "1";
            }
		}
		
		/**
		 * Only mode 0 uses the path flag; mode 1 reports false and mode 2 reports true.
		 * isAllowedNode and the menu checks depend on this.
		 */
		public boolean isApplicationSystem() {
			return mode == 0 ? this.isApplicationSystem : mode == 2;
		}

        protected void loadChildren() {
            KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();

            if( enablePrograms ) {
                for (int i = 0; i < project.programs.getChildCount(); ++i) {
                    KStructProgram p = (KStructProgram)project.programs.getChild(i);
                    // Only programs whose path starts with "_SYSTEM.TT" at offset 1 get a node;
                    // _globalvars is skipped.
                    if( !GLOBAL_VAR_PRG.equalsIgnoreCase(((KStructNode)p).getKey()) && p.getDirEntryPath().startsWith("_SYSTEM.TT", 1)) {
                        appender.addChild(new ProgramNode(p, model));
                    }
                }
            }
            
            for (int i = 0; i < project.variables.getChildCount(); ++i) {
				KStructVar v = (KStructVar)project.variables.getChild(i);
                
				KStructType t = skipMapToType(v.getKStructType());

				boolean add = true;
				
			    // The lib-system test splits the variables between the mode-1 and mode-2 nodes, so
			    // each variable appears in exactly one of them.
			    if (mode == 1) {
				    add = v.isInLibSystem();
				} else if (mode == 2) {
					add = !v.isInLibSystem();
				}
				
				if(!add) {
					continue;
				}
				
				if (checkType(t)) {
					KvtVarTreeNode node = createVarNode(v, model);
            		if (node != null) {
            			appender.addChild(node);
            		}
				}
            }

            appender.addChildsToNode( this, true );
        }
        
    }
	
	/**
	 * Runs execVarCheckUsed on a separate thread, so a project scan does not block the command
	 * caller.
	 */
	private static class VarCheckThread extends Thread {
    	private final KvtVarMonitorController controller;
		private VarCheckThread(KvtVarMonitorController controller) {
			this.controller = controller;
		}
		public void run() {
    		controller.execVarCheckUsed();
		}
	}
	
	/**
	 * Runs execVarDelete on a separate thread, so its project scan and dialogs do not block the
	 * command caller.
	 */
	private static class VarDeleteThread extends Thread {
    	private final KvtVarMonitorController controller;
		private VarDeleteThread(KvtVarMonitorController controller) {
			this.controller = controller;
		}
		public void run() {
    		controller.execVarDelete();
		}
	}
	
	/**
	 * Collects the _globalvars variables of the project it was started for. It filters them
	 * through isAllowedToDelete and opens the clean dialog.
	 */
	private static class VarCheckVectorThread extends Thread {
		KStructProject project;
    	private final KvtVarMonitorController controller;
		public VarCheckVectorThread(KvtVarMonitorController controller, KStructProject prj) {
			this.controller = controller;
			project = prj;
		}
		public void run() {
	        Vector variables = new Vector();
	        // Runs on its own thread because isAllowedToDelete can build and destroy every
	        // sleeping project for each global variable.
	        controller.buildProjectVarList(project, variables);
	        variables = controller.isAllowedToDelete(variables);
        	if(variables != null) {
        		new KvtCleanVariableDialog(variables, controller);
        	}
		}
	}

}
