/*
 * Presents a tree-table of controller variables grouped under a root node. The groups are a
 * system-variables node, a global-variables node for the global project, a global-variables node
 * for the project chosen in the project filter, and one node per program. Children load lazily:
 * events from the connection, the structure and the project administration call removeChildren and
 * setLoaded(false) on the affected node so it reloads when next shown. Copy and cut keep the
 * source in m_variable; paste calls copyVariable or moveVariable. Delete and usage checks run on
 * helper threads and open dialogs whose answers return through respond, which deletes doDeleteVar
 * or sets m_stopCheck. The selection (selectedNode), scope (m_scope) and type filter
 * (selectedType) are shared by the menu checks, the node loaders and checkType.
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
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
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

import rentaria.datasource.ReadWriteAccessImpl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements several listener interfaces so one object receives connection, structure, project,
 * dialog-response and select-list callbacks. It is also the variable-load controller that the
 * tree-table model and its nodes ask what to append, how to sort and how to display.
 */
public class KvtVarMonitorController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener, KStructAdministratorListener, KvtVariableLoadController,
        KvtProjectAdministratorListener, KvtControllerResponseListener, KvtSelectListDialogController.SelectListDialogNotify
{
	/**
	 * Command keys handled by executeCommand and enabled or disabled in checkMenuMain and
	 * checkMenuVar. MENU_VAR_HEX is also the command whose resource key checkMenuMain switches
	 * between the hex and decimal labels.
	 */
	protected static final String MENU_VAR = "VarMonitorMask.menu.var";
	private static final String MENU_VAR_CHECK_USED = "VarMonitorMask.menu.varCheckUsed";
	private static final String MENU_FILTER = "VarMonitorMask.menu.filter";
	private static final String MENU_VAR_DEL_ALL = "VarMonitorMask.menu.varDeleteAll";
	private static final String MENU_VAR_DEL = "VarMonitorMask.menu.varDelete";
	private static final String MENU_VAR_NEW = "VarMonitorMask.menu.varNew";
	private static final String MENU_VAR_PASTE = "VarMonitorMask.menu.varPaste";
	private static final String MENU_VAR_COPY = "VarMonitorMask.menu.varCopy";
	private static final String MENU_VAR_RENAME = "VarMonitorMask.menu.varRename";
	private static final String MENU_VAR_CUT = "VarMonitorMask.menu.varCut";
	private static final String MENU_VAR_DEZ = "VarMonitorMask.menu.displayDez";
	private static final String MENU_VAR_HEX = "VarMonitorMask.menu.displayHex";
	private static final String MENU_VAR_VIEW = "VarMonitorMask.menu.view";
	private static final String MENU_TEACH = "General.menu.teach";
	/**
	 * Keys of the vis items that getData, getDataModel and setData dispatch on.
	 */
	protected static final String ITEM_VARIABLE_TREETABLE = "VariableTree";
	protected static final String ITEM_VARIABLE_FILTER_COMBOBOX = "VariableFilter";
	protected static final String ITEM_PROJECTFILTER_GROUP = "VariableProjectFilterGroup";
	protected static final String ITEM_PROJECTFILTER_COMBO = "VariableProjectFilterCombo";
	private static final String ITEM_FILTER_TEXT = "VariableFilterList";

	/**
	 * Created in beforeFirstShow, before the connection listener is registered, because
	 * teachviewConnected and every tree rebuild use it.
	 */
	protected KvtVariableTreeTableModel m_variableModel;
	/**
	 * Built lazily by getTypeFilterModel: entry 0 is the translated all-types label and the user
	 * types follow, so selectedType indexes this list. languageHasChanged resets it to null so it
	 * is rebuilt with new labels.
	 */
	protected KvtDefaultListModel typeFilterModel;
	protected KvtDefaultListModel projectFilterModel = new KvtDefaultListModel();
	/**
	 * Index into typeFilterModel; 0 means no filter, and checkType then accepts every type.
	 */
	protected int selectedType;
	/**
	 * Set by setData only when the selected node is editable in column 1 and wraps a teach
	 * variable; it drives MENU_TEACH.
	 */
	protected KStructVarWrapper m_teachableVariable = null;
	/**
	 * Current tree selection. setData falls back to the root node when it receives no tree node,
	 * and clearSelection sets it to null.
	 */
	protected KvtTreeNodeInterface selectedNode;
	/**
	 * When true, nodeInserted selects the newly inserted variable instead of only reloading its
	 * parent; select resets it so that only one insertion is selected.
	 */
	protected boolean wantSelectNewVariables;
	/**
	 * Variable waiting for the user's confirmation; respond removes it on "OK", and respond and
	 * clearSelection both clear it.
	 */
	private KStructVar doDeleteVar;
	/**
	 * Set by nodeChanged while the mask is hidden, so that onShowMask repeats the rebuild and
	 * fires the change event.
	 */
	private boolean hasChanged = false;
	/**
	 * Name of the program whose declarations count as project-global variables. It is compared
	 * case-insensitively everywhere except in buildProjectVarList.
	 */
	protected final static String GLOBAL_VAR_PRG = "_globalvars";

	/**
	 * Clipboard for copy and cut; copyVar tells paste whether to duplicate or move it.
	 * moveVariable clears it after a successful move.
	 */
	protected KStructVarWrapper m_variable;
	protected boolean copyVar;
	/**
	 * Set to true by a CANCEL response; checkVariableUsedProjects stops its project loop when it
	 * sees it, and its callers use it to tell a cancel from an empty result.
	 */
	private boolean m_stopCheck;
	/**
	 * Set by setScope while the mask is hidden; onShowMask then runs selectDefaultNode once.
	 */
	protected boolean m_wantSelectDefault;
	/**
	 * Project, or node inside a project, whose global variables and programs RootNode.loadChildren
	 * shows beside the global project.
	 */
	protected KStructNode m_scope;
	protected boolean enableProjectSelector = true;
	/**
	 * Null while no teachview connection exists. Methods read it once into a final local, so their
	 * null check and later uses refer to the same instance even if a disconnect clears the field
	 * meanwhile.
	 */
	private KTcDfl dfl;

	/**
	 * Class object loaded by name on first use in openNewVarDialog and cached here for later
	 * calls.
	 */
	static Class newVarControllerClass;


	/**
	 * Sets up no model or listener; those are created in beforeFirstShow.
	 */
	public KvtVarMonitorController()
	{
		super();
		registerController();
	}

	/**
	 * Factory for the root of the variable tree. Subclasses can override it to supply a RootNode
	 * subclass with other loading rules.
	 */
	protected RootNode getNewRootNode(final KvtVariableTreeTableModel model)
	{
		return new RootNode(model);
	}

	@Override
	public void beforeFirstShow()
	{
		super.beforeFirstShow();

		// The selector is shown when the system reports an empty, non-null array of project
		// auto-close modes, or when the ShowVarmonProjectSelector property is true; a null array
		// with the property unset hides it.
		enableProjectSelector = (KvtSystem.getProjectAutoCloseModes() != null && 0 == KvtSystem.getProjectAutoCloseModes().length)
				|| Config.getBooleanProperty("ShowVarmonProjectSelector", false);

		m_variableModel = new KvtVariableTreeTableModel(this.getName());
		m_variableModel.setRefreshTime(KvtSystem.getVariableRefreshCycleTime());
		m_variableModel.setRootNode(getNewRootNode(m_variableModel), this, getTranslationText("VarMonitorMask.label.rootName"));
		readColumnInfos();
		// The listener is added first and teachviewConnected is then called directly, so a
		// connection that already exists is picked up. The dfl == null guard inside keeps a second
		// connect callback from registering twice.
		KvtSystemCommunicator.addConnectionListener(this);
		this.teachviewConnected();
	}

	/**
	 * Acts only while no instance is held. It locks this and then the instance's lock object,
	 * registers for project and structure events, releases the variable group, refills the project
	 * list, takes its first entry as scope and rebuilds the tree. If getTcDfl returns null, dfl
	 * stays null and a later call tries again.
	 */
	public void teachviewConnected()
	{
		synchronized (this)
		{
			if (dfl == null)
			{
				this.dfl = KvtSystemCommunicator.getTcDfl();
				if (dfl != null)
				{
					synchronized (dfl.getLockObject())
					{
						KvtProjectAdministrator.addProjectListener(this);
						dfl.structure.addStructAdministratorListener(this);
						m_variableModel.releaseVariableGroup();
						fillProjectFilterModel();
						choiceProjectScope();
						nodeChanged();
					}
				}
			}
		}
	}

	/**
	 * Needs dfl stored by an earlier teachviewConnected. It takes the same two locks in the same
	 * order, unregisters the same listeners and clears dfl so that the next connect registers
	 * again.
	 */
	public void teachviewDisconnected()
	{
		synchronized (this)
		{
			synchronized (dfl.getLockObject())
			{
				KvtProjectAdministrator.removeProjectListener(this);
				dfl.structure.removeStructAdministratorListener(this);
				m_variableModel.releaseVariableGroup();
				dfl = null;
			}
		}
	}

	@Override
	protected KvtVisModel createVisModel()
	{
		KvtVisModel model = super.createVisModel();
		// Not every mask defines the project filter group, hence the null check before its
		// visibility is set from enableProjectSelector.
		if (model.getVisItem(ITEM_PROJECTFILTER_GROUP) != null)
		{
			model.getVisItem(ITEM_PROJECTFILTER_GROUP).setVisible(enableProjectSelector);
		}
		return model;
	}

	/**
	 * For each program of the project that contains m_scope, it looks at the program's unnamed
	 * execution routine. If that routine reports execution state 4 and a main flow line above 0,
	 * the instruction pointer is set to that line. This runs under the instance's lock, and
	 * setNodeValue calls it before writing a value back.
	 */
	protected void dropAheadExecution()
	{
		if (m_scope != null)
		{
			// m_scope may be the project itself or a node inside it; both cases resolve to the
			// enclosing project.
			final KStructProject project = (KStructProject) (m_scope instanceof KStructProject ? m_scope : m_scope.getKStructProject());
			final KvtProject prj = KvtProjectAdministrator.getProject(project.getKey());
			final KTcDfl d = this.dfl;
			if (d != null)
			{
				synchronized (d.getLockObject())
				{
                    for (int i = 0; i < prj.getProgramCount(); ++i)
                    {
                        final KExecUnitRoutine r = prj.getProgram(i).getUnnamedExecUnitRoutine();
                        if (r != null && ((KExecUnitNode) r).getExecutionState() == 4)
                        {
                            final int mainFlow = r.getMainFlowLine();
                            if (0 < mainFlow)
                            {
                                d.execution.setInstructionPointer(r, mainFlow);
                            }
                        }
                    }
				}
			}
		}
	}

	@Override
	public void executeCommand(final String commandKey)
	{
		if (commandKey.equals(MENU_FILTER))
		{
			// The current type index is passed as the initial selection; the chosen index comes
			// back through selectListDialogSelected.
			fireOpenDialog(new KvtSelectListDialogController(this, (KvtDefaultListModel) getTypeFilterModel(), new Integer(selectedType)));
		}
		else if (commandKey.equals(MENU_VAR_DEZ))
		{
			// Switches only the selected node's display mode; fireNodeChanged redraws it and
			// checkMenuMain relabels the hex/decimal command to offer the opposite mode.
			if (selectedNode instanceof KvtVarTreeNode)
			{
				((KvtVarTreeNode) selectedNode).setDisplayMode(KvtVarTreeNode.MODE_DEZ);
				((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(selectedNode);
				checkMenuMain();
			}
		}
		else if (commandKey.equals(MENU_VAR_HEX))
		{
			if (selectedNode instanceof KvtVarTreeNode)
			{
				((KvtVarTreeNode) selectedNode).setDisplayMode(KvtVarTreeNode.MODE_HEX);
				((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(selectedNode);
				checkMenuMain();
			}
		}
		else if (commandKey.equals(MENU_VAR))
		{
			checkMenuVar();
		}
		else if (commandKey.equals(MENU_VAR_NEW))
		{
			execVarNew();
		}
		else if (commandKey.equals(MENU_VAR_DEL))
		{
			// Runs on its own thread because execVarDelete may build every project while showing a
			// progress dialog that waits for the user.
			new VarDeleteThread(this).start();
		}
		else if (commandKey.equals(MENU_VAR_DEL_ALL))
		{
			execVarDeleteAll();
		}
		else if (commandKey.equals(MENU_VAR_CHECK_USED))
		{
			new VarCheckThread(this).start();
		}
		else if (commandKey.equals(MENU_VAR_COPY))
		{
			// The clipboard is cleared first, so copying while no variable node is selected leaves
			// nothing to paste.
			m_variable = null;
			KvtVarTreeNode idx;
			if (selectedNode instanceof KvtVarTreeNode)
			{
				idx = (KvtVarTreeNode) selectedNode;
				final KStructVarWrapper wrap = (KStructVarWrapper) idx.getNode();
				m_variable = wrap;
				copyVar = true;
			}
		}
		else if (commandKey.equals(MENU_VAR_CUT))
		{
			m_variable = null;
			KvtVarTreeNode idx;
			if (selectedNode instanceof KvtVarTreeNode)
			{
				idx = (KvtVarTreeNode) selectedNode;
				final KStructVarWrapper wrap = (KStructVarWrapper) idx.getNode();
				m_variable = wrap;
				copyVar = false;
			}
		}
		else if (commandKey.equals(MENU_VAR_RENAME))
		{
			execVarRename();
		}
		else if (commandKey.equals(MENU_VAR_PASTE))
		{
			// The target group's element becomes the scope. System and global groups create global
			// variables (isGlobal true) and program nodes create program-local ones.
			// wantSelectNewVariables makes nodeInserted select the result.
			if (m_variable != null)
			{
				Object o;
				o = selectedNode;
				if (o instanceof SystemVariablesNode)
				{
					wantSelectNewVariables = true;
					final SystemVariablesNode n = (SystemVariablesNode) o;
					if (copyVar)
					{
						copyVariable((KStructNode) n.getElement(), true);
					}
					else
					{
						moveVariable((KStructNode) n.getElement());
					}
				}
				else if (o instanceof GlobalVariablesNode)
				{
					wantSelectNewVariables = true;
					final GlobalVariablesNode n = (GlobalVariablesNode) o;
					if (copyVar)
					{
						copyVariable((KStructNode) n.getElement(), true);
					}
					else
					{
						moveVariable((KStructNode) n.getElement());
					}
				}
				else if (o instanceof ProgramNode)
				{
					wantSelectNewVariables = true;
					final ProgramNode n = (ProgramNode) o;
					if (copyVar)
					{
						copyVariable((KStructNode) n.getElement(), false);
					}
					else
					{
						moveVariable((KStructNode) n.getElement());
					}
				}
			}
		}
		else if (commandKey.equals(MENU_TEACH))
		{
			if (m_teachableVariable != null)
			{
				// Teaches the selected teach variable under its own key; MENU_TEACH is enabled
				// only while m_teachableVariable is set.
				KvtVarManager.teach(this, m_teachableVariable, null, m_teachableVariable.getKey(), true);
			}
		}
		else if (commandKey.equals(MENU_VAR_VIEW))
		{
			if (getVisModel() != null)
			{
				final KvtVisItem item = getVisModel().getVisItem(ITEM_VARIABLE_TREETABLE);
				if (item instanceof KvtTreeTableVisItem)
				{
					((KvtTreeTableVisItem) item).doubleLine(!((KvtTreeTableVisItem) item).doubleLine());
					readColumnInfos();
					fireVisItemChanged(item, KvtChangedEvent.ALL);
				}
			}
		}
	}

	/**
	 * Finds a free name by appending "_copy" and then a counter: for a source named POS it tries
	 * POS_copy, then POS_copy1, POS_copy2 and so on until checkInScope reports no clash. It then
	 * declares a variable of the same type, copies the value through a wrapper and writes it back.
	 * A failed declaration, a missing instance or a failed value copy all leave done false and end
	 * in the error message.
	 */
	private void copyVariable(final KStructNode scope, final boolean isGlobal)
	{
		String selectKey = m_variable.getKey() + "_copy";
		int index;
		index = 0;
		while (KvtStatementAdministrator.checkInScope(selectKey, scope, true, true))
		{
			index++;
			selectKey = m_variable.getKey() + "_copy" + index;
		}
		boolean done = false;
		// The suffix loop works on the original case; uppercasing, when configured, applies to the
		// final name.
		if (KvtSystem.VARIABLES_TO_UPPER_CASE)
		{
			selectKey = selectKey.toUpperCase();
		}
		final KStructVar dest = KvtStatementAdministrator.addVariable(selectKey, m_variable.getKStructType(), scope, isGlobal, false);
		if (dest != null)
		{
			final KTcDfl d = this.dfl;
			if (d != null)
			{
				final KStructVarWrapper destVarWrapper = d.variable.createKStructVarWrapper(dest);
				done = destVarWrapper.setActualValue(m_variable);
				if (done)
				{
					final KStructProject prj = ((KStructNode) dest).getKStructProject();
					KvtVarManager.writeBackValue(this, destVarWrapper, prj);
				}
				else
				{
					// A failed value copy shows this message and then also the general paste error
					// below, because done stays false.
					fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("VarMonitorMask.msg.titlePasteVar"), getTranslationText("VarMonitorMask.msg.contentCopyVarValue"),
					        1));
				}
			}
		}
		if (!done)
		{
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", getTranslationText("VarMonitorMask.msg.contentPasteVar"), null);
			// When the project-changed error is active, the dialog is opened for the project of
			// the source variable, not of the destination.
			if (KvtErrMsgAdministrator.projectChangedErrorActive())
			{
				final KStructProject proj = ((KStructNode) (m_variable.getKStructVar())).getKStructProject();
				if (proj != null)
				{
					final KvtProject project = KvtProjectAdministrator.getProject(proj.getKey());
					if (project != null)
					{
						new KvtProjectChangedErrorDialog(this, project);
					}
				}
			}
		}
	}

	/**
	 * Moves the clipboard variable into the given scope; a null result from moveVariableInc means
	 * failure. On success the clipboard is cleared, so a cut can be pasted only once. Without a
	 * connection nothing happens and no error is shown.
	 */
	private void moveVariable(final KStructNode scope)
	{
		final KTcDfl d = this.dfl;
		if (d != null)
		{
			if (d.structure.moveVariableInc(m_variable.getKStructVar(), scope) == null)
			{

				KvtErrMsgAdministrator
				        .showError("ErrMsgAdministrator.msg.titleError", getTranslationText("VarMonitorMask.msg.contentPasteVar"),
				                           null);
			}
			else
			{
				m_variable = null;
			}
		}
	}

	/**
	 * Looks only at the reference state in the currently loaded structures;
	 * checkVariableUsedProjects covers the other projects.
	 */
	private boolean checkVariableUsed(final KStructVarWrapper w)
	{
		return w.isReferenced();
	}

	/**
	 * For each project in state 0 it builds the project, asks the wrapper whether it is
	 * referenced, records the project's directory name if so and destroys the project again. A
	 * progress dialog shows which project is being checked. It returns null both when no project
	 * refers to the variable and when a CANCEL response stopped the loop, so callers test
	 * m_stopCheck to tell these apart.
	 */
	private Vector checkVariableUsedProjects(final KStructVarWrapper w)
	{
		final Vector usedNames = new Vector();
		final KvtProject[] projects = KvtProjectAdministrator.getAllProjects();
		this.m_stopCheck = false;
		int i = 0;
		final KvtProgressDialogController controller = new KvtProgressDialogController(this,
		        w.getKey() + ": " + getTranslationText("VarMonitorMask.msg.titleCheckProjects"), getTranslationText("VarMonitorMask.msg.contentCheckProjects"));
		fireOpenDialog(controller);
		while (i < projects.length && !this.m_stopCheck)
		{
			final KvtProject proj = projects[i];
			controller.setText(getTranslationText("VarMonitorMask.msg.contentCheckProjects") + " " + proj.toString());
			if (proj.getProjectState() == 0)
			{
				KvtProjectAdministrator.build(proj);
				if (w.isReferenced())
				{
					usedNames.addElement(proj.getDirEntry().getName());
				}
				KvtProjectAdministrator.destroy(proj);
			}
			i++;
		}
		fireCloseController(controller);
		if (!m_stopCheck)
		{
			return usedNames.size() > 0 ? usedNames : null;
		}
		return null;
	}

	/**
	 * Keeps only variables that isVariableUsed reports as unused (0) in silent mode and that are
	 * not persistent. Used ones, cancelled checks (-1) and persistent ones are dropped, and the
	 * input order is kept. It gets its instance from KvtSystemCommunicator rather than from the
	 * dfl field.
	 */
	protected Vector isAllowedToDelete(final Vector variable)
	{
		final Vector toDelete = new Vector();
		for (int i = 0; i < variable.size(); i++)
		{
			final KStructVar var = (KStructVar) variable.elementAt(i);
			final KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var);
			final int mode = isVariableUsed(wrappi, true);
			if (mode == 0)
			{
				if (!isVariablePersistent(wrappi))
				{
					toDelete.addElement(var);
				}
			}
		}
		return toDelete;
	}

	protected void execVarCheckUsed()
	{

		// Only a variable node that wraps a KStructVarWrapper is checked, and the result is shown
		// in dialogs (silent false).
		if (selectedNode instanceof KvtVarTreeNode)
		{
			final KvtVarTreeNode idx = (KvtVarTreeNode) selectedNode;
			final Object node = idx.getNode();
			if (node instanceof KStructVarWrapper)
			{
				isVariableUsed((KStructVarWrapper) node, false);
			}
		}
	}

	/**
	 * Returns 1 when a use was found and reported, 0 when the variable is unused, and -1 in two
	 * cases: a use found in silent mode, and a cancelled project scan. The scan of other projects
	 * runs only for variables of the global project; for other projects an unreferenced variable
	 * gives 0 directly.
	 */
	public int isVariableUsed(final KStructVarWrapper node, final boolean silent)
	{
		Vector usedNames = null;
		final String varName = node.getKey();
		if (checkVariableUsed(node))
		{
			if (!silent)
			{
				fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleCheckVar"), getTranslationText(
				        "VarMonitorMask.msg.contentCheckVariableUsed", varName), 1, 1));
				return 1;
			}
			return -1;
		}
		else
		{
			this.m_stopCheck = false;
			if (((KStructNode) node.getKStructVar()).getKStructProject() instanceof KStructGlobal)
			{
				usedNames = checkVariableUsedProjects(node);
			}
			if (!this.m_stopCheck)
			{
				if (usedNames == null)
				{
					if (!silent)
					{
						fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleCheckVar"), getTranslationText(
						        "VarMonitorMask.msg.contentCheckVariableUnused", varName), 1, 1));
					}
					return 0;
				}
				else
				{
					if (!silent)
					{
						// Joins the project names with ", " and replaces the list with that one
						// string, so ["A", "B"] becomes ["A, B"] for the message dialog.
						String projectString = "";
						final Enumeration e = usedNames.elements();
						String sep = "";
						while (e.hasMoreElements())
						{
							final String elem = (String) e.nextElement();
							projectString += sep + elem;
							sep = ", ";
						}
						usedNames.removeAllElements();
						usedNames.addElement(projectString);
						fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleCheckVar"), getTranslationText(
						        "VarMonitorMask.msg.contentCheckVariableUsedProjects", varName), usedNames, 0,
						        1));
					}
					return 1;
				}
			}
			return -1;
		}
	}

	/**
	 * Targets the root variable of the selection, so selecting a member of a structured variable
	 * offers to delete the whole variable. A referenced variable is refused with a dialog.
	 * Otherwise other projects may be scanned, and then the confirmation dialog is opened; respond
	 * performs the removal. A scan cancelled through m_stopCheck leaves doDeleteVar unset, so
	 * nothing is deleted.
	 */
	protected void execVarDelete()
	{

		if (selectedNode instanceof KvtVarTreeNode)
		{
			final KvtVarTreeNode idx = (KvtVarTreeNode) selectedNode;
			final Object node = idx.getNode();
			if (node instanceof KStructVarWrapper)
			{
				KStructVar deleteVar = ((KStructVarWrapper) node).getRootVariable();
				final String varName = ((KStructNode) deleteVar).getKey();
				if (checkVariableUsed((KStructVarWrapper) node))
				{
					deleteVar = null;
					fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleDeleteVarFailed"), getTranslationText(
					        "VarMonitorMask.msg.contentErrorVariableUsed", varName), 2, 1));
				}
				else
				{
					Vector usedNames = null;
					this.m_stopCheck = false;
					// The cross-project scan runs only when the owning project is a KStructScope.
					if ((Object) ((KStructNode) ((KStructVarWrapper) node).getKStructVar()).getKStructProject() instanceof KStructScope)
					{
						usedNames = checkVariableUsedProjects((KStructVarWrapper) node);
					}
					if (!this.m_stopCheck)
					{
						this.doDeleteVar = deleteVar;
						if (usedNames == null)
						{
							fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleDeleteVar"), getTranslationText(
							        "VarMonitorMask.msg.contentDeleteVar", varName), 3,
							                                                      2));
						}
						else
						{
							String projectString = "";
							final Enumeration e = usedNames.elements();
							String sep = "";
							while (e.hasMoreElements())
							{
								final String elem = (String) e.nextElement();
								projectString += sep + elem;
								sep = ", ";
							}
							usedNames.removeAllElements();
							usedNames.addElement(projectString);
							fireOpenDialog(new KvtMessageDialogController(this, getTranslationText("VarMonitorMask.msg.titleDeleteVar"), getTranslationText(
							        "VarMonitorMask.msg.contentErrorVariableUsedProjects", varName), usedNames, 3,
							                                                      2));
						}
					}
				}
			}
		}
	}

	/**
	 * For a program node the list is built directly and the clean dialog opens at once. For a
	 * global group the work goes to a thread, because isAllowedToDelete may scan every project.
	 */
	protected void execVarDeleteAll()
	{

		if (selectedNode instanceof ProgramNode)
		{
			final Vector variables = new Vector();
			buildProgramVarList(((ProgramNode) selectedNode).getKStructProgram(), variables);
			new KvtCleanVariableDialog(variables, this);
		}
		else if (selectedNode instanceof GlobalVariablesNode)
		{
			new VarCheckVectorThread(this, ((GlobalVariablesNode) selectedNode).getKStructProject()).start();
		}
	}

	/**
	 * Collects project-level variables declared in the global-variables program, using a
	 * case-sensitive name match. Persistent variables are not removed here; isAllowedToDelete
	 * filters them later.
	 */
	private void buildProjectVarList(final KStructProject project, final Vector variables)
	{
		for (int j = 0; j < project.variables.getChildCount(); j++)
		{
			final KStructVar v = (KStructVar) project.variables.getChild(j);
			if (((KStructNode) v).getTcStructuralNode().getDeclarationNode().getName().equals(GLOBAL_VAR_PRG))
			{
				variables.addElement(v);
			}
		}
	}

	/**
	 * Collects the project-level variables whose declaration node is this program, followed by the
	 * program's own variables. Persistent ones are left out of both.
	 */
	private void buildProgramVarList(final KStructProgram program, final Vector variables)
	{
		final TcStructuralNode tcn = ((KStructNode) program).getTcStructuralNode();
		final KStructProject project = ((KStructNode) program).getKStructProject();
		for (int j = 0; j < project.variables.getChildCount(); j++)
		{
			final KStructVar v = (KStructVar) project.variables.getChild(j);
			if (tcn.equals(((KStructNode) v).getTcStructuralNode().getDeclarationNode()))
			{
				if (!isVariablePersistent(v))
				{
					variables.addElement(v);
				}
			}
		}
		for (int k = 0; k < program.variables.getChildCount(); k++)
		{
			final KStructNode node = (KStructNode) program.variables.getChild(k);
			if (!isVariablePersistent(node))
			{
				variables.addElement(node);
			}
		}
	}

	/**
	 * For a wrapper it checks only the wrapper's own attribute. For a KStructVar the variable's
	 * attribute decides first, and if it is absent the variable's type is checked. A bare
	 * KStructType is checked directly, and any other object gives false.
	 */
	private boolean isVariablePersistent(final Object o)
	{
		Object obj = o;
		if (obj instanceof KStructVarWrapper)
		{
			return ((KStructVarWrapper) obj).containsAttribute("persistent");
		}
		else if (obj instanceof KStructVar)
		{
			if (((KStructVar) obj).containsAttribute("persistent"))
			{
				return true;
			}
			obj = ((KStructVar) obj).getKStructType();
		}

		if (obj instanceof KStructType)
		{
			return ((KStructType) obj).containsAttribute("persistent");
		}
		return false;
	}

	/**
	 * Walks up from the selection past all variable nodes to the group or program node above them,
	 * so nested member nodes resolve to the same scope as their root variable. With no such
	 * ancestor, for example at the root, no dialog opens.
	 */
	protected void execVarRename()
	{
		if (selectedNode instanceof KvtVarTreeNode)
		{
			final KStructVarWrapper v = ((KvtVarTreeNode) selectedNode).getTTVariable();
			if (v != null)
			{
				final KStructVar variable = v.getKStructVar();
				KStructNode scope = null;
				KvtTreeNodeInterface node;
				node = selectedNode;
				while (node instanceof KvtVarTreeNode)
				{
					node = node.getParent();
				}
				if (node instanceof SystemVariablesNode)
				{
					scope = ((SystemVariablesNode) node).getKStructProject();
				}
				else if (node instanceof GlobalVariablesNode)
				{
					scope = ((GlobalVariablesNode) node).getKStructProject();
				}
				else if (node instanceof ProgramNode)
				{
					scope = ((ProgramNode) node).getKStructProgram();
				}
				if (scope != null)
				{
					fireOpenDialog(new KvtRenameVarDialogController(variable, scope, this));
				}
			}
		}
	}

	protected void openNewVarDialog(final KStructType[] t, final KStructNode scope, final boolean autopropose)
	{
		// Looks for a new-variable controller registered for this controller class. If one exists
		// it is configured and its mask is opened; otherwise a modal new-variable dialog is used.
		final Class controllerClass = getClass();
		final KvtNewVarController newVarController = (KvtNewVarController) KvtControllerManager.getControllerByClass(controllerClass,
		        newVarControllerClass == null ? (newVarControllerClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtNewVarController"))
		                : newVarControllerClass);
		if (newVarController != null)
		{
			newVarController.setScopeAndType(t, scope, false, autopropose, new KvtControllerResponseListener()
			{
				// Called when the new-variable mask finishes. CANCEL turns off selection of new
				// variables and any other answer turns it on; in both cases the variable monitor
				// mask is opened again.
				public boolean respond(final Object chooser, final Object selected)
				{
					if ("CANCEL".equals(selected))
					{
						wantSelectNewVariables = false;
					}
					else
					{
						wantSelectNewVariables = true;
					}
					fireOpenMask(KvtControllerManager.getControllerKey(controllerClass));
					return true;
				}
			}, null);
			// Set before the mask switch so that variables inserted from the new-variable mask are
			// selected by nodeInserted.
			wantSelectNewVariables = true;
			fireOpenMask(KvtControllerManager.getControllerKey(controllerClass, newVarControllerClass == null ? (newVarControllerClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtNewVarController"))
			                                                                                                 : newVarControllerClass));
		}
		else
		{
			fireOpenDialog(new NewVarDialogController(this, t, scope));
		}
	}

	/**
	 * Dialog variant used when no new-variable controller is registered.
	 */
	protected static class NewVarDialogController extends KvtNewVarDialogController
	{
		private final KvtVarMonitorController outer;

		protected NewVarDialogController(final KvtVarMonitorController controller, final KStructType[] t, final KStructNode scope)
		{
			super(t, scope, false, "KvtNewVarDialogController", null);
			outer = controller;
		}

		@Override
		public void executeCommand(final String commandKey)
		{
			// On OK the flag is raised only while super.executeCommand runs. Insert events raised
			// during that call select the new variable, and later inserts do not.
			if (commandKey.equals("General.menu.ok"))
			{
				outer.wantSelectNewVariables = true;
				super.executeCommand(commandKey);
				outer.wantSelectNewVariables = false;
			}
			else
			{
				super.executeCommand(commandKey);
			}
		}
	};

	/**
	 * Resolves the scope the same way as execVarRename. A null type array is passed, and
	 * autopropose is false.
	 */
	protected void execVarNew()
	{
		KStructNode scope = null;
		KvtTreeNodeInterface node;
		node = selectedNode;
		while (node instanceof KvtVarTreeNode)
		{
			node = node.getParent();
		}
		if (node instanceof SystemVariablesNode)
		{
			scope = ((SystemVariablesNode) node).getKStructProject();
		}
		else if (node instanceof GlobalVariablesNode)
		{
			scope = ((GlobalVariablesNode) node).getKStructProject();
		}
		else if (node instanceof ProgramNode)
		{
			scope = ((ProgramNode) node).getKStructProgram();
		}

		if (scope != null)
		{
			openNewVarDialog(null, scope, false);
		}
	}

	/**
	 * Handles answers from the confirmation and progress dialogs. "OK" with a pending doDeleteVar
	 * removes that variable. "CANCEL" sets m_stopCheck, which stops a running project scan. Any
	 * answer clears the pending variable afterwards.
	 */
	public boolean respond(final Object chooser, final Object o)
	{
		if ("OK".equals(o))
		{
			if (doDeleteVar != null)
			{
				// If removal fails, the compiler error state is checked first. An active
				// project-changed error then opens that project's dialog and returns early;
				// otherwise a failure message naming the variable is shown.
				if (!KvtStatementAdministrator.removeVariable(doDeleteVar))
				{
					final KTcDfl d = this.dfl;
					if (d != null)
					{
						d.error.checkIncCompilerError();
					}
					if (KvtErrMsgAdministrator.projectChangedErrorActive())
					{
						final KStructProject proj = ((KStructNode) doDeleteVar).getKStructProject();
						if (proj != null)
						{
							final KvtProject project = KvtProjectAdministrator.getProject(proj.getKey());
							if (project != null)
							{
								new KvtProjectChangedErrorDialog(this, project);
								doDeleteVar = null;
								return true;
							}
						}
					}
					fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("VarMonitorMask.msg.titleDeleteVarFailed"), getTranslationText(
					        "VarMonitorMask.msg.contentDeleteVarFailed")
					                + " " + ((KStructNode) doDeleteVar).getKey(), 2, 1));
				}
			}
		}
		else if ("CANCEL".equals(o))
		{
			m_stopCheck = true;
		}
		doDeleteVar = null;
		return true;
	}

	public Object getData(final KvtVisItem item)
	{
		if (item.getKey().equals(ITEM_VARIABLE_FILTER_COMBOBOX))
		{
			return new KvtSelection(new Integer(selectedType));
		}
		else if (item.getKey().equals(ITEM_VARIABLE_TREETABLE))
		{
			return selectedNode;
		}
		else if (item.getKey().equals(ITEM_PROJECTFILTER_COMBO))
		{
			// Only a scope that is itself a project yields a combo selection: the index of that
			// project's name in the filter list. A scope inside a project, or no scope, yields
			// null.
			final KvtProject project = m_scope instanceof KStructProject ? KvtProjectAdministrator.getProject(m_scope.getKey()) : null;
			return project != null ? new KvtSelection(new Integer(((KvDefaultListModel) projectFilterModel).indexOf(project.toString()))) : null;
		}
		else if (item.getKey().equals(ITEM_FILTER_TEXT))
		{
			// Called for its side effect of building typeFilterModel if it is still null.
			getTypeFilterModel();
			if (typeFilterModel != null)
			{
				return ((KvDefaultListModel) typeFilterModel).getData(selectedType);
			}
			else
			{
				return "";
			}
		}
		return super.getData(item);
	}

	public Object getDataModel(final KvtVisItem item)
	{
		if (item.getKey().equals(ITEM_VARIABLE_TREETABLE))
		{
			return m_variableModel;
		}
		else if (item.getKey().equals(ITEM_VARIABLE_FILTER_COMBOBOX))
		{
			return getTypeFilterModel();
		}
		else if (item.getKey().equals(ITEM_PROJECTFILTER_COMBO))
		{
			return projectFilterModel;
		}
		return null;
	}

	/**
	 * Builds the list once. With user types A and B it becomes [all-types label, A, B], so
	 * selectedType 2 stands for B and 0 for no filter.
	 */
	private Object getTypeFilterModel()
	{
		if (typeFilterModel == null)
		{
			typeFilterModel = new KvtDefaultListModel();
			final String selectAllTypes = getTranslationText("VarMonitorMask.label.allTypes");
			((KvDefaultListModel) typeFilterModel).addData(selectAllTypes);

			final Vector types = KvtUserTypeAdministrator.getUserTypes();
			for (int i = 0; i < types.size(); i++)
			{
				((KvDefaultListModel) typeFilterModel).addData(types.elementAt(i));
			}
		}
		return typeFilterModel;
	}

	/**
	 * Receives view changes. Tree selection sets selectedNode, with any non-node value mapping to
	 * the root, and recomputes m_teachableVariable and the menu. The type combo changes the
	 * filter, and the project combo changes the scope.
	 */
	public void setData(final KvtVisItem item, final Object value)
	{
		if (item.getKey().equals(ITEM_VARIABLE_TREETABLE))
		{
			if (value instanceof KvtTreeNodeInterface)
			{
				selectedNode = (KvtTreeNodeInterface) value;
			}
			else
			{
				selectedNode = null;
			}

			if (selectedNode == null)
			{
				if (m_variableModel != null)
				{
					selectedNode = (KvtTreeNodeInterface) ((KvtDefaultTreeModel) m_variableModel).getRoot();
				}
			}

			m_teachableVariable = null;
			if (value instanceof KvtVarTreeNode)
			{
				if (((KvtVarTreeNode) value).isEditable(1))
				{
					KvtTreeNodeInterface current;
					current = (KvtTreeNodeInterface) value;
					Object node;
					if (current instanceof KvtVarTreeNode)
					{
						node = ((KvtVarTreeNode) current).getNode();
					}
					else
					{
						node = null;
					}
					if (node instanceof KStructVarWrapper)
					{
						if (((KStructVarWrapper) node).isTeachVariable())
						{
							m_teachableVariable = (KStructVarWrapper) node;
						}
					}
				}
			}
			checkMenuMain();
		}
		else if (item.getKey().equals(ITEM_VARIABLE_FILTER_COMBOBOX))
		{
			final int intValue = ((KvtSelection) value).getSelection();
			// A different index sets the filter on the root node and rebuilds the tree. Selecting
			// the index already active sets selectedType to 0 without rebuilding.
			if (selectedType != intValue)
			{
				selectedType = ((KvtSelection) value).getSelection();
				final RootNode n = (RootNode) ((KvtDefaultTreeModel) m_variableModel).getRoot();
				if (intValue == 0)
				{
					n.setValueAt(0, null);
				}
				else
				{
					n.setValueAt(0, new Integer(intValue));
				}

				((KvtDefaultTreeModel) m_variableModel).fireNodeValueChanged(n);
				nodeChanged();
			}
			else
			{
				selectedType = 0;
			}
		}
		else if (item.getKey().equals(ITEM_PROJECTFILTER_COMBO) && value instanceof KvtSelection)
		{
			final int intValue = ((KvtSelection) value).getSelection();
			// The combo index maps to a project name, and that project's structure becomes the new
			// scope.
			final String name = (String) ((KvDefaultListModel) projectFilterModel).getData(intValue);
			final KvtProject project = KvtProjectAdministrator.getProject(name);
			setScope(project.getStructProject());
		}
	}

	/**
	 * Sets the hex/decimal command, MENU_TEACH, the usage check, delete-all and the variable menu
	 * from the current selection. The hex/decimal command is shown only when the node's value is
	 * an Integer or a DWord, and its label offers the other mode.
	 */
	protected void checkMenuMain()
	{
		final KvtCommandModel model = getCommandModel();
		if (model != null)
		{
			boolean enable = false;
			if (selectedNode instanceof KvtVarTreeNode)
			{
				final Object actVal = ((KvtVarTreeNode) selectedNode).getActualValue();
				if (actVal instanceof Integer || actVal instanceof DWord)
				{
					final int mode = ((KvtVarTreeNode) selectedNode).getDisplayMode();
					if (mode == KvtVarTreeNode.MODE_DEZ)
					{
						getCommandModel().setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_HEX);
						enable = true;
					}
					else if (mode == KvtVarTreeNode.MODE_HEX)
					{
						getCommandModel().setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_DEZ);
						enable = true;
					}
					else
					{
						// In other display modes a DWord gets the decimal label and an Integer the
						// hex label.
						if (actVal instanceof DWord)
						{
							getCommandModel().setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_DEZ);
							enable = true;
						}
						else if (actVal instanceof Integer)
						{
							getCommandModel().setCommandResourceKey(MENU_VAR_HEX, MENU_VAR_HEX);
							enable = true;
						}
					}
				}
			}
			model.setCommandEnabled(MENU_VAR_HEX, enable);
			model.setCommandVisible(MENU_VAR_HEX, enable);
			model.setCommandEnabled(MENU_TEACH, m_teachableVariable != null);

			boolean varCheckEnabled = false;
			if (selectedNode instanceof KvtVarTreeNode)
			{
				final KvtVarTreeNode n = (KvtVarTreeNode) selectedNode;
				if (n.getNode() instanceof KStructVarWrapper)
				{
					final KStructVar structVar = ((KStructVarWrapper) n.getNode()).getKStructVar();
					// The usage check is offered for any wrapped variable whose project is not the
					// system project.
					if (structVar != null && !(((KStructNode) structVar).getKStructProject() instanceof KStructSystem))
					{
						varCheckEnabled = true;
					}
				}
			}
			// Delete-all is allowed for a program node directly under the root that is not an
			// archive file, and for a global-variables group whose project is the global project
			// or an application project.
			boolean delAllEnabled = selectedNode instanceof ProgramNode && selectedNode.getParent() instanceof RootNode
			        && !((ProgramNode) selectedNode).getKStructProgram().isArchiveFile();
			if (!delAllEnabled && selectedNode instanceof GlobalVariablesNode)
			{
				final KStructProject prj = ((GlobalVariablesNode) selectedNode).getKStructProject();
				delAllEnabled = prj instanceof KStructGlobal || prj instanceof KStructProject;
			}
			model.setCommandEnabled(MENU_VAR_CHECK_USED, varCheckEnabled);
			model.setCommandEnabled(MENU_VAR_DEL_ALL, delAllEnabled);
			model.setCommandEnabled(MENU_VAR, isAllowedNode(selectedNode));

		}
	}

	/**
	 * The root is never allowed. Walking up from the node, a system-variables group decides by
	 * isApplicationSystem, and an archive-file program anywhere on the path gives false. Any other
	 * path ends at null and gives true. Example: a variable under an archive program gives false.
	 */
	private boolean isAllowedNode(KvtTreeNodeInterface node)
	{
		if (node instanceof RootNode)
		{
			return false;
		}
		else
		{
			while (node != null)
			{
				if (node instanceof SystemVariablesNode)
				{
					return ((SystemVariablesNode) node).isApplicationSystem();
				}
				else if (node instanceof ProgramNode)
				{
					if  (((ProgramNode)node).getKStructProgram().isArchiveFile())
					{
						return false;
					}
				}
				node = node.getParent();
			}
		}
		return true;
	}

	/**
	 * Recomputes the variable submenu each time it opens. Delete, rename and cut need a variable
	 * node directly under a program or global group that is neither persistent nor read-only in
	 * column 1. Copy has no persistence or edit requirement. Each of these four commands is also
	 * enabled for variables of an application system.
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
				if (selectedNode instanceof KvtVarTreeNode)
				{
					if (((KvtVarTreeNode) selectedNode).getTTVariable() != null)
					{
						final KStructVarWrapper wrappi = ((KvtVarTreeNode) selectedNode).getTTVariable();
						if (isVariablePersistent(wrappi))
						{
							delete = false;
						}
						if (!((KvtVarTreeNode) selectedNode).isEditable(1))
						{
							delete = false;
						}
						// A variable directly under the system group counts as an
						// application-system variable when its root variable's directory path has
						// "_SYSTEM.TT" at offset 1 and does not have "_DYNGLOBALVARS.TTP" at
						// offset 12.
						isApplicationSystem = selectedNode.getParent() instanceof SystemVariablesNode && wrappi.getRootVariable() != null &&
						        ((KStructNode)wrappi.getRootVariable()).getDirEntryPath().startsWith("_SYSTEM.TT", 1) &&
						        !((KStructNode)wrappi.getRootVariable()).getDirEntryPath().startsWith("_DYNGLOBALVARS.TTP", 12);
					}
				}
				model.setCommandEnabled(MENU_VAR_DEL_ALL, selectedNode instanceof ProgramNode);
				model.setCommandEnabled(MENU_VAR_DEL, (delete && selectedNode instanceof KvtVarTreeNode && selectedNode != null && (selectedNode.getParent() instanceof ProgramNode || selectedNode
				        .getParent() instanceof GlobalVariablesNode)) || isApplicationSystem);
				model.setCommandEnabled(MENU_VAR_NEW, isAllowedNode(selectedNode));
				final boolean isApplicationSystemGlobalVars = (selectedNode instanceof SystemVariablesNode && ((SystemVariablesNode) selectedNode).isApplicationSystem());
				boolean pasteValid = false;
				// A cut can be pasted only onto a global group, an application-system group or a
				// program node whose scope is an ancestor or a descendant of the variable's
				// current parent.
				if (m_variable != null && !copyVar && (selectedNode instanceof GlobalVariablesNode || isApplicationSystemGlobalVars || selectedNode instanceof ProgramNode))
				{
					KStructNode n;
					if (selectedNode instanceof SystemVariablesNode)
					{
						n = ((SystemVariablesNode) selectedNode).getKStructProject();
					}
					else if (selectedNode instanceof GlobalVariablesNode)
					{
						n = ((GlobalVariablesNode) selectedNode).getKStructProject();
					}
					else
					{
						n = ((ProgramNode) selectedNode).getKStructProgram();
					}
					final KStructNode p = ((KStructNode) m_variable.getKStructVar()).getParent();
					pasteValid = p.isAboveOf(n) || n.isAboveOf(p);
				}
				else if (m_variable != null && copyVar && selectedNode instanceof ProgramNode)
				{
					final ProgramNode n = (ProgramNode) selectedNode;
					if (((KStructNode) m_variable.getKStructVar()).getParent() instanceof KStructProgram)
					{
						final KStructProgram p = (KStructProgram) ((KStructNode) m_variable.getKStructVar()).getParent();
						pasteValid = !p.equals(n.getKStructProgram());
					}
				}
				// A copy can be pasted onto any global group, application-system group or program
				// node.
				if (m_variable != null && copyVar && (selectedNode instanceof GlobalVariablesNode || isApplicationSystemGlobalVars || selectedNode instanceof ProgramNode))
				{
					pasteValid = true;
				}
				model.setCommandEnabled(MENU_VAR_PASTE, pasteValid);
				model.setCommandEnabled(MENU_VAR_COPY, selectedNode instanceof KvtVarTreeNode && selectedNode != null &&
				        (selectedNode.getParent() instanceof ProgramNode || selectedNode.getParent() instanceof GlobalVariablesNode) || isApplicationSystem);
				model.setCommandEnabled(MENU_VAR_RENAME, (delete && selectedNode instanceof KvtVarTreeNode && selectedNode != null) &&
				        (selectedNode.getParent() instanceof ProgramNode || selectedNode.getParent() instanceof GlobalVariablesNode) || isApplicationSystem);
				model.setCommandEnabled(MENU_VAR_CUT, (delete && selectedNode instanceof KvtVarTreeNode && selectedNode != null) &&
				        (selectedNode.getParent() instanceof ProgramNode || selectedNode.getParent() instanceof GlobalVariablesNode) || isApplicationSystem);

			}
			else
			{
				// With no selection every variable command is switched off, including the usage
				// check that checkMenuMain controls otherwise.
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

	public void onHideMask()
	{
		// Pairs with activateVariableGroup in onShowMask, so the variable group is active only
		// while the mask is shown.
		m_variableModel.deactivateVariableGroup();
		super.onHideMask();
	}

	@Override
	public void languageHasChanged()
	{
		readColumnInfos();
		// Dropping the filter model makes its labels rebuild in the new language; selectedType
		// keeps its index.
		typeFilterModel = null;
		clearSelection();
		super.languageHasChanged();
	}

	/**
	 * Picks the width set that matches the current single or double line mode and reloads the
	 * translated headers.
	 */
	private void readColumnInfos()
	{
		if (((KvtTreeTableVisItem) getVisItem(ITEM_VARIABLE_TREETABLE)).doubleLine())
		{
			((KvtTreeTableVisItem) getVisItem(ITEM_VARIABLE_TREETABLE)).setColumnSizes(KvtConfig.getTableWidths("VarMonitorMask.table.widthDouble"));
		}
		else
		{
			((KvtTreeTableVisItem) getVisItem(ITEM_VARIABLE_TREETABLE)).setColumnSizes(KvtConfig.getTableWidths("VarMonitorMask.table.width"));
		}
		((KvtTreeTableVisItem) getVisItem(ITEM_VARIABLE_TREETABLE)).setHeader(getTableHeaders("VarMonitorMask.table.header"));
	}

	public void onShowMask()
	{
		super.onShowMask();
		// Rebuilds and default selections deferred while the mask was hidden run here, before the
		// variable group is activated and the menu is refreshed.
		if (hasChanged)
		{
			hasChanged = false;
			nodeChanged();
		}
		if (m_wantSelectDefault)
		{
			m_wantSelectDefault = false;
			selectDefaultNode();
		}
		m_variableModel.activateVariableGroup();
		checkMenuMain();
	}

	/**
	 * Discards every child of the root and marks it unloaded, so RootNode.loadChildren runs again
	 * on next display. When hidden, only hasChanged is set and onShowMask fires the event later.
	 * The selection is cleared in both cases because the old nodes no longer exist.
	 */
	protected void nodeChanged()
	{
		final RootNode root = (RootNode) ((KvtDefaultTreeModel) m_variableModel).getRoot();
		root.removeChildren();
		root.setLoaded(false);
		if (isVisible())
		{
			((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(root);
		}
		else
		{
			hasChanged = true;
		}
		clearSelection();
	}

	private void clearSelection()
	{
		selectedNode = null;
		m_teachableVariable = null;
		// A pending delete is dropped with the selection, so an answer arriving after a rebuild
		// deletes nothing.
		doDeleteVar = null;
		fireVisItemChanged(ITEM_VARIABLE_TREETABLE, KvtChangedEvent.VALUE);
		checkMenuMain();
	}

	/**
	 * Looks only at global-variables groups directly under the root, comparing their element's
	 * string form case-insensitively; returns null when the project is not shown.
	 */
	private KvtTreeNodeInterface searchProjectInTree(final String projName)
	{
		final KvtTreeNodeInterface root = (KvtTreeNodeInterface) ((KvtDefaultTreeModel) m_variableModel).getRoot();

		for (int i = 0; i < root.getChildCount(); i++)
		{
			final KvtTreeNodeInterface node = root.getChildAt(i);
			if (node instanceof GlobalVariablesNode)
			{
				final GlobalVariablesNode varnode = (GlobalVariablesNode) node;
				if (varnode.getElement().toString().equalsIgnoreCase(projName))
				{
					return varnode;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the project group by the program's parent name, then a variable-node child whose
	 * element equals the program.
	 */
	private KvtTreeNodeInterface searchProgramInTree(final KStructProgram prog)
	{
		final KvtTreeNodeInterface projNode = searchProjectInTree(((KStructNode) prog).getParent().toString());
		if (projNode != null)
		{
			for (int i = 0; i < projNode.getChildCount(); i++)
			{
				final KvtTreeNodeInterface node = projNode.getChildAt(i);
				if (node instanceof KvtVarTreeNode)
				{
					final KvtVarTreeNode varnode = (KvtVarTreeNode) node;
					if (varnode.getElement() != null)
					{
						if (varnode.getElement().equals(prog))
						{
							return varnode;
						}
					}
				}
			}
		}
		return null;
	}

	public void treeChanged(final KStructNode parent)
	{
	}

	/**
	 * Finds a direct program child by key using a case-sensitive match; returns null if there is
	 * none.
	 */
	private ProgramNode getProgram(final KvtLoadableTreeTableNode project, final String key)
	{
		for (int i = 0; i < project.getChildCount(); i++)
		{
			final KvtTreeNodeInterface child = (KvtTreeNodeInterface) project.getChildAt(i);
			if (child instanceof ProgramNode)
			{
				if (key.equals(((KStructNode) ((ProgramNode) child).getKStructProgram()).getKey()))
				{
					return (ProgramNode) child;
				}
			}
		}
		return null;
	}

	/**
	 * For an inserted variable, it reloads the node that lists it. For a variable declared in the
	 * global-variables program this is the matching system or global group. For other variables it
	 * is the program node with the declaring program's name under that group. Program nodes
	 * directly under the root whose structural node equals the declaration are reloaded too. An
	 * inserted global-variables program reloads its project's group. Any other node rebuilds the
	 * whole tree, unless it is a project or program that the tree does not show.
	 */
	public void nodeInserted(final KStructNode parent, final KStructNode node)
	{
		KvtTreeNodeInterface selectionParent = null;
		if (node instanceof KStructVar)
		{
			final RootNode root = (RootNode) ((KvtDefaultTreeModel) m_variableModel).getRoot();
			final TcStructuralNode tcn = node.getTcStructuralNode().getDeclarationNode();
			final KStructProject project = parent instanceof KStructProject ? (KStructProject) parent : parent.getKStructProject();
			for (int i = 0; i < root.getChildCount(); i++)
			{
				final KvtTreeNodeInterface child = (KvtTreeNodeInterface) root.getChildAt(i);
				if (child instanceof SystemVariablesNode && ((SystemVariablesNode) child).getKStructProject().equals(project) || child instanceof GlobalVariablesNode
				        && ((GlobalVariablesNode) child).getKStructProject().equals(project))
				{
					if (tcn != null)
					{
						if (GLOBAL_VAR_PRG.equalsIgnoreCase(tcn.getName()))
						{
							((KvtLoadableTreeTableNode) child).removeChildren();
							((KvtLoadableTreeTableNode) child).setLoaded(false);
							((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(child);
							selectionParent = child;
						}
						else
						{
							final ProgramNode prg = getProgram((KvtLoadableTreeTableNode) child, tcn.getName());
							if (prg != null)
							{
								prg.removeChildren();
								prg.setLoaded(false);
								((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(prg);
								selectionParent = prg;
							}
						}
					}
				}
				if (child instanceof ProgramNode)
				{
					final KStructProgram p = ((ProgramNode) child).getKStructProgram();
					if (((KStructNode) p).getTcStructuralNode().equals(tcn))
					{
						((ProgramNode) child).removeChildren();
						((ProgramNode) child).setLoaded(false);
						((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(child);
						selectionParent = child;
					}
				}
			}
			// When a new variable is expected, it is selected and the method returns, which skips
			// the selection clearing below.
			if (wantSelectNewVariables && m_variableModel != null)
			{
				select(node);
				return;
			}
		}
		else if (node instanceof KStructProgram && GLOBAL_VAR_PRG.equalsIgnoreCase(node.getKey()))
		{
			final KStructProject project = node.getKStructProject();
			final RootNode root = (RootNode) ((KvtDefaultTreeModel) m_variableModel).getRoot();
			for (int i = 0; i < root.getChildCount(); i++)
			{
				final KvtTreeNodeInterface child = (KvtTreeNodeInterface) root.getChildAt(i);
				if (child instanceof GlobalVariablesNode && ((GlobalVariablesNode) child).getKStructProject().equals(project))
				{
					((GlobalVariablesNode) child).removeChildren();
					((GlobalVariablesNode) child).setLoaded(false);
					((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(child);
					selectionParent = child;
				}
			}
		}
		else if ((!(node instanceof KStructProject) || searchProjectInTree(((KStructNode) node).toString()) != null)
		        && (!(node instanceof KStructProgram) || searchProgramInTree((KStructProgram) node) != null))
		{
			nodeChanged();
		}
		// If the current selection lies inside a reloaded subtree, its node objects have been
		// replaced, so the selection is cleared.
		if (selectionParent != null && selectedNode != null)
		{
			KvtTreeNodeInterface current;
			current = selectedNode.getParent();
			while (current != null && !current.equals(selectionParent))
			{
				current = current.getParent();
			}
			if (current != null)
			{
				clearSelection();
			}
		}
	}

	/**
	 * Clears the flag first so that only the first expected insertion is selected, then searches
	 * from the root.
	 */
	private boolean select(final KStructNode node)
	{
		wantSelectNewVariables = false;
		return select_recursive((KvtTreeTableNodeInterface) ((KvtDefaultTreeModel) m_variableModel).getRoot(), node);
	}

	/**
	 * Depth-first search that descends only into non-variable nodes. A variable node is compared
	 * by its wrapped KStructVar and never searched below. The first match becomes the selection
	 * and is announced to the view.
	 */
	private boolean select_recursive(final KvtTreeTableNodeInterface root, final KStructNode node)
	{
		KvtVarTreeNode child;
		for (int j = 0; j < root.getChildCount(); j++)
		{
			final KvtTreeTableNodeInterface nd = (KvtTreeTableNodeInterface) root.getChildAt(j);
			if (nd instanceof KvtVarTreeNode)
			{
				child = (KvtVarTreeNode) nd;
				final KStructVar var = ((KStructVarWrapper) child.getNode()).getKStructVar();
				if (var != null && var.equals(node))
				{
					selectedNode = child;
					fireVisItemChanged(ITEM_VARIABLE_TREETABLE, KvtChangedEvent.VALUE);
					return true;
				}
			}
			else
			{
				if (select_recursive(nd, node))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirrors the variable case of nodeInserted. Here both the global-variables reload and the
	 * program lookup run under a matching group, and removals of anything other than a variable
	 * are ignored.
	 */
	public void nodeRemoved(final KStructNode parent, final KStructNode node)
	{
		if (node instanceof KStructVar)
		{
			KvtTreeNodeInterface selectionParent = null;
			final RootNode root = (RootNode) ((KvtDefaultTreeModel) m_variableModel).getRoot();
			final TcStructuralNode tcn = node.getTcStructuralNode().getDeclarationNode();
			final KStructProject project = parent instanceof KStructProject ? (KStructProject) parent : parent.getKStructProject();
			for (int i = 0; i < root.getChildCount(); i++)
			{
				final KvtTreeNodeInterface child = (KvtTreeNodeInterface) root.getChildAt(i);
				if (child instanceof SystemVariablesNode && ((SystemVariablesNode) child).getKStructProject().equals(project) || child instanceof GlobalVariablesNode
				        && ((GlobalVariablesNode) child).getKStructProject().equals(project))
				{
					if (tcn != null)
					{
						if (GLOBAL_VAR_PRG.equalsIgnoreCase(tcn.getName()))
						{
							((KvtLoadableTreeTableNode) child).removeChildren();
							((KvtLoadableTreeTableNode) child).setLoaded(false);
							((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(child);
							selectionParent = child;
						}
						final ProgramNode prg = getProgram((KvtLoadableTreeTableNode) child, tcn.getName());
						if (prg != null)
						{
							prg.removeChildren();
							prg.setLoaded(false);
							((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(prg);
							selectionParent = prg;
						}
					}
				}
				if (child instanceof ProgramNode)
				{
					final KStructProgram p = ((ProgramNode) child).getKStructProgram();
					if (((KStructNode) p).getTcStructuralNode().equals(tcn))
					{
						((ProgramNode) child).removeChildren();
						((ProgramNode) child).setLoaded(false);
						((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(child);
						selectionParent = child;
					}
				}
			}
			if (selectionParent != null && selectedNode != null)
			{
				KvtTreeNodeInterface current;
				current = selectedNode.getParent();
				while (current != null && !current.equals(selectionParent))
				{
					current = current.getParent();
				}
				if (current != null)
				{
					clearSelection();
				}
			}
		}
	}

	/**
	 * Hook for subclasses; when it returns false the project filter list is neither filled nor
	 * used to choose the scope.
	 */
	protected boolean useProjectFilter()
	{
		return true;
	}

	/**
	 * Refills the filter list under its write lock with the sorted names of application projects
	 * in state 4. The global and system projects are excluded.
	 */
	protected void fillProjectFilterModel()
	{
		if (useProjectFilter())
		{
			KvtProject[] list = KvtProjectAdministrator.getAllProjects();
			sort(list);
			((ReadWriteAccessImpl) (projectFilterModel)).writeBegin();
			((KvDefaultListModel) (projectFilterModel)).removeAll();
			for (int i = 0; i < list.length; i++)
			{
				if (!list[i].isGlobalProject() && !list[i].isSystemProject())
				{
					if (list[i].getProjectState() == 4)
					{
						((KvDefaultListModel) (projectFilterModel)).addData(list[i].toString());
					}
				}
			}
			((ReadWriteAccessImpl) (projectFilterModel)).writeFinish();
		}
	}

	/**
	 * Shell sort by toString, halving the gap each pass. Example ["c","a","b"]: length 3 gives gap
	 * 1. "c" and "a" swap to [a,c,b]; then "c" and "b" swap to [a,b,c], and the backward
	 * comparison of "a" and "b" stops there.
	 */
	protected void sort(final Object[] array)
	{
		int gap, r, counter, pointer;
		Object temp;
		boolean greater;
		r = array.length;
		gap = r / 2;
		while (gap > 0)
		{
			for (counter = gap; counter < r; ++counter)
			{
				pointer = counter - gap;
				while (pointer >= 0)
				{
					greater = 0 < array[pointer].toString().compareTo(array[gap + pointer].toString());
					if (greater)
					{
						temp = array[pointer];
						array[pointer] = array[gap + pointer];
						array[gap + pointer] = temp;
						pointer = pointer - gap;
					}
					else
					{
						pointer = -1;
					}
				}
			}
			gap = gap / 2;
		}
	}

	/**
	 * Takes the first entry of the sorted list as scope, which is the alphabetically first ready
	 * project. A null entry gives a null scope, and the combo is told to refresh.
	 */
	protected void choiceProjectScope()
	{
		if (useProjectFilter())
		{
			((ReadWriteAccessImpl) (projectFilterModel)).readBegin();
			final String projectToShow = (String) (((KvDefaultListModel) (projectFilterModel)).getData(0));
			((ReadWriteAccessImpl) (projectFilterModel)).readFinish();
			final KvtProject newProject = projectToShow != null ? KvtProjectAdministrator.getProject(projectToShow) : null;
			final KStructProject newScope = newProject != null ? newProject.getStructProject() : null;
			setScope(newScope);
			fireVisItemChanged(ITEM_PROJECTFILTER_COMBO, KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Keeps the filter list equal to the application projects in state 4. A listed project leaving
	 * that state is removed, and a new scope is chosen if that project was shown. An unlisted
	 * project reaching the state refills the list and sets a scope only if none exists. A change
	 * of the global or system project rebuilds the tree when it reaches state 4, or when it is
	 * currently shown.
	 */
	public void projectStateChanged(final KvtProject prj)
	{
		if (useProjectFilter())
		{
			if (!prj.isGlobalProject() && !prj.isSystemProject())
			{
				boolean contained;
				((ReadWriteAccessImpl) (projectFilterModel)).readBegin();
				contained = ((KvDefaultListModel) (projectFilterModel)).contains(prj.toString());
				((ReadWriteAccessImpl) (projectFilterModel)).readFinish();
				if (contained)
				{
					if (prj.getProjectState() != 4)
					{
						((ReadWriteAccessImpl) (projectFilterModel)).writeBegin();
						((KvDefaultListModel) (projectFilterModel)).removeData(prj.toString());
						((ReadWriteAccessImpl) (projectFilterModel)).writeFinish();
						if (searchProjectInTree(prj.toString()) != null)
						{
							choiceProjectScope();
						}
					}
				}
				else
				{
					if (prj.getProjectState() == 4)
					{
						fillProjectFilterModel();
						if (m_scope == null)
						{
							choiceProjectScope();
						}
					}
				}
			}
		}
		if (prj.isGlobalProject() || prj.isSystemProject())
		{
			if (prj.getProjectState() == 4)
			{
				nodeChanged();
			}
			else
			{
				if (searchProjectInTree(prj.toString()) != null)
				{
					nodeChanged();
				}
			}
		}
	}

	/**
	 * A changed project list may remove the current scope, so the list, the scope and the tree are
	 * all rebuilt.
	 */
	public void projectListChanged()
	{
		fillProjectFilterModel();
		choiceProjectScope();
		nodeChanged();
	}

	@Override
	public void userAccessHasChanged()
	{
		super.userAccessHasChanged();
		fillProjectFilterModel();
		nodeChanged();
	}

	public void programStateChanged(final KvtProgram prg)
	{
	}

	/**
	 * The following callbacks answer the tree-table model: variables are appended, constants and
	 * routines are not, and globals are not extracted.
	 */
	public boolean addNode(final Object node)
	{
		return true;
	}

	public boolean appendConstants()
	{
		return false;
	}

	public boolean appendVariables()
	{
		return true;
	}

	public boolean extractGlobals()
	{
		return false;
	}

	/**
	 * Builds a sort key from a group prefix and the lowercased name: the global-variables program
	 * gets "10", the global project "20", other projects "30", other programs "90" and anything
	 * else "0". Example: program Main gives "90main". KStructGlobal is tested before
	 * KStructProject because a global project also passes the project test.
	 */
	public String getSortString(final Object obj)
	{
		String prefix = "0";
		if (obj instanceof KStructGlobal)
		{
			prefix = "20";
		}
		else if (obj instanceof KStructProject)
		{
			prefix = "30";
		}
		else if (obj instanceof KStructProgram)
		{
			final String key = ((KStructProgram) obj).getKey();
			if (key.equalsIgnoreCase("_globalvars"))
			{
				prefix = "10";
			}
			else
			{
				prefix = "90";
			}
		}
		return prefix + obj.toString().toLowerCase();
	}

	public boolean includeProjectsInGlobal()
	{
		return true;
	}

	public boolean isNodeEditable(final Object node)
	{
		return node instanceof KStructVarWrapper;
	}

	/**
	 * A KMapTarget value changes the map-to target; any other value is assigned as the actual
	 * value. Execution is then moved ahead, and the value is written back to the project of the
	 * root variable.
	 */
	public void setNodeValue(final Object node, final Object value)
	{
		if (node instanceof KStructVarWrapper)
		{
			if (value instanceof KMapTarget)
			{
				((KStructVarWrapper) node).setMapTarget((KMapTarget) value);
			}
			else
			{
				((KStructVarWrapper) node).setActualValue(value);
			}
			dropAheadExecution();
			KvtVarManager.writeBackValue(this, (KStructVarWrapper) node, ((KStructNode) ((KStructVarWrapper) node).getRootVariable()).getKStructProject());
		}
	}

	public boolean extractedGlobalsInProgram()
	{
		return false;
	}

	/**
	 * Text for a tree cell. The global-variables program is shown as the system or project global
	 * label depending on its parent. A project is shown with the loaded-project label and its key.
	 * A wrapper is shown as key and type, and anything else by toString.
	 */
	public String getDisplayText(Object value)
	{
		if (value != null)
		{
			boolean isMapToWrapper = false;
			if (value instanceof KvtVarTreeNode)
			{
				isMapToWrapper = ((KvtVarTreeNode) value).isMapToWrapper();
				value = ((KvtVarTreeNode) value).getNode();
			}
			if (value instanceof KStructProgram)
			{
				final String key = ((KStructProgram) value).getKey();
				if (key.equalsIgnoreCase(GLOBAL_VAR_PRG))
				{
					if (((KStructProgram) value).getParent() instanceof KStructGlobal)
					{
						return getTranslationText("VarMonitorMask.label.sysGlobalVar");
					}
					else
					{
						return getTranslationText("VarMonitorMask.label.globalVar");
					}
				}
			}
			else if (value instanceof KStructProject)
			{
				return getTranslationText("VarMonitorMask.label.loadedProject") + " (" + ((KStructProject) value).getKey() + ")";
			}
			else if (value instanceof KStructVarWrapper)
			{
				final KStructType t = skipMapToType(((KStructVarWrapper) value).getKStructType());
				String tName = ((KStructNode)t).getKey();
				// Map-to layers are skipped, and an array named ARRAY lists its element chain: a
				// variable POS of an ARRAY of ARRAY of INT reads "POS: ARRAY OF ARRAY OF INT".
				if ((Object) t instanceof KStructTypeArray && tName.equals("ARRAY"))
				{
					KStructType elemType = skipMapToType(((KStructTypeArray) (Object) t).getArrayElementKStructType());
					while ((Object) elemType instanceof KStructTypeArray)
					{
						tName = tName + " OF " + ((KStructNode)elemType).getKey();
						elemType = skipMapToType(((KStructTypeArray) (Object) elemType).getArrayElementKStructType());
					}
					if (! ((Object) elemType instanceof KStructTypeArray))
					{
						tName = tName + " OF " + ((KStructNode)elemType).getKey();
					}
				}
				if (0 < tName.length())
				{
					if (isMapToWrapper)
					{
						return ((KStructVarWrapper) value).getKey() + ": MAPTO " + tName;
					}
					else
					{
						// A map-to variable whose structure variable has the showref attribute is
						// shown as "^: type" instead of its key.
						final boolean showName = !((KStructVarWrapper) value).isMapTo() || ((KStructVarWrapper) value).getKStructVar() == null
						        || !((KStructNode) ((KStructVarWrapper) value).getKStructVar()).containsAttribute("showref");
						if (!showName)
						{
							return "^: " + tName;
						}
						else
						{
							return ((KStructVarWrapper) value).getKey() + ": " + tName;
						}
					}
				}
				else
				{
					return ((KStructVarWrapper) value).getKey();
				}
			}
			return value.toString();
		}
		return null;
	}

	public boolean dereferenceMapto()
	{
		return true;
	}

	/**
	 * Strips map-to and array layers down to the element type. It then compares the filter entry
	 * case-insensitively with the type's name and with each base unit in turn. Example: a unit
	 * derived from a filtered base unit passes when the walk reaches that base.
	 */
	protected boolean checkType(KStructType type)
	{
		if (selectedType == 0)
		{
			return true;
		}
		else
		{
			type = skipMapToType(type);
			while ((Object) type instanceof KStructTypeArray)
			{
				type = ((KStructTypeArray) (Object) type).getArrayElementKStructType();
				type = skipMapToType(type);
			}
			final String filterKey = (String) ((KvDefaultListModel) typeFilterModel).getData(selectedType);
			while (type instanceof KStructTypeUnit)
			{
				if (filterKey.equalsIgnoreCase(((KStructNode) type).getKey()))
				{
					return true;
				}
				type = ((KStructTypeUnit) type).getBaseUnit();
			}
			return type != null && filterKey.equalsIgnoreCase(((KStructNode) type).getKey());
		}
	}

	/**
	 * Unwraps nested map-to types until a non-map-to type (or null) remains.
	 */
	protected KStructType skipMapToType(KStructType type)
	{
		if ((Object) type instanceof KStructTypeMapTo)
		{
			return skipMapToType(((KStructTypeMapTo) (Object) type).getKStructType());
		}
		return type;
	}

	/**
	 * Hook for subclasses; here the default is simply no selection.
	 */
	protected void selectDefaultNode()
	{
		clearSelection();
	}

	protected KStructProject getProjectOfCurrentScope()
	{
		if (m_scope != null)
		{
			return m_scope instanceof KStructProject ? (KStructProject) m_scope : m_scope.getKStructProject();
		}
		return null;
	}

	public boolean appendRoutines()
	{
		return false;
	}

	/**
	 * Resets the root so the next load uses the new scope. The default selection happens now if
	 * the mask is visible, and otherwise on the next onShowMask.
	 */
	public void setScope(final KStructNode scope)
	{
		m_scope = scope;
		if (m_variableModel != null)
		{
			((RootNode) ((KvtDefaultTreeModel) m_variableModel).getRoot()).setLoaded(false);
			((KvtDefaultTreeModel) m_variableModel).getRoot().removeChildren();
			((KvtDefaultTreeModel) m_variableModel).fireNodeChanged(((KvtDefaultTreeModel) m_variableModel).getRoot());
			if (!isVisible())
			{
				m_wantSelectDefault = true;
			}
			else
			{
				selectDefaultNode();
			}
			fireVisItemChanged(ITEM_VARIABLE_TREETABLE, KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Same toggle rule as the type combo in setData. It also refreshes the filter text item, which
	 * shows the chosen type's label.
	 */
	public void selectListDialogSelected(final Object o)
	{
		final int intValue = ((Integer) o).intValue();
		if (selectedType != intValue)
		{
			selectedType = intValue;
			final RootNode n = (RootNode) ((KvtDefaultTreeModel) m_variableModel).getRoot();
			if (intValue == 0)
			{
				n.setValueAt(0, null);
			}
			else
			{
				n.setValueAt(0, new Integer(intValue));
			}
			((KvtDefaultTreeModel) m_variableModel).fireNodeValueChanged(n);
			nodeChanged();
		}
		else
		{
			selectedType = 0;
		}
		fireVisItemChanged(ITEM_FILTER_TEXT, KvtChangedEvent.VALUE);
	}

	/**
	 * Builds the deletion candidates of a global group on its own thread, since isAllowedToDelete
	 * may build other projects and wait on a progress dialog.
	 */
	private static class VarCheckVectorThread extends Thread
	{
		KStructProject project;
		private final KvtVarMonitorController outer;

		public VarCheckVectorThread(final KvtVarMonitorController controller, final KStructProject prj)
		{
			outer = controller;
			project = prj;
		}

		@Override
		public void run()
		{
			Vector variables = new Vector();
			outer.buildProjectVarList(project, variables);
			variables = outer.isAllowedToDelete(variables);
			if (variables != null)
			{
				new KvtCleanVariableDialog(variables, outer);
			}
		}
	}

	private static class VarCheckThread extends Thread
	{
		private final KvtVarMonitorController outer;

		private VarCheckThread(final KvtVarMonitorController controller)
		{
			outer = controller;
		}

		@Override
		public void run()
		{
			outer.execVarCheckUsed();
		}
	}

	private static class VarDeleteThread extends Thread
	{
		private final KvtVarMonitorController outer;

		private VarDeleteThread(final KvtVarMonitorController controller)
		{
			outer = controller;
		}

		@Override
		public void run()
		{
			outer.execVarDelete();
		}
	}

	/**
	 * Root of the tree. Its setValueAt ignores its arguments, so the filter value passed in
	 * setData has no effect on the node itself.
	 */
	protected class RootNode extends KvtLoadableTreeTableNode
	{
		protected KvtVariableTreeTableModel model;

		protected RootNode(final KvtVariableTreeTableModel model)
		{
			super(null);
			this.model = model;
		}

		public Object getValueAt(final int column)
		{
			if (column == 0)
			{
				return getTranslationText("VarMonitorMask.label.rootName");
			}
			return null;
		}

		@Override
		public boolean isVisible()
		{
			return true;
		}

		public void setValueAt(final int column, final Object value)
		{
		}

		public boolean isEditable(final int column)
		{
			return false;
		}

		public Object getDataModelAt(final int column)
		{
			return null;
		}

		/**
		 * Adds the system group when the system project is in state 4 and display is enabled. It
		 * then adds the global project and the scope project's group and programs. If the global
		 * project is missing or not ready, a second pass adds the group and programs of the first
		 * ready application project only.
		 */
		protected void loadChildren()
		{
			KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();
			KStructProject global;
			// first add the system project
			KvtProject prj = KvtProjectAdministrator.getSystemProject();
			if (prj != null && prj.getProjectState() == 4)
			{
				global = prj != null ? prj.getStructProject() : null;
				if (global instanceof KStructSystem)
				{
					addSystemProject(appender, (KStructSystem) global);
				}
			}
			// add the global project
			prj = KvtProjectAdministrator.getGlobalProject();
			boolean globalAdded = false;
			if (prj != null && prj.getProjectState() == 4)
			{
				global = prj != null ? prj.getStructProject() : null;
				if (global instanceof KStructGlobal)
				{
					addGlobalProject(appender, (KStructGlobal) global);
					globalAdded = true;
				}
			}

			// add the childs to the node
			appender.addChildsToNode(this, true);

			if (!globalAdded)
			{
				final KvtProject[] arr = KvtProjectAdministrator.getAllProjects();
				KStructProject project = null;
				for (int z = 0; z < arr.length; z++)
				{
					if (arr[z] != null && arr[z].getProjectState() == 4)
					{
						project = arr[z].getStructProject();
						if (project != null && !(project instanceof KStructGlobal) && !(project instanceof KStructSystem))
						{
							appender = model.getSortAppender();
							appender.addChild(new GlobalVariablesNode(project, model, true));
							addPrograms(appender, project);
							appender.addChildsToNode(this, true);
							return;
						}
					}
				}
			}
		}

		/**
		 * The global group comes first, then the group and programs of the project containing
		 * m_scope; with no scope only the global group is added.
		 */
		protected void addGlobalProject(final KvtVariableTreeTableModel.SortAppend appender, final KStructGlobal global)
		{
			if (global != null)
			{
				appender.addChild(new GlobalVariablesNode(global, model, true));
				final KStructProject project = getProjectOfCurrentScope();
				if (project != null)
				{
					appender.addChild(new GlobalVariablesNode(project, model, true));
					addPrograms(appender, project);
				}
			}
		}

		protected void addSystemProject(final KvtVariableTreeTableModel.SortAppend appender, final KStructSystem global)
		{
			if (global != null)
			{
				if (KvtSystem.displaySystemVariables())
				{
					appender.addChild(new SystemVariablesNode(global, model, true));
				}
			}
		}

		/**
		 * The global-variables program is skipped because its variables are listed under the
		 * project's group.
		 */
		protected void addPrograms(final KvtVariableTreeTableModel.SortAppend appender, final KStructProject project)
		{
			if (project != null)
			{
				for (int i = 0; i < project.programs.getChildCount(); i++)
				{
					final KStructProgram p = (KStructProgram) project.programs.getChild(i);
					if (!GLOBAL_VAR_PRG.equalsIgnoreCase(p.getKey()))
					{
						appender.addChild(new ProgramNode(p, model));
					}
				}
			}
		}
	}

	/**
	 * Group listing a project's global variables. The global project gets the system-global label
	 * and sort key "0"; other projects get the project-global label with the key in brackets and
	 * sort key "1".
	 */
	protected class GlobalVariablesNode extends KvtLoadableTreeTableNode
	{
		protected KvtVariableTreeTableModel model;
		protected KStructProject project;
		protected boolean enablePrograms;

		@Override
		public boolean isVisible()
		{
			return true;
		}

		protected GlobalVariablesNode(final KStructProject project, final KvtVariableTreeTableModel model, final boolean enablePrograms)
		{
			super(project);
			this.project = project;
			this.model = model;
			this.enablePrograms = enablePrograms;
		}

		protected KStructProject getKStructProject()
		{
			return project;
		}

		public Object getValueAt(final int column)
		{
			if (column == 0)
			{
				if (getElement() instanceof KStructGlobal)
				{
					return getTranslationText("VarMonitorMask.label.sysGlobalVar");
				}
				return getTranslationText("VarMonitorMask.label.globalVar") + "  [ " + ((KStructProject) getElement()).getKey() + " ]";
			}
			return null;
		}

		public void setValueAt(final int column, final Object value)
		{
		}

		public boolean isEditable(final int column)
		{
			return false;
		}

		public Object getDataModelAt(final int column)
		{
			return null;
		}

		public String getSortString()
		{
			if (getElement() instanceof KStructGlobal)
			{
				return "0";
			}
			else
			{
				return "1";
			}
		}

		/**
		 * For the global project it adds its programs (when enabled) and every variable that has a
		 * declaration node. For other projects it adds only variables declared in the
		 * global-variables program. Each variable must pass checkType, and a null variable node,
		 * as returned while disconnected, is skipped.
		 */
		protected void loadChildren()
		{
			final KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();

			boolean isGlobal = false;
			if (project instanceof KStructGlobal)
			{
				isGlobal = true;
				// add the programs
				if (enablePrograms)
				{
					for (int i = 0; i < project.programs.getChildCount(); i++)
					{
						final KStructProgram p = (KStructProgram) project.programs.getChild(i);
						if (!GLOBAL_VAR_PRG.equalsIgnoreCase(p.getKey()))
						{
							appender.addChild(new ProgramNode(p, model));
						}
					}
				}
			}

			// add the variables
			for (int i = 0; i < project.variables.getChildCount(); i++)
			{
				final KStructVar v2 = (KStructVar) project.variables.getChild(i);
				final TcStructuralNode dirEntry = ((KStructNode) v2).getTcStructuralNode().getDeclarationNode();
				if (dirEntry != null && (GLOBAL_VAR_PRG.equalsIgnoreCase(dirEntry.getName()) || isGlobal))
				{
					final KStructType t = skipMapToType(v2.getKStructType());
					if (checkType(t))
					{
						final KvtVarTreeNode n = createVarNode(v2, model);
						if (n != null)
						{
							appender.addChild(n);
						}
					}
				}
			}
			appender.addChildsToNode(this, true);
		}
	}

	/**
	 * Group for the system project. isApplicationSystem is fixed at construction from the
	 * project's directory entry, so it stays false when no instance was connected at that moment.
	 */
	protected class SystemVariablesNode extends KvtLoadableTreeTableNode
	{
		protected KvtVariableTreeTableModel model;
		protected KStructProject project;
		protected boolean enablePrograms;
		protected boolean isApplicationSystem;

		@Override
		public boolean isVisible()
		{
			return true;
		}

		protected SystemVariablesNode(final KStructProject project, final KvtVariableTreeTableModel model, final boolean enablePrograms)
		{
			super(project);
			this.project = project;
			this.model = model;
			this.enablePrograms = enablePrograms;
			final KTcDfl d = KvtVarMonitorController.this.dfl;
			if (d != null)
			{
				final KDirEntry entry = d.directory.getProject(project.getKey());
				if (entry != null)
				{
					if (entry.getDirEntryPath().startsWith("_SYSTEM.TT", 1))
					{
						isApplicationSystem = true;
					}
				}
			}
		}

		protected KStructProject getKStructProject()
		{
			return project;
		}

		public Object getValueAt(final int column)
		{
			if (column == 0)
			{
				return getTranslationText("VarMonitorMask.label.systemVar");
			}
			return null;
		}

		public void setValueAt(final int column, final Object value)
		{
		}

		public boolean isEditable(final int column)
		{
			return false;
		}

		public Object getDataModelAt(final int column)
		{
			return null;
		}

		public String getSortString()
		{
			if (getElement() instanceof KStructSystem)
			{
				return "0";
			}
			else
			{
				return "1";
			}
		}

		public boolean isApplicationSystem()
		{
			return isApplicationSystem;
		}

		/**
		 * Lists only programs whose directory path has "_SYSTEM.TT" at offset 1, then every
		 * project variable that passes the type filter, whatever its declaring program.
		 */
		protected void loadChildren()
		{
			final KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();
			if (enablePrograms)
			{
				for (int i = 0; i < project.programs.getChildCount(); i++)
				{
					final KStructProgram p = (KStructProgram) project.programs.getChild(i);
					if (!GLOBAL_VAR_PRG.equalsIgnoreCase(p.getKey()))
					{
						if (p.getDirEntryPath().startsWith("_SYSTEM.TT", 1))
						{
							appender.addChild(new ProgramNode(p, model));
						}
					}
				}
			}

			for (int i = 0; i < project.variables.getChildCount(); i++)
			{
				final KStructVar v2 = (KStructVar) project.variables.getChild(i);
				final KStructType t = skipMapToType(v2.getKStructType());
				if (checkType(t))
				{
					final KvtVarTreeNode n = createVarNode(v2, model);
					if (n != null)
					{
						appender.addChild(n);
					}
				}
			}
			appender.addChildsToNode(this, true);
		}
	}

	/**
	 * Node for one program; column 0 shows its key and its sort key is its string form.
	 */
	protected class ProgramNode extends KvtLoadableTreeTableNode
	{
		protected KvtVariableTreeTableModel model;
		protected KStructProgram program;

		@Override
		public boolean isVisible()
		{
			return true;
		}

		protected ProgramNode(final KStructProgram program, final KvtVariableTreeTableModel model)
		{
			super(program);
			this.model = model;
			this.program = program;
		}

		protected KStructProgram getKStructProgram()
		{
			return program;
		}

		public Object getValueAt(final int column)
		{
			return column == 0 ? ((KStructNode) program).getKey() : null;
		}

		public void setValueAt(final int column, final Object value)
		{
		}

		public boolean isEditable(final int column)
		{
			return false;
		}

		public Object getDataModelAt(final int column)
		{
			return null;
		}

		public String getSortString()
		{
			return toString();
		}

		/**
		 * Hook that lets subclasses alter or skip each variable node as it is added.
		 */
		protected void append(final KvtVariableTreeTableModel.SortAppend appender, final KvtVarTreeNode n)
		{
			appender.addChild(n);
		}

		/**
		 * Adds the project-level variables whose declaration node is this program first, then the
		 * program's own variables, each through the type filter and append.
		 */
		protected void loadChildren()
		{
			final KvtVariableTreeTableModel.SortAppend appender = model.getSortAppender();
			final TcStructuralNode tcn = ((KStructNode) program).getTcStructuralNode();
			final KStructProject project = ((KStructNode) program).getKStructProject();
			for (int i = 0; i < project.variables.getChildCount(); i++)
			{
				final KStructVar v2 = (KStructVar) project.variables.getChild(i);
				if (tcn.equals(((KStructNode) v2).getTcStructuralNode().getDeclarationNode()))
				{
					final KStructType t = skipMapToType(v2.getKStructType());
					if (checkType(t))
					{
						final KvtVarTreeNode n = createVarNode(v2, model);
						if (n != null)
						{
							append(appender, n);
						}
					}
				}
			}
			for (int i = 0; i < program.variables.getChildCount(); i++)
			{
				final KStructVar v2 = (KStructVar) program.variables.getChild(i);
				final KStructType t = skipMapToType(v2.getKStructType());
				if (checkType(t))
				{
					final KvtVarTreeNode n = createVarNode(v2, model);
					if (n != null)
					{
						append(appender, n);
					}
				}
			}
			appender.addChildsToNode(this, true);
		}
	}

	/**
	 * Returns null without a connection or when no wrapper can be created. The map-to flag is set
	 * only when the wrapped map-to variable has the showref attribute.
	 */
	private KvtVarTreeNode createVarNode(final KStructVar v, final KvtVariableTreeTableModel model)
	{
		final KTcDfl d = this.dfl;
		if (d != null)
		{
			final KStructVarWrapper w = d.variable.createKStructVarWrapper(v);
			if (w != null)
			{
				final boolean isMaptoWrapper = w.isMapTo() && w.getKStructVar() != null && ((KStructNode) w.getKStructVar()).containsAttribute("showref");
				return new KvtVarTreeNode(w, model, null, this, isMaptoWrapper);
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that carries the same
	 * message.
	 */
	static Class classForName(final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exc)
		{
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}

	/**
	 * Stores the selection as the column-0 values along its path, excluding the root, each
	 * followed by "|". A program node P holding variable node X gives "P|X|", where X is that
	 * node's column-0 text. Selecting the root alone gives an empty buffer and returns null.
	 */
	protected Object saveSettings()
	{
		if (selectedNode != null)
		{
			final StringBuffer buf = new StringBuffer();
			final KvtTreeNodeInterface[] nodes = selectedNode.getNodePath();
			for (int i = 1; i < nodes.length; i++)
			{
				buf.append(((KvtLoadableTreeTableNode) nodes[i]).getValueAt(0));
				buf.append("|");
			}
			if (buf.length() > 0)
			{
				return buf.toString();
			}
		}
		return null;
	}

	/**
	 * Resolves the stored path in the current tree and passes the result to setData, which maps a
	 * missing node to the root.
	 */
	protected void restoreSettings(Object obj)
	{
		if (obj instanceof String)
		{
			String path = (String) obj;
			final KvtVisItem visItem = getVisItem(KvtVarMonitorController.ITEM_VARIABLE_TREETABLE);
			final KvtDefaultTreeTableModel model = (KvtDefaultTreeTableModel) getDataModel(visItem);
			if (model != null)
			{
				setData(visItem, getNode(model.getRoot(), path));
			}
			if (isVisible())
			{
				fireVisModelChanged();
			}
		}
	}

	/**
	 * Consumes one "|"-terminated key per level. For "P|X|" it matches child P, recurses with
	 * "X|", matches X and returns it once the rest is empty. If a key matches no child, or no "|"
	 * remains, the deepest node reached so far is returned.
	 */
	private KvtTreeNodeInterface getNode(final KvtTreeNodeInterface node, String path)
	{
		final int index;
		final String key;
		index = path.indexOf("|");
		if (index >= 0)
		{
			key = path.substring(0, index);
			path = path.substring(index + 1);

			for (int i = 0; i < node.getChildCount(); i++)
			{
				final KvtTreeNodeInterface child = (KvtTreeNodeInterface) node.getChildAt(i);
				if (key.equals(((KvtLoadableTreeTableNode) child).getValueAt(0)))
				{
					if (path.length() <= 0)
					{
						return child;
					}
					else
					{
						return getNode(child, path);
					}
				}
			}
		}
		return node;
	}



}
