/*
 * Builds and maintains a tree-table of execution units (projects and their routines) reported by
 * the connection's execution administrator, and runs a context menu on the selected unit.
 * beforeFirstShow creates the root node and model, registers for connection events and tries to
 * connect at once. teachviewConnected then registers as execution listener and fills the tree from
 * the execution root scope, while teachviewDisconnected empties it again. m_execItems maps each
 * shown unit, plus the ROOT key, to its node and is the shared index that adds, removes and
 * selection checks consult. Motion mode changes refresh cell values and menu enablement only while
 * the mask is shown.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitGlobal;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.execution.KExecUnitScope;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.util.Config;

import java.util.Hashtable;
import java.util.Vector;

public class KvtExecutionController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener, KExecAdministratorListener, KvtMotionModeAdministrator.KvtMotionModeListener {
    private static final String TREE = "ExecutionMaskTree";
    private static final String ROOT = "ROOT";
    private static final String MENU_VIEW = "ExecutionMask.menu.view";
    private static final String MENU_TOGGLE_VIEW = "ExecutionMask.menu.toggleView";
    private static final String MENU_STEPCONT = "ExecutionMask.menu.stepCont";
    private static final String MENU_KILL = "ExecutionMask.menu.kill";

    private KvtDefaultTreeTableModel m_treeModel;
    /**
     * Holds the row last chosen in the tree; executeCommand and checkMenuState act on it, and
     * checkSelection clears it once its unit leaves m_execItems.
     */
    private KvtExecutionTreeTableNode m_selectedNode;

    /**
     * Keys are execution unit objects, or the ROOT string, and values their tree nodes; a unit
     * missing here is not shown, which addRoutine uses to skip routines of hidden projects.
     */
    private Hashtable m_execItems = new Hashtable();

    /**
     * When false, scope projects other than the global one are skipped and only unnamed routines
     * belonging to the same structural project are listed; when true, every routine directly under
     * a project is listed, but nested routines are not walked.
     */
    private boolean showAll;

    /**
     * Null while disconnected; it is set and cleared only inside synchronized(this), and other
     * methods copy it to a local before the null check so the check and the later use see the same
     * object.
     */
    private KTcDfl dfl;

    public void beforeFirstShow() {
        showAll = Config.getBooleanProperty("KvtExecutionController.showAll", false);
        try {
            KvtExecutionTreeTableNode.loadText();
            // A failure while loading labels or column infos is only logged, so the root node and
            // model below are still built.
            readColumnInfos();
        } catch (Exception ex) {
            KvtLogger.error(this, "constructor: ", ex);
        }

        // The root wraps a null element, so it shows the translated root label and allows
        // children.
        KvtExecutionTreeTableNode rootNode = new KvtExecutionTreeTableNode(null);
        m_execItems.put(ROOT, rootNode);
        m_treeModel = new KvtDefaultTreeTableModel(rootNode, 7);

        KvtSystemCommunicator.addConnectionListener(this);
        // Called directly so an already open connection fills the tree at once; it does nothing if
        // dfl is already set or the communicator has no connection object yet.
        teachviewConnected();
    }
    
    public void onShowMask() {
        super.onShowMask();
        // The motion mode listener is registered only while the mask is shown and removed in
        // onHideMask.
        KvtMotionModeAdministrator.addListener(this);
    }
    
    public void onHideMask() {
        super.onHideMask();
        KvtMotionModeAdministrator.removeListener(this);
    }
    
    public void teachviewConnected() {
        // Locks are taken in the order this, then the dfl lock object, the same order
        // teachviewDisconnected uses.
        synchronized (this) {
            if (dfl == null) {
                dfl = KvtSystemCommunicator.getTcDfl();
                if (dfl != null) {
                    synchronized (dfl.getLockObject()) {
                        dfl.execution.addListener(this);
                        KvtExecutionTreeTableNode rootNode = (KvtExecutionTreeTableNode)m_execItems.get(ROOT);
                        // The root node is reused by the model, so its children are dropped and it
                        // is put back into the cleared map instead of being replaced.
                        rootNode.removeChildren();
                        m_execItems.clear();
                        m_execItems.put(ROOT, rootNode);

                        KExecUnitScope scope = dfl.execution.getRoot();
                        // Every project found in the scope tree is added with its routines before
                        // a single full-change event is fired.
                        addScope(scope);
                        m_treeModel.fireAllChanged();
                    }
                }
            }
        }
    }
        
    public void teachviewDisconnected() {
        synchronized (this) {
            if (dfl != null) {
                synchronized (dfl.getLockObject()) {
                    // The listener is removed before the tree is emptied, so later execution
                    // callbacks no longer add nodes to it.
                    dfl.execution.removeListener(this);
                    KvtExecutionTreeTableNode rootNode = (KvtExecutionTreeTableNode)m_execItems.get(ROOT);
                    rootNode.removeChildren();
                    m_execItems.clear();
                    m_execItems.put(ROOT, rootNode);
                    m_treeModel.fireAllChanged();
                    dfl = null;
                }
            }
        }        
    }
    
    /**
     * Chooses the width set that matches the current single- or double-line mode; it is called
     * again after the view is toggled and after a language change.
     */
    private void readColumnInfos() {
        // read widths and set column headers
        if (((KvtTreeTableVisItem)getVisItem(TREE)).doubleLine()) {
            ((KvtTreeTableVisItem)getVisItem(TREE)).setColumnSizes(KvtConfig.getTableWidths("ExecutionMask.table.widthDouble"));
        } else {
            ((KvtTreeTableVisItem)getVisItem(TREE)).setColumnSizes(KvtConfig.getTableWidths("ExecutionMask.table.width"));
        }
        ((KvtTreeTableVisItem)getVisItem(TREE)).showRoot(false);
        ((KvtTreeTableVisItem)getVisItem(TREE)).setHeader(getTableHeaders("ExecutionMask.table.header"));
    }    
    
    public Object getDataModel(KvtVisItem item) {
        if (TREE.equals(item.getKey())) {
            return m_treeModel;
        }

        return null;
    }
    
    public void setData(KvtVisItem item, Object value) {
        if (TREE.equals(item.getKey())) {
            KTcDfl d = dfl;
            if (d != null) {
                // The new selection is stored under the dfl lock; while disconnected the call is
                // ignored and m_selectedNode keeps its old value.
                synchronized (d.getLockObject()) {
                    if (value instanceof KvtExecutionTreeTableNode) {
                        m_selectedNode = (KvtExecutionTreeTableNode)value;
                    } else {
                        m_selectedNode = null;
                    }
                    checkMenuState();
                }
            }
        }
    }
    
    public Object getData(KvtVisItem item) {
        if (TREE.equals(item.getKey())) {
            return m_selectedNode;
        }

        return null;
    }    

    public void executeCommand(String commandKey) {
        // Local copy, so a selection change during the command does not switch the target halfway.
        KvtExecutionTreeTableNode selection = m_selectedNode;
        if (selection != null && selection.getElement() != null) {
            // Every non-root node is built from a KExecUnitNode, so this cast holds; the root is
            // excluded by the null element check above.
            KExecUnitNode execNode = (KExecUnitNode)selection.getElement();
            if (commandKey.equals(MENU_VIEW)) {
                if (selection.getElement() instanceof KExecUnitRoutine) {
                    // Routine nodes are always attached to their project's node, so the parent's
                    // displayed name serves as project name and the routine's displayed name as
                    // program name for the lookup; the program mask opens only if the program
                    // controller accepts the program.
                    KvtExecutionTreeTableNode parent = (KvtExecutionTreeTableNode)selection.getParent();
                    String projectName = parent.getName();
                    String programName = selection.getName();
                    KvtProgram program = null;
                    KvtProject p = KvtProjectAdministrator.getProject(projectName);
                    if (p != null) {
                        program = p.getProgram(programName);
                    }
                    if (program != null && KvtProgramControllerFactory.getProgramController().setProgram(program, true)) {
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class));
                    }
                }
            } else if (commandKey.equals(MENU_STEPCONT)) {
                if (execNode instanceof KExecUnitRoutine) {
                    KTcDfl d = dfl;
                    if (d != null) {
                        // Toggles main flow stepping to the opposite of the unit's current
                        // setting.
                        d.execution.setMainFlowStepping((KExecUnitRoutine)execNode, !execNode.isMainFlowStepping());
                    }
                }
            } else if (commandKey.equals(MENU_KILL)) {
                // Kill stops a routine but unloads a whole project; other unit kinds are ignored.
                if (execNode instanceof KExecUnitRoutine) {
                    KTcDfl d = dfl;
                    if (d != null) {
                        d.execution.stopExecutionUnit(execNode);
                    }
                } else if (execNode instanceof KExecUnitProject) {
                    KTcDfl d = dfl;
                    if (d != null) {
                        d.execution.unloadProject((KExecUnitProject)execNode);
                    }
                }
            }                
        }

        // Toggling the view needs no selection: it flips the double-line mode, re-reads widths and
        // headers for the new mode and repaints the whole item.
        if (commandKey.equals(MENU_TOGGLE_VIEW)) {
            if (getVisModel() != null) {
                KvtVisItem item = getVisModel().getVisItem(TREE);
                if (item instanceof KvtTreeTableVisItem) {
                    ((KvtTreeTableVisItem)item).doubleLine(!((KvtTreeTableVisItem)item).doubleLine());
                    readColumnInfos();
                    fireVisItemChanged(item, KvtChangedEvent.ALL);
                }
            }
        }
    }

    public KvtCommandModel getCommandModel() {
        // Built once on first use; the menu variant is "new" when KvtSystem.IS_KEMOTION is set and
        // "default" otherwise.
        if (m_commandModel == null) {
            // called only for its side effect on the vis model
            getVisModel();
            if (KvtSystem.IS_KEMOTION) {
                m_commandModel = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(this.getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(),"new");
            } else {
                m_commandModel = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(this.getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(),"default");
            }
        }

        return m_commandModel;
    }    

    private void checkMenuState() {
        KvtCommandModel cmdModel = getCommandModel();

        if (cmdModel != null) {
            // View and step need a routine, kill accepts any unit; with no selection or the root
            // selected, all three are disabled.
            KExecUnitNode execNode = (m_selectedNode != null) ? (KExecUnitNode)m_selectedNode.getElement() : null;

            cmdModel.setCommandEnabled(MENU_VIEW, execNode instanceof KExecUnitRoutine);
            cmdModel.setCommandEnabled(MENU_STEPCONT, execNode instanceof KExecUnitRoutine);
            cmdModel.setCommandEnabled(MENU_KILL, execNode != null);
        }
    }
    
    private void checkSelection() {
        // The root's element is null, so a selected root is never cleared here.
        Object key = (m_selectedNode != null) ? m_selectedNode.getElement() : null;
        if (key != null && !m_execItems.containsKey(key)) {
            m_selectedNode = null;
            fireVisItemChanged(TREE,KvtChangedEvent.VALUE);
        }
    }
    
   /**
    * Recurses into projects that are themselves scopes; all their projects still attach directly
    * under the root, as addProject always uses the ROOT node as parent.
    */
   private void addScope(KExecUnitScope scope) {
        for (int i=0; i<scope.getExecUnitProjectCount(); i++) {
            KExecUnitProject p = scope.getExecUnitProject(i);
            addProject(p, true);
            if (p instanceof KExecUnitScope) {
                addScope((KExecUnitScope)p);
            }
        }
    }
    
    private void addProject(KExecUnitProject project, boolean includeChildren) {
        // Example: with showAll false, a scope project that is not the global one is skipped, so
        // it gets no map entry and its routines are skipped by addRoutine.
        if (showAll == false && project instanceof KExecUnitScope && (project instanceof KExecUnitGlobal) == false) {
            return;
        }

        KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode)m_execItems.get(ROOT);
        KvtExecutionTreeTableNode projectNode = new KvtExecutionTreeTableNode(project);
        parentNode.addChild(projectNode);
        // The map entry is made before the event so listeners reacting to it can already find the
        // node.
        m_execItems.put(project, projectNode);
        m_treeModel.fireNodeAdded(parentNode, projectNode);

        // Listener inserts pass false, because each new routine arrives as its own entry in the
        // insert list.
        if (includeChildren) {
            for (int i=0; i<project.getExecUnitRoutineCount(); i++) {
                addRoutine(project, project.getExecUnitRoutine(i), true);
            }
        }
    }
    
    private void addRoutine(KExecUnitProject project, KExecUnitRoutine routine, boolean includeChildren) {
        KStructProject sProject = (KStructProject)((KExecUnitNode)project).getKStructNode();
        KStructRoutine sRoutine = (KStructRoutine)((KExecUnitNode)routine).getKStructNode();
         
        // A routine whose structural routine belongs to another structural project is not listed
        // unless showAll lets it in as a direct child of the project.
        if ((showAll && (((KExecUnitNode)routine).getParent() instanceof KExecUnitProject)) 
            || sRoutine != null && sRoutine.isUnnamedRoutine() == true 
                && sProject.equals(sRoutine.getKStructProject())) {
            //add direct routines when showing all - or unnamed and same project as parent
            KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode)m_execItems.get(project);
            if (parentNode == null) {
                // the project is hidden, so its routines are not shown either
                return;
            }
            KvtExecutionTreeTableNode routineNode = new KvtExecutionTreeTableNode(routine);
            parentNode.addChild(routineNode);
            m_execItems.put(routine, routineNode);
            m_treeModel.fireNodeAdded(parentNode, routineNode);
            // Nested routines are added with the same project as parent, so they appear flat
            // beneath the project node rather than beneath their calling routine.
            if (includeChildren && showAll == false) {
                for (int i=0; i<routine.getExecUnitRoutineCount(); i++) {
                    addRoutine(project, routine.getExecUnitRoutine(i), true);
                }
            }
        }
    }
    
    private void removeProject(KExecUnitProject project) {
        KvtExecutionTreeTableNode projectNode = (KvtExecutionTreeTableNode)m_execItems.get(project);
        // Units that were never shown have no entry and are ignored.
        if (projectNode != null) {
            m_execItems.remove(project);
            KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode)projectNode.getParent();
            parentNode.removeChild(projectNode);
            m_treeModel.fireNodeRemoved(parentNode, projectNode);
        }
    }
    
    private void removeRoutine(KExecUnitRoutine routine) {
        KvtExecutionTreeTableNode routineNode = (KvtExecutionTreeTableNode)m_execItems.get(routine);
        if (routineNode != null) {
            m_execItems.remove(routine);
            KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode)routineNode.getParent();
            parentNode.removeChild(routineNode);
            m_treeModel.fireNodeRemoved(parentNode, routineNode);
        }
    }
    
    // methods from interface KExecAdministratorListener
    public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) {
        // Removals are handled before insertions, and the selection is checked only after both
        // lists are applied.
        for (int i=0; i<toRemove.size(); i++) {
            KExecUnitNode obj = (KExecUnitNode)toRemove.elementAt(i);
            if (obj instanceof KExecUnitProject) {
                removeProject((KExecUnitProject)obj);
            } else if (obj instanceof KExecUnitRoutine) {
                removeRoutine((KExecUnitRoutine)obj);
            }
        }
        for (int i=0; i<toInsert.size(); i++) {
            KExecUnitNode obj = (KExecUnitNode)toInsert.elementAt(i);
            if (obj instanceof KExecUnitProject) {
                addProject((KExecUnitProject)obj, false);
            } else if (obj instanceof KExecUnitRoutine) {
                // Walks up from the new routine to its nearest project ancestor; a routine with
                // none is not added.
                KExecUnitNode current = obj.getParent();
                while (true) {
                    if (current == null || current instanceof KExecUnitProject) {
                        break;
                    }
                    current = current.getParent();
                }
                if (current != null) {
                    addRoutine((KExecUnitProject)current, (KExecUnitRoutine)obj, false);
                }
            }
        }
        // Clears the selection if its unit was removed by this batch.
        checkSelection();          
    }


    public void updateState() {
        // Nothing is repainted while the mask is hidden.
        if (isVisible()) {
            if (0 < m_execItems.size()) {
                m_treeModel.fireAllValuesChanged();
            }
            checkMenuState();
        }
    }
    
    public void languageHasChanged() {
        // The static labels are reloaded before the headers, then the superclass handles the rest
        // of the language change.
        KvtExecutionTreeTableNode.loadText();
        readColumnInfos();
        super.languageHasChanged();
    }
    
    public void motionModeChanged() {
        updateState();
    }

}
