/*
 * Keeps a tree table in step with the execution administrator's units: an invisible root, project
 * rows under it, and routine rows under their project. beforeFirstShow must run first, since it
 * builds the model and root and then calls teachviewConnected, which fills the tree from the
 * current root scope. Later, execUnitsRemovedAdded applies changes from the administrator, and
 * teachviewDisconnected empties the tree. m_execItems maps each shown unit to its row, and all
 * filtering goes through showAll. The view reports the selected row through setData, and
 * executeCommand acts on it: open the program, toggle stepping, stop a routine or unload a
 * project.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitGlobal;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.execution.KExecUnitScope;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.util.Config;

import java.util.Hashtable;
import java.util.Vector;

public class KvtExecutionController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener,
		KExecAdministratorListener {

	private static final String TREE = "ExecutionMaskTree";
	private static final String ROOT = "ROOT";
	private static final String MENU_VIEW = "ExecutionMask.menu.view";
	private static final String MENU_TOGGLE_VIEW = "ExecutionMask.menu.toggleView";
	private static final String MENU_STEPCONT = "ExecutionMask.menu.stepCont";
	private static final String MENU_KILL = "ExecutionMask.menu.kill";

	private KvtDefaultTreeTableModel m_treeModel;
	private KvtExecutionTreeTableNode m_selectedNode;

	/**
	 * Maps execution units to their rows, with the root stored under the ROOT string. Membership
	 * here decides which rows exist, and checkSelection and the remove methods look rows up here.
	 */
	private Hashtable m_execItems = new Hashtable();

	/**
	 * When set, scope projects and every routine directly under a project are shown. Otherwise
	 * only non-scope and global projects and their unnamed routines appear.
	 */
	private boolean showAll;

	/**
	 * Null while disconnected; methods copy it to a local before use because the connection
	 * callbacks can reset it.
	 */
	private KTcDfl dfl;

	@Override
	public void beforeFirstShow() {

		// The filter is read once, so changing it needs the tree to be rebuilt through a
		// reconnect.
		showAll = Config.getBooleanProperty("KvtExecutionController.showAll", false);
		
		try {
			// Errors while loading texts or columns are only logged, so the tree is still built.
			KvtExecutionTreeTableNode.loadText();
			readColumnInfos();
		} catch (Exception e) {
			KvtLogger.error(this, "constructor: ", e);
		}

		KvtExecutionTreeTableNode rootNode = new KvtExecutionTreeTableNode(null);
		m_execItems.put(ROOT, rootNode);
		m_treeModel = new KvtDefaultTreeTableModel(rootNode, 7);

		KvtSystemCommunicator.addConnectionListener(this);
		// Called directly so a connection that already exists fills the tree; the null check in
		// teachviewConnected prevents a second listener registration.
		teachviewConnected();

	}

	/**
	 * @see KvtTeachviewConnectionListener
	 */
	public void teachviewConnected() {
		// Locks this, then the administrator's lock, the same order as teachviewDisconnected, so
		// the tree is rebuilt while the execution units cannot change.
		synchronized (this) {
			if (dfl == null) {
				dfl = KvtSystemCommunicator.getTcDfl();
				if (dfl != null) {
					synchronized (dfl.getLockObject()) {
						dfl.execution.addListener(this);
						KvtExecutionTreeTableNode rootNode = (KvtExecutionTreeTableNode) m_execItems.get(ROOT);
						// Old rows and map entries are dropped but the root is kept, because the
						// model was built around this root object.
						rootNode.removeChildren();
						m_execItems.clear();
						m_execItems.put(ROOT, rootNode);
						KExecUnitScope scope = dfl.execution.getRoot();
						addScope(scope);
						m_treeModel.fireAllChanged();
					}
				}
			}
		}
	}

	/**
	 * @see KvtTeachviewConnectionListener
	 */
	public void teachviewDisconnected() {
		synchronized (this) {
			// Nothing to undo if no connection was made.
			if (dfl == null) return;
			synchronized (dfl.getLockObject()) {
				dfl.execution.removeListener(this);
				KvtExecutionTreeTableNode rootNode = (KvtExecutionTreeTableNode) m_execItems.get(ROOT);
				rootNode.removeChildren();
				m_execItems.clear();
				m_execItems.put(ROOT, rootNode);
				m_treeModel.fireAllChanged();
				dfl = null;
			}
		}
	}

	private void readColumnInfos() {
		// The double-line mode chooses which width configuration key is used; headers are reloaded
		// every time.
		if (((KvtTreeTableVisItem) getVisItem(TREE)).doubleLine()) {
			((KvtTreeTableVisItem) getVisItem(TREE)).setColumnSizes(KvtConfig
					.getTableWidths("ExecutionMask.table.widthDouble"));
		} else {
			((KvtTreeTableVisItem) getVisItem(TREE)).setColumnSizes(KvtConfig
					.getTableWidths("ExecutionMask.table.width"));
		}
		((KvtTreeTableVisItem) getVisItem(TREE)).setHeader(getTableHeaders("ExecutionMask.table.header"));
	}

	/**
	 * @see KvtAbstractController#getDataModel(KvtVisItem)
	 */
	public Object getDataModel(KvtVisItem item) {
		if (TREE.equals(item.getKey())) {
			return m_treeModel;
		}
		return null;
	}

	/**
	 * @see KvtAbstractController#setData(KvtVisItem, Object)
	 */
	public void setData(KvtVisItem item, Object value) {
		if (TREE.equals(item.getKey())) {
			// Selection changes are ignored while disconnected, leaving the previous selection in
			// place.
			KTcDfl d = dfl;
			if (d != null) {
				synchronized (d.getLockObject()) {
					if (value instanceof KvtExecutionTreeTableNode) {
						m_selectedNode = (KvtExecutionTreeTableNode) value;
					} else {
						m_selectedNode = null;
					}

					checkMenuState();
				}
			}
		}
	}

	/**
	 * @see KvtAbstractController#getData(KvtVisItem)
	 */
	public Object getData(KvtVisItem item) {
		if (TREE.equals(item.getKey())) {
			return m_selectedNode;
		}
		return null;
	}

	/**
	 * @see KvtAbstractController#executeCommand(String)
	 */
	public void executeCommand(String commandKey) {

		// The selection is read once so that a concurrent setData cannot swap it during the
		// command.
		KvtExecutionTreeTableNode selection = m_selectedNode;
		if (selection != null && selection.getElement() != null) {

			KExecUnitNode execNode = (KExecUnitNode) selection.getElement();

			if (commandKey.equals(MENU_VIEW)) {
				if (selection.getElement() instanceof KExecUnitRoutine) {
					// The parent row's name is used as the project name, since routine rows always
					// sit directly under their project row.
					KvtExecutionTreeTableNode parent = (KvtExecutionTreeTableNode) selection.getParent();
					String projectName = parent.getName();
					String programName = selection.getName();
					KvtProject project = KvtProjectAdministrator.getProject(projectName);
					KvtProgram program = project != null ? project.getProgram(programName) : null;
					if (program != null) {
						KvtProgramController pc=(KvtProgramController)KvtControllerManager.getControllerByClass((kvtProgramControllerClass == null) ? (kvtProgramControllerClass = loadClass("com.garravan.kemro.kvs.teach.controller.KvtProgramController")): kvtProgramControllerClass);
						// The mask opens only when the program controller accepts the program; the
						// current stepping mode is handed over with it.
						if (pc.setProgram(program, execNode.isMainFlowStepping())) {
							fireOpenMask(KvtControllerManager.getControllerKey((kvtProgramControllerClass == null) ? (kvtProgramControllerClass = loadClass("com.garravan.kemro.kvs.teach.controller.KvtProgramController")): kvtProgramControllerClass));
						}
					}
				}
			} else if (commandKey.equals(MENU_STEPCONT)) {
				if (execNode instanceof KExecUnitRoutine) {
					KTcDfl d = dfl;
					if (d != null) {
						// Flips stepping: a routine in step mode goes to continuous, and one in
						// continuous mode goes to step.
						d.execution.setMainFlowStepping((KExecUnitRoutine) execNode, !execNode.isMainFlowStepping());
					}
				}
			} else if (commandKey.equals(MENU_KILL)) {
				if (execNode instanceof KExecUnitRoutine) {
					KTcDfl d = dfl;
					if (d != null) {
						// Kill stops a routine but unloads a whole project.
						d.execution.stopExecutionUnit(execNode);
					}
				} else if (execNode instanceof KExecUnitProject) {
					KTcDfl d = dfl;
					if (d != null) {
						d.execution.unloadProject((KExecUnitProject) execNode);
					}
				}
			}

		}

		// Toggling the layout works without a selection; the column widths are reloaded for the
		// new mode before the view is told to redraw.
		if (commandKey.equals(MENU_TOGGLE_VIEW) && getVisModel() != null) {
			KvtVisItem item = getVisModel().getVisItem(TREE);
			if (item instanceof KvtTreeTableVisItem) {
				((KvtTreeTableVisItem) item).doubleLine(!((KvtTreeTableVisItem) item).doubleLine());
				readColumnInfos();
				fireVisItemChanged(item, KvtChangedEvent.ALL);
			}
		}

	}

	/**
	 * View and step/continue need a routine; kill works for any selected unit, including a
	 * project.
	 */
	private void checkMenuState() {
		KvtCommandModel cmdModel = getCommandModel();
		if (cmdModel != null) {
			KExecUnitNode execNode = m_selectedNode != null ? (KExecUnitNode) m_selectedNode.getElement() : null;
			cmdModel.setCommandEnabled(MENU_VIEW, execNode instanceof KExecUnitRoutine);
			cmdModel.setCommandEnabled(MENU_STEPCONT, execNode instanceof KExecUnitRoutine);
			cmdModel.setCommandEnabled(MENU_KILL, execNode != null);

		}
	}

	/**
	 * Runs after each change batch. If the selected unit has no row any more, the selection is
	 * cleared and the view told, so commands do not act on a unit that was removed.
	 */
	private void checkSelection() {
		Object key = m_selectedNode != null ? m_selectedNode.getElement() : null;
		if (key != null && !m_execItems.containsKey(key)) {
			m_selectedNode = null;
			fireVisItemChanged(TREE, KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Projects of nested scopes are added too, each as a direct child of the root, not under their
	 * scope.
	 */
	private void addScope(KExecUnitScope scope) {
		for (int i = 0; i < scope.getExecUnitProjectCount(); i++) {
			KExecUnitProject project = scope.getExecUnitProject(i);
			addProject(project, true);
			if (project instanceof KExecUnitScope)
				addScope((KExecUnitScope) project);
		}
	}

	private void addProject(KExecUnitProject project, boolean includeChildren) {

		// Without showAll, scope projects are skipped unless they are the global project, so their
		// routines are skipped as well, because addRoutine finds no parent row.
		if (showAll || !(project instanceof KExecUnitScope) || project instanceof KExecUnitGlobal) {
			KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode) m_execItems.get(ROOT);

			KvtExecutionTreeTableNode projectNode = new KvtExecutionTreeTableNode(project);
			parentNode.addChild(projectNode);
			m_execItems.put(project, projectNode);
			m_treeModel.fireNodeAdded(parentNode, projectNode);
			if (includeChildren) {
				for (int i = 0; i < project.getExecUnitRoutineCount(); i++) {
					addRoutine(project, project.getExecUnitRoutine(i), true);
				}
			}
		}

	}

	private void addRoutine(KExecUnitProject project, KExecUnitRoutine routine, boolean includeChildren) {

		KStructProject sProject = (KStructProject) ((KExecUnitNode) project).getKStructNode();
		KStructRoutine sRoutine = (KStructRoutine) ((KExecUnitNode) routine).getKStructNode();
		// Since && binds tighter than ||, a routine is shown either when showAll is on and its
		// execution parent is a project, or when it is unnamed and belongs to the same structural
		// project, whatever showAll is.
		if (showAll && ((KExecUnitNode) routine).getParent() instanceof KExecUnitProject || sRoutine != null
				&& sRoutine.isUnnamedRoutine()
				&& sProject.equals(((KStructNode) sRoutine).getKStructProject())) {
			KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode) m_execItems.get(project);
			// Returns early when the project was filtered out or is not yet in the map.
			if (parentNode == null) return;

			KvtExecutionTreeTableNode routineNode = new KvtExecutionTreeTableNode(routine);
			parentNode.addChild(routineNode);
			m_execItems.put(routine, routineNode);
			m_treeModel.fireNodeAdded(parentNode, routineNode);
			// Nested routines are added only without showAll, and always under the project row,
			// which keeps the tree two levels deep.
			if (includeChildren && !showAll) {
				for (int i = 0; i < routine.getExecUnitRoutineCount(); i++) {
					addRoutine(project, routine.getExecUnitRoutine(i), true);
				}
			}

		}

	}

	private void removeProject(KExecUnitProject project) {

		KvtExecutionTreeTableNode projectNode = (KvtExecutionTreeTableNode) m_execItems.get(project);
		if (projectNode != null) {
			// Only the project's own entry is dropped; its routines lose their entries only if
			// they are removed too.
			m_execItems.remove(project);
			KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode) projectNode.getParent();
			parentNode.removeChild(projectNode);
			m_treeModel.fireNodeRemoved(parentNode, projectNode);
		}

	}

	private void removeRoutine(KExecUnitRoutine routine) {
		KvtExecutionTreeTableNode routineNode = (KvtExecutionTreeTableNode) m_execItems.get(routine);
		if (routineNode != null) {
			m_execItems.remove(routine);
			KvtExecutionTreeTableNode parentNode = (KvtExecutionTreeTableNode) routineNode.getParent();
			parentNode.removeChild(routineNode);
			m_treeModel.fireNodeRemoved(parentNode, routineNode);
		}
	}

	/**
	 * @see KExecAdministratorListener
	 */
	public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) {

		// Removals go first, so a unit listed in both vectors ends up with a fresh row.
		for (int i = 0; i < toRemove.size(); i++) {
			KExecUnitNode obj = (KExecUnitNode) toRemove.elementAt(i);
			if (obj instanceof KExecUnitProject) {
				removeProject((KExecUnitProject) obj);
			} else if (obj instanceof KExecUnitRoutine) {
				removeRoutine((KExecUnitRoutine) obj);
			}
		}

		for (int i = 0; i < toInsert.size(); i++) {
			KExecUnitNode obj = (KExecUnitNode) toInsert.elementAt(i);
			if (obj instanceof KExecUnitProject) {
				// Children are not walked here; only the units listed in toInsert get rows.
				addProject((KExecUnitProject) obj, false);

			} else if (obj instanceof KExecUnitRoutine) {
				KExecUnitNode current = obj.getParent();
				// Walks up to the nearest project; a routine with no project above it is ignored.
				while (current != null && !(current instanceof KExecUnitProject)) {
					current = current.getParent();
				}
				if (current != null) {
					addRoutine((KExecUnitProject) current, (KExecUnitRoutine) obj, false);
				}
			}
		}

		checkSelection();

	}

	/**
	 * @see KvtAbstractController#updateState()
	 */
	public void updateState() {
		if (isVisible()) {
			// The map always holds the root once the tree is built, so this refresh runs for every
			// visible update after that.
			if (0 < m_execItems.size()) {
				m_treeModel.fireAllValuesChanged();
			}
			checkMenuState();
		}
	}

	public void languageHasChanged() {
		// Labels and headers are reloaded before the base class handles the change, so any redraw
		// it starts sees the new texts.
		KvtExecutionTreeTableNode.loadText();
		readColumnInfos();
		super.languageHasChanged();
	}

	// cached class lookup, equivalent to the '.class' syntax
	static Class kvtProgramControllerClass;

	/**
	 * A missing class becomes a NoClassDefFoundError, an unchecked error that callers do not have
	 * to catch.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
