/*
 * Drives the project mask, a tree table whose top level lists the projects known to
 * KvtProjectAdministrator and whose children are their programs, and turns the mask's menu
 * commands into administrator and directory calls. Selection arrives through setData, and
 * checkMenu and checkAdminMenu derive each command's enabled state from the selected element's
 * project or program state. Loading, building, unloading and starting are asynchronous: commands
 * record pending names in projectToLoad, projectToDestroy, projectToCompile and programToStart,
 * and projectStateChanged finishes the work as state-change callbacks arrive. The dfl handle
 * exists only while the teachview is connected, and tree rebuilds, program opening and program
 * starts run under its lock object. The tree is rebuilt from scratch on every list change, so code
 * keeps names and dir entry paths rather than node or element references.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtNewProjectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProgramInfoController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProjectEditDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtLoadableTreeNode;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtSystemListener;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.util.Config;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import java.util.Hashtable;

/**
 * <p>
 * This classes uses a KvtDefaultTreeTableModel, this KvtTreeTableModel uses a KvtProjectTreeTableNode tree.
 * </p>
 */
public class KvtProjectController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener
		, KvtProjectAdministratorListener
		, KvtProjectEditDialogController.KvtNewPrjPrgListener
		, KvtControllerResponseListener
		, KvtSystemListener
{

	/**
	 * Node picked in the tree; set by setData and by select, findProgram and selectProject, and
	 * cleared on every rebuild. Most commands do nothing while it is null.
	 */
	protected KvtProjectTreeTableNode m_selectedNode;
	/**
	 * Created lazily by getTreeModel; select, selectProject and the state callbacks read its root
	 * without a null check, so they rely on it existing.
	 */
	protected KvtDefaultTreeTableModel m_treeModel;
	/**
	 * Maps a dir entry path to its tree node, plus ROOT to the root node, so the state callbacks
	 * can refresh one node without walking the tree. It is created in beforeFirstShow, and
	 * getTreeModel writes into it.
	 */
	private Hashtable m_treeItems;
	
	
	private static final String D_PROJECT_MASK_TREE = "ProjectMaskTree";
	private static final String ROOT              = "root";
	
	/**
	 * While true, checkMenu only records the request in doCheckMenu and returns; executeCommand
	 * sets it so a command's nested callbacks trigger one menu refresh at the end instead of many.
	 */
	private boolean lockCheckMenu                 = false;
	/**
	 * Set by every checkMenu and checkAdminMenu call; executeCommand clears it at the start and,
	 * if it was set again, runs checkMenu once in its finally block.
	 */
	private boolean doCheckMenu                   = false;
	/**
	 * Project or program captured by the copy command; it decides paste enablement and is read by
	 * paste and copyEntry.
	 */
	private Object  m_copyObject;
	/**
	 * Host name at copy time; projectListChanged drops the copied object when the current host
	 * name is null or differs.
	 */
	private String  m_copyObjectControl;
	/**
	 * Name of a project whose unload was requested; projectStateChanged destroys it once its state
	 * drops to 2 or lower.
	 */
	private String  projectToDestroy;
	/**
	 * Name of a project waiting to be loaded; once projectStateChanged sees it at state 2 it calls
	 * loadProject, and at state 1 it opens the text editor instead.
	 */
	private String  projectToLoad;
	/**
	 * Name set by OpenProject before a build; projectStateChanged clears it on the next change of
	 * that project.
	 */
	private String  projectToCompile;
	/**
	 * KvtProject whose auto programs, or KvtProgram that, should be started when the project
	 * reaches state 4; reloadProjectList rebinds it to the fresh objects.
	 */
	private Object  programToStart;

	/**
	 * Command keys; MENU_CLOSE's label is switched to the MENU_KILL resource in checkMenu when a
	 * program is selected.
	 */
	private static final String MENU_LOAD         = "ProjectMask.menu.load";
	private static final String MENU_OPEN         = "ProjectMask.menu.open";
	private static final String MENU_CLOSE        = "ProjectMask.menu.close";
	private static final String MENU_KILL         = "ProjectMask.menu.end";
	private static final String MENU_ADMIN        = "ProjectMask.menu.admin";
	private static final String MENU_INFO         = "ProjectMask.menu.info";
	private static final String MENU_REFRESH      = "ProjectMask.menu.refresh";
	private static final String MENU_SAVE         = "ProjectMask.menu.save";
	private static final String MENU_TREE_VIEW    = "ProjectMask.menu.view";
	
	// user level needed to show the system project
	private static int SHOW_SYSTEM_LEVEL = Config.getIntProperty("showSystemProject", 16);
	
	// global variable container for C with single file scheduling
	private static final String GLOBAL_VAR_PROG = "_globalvars";
	
	/**
	 * Set while connected and nulled on disconnect; methods copy it into a local before checking
	 * it, so a disconnect during the method cannot null the reference they lock on.
	 */
	private KTcDfl dfl;
	
	
	
	
	/**
	 * KvtProjectController
	 */
	public KvtProjectController()
	{
		// Tree set-up is deferred to beforeFirstShow; the constructor only registers.
		registerController();
	}
	
	/**
	 * Order matters here: m_treeItems must exist before teachviewConnected, because
	 * projectListChanged reaches getTreeModel, which stores the root in it. teachviewConnected is
	 * also called directly for a connection that already exists; its dfl check keeps a later
	 * callback from registering the listener twice.
	 */
	public void beforeFirstShow()
	{
		try
		{
			readColumnInfos();
			m_treeItems = new Hashtable();
			KvtSystemCommunicator.addConnectionListener(this);
			teachviewConnected();
		}
		catch (Exception e)
		{
			// Any failure is only logged, so the mask can show with a partly initialised tree.
			KvtLogger.error(this, "constructor: ", e);
		}			
	}
	
	/**
	 * @see com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener#teachviewConnected()
	 */
	public void teachviewConnected()
	{
		// Serialises concurrent connect callbacks so only the first one with dfl still null
		// registers; the lock order is this, then the dfl lock, as in teachviewDisconnected.
		synchronized (this)
		{
			if (dfl == null)
			{
				// May still be null when no handle is available; nothing is registered then and a
				// later connect retries.
				dfl = KvtSystemCommunicator.getTcDfl();
				if (dfl != null)
				{
					synchronized (dfl.getLockObject())
					{
						// Listen on every project change
						KvtProjectAdministrator.addProjectListener(this);
						
						// Builds the tree from the current project list right after registering,
						// under the same lock.
						projectListChanged();
					}
				}	
			}
		}
		
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener#teachviewDisconnected()
	 */
	public void teachviewDisconnected()
	{
		if (dfl != null)
		{
			synchronized (this)
			{
				synchronized (dfl.getLockObject())
				{
					KvtProjectAdministrator.removeProjectListener(this);
					// With dfl null, the following projectListChanged takes the disconnected
					// branch of reloadProjectList and empties the tree.
					dfl = null;
					
					projectListChanged();
				}	
			}	
		}
	}
	
	/**
	 * Reads the column sizes and headers of the project tree table.
	 */
	private void readColumnInfos()
	{
		// Called at first show, after a language change and after the view toggle; doubleLine
		// selects which configured width set is applied.
		KvtTreeTableVisItem item = (KvtTreeTableVisItem) getVisItem(D_PROJECT_MASK_TREE);
		if ( item != null)
		{
			// The root node has no element, so hiding it makes the projects the visible top level.
			item.showRoot(false);
			
			if (item.doubleLine())
			{
				item.setColumnSizes(KvtConfig.getTableWidths("ProjectMask.table.widthDouble"));
			}
			else
			{
				item.setColumnSizes(KvtConfig.getTableWidths("ProjectMask.table.width"));
			}
			item.setHeader( getTableHeaders("ProjectMask.table.header"));
		}
	}
	
	/**
	 * The GUI reports the newly picked node here; clearing lockCheckMenu makes the following
	 * checkMenu compute the menu immediately. Other keys are ignored.
	 */
	public void setData(KvtVisItem dataKey, Object value)
	{
		// now check wich table cell was selected
		if(dataKey.getKey().equals(D_PROJECT_MASK_TREE))
		{
			m_selectedNode = (KvtProjectTreeTableNode)value;
			lockCheckMenu = false;
			checkMenu();
		}

	}

	/**
	 * A null key or any key other than the tree's returns null.
	 */
	public Object getDataModel(KvtVisItem dataKey)
	{
		// first we check if the key is not null
		if(dataKey != null)
		{
			// now lets see if we know the visitem
			if(dataKey.getKey().equals(D_PROJECT_MASK_TREE))
			{
				return getTreeModel();				
			}
		}

		// return null if we dont know this key
		return null;
	}
	
	/**
	 * Lazily builds the root and the model; m_treeModel is assigned before reloadProjectList, so
	 * reloadProjectList's own null check does not recurse back here.
	 */
	protected Object getTreeModel()
	{
		if(m_treeModel == null)
		{
			// create root node
			KvtProjectTreeTableNode rootNode = new KvtProjectTreeTableNode(null, this);
			// The root holds no element and is marked loaded, while project nodes added later are
			// not.
			rootNode.setLoaded(true);
			
			// put it to the hashtable
			m_treeItems.put(ROOT, rootNode);
			
			// create the treetablemodel
			m_treeModel =  new KvtDefaultTreeTableModel(rootNode, 3);
			
			reloadProjectList();
		}
		return m_treeModel;
	}

	/**
	 * For the tree key it returns the selected node; every other key is delegated to the
	 * superclass.
	 */
	public Object getData(KvtVisItem dataKey)
	{
		// now check wich table cell was selected
		if(dataKey.getKey().equals(D_PROJECT_MASK_TREE))
		{
			return m_selectedNode;
		}
		
		return super.getData(dataKey);
	}
	
	/**
	 * Projects with state above 2 are unloaded first and remembered in projectToDestroy, so
	 * projectStateChanged destroys them once their state falls to 2 or lower; lower states are
	 * destroyed at once. For a system project the shared user manager, when it is a
	 * KvtUserManager, is told before anything stops.
	 */
	protected void closeProject(KvtProject project)
	{
		// Notify the user manager if a system project will be stopped
		if (project != null)
		{
			if (project.isSystemProject())
			{
				if (UserManager.getSharedInstance() instanceof KvtUserManager)
				{
					((KvtUserManager) UserManager.getSharedInstance()).prepareSystemUnload();
				}
			}
		}
		
		if (2 < project.getProjectState())
		{
			projectToDestroy = project.getName();
			KvtProjectAdministrator.unloadProject(project);
		}
		else
			KvtProjectAdministrator.destroy(project);
	}
	
	/**
	 * executeCommand
	 * <p>
	 * Execute a single command of the project mask.
	 * </p>
	 * 
	 * @param commandKey - command name to execute
	 */
	public void executeCommand(String commandKey)
	{
		// Lock the menu for the whole command; any checkMenu triggered meanwhile only sets
		// doCheckMenu, and the finally block replays it once.
		doCheckMenu = false;
		lockCheckMenu = true;
		try
		{
			// Close on a project unloads or destroys it; the next branch handles Close only for
			// non-project elements.
			if (commandKey.equals(MENU_CLOSE) && m_selectedNode != null
					&& m_selectedNode.getElement() instanceof KvtProject)
			{
				closeProject((KvtProject) m_selectedNode.getElement());
			}
			else if ((commandKey.equals(MENU_KILL) || commandKey.equals(MENU_CLOSE)) && m_selectedNode != null)
			{
				// Close on a program is relabelled End (checkMenu) and ends it.
				KvtProjectAdministrator.stopProgram((KvtProgram) m_selectedNode.getElement());
			}
			else if (commandKey.equals(MENU_OPEN) && m_selectedNode != null)
			{
				// Open on a project: state 0 starts an OpenProject thread that builds it first,
				// state 1 opens the text editor, and any other state does nothing.
				if (m_selectedNode.getElement() instanceof KvtProject)
				{
					KvtProject project = (KvtProject) m_selectedNode.getElement();
					if (project.getProjectState() == 0)
					{
						OpenProject p = new OpenProject(this, project.getName(), null, true);
						p.start();
					}
					else if (project.getProjectState() == 1)
					{
						KvtProject proj = (KvtProject) m_selectedNode.getElement();
						openTextEditor(proj);
					}
				}
				else if (m_selectedNode.getElement() instanceof KvtProgram)
				{
					// Open on a program opens the project text editor when the parent is in state
					// 1; otherwise OpenProject builds the parent if needed and then opens the
					// program with the main-run check enabled.
					KvtProgram program = (KvtProgram) m_selectedNode.getElement();
					KvtProject project = program.getParent();
					if (project.getProjectState() == 1)
						openTextEditor(project);
					else
					{
						OpenProject p = new OpenProject(this, project.getName(), program.getName(), true);
						p.start();
					}
				}
			}
			else if (commandKey.equals(MENU_LOAD))
			{
				// The project is stored as programToStart so its auto programs are started once
				// projectStateChanged sees it reach state 4.
				if (m_selectedNode != null && m_selectedNode.getElement() instanceof KvtProject)
				{
					programToStart = (KvtProject) m_selectedNode.getElement();
					loadProject((KvtProject) m_selectedNode.getElement());
				}
				else if (m_selectedNode != null && m_selectedNode.getElement() instanceof KvtProgram)
					loadProgram((KvtProgram) m_selectedNode.getElement());
			}
			else if (commandKey.equals(MENU_REFRESH))
			{
				KvtProjectAdministrator.reloadProjectList();
			}
			else if (commandKey.equals(MENU_INFO) && m_selectedNode != null)
			{
				execKeyInfo();
			}
			else if (commandKey.equals(MENU_ADMIN))
			{
				checkAdminMenu();
			}
			else if (commandKey.equals("ProjectMask.menu.newProgram") && m_selectedNode != null)
			{
				// For a selected program the new program goes into its parent project; the dialog
				// reports back through newNamesEntered.
				Object elem = m_selectedNode.getElement();
				elem = (elem instanceof KvtProgram) ? ((KvtProgram)elem).getParent() : elem;
				if (elem instanceof KvtProject)
				{
					fireOpenDialog(new KvtProjectEditDialogController(this, (KvtProject)elem, null, 1));
				}
			}
			else if (commandKey.equals("ProjectMask.menu.newProject"))
			{
				fireOpenDialog(new KvtNewProjectDialogController(this));
			}
			else if (commandKey.equals("ProjectMask.menu.delete") && m_selectedNode != null)
			{
				// Delete only opens a confirmation with this controller as listener; respond
				// performs the deletion for whatever node is selected when OK is pressed.
				Object elem = m_selectedNode.getElement();
				String title;
				String content;
				if (elem instanceof KvtProject)
				{
					title = getTranslationText("ProjectMask.msg.deleteProject");
					String name = ((KvtProject)elem).toString();
					content = getTranslationText("ProjectMask.msg.contentDeleteProject", name);
					fireOpenDialog(new KvtMessageDialogController(this, title, content, KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK_CANCEL));
				}
				else if (elem instanceof KvtProgram)
				{
					title = getTranslationText("ProjectMask.msg.deleteProgram");
					String name = ((KvtProgram)elem).toString();
					content = getTranslationText("ProjectMask.msg.contentDeleteProgram", name);
					fireOpenDialog(new KvtMessageDialogController(this, title, content, KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK_CANCEL));
				}
			}
			else if (commandKey.equals("ProjectMask.menu.paste"))
			{
				paste();
			}
			else if (commandKey.equals("ProjectMask.menu.rename") && m_selectedNode != null)
			{
				// Rename opens the edit dialog, mode 3 for a project without a parent entry and
				// mode 2 for a program with its project's entry; the new name comes back through
				// renameEntry.
				Object elem = m_selectedNode.getElement();
				if (elem instanceof KvtProject)
				{
					fireOpenDialog(new KvtProjectEditDialogController(this, (KDirEntry) null, ((KvtProject)elem).getDirEntry(), 3));
				}
				else if (elem instanceof KvtProgram)
				{
					// get Project, because of edit logic
					KvtProject par = ((KvtProgram)elem).getParent();
					fireOpenDialog(new KvtProjectEditDialogController(this, par.getDirEntry(), ((KvtProgram)elem).getDirEntry(), 2));
				}
			}
			else if (commandKey.equals("ProjectMask.menu.copy") && m_selectedNode != null)
			{
				// The host name is stored with the copy so projectListChanged can discard it after
				// a host change.
				m_copyObject = m_selectedNode.getElement();
				m_copyObjectControl = KvtSystem.getHostName();
			}
			else if (commandKey.equals(MENU_SAVE) && m_selectedNode != null)
			{
				Object elem = m_selectedNode.getElement();
				if (elem instanceof KvtProject)
				{
					KStructProject prj = ((KvtProject)elem).getStructProject();
					prj.writeBackSaveValues();
				}
				else if (elem instanceof KvtProgram)
				{
					KStructProgram prog = ((KvtProgram)elem).getStructProgram();
					prog.writeBackSaveValues();
				}
			}
			else if (commandKey.equals("ProjectMask.menu.import"))
			{
				// Import runs even without a selection; export needs one.
				KvtTransferAssistant.getInstance().importData(this, m_selectedNode);
			}
			else if (commandKey.equals("ProjectMask.menu.export") && m_selectedNode != null)
			{
				KvtTransferAssistant.getInstance().exportData(this, m_selectedNode);
			}
			else if (commandKey.equals(MENU_TREE_VIEW) && this.getVisModel() != null)
			{
				// Toggling double-line mode changes which width set readColumnInfos applies, so
				// widths are reread before the full redraw event.
				KvtVisItem item = this.getVisModel().getVisItem(D_PROJECT_MASK_TREE);
				if (item instanceof KvtTreeTableVisItem)
				{
					((KvtTreeTableVisItem)item).doubleLine(!((KvtTreeTableVisItem)item).doubleLine());
					readColumnInfos();
					this.fireVisItemChanged(item, KvtChangedEvent.ALL);
				}
			}
			else
				KvtLogger.debug(this, "executeCommand: unknown key " + commandKey);
		}
		catch (Exception ex)
		{
			// Any exception from a command is logged; the finally block still unlocks the menu.
			KvtLogger.error(this, "", ex);
		}
		finally
		{
			lockCheckMenu = false;
			if (doCheckMenu)
				checkMenu();
		}
	}
	
	/**
	 * Only programs open an info dialog; a selected project does nothing. Callers make sure
	 * m_selectedNode is not null.
	 */
	protected void execKeyInfo()
	{
			Object obj = m_selectedNode.getElement();
			
			if (obj instanceof KvtProgram)
			{
				KvtProgramInfoController prgInfoControl = new KvtProgramInfoController();
				prgInfoControl.setProgram((KvtProgram)obj);
				fireOpenDialog(prgInfoControl);
			}
	}

	
	/**
	 * Updates the enabled state of the administration commands:
	 *  
	 * ProjectMask.menu.delete
	 * ProjectMask.menu.rename
	 * ProjectMask.menu.newProject
	 * ProjectMask.menu.newProgram
	 * ProjectMask.menu.copy
	 * ProjectMask.menu.paste
	 * ProjectMask.menu.save
	 * ProjectMask.menu.textEdit
	 * ProjectMask.menu.import
	 * ProjectMask.menu.export
	 */
	private void checkAdminMenu()
	{
		// Marks a menu refresh so the admin command's finally block also runs checkMenu;
		// getCommandModel is called before m_commandModel is touched, and its return value is
		// unused.
		doCheckMenu = true;
		getCommandModel();

		boolean delete 		= false;
		boolean rename 		= false;
		// A copied project can be pasted with any selection or none, so paste starts enabled for
		// it; a copied program needs a target in state 0, handled below.
		boolean paste  		= m_copyObject instanceof KvtProject;
		boolean copy   		= false;
		boolean newProject 	= true;
		boolean newProgram 	= false;
		boolean save 		= false;
		boolean exportEnable= false;
		boolean correct 	= false;
		
		// With no selection only newProject, import and pasting a copied project stay enabled.
		if (m_selectedNode != null)
		{
			Object elem = m_selectedNode.getElement();
			if (elem instanceof KvtProject)
			{
				KvtProject prj = (KvtProject)elem;

				exportEnable = true;                          // Ein Projekt darf man immer exportieren
				// Example: a normal project in state 0 with a copied program gets copy, rename,
				// delete, paste and newProgram enabled, while save and textEdit stay off.
				if (prj.isGlobalProject() || prj.isSystemProject())
					copy = false;
				else // Ein Projekt darf man immer kopieren, ausser es ist ein globales oder System-Prj
					copy = true;                               
				// Save needs state 2 or above; textEdit, via correct, needs exactly state 1.
				save = 2 <= prj.getProjectState();
				
				if (prj.getProjectState() < 1)
				{
					rename = !prj.isGlobalProject() && !prj.isSystemProject(); 
					delete = !prj.isGlobalProject() && !prj.isSystemProject(); 
				   	paste = (paste) || (m_copyObject instanceof KvtProgram) ;
				}
				newProgram = true;		// Ein Prg darf man immer hinzufuegen
				correct = prj.getProjectState() == 1;
			}
			else if (elem instanceof KvtProgram)
			{
				// For a program the parent's state decides textEdit, delete, rename and paste,
				// while save depends on the program's own state being 1 or more.
				KvtProject prj = ((KvtProgram)elem).getParent();

				correct = prj.getProjectState() == 1;               
				exportEnable = true;                          // Ein Programm darf man immer exportieren
				copy = true;                                  // Ein Programm darf man immer kopieren
				KvtProgram prog = (KvtProgram)elem;
				save = 1 <= prog.getProgramState();
				paste = false;	 			 // Man darf nie auf ein Programm pasten
				newProgram = true;		// Ein Prg darf man immer hinzufuegen
				
				// Paste was just forced false, so this sets it exactly when a program is on the
				// clipboard and the parent is in state 0.
				if (prj.getProjectState() == 0)
				{
					delete = true;
					rename = true;
					paste = (paste) || (m_copyObject instanceof KvtProgram);
				}
			}
		}
		
		// Project/program depending
		m_commandModel.setCommandEnabled("ProjectMask.menu.delete", delete);
		m_commandModel.setCommandEnabled("ProjectMask.menu.rename", rename);
		
		// always enabled
		m_commandModel.setCommandEnabled("ProjectMask.menu.newProject", newProject);
		
		// always enabled for a project
		m_commandModel.setCommandEnabled("ProjectMask.menu.newProgram", newProgram);
		
		// project/program depending
		m_commandModel.setCommandEnabled("ProjectMask.menu.copy", copy);
		
		// project/program depending
		m_commandModel.setCommandEnabled("ProjectMask.menu.paste", paste);

		
		m_commandModel.setCommandEnabled("ProjectMask.menu.save", save);
		
		m_commandModel.setCommandEnabled("ProjectMask.menu.textEdit", correct);

		// irgendwo
		m_commandModel.setCommandEnabled("ProjectMask.menu.import", true);
		
		// project/program
		m_commandModel.setCommandEnabled("ProjectMask.menu.export", exportEnable);
		
	}
	
	/**
	 * checkMenu
	 * <p>
	 * Updates the enabled state of the main commands of the project mask.
	 * </p>
	 */
	private void checkMenu()
	{
		// The request is recorded before the lock check, so a refresh suppressed during
		// executeCommand is still replayed afterwards.
		doCheckMenu = true;
		if (this.lockCheckMenu)
			return;

		getCommandModel();
		
		// Kill is false on every path, so MENU_KILL is always disabled; programs are ended through
		// MENU_CLOSE relabelled with the MENU_KILL resource.
		boolean load 		= false;
		boolean open 		= false;
		boolean kill 		= false;
		boolean info 		= false;
		boolean close 		= false;
		boolean admin 		= true;
		
		boolean isGlobalOrSystem = false;
		boolean isSystem = false;
				
		if (m_selectedNode != null)
		{
			Object elem = m_selectedNode.getElement();
			
			if (elem instanceof KvtProject)
			{
				KvtProject prj = (KvtProject)elem;
				isSystem = prj.isSystemProject();
				isGlobalOrSystem = prj.isGlobalProject() || prj.isSystemProject();
				
				int state = prj.getProjectState();
				
				// A project in state 0 can be opened and any other state can be closed; the Close
				// label is reset because a program selection may have switched it.
				open = 0 == state;
				close = !open;
				
				m_commandModel.setCommandResourceKey(MENU_CLOSE, MENU_CLOSE);
				load = open || 2 == state; 
				
				// Auto-close applies only when the configured mode list is non-empty and
				// checkOpModes accepts it.
				boolean autoClose = KvtSystem.getProjectAutoCloseModes()!=null&&
				0<KvtSystem.getProjectAutoCloseModes().length&&
				KvtSystem.checkOpModes(KvtSystem.getProjectAutoCloseModes());
				
				if(!isGlobalOrSystem)
				{
					// A null mode list means load needs no running project, because autoClose is
					// then false; an empty list skips the restriction, and a non-empty list needs
					// a matching mode or no running project. Global and system projects are never
					// restricted here.
					if(KvtSystem.getProjectAutoCloseModes() == null
						|| 0 < KvtSystem.getProjectAutoCloseModes().length)
					{
						// a project can only be loaded if no project is loaded
						// except auotclosemodes are allowed
						load = load && (autoClose || KvtProjectAdministrator.getCurrentRunningProjects() == null);
					}
				}
				
				// State 1 also enables Open, which then opens the text editor; close was computed
				// before this, so it stays enabled for state 1.
				open |= 1 == state;
			
			}
			else if (elem instanceof KvtProgram)
			{
				int state = ((KvtProgram)elem).getProgramState();
				
				m_commandModel.setCommandResourceKey(MENU_CLOSE, MENU_KILL);
				
				open = false;
				// Close, shown as End, is enabled only for programs with state above 2.
				close = 2 < state;
				
				KvtProject prj = ((KvtProgram)elem).getParent();
				isSystem = prj.isSystemProject();
				isGlobalOrSystem = prj.isGlobalProject() || prj.isSystemProject();
				
				// Parent state 0 or 2 allows open and a load subject to the single-project rule,
				// with info only at 2; state 1 allows info and open but no load; state 4 allows a
				// load without the rule. Any other state leaves open and info false.
				switch (prj.getProjectState())
				{
				case 0:
				case 2:
				{
					info = prj.getProjectState() == 2;
					open = true;
					KStructProgram sProg = ((KvtProgram)elem).getStructProgram();
					// A program without a structural node may be loaded; one carrying the
					// no_manual attribute may not.
					load = sProg == null || !((KStructNode)sProg).containsAttribute("no_manual");
					
					boolean autoClose = KvtSystem.getProjectAutoCloseModes()!=null&&
					0<KvtSystem.getProjectAutoCloseModes().length&&
					KvtSystem.checkOpModes(KvtSystem.getProjectAutoCloseModes());
					
					if(!isGlobalOrSystem)
					{
						if(KvtSystem.getProjectAutoCloseModes() == null
								||  0<KvtSystem.getProjectAutoCloseModes().length)
						{	
							// a project can only be loaded if no project is loaded
							// except auotclosemodes are allowed
							load = load && (autoClose || (KvtProjectAdministrator.getCurrentRunningProjects()==null));
						}
					}
				
					break;
				}
				case 1:
					info = true;
					open = true;
					load = false;
					break;
				case 4:
				{
					info = true;
					open = true;
					KStructProgram sProg = ((KvtProgram)elem).getStructProgram();
					load = sProg == null || !((KStructNode)sProg).containsAttribute("no_manual");
					break;
				}
				default:
					load = false;
					break;
				}
			}
			
		}
		
		// Project/program & load mode
		m_commandModel.setCommandEnabled(MENU_LOAD, load);
		
		m_commandModel.setCommandEnabled(MENU_OPEN, open);
		
		m_commandModel.setCommandEnabled(MENU_KILL, kill);

		m_commandModel.setCommandEnabled(MENU_INFO, info);
		
		// project/program & load mode
		m_commandModel.setCommandEnabled(MENU_CLOSE, close);

		m_commandModel.setCommandEnabled(MENU_ADMIN, admin);
	}
	
	/**
	 * Matches top-level project names case-sensitively, unlike select; without a match the
	 * selection and the GUI are left unchanged.
	 */
	private void selectProject(String prjName)
	{
		KvtProjectTreeTableNode root = (KvtProjectTreeTableNode)m_treeModel.getRoot();
		int childs = root.getChildCount();
		for (int i = 0; i < childs; i++)
		{
			KvtProjectTreeTableNode prj = (KvtProjectTreeTableNode)root.getChildAt(i);
			Object elem = prj.getElement();
			if (elem instanceof KvtProject)
			{
				if (((KvtProject)elem).toString().equals(prjName))
				{
					m_selectedNode = prj;
					this.fireVisItemChanged(getVisItem(D_PROJECT_MASK_TREE), KvtChangedEvent.VALUE);
					return;
				}
			}
		}
	}
	
	/**
	 * @see com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener#projectStateChanged(com.garravan.kemro.kvs.teach.data.project.KvtProject)
	 */
	public void projectStateChanged(KvtProject project)
	{
		// Completes an unload requested by closeProject or by the auto-close dialog; the menu lock
		// keeps nested callbacks from recomputing the menu before the final checkMenu.
		if (this.projectToDestroy != null && this.projectToDestroy.equalsIgnoreCase(project.toString())
			&& project.getProjectState() <= 2)
		{
			this.lockCheckMenu = true;
			KvtProjectAdministrator.destroy(project);
			this.projectToDestroy = null;
			this.lockCheckMenu = false;
		}
	
		// Reaching state 1 for a pending load or compile, or while any start is pending, ends the
		// progress display and opens the text editor. programToStart is not cleared here.
		if (project.getProjectState() == 1 && 
				(
						(this.projectToLoad != null  && this.projectToLoad.toString().equalsIgnoreCase(project.toString())) ||
						this.programToStart != null ||
						(this.projectToCompile != null && this.projectToCompile.equalsIgnoreCase(project.toString()))
				)
			)
		{
			KvtProgressMonitor.closeProgressMonitor();
			this.projectToLoad = null;
			openTextEditor(project);
		}
		// The compile marker is consumed on the first change of that project, whatever its state;
		// the tree is refreshed only if it ended in state 2.
		if (this.projectToCompile != null && this.projectToCompile.equalsIgnoreCase(project.toString()))
		{
			this.projectToCompile = null;
			if (project.getProjectState()==2)
			{
				this.fireVisItemChanged(D_PROJECT_MASK_TREE, KvtChangedEvent.VALUE);
			}
		}
		// A pending load whose build ended in state 2 continues with loadProject, under the menu
		// lock.
		if (this.projectToLoad != null && this.projectToLoad.toString().equalsIgnoreCase(project.toString()) && project.getProjectState() == 2)
		{
			this.lockCheckMenu = true;
			showProgessDialog();
			KvtProjectAdministrator.loadProject(project);
			this.projectToLoad = null;
			this.lockCheckMenu = false;
		}
		
		// Start Auto Programs
		if (this.programToStart != null)
		{
			// programToStart names either the project itself or a program whose parent is compared
			// with the reported project by name.
			KvtProject proj = this.programToStart  instanceof KvtProject ? (KvtProject)programToStart : ((KvtProgram)programToStart).getParent();
			if (proj != null && proj.toString().equalsIgnoreCase(project.toString()))
			{
				if (this.programToStart != null && this.programToStart instanceof KvtProgram)
				{
					// Rebinds to the program object of the reported project, because the stored
					// one may come from an earlier list; it is kept if the lookup fails.
					KvtProgram temp = project.getProgram(((KvtProgram)this.programToStart).toString());
					if (temp != null)
						this.programToStart = temp;
				}
				// Starts happen only at state 4: for a project every auto program, for a program
				// that program if it has a structural node without no_manual, which is then also
				// opened. The pending start is cleared afterwards.
				if (project.getProjectState() == 4)
				{
					if (this.programToStart instanceof KvtProject)
						startAutoStartProgram(project);
					else
					{
						KStructProgram sprog = ((KvtProgram)this.programToStart).getStructProgram();
						if (sprog != null && !((KStructNode)sprog).containsAttribute("no_manual"))
						{
							startProgram((KvtProgram)programToStart);
							openProgram((KvtProgram) this.programToStart, false);
						}
					}
					this.programToStart = null;
					KvtProgressMonitor.closeProgressMonitor();
					this.fireVisItemChanged(D_PROJECT_MASK_TREE, KvtChangedEvent.VALUE);
				}
			}
		}


		// Check if the treenode exist and fire it's changed.
		// so the treetable fire a visitem changed and the project state is refreshed in the gui.
		KvtLoadableTreeNode node = (KvtLoadableTreeNode)m_treeItems.get(project.getDirEntry().getDirEntryPath());
		if (node != null) 
			m_treeModel.fireNodeValueChanged(node);
		
		checkMenu();
	}
	
	/**
	 * @see com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener#projectListChanged()
	 */
	public void projectListChanged()
	{
		// A copied object survives a list change only when the host name is unchanged and not
		// null.
		String host = KvtSystem.getHostName();
		if (host == null  || !host.equals(m_copyObjectControl))
		{
			m_copyObjectControl = null;
			m_copyObject = null;
		}
		
		reloadProjectList();
	}
	

	/**
	 * @see com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener#programStateChanged(com.garravan.kemro.kvs.teach.data.project.KvtProgram)
	 */
	public void programStateChanged(KvtProgram prog)
	{
		// Check if the treenode exist and fire it's changed.
		// so the treetable fire a visitem changed and the project state is refreshed in the gui.
		KvtLoadableTreeNode node = (KvtLoadableTreeNode)m_treeItems.get(prog.getDirEntry().getDirEntryPath());
		if (node != null) 
			m_treeModel.fireNodeValueChanged(node);
		
		checkMenu();
	}
	
	
	
	public void onShowMask()
	{
		super.onShowMask();
		checkMenu();
	}
	
	
	/**
	 * Perform actions when the system language was changed.
	 */
	public void languageHasChanged()
	{
		readColumnInfos();
		KvtProjectTreeTableNode.loadText();
		super.languageHasChanged();
	}
	
	/**
	 * The user level decides whether the system project and level-restricted programs are shown,
	 * so the tree is rebuilt.
	 */
	public void userAccessHasChanged()
	{
		reloadProjectList();
		super.userAccessHasChanged();
	}
	
	/**
	 * Load enablement depends on the auto-close operation modes, so the menu is recomputed.
	 */
	public void operationModeChanged()
	{
		// Update the menu for the new operation mode
		checkMenu();
	}
	
	/**
	 * Initialize the treetable with all project and program
	 */
	protected void reloadProjectList()
	{
		// Works on a local copy of dfl so a concurrent disconnect cannot null it during the
		// rebuild.
		KTcDfl d = dfl;
		if(d != null)
		{
			synchronized (d.getLockObject())
			{
				// The selection is saved as names because the rebuild replaces every node; it is
				// restored by select at the end.
				String prj = null;
				String prg = null;
				if (m_selectedNode != null)
				{
					Object elem = m_selectedNode.getElement();
					if (elem instanceof KvtProject)
						prj = ((KvtProject)elem).toString();
					else if (elem instanceof KvtProgram)
					{
						prj = ((KvtProgram)elem).getParent().toString();
						prg = ((KvtProgram)elem).toString();
					}
				}
				
				if(m_treeModel == null)
					getTreeModel();
	
				KvtProjectTreeTableNode rootNode = (KvtProjectTreeTableNode)m_treeModel.getRoot();
				
				m_selectedNode = null;
				rootNode.removeChildren();
				m_selectedNode = null;
				
				// Every old path mapping is dropped, and only the root is re-added before the
				// projects are inserted.
				m_treeItems.clear();
				m_treeItems.put(ROOT, rootNode);
				
				KvtProject[] prjList = KvtProjectAdministrator.getAllProjects();
				sort(prjList);
	
				for (int i=0; i < prjList.length; i++)
				{
					//internal project reloading
					if (projectToLoad != null && prjList[i].toString().equalsIgnoreCase(projectToLoad.toString()))
						projectToLoad = prjList[i].getName();
					if (programToStart instanceof KvtProject)
					{
						if (programToStart != null && prjList[i].toString().equalsIgnoreCase(programToStart.toString()))
							programToStart = prjList[i];
					}
					else if (programToStart instanceof KvtProgram)
					{
						KvtProject project = ((KvtProgram)programToStart).getParent();
						if (project != null && prjList[i].toString().equalsIgnoreCase(project.toString()))
							programToStart = prjList[i].getProgram(((KvtProgram)programToStart).toString());
					}
					if (!prjList[i].isSystemProject())
					{
						this.insertProjectToTree(prjList[i]);
					}
					else
					{
						// System projects appear only for users at or above SHOW_SYSTEM_LEVEL,
						// read from the showSystemProject property with 16 as default; for example
						// a user at level 8 does not see them under the default.
						if (KvtSystem.getUserLevel() >= SHOW_SYSTEM_LEVEL)
							this.insertProjectToTree(prjList[i]);
					}
				}
	
				// Fire the changed event (after all projects inserted in the tree, Performance!!)
				m_treeModel.fireNodeChanged(rootNode);
	            
				// restore the previous selection if it still exists
				select(prj, prg);
			}
		}
		else
		{
			// Disconnected: the model is created through getDataModel if needed, and the tree is
			// emptied.
			if(m_treeModel == null)
				getDataModel(getVisItem(D_PROJECT_MASK_TREE));

			KvtProjectTreeTableNode rootNode = (KvtProjectTreeTableNode)m_treeModel.getRoot();
			
			// leert alles
			rootNode.removeChildren();
			m_selectedNode = null;

			
			m_treeItems.clear();
			m_treeItems.put(ROOT, rootNode);

			m_treeModel.fireNodeChanged(rootNode);
        }
	}
	
	
	
	/**
	 * Just write the project to the tree.
	 */
	private void insertProjectToTree(KvtProject prj)
	{
		// Project nodes are keyed by dir entry path and are not marked loaded, unlike program
		// nodes and the root.
		String prjId = prj.getDirEntry().getDirEntryPath();
			
		KvtProjectTreeTableNode prjNode = new KvtProjectTreeTableNode(prj, this);
		KvtProjectTreeTableNode rootNode = (KvtProjectTreeTableNode)m_treeItems.get(ROOT);
		
		// The system project goes to index 0 when nodes already exist, so it heads the list
		// regardless of its sort position.
		if (prj.isSystemProject() && rootNode.getChildCount() > 0)
			rootNode.insertChild(prjNode, 0);
		else
			rootNode.addChild(prjNode);
		
		m_treeItems.put(prjId, prjNode);
	}
	
	/**
	 * @param project
	 */
	protected void loadProgramList(KvtProjectTreeTableNode project)
	{
		// Programs are filtered twice: any program named _globalvars, ignoring case, is hidden,
		// and a tvconfig property userlevel_<project>.<program> sets a minimum user level.
		// Example: userlevel_P.Main=10 hides Main of P from a level 5 user, while a missing
		// property, read as -1, hides nothing.
		KvtPropertyResourceBundle bundle = KvtControlConfig.getPropertiesFromControl("tvconfig");
		KvtProject prj = (KvtProject)project.getElement();
		KTcDfl d = dfl;
		if(d != null)
		{
			synchronized (d.getLockObject())
			{
				KvtProgram[] progList = new KvtProgram[prj.getProgramCount()];
				for (int i=0; i < prj.getProgramCount(); i++)
					progList[i] = prj.getProgram(i);
				
				this.sort(progList);
				
				for (int i=0; i < progList.length; i++)
				{
					// Hide global variable container in C with single file scheduling
					KvtProgram prog = progList[i];
					KDirEntry entry = prog.getDirEntry();
					if (! GLOBAL_VAR_PROG.equals(entry.getName().toLowerCase()))
					{
						boolean add = true;
						if (bundle != null)
						{
							String key = "userlevel_" + prj.getName() +"."+ prog.getName();
							int userLevel = bundle.getIntProperty(key, -1);
                      
							// only restrict if the property exists
							if (userLevel >= 0)
							{
								add = KvtSystem.getUserLevel() >= userLevel;
							}
						}
						if (add)
							insertProgramToTree(prog, project);
					}
				}
			}
		}
	}

	/**
	 * Just write the program to the tree.
	 */
	private void insertProgramToTree(KvtProgram prog, KvtLoadableTreeNode parentNode)
	{
		// Program nodes are leaves, so they are marked loaded and keyed by their own dir entry
		// path.
		String progId = prog.getDirEntry().getDirEntryPath();
		
		KvtProjectTreeTableNode progNode = new KvtProjectTreeTableNode(prog, this);
		progNode.setLoaded(true);
		parentNode.addChild(progNode);
		m_treeItems.put(progId, progNode);
	}
	
	/**
	 * Runs open or load on its own thread: it builds a project in state 0 first, then, under the
	 * dfl lock, opens the requested program or closes the progress display.
	 */
	private static class OpenProject extends Thread
	{
		private String project;
		private String program;
		/**
		 * Passed on to the program controller; it is true for the Open command and false for the
		 * load paths.
		 */
		private boolean checkForMainRun;
		private final KvtProjectController projectController;

		private OpenProject(KvtProjectController controller, String project, String program, boolean openButtonWasPressed)
		{
			super();
			this.projectController = controller;
			this.project = project;
			this.program = program;
			this.checkForMainRun = openButtonWasPressed;
		}

		public void run()
		{
			projectController.showProgessDialog();
			KvtProject tempProj = KvtProjectAdministrator.getProject(project);
			if (tempProj != null)
			{
				if (tempProj.getProjectState() == 0)
				{
					// Marks the build so projectStateChanged can react to its result.
					projectController.projectToCompile = project;
					if (!projectController.build(tempProj))
					{
						// build has already closed the progress display, shown the error and
						// reloaded the list.
						return;
					}			
				}
			}
			else
				KvtLogger.error(this, "OpenProject.run: didnt find project: " + project);
			
			KTcDfl d = projectController.dfl;
			if(d != null)
			{
				synchronized (d.getLockObject())
				{
					// The project is looked up again because the build may have replaced the
					// object.
					tempProj = KvtProjectAdministrator.getProject(project);
					if (tempProj != null)
					{
						// A program is opened only when the project reached state 2 or more;
						// otherwise the progress display stays up.
						if (program != null && 2 <= tempProj.getProjectState())
						{
							KvtProgram tempProg = tempProj.getProgram(program);
                        		projectController.openProgram(tempProg, checkForMainRun);
						}
						else if (program == null)
							KvtProgressMonitor.closeProgressMonitor();
					}
					else
						KvtLogger.error(this, "OpenProject.run: didnt find program " + project + "." + program);
				}	
			}
		}

	}
	
	private void loadProject(KvtProject project)
	{
		// When auto-close modes apply and another project is running, the user confirms first;
		// otherwise state 0 is built through OpenProject and state 2 is destroyed, built and
		// loaded directly. Other states do nothing.
		boolean autoClose = KvtSystem.getProjectAutoCloseModes()!=null&&
		0<KvtSystem.getProjectAutoCloseModes().length&&
		KvtSystem.checkOpModes(KvtSystem.getProjectAutoCloseModes());
		
		if (autoClose && !project.isGlobalProject() && !project.isSystemProject()
				&& KvtProjectAdministrator.getCurrentRunningProjects() != null)
		{
			String title = getTranslationText("ProjectMask.msg.titleProjectAutoClose");
			String msg = getTranslationText("ProjectMask.msg.projectAutoClose");
			// Stored by name so projectStateChanged can continue the load once the build ends in
			// state 2.
			projectToLoad = project.getName();
			fireOpenDialog(new KvtMessageDialogController(new KvtControllerResponseListener()
			{
				public boolean respond(Object chooser, Object selected)
				{
					if ("OK".equals(selected))
					{
						// close the running project first
						KvtProject[] runningProjects = KvtProjectAdministrator.getCurrentRunningProjects();
						// Only the first running project is unloaded, and it is remembered so
						// projectStateChanged destroys it when it drops to state 2 or lower.
						KvtProjectController.this.projectToDestroy = runningProjects != null
								? runningProjects[0].getName() : null;
						if (KvtProjectController.this.projectToDestroy != null)
							KvtProjectAdministrator.unloadProject(runningProjects[0]);
						
						KvtProject temp = KvtProjectAdministrator.getProject(KvtProjectController.this.projectToLoad);
						if (temp != null)
						{
							if (temp.getProjectState() == 0)
							{
								new OpenProject(KvtProjectController.this, KvtProjectController.this.projectToLoad, null, false).start();
							}
							else if (temp.getProjectState() == 2)
							{
								KvtProjectController.this.showProgessDialog();
								KvtProjectAdministrator.loadProject(temp);
							}
						}
						else
							KvtLogger.error(this, "loadProject: didnt find project " + KvtProjectController.this.projectToLoad);
					}
					else
					{
						// Cancel drops every pending unload, load and start.
						KvtProjectController.this.projectToDestroy = null;
						KvtProjectController.this.projectToLoad = null;
						KvtProjectController.this.programToStart = null;
					}
					return true;
				}
			}, title, msg, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK_CANCEL));
		}
		else if (project.getProjectState() == 0)
		{
			// After OpenProject's build, projectStateChanged sees this name at state 2 and loads
			// the project.
			projectToLoad = project.getName();
			new OpenProject(this, project.getName(), null, false).start();
		}
		else if (project.getProjectState() == 2)
		{
			showProgessDialog();
			// The project is destroyed before rebuilding; a failed build stops here with build's
			// error already shown.
			KvtProjectAdministrator.destroy(project);
			if (!build(project))
				return;
			KvtProjectAdministrator.loadProject(project);
		}
	}
	
	protected void showProgessDialog()
	{
		KvtProgressMonitor.showProgressMonitor(
				getTranslationText("ProjectMask.msg.titlePrjLoad")
				, getTranslationText("ProjectMask.msg.contentPrjLoad")
				, 250					// Min progress for display in ms
				,  30*1000);			// Max Progress for automatic reset to 0 in ms
	}
	
	protected void hideProgressDialog()
	{
		// Drops every pending unload, load and start before closing the display, so later state
		// callbacks finish nothing.
		this.projectToDestroy = null;
		this.projectToLoad = null;
		this.programToStart = null;
		KvtProgressMonitor.closeProgressMonitor();
		KvtProjectAdministrator.reloadProjectList();		
	}
	
	protected void loadProgram(KvtProgram program)
	{
		KvtProject project = program.getParent();
		// At state 4 the program is started and opened at once; in other states it is queued in
		// programToStart and the project is loaded, and projectStateChanged starts it later.
		if (project.getProjectState() == 4)
		{
			KStructProgram sprog = program.getStructProgram();
			if (sprog != null && !((KStructNode)sprog).containsAttribute("no_manual"))
			{
					startProgram(program);
					openProgram(program, false);
			}
		}
		else
		{
			programToStart = program;
			loadProject(project);
		}
	}
	
	/**
	 * Starts each program with the auto attribute and state 2 or below, but opens one only when
	 * exactly one was started. Example: two auto programs are both started and neither is opened.
	 */
	private void startAutoStartProgram(KvtProject project)
	{
		KvtProgram toOpenProgram = null;
		int counter = 0;
		for (int i=0; i < project.getProgramCount(); i++)
		{
			KvtProgram prg = project.getProgram(i);
			KStructProgram sprog = prg.getStructProgram();
			if (sprog != null && ((KStructNode)sprog).containsAttribute("auto") && prg.getProgramState() <= 2)
			{
				if (toOpenProgram == null)
					toOpenProgram = prg;
				counter++;
				startProgram(prg);
			}
		}
		if (toOpenProgram != null && counter == 1)
			openProgram(toOpenProgram, false);
	}
	
	private void startProgram(KvtProgram prg)
	{
		// Programs with state above 2 are not started again.
		if (prg.getProgramState() <= 2)
		{
            // start of the programs is done asynchronously
			Utilities.invokeLater(new StartProgram(prg));
		}
	}
	
	/**
	 * Keeps names rather than objects, because the lists may be rebuilt before the asynchronous
	 * run.
	 */
	private class StartProgram implements Runnable
	{
        private static final int LOADTIMEOUT = 1000;
		private String progName;
		private String projName;

		private StartProgram(KvtProgram prog)
		{
			this.progName = prog.toString();
			this.projName = prog.getParent().toString();
		}

		/**
		 * Polls every 100 ms while the project exists and is below state 4; with LOADTIMEOUT 1000
		 * that is at most ten waits, about one second. An interrupt only shortens a wait. The
		 * start then happens under the dfl lock and only if the fresh project is at state 4.
		 */
		public void run()
		{
			KvtProject project = null;
			project = KvtProjectAdministrator.getProject(projName);
			// wait until the project is running or the timeout has expired
			for (int remainingTime = LOADTIMEOUT; 0 < remainingTime
			&& project !=null &&  project.getProjectState() < 4; remainingTime -= 100)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{}
				project = KvtProjectAdministrator.getProject(projName);
			}
			KTcDfl d = dfl;
			if(d != null)
			{
				synchronized (d.getLockObject())
				{
					project = KvtProjectAdministrator.getProject(projName);
					if(project != null && project.getProjectState() == 4)
					{
						KvtProgram prog = project.getProgram(progName);
						KvtProjectAdministrator.startProgram(prog);
					}
				}
			}
		}
		
	}

	/**
	 * Exceptions are only printed.
	 */
	private void openTextEditor(KvtProject project)
	{

		try
		{
			// Fetches the shared text editor controller by class, hands it the project, then opens
			// its mask.
			KvtTextEditorController controller = 
				(KvtTextEditorController) KvtControllerManager.getControllerByClass
				(KvtTextEditorController.class)
			;
	
			controller.setProject(project);
			this.fireOpenMask(controller.getControllerKey());
		}
		catch (Exception ex)
		{
				ex.printStackTrace();		
		}
		
	}
	

	/**
	 * The project is fetched again by name under the lock, so a stale program object still opens
	 * the current one. Any miss, such as no dfl, a null program, an unknown project or a refused
	 * setProgram, ends in the alert dialog.
	 */
	private void openProgram(KvtProgram prog, boolean checkForMainRun)
	{
		KTcDfl d = dfl;
		if (d != null && prog != null && prog.getParent() != null)
		{
			synchronized (d.getLockObject())
			{
				String progName = prog.getName();
				KvtProject proj = prog.getParent();
				if (proj != null)
				{
					proj = KvtProjectAdministrator.getProject(proj.getName());
					if (proj != null && KvtProgramControllerFactory.getProgramController().setProgram(proj.getProgram(progName), checkForMainRun))
					{
						this.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
						return;
					}
				}
			}
		}
		fireOpenDialog(new KvtMessageDialogController(null
				, getTranslationText("ProjectMask.msg.titleOpenProgram")
				, getTranslationText("ProjectMask.msg.contentOpenProgram")
				, KvtMessageDialogController.MESSAGE_ALERT
				, KvtMessageDialogController.OK));
	}
	
	/**
	 * Creates the entered project and/or program. Without a new project name
	 * the program is added to the selected project or to the project of the
	 * selected program.
	 */
	public KStructNode newNamesEntered(String newProjectName, String newProgramName, boolean external)
	{
		Object elem = m_selectedNode != null ? m_selectedNode.getElement() : null;
		// first lets create the project
		if (newProjectName != null)
		{
			KTcDfl d = dfl;
			if(d != null)
			{
				// A new project is created in the directory and passed with a null project, so
				// addProgram takes its directory branch.
				KDirEntry project = d.directory.createProject(newProjectName);
				if (project != null)
					return addProgram(null, project, newProgramName, external);
			}
		}
		else if ((newProjectName == null && elem instanceof KvtProject) || elem instanceof KvtProgram)
		{
			KvtProject prj = elem instanceof KvtProject ? (KvtProject)elem : ((KvtProgram)elem).getParent();
			addProgram(prj, prj.getDirEntry(), newProgramName, external);
			
			// m_selectedNode is read again because addProgram's select may have moved it to the
			// new program's node.
			if (m_selectedNode.getElement() instanceof KvtProgram)
				return ((KvtProgram)m_selectedNode.getElement()).getStructProgram();
			else if (m_selectedNode.getElement() instanceof KvtProject)
			{
				KvtProgram prg = ((KvtProject)m_selectedNode.getElement()).getProgram(newProgramName);
				if (prg != null)
					return prg.getStructProgram();
			}
		}
		// Reached when no project or program is selected, when creating the project returned
		// nothing, or when the lookup finds no program.
		return null;
	}

	/**
	 * @param project
	 * @param entry
	 * @param name
	 * @param external
	 */
	protected KStructNode addProgram(KvtProject project, KDirEntry entry, String name, boolean external)
	{
		boolean wasBuilded = false;
		KStructNode newProgram = null;
		String prj = entry.getName();
		KTcDfl d = dfl;
		if(d != null)
		{
			// A project in states 2 to 4 gets the program added to its loaded structure
			// incrementally, marked externally visible if asked, with an unnamed routine unless it
			// is a user node. Any other state, or a null project, goes through the directory.
			if (prj != null && project != null && project.getProjectState() >= 2 && project.getProjectState() <= 4)
			{
				newProgram = d.structure.addProgramInc(project.getStructProject(), name);
				if (external)
					newProgram.setAttribute("externally_visible", null);
				
				if (!newProgram.isUserNode())
				{
					d.structure.addRoutineInc((KStructProgram)newProgram, "*", null, KStructRoutine.UNNAMED_ROUTINE, 1, null);
				}
				wasBuilded = true;
				select(prj, name);
			}
			else
			{
				// For entries of kind 2 the project is force-built so the new structural program
				// can be fetched and given its routine. A build that reported true is repeated
				// unforced; otherwise the project is destroyed again. Other kinds only refresh the
				// directory.
				KDirEntry en = d.directory.createProgram(entry, name);
				if (en!= null)
				{
					if (en.getKind() == 2)
					{
						String path = en.getDirEntryPath();
						wasBuilded = buildDirEntryPath(entry.getDirEntryPath(), name, true);
						newProgram = d.structure.getProgramOrUnit(path);
						if(newProgram instanceof KStructProgram)
						{
							if (external)
								newProgram.setAttribute("externally_visible", null);
							d.structure.addRoutineInc((KStructProgram)newProgram, "*", null, KStructRoutine.UNNAMED_ROUTINE, 1, null);
							if (wasBuilded)
								buildDirEntryPath(entry.getDirEntryPath(), name, false);
							else
								destroyDirEntryPath(entry.getDirEntryPath(), name);								
						}
					}
					else
					{
						d.directory.refreshProjects();
					}
					
					select(prj,name);
				}
			}
		}
		return newProgram;
	}

	/**
	 * Refreshes the directory, destroys the first project whose path matches ignoring case, then
	 * selects it and the given program; without a match nothing happens.
	 */
	private void destroyDirEntryPath(String dirEntryPath, String selectedProgramName)
	{
		KTcDfl d = dfl;
		if(d != null)
		{
			d.directory.refreshProjects();
		}
		KvtProject[] arr = KvtProjectAdministrator.getAllProjects();
		if (arr != null)
		{
			for (int x = 0; x < arr.length; x++)
			{
				KvtProject prjn = arr[x];
				if (prjn.getDirEntry().getDirEntryPath().equalsIgnoreCase(dirEntryPath))
				{
					KvtProjectAdministrator.destroy(prjn);
					select(prjn.toString(), selectedProgramName);
					this.checkMenu();
					return;
				}
			}
		}
	}

	/**
	 * Rebuilds the project at the given path (case-insensitive) according to its state: state 0 is
	 * built only with buildForce yet still returns false, state 4 is destroyed and rebuilt and
	 * returns true, other states are left alone. A failed build returns false without selecting;
	 * with no matching project it returns false.
	 */
	protected boolean buildDirEntryPath(String dirEntryPath, String selectedProgramName, boolean buildForce)
	{
		KTcDfl d = dfl;
		if(d != null)
		{
			d.directory.refreshProjects();
		}
		KvtProject[] arr = KvtProjectAdministrator.getAllProjects();
		boolean wasBuilded = false;
		if (arr != null)
		{
			for (int x = 0; x < arr.length; x++)
			{
				KvtProject prjn = arr[x];
				if (prjn.getDirEntry().getDirEntryPath().equalsIgnoreCase(dirEntryPath))
				{
					switch (prjn.getProjectState())
					{
						case 0:
						{
							if (buildForce)
							{
								if (!build(prjn))
									return false;
								wasBuilded = false;
							}
						} break;
						case 4:
						{
							KvtProjectAdministrator.destroy(prjn);
							if (!build(prjn))
								return false;
							wasBuilded = true;
						} break;
						default:
						break;
					}
					
					select(prjn.toString(), selectedProgramName);
					this.checkMenu();
					return wasBuilded;
				}
			}
		}
		return false;
	}

	/**
	 * Case-insensitive project match, then an optional program match. If the program is not found
	 * the project node stays selected; with no project match the selection is unchanged. The menu
	 * and the tree are refreshed in every case.
	 */
	private void select(String prjName, String programName)
	{
		KvtProjectTreeTableNode root = (KvtProjectTreeTableNode)m_treeModel.getRoot();
		int childs = root.getChildCount();
		for (int i = 0; i < childs; i++)
		{
			KvtProjectTreeTableNode prj = (KvtProjectTreeTableNode)root.getChildAt(i);
			Object elem = prj.getElement();
			if (elem instanceof KvtProject)
			{
				if (((KvtProject)elem).toString().equalsIgnoreCase(prjName))
				{
					m_selectedNode = prj;
					if (programName != null)
						findProgram(prj, programName);
					checkMenu();
					this.fireVisItemChanged(getVisItem(D_PROJECT_MASK_TREE), KvtChangedEvent.VALUE);
					return;
				}
			}
		}
		checkMenu();
		this.fireVisItemChanged(getVisItem(D_PROJECT_MASK_TREE), KvtChangedEvent.VALUE);
	}
	
	/**
	 * Searches only the program nodes already added under this project node.
	 */
	private void findProgram(KvtProjectTreeTableNode prj, String prgName)
	{
		int childs = prj.getChildCount();
		for (int i = 0; i < childs; i++)
		{
			KvtProjectTreeTableNode prg = (KvtProjectTreeTableNode)prj.getChildAt(i);
			Object elem = prg.getElement();
			if (elem instanceof KvtProgram)
			{
				if (((KvtProgram)elem).toString().equalsIgnoreCase(prgName))
				{
					m_selectedNode = prg;
					return;
				}
			}
		}
	}

	/**
	 * Handles the answer of the delete confirmation dialog.
	 *
	 * @param chooser The response controller. Maybe <code>null</code>.
	 * @param selected The key of the pressed button.
	 * @return True in every case.
	 */
	public boolean respond(Object chooser, Object selected)
	{
		// Deletes the currently selected element after OK; any other answer changes nothing.
		if (("OK".equals(selected)) && m_selectedNode != null)
		{
			Object elem = m_selectedNode.getElement();
			
			KTcDfl d = dfl;
			if(d != null)
			{
				if (elem instanceof KvtProject)
				{
					// The project is destroyed before its directory is deleted; a failed delete
					// shows the write-protected alert, a successful one refreshes the directory.
					KvtProjectAdministrator.destroy((KvtProject)elem);
                    if(!d.directory.deleteProject(((KvtProject)elem).getDirEntry()))
                    {
                        fireOpenDialog(new KvtMessageDialogController(null
                                , getTranslationText("ProjectMask.msg.titleProjectWriteProtected")
                                , getTranslationText("ProjectMask.msg.contentProjectWriteProtected")
                                , KvtMessageDialogController.MESSAGE_ALERT
                                , KvtMessageDialogController.OK));
                    }
                    else
                        d.directory.refreshProjects();
				}
				else if (elem instanceof KvtProgram)
				{
					// Parent name and path are read before the delete, as the program's entry is
					// gone afterwards; on success the parent is rebuilt unforced and reselected.
					String prj = ((KvtProgram)elem).getParent().getDirEntry().getName();
					String parPath = ((KvtProgram)elem).getParent().getDirEntry().getDirEntryPath();
                    if(!d.directory.deleteProgram(((KvtProgram)elem).getDirEntry()))
                    {
                        fireOpenDialog(new KvtMessageDialogController(null
                                , getTranslationText("ProjectMask.msg.titleProgramWriteProtected")
                                , getTranslationText("ProjectMask.msg.contentProgramWriteProtected")
                                , KvtMessageDialogController.MESSAGE_ALERT
                                , KvtMessageDialogController.OK));
                    }
                    else
                    {
                        buildDirEntryPath(parPath, null, false);
                        selectProject(prj);					    
                    }
				}
			}
		}
		return true;
	}

	
	/**
	 * private method for paste a project or program
	 */
	private void paste()
	{
		// Paste of a project needs no selection; paste of a program passes this check only with a
		// selection, so m_selectedNode is not null in that branch.
		if (m_selectedNode != null || m_copyObject instanceof KvtProject)
		{
			if (m_copyObject instanceof KvtProject)
			{
				// A copied project always goes through the dialog in mode 4 to name the copy.
				fireOpenDialog(new KvtProjectEditDialogController(this, (KDirEntry) null, ((KvtProject)m_copyObject).getDirEntry(), 4));
			}
			else if (m_copyObject instanceof KvtProgram)
			{
				Object elem = m_selectedNode.getElement();
				if (elem instanceof KvtProgram)
					elem = ((KvtProgram)elem).getParent();

				if (elem instanceof KvtProject)
				{
					// ask for a new name if the program already exists in the target project
					if (((KvtProject)elem).getProgram(((KvtProgram)m_copyObject).toString()) != null)
						fireOpenDialog(new KvtProjectEditDialogController(this, (KvtProject)elem, ((KvtProgram)m_copyObject).getDirEntry(), 5));
					else
						copyEntry(((KvtProgram)m_copyObject).getDirEntry(), ((KvtProgram)m_copyObject).toString());
				}
			}
		}
	}

	  /**
	   * public method for the dialog (only for paste)
	   * @param entry 
	   * @param newName 
	   */
	  public void copyEntry(KDirEntry entry, String newName)
	  {
		// Same guard as paste; the dialog's chosen name arrives here.
		if(m_selectedNode!=null || m_copyObject instanceof KvtProject)
		{
		  KTcDfl d = dfl;
		  if(d != null)
		  {
			if (m_copyObject instanceof KvtProject)
			{
				// The project copy is built unforced and selected under its new name.
				KDirEntry e = d.directory.copyProject(((KvtProject)m_copyObject).getDirEntry(), newName);
				if (e != null)
					buildDirEntryPath(e.getDirEntryPath(), newName, false);
			}
			else if ( m_copyObject instanceof KvtProgram)
			{
				Object elem = m_selectedNode.getElement();
				if (elem instanceof KvtProgram)
					elem = ((KvtProgram)elem).getParent();
				// The target is the selected project or the selected program's parent, whose path
				// is read before copying so it can be rebuilt.
				String buildPath = ((KvtProject)elem).getDirEntry().getDirEntryPath();
				d.directory.copyProgram(entry, ((KvtProject)elem).getDirEntry(), newName);
				buildDirEntryPath(buildPath, newName, false);
			}
		  }
		}
	  }
	  
	  /**
	   * public method for the rename dialog
	   * @param entry 
	   * @param newName 
	   */
	  public void renameEntry(KDirEntry entry, String newName)
	  {
		  // The rename follows the selection: a program keeps its parent's path for the rebuild,
		  // while a project is destroyed first and its path comes from the renamed entry. Without
		  // a selection, or when renaming returns nothing, nothing is rebuilt or selected.
		  if (entry != null && newName != null)
		  {
			String buildPath = null;
			KDirEntry en = null;
			  KTcDfl d = dfl;
			  if(d != null)
			  {
				if (m_selectedNode != null)
				{
					Object elem = m_selectedNode.getElement();
	
					if (elem instanceof KvtProgram)
					{
						buildPath = ((KvtProgram)elem).getParent().getDirEntry().getDirEntryPath();
						en = d.directory.renameProgram(entry, newName);
					}
					else if (elem instanceof KvtProject)
					{
						KvtProjectAdministrator.destroy((KvtProject)elem);
						
						en = d.directory.renameProject(entry, newName);
					}
				}
				if (buildPath == null && en != null)
					buildPath = en.getDirEntryPath();
				
				if (buildPath != null)
					buildDirEntryPath(buildPath, newName, false);
			  }
		  }
	  }

	  
	  
	  
	/** 
	 * shellsort by the string representation of the elements
	 * 
	 * @param array
	 */
	protected void sort(Object [] array)
	{
		// Sorts in place by toString with String.compareTo, so case matters and "Zeta" sorts
		// before "alpha"; gaps halve from length/2 down to 1. Example: five elements use gaps 2
		// and 1. Order among equal names is not preserved, and an empty array is left as is.
		int r = array.length;
		
		// gap wird halbiert
		for (int gap = r/2; gap > 0; gap /=2)
		{
			// alle elemente, die gap stellen auseinanderstehen werden verglichen
			for (int counter = gap ;  counter < r; counter++)
			{
				// den richtigen Platz finden
				int pointer = counter - gap;
				while(pointer >= 0)
				{
					boolean greater = 0 < array[pointer].toString().compareTo(array[gap + pointer].toString());
					if (greater)
					{
						// Lauf mit gap schreiten
						Object temp = array[pointer];
						array[pointer] = array[gap + pointer];
						array[gap + pointer] = temp;
						pointer -= gap;
					}
					else
						pointer = -1;
				}
			}
		}
	}
	
	
	/**
	 * Builds the project; on failure the compiler error is shown
	 * and the project list is reloaded.
	 */
	private boolean build(KvtProject tempProj)
	{
		// On failure the progress display is closed, the compiler error is shown for the
		// structural project, the list is reloaded and false is returned.
		if (!KvtProjectAdministrator.build(tempProj))
		{
			KvtProgressMonitor.closeProgressMonitor();
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
				"Compiler.msg.197",
				tempProj.getStructProject());
			reloadProjectList();
			return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#saveSettings()
	 */
	protected Object saveSettings()
	{
		// Stores the selection as node names from below the root, each followed by "|". Example:
		// program M in project P gives "P|M|"; with no selection null is stored.
		String selection = "";
		if (m_selectedNode != null)
		{
			KvtTreeNodeInterface[] nodes = m_selectedNode.getNodePath();
			for (int i=1; i < nodes.length; i++)
				selection += nodes[i].toString() + "|";
		}
		return (selection.length() > 0) ? selection : null; 
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#restoreSettings(java.lang.Object)
	 */
	protected void restoreSettings(Object obj)
	{
		// The stored path is resolved against the current tree, and the node found is selected
		// through setData.
		if (obj instanceof String)
		{
			KvtVisItem visItem = getVisItem(D_PROJECT_MASK_TREE);
			KvtDefaultTreeTableModel model = (KvtDefaultTreeTableModel)getTreeModel();
			if (model != null)
				setData(visItem, getNode(model.getRoot(), (String)obj));
		}
		
	}
	
	/**
	 * Consumes one "|"-terminated name per level and descends into the first child whose toString
	 * equals it. Example: "P|M|" goes root, then P, then M. A name with no matching child stops at
	 * the deepest match, and a path without "|" returns the node itself.
	 */
	private KvtTreeNodeInterface getNode(KvtTreeNodeInterface node, String path)
	{
		int index = path.indexOf("|");
		if (index >= 0)
		{
			String key = path.substring(0, index);
			path = path.substring(index + 1);
			for (int i=0; i < node.getChildCount(); i++)
			{   
				KvtTreeNodeInterface child = node.getChildAt(i);
				if (key.equals(child.toString()))
				{
					if (path.length() > 0)
						return getNode(child, path);
					return child;
				}
			}
		}
		return node;
	}
	


	
}
