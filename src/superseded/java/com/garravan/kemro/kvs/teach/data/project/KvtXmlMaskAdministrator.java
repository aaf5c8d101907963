/*
 * Watches the project table and loads user XML masks and menu additions for every project whose
 * state is 4, then removes them again when the project leaves that state or disappears. For each
 * such project, the .xml files in its mask directory are read in file-name order, and for the
 * system project the dfl library path is read as well. Each file is parsed twice: once into mask
 * definitions, kept per project in m_projectMasks, and once into menu additions, kept per project
 * in m_projectMenus. During parsing the factories call back into this object: text-property
 * resources go into m_translations, and menu attributes are grouped under the key last passed to
 * setMaskKey. Masks are then created with one KvtUserXmlController each, and the collected
 * attributes are replayed into it. Translated texts are read lazily from properties files beside
 * the mask files; init must be called before any project events arrive.
 */
package com.garravan.kemro.kvs.teach.data.project;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlByteInputStream;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlMaskFactory;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.util.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.Vector;

/**
 * Mask administrator of the Teach-Panel.
 * <br><br>
 * The KvtProjectAdministrator class is informed of all changes to the project table. Provided a new project is created that has a teach project type,
 * this project is searched for XML mask files and loaded.
 * The implemented KvtXmlTranslationInterface is controlling the translation of the mask texts. The keys are typically to be found in the
 * controlling mask properties file.
 */
public class KvtXmlMaskAdministrator implements KvtProjectAdministratorListener, KvtXmlTranslationInterface, KvtXmlInfoInterface {
	/**
	 * Keys are project names, values the MaskContainer with every mask loaded for that project.
	 */
	private Hashtable m_projectMasks; // Projekt-XML-Masken Containers
    /**
     * Keys are project names; each value is a Vector with one element per mask file read, that
     * element being the Vector of MenuDefs the file added. A key being present also marks the
     * project as loaded for checkForMasks.
     */
    private Hashtable m_projectMenus; // Projekt-XML-Menü Containers
    
    /**
     * Created on the first call of getInstance and kept for the life of the class.
     */
    private static KvtXmlMaskAdministrator m_instance;
    /**
     * Both extensions are compared against lower-cased file names, so "Main.XML" matches as well.
     */
    private static final String MASK_EXTENSION = ".xml";
    private static final String PROPERTIES_EXTENSION = ".properties";
    
	/**
	 * Maps a text-property resource name, taken from a mask's textProp or a menu's textProperties,
	 * to the project and directory whose properties files supply its texts. Registering the same
	 * name again replaces the earlier entry.
	 */
	private final Hashtable m_translations = new Hashtable();


	/**
	 * projectName stays null for containers built by initXmlStaticUserMasks.
	 */
	private static class MaskContainer {
    	private String projectName;
    	private Vector masks;
	}

	/**
	 * maskPath is the mask directory the definition was read from, and is null for static user
	 * masks.
	 */
	private static class MaskContainerItem {
		private String maskPath;
		private KvtXmlMaskFactory.MaskDef elem;		
	}	

	/**
	 * translations maps a resource name, with or without a language suffix, to a Hashtable of
	 * key/text pairs. When no file exists, it maps the name to the name string itself as a marker.
	 */
	private static class TranslationContainer {
		private String projectName;
		private String maskPath;
		private Hashtable translations = new Hashtable();
	}

	/**
	 * Collects attribute key/value pairs for one menu key of one mask until they are replayed into
	 * the mask's controller.
	 */
	private static class MenuContainer	{
    	private String m_key;
    	private Vector m_data = new Vector(3);
    	
    	private MenuContainer(String key)	{
    		m_key = key;
    	}
    	
    	/**
    	 * The pair is stored flat, so each call adds two elements.
    	 */
    	private void add(String key, String value)	{
			m_data.addElement(key);
			m_data.addElement(value);
    	}
    	
    	// m_data holds alternating key/value entries
    	private void fill(KvtXmlInfoInterface target){
    		String key = null;
    		// Example: with m_data [a, 1, b, 2], this calls setMenuAttribute(m_key, a, 1) and then
    		// setMenuAttribute(m_key, b, 2).
    		for (int i=0; i < m_data.size(); i++){
    			if (key == null){
    				key = (String)m_data.elementAt(i);
     			}else{
    				target.setMenuAttribute(m_key, key, (String)m_data.elementAt(i));
    				key = null;
    			}
    			
    		}
    	}
    	
	}
	
	/**
	 * Maps mask key to a Hashtable from menu key to MenuContainer; it is created lazily by
	 * getMenuContainers rather than in the constructor.
	 */
	private Hashtable m_menueContainers;
	
	     
	
	/** 
	* private constructor 
	*/
	private KvtXmlMaskAdministrator() {
		m_projectMasks = new Hashtable();
		m_projectMenus = new Hashtable();
	}
	

	/**
	 * Register the listener for the project table.
	 */
	public static void init() {
		// Creates the singleton if needed; until this runs, no project events reach it.
		KvtProjectAdministrator.addProjectListener(getInstance());
	}
	

	/**
	 * Returns the current instance.
	 *
	 * @return The singleton instance of the class.
	 */
	public static KvtXmlMaskAdministrator getInstance() {
		if (m_instance == null) {
			m_instance = new KvtXmlMaskAdministrator();
		}
		return m_instance;
	}
	

	/**
	 * Checks for changes of the project table.
	 *
	 * Checks for new created projects - which are searched for mask files - and deleted projects
	 * - where all mask files are removed from the teach environment.
	 * 
	 */
	public void projectListChanged() {
		// Only projects in state 4 are candidates for loading; all others count as gone.
		KvtProject[] projects = KvtProjectAdministrator.getAllProjects();
		// Keyed by name, so for duplicate names the last project in the array wins.
		Hashtable toAdd = new Hashtable(113); // select every teach project
		for (int i = 0; i < projects.length; i++) {
			if (projects[i].getProjectState() == 4) {
				toAdd.put(projects[i].getName(), projects[i]);
			}
		}

		// first remove obsolete project entries
		Hashtable toRemove = new Hashtable();				
		// Names that are already loaded and still present are dropped from toAdd so they are not
		// read again; loaded names that are no longer present are marked for removal.
		Enumeration e = m_projectMenus.keys();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			if (toAdd.containsKey(name)) {
				toAdd.remove(name);
			}
			else {
				toRemove.put(name, name);
			}
		}
		// Translation keys are collected first and removed afterwards, so m_translations is not
		// changed while it is being enumerated.
		Vector toRemoveTranslation = new Vector();
		e=m_translations.keys();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			TranslationContainer tc = (TranslationContainer)m_translations.get(name);
			if (toRemove.containsKey(tc.projectName)) {
				toRemoveTranslation.addElement(name);
			}
		}
			

		// first remove old menus
		e = toRemove.keys();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			removeMenus(name);
		}
		
		// remove translations
		for (int i = 0; i < toRemoveTranslation.size(); i++) {
			String name = (String)toRemoveTranslation.elementAt(i);
			m_translations.remove(name);
		}
		
		// start reading masks and such
		e = toAdd.keys();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			KvtProject prj = (KvtProject)toAdd.get(name);
			if (prj.isSystemProject()) {
				addTranslation(prj);
			}
			checkForMasks(prj);
		}
	}
	

	/**
	 * Does nothing.
	 */
	public void programStateChanged(KvtProgram prg) {
	}
	

	/**
	 * Loads the masks of a project that has state 4, otherwise removes its menus, masks and translations.
	 */
	public void projectStateChanged(KvtProject prj) {
		// State 4 loads the project; checkForMasks returns at once if the project is already
		// loaded.
		if (prj.getProjectState() == 4) {
			if (prj.isSystemProject()) {
				addTranslation(prj);
			}
			checkForMasks(prj);			
		}
		else {
			// Unlike projectListChanged, leaving state 4 as the system project clears every
			// resource in KvtTranslation, including those added from the library text directory.
			if (prj.isSystemProject()) {
				KvtTranslation.removeAllResource();
			}

			removeMenus(prj.getName());
			// Same collect-then-remove pass as in projectListChanged, limited to this project's
			// name.
			Vector toRemoveTranslation = new Vector();
			Enumeration e=m_translations.keys();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				TranslationContainer tc = (TranslationContainer)m_translations.get(name);
				if (prj.getName().equals(tc.projectName)) {
					toRemoveTranslation.addElement(name);
				}
			}
			for (int i = 0; i < toRemoveTranslation.size(); i++) {
				String name = (String)toRemoveTranslation.elementAt(i);
				m_translations.remove(name);
			}
		}		
	}
	
	
	//remove all menus and masks of a given project
	private void removeMenus(String project){
		// v is null when the project was never recorded; then only the two map removals at the end
		// run.
		Vector v = (Vector)m_projectMenus.get(project);
		if (v != null) {

			Enumeration e = v.elements();
			while (e.hasMoreElements()) {
	
				Vector addedMenuElements = (Vector)e.nextElement();
				Enumeration menudefs = addedMenuElements.elements();
				while (menudefs.hasMoreElements()) {
					KvtXmlCommandModelFactory.MenuDef elem = (KvtXmlCommandModelFactory.MenuDef)menudefs.nextElement();
		
					//get the original menu from the menu factory
					KvtXmlCommandModelFactory.MenuDef originalMenuDef = KvtXmlCommandModelFactory.getMenuDef(elem.maskName);
								
					// elem.menus maps a model key to the KvtCommandModel that this mask file
					// contributed.
					Enumeration e1 = elem.menus.keys();
					while (e1.hasMoreElements()) {
						String modelKey = (String)e1.nextElement();
						KvtCommandModel model = (KvtCommandModel)elem.menus.get(modelKey);
		
						// Items are removed only from the factory's current model for the same
						// key, and only when both the menu and the item are found there by command
						// name.
						if (originalMenuDef != null && originalMenuDef.menus != null) {
							KvtCommandModel originalModel = (KvtCommandModel)originalMenuDef.menus.get(modelKey);
							
							if (originalModel != null) {
								//now compare both to menu models, and remove if both models contain this item (they contain the same)
								for (int men = 0; men < model.getCommandMenuCount(); men++) {
									for (int item = 0; item < model.getCommandMenuAt(men).getCommandItemCount(); item++) {
										KvtCommandMenu parent = (KvtCommandMenu)originalModel.getKvtCommandItem(model.getCommandMenuAt(men).getCommandName());
										KvtCommandItem it = originalModel.getKvtCommandItem(model.getCommandMenuAt(men).getCommandItemAt(item).getCommandName());
										if (parent != null && it != null) {
											//check if the active mask is from the project being removed, if so, change to project mask before removing
											KvMask m = KvFrame.getInstance().getCurrentMask();
											if (m != null) {
												if (it.getCommandName().equals(m.getID())) {
													// In case a user XML mask is currently active,
													// remember it so it can be shown again when the project is loaded
													if (m instanceof KvtMask 
															&& ((KvtMask)m).getController() instanceof KvtUserXmlController){
														// Remembered here and consumed by
														// initXmlMaskInstance, which shows the mask again
														// once a mask with this key is recreated.
														openMaskOnProjectLoad = m.getID();
													} else {
														openMaskOnProjectLoad = null;
													}
													// The project controller class is loaded once and
													// cached in projectControllerClass; its controller
													// key is used as the mask name to show.
													String cmd = KvtControllerManager.getControllerKey(projectControllerClass == null ? (projectControllerClass = loadClass("com.garravan.kemro.kvs.teach.controller.KvtProjectController")) : projectControllerClass);											
													KvFrame.getInstance().showMask(cmd);
													((KvtMainTeachView)KvFrame.getInstance()).lockBackButton();					
												}
											}
											parent.removeItem(it);
										}
									}
								}
							}
						}
					}
				}
			}

			// Masks are unloaded only inside this branch, that is, only when the project had
			// recorded menus.
			MaskContainer masks = (MaskContainer)m_projectMasks.get(project);
			if (masks != null) {
				unloadMasks(masks);
			}
			// The menu is rebuilt later on the UI queue, after all removals above have run.
			Utilities.invokeLater(new Runnable() {
				public void run() {
					KvtTeachViewController.getController().reloadMenu();				
				}
			});
		}
		
		// Both entries are dropped in every case, so a later checkForMasks reads the project
		// again.
		m_projectMasks.remove(project);
		m_projectMenus.remove(project);
	}
	
	/**
	 * Loads menus from maskFile with this object as the info interface, then creates the given
	 * mask definitions without a project name, mask path or global replacement. These masks are
	 * not stored in m_projectMasks, so removeMenus does not unload them.
	 */
	public void initXmlStaticUserMasks(Vector masks, String maskFile){
		KvtUserXmlCommandModelFactory.loadUserXmlFile(maskFile, this);
		MaskContainer container = new MaskContainer();
		container.masks = new Vector();		
		for (int i=0; i<masks.size(); i++){
						
			MaskContainerItem item = new MaskContainerItem();
			item.elem = (KvtXmlMaskFactory.MaskDef)masks.elementAt(i);
			container.masks.addElement(item);
			
		}
		initXmlMasks(container, null);		
	}
	

	/**
	 * Builds <absolute project directory><separator><TEXT_DIRECTORY> and adds every .properties
	 * file in it to KvtTranslation. For the system project, the same is done for the dfl library
	 * path.
	 */
	private void addTranslation(KvtProject prj) {
		String resourcePath = new StringBuffer()
			.append(KvtFileAccessFactory.getImplementation().getAbsolutePath(prj.getDirEntry().getDirEntryPath()))
			.append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
			.append(KvtSystem.TEXT_DIRECTORY).toString();
		KvtFileAccessFactory.KvtDirInfo info;
		info = KvtFileAccessFactory.getImplementation().getDirInfo(resourcePath, false);
		// A missing directory gives null info, and nothing is added.
		if (info != null) {
			for (int i=0; i<info.getFileInfoCount(); i++) {
				KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
				if (fileInfo.getName().toLowerCase().endsWith(PROPERTIES_EXTENSION)) {
					KvtTranslation.addResource(resourcePath + KvtFileAccessFactory.getImplementation().getFileSeparator(false) + fileInfo.getName());
				}
			}
		}
		
		if (prj.isSystemProject()) {
			KTcDfl d = KvtSystemCommunicator.getTcDfl();
			if (d != null) {
                resourcePath = new StringBuffer()
                	.append(KvtFileAccessFactory.getImplementation().getAbsolutePath(d.directory.getLibPath()))
                	.append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
                	.append(KvtSystem.TEXT_DIRECTORY).toString(); // check if there's a text directory in lib
                info = KvtFileAccessFactory.getImplementation().getDirInfo(resourcePath, false);
                if (info != null) {
	                // add all properties files
	                for (int i=0; i<info.getFileInfoCount(); i++) {
	                    KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
	                    if (fileInfo.getName().toLowerCase().endsWith(PROPERTIES_EXTENSION)) {
	                        KvtTranslation.addResource(resourcePath + KvtFileAccessFactory.getImplementation().getFileSeparator(false) + fileInfo.getName());
	                    }
	                }
                }
			}
		}
	}
	
	
	private void checkForMasks(KvtProject prj) {
		
		// Only projects that already have a menu entry are skipped. A project whose mask directory
		// is missing, or whose files fail to open or fail mask parsing, gets no entry and is
		// scanned again on the next call.
		if (m_projectMenus.containsKey(prj.getName()))
			return;
						
		// The system project keeps both values null; other projects derive them from their
		// directory path.
		String globalReplacement = null;
		String projectName = null;
		if (prj.isSystemProject()) {
			projectName = null;
		}
		else {
			String path = prj.getDirEntry().getDirEntryPath();
			// The search starts at index 1 to skip a leading separator. Example:
			// "/shared/robots/p1" gives index 7 and globalReplacement "shared".
			int index = path.indexOf(File.separatorChar, 1);
			if (0 < index) {
				globalReplacement = path.substring(1, index).toLowerCase();
			}
			// A global project uses the first path segment as its name; any other project uses its
			// own name in lower case.
			if (prj.isGlobalProject()) {
				projectName = globalReplacement;
			}
			else {
				projectName = prj.getName().toLowerCase();				
			}
		}

		// The project directory is read before the library directory. Because each file's masks
		// are placed ahead of those already stored, library masks end up first in the container.
		readMaskDirectory(prj, prj.getDirEntry().getDirEntryPath(), globalReplacement, projectName);
		
		if (prj.isSystemProject()) {
			KTcDfl d = KvtSystemCommunicator.getTcDfl();
			if (d != null) {
                String dfhPath = d.directory.getLibPath();
				readMaskDirectory(prj, dfhPath, globalReplacement, projectName);
			}
		}
			
		// Null when no mask was parsed; initXmlMasks then only schedules a menu reload.
		MaskContainer projectMasks = (MaskContainer)m_projectMasks.get(prj.getName());
		
		initXmlMasks(projectMasks, globalReplacement);

	}

	/**
	 * Reads every .xml file in <path>/<MASK_DIRECTORY>, sorted case-insensitively by name; without
	 * that directory, nothing is read.
	 */
	private void readMaskDirectory(KvtProject prj, String path, String globalReplacement, String projectName) {
	    String maskPath = new StringBuffer()
        	.append(KvtFileAccessFactory.getImplementation().getAbsolutePath(path))
        	.append(KvtFileAccessFactory.getImplementation().getFileSeparator(false))
        	.append(KvtSystem.MASK_DIRECTORY).toString(); // check if there's a mask directory
	    SortVector masks = new SortVector();
	    
	    KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(maskPath, false);
	    if (info == null) {
	        return;
	    }
	        
	    // add all mask files
	    for (int i=0; i<info.getFileInfoCount(); i++) {
	        KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
	        if (fileInfo.getName().toLowerCase().endsWith(MASK_EXTENSION.toLowerCase())) {
	        	masks.addElement(fileInfo);
	        }
	    }
	    
	    // read them in alphabetical order of the file names
        if (masks.size() > 0) {
        	masks.sort();
        	for (int i=0; i<masks.size(); i++) {
        		KvtFileAccessFactory.KvtFileInfo fileInfo = (KvtFileAccessFactory.KvtFileInfo)masks.elementAt(i);
		        
		        //read file, parse the file and store the read data
		        readMaskOrMenuFile(prj, globalReplacement, projectName,
        								maskPath, fileInfo);
	        }
	    }
	}


    private void readMaskOrMenuFile(KvtProject prj, String globalReplacement, String projectName,
									String maskPath, KvtFileAccessFactory.KvtFileInfo fileInfo) 
	{
		
		// The whole file is read using the size from the directory listing, and the same bytes
		// feed both the mask parser and the menu parser.
		String filePath = maskPath + File.separator + fileInfo.getName();
		KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
		KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);
		// A file that cannot be opened is only logged and skipped; nothing is recorded for it.
		if (handle == null) {
			KvtLogger.warn(this, "Cannot open mask file:" + filePath);
			return;
		}
		byte[] data = handle.read(fileInfo.getSize());
		access.fileClose(handle);
		
		MaskContainer container = new MaskContainer();
		container.projectName = prj.getName();
		Vector masks = KvtUserXmlMaskFactory.parseMaskData(data, maskPath + File.separator + fileInfo.getName(), globalReplacement, projectName);
		// On a mask parse error a dialog is shown and the method returns, so the file's menus are
		// not loaded and nothing is recorded for it in m_projectMenus.
		KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
		if (lastError != null) {

			KvtDialogFactory.openDialog(new KvtMessageDialogController(
												null, 
												KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"),
												lastError.toString(),
												2,
												1
																	)
										);
			return;
		}

		if (masks != null) {
			container.masks = new Vector();
			Enumeration e = masks.elements();
			while (e.hasMoreElements()) {
				KvtXmlMaskFactory.MaskDef elem = (KvtXmlMaskFactory.MaskDef)e.nextElement();
				MaskContainerItem item = new MaskContainerItem();	
				item.elem = elem;
				item.maskPath = maskPath;
				container.masks.addElement(item);
				// Makes the mask resolve its texts through getTextString of this object.
				elem.translator = this;				
				// Registers the resource so that getTextValues later looks for
				// <maskPath>/<textProp>[_language].properties.
				if (elem.xmlDef.textProp != null) {
					TranslationContainer tc = new TranslationContainer();
					tc.projectName = prj.getName();
					tc.maskPath = maskPath;
					m_translations.put(elem.xmlDef.textProp, tc);
				}
			}
			
			// keep the masks already loaded for this project, appended after the new ones
			MaskContainer oldMasks = (MaskContainer)m_projectMasks.get(prj.getName());
			if (oldMasks != null) {
				Enumeration e1 = oldMasks.masks.elements();
				while (e1.hasMoreElements()) {
					Object elem = e1.nextElement();
					container.masks.addElement(elem);
				}	
			}
			
			// the new container replaces the project's previous entry
			m_projectMasks.put(prj.getName(), container);	
		
		}

        // This object acts as both translation and info interface, so setMaskKey and
        // setMenuAttribute calls during parsing fill m_menueContainers.
        Vector addedMenuElements = KvtUserXmlCommandModelFactory.loadUserXmlData(
	        															data,
        																this,
        																this,
        																maskPath + File.separator + fileInfo.getName()
																		);		
		// On a menu parse error a dialog is shown and the file counts as adding no menus; the
		// empty Vector is still recorded, so the project counts as loaded.
		if (KvtUserXmlCommandModelFactory.getLastError() != null) {

			KvtDialogFactory.openDialog(new KvtMessageDialogController(
												null, 
												KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"),
												KvtUserXmlCommandModelFactory.getLastError().toString(),
												2,
												1
																	)
										);
			addedMenuElements = new Vector();
		}
		for (int i = 0; i < addedMenuElements.size(); i++) {
			KvtXmlCommandModelFactory.MenuDef def = (KvtXmlCommandModelFactory.MenuDef)addedMenuElements.elementAt(i);
			if (def != null && def.textProperties != null) {
				TranslationContainer tc = new TranslationContainer();
				tc.projectName = prj.getName();
				tc.maskPath = maskPath;
				m_translations.put(def.textProperties, tc);
			}
		}


		// One element per file is appended; removeMenus walks these elements.
		Vector v = (Vector)m_projectMenus.get(prj.getName());
		if (v == null) {
			v = new Vector();
		}
		v.addElement(addedMenuElements);
		m_projectMenus.put(prj.getName(), v);

    }

	/**
	 * Reads <maskPath>/<resource>.properties in full, copies all of its entries into a new
	 * Hashtable and caches it in tc under the resource name. If the file cannot be opened, nothing
	 * is cached; an IOException is logged.
	 */
	private void readTranslationFile(TranslationContainer tc, String resource) {
        try {
            String filePath = KvtFileAccessFactory.getImplementation().correctPath(tc.maskPath + File.separator + resource + PROPERTIES_EXTENSION, false);
			BufferedInputStream is;
			Hashtable values = new Hashtable();
			PropertyResourceBundle bundle;
			KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
			KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(
				filePath, 
				1, 
				false);

			if (handle != null) {
				byte[] data = handle.read();
				access.fileClose(handle);
				is = new BufferedInputStream(new KvtXmlByteInputStream(filePath, data));
			
				bundle = new PropertyResourceBundle(is);
				Enumeration e = bundle.getKeys();
				while (e.hasMoreElements()) {
					Object key = e.nextElement();
					Object value = bundle.getString(key.toString());
					values.put(key, value);
				}
				
				tc.translations.put(resource, values); 
			}
        } catch (IOException io) {
            KvtLogger.warn(this, "Exception while reading properties file:" + io.getMessage());
        }
	}


	/**
	 * Creates masks in container order; the menu reload is scheduled even when project is null.
	 */
	private void initXmlMasks(MaskContainer project, String globalReplacement) {
		if (project != null) {
			Enumeration e1 = project.masks.elements();
			while (e1.hasMoreElements()) {
				MaskContainerItem item = (MaskContainerItem)e1.nextElement();
				initXmlMaskInstance(item, globalReplacement, project.projectName);
			}
		}
		Utilities.invokeLater(new Runnable() {
			public void run() {
				KvtTeachViewController.getController().reloadMenu();				
			}
		});
	
	}
	
	/**
	 * Does nothing without a dfl. Otherwise it builds a controller for the mask, replays the menu
	 * attributes collected for its mask key into it, and creates and registers the mask.
	 */
	protected void initXmlMaskInstance(MaskContainerItem item, String globalReplacement, String projectName) {
			KvtXmlMaskFactory.MaskDef m = item.elem;
			try {
				KTcDfl d = KvtSystemCommunicator.getTcDfl();
				if (d != null) {
					KvSplashScreen.setText(m.xmlDef.maskKey);
					KvtUserXmlController controller = new KvtUserXmlController(m.xmlDef.maskKey,
																				globalReplacement,
																				projectName,
																				item.maskPath,
																				false,
																				d);
	                
					// getMenuContainers creates an empty table for a mask with no attributes, so
					// the loop below simply does nothing.
					Hashtable containers = getMenuContainers(m.xmlDef.menuKey);
	                Enumeration e = containers.keys();
		
					while (e.hasMoreElements()){
				    	MenuContainer wrappi = (MenuContainer)containers.get(e.nextElement());
				    	wrappi.fill(controller);
					}
					  
					KvMask mask = KvtMaskManager.createMask(m.xmlDef.maskKey, controller);
					//reopen the mask that was active when the project was removed
					if(m.xmlDef.maskKey.equals(openMaskOnProjectLoad)){
						KvFrame.getInstance().showMask(mask);
						openMaskOnProjectLoad = null;
					}			
				}	
			}catch (Exception e) {
				KvtLogger.error(this,"Error creating mask " + m.xmlDef.maskKey + ", class name: KvtXmlMask", e);
			}

	}


	/**
	 * For each mask, unloads the menus under both its menu key and its mask key, drops its
	 * collected attributes, unloads its definition and removes it from the mask manager.
	 */
	private void unloadMasks(MaskContainer project) {
		Enumeration e = project.masks.elements();
		while (e.hasMoreElements()) {
			MaskContainerItem item = (MaskContainerItem)e.nextElement();

			if(item.elem.xmlDef.menuKey != null){		  
				KvtXmlCommandModelFactory.unloadMenu(item.elem.xmlDef.menuKey);
			}
            if(item.elem.xmlDef.maskKey != null){
				KvtXmlCommandModelFactory.unloadMenu(item.elem.xmlDef.maskKey);
            }
            removeMenuContainers(item.elem.xmlDef.maskKey);
			
			KvtUserXmlMaskFactory.unloadMask(item.elem);
			KvtMaskManager.removeMask(item.elem.xmlDef.maskKey);

		}
	}


	/**
	 * Example: resource "robot" with default language "de" first tries the cached or file-loaded
	 * "robot_de" table. If that is missing, it falls back to "robot" (robot.properties) and caches
	 * the result under "robot_de" too. If neither file exists, both names are cached as strings,
	 * so the files are not read again and the result is null. An unregistered resource also
	 * returns null.
	 */
	private Hashtable getTextValues(String resource) {
        TranslationContainer tc = (TranslationContainer)m_translations.get(resource);
        if (tc != null) {
            String resourceKey = resource + "_" + Locale.getDefault().getLanguage();
            Object o = tc.translations.get(resourceKey);
            if (o == null) {
                readTranslationFile(tc, resourceKey);
                o = tc.translations.get(resourceKey);
            }
            if (o == null) {
                o = tc.translations.get(resource);
                if (o == null) {
                    readTranslationFile(tc, resource);
                    o = tc.translations.get(resource);
                }
                if (o != null) {
					tc.translations.put(resourceKey, o);
                }
				else {
					tc.translations.put(resourceKey, resourceKey);
					tc.translations.put(resource, resource);
				}
            }

			return o instanceof Hashtable ? (Hashtable)o : null;
        }
		else {
			return null;
		}
	}
	
	
	/**
	 * Returns the translated text for the key from the given resource, or null if none is found.
	 */
	public Object getTextString(String resource, String key) {
		// Returns null and logs a warning when either the resource table or the key is missing.
		Hashtable values = getTextValues(resource);
		if (values != null) {
			String text = (String)values.get(key);
			if (text != null) {
				return text;
			}
			else {
				KvtLogger.warn(this, "no translation found for " + resource + ": " + key);
			}
		}
		else {
			KvtLogger.warn(this, "no translation file found for " + resource);
		}
		return null;
	}


	/**
	 * Checks whether the given resource contains a translation for the key.
	 */	
	public boolean isTextExisting(String resource, String key) {
		// Loads and caches files the same way as getTextString, but without logging.
		Hashtable values = getTextValues(resource);
		return values != null && values.containsKey(key);
	}

	
	
	/**
	 * Not needed here, so nothing is stored.
	 */
	public void setKeyToVisItem(Object key, KvtVisItem item) {
	}
	

	public void setKeyToMaskItem(Object key, KvtXmlMaskFactory.MaskItem maskItem) {
		// not needed here because we can access all data of the maskItem directly from the MaskDef
	}

	/**
	 * set the key of the mask being created
	*/
	private String maskKey;

	/**
	 * Set during menu parsing; setMenuAttribute files attributes under this key.
	 */
	public void setMaskKey(String maskKey){
	    this.maskKey = maskKey;
	}
	private String openMaskOnProjectLoad;

	/**
	 * Stores the menu attribute for the mask currently being created.
	 */
	public void setMenuAttribute(Object menukey, String key, String value) {
		// Attributes are grouped by the current mask key and then by menu key. A repeated key is
		// appended rather than replaced, so fill replays both values in order.
		MenuContainer c = getMenuContainer(maskKey,(String)menukey);
		c.add(key, value);
		
	}

	public void setMaskDef(KvtXmlMaskFactory.MaskDef m) {

	}
	

	/**
	 * Every variable is reported as type 0.
	 */
	public int getVariableType(String varName) {
		return 0;
	}
	
	
	/**
	 * No system variable type is provided.
	 */
	public Object getSystemVariableType(String varName) {
		return null;
	}
	

	/**
	 * Returns the menu-key table for a mask, creating the outer and inner tables on demand; 11 and
	 * 31 are only initial capacities.
	 */
	private Hashtable getMenuContainers(String maskKey){
		if (m_menueContainers == null){
			m_menueContainers = new Hashtable(11);
		}
		Hashtable containers = (Hashtable)m_menueContainers.get(maskKey);
		if (containers == null){
			containers = new Hashtable(31);
			m_menueContainers.put(maskKey, containers);
		}
		return containers;

	}

	
	/**
	 * Drops every collected menu attribute for the mask.
	 */
	private void removeMenuContainers(String maskKey){
	    m_menueContainers.remove(maskKey);
	}
	
	/**
	 * Returns the container for this mask and menu, creating and storing it on first use.
	 */
	private MenuContainer getMenuContainer(String maskKey, String menuKey){
		Hashtable containers = getMenuContainers(maskKey);

    	MenuContainer wrappi = (MenuContainer)containers.get(menuKey);
    	if (wrappi == null){
    		wrappi = new MenuContainer(menuKey);
    		containers.put(menuKey, wrappi);
    	}
    	return wrappi;
	}
	
    /**
     * Filled on first use in removeMenus and reused afterwards.
     */
    static Class projectControllerClass;
    
    /**
     * Loads the class with the given name.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    
	/**
	 * Sorts in place on the Vector's internal elementData up to elementCount; every element must
	 * be a KvtFileInfo.
	 */
	static class SortVector extends Vector
	{
	     // shell sort of the file infos by lower-case file name
	     public void sort()	{
	         int r = elementCount;
	         int counter;
	         int pointer;

	         // The gap halves each pass; for 5 files the gaps are 2 and then 1.
	         for (int gap = r / 2; gap > 0; gap /= 2) {
		         for (counter = gap; counter < r; counter++) {
			         pointer = counter - gap;
			         // Each element moves back by gap while the element gap positions before it
			         // has a greater name; setting pointer to -1 ends the walk.
			         while (pointer >= 0) {
				         String name1 = ((KvtFileAccessFactory.KvtFileInfo)elementData[pointer]).getName().toLowerCase();
				         String name2 = ((KvtFileAccessFactory.KvtFileInfo)elementData[gap + pointer]).getName().toLowerCase();
					     // Names are compared in lower case. Example: "B.xml" against "a.xml"
					     // gives "b.xml" > "a.xml", so the two swap. Equal names are not swapped.
					     if (name1.compareTo(name2) > 0) {
						     
						     Object temp = elementData[pointer];
						     elementData[pointer] = elementData[gap + pointer];
						     elementData[gap + pointer] = temp;
						
						
						     pointer -= gap;
					     }
					     else {
						     pointer = -1;
					     }
			         }
		          }
	          }
	     }

	}
}
