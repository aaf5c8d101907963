/*
 * Dialog controller that collects one name for creating, renaming or copying a project or program,
 * or for creating a program from a template. The view reads and writes values through getData and
 * setData keyed by item names, and each entered name runs through checkValue before it is stored
 * in m_data. checkValue picks project or program checks from m_type and whether a parent project
 * exists, and reports a rejection with a message dialog. On OK, executeCommand passes m_data and
 * the selected entry to the listener method that matches m_type, then closes the dialog.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.edit.KEditKW;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.util.Config;

import java.util.Vector;

/**
 * The Controller for the ProjectEditDialog.
 */
public class KvtProjectEditDialogController extends KvtAbstractXmlDialogController {

	/**
	 * Read once when the class loads. When true, only the first-character letter-or-underscore
	 * rule in checkValue is lifted; every character must still be a letter, digit or underscore.
	 */
	private static boolean NUMBERS_ALLOWED = Config.getStringProperty("EnableNumbersInNames", "false").equalsIgnoreCase("true");

	/**
	 * Receives the names entered in this dialog.
	 */
	public interface KvtNewPrjPrgListener {

		/**
		 * Called on OK for TYPE_NEW_PROGRAM when no template path applies; this controller always
		 * passes null as pPrjName.
		 */
		public KStructNode newNamesEntered(String pPrjName, String pPrgName, boolean extSystem);

		/**
		 * Kommt als Anwort wenn ein Projekt oder Programm umbenannt wurde. Neuer
		 * Atteribut kommt als String.
		 *
		 * @param m_oldNames
		 * @param newName
		 */
		public void renameEntry(KDirEntry m_oldNames, String newName);

		/**
		 * Gibt den Namen einer zu kopierden Datei zurück
		 *
		 * @param pSrc
		 * @param pDest
		 */
		public void copyEntry(KDirEntry pSrc, String pDest);

	}
	/**
	 * Wird von Templates verwendet.
	 */
	public interface KvtNewTemplatePrjPrgListener extends KvtNewPrjPrgListener {

		/**
		 *
		 * @param pValue
		 * @param pName
		 */
		public void newTemplateEntered(Object pValue, String pName);

	}
	/**
	 * Receives the result on OK; the template constructor requires the template sub-interface so
	 * newTemplateEntered can be reached.
	 */
	protected KvtNewPrjPrgListener m_listener;
	/**
	 * Last accepted name; OK is enabled only while it holds non-blank text.
	 */
	private String m_data;
	private KDirEntry m_oldName;
	/**
	 * Directory entry of the owning project; null means the dialog works on a project rather than
	 * a program.
	 */
	private KDirEntry m_parentProject;
	private KvtDefaultListModel m_templates;
	/**
	 * Combo selection written by setData and passed to newTemplateEntered on OK.
	 */
	private int selectedIndex = 0;
	protected boolean isExternal = false;

	public static final int TYPE_NEW_PROGRAM = 1;
	public static final int TYPE_RENAME_PROGRAM = 2;
	public static final int TYPE_RENAME_PROJECT = 3;
	public static final int TYPE_COPY_PROJECT = 4;
	public static final int TYPE_COPY_PROGRAM = 5;
	/**
	 * One of the TYPE_ constants; it selects the title, the labels, the name checks and the
	 * listener call.
	 */
	private int m_type;

	private static final String ITEM_LABEL_TOP_LEFT = "ProjectEditDialogTopLeft";

	private static final String ITEM_LABEL_TOP_RIGHT = "ProjectEditDialogTopRight";

	private static final String ITEM_LABEL_BOTTOM_LEFT = "ProjectEditDialogBottomLeft";

	private static final String ITEM_DATA = "ProjectEditDialogBottomRight";

	private static final String ITEM_EXTERNAL = "NewProjectDialogExternal";

	private static final String ITEM_TEMPLATES = "ProjectEditDialogTopRight_IMM";

	protected static final String MENU_OK = "General.menu.ok";

	protected static final String MENU_CANCEL = "General.menu.cancel";

	/**
	 * Prefix that is added to or stripped from m_data, depending on m_isTemplate.
	 */
	private String m_templatePrefix;

	private boolean m_isTemplate;

	/**
	 * Constructor of KvtProjectEditDialogController.
	 *
	 * @param listener
	 * @param parentProject
	 * @param oldName
	 * @param type
	 */
	public KvtProjectEditDialogController(final KvtNewPrjPrgListener listener, final KvtProject parentProject,
			final KDirEntry oldName, final int type) {
		m_listener = listener;
		m_data = "";
		m_type = type;
		m_oldName = oldName;
		// if m_parentProject == null we try to rename a system 
		m_parentProject = parentProject != null ? parentProject.getDirEntry() : null;
		isExternal = false;
		final boolean isLoaded = parentProject != null && parentProject.getProjectState() >= 2;

		setVisModelKey("KvtProjectEditDialogController");
	}
	public KvtProjectEditDialogController(final KvtNewPrjPrgListener listener, final KDirEntry parentProject,
			final KDirEntry oldName, final int type) {
		m_listener = listener;
		m_data = "";
		m_type = type;
		m_oldName = oldName;
		m_parentProject = parentProject;
		isExternal = false;

		setVisModelKey("KvtProjectEditDialogController");
	}
	public KvtProjectEditDialogController(final KvtNewTemplatePrjPrgListener pListener, final KvtProject pProject,
			final KvtDefaultListModel pTemplates, final String pPrefix, final boolean pIsLibrary) {
		// Always a new-program dialog, but with a separate view model key that includes the
		// template combo box.
		this(pListener, pProject, null, TYPE_NEW_PROGRAM);
		setVisModelKey("KvtProjectEditDialogController_IMM");
		m_templates = pTemplates;
		m_templatePrefix = pPrefix;
		m_isTemplate = pIsLibrary;
		// Pre-fills the name with the prefix, which also makes the first checkMenu enable OK.
		if (m_isTemplate) m_data = pPrefix;
	}
	@Override
	protected KvtVisModel createVisModel() {
		KvtVisModel model = super.createVisModel();
		if (model != null) {
			KvtVisItem item = getVisItem(ITEM_DATA);
			// Limits the name field to 32 characters of input.
			if (item instanceof KvtTextVisItem) ((KvtTextVisItem)item).setMaxInput(32);

			// The template combo is enabled only when there is at least one template to pick.
			item = getVisItem(ITEM_TEMPLATES);
			if (item instanceof KvtComboBoxVisItem) {
				((KvtComboBoxVisItem)item).setEnabled( 
						m_templates!=null && ((KvDefaultListModel)m_templates).getSize() > 0 );
			}
		}
		return model;
	}
	@Override
	public String getDialogTitle() {
		switch (m_type) {
			case TYPE_NEW_PROGRAM :
				if (m_isTemplate) {
					return getTranslationText("ProjectEditDialog.msg.titleTemplate");
				}
				return getTranslationText("ProjectEditDialog.msg.titleProgram");
			case TYPE_RENAME_PROGRAM :
				return getTranslationText("ProjectEditDialog.msg.titleRenameProgram");
			case TYPE_RENAME_PROJECT :
				return getTranslationText("ProjectEditDialog.msg.titleRenameProject");
			case TYPE_COPY_PROJECT :
				return getTranslationText("ProjectEditDialog.msg.titleCopyProject");
			case TYPE_COPY_PROGRAM :
				return getTranslationText("ProjectEditDialog.msg.titleCopyProgram");
		}
		// Reached only for a type value other than the five TYPE_ constants.
		return super.getDialogTitle();
	}
	/**
	 * checks the text for invalid characters, reserved words and existing
	 * names. When found it shows an error dialog.
	 *
	 * @param text
	 *            the txt to check
	 * @param isProject
	 *            true if we want to check the label for a project datainput
	 *            false otherwiese.
	 * @return the checked text or null if it is not valid
	 */
	protected String checkValue(String text, boolean isProject) {
		// Allowed characters are A-Z, a-z, 0-9 and '_'. For example, "9ab" with NUMBERS_ALLOWED
		// false fails on '9' at index 0 with error 0, and "a-b" fails on '-' in the second test.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (i == 0
					&& !NUMBERS_ALLOWED
					&& (c != '_')
					&& (c < 'A' || c > 'z' || (c > 'Z' && c < 'a'))) {
				showErrorDialog(new StringBuffer().append("").append(c).toString(), 0, isProject);
				return null;
			}
			if (c != '_'&& (c < '0' || c > 'z' || (c > 'Z' && c < 'a') || (c > '9' && c < 'A'))) {
				showErrorDialog(new StringBuffer().append("").append(c).toString(), 0, isProject);
				return null;
			}
		}
		// Error code 1 covers language keywords and the four scope names, compared without regard
		// to case.
		if (KEditKW.isReserved(text, false)
				|| "global".equalsIgnoreCase(text)
				|| "system".equalsIgnoreCase(text)
				|| "_global".equalsIgnoreCase(text)
				|| "_system".equalsIgnoreCase(text)) {
			// reserved word found
			showErrorDialog(text, 1, isProject);
			return null;
		}
		// A new entry is checked against every existing project or program, with no name excused.
		if (m_type != TYPE_RENAME_PROGRAM
				&& m_type != TYPE_RENAME_PROJECT
				&& m_type != TYPE_COPY_PROGRAM
				&& m_type != TYPE_COPY_PROJECT) {
			if (isProject) {
				text = checkProject(text, null);
			} else {
				text = checkProgram(text);
			}
		} else {
			// Rename and copy without a parent act on a project; only a rename excuses the entry's
			// current name.
			if (m_parentProject == null) {
				// Project rename
				if( m_type != TYPE_COPY_PROGRAM && m_type != TYPE_COPY_PROJECT ){
					text = checkProject(text, m_oldName.getName());
				}else {
					text = checkProject(text, null);
				}
			} else {
				// Program rename
				text = checkProgram(text);
			}
		}
		return text;
	}
	private String checkProject(String text, String nameToIgnore) {
		// Without a system connection no name comparison happens and the text is accepted as it
		// is.
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
		if (dfl != null) {
			KDirEntry dirEntry;
			Vector vFiles = dfl.directory.getAllProjects();
			for (int i = 0; i < vFiles.size(); i++) {
				dirEntry = (KDirEntry)vFiles.elementAt(i);
				// Names are compared without regard to case, so "Main" collides with an existing
				// "MAIN".
				if (dirEntry.getName().equalsIgnoreCase(text)) {
					if (nameToIgnore == null) {
						// name equal file
						showErrorDialog(text, 2, true);
						// Error code 2 is used only here, for a new project whose name already
						// exists.
						return null;
					}
					// name unchanged
					if( nameToIgnore.equalsIgnoreCase(dirEntry.getName()))
						return null;
					showErrorDialog(text, 3, true);
					return null;
				}
			}
			// the name must not collide with a node of the global project
			if (existsGlobalNode(text)) {
				showErrorDialog(text, 3, true);
				return null;
			}
		}
		return text;
	}
	private boolean existsGlobalNode(String text) {
		boolean foundGlobal = false;
		// A null or blank name never counts as colliding.
		if ((text != null) && (!text.trim().equals(""))) {
			KvtProject gllbProjekt = KvtProjectAdministrator.getGlobalProject();
			if (gllbProjekt != null && gllbProjekt.getStructProject() != null) {
				// Looks the name up in the global project's scope.
				foundGlobal = KvtStatementAdministrator.checkInScope(text, gllbProjekt.getStructProject(), false, false);
			}
		}
		return foundGlobal;
	}
	/**
	 * Matches a child's key case-insensitively and stops at the first hit; a null vector yields
	 * false.
	 */
	private boolean existsNodeInNodevect(String text, KStructNodeVector nodeVector) {
		boolean found = false;
		if (nodeVector != null) {
			int end = nodeVector.getChildCount();
			for (int i = 0; i < end; i++) {
				KStructNode elem = nodeVector.getChild(i);
				if (elem.getKey().equalsIgnoreCase(text)) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
	private String checkProgram(String text) {
		KvtProject project = null;
		if (m_parentProject != null) {
			// The project is resolved by name from the parent entry, so it may be null even when
			// m_parentProject is set.
			project = KvtProjectAdministrator.getProject(m_parentProject.getName());
		}
		// Checks run in three tiers: first an existing program, then any name in the project's
		// loaded structure, and only when neither applies, the global project.
		if (project != null && project.getProgram(text) != null) {
			showErrorDialog(text, 3, false);
			return null;
		} else if (project != null && project.getStructProject() != null) {
			if (KvtStatementAdministrator.checkInScope(text, project.getStructProject(), false, false)) {
				showErrorDialog(text, 3, false);
				return null;
			}
		} else {
			// without a loaded project the name must not collide with a node of the global project
			if (existsGlobalNode(text)) {
				showErrorDialog(text, 3, false);
				return null;
			}
		}
		return text;
	}
	/**
	 * shows an error dialog depending on type of the error.
	 *
	 * @param wrongValue
	 * @param error
	 * @param isProject
	 */
	protected void showErrorDialog(String wrongValue, int error, boolean isProject) {
		String title;
		if (isProject) {
			title = getTranslationText("ProjectEditDialog.msg.titleProjectError");
		} else {
			title = getTranslationText("ProjectEditDialog.msg.titleProgramError");
		}
		// The message key is formed from the error code, e.g. code 3 reads
		// "ProjectEditDialog.label.error3", followed by the offending value.
		String text = new StringBuffer().append(getTranslationText("ProjectEditDialog.label.error" + error)).append(" ").append(wrongValue).toString();
		fireOpenDialog(new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
	}
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#getDataModel(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
	 */
	@Override
	public Object getDataModel(KvtVisItem item) {
		if (item.getKey().equals(ITEM_TEMPLATES)) {
			return m_templates;
		}
		return null;
	}
	@Override
	public Object getData(KvtVisItem item) {
		if (item.getKey().equals(ITEM_TEMPLATES)) {
			// The combo receives a new selection object built from the stored index on each read.
			return new KvtSelection(selectedIndex);
		} else if (item.getKey().equals(ITEM_DATA)) {
			return m_data;
		} else if (item.getKey().equals(ITEM_LABEL_TOP_LEFT)) {
			if (m_type == TYPE_NEW_PROGRAM) {
				return getTranslationText("ProjectEditDialog.msg.contentProject");
			} else {
				return getTranslationText("ProjectEditDialog.label.currentName");
			}
		} else if (item.getKey().equals(ITEM_LABEL_TOP_RIGHT)) {
			if (m_type == TYPE_NEW_PROGRAM) {
				// For TYPE_NEW_PROGRAM this relies on a parent project having been given.
				return m_parentProject.getName();
			} else {
				if (m_oldName != null) {
					return m_oldName.getName();
				}
			}
			return "";
		} else if (item.getKey().equals(ITEM_LABEL_BOTTOM_LEFT)) {
			if (m_type == TYPE_NEW_PROGRAM) {
				return getTranslationText("ProjectEditDialog.msg.contentProgram");
			} else {
				return getTranslationText("ProjectEditDialog.label.newName");
			}
		} else if (item.getKey().equals(ITEM_EXTERNAL)) {
			if (isExternal) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
		return super.getData(item);
	}
	/**
	 * @param item KvtVisItem
	 * @param value Object
	 */
	@Override
	public void setData(KvtVisItem item, Object value) {
		if (item.getKey().equals(ITEM_TEMPLATES)) {
			selectedIndex = ((KvtSelection)value).getSel();
		} else if (item.getKey().equals(ITEM_DATA)) {
			// A rejected name leaves m_data as it was; the change event below then makes the field
			// show the previous value again.
			if (checkValue((String)value, false) != null) {
				m_data = (String)value;
			}
			//add or remove template prefix
			if (m_templatePrefix != null) {
				// The name check runs on the raw input, before the prefix step. For example, with
				// prefix "TPL_" and m_isTemplate true, input "abc" is stored as "TPL_abc"; with
				// m_isTemplate false, "tpl_abc" becomes "abc".
				if (m_isTemplate && !m_data.toLowerCase().startsWith(m_templatePrefix.toLowerCase())) {
					m_data = m_templatePrefix + m_data;
				} else {
					if (!m_isTemplate && m_data.toLowerCase().startsWith(m_templatePrefix.toLowerCase())) {
						m_data = m_data.substring(m_templatePrefix.length());
					}
				}
			}
			fireVisItemChanged(ITEM_DATA, KvtChangedEvent.VALUE);
		} else if (item.getKey().equals(ITEM_EXTERNAL)) {
			if (value instanceof Boolean) {
				isExternal = ((Boolean)value).booleanValue();
			}
		}
		// Runs after every item change, so OK follows the current m_data.
		checkMenu();
		super.setData(item, value);
	}
	protected void checkMenu() {
		// A name made only of spaces keeps OK disabled.
		getCommandModel().setCommandEnabled(MENU_OK, !m_data.trim().equals(""));
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see com.garravan.kemro.kvs.teach.dialog.KvtAbstractDialogController#executeCommand(java.lang.String)
	 */
	@Override
	public void executeCommand(String commandkey) {
		if (commandkey.equals(MENU_OK)) {
			switch (m_type) {
				case TYPE_NEW_PROGRAM :
					if (m_templates != null && m_listener instanceof KvtNewTemplatePrjPrgListener) {
						// Clears the template list before calling newTemplateEntered with the
						// selected index and the name.
						m_templates = null;
						((KvtNewTemplatePrjPrgListener)m_listener).newTemplateEntered(new Integer(
								selectedIndex),
								m_data);
					} else {
						m_listener.newNamesEntered(null, m_data, isExternal);
					}
					break;
				case TYPE_RENAME_PROGRAM :
					m_listener.renameEntry(m_oldName,m_data);
					break;
				case TYPE_RENAME_PROJECT :
					m_listener.renameEntry(m_oldName,m_data);
					break;
				case TYPE_COPY_PROJECT :
					m_listener.copyEntry(m_oldName, m_data);
					break;
				case TYPE_COPY_PROGRAM :
					m_listener.copyEntry(m_oldName, m_data);
					break;
			}
			// Every OK closes the dialog after the listener call, whatever the listener did.
			fireCloseController(this);
		} else if (commandkey.equals(MENU_CANCEL)) {
			fireCloseController(this);
		} else {
			super.executeCommand(commandkey);
		}
	}
}
