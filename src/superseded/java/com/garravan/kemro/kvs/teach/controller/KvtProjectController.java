/*
 * Drives a tree-table screen of projects and their programs and turns menu commands into calls on
 * KvtProjectAdministrator and the directory and structure services of the KTcDfl connection. On
 * connect, the controller registers as project listener and rebuilds the tree from the
 * administrator's project list; state-change callbacks then refresh single nodes, located through
 * a path-to-node map. Multi-step actions (load, close, compile, start) leave the pending project
 * or program in the fields projectToLoad, projectToDestroy, projectToCompile and programToStart,
 * and projectStateChanged moves each one on as the project reaches the required state. Menu
 * enabling is recalculated in checkMenu and checkAdminMenu from the selection and those states;
 * during a command, lockCheckMenu defers these updates so they run once at the end. Tree rebuilds
 * and program starts hold the connection's lock object.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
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
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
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
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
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
import com.garravan.util.Utilities;

import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * One instance is its own listener for the connection callbacks, the administrator's project and
 * program events, the name-entry dialogs, the delete confirmation dialog and the encrypted
 * keyboard used for archive passwords, so all these flows share the fields below.
 */
public class KvtProjectController extends KvtAbstractXmlController
    implements KvAlfanumKeyboardModelInterface,
        KvtTeachviewConnectionListener,
        KvtProjectAdministratorListener,
        KvtProjectEditDialogController.KvtNewPrjPrgListener,
        KvtControllerResponseListener,
        KvtSystemListener {
    /**
     * Current selection in the tree, either a project node or a program node; null means nothing
     * is selected, and most commands and menu rules check for that first; it is cleared on every
     * list rebuild and restored by name afterwards.
     */
    private KvtProjectTreeTableNode m_selectedNode;
    /**
     * Created lazily by getDataModel with a root node that has no element; project nodes are
     * direct children of the root and program nodes are children of project nodes.
     */
    private KvtDefaultTreeTableModel m_treeModel;
    /**
     * Maps a directory entry path to its tree node, plus the ROOT key for the root; the
     * state-change callbacks use it to find the node to refresh, and it is cleared and refilled on
     * each rebuild, so program paths appear only after loadProgramList has run for their project.
     */
    private Hashtable m_treeItems; // fuer lookup
	private static final String D_PROJECT_MASK_TREE = "ProjectMaskTree";
	private static final String ROOT = "root"; // root node key in the hashtable

	// Suppresses projectListChanged while this controller rebuilds a project
	private boolean ignoreProjectListChanged = false;

	/**
	 * While true, checkMenu only records in doCheckMenu that an update is due; executeCommand sets
	 * it for the length of a command so that many nested updates collapse into one at the end.
	 */
	private boolean lockCheckMenu = false;
    /**
     * Set by every checkMenu or checkAdminMenu call; executeCommand resets it first and reads it
     * in its finally block to decide whether a deferred menu update must still run.
     */
    private boolean doCheckMenu = false;
    /**
     * Element remembered by the copy command; nothing is copied until paste; it is dropped
     * whenever the project list changes, because the rebuilt list holds new project and program
     * objects.
     */
    private Object m_copyObject; //Projekt oder Programmknoten
    /**
     * Name of a project being unloaded on close or on auto-close; projectStateChanged destroys it
     * as soon as its state reaches 2 or below and then clears this field.
     */
    private String projectToDestroy;
    /**
     * Name of a project whose load was requested while it still had to be opened or built;
     * projectStateChanged loads it once the project reports state 2.
     */
    private String projectToLoad;
    /**
     * Set by OpenProject before building; projectStateChanged uses it to open the text editor when
     * the project reaches state 1, or to refresh the tree when it reaches state 2.
     */
    private String projectToCompile;
    /**
     * Either a KvtProject, meaning start its auto programs, or a KvtProgram, meaning start that
     * program; it stays pending until its project reports state 4, and reloadProjectList swaps it
     * for the matching object in the rebuilt list.
     */
    private Object programToStart;
    /**
     * First of the two password entries for creating an archive; null means the first entry is
     * still outstanding, and reloadProjectList and the cancel key reset it.
     */
    private String password = null;

	private static final String MENU_LOAD = "ProjectMask.menu.load";
	private static final String MENU_OPEN = "ProjectMask.menu.open";
    private static final String MENU_CLOSE = "ProjectMask.menu.close";
	private static final String MENU_KILL = "ProjectMask.menu.end";
	private static final String MENU_ADMIN = "ProjectMask.menu.admin";
	private static final String MENU_INFO = "ProjectMask.menu.info";
	private static final String MENU_REFRESH = "ProjectMask.menu.refresh";
    private static final String MENU_SAVE = "ProjectMask.menu.save";
    private static final String MENU_TREE_VIEW="ProjectMask.menu.view";

    /**
     * Single command whose text is switched between the create and extract resource keys by
     * checkMenu; executeCommand still compares against both keys and then chooses by the selected
     * program.
     */
    private static final String MENU_ARCIVE_CREATE = "ProjectMask.menu.createArchive";
    private static final String MENU_ARCIVE_EXTRACT = "ProjectMask.menu.extractArchive";

    /**
     * Program name left out of the tree; loadProgramList compares it against the lowercased
     * program name, so any letter case is hidden.
     */
    private static final String GLOBAL_VAR_PROG = "_globalvars";

/****************************************************************************/
/*** CONSTRUCTOR ************************************************************/
/****************************************************************************/
    public KvtProjectController() {
        super();
        registerController();
    }

    /** Common initialisation for the <code>KvtProjectController</code>.
     */
    public void beforeFirstShow() {
        // Order matters: the map must exist before teachviewConnected, because that call rebuilds
        // the tree through projectListChanged; calling it directly covers a connection made before
        // this screen was first shown, and its null check keeps a later callback from registering
        // twice.
        try {
            readColumnInfos();
            m_treeItems = new Hashtable();
            KvtSystemCommunicator.addConnectionListener(this);
            teachviewConnected();
            // Hidden until checkMenu finds a program whose parent project is in state 2.
            getCommandModel().setCommandVisible(MENU_ARCIVE_CREATE, false);
        } catch (Exception e) {
            KvtLogger.error(this, "constructor: ", e);
        }
    }

    public boolean isOpenAllowed()
    {
        // Delegates to the open command item's own enable conditions; without a command model or
        // open item it answers false.
        KvtCommandModel model = getCommandModel();
        if ( model != null ) {
            KvtCommandItem item = model.getKvtCommandItem(MENU_OPEN);
            if ( item != null ) {
                return item.checkEnableConditions();
            }
        }
        return false;
    }

/****************************************************************************/
/*** GRAPHIC HANDLING *******************************************************/
/****************************************************************************/
    private KTcDfl dfl;

    /** Callback from a <code>KvtTeachviewConnectionListener</code> if TeachView
     * is online.
     */
    public void teachviewConnected() {
        // Only the first call while dfl is null connects; the listener is registered and the tree
        // rebuilt under the connection's lock object, so the rebuild cannot interleave with other
        // code that holds that lock.
        synchronized (this) {
            if (dfl == null) {
                dfl = KvtSystemCommunicator.getTcDfl();
                if (dfl != null) {
                    synchronized (dfl.getLockObject()) {
                        KvtProjectAdministrator.addProjectListener(this);
                        projectListChanged();
                    }
                }
            }
        }
    }

    /** Callback from a <code>KvtTeachviewConnectionListener</code> if TeachView
     * is disconnected or shut down.
     */
    public void teachviewDisconnected() {
        synchronized (this) {
            // Listener removal and dropping dfl happen under the same locks as in
            // teachviewConnected; projectListChanged then finds dfl null and reduces the tree to
            // an empty root.
            synchronized (dfl.getLockObject()) {
                KvtProjectAdministrator.removeProjectListener(this);
                dfl = null;
                projectListChanged();
            }
        }
    }

    private void readColumnInfos() {
        // Column widths come from a different configuration key depending on whether the tree
        // shows double lines; this runs at first show, on a language change and after the view
        // toggle command, so the widths always match the current mode.
        if ( ((KvtTreeTableVisItem)this.getVisItem(D_PROJECT_MASK_TREE)).doubleLine() ) {
            ((KvtTreeTableVisItem)this.getVisItem(D_PROJECT_MASK_TREE)).setColumnSizes( KvtConfig.getTableWidths("ProjectMask.table.widthDouble") );
        }
        else {
            ((KvtTreeTableVisItem)this.getVisItem(D_PROJECT_MASK_TREE)).setColumnSizes( KvtConfig.getTableWidths("ProjectMask.table.width") );
        }
        ((KvtTreeTableVisItem)this.getVisItem(D_PROJECT_MASK_TREE)).setHeader(getTableHeaders("ProjectMask.table.header"));
    }

	 /** Get the command model for this controller.
	  *
	  * @return the command model for this controller.
	  */
	 public KvtCommandModel getCommandModel() {
		 KvtCommandModel model = super.getCommandModel();
		return model;
	 }

	 /** Sets the data of the specified entry.
	  * The data Key is specified within the * entry.
	  *
	  * @param dataKey it contains the data key.
	  * @param value the data that should be set.
	  */
	public void setData(KvtVisItem dataKey, Object value){
		// The view reports the user's selection here; the lock is cleared first so that the menu
		// follows the new selection at once instead of waiting for a deferred update.
		if (dataKey.getKey().equals(D_PROJECT_MASK_TREE)) {
			m_selectedNode = (KvtProjectTreeTableNode)value;
            lockCheckMenu = false;
			checkMenu();
		}
	}

/** Returns the tree table model for the project tree.
	 *
	 * @param dataKey the data key to retrieve the value.
	 * @return the tree table model for the project tree.
	 */
	public Object getDataModel(KvtVisItem dataKey){
		// Lazy creation: the root is marked loaded so that it is not treated as a node whose
		// children still have to be fetched, and it is registered under ROOT before the list is
		// filled; m_treeModel is assigned before reloadProjectList, whose own null check would
		// otherwise call back here; m_treeItems must already exist from beforeFirstShow.
		if (dataKey.getKey().equals(D_PROJECT_MASK_TREE)){
            if (m_treeModel == null) {
                KvtProjectTreeTableNode rootNode = new KvtProjectTreeTableNode(null, this);
                rootNode.setLoaded(true);
                m_treeItems.put(ROOT, rootNode);
                m_treeModel = new KvtDefaultTreeTableModel(rootNode, 3);
                reloadProjectList();
            }
            return m_treeModel;
		}
		return null;
	}

	/** Returns the value for the given key.
	 *
	 * @param dataKey the data key within a TreeTable Item.
	 *
	 * @return the value for the given key.
	 */
	public Object getData(KvtVisItem dataKey) {
		// Only the tree key has a value, the current selection, which may be null; any other key
		// logs a warning and yields null.
		if (dataKey.getKey().equals(D_PROJECT_MASK_TREE)){
            return m_selectedNode;
		}
		KvtLogger.warn(this, "dataKey doesn't return any value yet");
		return null;
	}

	/** Executes the command specified by the given key. */
	public void executeCommand(String commandKey){
        // Resetting doCheckMenu and locking the menu means every checkMenu reached from inside the
        // command only marks an update as due; the finally block unlocks and performs that update
        // once, also after an exception, which is only logged.
        doCheckMenu = false;
        lockCheckMenu = true;
        try {
			// Archive files are extracted at once without a password, and extraction asks for one
			// if it is needed; any other program starts the two-step encrypted password entry,
			// whose answers arrive in setModelValue.
			if (MENU_ARCIVE_EXTRACT.equalsIgnoreCase(commandKey) || MENU_ARCIVE_CREATE.equalsIgnoreCase(commandKey)) {
				if (m_selectedNode != null) {
					Object elem = m_selectedNode.getElement();
					if(elem instanceof KvtProgram && ((KvtProgram) elem).isArchiveFile()){
						//Archive
						archiveActionExtract((KvtProgram) elem,null);
					} else{
						//ProgramArchive
						password = null;
						KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
					}
				}
			}else if (commandKey.equals(MENU_CLOSE) && m_selectedNode != null && m_selectedNode.getElement() instanceof KvtProject) {
                KvtProject project = (KvtProject) m_selectedNode.getElement();
                // Above state 2 the project is unloaded first and its name kept, so
                // projectStateChanged can destroy it once the state falls to 2 or below; otherwise
                // it is destroyed at once.
                if (2 < project.getProjectState()) {
                    projectToDestroy = project.getName();
                    KvtProjectAdministrator.unloadProject(project);
                } else {
                    KvtProjectAdministrator.destroy(project);
                }
            }else if (commandKey.equals(MENU_KILL) && m_selectedNode != null){
				KvtProjectAdministrator.stopProgram((KvtProgram) m_selectedNode.getElement());
			}else if (commandKey.equals(MENU_OPEN) && m_selectedNode != null) {
                if (m_selectedNode.getElement() instanceof KvtProject) {
                    KvtProject project = (KvtProject) m_selectedNode.getElement();
                    // State 0 starts an OpenProject thread that builds the project without opening
                    // any program; state 1 opens the project in the text editor; other states do
                    // nothing.
                    if (project.getProjectState() == 0) {
                        new OpenProject(this, project.getName(), null).start();
                    }
                    else
                    if (project.getProjectState() == 1) {
                        KvtProject proj = (KvtProject)m_selectedNode.getElement();
                        openTextEditor(proj);
                    }
                }
                else
                if (m_selectedNode.getElement() instanceof KvtProgram) {
                    // A program opens its project's text editor in state 1; in any other state
                    // OpenProject builds the project if its state is 0 and then opens the program,
                    // read-only unless the project is in state 4.
                    KvtProgram program = (KvtProgram) m_selectedNode.getElement();
                    KvtProject project = program.getParent();
                    if (project.getProjectState() == 1) {
                        openTextEditor(project);
                    }
                    else {
                        new OpenProject(this, project.getName(), program.getName()).start();
                    }
                }
            }
			//manual load
			else if (commandKey.equals(MENU_LOAD)) {
				if (m_selectedNode!= null && m_selectedNode.getElement() instanceof KvtProject) {
                    // Remembering the project itself as programToStart makes projectStateChanged
                    // start its auto programs once loading reaches state 4.
                    programToStart = (KvtProject) m_selectedNode.getElement();
                    loadProject((KvtProject)m_selectedNode.getElement());
				}else if (m_selectedNode != null && m_selectedNode.getElement() instanceof KvtProgram) {
					loadProgram((KvtProgram)m_selectedNode.getElement());
				}
			}else if (commandKey.equals(MENU_REFRESH)){
					// Refresh is left to the administrator; the tree is rebuilt only when a
					// projectListChanged event arrives.
					KvtProjectAdministrator.reloadProjectList();
			}else if (commandKey.equals(MENU_INFO) && m_selectedNode != null ) {
				execKeyInfo();
			}else if (commandKey.equals(MENU_ADMIN)) {
                // The admin submenu has its own rules, computed by checkAdminMenu.
                checkAdminMenu();
            }else if (commandKey.equals("ProjectMask.menu.newProgram") && m_selectedNode != null) {
                Object elem = m_selectedNode.getElement();
                // A selected program is replaced by its parent project, so a new program is always
                // created in a project; dialog mode 1 reports the new name back through
                // newNamesEntered.
                elem = (elem instanceof KvtProgram) ? ((KvtProgram) elem).getParent() : elem;
                if (elem instanceof KvtProject) {
                    fireOpenDialog(new KvtProjectEditDialogController(this, ((KvtProject) elem).getDirEntry(), null, 1));
                }
            }else if (commandKey.equals("ProjectMask.menu.newProject")) {
                // The new-project dialog reports the chosen names back through newNamesEntered.
                fireOpenDialog(new KvtNewProjectDialogController(this));
            }else if (commandKey.equals("ProjectMask.menu.delete") && m_selectedNode != null) {
                Object elem = m_selectedNode.getElement();
                if (elem instanceof KvtProject) {
                    // Deletion only asks for confirmation here; respond performs it when the
                    // answer is OK, using the selection at that moment.
                    String title = getTranslationText("ProjectMask.msg.deleteProject");
                    String name = ((KvtProject)elem).toString();
                    String content = getTranslationText("ProjectMask.msg.contentDeleteProject", name);
                    fireOpenDialog(new KvtMessageDialogController(this, title, content, 3, 2));
                } else if (elem instanceof KvtProgram) {
                    String title = getTranslationText("ProjectMask.msg.deleteProgram");
                    String name = ((KvtProgram)elem).toString();
                    String content = getTranslationText("ProjectMask.msg.contentDeleteProgram", name);
                    fireOpenDialog(new KvtMessageDialogController(this, title, content, 3, 2));
                }
            }else if (commandKey.equals("ProjectMask.menu.paste")) {
                paste();
            }else if (commandKey.equals("ProjectMask.menu.rename") && m_selectedNode != null) {
                Object elem = m_selectedNode.getElement();
                if (elem instanceof KvtProject) {
                    // Projects use dialog mode 3 with no parent entry; programs use mode 2 and
                    // pass their parent's entry so the dialog knows the project.
                    fireOpenDialog(
                        new KvtProjectEditDialogController(this,
                                                           null,
                                                           ((KvtProject) elem).getDirEntry(),
                                                           3));
                } else if (elem instanceof KvtProgram) {
                    KvtProject par = ((KvtProgram) elem).getParent();
                    fireOpenDialog(
                        new KvtProjectEditDialogController(this,
                                                           par.getDirEntry(),
                                                           ((KvtProgram) elem).getDirEntry(),
                                                           2));
                }
            }else if (commandKey.equals("ProjectMask.menu.copy") && m_selectedNode != null) {
                // Copy only remembers the element; paste decides what to do with it.
                m_copyObject = m_selectedNode.getElement();
            }else if (commandKey.equals(MENU_SAVE) && m_selectedNode != null) {
				Object elem = m_selectedNode.getElement();
				if(elem instanceof KvtProject){
					// Save writes back the save values of the whole structure project, or of one
					// structure program when a program is selected.
					KStructProject prj = ((KvtProject)elem).getStructProject();
					prj.writeBackSaveValues();
				}else if (elem instanceof KvtProgram) {
					KStructProgram prog = ((KvtProgram)elem).getStructProgram();
					prog.writeBackSaveValues();
				}
			}else if (commandKey.equals("ProjectMask.menu.import")) {
				// Import works without a selection, since it passes m_selectedNode possibly null;
				// export needs a selected node.
				KvtTransferAssistant.getInstance().importData(this, m_selectedNode);
            }else if (commandKey.equals("ProjectMask.menu.export") && m_selectedNode != null) {
				KvtTransferAssistant.getInstance().exportData(this, m_selectedNode);
            }else if (commandKey.equals(MENU_TREE_VIEW) && getVisModel()!= null) {
				// Toggles between single- and double-line display, reloads column widths for the
				// new mode and notifies the view of the full change.
				KvtVisItem item = this.getVisModel().getVisItem(D_PROJECT_MASK_TREE);
				if(item instanceof KvtTreeTableVisItem){
					((KvtTreeTableVisItem)item).doubleLine(!((KvtTreeTableVisItem) item).doubleLine());
					readColumnInfos();
					fireVisItemChanged(item, KvtChangedEvent.ALL);
				}
			}
            else {
                // Unknown keys are only logged at debug level; no exception reaches the caller.
                KvtLogger.debug(this, "executeCommand: unknown key " + commandKey);
            }
        }
        catch (Exception ex) {
            KvtLogger.error(this, "", ex);
        }
        finally {
            lockCheckMenu = false;
            if (doCheckMenu) {
                checkMenu();
            }
        }
    }

    /** Execute key "Info".
	 * The selected node is a program >> show information.
	 * Call the information program dialog box.
	 *
	 */
	protected void execKeyInfo() {
        // Only programs have an info dialog; a selected project is ignored.
        Object obj = m_selectedNode.getElement();
		if (obj instanceof KvtProgram) {
			KvtProgramInfoController prgInfoControl = new KvtProgramInfoController();
			prgInfoControl.setProgram((KvtProgram)obj);
			fireOpenDialog(prgInfoControl);
		}
	}

    /**
     * Marks a menu update as due so that executeCommand's finally block also reruns checkMenu for
     * the main menu after this admin menu is computed.
     */
    private void checkAdminMenu() {
        doCheckMenu = true;
        getCommandModel();
        boolean delete = false;
        boolean rename = false;
        // Pasting a copied project is allowed with any selection, or with none, unless a project
        // rule below changes it.
        boolean paste = m_copyObject instanceof KvtProject;
        boolean copy = false;
        boolean newPrj = true;
        boolean newPrg = false;
        boolean save = false;
        boolean export = false;
        boolean correct = false;
        if (m_selectedNode != null) {
            Object elem = m_selectedNode.getElement();
            // Project rules: export only in state 0; copy and, in state 0, rename and delete only
            // for projects that are neither global nor system and, for rename and delete, hold no
            // archive; new programs unless the project holds an archive and is below state 2; text
            // editing only in state 1.
            if (elem instanceof KvtProject) {
                KvtProject prj = (KvtProject) elem;
                export = prj.getProjectState() == 0;
                copy = !prj.isGlobalProject() && !prj.isSystemProject();
                save = 2 <= prj.getProjectState();
                if (prj.getProjectState() < 1) {
                    rename = !prj.isGlobalProject() && !prj.isSystemProject() && !prj.containsArchive();
                    delete = !prj.isGlobalProject() && !prj.isSystemProject() && !prj.containsArchive();
                    // In state 0 a copied program may also be pasted into the project, but never
                    // into one that holds an archive.
                    paste = (paste || m_copyObject instanceof KvtProgram) && !prj.containsArchive();
                }
                newPrg = (!prj.containsArchive() || 2 <= prj.getProjectState());
                correct = prj.getProjectState() == 1;
            } else if (elem instanceof KvtProgram) {
                KvtProject prj = ((KvtProgram) elem).getParent();
                correct = prj.getProjectState() == 1;
                export = prj.getProjectState() <= 2;
                copy = true;
                KvtProgram prog = (KvtProgram) elem;
                save = 1 <= prog.getProgramState();
                paste = false;
                newPrg = true;
                // Example: program not an archive file, parent in state 2, a program copied;
                // delete, rename and paste are enabled; with the same program in a project in
                // state 4, all three stay disabled.
                if (prj.getProjectState() == 0 && !prj.containsArchive()
                    || prj.getProjectState() == 2 && !prog.isArchiveFile()) {
                    delete = true;
                    rename = true;
                    paste = paste || m_copyObject instanceof KvtProgram;
                }
            }
        }
        // New project and import are enabled in every case; all other admin commands follow the
        // flags computed above.
        m_commandModel.setCommandEnabled("ProjectMask.menu.delete", delete);
        m_commandModel.setCommandEnabled("ProjectMask.menu.rename", rename);
        m_commandModel.setCommandEnabled("ProjectMask.menu.newProject", newPrj);
        m_commandModel.setCommandEnabled("ProjectMask.menu.newProgram", newPrg);
        m_commandModel.setCommandEnabled("ProjectMask.menu.copy", copy);
        m_commandModel.setCommandEnabled("ProjectMask.menu.paste", paste);
        m_commandModel.setCommandEnabled(MENU_SAVE, save);
        m_commandModel.setCommandEnabled("ProjectMask.menu.textEdit", correct);
        m_commandModel.setCommandEnabled("ProjectMask.menu.import", true);
        m_commandModel.setCommandEnabled("ProjectMask.menu.export", export);
    }

    /** Prepare the mask for the project/program selected.
	 * Enable/disable the command model based on the system modes
	 * and the selection.
	 */
	private void checkMenu() {
        // Marks the update as due before the lock check, so that a deferred update is not lost.
        doCheckMenu = true;
        if (lockCheckMenu) {
            return;
        }
        getCommandModel();
        boolean archiveVisible = false;
        boolean load = false;
		boolean open = false;
		boolean kill = false;
		boolean info = false;
		boolean close = false;
        boolean admin = true;
		boolean isGlobalOrSystem = false;

		if(m_selectedNode!= null){
			Object elem = m_selectedNode.getElement();
			if(elem instanceof KvtProject){
				isGlobalOrSystem = ((KvtProject)elem).isGlobalProject() || ((KvtProject)elem).isSystemProject();
				int state = ((KvtProject)elem).getProjectState();
				// Projects: open in state 0, close in any other state, with close's text reset
				// because a program selection switches it to the kill text; load starts out
				// allowed in states 0 and 2.
				open = state == 0;
				close = !open;
                m_commandModel.setCommandResourceKey(MENU_CLOSE, "ProjectMask.menu.close");
				load = open || state == 2;
                // Auto-close is active only when the mode list is non-empty and matches the
                // current operation modes; the restriction below is skipped for global or system
                // projects and for an empty mode list. Example: mode list null, one project
                // running, so load is disabled because auto-close is not active.
                boolean autoClose = KvtSystem.getProjectAutoCloseModes() != null
					&& 0 < KvtSystem.getProjectAutoCloseModes().length
					&& KvtSystem.checkOpModes(KvtSystem.getProjectAutoCloseModes());
				if(!isGlobalOrSystem && ((KvtSystem.getProjectAutoCloseModes() == null || 0 < KvtSystem.getProjectAutoCloseModes().length)))
                    load = load && (autoClose || KvtProjectAdministrator.getCurrentRunningProjects() == null);
				// State 1 also enables open, which then leads to the text editor.
				open |= state == 1;
            }
			else if(elem instanceof KvtProgram){
				KvtProgram prg = (KvtProgram) elem;
				// The single archive command shows the extract text for archive files and the
				// create text otherwise; it is visible only when the parent project is in state 2.
				if(prg.isArchiveFile()) {
					getCommandModel().setCommandResourceKey(MENU_ARCIVE_CREATE, MENU_ARCIVE_EXTRACT);
				}
				else {
                    getCommandModel().setCommandResourceKey(MENU_ARCIVE_CREATE, MENU_ARCIVE_CREATE);
                }
                archiveVisible = !(prg.getParent() == null) && prg.getParent().getProjectState() == 2;
				int state = ((KvtProgram)elem).getProgramState();
                // For a program, close carries the kill text and is enabled only above program
                // state 2.
                m_commandModel.setCommandResourceKey(MENU_CLOSE, MENU_KILL);
				open = false;
				close = state > 2;
				KvtProject prj = ((KvtProgram)elem).getParent();
				isGlobalOrSystem = prj.isGlobalProject() || prj.isSystemProject();
                // By parent project state: 0 and 2 allow open, with info only in 2, and load
                // unless the structure program has the no_manual attribute, under the same
                // auto-close restriction as projects; 1 allows info and open but no load; 4 allows
                // info, open and load unless no_manual, without the restriction; any other state
                // leaves open, info and load off.
                switch (prj.getProjectState()) {
                    case 0:
                    case 2:
                        info = prj.getProjectState() == 2;
                        open = true;
                        KStructProgram sProg = ((KvtProgram) elem).getStructProgram();
                        load = (sProg == null || !sProg.containsAttribute("no_manual"));
                        boolean autoClose = KvtSystem.getProjectAutoCloseModes() != null
                                && 0 < KvtSystem.getProjectAutoCloseModes().length
                                && KvtSystem.checkOpModes(KvtSystem.getProjectAutoCloseModes());
                        if(!isGlobalOrSystem && ((KvtSystem.getProjectAutoCloseModes() == null
                                                  || 0 < KvtSystem.getProjectAutoCloseModes().length)))
                            load = load && (autoClose || KvtProjectAdministrator.getCurrentRunningProjects() == null);
                        break;
                    case 1:
                        info = true;
                        open = true;
                        load = false;
                        break;
                    case 4:
                        info = true;
                        open = true;
                        sProg = ((KvtProgram) elem).getStructProgram();
                        load = (sProg == null || !sProg.containsAttribute("no_manual"));
                        break;
                    default:
                        load = false;
                }
			}
		}
        // Admin stays enabled in every case; kill is written from its flag as well.
        m_commandModel.setCommandVisible(MENU_ARCIVE_CREATE, archiveVisible);
        m_commandModel.setCommandEnabled(MENU_LOAD, load);
        m_commandModel.setCommandEnabled(MENU_OPEN, open);
		m_commandModel.setCommandEnabled(MENU_KILL, kill);
		m_commandModel.setCommandEnabled(MENU_INFO, info);
		m_commandModel.setCommandEnabled(MENU_CLOSE, close);
        m_commandModel.setCommandEnabled(MENU_ADMIN, admin);
	}

    private void selectProject(String prjName) {
        // Matches only top-level project nodes, case-sensitively by toString; when no project
        // matches, the selection and the view are left unchanged.
        KvtProjectTreeTableNode root = (KvtProjectTreeTableNode)m_treeModel.getRoot();
        int childs = root.getChildCount();
        for (int i=0; i<childs; i++) {
            KvtProjectTreeTableNode prj = (KvtProjectTreeTableNode)root.getChildAt(i);
            Object elem = prj.getElement();
            if (elem instanceof KvtProject && ((KvtProject)elem).toString().equals(prjName)) {
                m_selectedNode = prj;
                fireVisItemChanged(getVisItem(D_PROJECT_MASK_TREE), KvtChangedEvent.VALUE);
                return;
            }
        }
    }
/****************************************************************************/
/*** EVENT HANDLING *********************************************************/
/****************************************************************************/
    /** Handles the event for a change of project data. */
    public void projectStateChanged(KvtProject project) {
        //Project to destroy from CLOSE
        if(projectToDestroy != null && projectToDestroy.equalsIgnoreCase(project.toString()) && project.getProjectState() <= 2) {
            // The lock only defers menu updates caused by the destroy; the checkMenu at the end of
            // this method recalculates the menu.
            lockCheckMenu = true;
            KvtProjectAdministrator.destroy(project);
            projectToDestroy = null;
            lockCheckMenu = false;
        }
        // Reaching state 1 while a load, start or compile is pending for this project closes the
        // progress monitor and opens the text editor; a pending programToStart triggers this
        // whatever project it belongs to.
        if (project.getProjectState() == 1 && (
                (projectToLoad != null && projectToLoad.toString().equalsIgnoreCase(project.toString()))
                || programToStart != null
                || (projectToCompile != null && projectToCompile.equalsIgnoreCase(project.toString())))) {
            KvtProgressMonitor.closeProgressMonitor();
            projectToLoad = null;
            openTextEditor(project);
        }
        // A compile started by OpenProject is finished at this event; in state 2 the tree value is
        // refreshed so the new state shows.
        if (projectToCompile != null && projectToCompile.equalsIgnoreCase(project.toString())) {
            projectToCompile = null;
            if (project.getProjectState() == 2) {
                fireVisItemChanged(D_PROJECT_MASK_TREE, KvtChangedEvent.VALUE);
            }
        }
        //Project to Load from LOAD
        if(projectToLoad != null && projectToLoad.toString().equalsIgnoreCase(project.toString()) && project.getProjectState() == 2){
            lockCheckMenu = true;
            showProgessDialog();
            KvtProjectAdministrator.loadProject(project);
            projectToLoad = null;
            lockCheckMenu = false;
        }
        //Project to Start from LOAD
		if(programToStart != null) {
            // The pending object may be out of date, so its project is fetched again by name and
            // compared to the reporting project by name, without regard to case.
            KvtProject proj = programToStart instanceof KvtProject ? (KvtProject)programToStart : ((KvtProgram)programToStart).getParent();
            if (proj != null) proj = KvtProjectAdministrator.getProject(proj.getName());
            if (proj != null && proj.toString().equalsIgnoreCase(project.toString())) {
                // exchange the program to start object, to prevent exceptions
                // start the correct program using the new project object
                if (programToStart != null && programToStart instanceof KvtProgram) {
                    // Swap in the program from the current project object so that the start below
                    // uses the current objects.
                    KvtProgram temp = project.getProgram(((KvtProgram)programToStart).getName());
                    if (temp != null)
                        programToStart = temp;
                }
                // Only state 4 completes the start: a project starts its auto programs, while a
                // program is started and opened for editing unless it has no_manual; in other
                // states the start stays pending for a later event.
                if (project.getProjectState() == 4) {
                    if (programToStart instanceof KvtProject) {
                        startAutoStartProgram(project);
                    } else {
                        KStructProgram sprog = ((KvtProgram)programToStart).getStructProgram();
                        if (sprog != null && !sprog.containsAttribute("no_manual")) {
                            startProgram((KvtProgram)programToStart);
                            openProgram((KvtProgram)programToStart, false);
                        }
                    }
                    programToStart = null;
                    KvtProgressMonitor.closeProgressMonitor();
                    fireVisItemChanged(D_PROJECT_MASK_TREE, KvtChangedEvent.VALUE);
                }
			}
        }

        // Only projects present in the tree are refreshed; a project that holds an archive has its
        // node reset and announced later through Utilities.invokeLater, other nodes are announced
        // at once.
        KvtLoadableTreeNode node = (KvtLoadableTreeNode)m_treeItems.get(project.getDirEntry().getDirEntryPath());
        //Check - if project contains archive always load programs
        if (node != null) {
            if( node instanceof KvtProjectTreeTableNode &&  node.getElement() instanceof KvtProject ){
				KvtProject prj = (KvtProject) node.getElement();
				if(prj.containsArchive()){
					Utilities.invokeLater(new Runnable(){
						public void run(){
							((KvtProjectTreeTableNode)node).reset();
							m_treeModel.fireNodeChanged(node);
						}
					});
				}
				else{
					m_treeModel.fireNodeChanged(node);
				}
			}else{
				m_treeModel.fireNodeChanged(node);
			}
		}
		checkMenu();
	}

    /** Handles the event of a change of the project list. */
    public void projectListChanged() {
        // checkProjectAndRecompile suppresses this while it rebuilds; otherwise the copied
        // element, which belongs to the old list, is dropped and the whole tree is rebuilt.
        if ( !ignoreProjectListChanged ) {
            m_copyObject = null;
            reloadProjectList();
        }
    }

    /** Handles the event for a change of program data. */
    public void programStateChanged(KvtProgram prog)
    {
        // Only program nodes already added under their project are found; other programs cause
        // just a menu update.
        KvtLoadableTreeNode node = (KvtLoadableTreeNode)m_treeItems.get(prog.getDirEntry().getDirEntryPath());
        if (node != null) {
            m_treeModel.fireNodeValueChanged(node);
        }
        checkMenu();
    }

/****************************************************************************/
/*** ABSTRACT METHODS FROM KVTCONTROLLER *************************************/
/****************************************************************************/
	 /**
	 * Updates the menu when the mask is shown.
	 */
	 public void onShowMask() {
	 	super.onShowMask();
		// The menu is recalculated each time the mask is shown, since states may have changed
		// while it was hidden.
		checkMenu();
	 }

	/**
	 * Update the translation and relayout all data.
	 */
	public void languageHasChanged() {
		// Headers and node texts are reloaded before the superclass relayouts, so the new texts
		// are the ones laid out.
		readColumnInfos();
        KvtProjectTreeTableNode.loadText();
		super.languageHasChanged();
	}

	/** Reloads the project list.  */
	public void userAccessHasChanged() {
        // Access rights change which projects are listed, so the tree is rebuilt before the
        // superclass handles the change.
        reloadProjectList();
		super.userAccessHasChanged();
	}

	/** Updates the menu after an operation mode change.  */
	public void operationModeChanged() {
		// The menu rules depend on the operation modes through the auto-close check.
		checkMenu();
	}

/****************************************************************************/
/*** HELPER *****************************************************************/
/****************************************************************************/

	protected void setSelectedNode(KvtProjectTreeTableNode node){
		// Unlike setData, this changes only the field; no menu update and no view notification
		// follow.
		m_selectedNode = node;
	}

    protected void reloadProjectList() {
        // A rebuild aborts any archive password entry in progress.
        password = null;
        KTcDfl d = this.dfl;
        if (d != null) {
            // The selected project and program names are taken before the tree is cleared, because
            // the rebuild creates new node objects and selection is restored by name.
            synchronized (d.getLockObject()) {
                String prj = null;
                String prg = null;
                if (m_selectedNode != null) {
                    Object elem = m_selectedNode.getElement();
                    if (elem instanceof KvtProject) {
                        prj = ((KvtProject)elem).toString();
                    }
                    else if (elem instanceof KvtProgram) {
                        prj = ((KvtProgram)elem).getParent().toString();
                        prg = ((KvtProgram)elem).toString();
                    }
                }
                if (m_treeModel == null) {
                    getDataModel(getVisItem(D_PROJECT_MASK_TREE));
                }
                KvtProjectTreeTableNode rootNode = (KvtProjectTreeTableNode)m_treeModel.getRoot();
                m_selectedNode = null;
                rootNode.removeChildren();
                m_selectedNode = null;
                m_treeItems.clear();
                m_treeItems.put(ROOT, rootNode);

                // Projects are sorted by toString; pending names and objects are switched to the
                // new project objects while they are inserted.
                KvtProject [] prjList = KvtProjectAdministrator.getAllProjects();
                sort(prjList);
                for (int i = 0; i < prjList.length; i++) {
                    // Keeps projectToLoad as the project's getName once a project matches it by
                    // toString, without regard to case.
                    if (projectToLoad != null && prjList[i].toString().equalsIgnoreCase(projectToLoad.toString())) {
                        projectToLoad = prjList[i].getName();
                    }

                    // A pending project is replaced by the new project object; a pending program
                    // is looked up again by name in its new parent.
                    if (programToStart instanceof KvtProject) {
                        if (programToStart != null && prjList[i].toString().equalsIgnoreCase(programToStart.toString())) {
                            programToStart = prjList[i];
                        }
                    } else if (programToStart instanceof KvtProgram) {
                        KvtProject project = ((KvtProgram)programToStart).getParent();
                        if (project != null && prjList[i].toString().equalsIgnoreCase(project.toString())) {
                            programToStart = prjList[i].getProgram(((KvtProgram)programToStart).toString());
                        }
                    }

                    // System projects are never shown; global projects only in end-user mode.
                    if (!prjList[i].isSystemProject() && (!prjList[i].isGlobalProject() || KvtSystem.isEndUserMode())) {
                        insertProjectToTree(prjList[i]);
                    }
                }
                m_treeModel.fireNodeChanged(rootNode);
                // Restores the earlier selection by name; when the project is gone the selection
                // stays null, but the menu and view are still refreshed.
                select(prj, prg);
            }
        } else {
            if (m_treeModel == null) {
                getDataModel(getVisItem(D_PROJECT_MASK_TREE));
            }
            KvtProjectTreeTableNode rootNode = (KvtProjectTreeTableNode)m_treeModel.getRoot();
            rootNode.removeChildren();
            m_selectedNode = null;
            m_treeItems.clear();
            m_treeItems.put(ROOT, rootNode);
            m_treeModel.fireNodeChanged(rootNode);
        }
    }

	 /**
	 * Inserts a project object to the tree.
	 * @param prj
	 */
	private void insertProjectToTree(KvtProject prj)
	{
		// Project nodes are not marked loaded, unlike program nodes; their program children are
		// added by loadProgramList.
		String prjId = prj.getDirEntry().getDirEntryPath();
		KvtProjectTreeTableNode prjNode = new KvtProjectTreeTableNode(prj, this);
		KvtProjectTreeTableNode rootNode = (KvtProjectTreeTableNode)m_treeItems.get(ROOT);
		rootNode.addChild(prjNode);
		m_treeItems.put(prjId, prjNode);
	}

	 /**
	 * Inserts the program objects of a project to the tree.
	 * @param project the tree node of the project
	 */
	protected void loadProgramList(KvtProjectTreeTableNode project)
	{
		// Without a connection nothing is added; otherwise the programs are copied into an array,
		// sorted by toString and inserted under the lock, all except the hidden global-variable
		// program.
		KvtProject prj = (KvtProject)project.getElement();
        KTcDfl d = this.dfl;
		if (d != null) {
            synchronized (d.getLockObject()) {
				KvtProgram[] progList = new KvtProgram[prj.getProgramCount()];
				for (int i = 0; i < prj.getProgramCount(); i++) {
					progList[i] = prj.getProgram(i);
				}
				sort(progList);
				for (int i = 0; i < progList.length; i++) {
					KvtProgram prog = progList[i];
					if(!GLOBAL_VAR_PROG.equals(prog.getName().toLowerCase())) {
						insertProgramToTree(prog, project);
					}
                }
            }
        }
    }

	 /**
	 * Inserts a program object to the tree.
	 * @param prog
	 * @param parentNode
	 */
	private void insertProgramToTree(KvtProgram prog, KvtLoadableTreeNode parentNode)
	{
		// Program nodes are leaves, so they are marked loaded; registering the path lets
		// programStateChanged find them.
		String progId = prog.getDirEntry().getDirEntryPath();
		KvtProjectTreeTableNode progNode = new KvtProjectTreeTableNode(prog, this);
        progNode.setLoaded(true);
        parentNode.addChild(progNode);
        m_treeItems.put(progId, progNode);
    }

	/**
	 * Loads a project on manual start/load.
	 * @param project
	 */
	private void loadProject(KvtProject project) {
		// With auto-close active, loading a non-global, non-system project while another is
		// running first asks the user; on OK the first running project is unloaded and kept for
		// destruction, then the requested one is opened if in state 0 or loaded if in state 2;
		// cancel clears all pending work.
		boolean autoClose = KvtSystem.getProjectAutoCloseModes() != null
			&& 0 < KvtSystem.getProjectAutoCloseModes().length
			&& KvtSystem.checkOpModes(KvtSystem.getProjectAutoCloseModes());
		if ( autoClose && !project.isGlobalProject() && !project.isSystemProject() && KvtProjectAdministrator.getCurrentRunningProjects() != null) {
            String title = getTranslationText("ProjectMask.msg.titleProjectAutoClose");
            String msg = getTranslationText("ProjectMask.msg.projectAutoClose");
            projectToLoad = project.getName();
            fireOpenDialog(
                new KvtMessageDialogController(new KvtControllerResponseListener(){
                    public boolean respond(Object chooser, Object selected) {
                        if( "OK".equals(selected) ) {
                            KvtProject[] runningProjects =  KvtProjectAdministrator.getCurrentRunningProjects();
                            projectToDestroy = runningProjects != null ? runningProjects[0].getName() : null;
                            if(projectToDestroy != null){
                                KvtProjectAdministrator.unloadProject(runningProjects[0]);
                            }

							KvtProject temp = KvtProjectAdministrator.getProject(projectToLoad);
							if (temp != null) {
                                if (temp.getProjectState() == 0) {
                                    new OpenProject(KvtProjectController.this, projectToLoad, null).start();
                                } else if (temp.getProjectState() == 2) {
                                    showProgessDialog();
                                    KvtProjectAdministrator.loadProject(temp);
                                }
                            } else {
								KvtLogger.error(this, "loadProject: didnt find project " + projectToLoad);
							}
                        }
                        else {
                            projectToDestroy = null;
                            projectToLoad = null;
                            programToStart = null;
                        }
                        return true;
                    }
                }, title, msg, 1, 2));
        }
        else {
            // Without the dialog: state 0 is opened and built in the background, and
            // projectStateChanged loads it at state 2; state 2 is destroyed, rebuilt and loaded
            // here, stopping if build reports failure, since build already showed the error.
            if (project.getProjectState() == 0) {
                projectToLoad = project.getName();
                new OpenProject(this, project.getName(), null).start();
            }
            else
            if (project.getProjectState()==2) {
                showProgessDialog();
                KvtProjectAdministrator.destroy(project);

                if (!build(project))
                    return;

                KvtProjectAdministrator.loadProject(project);
            }
        }
    }


    protected void showProgessDialog() {
        // Shown while a project loads; projectStateChanged closes it once the pending work
        // completes.
        KvtProgressMonitor.showProgressMonitor(getTranslationText("ProjectMask.msg.titlePrjLoad"),
                                               getTranslationText("ProjectMask.msg.contentPrjLoad"),
                                               250, 30000);
    }
    protected void hideProgressDialog() {
        // Gives up all pending load, close and start work, closes the monitor and asks the
        // administrator to reload the list.
        projectToDestroy = null;
        projectToLoad = null;
        programToStart = null;
        KvtProgressMonitor.closeProgressMonitor();
        KvtProjectAdministrator.reloadProjectList();
    }

	/**
	 * Loads a program on manual start/load.
	 * @param program
	 */
	protected void loadProgram(KvtProgram program) {
		KvtProject project = program.getParent();
        // In state 4 the program can start at once and opens for editing; otherwise it becomes
        // programToStart and its project is loaded, and projectStateChanged starts it when the
        // project reaches state 4.
        if(project.getProjectState() == 4) {
			KStructProgram sprog = program.getStructProgram();
			if (sprog != null && !sprog.containsAttribute("no_manual")) {
				startProgram(program);
				openProgram(program, false);
			}
		} else {
			programToStart = program;
			loadProject(project);
		}
    }

	/**
	 * Starts every program with the auto attribute whose state is 2 or below and opens it only
	 * when exactly one was started. Example: two auto programs are both started, and neither is
	 * opened.
	 */
	private void startAutoStartProgram(KvtProject project)
	{
		KvtProgram toOpenProgram = null;
		int counter = 0;
        for (int i = 0; i < project.getProgramCount(); i++) {
            KvtProgram prg = project.getProgram(i);
			KStructProgram sprog = prg.getStructProgram();
			if (sprog != null && sprog.containsAttribute("auto") && prg.getProgramState() <= 2) {
				if (toOpenProgram == null)
					toOpenProgram = prg;
				counter++;
                startProgram(prg);
            }
        }
        if (toOpenProgram != null && counter == 1) {
            openProgram(toOpenProgram, false);
        }
    }


    private void startProgram(KvtProgram prg) {
        // Programs above state 2 are not started again; the start itself is deferred through
        // Utilities.invokeLater.
        if (2 >= prg.getProgramState()) {
            Utilities.invokeLater(new StartProgram(prg));
        }
    }

    /**
     * Keeps names instead of objects because the project list may be rebuilt before run executes,
     * replacing the objects.
     */
    private class StartProgram implements Runnable {
        private static final int LOADTIMEOUT = 1000;
        private String progName;
        private String projName;

        private StartProgram(KvtProgram prog) {
            progName = prog.toString();
            projName = prog.getParent().toString();
        }

        public void run() {
            KvtProject project = null;
            project = KvtProjectAdministrator.getProject(projName);
            // Polls every 100 ms for at most 1000 ms, so at most 10 sleeps, fetching the project
            // again each time, until it reaches state 4 or higher or disappears.
            for (int remainingTime = LOADTIMEOUT;
                     0 < remainingTime && project != null
                     && project.getProjectState() < 4;
                     remainingTime -= 100,
                     project = KvtProjectAdministrator.getProject(projName)) {
                try {
                    // An interrupt only ends the current sleep; the loop goes on counting down.
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                }
            }

            KTcDfl d = dfl;
            if (d != null) {
                // Starts the program only if the project is then exactly in state 4; after a
                // timeout or in any other state nothing is started and nothing is reported.
                synchronized (d.getLockObject()) {
                    project = KvtProjectAdministrator.getProject(projName);
                    if (project != null && project.getProjectState() == 4) {
                        KvtProgram prog = project.getProgram(progName);
                        KvtProjectAdministrator.startProgram(prog);
                    }
                }
            }
        }
    }


    private void openTextEditor(KvtProject project) {
        try {
            // The editor controller is fetched from the controller manager, given the project and
            // then shown; any failure is only printed.
            KvtTextEditorController controller = (KvtTextEditorController)
                    KvtControllerManager.getControllerByClass(KvtTextEditorController.class);
            controller.setProject(project);
            fireOpenMask(controller.getControllerKey());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void openProgram(KvtProgram prog, boolean viewOnly) {
        KTcDfl d = dfl;
        // The project is fetched again by name so the program object comes from the current list;
        // a missing connection, program or project, or a refused setProgram, all end in the same
        // cannot-open dialog.
        if (d != null && prog != null && prog.getParent() != null) {
            synchronized (d) {
                String progName = prog.getName();
                String prjName = prog.getParent().getName();
                KvtProject proj = KvtProjectAdministrator.getProject(prjName);
                if (proj != null) {
                    KvtProgramController contrl = (KvtProgramController)
                            KvtControllerManager.getControllerByClass(KvtProgramController.class);
                    if (contrl.setProgram(proj.getProgram(progName), viewOnly)){
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class));
                        return;
                    }
                }
            }
        }

        fireOpenDialog(
            new KvtMessageDialogController(
                null, getTranslationText("ProjectMask.msg.titleOpenProgram"), getTranslationText("ProjectMask.msg.contentOpenProgram"), 2, 1));
    }

    public void newNamesEntered(String newProjectName, String newProgramName) {
        // A project name means a new project was entered: it is created in the directory and gets
        // its first program; otherwise the new program goes to the selected non-system project, or
        // to the parent of a selected program.
        Object elem = m_selectedNode != null ? m_selectedNode.getElement() : null;
        if (newProjectName != null) {
            KTcDfl d = dfl;
            if (d != null) {
                KDirEntry project = d.directory.createProject(newProjectName);
                if (project != null) {
                    addProgram(null, project, newProgramName);
                }
            }
        } else if (newProjectName == null && elem instanceof KvtProject && !((KvtProject)elem).isSystemProject() || elem instanceof KvtProgram) {
            KvtProject prj = elem instanceof KvtProject ? (KvtProject)elem : ((KvtProgram)elem).getParent();
            addProgram(prj, prj.getDirEntry(), newProgramName);
        }
    }

    private void addProgram(KvtProject project, KDirEntry entry, String name) {
        boolean wasBuilded = false;
        KStructNode newProgram = null;
        String prj = entry.getName();
        KTcDfl d = dfl;
        if (d != null) {
            // A project object in state 2 or 4 takes the program directly into its structure;
            // otherwise the program is created in the directory first.
            if (prj != null && project != null && (project.getProjectState() == 2 || project.getProjectState() == 4)) {
                newProgram = d.structure.addProgramInc(project.getStructProject(), name);
                wasBuilded = true;
                select(prj, name);
            }
            else {
                KDirEntry en = d.directory.createProgram(entry, name);
                if ( en != null ) {
                    // For an entry of kind 2 the project is force-built so the new structure
                    // program exists, an unnamed routine is added, and the project is then rebuilt
                    // if it had been built before, or destroyed again if it was only built for
                    // this step; other kinds just refresh the directory.
                    if (en.getKind() == 2) {
                        String path = en.getDirEntryPath();
                        wasBuilded = buildDirEntryPath(entry.getDirEntryPath(), name, true);
                        newProgram = d.structure.getProgramOrUnit(path);
                        if (newProgram instanceof KStructProgram) {
                            d.structure.addRoutineInc((KStructProgram)newProgram, "*", null, KStructRoutine.UNNAMED_ROUTINE, 1, null);
                            if (wasBuilded) {
                                buildDirEntryPath(entry.getDirEntryPath(), name, false);
                            } else {
                                destroyDirEntryPath(entry.getDirEntryPath(), name);
                            }
                        }
                    }
                    else {
                        d.directory.refreshProjects();
                    }
                    // Selects the new program under its project once the tree has it; if it is not
                    // found, the project stays selected.
                    select(prj, name);
                }
            }
        }
    }

    private void destroyDirEntryPath(String dirEntryPath, String selectedProgramName) {
        KTcDfl d = dfl;
        if (d != null) {
            // Refreshes the directory before searching, so a project just created or changed is
            // found; only the first project whose path matches, ignoring case, is destroyed.
            d.directory.refreshProjects();
        }
        KvtProject[] arr = KvtProjectAdministrator.getAllProjects();
        if(arr != null ){
            for (int x = 0; x < arr.length; x++) {
                KvtProject prjn = arr[x];
                if (prjn.getDirEntry().getDirEntryPath().equalsIgnoreCase(dirEntryPath)) {
                    KvtProjectAdministrator.destroy(prjn);
                    select(prjn.toString(), selectedProgramName);
                    checkMenu();
                    return;
                }
            }
        }
    }

    private boolean buildDirEntryPath(String dirEntryPath, String selectedProgramName, boolean buildForce) {
        KTcDfl d = dfl;
        if (d != null) {
            // Returns true only when a project in state 2 or 4 was destroyed and rebuilt; state 0
            // is built only with buildForce and still returns false, other states are left alone;
            // a failed build returns false after build has shown the error.
            d.directory.refreshProjects();
        }
        KvtProject[] arr = KvtProjectAdministrator.getAllProjects();
        boolean wasBuilded = false;
        if(arr != null ){
            for (int x = 0; x < arr.length; x++) {
                KvtProject prjn = arr[x];
                if (prjn.getDirEntry().getDirEntryPath().equalsIgnoreCase(dirEntryPath)) {
                    switch (prjn.getProjectState()) {
                        case 0:
                            if (buildForce) {
                                if (!build(prjn))
                                    return false;
                                wasBuilded = false;
                            }
                            break;
                        case 2:
                        case 4:
                            KvtProjectAdministrator.destroy(prjn);
                            if (!build(prjn))
                                return false;
                            wasBuilded = true;
                            break;
                    }
                    select(prjn.toString(), selectedProgramName);
                    checkMenu();
                    return wasBuilded;
                }
            }
        }
        return false;
    }

    private void select(String prjName, String programName) {
        KvtProjectTreeTableNode root = (KvtProjectTreeTableNode)m_treeModel.getRoot();
        int childs = root.getChildCount();
        for (int i=0; i<childs; i++) {
            KvtProjectTreeTableNode prj = (KvtProjectTreeTableNode)root.getChildAt(i);
            Object elem = prj.getElement();
            // Project names match without regard to case; a program is searched only among
            // children already added to the project node, and when found it becomes the selection
            // instead of the project.
            if (elem instanceof KvtProject && ((KvtProject)elem).toString().equalsIgnoreCase(prjName)) {
                m_selectedNode = prj;
                if (programName != null) {
                    findProgram(prj, programName);
                }
                checkMenu();
                fireVisItemChanged(getVisItem(D_PROJECT_MASK_TREE), KvtChangedEvent.VALUE);
                return;
            }
    }
	     // Reached when no project matched: the selection is not changed, but the menu and the
	     // view are still refreshed.
	     checkMenu();
		 fireVisItemChanged(getVisItem(D_PROJECT_MASK_TREE), KvtChangedEvent.VALUE);
    }

    private void findProgram(KvtProjectTreeTableNode prj, String prgName) {
        // Leaves the selection on the project node when no loaded child matches the name.
        int childs = prj.getChildCount();
        for (int i=0; i<childs; i++) {
            KvtProjectTreeTableNode prg = (KvtProjectTreeTableNode)prj.getChildAt(i);
            Object elem = prg.getElement();
            if (elem instanceof KvtProgram && ((KvtProgram)elem).toString().equalsIgnoreCase(prgName)) {
                m_selectedNode = prg;
                return;
            }
        }
    }

/****************************************************************************/
/*** DIALOG BOX ANSWER ******************************************************/
/****************************************************************************/

	/**
	 * Implementation of the <code>KvtControllerResponseListener</code>
	 * @param chooser the source of this method call
	 * @param selected information about the response from the user
    */
    public boolean respond(Object chooser, Object selected) {
        // Acts only on OK with a selection and a connection; every other answer just closes the
        // dialog.
        if ("OK".equals(selected) && m_selectedNode != null) {
            Object elem = m_selectedNode.getElement();
            KTcDfl d = dfl;
            if (d != null) {
                if (elem instanceof KvtProject) {
                    // The project is destroyed before its directory entry is deleted; a refused
                    // deletion shows the write-protected dialog, success refreshes the directory.
                    KvtProjectAdministrator.destroy((KvtProject)elem);
                    if (!d.directory.deleteProject(((KvtProject)elem).getDirEntry())) {
                        fireOpenDialog(
                            new KvtMessageDialogController(null,
                                                           getTranslationText("ProjectMask.msg.titleProjectWriteProtected"),
                                                           getTranslationText("ProjectMask.msg.contentProjectWriteProtected"),
                                                           2, 1));
                    }
                    else {
                        d.directory.refreshProjects();
                    }
                }
                else if (elem instanceof KvtProgram) {
                    // Parent name and path are read before the program's entry is deleted; after a
                    // successful deletion the parent is rebuilt if it is in state 2 or 4 and then
                    // selected.
                    String prj = ((KvtProgram)elem).getParent().getDirEntry().getName();
                    String parPath = ((KvtProgram)elem).getParent().getDirEntry().getDirEntryPath();
                    if (!d.directory.deleteProgram(((KvtProgram)elem).getDirEntry())) {
                        fireOpenDialog(
                            new KvtMessageDialogController(null,
                                                           getTranslationText("ProjectMask.msg.titleProgramWriteProtected"),
                                                           getTranslationText("ProjectMask.msg.contentProgramWriteProtected"),
                                                           2,
                                                           1)
                        						   );
                    } else {
                        buildDirEntryPath(parPath, null, false);
                        selectProject(prj);
                    }
                }
            }
        }
        return true;
	}

    private void paste() {
        if (m_selectedNode != null) {
            // A copied project always asks for a new name with dialog mode 4.
            if (m_copyObject instanceof KvtProject) {
                fireOpenDialog(
                    new KvtProjectEditDialogController(this,
                                                       null,
                                                       ((KvtProject) m_copyObject).getDirEntry(),
                                                       4));
            }
            else if (m_copyObject instanceof KvtProgram) {
                Object elem = m_selectedNode.getElement();
                if (elem instanceof KvtProgram) {
                    elem = ((KvtProgram)elem).getParent();
                }
                if (elem instanceof KvtProject) {
                    // The target is the selected project or the selected program's parent; a name
                    // already present there asks for a new name with mode 5, otherwise the program
                    // is copied under its own name.
                    if (((KvtProject)elem).getProgram(m_copyObject.toString()) != null) {
                        fireOpenDialog(
                            new KvtProjectEditDialogController(this,
                                                               ((KvtProject) elem).getDirEntry(),
                                                               ((KvtProgram) m_copyObject).getDirEntry(),
                                                               5));
                    } else {
                        copyEntry(((KvtProgram)m_copyObject).getDirEntry(), ((KvtProgram)m_copyObject).toString());
                    }
                }
            }
        }
    }

    public void copyEntry(KDirEntry entry, String newName) {
        if (m_selectedNode != null) {
            KTcDfl d = dfl;
            if (d != null) {
                // A copied project gets a new directory entry under the new name, and its path is
                // then passed to buildDirEntryPath, which rebuilds it only in state 2 or 4 and
                // selects it.
                if (m_copyObject instanceof KvtProject) {
                    KDirEntry e = d.directory.copyProject(((KvtProject)m_copyObject).getDirEntry(), newName);
                    if (e != null) {
                        buildDirEntryPath(e.getDirEntryPath(), newName, false);
                    }
                } else if (m_copyObject instanceof KvtProgram) {
                    Object elem = m_selectedNode.getElement();
                    if (elem instanceof KvtProgram) {
                        elem = ((KvtProgram)elem).getParent();
                    }
                    // A copied program goes into the selected project or the selected program's
                    // parent, which is then rebuilt if needed and selected with the new program.
                    String buildPath = ((KvtProject)elem).getDirEntry().getDirEntryPath();
                    d.directory.copyProgram(entry, ((KvtProject)elem).getDirEntry(), newName);
                    buildDirEntryPath(buildPath, newName, false);
                }
            }
        }
    }

    public void renameEntry(KDirEntry entry, String newName) {
        if (entry != null && newName != null) {
            String buildPath = null;
            KDirEntry en = null;
            KTcDfl d = dfl;
            if (d != null) {
                if (m_selectedNode != null) {
                    Object elem = m_selectedNode.getElement();
                    // A program is renamed within its parent, whose path is used for the rebuild;
                    // a project is destroyed before being renamed, and its new entry's path is
                    // used instead.
                    if (elem instanceof KvtProgram) {
                        buildPath = ((KvtProgram)elem).getParent().getDirEntry().getDirEntryPath();
                        en = d.directory.renameProgram(entry, newName);
                    }
                    else if (elem instanceof KvtProject) {
                        KvtProjectAdministrator.destroy((KvtProject) elem);
                        en = d.directory.renameProject(entry, newName);
                    }
                }
                if (buildPath == null && en != null) {
                    buildPath = en.getDirEntryPath();
                }
                if (buildPath != null) {
                    buildDirEntryPath(buildPath, newName, false);
                }
            }
        }
    }

    protected void sort(Object[] array) {
		// Shell sort in place by toString, halving the gap each pass. Example: [c, a, b] has only
		// gap 1; a swaps ahead of c, then b ahead of c, giving [a, b, c]; compareTo is
		// case-sensitive, so upper-case names sort before lower-case ones.
		int r = array.length;
		//shell sort
		for (int gr = r / 2; gr > 0; gr = gr / 2) {
			//counter: counter for gap-bound
			for (int counter = gr; counter < r; counter++) {
				//help variable
				boolean greater;
				//help index
				int k;
				for (k = counter - gr; k >= 0; ) {
					// Each element moves back by gap steps while it is smaller than its
					// predecessor, then k is set to -1 to stop.
					greater =  0 < array[k].toString().compareTo(array[gr + k].toString());
					if (greater) {
						Object h = array[k];
						array[k] = array[gr + k];
						array[gr + k] = h;
						k = k - gr;
					} else {
						k = -1; // finish the loop
					}
				}
			}
		}
	}

/****************************************************************************/
/*** HELP FUNCTIONS *********************************************************/
/****************************************************************************/

	 /**
	 * Saves all current navigation levels.
	 *
	 * @return the path of the selected node, or null if nothing is selected
	 */
	 protected Object saveSettings()
	 {
	 	// Builds the node names from the first level below the root, each followed by a bar.
	 	// Example: program Q in project P gives "P|Q|"; no selection, or the root, gives null.
	 	String selection = "";
		if(m_selectedNode != null) {
	    	KvtTreeNodeInterface[] nodes = m_selectedNode.getNodePath();
			for (int i = 1; i < nodes.length; i++)
			{
				selection += nodes[i].toString()+"|" ;
			}
		}
		if (selection.length() > 0) return selection;
		return null;
	 }

	 /**
	 * Restores navigation levels.
	 *
	 * @param obj
	 */
	 protected void restoreSettings(Object obj)
	 {
	 	// The saved path is resolved against the current tree and applied through setData, so the
	 	// menu follows the restored selection.
	 	if (obj instanceof String) {
			KvtVisItem visItem = getVisItem(D_PROJECT_MASK_TREE);
	        KvtDefaultTreeTableModel model =
                (KvtDefaultTreeTableModel)getDataModel(visItem);
			if (model != null) {
				KvtTreeNodeInterface old = (KvtTreeNodeInterface)model.getRoot();
				KvtTreeNodeInterface newNode = getNode(old,(String)obj);
				setData(visItem, newNode);
			}
		}
	 }

	 /**
	  * Returns the node which corresponding to the input value.
	  *
	  * @param node
	  * @param path
	  * @return
	  */
	 private KvtTreeNodeInterface getNode(KvtTreeNodeInterface node, String path)
	 {
	    // Takes the part before the first bar and descends into the child whose toString equals it
	    // exactly. Example: "P|Q|" returns node Q under P; if Q is missing, node P comes back, and
	    // a path without a bar returns the starting node.
	    int index = path.indexOf("|");
		if (index >= 0) {
	        String key = path.substring(0,index);
	        path = path.substring(index+1);
			for (int i = 0; i < node.getChildCount(); i++) {
				KvtTreeNodeInterface child = node.getChildAt(i);
				if (key.equals(child.toString())) {
					if (path.length() <= 0) {
						return child;
					} else {
						return getNode(child, path);
					}
				}
			}
		}
	    return node;
	 }

	/*********************** methods from interface KvAlfanumKeyboardModelInteface *******/
	public int getMaxInput() {
		// Upper limit on characters for the password keyboard.
		return 255;
	}
	public void deselectWidget() {
	   this.fireVisModelChanged();
	}
	public Rectangle getComponentBounds() {
		return null;
	}
	public String getHelpID() {
		return null;
	}
	public Object getModelValue() {
		return null;
	}
	public String getTitle() {
		// A stored first entry means the keyboard is now asking for the confirmation.
		if( password != null ) {
			return getTranslationText("ProjectMask.title.confirmPassword");
		} else {
            return getTranslationText("ProjectMask.title.enterPassword");
        }
	}
	public String getVarInfo() {
		return null;
	}
	/**
	 * A null value is the cancel key: the first entry is discarded and the view refreshed.
	 */
	public boolean setModelValue( Object o ) {
		if ( o == null ) {
			// processing of CANCEL key
			password = null;
			this.fireVisModelChanged();
		}
		else if ( m_selectedNode != null ) {
			Object elem = m_selectedNode.getElement();
			if (elem instanceof KvtProgram && o instanceof String) {
				String enteredPassword = (String)o;
				if(!((KvtProgram) elem).isArchiveFile()){
					// A blank first entry is stored at once and then compared with itself, so it
					// skips the second prompt. Example: entering two spaces creates the archive
					// with that password right away.
					if(password == null && enteredPassword != null && enteredPassword.trim().length() <= 0){
						password = (String)enteredPassword;
					}
					// First entry: store it and open the keyboard again, deferred so the current
					// keyboard can finish; the second entry returns here.
					if ( password == null ) {
						password = (String)enteredPassword;
						Utilities.invokeLater(new Runnable() {
							public void run() {
								KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(KvtProjectController.this);
							}
						});
						return true;
					}
					else {
						// Mismatching confirmation: the first entry is dropped and an error dialog
						// is shown, so the user starts again from the archive command.
						if ( !password.equals(o) ) {
							password = null;
							Utilities.invokeLater(new Runnable() {
								public void run() {
									fireOpenDialog(
										new KvtMessageDialogController(null,
											getTranslationText("ProjectMask.title.error"),
											getTranslationText("ProjectMask.msg.errorConfirm"),
											2, 1));
								}
							});
							return true;
						}
					}
				}
				// Reached for archive files with a password from the extract prompt, and for a
				// matching confirmation; the stored entry is cleared before the action runs.
				KvtProgram prg = (KvtProgram) elem;
				password = null;
				if(prg.isArchiveFile()){
					archiveActionExtract(prg, enteredPassword);
				}
				else{
					archiveActionCreate(prg, enteredPassword);
				}
			}
		}
		return true;
	}

	private void archiveActionExtract(final KvtProgram prg, final String enteredPassword){
		// All the extract work runs deferred through Utilities.invokeLater.
		Utilities.invokeLater(new Runnable(){
	  		public void run(){
				int result = 0;
				KDirEntry project = prg.getParent().getDirEntry();
				KDirEntry program = prg.getDirEntry();
				String text  = getTranslationText("ProjectMask.menu.extractArchive").replace('\n',' ').trim();
				if(enteredPassword == null){
					KvtProgressMonitor.showProgressMonitor(getTranslationText("ProjectMask.title.archiveProgress"), text, 0, 10000);
					// With no password an empty one is tried first; result 1 reopens the encrypted
					// keyboard, whose answer arrives in setModelValue and calls this method again
					// with the password.
					result = dfl.directory.extractArchive(project,program, "", KvtSystem.EXTRACT_TO_SUBDIRECTORY);
					// archive is password protected: ask for the password
					if( result == 1 ) {
						KvtProgressMonitor.closeProgressMonitor();
						KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(KvtProjectController.this);
						return;
					}
				}
				else{
					KvtProgressMonitor.showProgressMonitor(
						getTranslationText("ProjectMask.title.archiveProgress"), text, 0, 10000);
					result = dfl.directory.extractArchive(project, program, enteredPassword,KvtSystem.EXTRACT_TO_SUBDIRECTORY);
				}
				// Result 1 shows the wrong-password message and 2 the archive-error message; any
				// other result shows nothing, and in every case the parent project is checked for
				// a rebuild.
				if( result == 1 ) {
					KvtProgressMonitor.closeProgressMonitor();
					fireOpenDialog(
						new KvtMessageDialogController(null,
										getTranslationText("ProjectMask.title.error"),
										getTranslationText("ProjectMask.msg.wrongPassword"),
										2, 1));
				} else if( result == 2 ) {
					KvtProgressMonitor.closeProgressMonitor();
					fireOpenDialog(
						new KvtMessageDialogController(null,
										getTranslationText("ProjectMask.title.error"),
										getTranslationText("ProjectMask.msg.archiveError"),
										2, 1));
				}
				checkProjectAndRecompile(prg);
				KvtProgressMonitor.closeProgressMonitor();
			}
		});
	}

	private void archiveActionCreate(final KvtProgram prg, final String enteredPassword){
 		Utilities.invokeLater(new Runnable(){
	  		public void run(){
                KDirEntry project = prg.getParent().getDirEntry();
                KDirEntry program = prg.getDirEntry();
				String text  = getTranslationText("ProjectMask.menu.createArchive").replace('\n',' ').trim();
				KvtProgressMonitor.showProgressMonitor(getTranslationText("ProjectMask.title.archiveProgress"), text, 0, 10000);
				// The archive is created with the entered password and a comment naming the
				// running version; results 1 and 2 show the same two error messages as extraction.
				int result = dfl.directory.createArchive(project, program, enteredPassword, "Created_by_" + KvtSystem.getTeachViewVersion());
				if( result == 1 ) {
					KvtProgressMonitor.closeProgressMonitor();
					fireOpenDialog(new KvtMessageDialogController(null,
											getTranslationText("ProjectMask.title.error"),
											getTranslationText("ProjectMask.msg.wrongPassword"),
							  			  2, 1));
				} else if( result == 2 ) {
					KvtProgressMonitor.closeProgressMonitor();
					fireOpenDialog(new KvtMessageDialogController(null,
											getTranslationText("ProjectMask.title.error"),
											getTranslationText("ProjectMask.msg.archiveError"),
							  			  2, 1));
				}
				checkProjectAndRecompile(prg);
				KvtProgressMonitor.closeProgressMonitor();
			}
		});
	}

    private boolean build(KvtProject tempProj) {
        // On failure the progress monitor is closed, the compiler error for the structure project
        // is shown and the tree rebuilt; callers stop their own work when this returns false.
        if (!KvtProjectAdministrator.build(tempProj)) {
            KvtProgressMonitor.closeProgressMonitor();
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "Compiler.msg.197", tempProj.getStructProject());
            reloadProjectList();
            return false;
        }
        return true;
    }

	public boolean showKeyboardCentered(){
		return true;
	}

	/** If the object <code>programOrProject</code> belongs to a KvtProject
	 * in state 2, the project is rebuilt.
	 *
	 * @param programOrProject the object to check for a project to re-compile.
	 * Could be an object of the class KvtProgram or KvtProject.
	 */
    private void checkProjectAndRecompile(Object programOrProject) {
        // A program delegates to its parent; only a project in state 2 is rebuilt.
        if (programOrProject instanceof KvtProgram) {
            checkProjectAndRecompile(((KvtProgram)programOrProject).getParent());
        }
        else
        if (programOrProject instanceof KvtProject && ((KvtProject)programOrProject).getProjectState() == 2) {
            // List events are suppressed during the build and refresh so the tree is not rebuilt
            // halfway; failures there are ignored, and a deferred projectListChanged rebuilds the
            // tree once afterwards.
            ignoreProjectListChanged = true;
            try {
                dfl.structure.buildProject(((KvtProject)programOrProject).getDirEntry());
                dfl.directory.refreshProjects();
            }
            catch (Exception e) {
            }
            ignoreProjectListChanged = false;
            Utilities.invokeLater(new Runnable() {
				public void run() {
                    ignoreProjectListChanged = false;
					projectListChanged();
				}
			});
        }
    }

    /**
     * Runs building and opening off the calling thread; it holds names only and fetches the
     * project again by name at each step.
     */
    private static class OpenProject extends Thread {
        private final KvtProjectController projectController;
        private String project;
        private String program;
        private OpenProject(KvtProjectController controller, String project, String program) {
            this.projectController = controller;
            this.project = project;
            this.program = program;
        }

        public void run() {
            KvtProject tempProj = KvtProjectAdministrator.getProject(project);
            if (tempProj != null) {
                // Only state 0 is built here, and projectToCompile lets projectStateChanged react
                // to the result; a failed build ends the thread.
                if (tempProj.getProjectState() == 0) {
                    projectController.projectToCompile = project;
                    if (!projectController.build(tempProj)) {
                        return;
                    }
                }
            }
            else {
                KvtLogger.error(this, "OpenProject.run: didnt find project: " + project);
            }
            KTcDfl d = projectController.dfl;
            if (d != null) {
                synchronized (d.getLockObject()) {
                    tempProj = KvtProjectAdministrator.getProject(project);
                    if (tempProj != null) {
                        // A program opens only once the project is in state 2 or higher, read-only
                        // unless the state is exactly 4.
                        if (program != null && 2 <= tempProj.getProjectState()) {
                            KvtProgram tempProg = tempProj.getProgram(program);
                            projectController.openProgram(tempProg, 4 != tempProj.getProjectState());
                        }
                    }
                    else {
                        KvtLogger.error(this, "OpenProject.run: didnt find program " + project + "." + program);
                    }
                }
            }
        }
    }
}
