package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.edit.KEditKW;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.util.Config;

import java.util.Vector;

/**
 * This controller controls the dialog used for asking the new name of a project or program.
 * On OK the listener is informed about the entered name.
 */
public class KvtProjectEditDialogController extends KvtAbstractXmlDialogController {


	// test if numbers are allowed for the first character in a name
	private static boolean NUMBERS_ALLOWED = Config.getStringProperty("EnableNumbersInNames", "false").equalsIgnoreCase("true");

	/**
	 * This interface is used as a listener when a new name of a project or program
	 * has been entered.
	 */
	public interface KvtNewPrjPrgListener {

		/**
		 * Called after entering new program and project names.
		 * This only works for a new program!
		 * @param	projectName		the project name
		 * @param	programName		the new program name
		 */
		public void newNamesEntered(String projectName, String programName);

		/**
		 * Called if a project or program is renamed.
		 * This only works for renaming a program or project and should not used
		 * for new programs!
		 * @param	oldName			the old name of the project or program
		 * @param	newName			the new name of the project or program
		 */
		public void renameEntry(KDirEntry oldName, String newName);

		/**
		 * Called if a project or program is copied.
		 * @param	oldName			the name of the project or program to copy
		 * @param	newName			the new name of the project or program
		 */
		public void copyEntry(KDirEntry oldName, String newName);

	}

	protected KvtNewPrjPrgListener m_listener;
	private String m_data;
	private KDirEntry m_oldName;
	private KDirEntry m_parentProject;

	// types
	/** Adds new program to current project. */
	public static final int TYPE_NEW_PROGRAM = 1;
	/** Renames the selected program. */
	public static final int TYPE_RENAME_PROGRAM = 2;
	/** Renames the selected project. */
	public static final int TYPE_RENAME_PROJECT = 3;
	/** Copies the selected project. */
	public static final int TYPE_COPY_PROJECT = 4;
	/** Copies the selected program. */
	public static final int TYPE_COPY_PROGRAM = 5;

	private int m_type;

	static private final String ITEM_LABEL_TOP_LEFT = "ProjectEditDialogTopLeft";
	static private final String ITEM_LABEL_TOP_RIGHT = "ProjectEditDialogTopRight";
	static private final String ITEM_LABEL_BOTTOM_LEFT = "ProjectEditDialogBottomLeft";
	static private final String ITEM_DATA = "ProjectEditDialogBottomRight";

	protected static final String MENU_OK = "General.menu.ok";
	protected static final String MENU_CANCEL = "General.menu.cancel";

	/**
	 * Creates a new <code>KvtProjectEditDialogController</code>.
	 * @param	client			the listener that is informed about the new names
	 * @param	parentProject	the parent project, if type is TYPE_NEW_PROGRAM
	 * @param	oldName			the old name of the program or project, if type is TYPE_RENAME_PROGRAM or TYPE_RENAME_PROJECT
	 * @param	type			one of TYPE_NEW_PROGRAM, TYPE_RENAME_PROGRAM, TYPE_RENAME_PROJECT, TYPE_COPY_PROJECT, TYPE_COPY_PROGRAM
	 */
	public KvtProjectEditDialogController(KvtNewPrjPrgListener client, KDirEntry parentProject, KDirEntry oldName, int type) {
		// For TYPE_NEW_PROGRAM, parentProject must be non-null. For every other type, oldName must
		// be non-null, because getData reads their names.
		super();
		m_listener = client;
		m_data = "";
		m_type = type;
		m_oldName = oldName;
		m_parentProject = parentProject;
	}


	/**
	 * This controller creates its own vis model to set some special properties.
	 * @return	a visualisation model
	 */
	protected KvtVisModel createVisModel() {
		KvtVisModel model = super.createVisModel();
		if (model != null) {
			// Input is capped at 32 characters.
			KvtVisItem item = getVisItem(ITEM_DATA);
			if (item instanceof KvtTextVisItem) {
				((KvtTextVisItem)item).setMaxInput(32); // max 32 characters
			}
		}
		return model;
	}


	/**
	 * Returns the appropriate title according to the dialog type.
	 */
	public String getDialogTitle() {
		switch (m_type) {
			case TYPE_NEW_PROGRAM: {
				return getTranslationText("ProjectEditDialog.msg.titleProgram");
			}
			case TYPE_RENAME_PROGRAM: {
				return getTranslationText("ProjectEditDialog.msg.titleRenameProgram");
			}
			case TYPE_RENAME_PROJECT: {
				return getTranslationText("ProjectEditDialog.msg.titleRenameProject");
			}
			case TYPE_COPY_PROJECT: {
				return getTranslationText("ProjectEditDialog.msg.titleCopyProject");
			}
			case TYPE_COPY_PROGRAM: {
				return getTranslationText("ProjectEditDialog.msg.titleCopyProgram");
			}
		}
		return super.getDialogTitle();
	}

	/**
	 * Check the given value if it is a allowed variable/project name.
	 * If the value is a keyword, if it is used twice or if it contains prohibited characters, an error dialog is shown.
	 * Names must start with a letter or underscore unless numbers are enabled by the config.
	 * @param	name		the entered name
	 * @param	isProject	true if a project has to be checked
	 * @return	the name if it is allowed; otherwise <code>null</code>
	 */
	protected String checkValue(String name, boolean isProject) {
		char next;

		// An empty name passes this loop untouched and goes on to the keyword and duplicate
		// checks.
		for (int i = 0; i < name.length(); i++) {
			next = name.charAt(i);
			// first character is not a letter ?
			if ((i==0) && (!NUMBERS_ALLOWED) && (next != '_') && ((next < 'A') || (next > 'z') || (next > 'Z' && next < 'a'))) {
				// not allowed unless numbers are enabled
				showErrorDialog("" + next, 0, isProject);
				return null;
			}
			// Every character must be an ASCII letter, a digit or '_'. For example, "a-b" fails at
			// '-', and non-ASCII letters fail too.
			if ((next != '_') && ((next < '0') || (next > 'z') || (next > 'Z' && next < 'a') || (next > '9' && next < 'A'))) {
				showErrorDialog("" + next, 0, isProject);
				return null;
			}
		}

		// check if the program name is a reserved key word
		if (KEditKW.isReserved(name, false) || "global".equalsIgnoreCase(name) || "system".equalsIgnoreCase(name) || "_global".equalsIgnoreCase(name) || "_system".equalsIgnoreCase(name)) {
			showErrorDialog(name, 1, isProject);
			return null;
		}
		// check if program name is used in the same project program !!
		if (m_type == TYPE_RENAME_PROGRAM || m_type == TYPE_RENAME_PROJECT || m_type == TYPE_COPY_PROGRAM || m_type == TYPE_COPY_PROJECT) {
			// With no parent project, the entry lives in the root directory and is checked against
			// the project names. Otherwise it is checked against the programs and the scope of the
			// parent project.
			if (m_parentProject == null) {
				// entry in root directory
				if (m_type != TYPE_COPY_PROGRAM && m_type != TYPE_COPY_PROJECT) {
					// type rename project in rootdir
					name = checkProject(name, m_oldName.getName());
				} else {
					// type copy program or project in the rootdir !
					name = checkProject(name, null);
				}
			} else {
				// type rename or copy program
				name = checkProgram(name);
			}
		} else {
			// TYPE_NEW_PROGRAM
			if (isProject) {
				name = checkProject(name, null);
			} else {
				name = checkProgram(name);
			}
		}
		return name;
	}

	/**
	 * Checks if the given name is already used by a project.
	 */
	private String checkProject(String name, String ignoreName) {
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
		if (dfl != null) {
			KDirEntry entry;
			Vector projects = dfl.directory.getAllProjects();
			// Project names are compared case-insensitively. With no ignoreName, any match is
			// error 2.
			for (int i = 0; i < projects.size(); i++) {
				entry = (KDirEntry)projects.elementAt(i);
				if (entry.getName().equalsIgnoreCase(name)) {
					if (ignoreName == null) {
						// project name already used
						showErrorDialog(name, 2, true);
						return null;
					} else {
						// A match on a name other than ignoreName is error 3. A match on
						// ignoreName itself also yields null, but without an error dialog.
						if (!ignoreName.equalsIgnoreCase(entry.getName())) {
							// project name already used
							showErrorDialog(name, 3, true);
							return null;
						} else {
							return null;
						}
					}
				}
			}
			// check global data elements if someone has this name
			boolean check = existsGlobalNode(name);
			if (check) {
				// project name already used
				showErrorDialog(name, 3, true);
				return null;
			}
		}
		return name;
	}

	private boolean existsGlobalNode(String name) {
		// A null or blank name never counts as an existing global node.
		if (name == null || name.trim().equals("")) {
			return false;
		}
		KvtProject globalPrg = KvtProjectAdministrator.getGlobalProject();
		boolean check = false;
		if (globalPrg != null && globalPrg.getStructProject() != null) {
			// check global scope
			check = KvtStatementAdministrator.checkInScope(name, globalPrg.getStructProject(), false, false);
		}
		return check;
	}

	private boolean existsNodeInNodevect(String varName, KStructNodeVector nodeVector) {
		if (nodeVector == null) {
			return false;
		}
		KStructNode elem;
		for (int i = 0; i < nodeVector.getChildCount(); i++) {
			elem = nodeVector.getChild(i);
			if (elem.getKey().equalsIgnoreCase(varName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the given name exists in the project.
	 */
	private String checkProgram(String name) {
		KvtProject project = null;
		if (m_parentProject != null) {
			project = KvtProjectAdministrator.getProject(m_parentProject.getName());
		}
		// An existing program of that name is error 3. Otherwise the name is checked in the
		// project's scope; if the project or its structure is unavailable, it is checked in the
		// global scope instead.
		if (project != null && project.getProgram(name) != null) {
			// program name already used
			showErrorDialog(name, 3, false);
			return null;
		} else {
			if (project != null && project.getStructProject() != null) {
				// check local scope
				boolean check = KvtStatementAdministrator.checkInScope(name, project.getStructProject(), false, false);
				if (check) {
					// program name already used
					showErrorDialog(name, 3, false);
					return null;
				}
			} else {
				// no project structure available, check global scope
				boolean check = existsGlobalNode(name);
				if (check) {
					// name exists as global variable
					showErrorDialog(name, 3, false);
					return null;
				}
			}
		}
		return name;
	}

	/**
	 * Shows an error dialog with the given name.
	 */
	protected void showErrorDialog(String name, int number, boolean isProject) {
		String title;
		if (isProject) {
			title = getTranslationText("ProjectEditDialog.msg.titleProjectError");
		} else {
			title = getTranslationText("ProjectEditDialog.msg.titleProgramError");
		}
		// The message key is built from the number; for example, 3 selects
		// "ProjectEditDialog.label.error3". Numbers: 0 is a bad character, 1 is a reserved word, 2
		// and 3 mean the name is already used.
		String content = getTranslationText("ProjectEditDialog.label.error" + number) + " " + name;
		fireOpenDialog(new KvtMessageDialogController(null, title, content, 2, 1));
	}


	/**
	 * Returns the data for the given item.
	 */
	public Object getData(KvtVisItem item) {
		if (item.getKey().equals(ITEM_DATA)) {
			return m_data;
		}
		if (item.getKey().equals(ITEM_LABEL_TOP_LEFT)) {
			if (m_type == TYPE_NEW_PROGRAM) {
				return getTranslationText("ProjectEditDialog.msg.contentProject");
			}
			return getTranslationText("ProjectEditDialog.label.currentName");
		}
		if (item.getKey().equals(ITEM_LABEL_TOP_RIGHT)) {
			if (m_type == TYPE_NEW_PROGRAM) {
				return m_parentProject.getName();
			}
			return m_oldName.getName();
		}
		if (item.getKey().equals(ITEM_LABEL_BOTTOM_LEFT)) {
			if (m_type == TYPE_NEW_PROGRAM) {
				return getTranslationText("ProjectEditDialog.msg.contentProgram");
			}
			return getTranslationText("ProjectEditDialog.label.newName");
		}
		return super.getData(item);
	}


	/**
	 * Sets the data for the given item.
	 * @param	item		the item whose value is set
	 * @param	value		the value to set
	 */
	public void setData(KvtVisItem item, Object value) {
		if (item.getKey().equals(ITEM_DATA)) {
			// Only a valid name replaces m_data. An invalid entry keeps the previous value, and
			// the change event below redisplays it in the field.
			if (checkValue((String)value, false) != null) {
				// name for program is O.K. !
				m_data = (String)value;
			}
			fireVisItemChanged(ITEM_DATA, KvtChangedEvent.VALUE);
		}
		checkMenu();
		super.setData(item, value);
	}

	protected void checkMenu() {
		// OK stays disabled while the last accepted name is blank, so OK never passes an empty
		// name to the listener.
		getCommandModel().setCommandEnabled(MENU_OK, !m_data.trim().equals(""));
	}

	public void executeCommand(String menu) {
		if (menu.equals(MENU_OK)) {
			switch (m_type) {
				case TYPE_NEW_PROGRAM:	{
					// A new program is reported with a null project name; only the program name is
					// passed.
					m_listener.newNamesEntered(null, m_data);
					break;
				}
				case TYPE_RENAME_PROGRAM: {
					m_listener.renameEntry(m_oldName, m_data);
					break;
				}
				case TYPE_RENAME_PROJECT: {
					m_listener.renameEntry(m_oldName, m_data);
					break;
				}
				case TYPE_COPY_PROGRAM: {
					m_listener.copyEntry(m_oldName, m_data);
					break;
				}
				case TYPE_COPY_PROJECT: {
					m_listener.copyEntry(m_oldName, m_data);
					break;
				}
			}
			// The dialog closes after OK even for a type that matches no case, in which case the
			// listener is not called.
			fireCloseController(this);
		} else if (menu.equals(MENU_CANCEL)) {
			fireCloseController(this);
		} else {
			super.executeCommand(menu);
		}
	}
}
