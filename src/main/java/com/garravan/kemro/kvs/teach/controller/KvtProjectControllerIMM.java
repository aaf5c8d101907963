/*
 * Drives a program-selection mask over two fixed projects: a workspace and a template project,
 * both looked up by name among the children of the project tree's root. getDataModel lazily fills
 * two list models of ProgramNode wrappers, and the showTemplates flag chooses which list, which
 * project and which commands the mask shows. The selected node (program) feeds the name, date,
 * info and icon fields through getData and setData, and updateInfoFields pushes enable states and
 * change events after each selection or state change. Opening a program may first close its
 * project and finish in projectStateChanged, and the class also translates program names for other
 * masks from the cached lists.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProjectEditDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtDateVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtGraphicEditorUtils;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.edit.KEditor;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Date;
import java.util.Locale;

public class KvtProjectControllerIMM extends KvtProjectController implements KvtProjectEditDialogController.KvtNewTemplatePrjPrgListener, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslator
{
	/**
	 * Static and overwritten by every construction and every teachviewConnected, so all instances
	 * share the last value read.
	 */
	public static String IMM_PROJECT;

	public static String IMM_TEMPLATES = null;

	/**
	 * Read once from configuration and lowercased, so the default gives "template_"; ProgramNode
	 * lowercases keys before comparing against it.
	 */
	public static final String TEMPLATE_PREFIX = Config.getStringProperty("TemplatePrefixName", "template_").toLowerCase();

	/**
	 * Cached tree nodes of the two projects; reloadProjectList drops them so the next lookup scans
	 * the tree again.
	 */
	private KvtProjectTreeTableNode workspace, template;
	private ProgramNode program;
	private KvtDefaultListModel programs;
	private KvtDefaultListModel templates;
	private KvtProgram loadedProgram;
	/**
	 * Name to reselect after the lists are rebuilt; captured from the selection or the loaded
	 * program.
	 */
	private String selectName = null;

	private final static String PROGRAMNAME = "KvtProjectControllerIMM.ProgramInfo1val";
	private final static String PROGRAMDATE = "KvtProjectControllerIMM.ProgramInfo2val";
	private final static String PROGRAMINFO = "KvtProjectControllerIMM.ProgramInfo3val";
	private final static String PROGRAMICON = "KvtProjectControllerIMM.ProgramImage";
	private final static String PROGRAMLIST = "KvtProjectControllerIMM.ProgramList";

	private final static String COMMAND_OPEN = "KvtProjectControllerIMM.menu.open";
	private final static String COMMAND_CLOSE = "KvtProjectControllerIMM.menu.close";
	private final static String COMMAND_FILE = "KvtProjectControllerIMM.menu.file";
	private final static String COMMAND_TEMPLATE = "KvtProjectControllerIMM.menu.template";
	private final static String COMMAND_NEW = "KvtProjectControllerIMM.menu.new";
	private final static String COMMAND_COPY = "KvtProjectControllerIMM.menu.copy";
	private final static String COMMAND_DELETE = "KvtProjectControllerIMM.menu.delete";
	private final static String COMMAND_MODIFY = "KvtProjectControllerIMM.menu.modify";
	private final static String COMMAND_EXPORT = "KvtProjectControllerIMM.menu.export";
	private final static String COMMAND_IMPORT = "KvtProjectControllerIMM.menu.import";
	private final static String COMMAND_TEMPLATES = "KvtProjectControllerIMM.menu.showTemplates";
	private final static String COMMAND_PROJECTS = "KvtProjectControllerIMM.menu.showProjects";

	/**
	 * One-entry cache for translateProgramName, cleared whenever the lists are rebuilt or the
	 * language changes.
	 */
	private ProgramNode lastTranslatedNode;
	private String lastTranslatedKey;

	/**
	 * Set when opening a program had to close its project first; projectStateChanged loads the
	 * program once the close is reported.
	 */
	private boolean reload = false;

	/**
	 * Once true, getWorkspace shows no more missing-project alerts; nothing shown here resets it
	 * to false.
	 */
	private boolean errorNoProjectAlreadyShown = false;

	private static Image defautImage = ImageLoader.loadIcon("project.gif");

	protected boolean showTemplates = false;

	private boolean errorNoTemplatesAlreadyShown = false;

	public KvtProjectControllerIMM()
	{
		// Configuration is loaded before the two project names are read from the IO service.
		KvtGraphicEditorUtils.getConfig();
		IMM_PROJECT = readUOSEntry("Application.RC.IMM.projectName", "workspace");
		IMM_TEMPLATES = readUOSEntry("Application.RC.IMM.templateName", "template");
	}

	public void beforeFirstShow()
	{
		// Keeps a program already reported by programStateChanged; otherwise asks the running
		// system which program is active.
		if (loadedProgram == null)
			loadedProgram = getCurrentRunningProgram();

		super.beforeFirstShow();
		// Registers this controller so program names shown elsewhere go through
		// translateProgramName.
		KvtProgrammNameTranslationAdministrator.setProgrammNameTranslator(this);
	}

	public void teachviewConnected()
	{
		IMM_PROJECT = readUOSEntry("Application.RC.IMM.projectName", "workspace");
		IMM_TEMPLATES = readUOSEntry("Application.RC.IMM.templateName", "template");
		super.teachviewConnected();
	}

	public void teachviewDisconnected()
	{
		// Suppresses the missing-project and missing-template dialogs, since lookups while
		// disconnected would report both as absent.
		errorNoProjectAlreadyShown = true;
		errorNoTemplatesAlreadyShown = true;
		super.teachviewDisconnected();
	}

	/**
	 * Falls back to the default when the item is not a string object, holds null or an empty
	 * string, or the service call throws.
	 */
	private static String readUOSEntry(String hwPath, String defaultValue)
	{
		try {
			KCatBaseObj hwObj = HmiIOService.getService().getIOItem(
					0,
					hwPath);
			if (!(hwObj instanceof KCatStringObj))
				return defaultValue;

			String val = ((KCatStringObj) hwObj).getValue();
			if (val == null || val.length() <= 0)
				return defaultValue;

			return val;
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public void languageHasChanged()
	{
		// Cached translated names are language dependent and must be recomputed.
		lastTranslatedNode = null;
		lastTranslatedKey = null;

		// Remembers the selection by key because the nodes are about to be discarded and rebuilt
		// with names in the new language.
		if (this.program != null)
			this.selectName = this.program.getKey();
		else if (this.selectName == null && this.loadedProgram != null)
			this.selectName = this.loadedProgram.getName();

		this.program = null;
		this.programs = null;
		this.templates = null;
		super.languageHasChanged();
		// Reselects by key in the rebuilt list; getDataModel inside selectProgram recreates the
		// lists.
		selectProgram(selectName);
	}

	public void userAccessHasChanged()
	{
		super.userAccessHasChanged();
		// A change of user access always returns the mask to the project view.
		showTemplates(false);
	}

	private void selectProgram(String name)
	{
		// Fetching the data model forces both lists to be built if they were discarded.
		KvtDefaultListModel list = (KvtDefaultListModel) getDataModel(getVisItem(PROGRAMLIST));

		this.program = null;
		// A null name leaves nothing selected; an empty name selects the first entry, because the
		// match test accepts any node when the length is zero.
		if (list != null && name != null) {
			for (int i = 0; i < list.getDataCount(); i++) {
				ProgramNode node = (ProgramNode) list.getData(i);
				if (name == null || name.equals(node.getKey()) || name.length() <= 0) {
					this.program = node;
					this.selectName = this.program.getKey();
					updateInfoFields(true);
					return;
				}
			}
		}
		updateInfoFields(true);
	}

	public void programStateChanged(KvtProgram prg)
	{
		super.programStateChanged(prg);

		// The old loaded program is forgotten only if this event is about it, then re-adopted when
		// its state is still 2 or higher, so a program dropping below 2 clears loadedProgram.
		if (loadedProgram == prg) {
			loadedProgram = null;
		}

		if (prg != null && prg.getProgramState() >= 2) {
			loadedProgram = prg;
		}

		this.updateInfoFields(true);
	}

	protected void reloadProjectList()
	{
		// Same selection capture as in languageHasChanged, taken before the superclass rebuilds
		// the tree.
		if (this.program != null)
			this.selectName = this.program.getKey();
		else if (this.selectName == null && this.loadedProgram != null)
			this.selectName = this.loadedProgram.getName();

		super.reloadProjectList();
		// All cached nodes and lists point into the old tree and are dropped so they are looked up
		// again.
		workspace = null;
		template = null;
		programs = null;
		templates = null;
		lastTranslatedNode = null;
		lastTranslatedKey = null;
		selectProgram(this.selectName);
		// Cleared so a later rebuild falls back to the current selection or the loaded program
		// instead of this stale name.
		this.selectName = null;
	}

	private KvtProjectTreeTableNode getWorkspace()
	{
		// Only a found node is cached; when the project is missing, every call rescans the root's
		// children.
		if (workspace == null) {
			KvtDefaultTreeTableModel projectTree = (KvtDefaultTreeTableModel) getTreeModel();
			KvtProjectTreeTableNode root = (KvtProjectTreeTableNode) projectTree.getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				KvtProjectTreeTableNode nd = (KvtProjectTreeTableNode) root.getChildAt(i);
				if (((KvtProject) nd.getElement()).getName().equalsIgnoreCase(IMM_PROJECT)) {
					errorNoProjectAlreadyShown = true;
					workspace = nd;
					return workspace;
				}
			}
			// The alert is shown at most once; afterwards the method quietly returns null.
			if (workspace == null && !errorNoProjectAlreadyShown) {
				errorNoProjectAlreadyShown = true;
				String title = getTranslationText("KvtProjectControllerIMM.noproject.title");
				String msg = getTranslationText("KvtProjectControllerIMM.noproject.text") + IMM_PROJECT;
				KvtDialogFactory.openDialog(new KvtMessageDialogController(null, title, msg, null, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
				return null;
			}
		}
		return workspace;
	}

	private KvtProjectTreeTableNode getTemplates()
	{
		// Mirrors getWorkspace for the template project, but warns instead of alerting and names
		// no project in the message.
		if (template == null) {
			KvtDefaultTreeTableModel projectTree = (KvtDefaultTreeTableModel) getTreeModel();
			KvtProjectTreeTableNode root = (KvtProjectTreeTableNode) projectTree.getRoot();
			for (int i = 0; i < root.getChildCount(); i++) {
				KvtProjectTreeTableNode nd = (KvtProjectTreeTableNode) root.getChildAt(i);
				if (((KvtProject) nd.getElement()).getName().equalsIgnoreCase(IMM_TEMPLATES)) {
					errorNoTemplatesAlreadyShown = true;
					template = nd;
					return template;
				}
			}
			if (template == null && !errorNoTemplatesAlreadyShown) {
				errorNoTemplatesAlreadyShown = true;
				String title = getTranslationText("KvtProjectControllerIMM.notemplates.title");
				String msg = getTranslationText("KvtProjectControllerIMM.notemplates.text");
				KvtDialogFactory.openDialog(new KvtMessageDialogController(null, title, msg, null, KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK));
				return null;
			}
		}
		return template;
	}

	/**
	 * Resolves the project behind the list currently shown; in template mode it yields null when
	 * the template project is missing.
	 */
	private KvtProject getKvtProject()
	{
		if (showTemplates) {
			return (getTemplates() != null ? (KvtProject) this.getTemplates().getElement() : null);
		} else {
			return (KvtProject) this.getWorkspace().getElement();
		}
	}

	/**
	 * Always resolves the template project regardless of the showTemplates flag, so template nodes
	 * can be reached while the project list is shown.
	 */
	private KvtProject getKvtTemplateProject()
	{
		return (KvtProject) getTemplates().getElement();
	}

	protected KvtVisModel createVisModel()
	{
		KvtVisModel model = super.createVisModel();
		// The date field shows both date and time, and the icon field acts as a button whose click
		// reaches setData to import an image.
		if (model != null) {
			((KvtDateVisItem) getVisItem(PROGRAMDATE)).showDate(true);
			((KvtDateVisItem) getVisItem(PROGRAMDATE)).showTime(true);
			((KvtIconVisItem) getVisItem(PROGRAMICON)).setActionIcon(true);
		}
		return model;
	}

	private void closeProject()
	{
		// Closes the project of the loaded program if there is one, otherwise the workspace
		// project.
		if (this.loadedProgram != null) {
			super.closeProject(this.loadedProgram.getParent());
		} else {
			super.closeProject((KvtProject) this.getWorkspace().getElement());
		}
	}

	private void cleanupVariables()
	{
		// nothing to clean up
	}

	public void projectStateChanged(KvtProject prj)
	{
		super.projectStateChanged(prj);

		// The program is loaded once the project reports state 3 or lower after the close
		// requested by COMMAND_OPEN; it is whatever program is selected at that moment.
		if (reload && prj.getProjectState() <= 3) {
			reload = false;
			loadProgram(program.getKvtProgram());
		}
	}

	public void executeCommand(String commandKey)
	{
		if (COMMAND_OPEN.equalsIgnoreCase(commandKey) && program != null) {
			String title = getTranslationText("ProjectMask.msg.titleOpenProgram");
			// Progress text uses the source translation of the program's key.
			KvtProgressMonitor.showProgressMonitor(title, KvtTranslation.getSourceTranslationText(program.getKey()), 300, 15000);
			cleanupVariables();
			// A different program already loaded has its own project closed first.
			if (loadedProgram != null && !loadedProgram.equals(program.getKvtProgram()))
				closeProject(loadedProgram.getParent());
			// When the project is in a state above 0 and the program below 3, the load is
			// deferred: the project is closed here and projectStateChanged loads the program.
			if (getKvtProject().getProjectState() > 0 && program.getKvtProgram().getProgramState() < 3) {
				reload = true;
				closeProject();
			} else {
				loadProgram(program.getKvtProgram());
			}
			// Only the open command returns early, skipping super.executeCommand; all others also
			// reach the superclass.
			return;
		} else if (COMMAND_CLOSE.equalsIgnoreCase(commandKey)) {
			cleanupVariables();
			closeProject();
		} else if (COMMAND_NEW.equalsIgnoreCase(commandKey)) {
			// Passes the template list and prefix so the dialog can offer templates; the answer
			// arrives in newTemplateEntered or newNamesEntered.
			fireOpenDialog(new KvtProjectEditDialogController(this, this.getKvtProject(), this.templates, TEMPLATE_PREFIX, this.showTemplates));
		} else if (COMMAND_DELETE.equalsIgnoreCase(commandKey) && program != null) {
			String title = getTranslationText("ProjectMask.msg.deleteProgram");
			String content = getTranslationText("ProjectMask.msg.contentDeleteProgram", this.program.getKey());
			// This controller is the dialog's responder; respond performs the deletion when the
			// user confirms.
			fireOpenDialog(new KvtMessageDialogController(this, title, content, KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK_CANCEL));
		} else if (COMMAND_COPY.equalsIgnoreCase(commandKey) && program != null) {
			fireOpenDialog(new KvtProjectEditDialogController(this, this.getKvtProject(), program.getKvtProgram().getDirEntry(), 5));
		} else if (COMMAND_EXPORT.equalsIgnoreCase(commandKey) && program != null) {
			KvtTransferAssistant.getInstance().exportData(this, program.getTreeNode());
		} else if (COMMAND_IMPORT.equalsIgnoreCase(commandKey)) {
			// Imports always target the workspace, even while templates are shown.
			KvtTransferAssistant.getInstance().importData(this, getWorkspace());
		} else if (COMMAND_FILE.equalsIgnoreCase(commandKey)) {
			// The file menu is about to open, so copy, delete, export and import are enabled from
			// the current selection.
			checkFileMenue();
		} else if (COMMAND_TEMPLATES.equalsIgnoreCase(commandKey)) {
			showTemplates(true);
		} else if (COMMAND_PROJECTS.equalsIgnoreCase(commandKey)) {
			showTemplates(false);
		}
		super.executeCommand(commandKey);
	}

	private void showTemplates(boolean show)
	{
		// Nothing happens unless the mode actually changes; switching clears the selection because
		// indexes differ between the lists.
		if (show != this.showTemplates) {
			this.showTemplates = show;
			this.program = null;
			if (show) {
				// The toggle command is relabelled to offer the opposite view, and the file menu
				// gets its template label.
				getCommandModel().setCommandResourceKey(COMMAND_TEMPLATES, COMMAND_PROJECTS);
				getCommandModel().setCommandResourceKey(COMMAND_FILE, COMMAND_TEMPLATE);

				KvtGroupVisItem group = (KvtGroupVisItem) getVisModel().getVisItem("KvtProjectControllerIMM.programs.title");
				if (group != null) {
					group.setKey(COMMAND_TEMPLATES);
					fireVisItemChanged(COMMAND_TEMPLATES, KvtChangedEvent.VALUE);
				}
			} else {
				getCommandModel().setCommandResourceKey(COMMAND_TEMPLATES, COMMAND_TEMPLATES);
				getCommandModel().setCommandResourceKey(COMMAND_FILE, COMMAND_FILE);
				// The group's key was replaced by COMMAND_TEMPLATES when templates were shown, so
				// it is looked up under that key to restore the original title.
				KvtGroupVisItem group = (KvtGroupVisItem) getVisModel().getVisItem(COMMAND_TEMPLATES);
				if (group != null) {
					group.setKey("KvtProjectControllerIMM.programs.title");
					fireVisItemChanged("KvtProjectControllerIMM.programs.title",
							KvtChangedEvent.VALUE);
				}
			}
			// A model event makes the list ask getDataModel again, which now returns the other
			// list.
			fireVisItemChanged(PROGRAMLIST, KvtChangedEvent.MODEL);
		}
	}

	private KvtProgram getCurrentRunningProgram()
	{
		KTcDfl d = KvtSystemCommunicator.getTcDfl();
		if (d != null) {
			int kin = -1;
			// Reads the selected robot index; it stays -1 when the variable is missing or not an
			// Integer.
			KStructVarWrapper kinematic = d.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
			if (kinematic != null) {
				Object o = kinematic.readActualValue(null);
				if (o instanceof Integer)
					kin = ((Integer) o).intValue();
			}
			KStructVarWrapper actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcData.progName");
			// The per-robot name variable is tried only when the global one cannot be created and
			// a robot index is known.
			if (actualRunningProgram == null && kin >= 0)
				actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcDataRobot["
						+ kin + "].progName");
			if (actualRunningProgram != null) {
				String val = (String) actualRunningProgram.readActualValue(null);
				if (val != null) {
					// Example: "proj.prog:12" is cut at the colon to "proj.prog", then split at
					// the dot into project "proj" and program "prog"; a separator at position 0 is
					// ignored.
					int index = val.indexOf(":");
					if (index > 0)
						val = val.substring(0, index);
					index = val.indexOf(".");
					if (index > 0) {
						KvtProject project = KvtProjectAdministrator.getProject(val.substring(0, index));
						if (project != null) {
							return project.getProgram(val.substring(index + 1));
						}
					}
				}
			}
		}
		return null;
	}

	public void onShowMask()
	{
		super.onShowMask();
		showTemplates(showTemplates);
		if (loadedProgram != null) {
			selectProgram(loadedProgram.getName());
		}
		// The close command is enabled only while a program is loaded.
		getCommandModel().setCommandEnabled(COMMAND_CLOSE, loadedProgram != null);
	}

	public Object getDataModel(KvtVisItem dataKey)
	{
		if (dataKey.getKey().equals(PROGRAMLIST)) {
			// Both lists are built even though only one is returned, so translateProgramName can
			// search both.
			loadProgramList();
			loadTemplateList();
			return showTemplates ? templates : programs;
		}
		return null;
	}

	private void loadTemplateList()
	{
		// Built once; reloadProjectList, languageHasChanged and showTemplates set or rebuild the
		// state around it.
		if (templates == null) {
			templates = new KvtDefaultListModel();
			KvtProjectTreeTableNode templateRoot = getTemplates();
			if (templateRoot != null) {
				for (int i = 0; i < templateRoot.getChildCount(); i++) {
					KvtProjectTreeTableNode child = (KvtProjectTreeTableNode) templateRoot.getChildAt(i);
					ProgramNode node = new ProgramNode(this, child);
					templates.addData(node);
				}
			}
		}
	}

	private void loadProgramList()
	{
		// Not built while the workspace is missing, so the method returns null and later calls
		// retry.
		if (programs == null && this.getWorkspace() != null) {
			programs = new KvtDefaultListModel();
			for (int i = 0; i < this.getWorkspace().getChildCount(); i++) {
				KvtProjectTreeTableNode prog = (KvtProjectTreeTableNode) this.getWorkspace().getChildAt(i);
				ProgramNode node = new ProgramNode(this, prog);
				programs.addData(node);
				// A program in state 3 or higher becomes the loaded program and the selection;
				// with several, the last in tree order wins.
				if (((KvtProgram) prog.getElement()).getProgramState() >= 3) {
					this.loadedProgram = (KvtProgram) prog.getElement();
					this.program = node;
				}
			}
		}
	}

	public Object getData(KvtVisItem dataKey)
	{
		// The selection is reported as an index into the list currently shown; with no selection
		// the superclass answers.
		if (dataKey.getKey().equals(PROGRAMLIST)) {
			if (program != null) {
				if (this.showTemplates) {
					int sel = templates.getIndexOf(program);
					// Any negative index from getIndexOf is reported as -1.
					if (sel < 0)
						sel = -1;

					return new KvtSelection(sel);
				} else {
					return new KvtSelection(programs.getIndexOf(program));
				}
			}
		} else if (dataKey.getKey().equals(PROGRAMNAME) && program != null) {
			return program.toString();
		} else if (dataKey.getKey().equals(PROGRAMICON) && program != null) {
			return program.getImage();
		} else if (dataKey.getKey().equals(PROGRAMDATE) && program != null) {
			return program.getDate();
		} else if (dataKey.getKey().equals(PROGRAMINFO) && program != null) {
			return program.getInfo();
		}
		return super.getData(dataKey);
	}

	@Override
	public void newTemplateEntered(Object selectedTemplate, String newProgramName)
	{
		if (selectedTemplate == null) {
			KStructNode program = newNamesEntered(null, newProgramName, false);
			if (program instanceof KStructProgram) {
				KEditor edit = KvtSystemCommunicator.getTcDfl().editor.getKEditor((KStructProgram) program);
				edit.insertText(0, "// START_EDIT\n");
				edit.insertText(1, "// END_EDIT\n");
				KvtSystemCommunicator.getTcDfl().editor.dismissKEditor(edit);
			}
		} else {
			// The selected template arrives as an Integer index into the template list; a null
			// entry falls back to creating an empty program.
			ProgramNode node = (ProgramNode) templates.getData(((Integer) selectedTemplate).intValue());
			if (node != null) 
				copyEntry(node.getKvtTemplateProgram().getDirEntry(), newProgramName);
			else
				createEntry(newProgramName);
		}
		this.selectProgram(newProgramName);
	}

	public void setData(KvtVisItem dataKey, Object value)
	{
		if (dataKey.getKey().equals(PROGRAMLIST)) {
			KvtDefaultListModel list = (KvtDefaultListModel) getDataModel(getVisItem(PROGRAMLIST));
			// The index from the view is looked up in whichever list is shown.
			int sel = ((KvtSelection) value).getSel();
			this.program = (ProgramNode) list.getData(sel);

			// Only when the chosen entry has no program name is a value event sent back for the
			// list.
			if (this.program != null && this.program.program != null) {
			} else {
				fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
			}
			updateInfoFields(false);
		} else if (dataKey.getKey().equals(PROGRAMNAME) && program != null) {
			// The new name is stored as a translation property, under the template key when the
			// program's name carries the prefix.
			program.setStringProperty(program.nameString(), value.toString());
			updateInfoFields(false);
			// Notifies other users of translated names so they redisplay the changed name.
			KvtProgrammNameTranslationAdministrator.updateListener();
		} else if (dataKey.getKey().equals(PROGRAMINFO) && program != null) {
			program.setStringProperty(program.infoString(), value.toString());
			updateInfoFields(false);
		} else if (dataKey.getKey().equals(PROGRAMICON) && program != null) {
			KvtTransferAssistant.getInstance().importImage(this, program.getTreeNode());
			// Clearing the cached image makes the field show the imported one.
			program.image = null;
			updateInfoFields(false);
		}
	}

	private void updateInfoFields(boolean includeList)
	{
		boolean workspaceExists = getWorkspace() != null;
		// Editing fields and the open command need the workspace, a selection and a named program.
		boolean enable = workspaceExists && program != null && program.program != null;
		this.getVisItem(PROGRAMNAME).setEnabled(enable);
		this.getVisItem(PROGRAMINFO).setEnabled(enable);
		this.getVisItem(PROGRAMICON).setEnabled(enable);

		getCommandModel().setCommandEnabled(COMMAND_OPEN, enable);
		getCommandModel().setCommandEnabled(COMMAND_CLOSE, loadedProgram != null);
		getCommandModel().setCommandEnabled(COMMAND_FILE, workspaceExists);

		// Value events make the fields reread their content; state events make them reread their
		// enabled flag.
		fireVisItemChanged(PROGRAMNAME, KvtChangedEvent.VALUE);
		fireVisItemChanged(PROGRAMDATE, KvtChangedEvent.VALUE);
		fireVisItemChanged(PROGRAMINFO, KvtChangedEvent.VALUE);
		fireVisItemChanged(PROGRAMICON, KvtChangedEvent.VALUE);

		fireVisItemChanged(PROGRAMNAME, KvtChangedEvent.STATE);
		fireVisItemChanged(PROGRAMDATE, KvtChangedEvent.STATE);
		fireVisItemChanged(PROGRAMINFO, KvtChangedEvent.STATE);
		fireVisItemChanged(PROGRAMICON, KvtChangedEvent.STATE);

		// A model event is needed only when list contents may have changed; the value event always
		// refreshes the selected index.
		if (includeList)
			fireVisItemChanged(PROGRAMLIST, KvtChangedEvent.MODEL);
		fireVisItemChanged(PROGRAMLIST, KvtChangedEvent.VALUE);
	}

	private void checkFileMenue()
	{
		boolean enable = program != null && program.program != null;
		// The project counts as loaded when its state is above 2; then delete, export and import
		// are disabled while copy stays available.
		boolean isLoaded = this.getKvtProject() != null && this.getKvtProject().getProjectState() > 2;
		getCommandModel().setCommandEnabled(COMMAND_COPY, enable);
		getCommandModel().setCommandEnabled(COMMAND_DELETE, enable && !isLoaded);
		getCommandModel().setCommandEnabled(COMMAND_EXPORT, enable && !isLoaded);
		getCommandModel().setCommandEnabled(COMMAND_IMPORT, !isLoaded);
	}

	public KStructNode newNamesEntered(String newProjectName, String newProgramName, boolean external)
	{
		// In template mode the prefix is added unless already present; the check is
		// case-sensitive, so "x" becomes "template_x" and "Template_x" also gets the prefix.
		if (showTemplates && newProgramName != null && !newProgramName.startsWith(TEMPLATE_PREFIX))
			newProgramName = TEMPLATE_PREFIX + newProgramName;

		return this.addProgram(this.getKvtProject(), this.getKvtProject().getDirEntry(), newProgramName, external);
	}

	public void copyEntry(KDirEntry entry, String newName)
	{
		// The project path is captured before the copy and passed with the new name to
		// buildDirEntryPath.
		String buildPath = getKvtProject().getDirEntry().getDirEntryPath();
		KvtSystemCommunicator.getTcDfl().directory.copyProgram(entry, getKvtProject().getDirEntry(), newName);
		buildDirEntryPath(buildPath, newName, false);
		selectProgram(newName);
		if (this.program != null) {
			// Clears the stored display name, so toString falls back to the program's file name.
			this.program.setStringProperty(program.nameString(), null);
			updateInfoFields(true);
		}
	}

	public void createEntry(String _newProgramName)
	{
		String projectPath = getKvtProject().getDirEntry().getDirEntryPath();
		KvtSystemCommunicator.getTcDfl().directory.createProgram(getKvtProject().getDirEntry(), _newProgramName);
		buildDirEntryPath(projectPath, _newProgramName, true);
		selectProgram(_newProgramName);
		if (this.program != null) {
			this.program.setStringProperty(program.nameString(), null);
			updateInfoFields(true);
		}
	}

	/**
	 * Handles the delete confirmation; any answer other than "OK" does nothing, and true is
	 * returned on every path.
	 */
	public boolean respond(Object chooser, Object selected)
	{
		if ("OK".equals(selected)) {
			if (program != null) {
				String parPath = getKvtProject().getDirEntry().getDirEntryPath();
				// A failed delete is reported as write-protected and leaves the tree untouched; a
				// successful one rebuilds from the parent path with no name.
				if (!KvtSystemCommunicator.getTcDfl().directory.deleteProgram(program.getKvtProgram().getDirEntry())) {
					this.fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("ProjectMask.msg.titleProgramWriteProtected"), getTranslationText("ProjectMask.msg.contentProgramWriteProtected"), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
					return true;
				} else {
					buildDirEntryPath(parPath, null, false);
				}
			}
		}
		return true;
	}

	/**
	 * Wraps one program by name for the list models; it resolves the program, its texts and its
	 * image through the controller on every access, caching only the translated name, info text
	 * and image.
	 */
	private static class ProgramNode
	{
		/**
		 * Program name used as key; null only for a node made by the controller-only constructor,
		 * which then shows the "no template" text.
		 */
		String program;
		KvtProjectControllerIMM control;
		Image image;
		final String PRG_INFO = "info";
		final String PRG_NAME = "name";
		final String TEMP_INFO = "template_info";
		final String TEMP_NAME = "template_name";

		public String infoString()
		{
			if (this.getKey().toLowerCase().startsWith(TEMPLATE_PREFIX))
				return TEMP_INFO;
			return PRG_INFO;
		}

		public String nameString()
		{
			if (this.getKey().toLowerCase().startsWith(TEMPLATE_PREFIX))
				return TEMP_NAME;
			return PRG_NAME;
		}

		String infoVal = null;
		String nameVal = null;
		/**
		 * Language in which nameVal was computed; a different default language forces
		 * recomputation.
		 */
		String lang;

		private ProgramNode(KvtProjectControllerIMM controller, KvtProjectTreeTableNode programNode)
		{
			this.program = ((KvtProgram) programNode.getElement()).getName();
			this.control = controller;
		}

		private ProgramNode(KvtProjectControllerIMM controller)
		{
			this.program = null;
			this.control = controller;
		}

		private KvtProgram getKvtProgram()
		{
			// Resolves against the project of the current mode, so the same node may resolve
			// differently after the mode changes.
			return this.control.getKvtProject().getProgram(program);
		}

		private KvtProgram getKvtTemplateProgram()
		{
			return this.control.getKvtTemplateProject().getProgram(program);
		}

		private KvtProjectTreeTableNode getTreeNode()
		{
			// Searches the project of the current mode for the child whose program name matches
			// exactly.
			KvtProjectTreeTableNode project = this.control.showTemplates ? this.control.getTemplates() : this.control.getWorkspace();
			for (int i = 0; i < project.getChildCount(); i++) {
				KvtProjectTreeTableNode prg = (KvtProjectTreeTableNode) project.getChildAt(i);
				if (((KvtProgram) prg.getElement()).getName().equals(program)) {
					return prg;
				}
			}
			// When no child matches, the project node itself is returned rather than null.
			return project;
		}

		private String getKey()
		{
			return program;
		}

		public String toString()
		{
			// The cached name is reused only while the default locale's language is unchanged.
			if (nameVal != null && Locale.getDefault().getLanguage().equalsIgnoreCase(lang))
				return nameVal;
			lang = Locale.getDefault().getLanguage();
			if (program == null) {
				nameVal = control.getTranslationText("KvtProjectControllerIMM.useNoTemplate");
				return nameVal;
			}

			nameVal = program;
			KvtPropertyResourceBundle props = KvtControlConfig.getTextValues(program, control.getKvtProject());
			//retrieve translation
			if (props != null) {
				try {
					// Takes the stored translation under the name key; a null or blank value, or
					// an exception, leaves the plain program name.
					nameVal = props.getStringValue(nameString());
					if (nameVal == null || nameVal.trim().length() <= 0)
						nameVal = program;
				} catch (Exception e) {
				}
			}
			return nameVal;
		}

		public void setStringProperty(String key, String value)
		{
			nameVal = null;
			infoVal = null;
			// Opens the text values with the create flag set, clears both caches so the next read
			// shows the new value, and drops any error from writing.
			KvtPropertyResourceBundle props = KvtControlConfig.getTextValues(program, control.getKvtProject(), true);
			try {
				props.setStringValue(key, value);
				KvtControlConfig.writeTextValues(props);
			} catch (Exception e) {
			}
		}

		public String getInfo()
		{
			// Cached after the first read; an empty string when no text values exist.
			if (infoVal == null) {
				infoVal = "";
				KvtPropertyResourceBundle props = KvtControlConfig.getTextValues(program, control.getKvtProject());
				if (props != null)
					infoVal = props.getStringValue(infoString());
			}
			return infoVal;
		}

		public Date getDate()
		{
			if (program == null)
				return null;
			return this.getKvtProgram().getProgramModificationDate();
		}

		public Image getImage()
		{
			// The cache is cleared on every call, so the icon is reloaded from the workspace's
			// configuration each time.
			image = null;
			//load program image
			if (image == null) {
				image = KvtControlConfig.reloadIcon(program, (KvtProject) control.getWorkspace().getElement());
				if (image == null)
					image = defautImage;
				if (image != null) {
					//limit size
					float h = image.getHeight(null);
					float w = image.getWidth(null);
					// Scaled down to fit 345 by 145 while keeping the aspect ratio; for example
					// 690 by 145 gives scale 0.5 and 345 by 72.
					if (w > 345 || h > 145) {
						float scale = Math.min(345f / w, 145f / h);
						image = image.getScaledInstance((int) (w * scale), (int) (h * scale), Image.SCALE_FAST);
					}
				}
			}
			return image;
		}
	}

	public String translateProgramName(String name)
	{
		// Repeated lookups of the same name, ignoring case, reuse the last node found and return
		// its current translated name.
		if (this.lastTranslatedKey != null && this.lastTranslatedKey.equalsIgnoreCase(name) && this.lastTranslatedNode != null)
			return this.lastTranslatedNode.toString();
		// Searches the selected node first, then the program list, then the template list,
		// comparing names without regard to case.
		if (program != null && program != null && program.program.equalsIgnoreCase(name)) {
			this.lastTranslatedNode = program;
			this.lastTranslatedKey = name;
			return program.toString();
		}
		if (this.programs != null) {
			int cnt = this.programs.getDataCount();
			for (int i = 0; i < cnt; i++) {
				ProgramNode nd = (ProgramNode) programs.getData(i);
				if (nd.program != null && nd.program.equalsIgnoreCase(name)) {
					this.lastTranslatedNode = nd;
					this.lastTranslatedKey = name;
					return nd.toString();
				}
			}
		}

		if (this.templates != null) {
			int cnt = this.templates.getDataCount();
			for (int i = 0; i < cnt; i++) {
				ProgramNode nd = (ProgramNode) templates.getData(i);
				if (nd.program != null && nd.program.equalsIgnoreCase(name)) {
					this.lastTranslatedNode = nd;
					this.lastTranslatedKey = name;
					return nd.toString();
				}
			}
		}

		// Unknown names, or names asked before the lists are built, are returned unchanged.
		return name;
	}
}
