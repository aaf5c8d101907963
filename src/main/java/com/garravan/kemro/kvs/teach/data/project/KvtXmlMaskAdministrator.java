/*
 * Loads XML-defined teach pendant masks and menu additions from project directories and removes
 * them again as projects change state, while also serving as the text lookup for those masks.
 * Project listener calls (projectListChanged, projectStateChanged) reach checkForMasks, which
 * scans mask directories, sorts the .xml files by name and has readMaskOrMenuFile parse each file
 * twice: once into mask definitions kept in m_projectMasks, once into menu additions kept in
 * m_projectMenus. initXmlMasks then creates a controller and mask for each definition. removeMenus
 * undoes this, taking menu items back out, unloading masks and dropping translations.
 * m_translations maps text resource names to the directory of their properties files, which
 * getTextValues reads lazily with language fallback. setMenuAttribute stores attribute pairs under
 * the key last passed to setMaskKey, and initXmlMaskInstance replays them into new controllers.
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
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlMaskFactory;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.util.Config;
import com.garravan.util.KPropertyResourceBundle;
import com.garravan.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/** Administration class for displaying xml masks.
 * On loading and unloading projects
 * where a mask is found, the mask will be loaded and displayed on the teach pendant.
 *
 */
 public class KvtXmlMaskAdministrator implements KvtProjectAdministratorListener,KvtXmlTranslationInterface,KvtXmlInfoInterface{

  /**
   * Created on the first getInstance call and then reused; init registers this one instance as the
   * project listener.
   */
  private static KvtXmlMaskAdministrator m_instance;
  /**
   * Project name to a MaskContainer with every mask parsed from that project's files, merged
   * across files by readMaskOrMenuFile.
   */
  private Hashtable m_projectMasks;
  /**
   * Outer key to a table of MenuContainers keyed by menu key; built lazily by getMenuContainers,
   * not in the constructor.
   */
  private Hashtable m_menueContainers;
  /**
   * Project name to a Vector holding one inner Vector of MenuDef per file read; a key being
   * present marks the project as already scanned, which checkForMasks and projectListChanged rely
   * on.
   */
  private Hashtable m_projectMenus;
  /**
   * Text resource name to the TranslationContainer naming its project and directory; a later file
   * using the same resource name overwrites the earlier entry.
   */
  private final Hashtable m_translations = new Hashtable();

  private static final String MASK_EXTENSION = ".xml";
  /**
   * Read once from the CacheMasks setting, default false; when true the system project's masks are
   * read from the local cache directory instead of the controller lib path, and files under the
   * cache path are opened with the local flag.
   */
  private static final boolean USE_LOCAL_MASK_CACHE = Config.getBooleanProperty("CacheMasks",false);;
  private static final String  PROPERTIES_EXTENSION = ".properties";

  /**
   * Language suffix tried last by getTextValues when neither the locale-specific nor the root
   * properties file exists; a null value skips that step.
   */
  private static String DEFAULT_EXTENSION = KvtSystem.DEFAULT_LANGUAGE_EXTENSION;

  static {
    System.out.println("Masks will be " + (USE_LOCAL_MASK_CACHE ? "loaded from cache" : "loaded from PLC"));
  }

  /**
   * Outer key under which setMenuAttribute files its attribute pairs; only setMaskKey changes it.
   */
  private String maskKey;
  /**
   * Mask key to show again once a mask with that key is re-created; removeMenus sets it when the
   * displayed mask loses its menu item, and initXmlMaskInstance clears it after showing the mask.
   */
  private String openMaskOnProjectLoad;

  private KvtXmlMaskAdministrator() {
      // masks found for each project
      m_projectMasks = new Hashtable();
      // adds of menu entries found in each project
      m_projectMenus = new Hashtable();
  }

  /**
   * Without this registration, no project change ever reaches this class and no masks are loaded.
   */
  public static void init() {
    KvtProjectAdministrator.addProjectListener(KvtXmlMaskAdministrator.getInstance());
  }

  public static KvtXmlMaskAdministrator getInstance() {
    if (m_instance == null) m_instance = new KvtXmlMaskAdministrator();
    return m_instance;
  }

  /**
   * Reconciles loaded projects with the full list: projects in state 4 form toAdd, names already
   * in m_projectMenus are dropped from it, and loaded names missing from it go to toRemove. For
   * example, with {A,B} loaded and {B,C} now in state 4, toAdd is {C} and toRemove is {A}.
   */
  public void projectListChanged() {

    KvtProject[] projects = KvtProjectAdministrator.getAllProjects();

    // projects to be added
    Hashtable toAdd = new Hashtable(113);
    for (int i=0; i<projects.length; i++) {
      if (projects[i].getProjectState() == 4 ) {
        toAdd.put(projects[i].getName(),projects[i]);
      }
    }
    // projects to be removed
    Hashtable toRemove = new Hashtable();

    // check projects to remove
    Enumeration e = m_projectMenus.keys();
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      if (toAdd.containsKey(name)) {
        toAdd.remove(name);
      } else {
        toRemove.put(name,name);
      }
    }
    // Keys are collected first and removed after the loop, so m_translations is not modified while
    // its key enumeration is open.
    Vector toRemoveTranslation = new Vector();
    e = m_translations.keys();
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      TranslationContainer tc = (TranslationContainer) m_translations.get(name);
      if (toRemove.containsKey(tc.projectName)) {
        toRemoveTranslation.addElement(name);
      }
    }
    // All removals finish before any additions start.
    e = toRemove.keys();
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      removeMenus(name);
    }
    for (int i = 0; i < toRemoveTranslation.size(); i++)
    {
      String name = (String)toRemoveTranslation.elementAt(i);
      m_translations.remove(name);
    }

    e = toAdd.keys();
    while (e.hasMoreElements()) {
      String name = (String)e.nextElement();
      KvtProject prj = (KvtProject)toAdd.get(name);
      // Only the system project registers its text directories with KvtTranslation; other
      // projects' texts are reached on demand through m_translations.
      if (prj.isSystemProject())
      {
        addTranslation(prj);
      }
      checkForMasks(prj);
    }
  }

  public void programStateChanged(KvtProgram prg)
  {
  }

  /**
   * Per-project counterpart of projectListChanged: state 4 loads the project and any other state
   * unloads it. Unloading the system project clears every resource in KvtTranslation, not only its
   * own.
   */
  public void projectStateChanged(KvtProject prj)
  {
    if (prj.getProjectState() == 4)
    {
      if (prj.isSystemProject())
      {
        addTranslation(prj);
      }
      checkForMasks(prj);
    }
    else
    {
      if (prj.isSystemProject())
      {
        KvtTranslation.removeAllResource();
      }
      removeMenus(prj.getName());
      // Same collect-then-remove pass as in projectListChanged, limited to this project's name.
      Vector toRemoveTranslation = new Vector();
      Enumeration e = m_translations.keys();
      while (e.hasMoreElements()) {
        String name = (String)e.nextElement();
        TranslationContainer tc = (TranslationContainer) m_translations.get(name);
        if (prj.getName().equals(tc.projectName)) {
          toRemoveTranslation.addElement(name);
        }
      }
      for (int i = 0; i < toRemoveTranslation.size(); i++)
      {
        String name = (String)toRemoveTranslation.elementAt(i);
        m_translations.remove(name);
      }
    }
  }

  /**
   * Undoes one project's menu additions. For each MenuDef its files added, it looks up the base
   * MenuDef with the same mask name. For every item in each added command menu, it removes the
   * item with the same command name from the matching parent in the base model. It then unloads
   * the project's masks and posts a menu reload. Both tables lose the project even when no menus
   * were recorded.
   */
  private void removeMenus(final String project) {
  	Vector v = (Vector)m_projectMenus.get(project);
    if (v != null) {
    	Enumeration e = v.elements();
    	while (e.hasMoreElements()) {
    		Vector addedMenuElements = (Vector) e.nextElement();
    		Enumeration menudefs = addedMenuElements.elements();
    		while (menudefs.hasMoreElements()) {
    			KvtXmlCommandModelFactory.MenuDef elem = (KvtXmlCommandModelFactory.MenuDef)menudefs.nextElement();
    			KvtXmlCommandModelFactory.MenuDef originalMenuDef = KvtXmlCommandModelFactory.getMenuDef(elem.maskName);
    			Enumeration e1 = elem.menus.keys();
    			while (e1.hasMoreElements()) {
    				String modelKey = (String)e1.nextElement();
    				KvtCommandModel model = (KvtCommandModel)elem.menus.get(modelKey);
    				// An item is removed only when the base MenuDef, its menu table, the model
    				// with the same key, the parent menu and the item all exist; any other case is
    				// skipped without notice.
    				if (originalMenuDef != null && originalMenuDef.menus != null) {
    					KvtCommandModel originalModel = (KvtCommandModel)originalMenuDef.menus.get(modelKey);
    					if (originalModel != null) {
    						for (int men = 0; men < model.getCommandMenuCount(); men++) {
    							for (int item = 0; item < model.getCommandMenuAt(men).getCommandItemCount(); item++) {
    								// The parent is found in the base model by the added menu's
    								// command name and must be a KvtCommandMenu for the cast to
    								// hold.
    								KvtCommandMenu parent = (KvtCommandMenu)originalModel.getKvtCommandItem(model.getCommandMenuAt(men).getCommandName());
    								KvtCommandItem it = originalModel.getKvtCommandItem(model.getCommandMenuAt(men).getCommandItemAt(item).getCommandName());
    								if (parent != null && it != null) {
    									// if a plugged (current) mask is based on a removed menu, we have to re show the pp mask
    									// otherwise the menu will not work anymore
    									KvMask m = KvFrame.getInstance().getCurrentMask();
    									// If the item being removed is the mask on screen, the
    									// view switches to the project controller's mask and the
    									// back button is locked; a user XML mask's ID is kept so
    									// it can be shown again when it is re-created.
    									if (m != null && it.getCommandName().equals(m.getID()))
    									{
    										if (m instanceof KvtMask && ((KvtMask)m).getController() instanceof KvtUserXmlController)
    										{
    											openMaskOnProjectLoad = m.getID();
    										}
    										else
    										{
    											openMaskOnProjectLoad = null;
    										}
    										String cmd =  KvtControllerManager.getControllerKey(com.garravan.kemro.kvs.teach.controller.KvtProjectController.class);
    										KvFrame.getInstance().showMask(cmd);
    										((KvtMainTeachView)KvFrame.getInstance()).lockBackButton();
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
      // Every file that stores masks also adds an entry to m_projectMenus, so a project with
      // stored masks always reaches this unload step.
      MaskContainer masks = (MaskContainer)m_projectMasks.get(project);
      if(masks != null) {
        unloadMasks(masks);
      }

      // The menu reload is posted through Utilities.invokeLater rather than run inline.
      Utilities.invokeLater(new Runnable() {
        public void run() {
          KvtTeachViewController.getController().reloadMenu();
        }
      });
    }

    m_projectMasks.remove(project);
    m_projectMenus.remove(project);
  }

/**
 * This mask support enables static usage of xml masks
 * by application implementations.
 */
  public void initXmlStaticUserMasks(Vector masks, String maskFile) {
      // Loads the menu file with this object as callback, wraps each MaskDef in an item with no
      // mask path, and creates the masks with no project name and no global replacement; each
      // element of masks must be a MaskDef or the cast fails.
      KvtUserXmlCommandModelFactory.loadUserXmlFile(maskFile,this);
      MaskContainer container = new MaskContainer();
      container.masks = new Vector();
      for (int i = 0; i < masks.size(); i++) {
        MaskContainerItem item = new MaskContainerItem();
        item.elem = (KvtXmlMaskFactory.MaskDef)masks.elementAt(i);
        container.masks.addElement(item);
      }
      initXmlMasks(container, null);
    }

  /**
   * Adds the property files related to a project to the translation framework
   */
  private void addTranslation(KvtProject prj) {
    // Registers every file ending in .properties, compared case-insensitively, in <absolute
    // project dir><separator><TEXT_DIRECTORY>; a null directory listing adds nothing.
    String resourcePath = KvtFileAccessFactory.getImplementation().getAbsolutePath(prj.getDirEntry().getDirEntryPath()) +  KvtFileAccessFactory.getImplementation().getFileSeparator(false) + KvtSystem.TEXT_DIRECTORY;
    KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(resourcePath,false);
    if (info != null)
    {
      for(int i=0;i<info.getFileInfoCount();i++) {
        KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
        // look for property files
        if (fileInfo.getName().toLowerCase().endsWith(PROPERTIES_EXTENSION)) {
          KvtTranslation.addResource(resourcePath + KvtFileAccessFactory.getImplementation().getFileSeparator(false) + fileInfo.getName());
        }
      }
    }
    // For the system project, the same scan also runs over the text directory under the controller
    // lib path when a TcDfl is available.
    if (prj.isSystemProject())
    {
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      if (d != null)
      {
        resourcePath = KvtFileAccessFactory.getImplementation().getAbsolutePath(d.directory.getLibPath()) +  KvtFileAccessFactory.getImplementation().getFileSeparator(false) + KvtSystem.TEXT_DIRECTORY;
        info = KvtFileAccessFactory.getImplementation().getDirInfo(resourcePath,false);
        if (info != null)
        {
          for(int i=0;i<info.getFileInfoCount();i++) {
            KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
            // look for property files
            if (fileInfo.getName().toLowerCase().endsWith(PROPERTIES_EXTENSION)) {
              KvtTranslation.addResource(resourcePath + KvtFileAccessFactory.getImplementation().getFileSeparator(false) + fileInfo.getName());
            }
          }
        }
      }
    }
  }

  /**
   * Parses the mask directory of a project and initializes the found masks
   * @param prj The current project.
   */
  private void checkForMasks(KvtProject prj) {
    // A project that already has an m_projectMenus entry is not scanned again, so repeated state
    // notifications do not load masks twice.
    if (m_projectMenus.containsKey(prj.getName())) {
    	return;
    }
  	String globalReplacement = null; 
  	String projectName = null;
  	// the system project has neither a project name nor a global replacement
  	if (prj.isSystemProject()) {
  		projectName = null;
  	}
    else {
    	String path = prj.getDirEntry().getDirEntryPath();
    	
      // first path segment after the leading character
      int index = path.indexOf(File.separatorChar, 1);
      if (0 < index) {
        globalReplacement = path.substring(1, index).toLowerCase(); 
      }
      // Global projects use that segment as their project name; other projects use their own name,
      // lowercased.
      if (prj.isGlobalProject()) {
      	projectName = globalReplacement;
      }
      else {
      	projectName = prj.getName().toLowerCase();
      }
    }
    // get path of mask cache directory
    String wd = getCachePath();

    // found is used only for logging; the system scan overwrites the project directory's count.
    int found = 0;
    found = readMaskDirectory(prj,prj.getDirEntry().getDirEntryPath(),globalReplacement,projectName);
    System.out.println("Found " + found + " masks in " + prj.getDirEntry().getDirEntryPath());
    if (prj.isSystemProject()) {
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      if (d != null) {
        if (USE_LOCAL_MASK_CACHE) {
          found = readMaskDirectory(prj,wd,globalReplacement,projectName);
          System.out.println("System Project: found " + found + " masks in " + wd);
        } else {
          found = readMaskDirectory(prj,d.directory.getLibPath(),globalReplacement,projectName);
          System.out.println("System Project: found " + found + " masks in libpath " +  d.directory.getLibPath());
        }
      }
    }

    // Masks from all files of the project are created in one pass; with none stored, initXmlMasks
    // gets null and only posts a menu reload.
    MaskContainer projectMasks = (MaskContainer)m_projectMasks.get(prj.getName());
    initXmlMasks(projectMasks, globalReplacement);
  }

  /**
   * Gets the path of the local mask cache directory.
   */
  private String getCachePath() {
    // The path is canonicalized so readMaskDirectory and readMaskOrMenuFile can match it with
    // equals and startsWith; if that fails, "." is returned.
    String path = "./System/view/" + "cache";
    File root = new File(path);
    try {
      path = root.getCanonicalPath();
    } catch (Exception e){
      path = ".";
    }
    return path;
  }

  /**
   * Reads a Mask directory upon parsing in the project directory.
   */
  private int readMaskDirectory(KvtProject prj,String path,String globalReplacement,String projectName) {
    // The path counts as local only when caching is on and it equals the cache path; a local path
    // is used as given, and any other path is resolved through getAbsolutePath.
    boolean local = USE_LOCAL_MASK_CACHE && path.equals(getCachePath());
    String maskPath = "";
    if (local) {
      maskPath = path + KvtFileAccessFactory.getImplementation().getFileSeparator(local) + KvtSystem.MASK_DIRECTORY;
    } else {
      maskPath = KvtFileAccessFactory.getImplementation().getAbsolutePath(path) + KvtFileAccessFactory.getImplementation().getFileSeparator(local) + KvtSystem.MASK_DIRECTORY;
    }

    // Files are collected first and sorted by lowercase name, so masks are always read in
    // alphabetical order.
    SortVector masks = new SortVector();
    KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(maskPath,local);

    int masksFound = 0;
    if (info != null) {
      for(int i=0;i<info.getFileInfoCount();i++) {
        KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
        // look for mask files and store them to sort them by name
        if (fileInfo.getName().toLowerCase().endsWith(MASK_EXTENSION.toLowerCase())) {
          masks.addElement(fileInfo);
          masksFound++;
        }
      }
    }
    if (masks.size() > 0)
    {
      masks.sort();
      for (int i = 0; i < masks.size(); i++)
      {
        KvtFileAccessFactory.KvtFileInfo fileInfo = (KvtFileAccessFactory.KvtFileInfo)masks.elementAt(i);
        readMaskOrMenuFile(prj,globalReplacement,projectName,maskPath,fileInfo);
      }
    }
    return masksFound;
  }

  /**
   * Reads the whole file once and parses the same bytes twice, first for mask definitions, then
   * for menu definitions.
   */
  private void readMaskOrMenuFile(KvtProject prj,String globalReplacement,String projectName,String maskPath,KvtFileAccessFactory.KvtFileInfo fileInfo) {
    String filePath = maskPath + File.separator + fileInfo.getName();
    KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
    KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath,1,USE_LOCAL_MASK_CACHE && maskPath.startsWith(getCachePath()));
    if (handle == null) {
      KvtLogger.warn(this, "Cannot open mask file:" + filePath);
      return;
    }
    // Reads exactly the size the directory listing reported; the handle is closed before parsing
    // starts.
    byte[] data = handle.read(fileInfo.getSize());
    access.fileClose(handle);

    // first read mask def
    MaskContainer container = new MaskContainer();
    container.projectName = prj.getName();
    Vector masks = KvtUserXmlMaskFactory.parseMaskData(data,maskPath + "/" + fileInfo.getName(), globalReplacement, projectName);
    // A mask parse error shows an alert and abandons the file, so its menu part is not read and no
    // m_projectMenus entry is added for it.
    KvtXmlMaskFactory.KvtXmlError lastError = KvtXmlMaskFactory.getLastError();
    if (lastError != null) {
      KvtDialogFactory.openDialog(new KvtMessageDialogController(null,KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"), lastError.toString(), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK ));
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
        // Each MaskDef sends its text lookups back to this object.
        elem.translator = this;
        // Maps the mask's text resource to this project and directory, so getTextValues looks for
        // the properties file next to the mask file.
        if (elem.xmlDef.textProp != null) {
          TranslationContainer tc = new TranslationContainer();
          tc.projectName = prj.getName();
          tc.maskPath = maskPath;
          m_translations.put(elem.xmlDef.textProp, tc);
        }
      }

      // The new file's masks come first, followed by those stored from earlier files of the same
      // project.
      MaskContainer oldMasks = (MaskContainer)m_projectMasks.get(prj.getName());
      if (oldMasks != null) {
        Enumeration e1 = oldMasks.masks.elements();
        while (e1.hasMoreElements()) {
          Object elem = e1.nextElement();
          container.masks.addElement(elem);
        }
      }

      m_projectMasks.put(prj.getName(),container);
    }

    // read menu def
    Vector addedMenuElements = KvtUserXmlCommandModelFactory.loadUserXmlData(data, this,this,maskPath + "/" + fileInfo.getName());
    // A menu parse error shows an alert but continues with an empty Vector, so the file still adds
    // an entry to m_projectMenus.
    if (KvtUserXmlCommandModelFactory.getLastError()!=null) {
      KvtDialogFactory.openDialog(new KvtMessageDialogController(null,KvtTranslation.getTranslationText("XmlMaskFactory.msg.titleParseError"), KvtUserXmlCommandModelFactory.getLastError().toString(), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK ));
      addedMenuElements = new Vector();
    }

    for (int i = 0; i < addedMenuElements.size(); i++) {
      KvtXmlCommandModelFactory.MenuDef def = (KvtXmlCommandModelFactory.MenuDef)addedMenuElements.elementAt(i);
      if(def!= null && def.textProperties != null) {
        TranslationContainer tc = new TranslationContainer();
        tc.projectName = prj.getName();
        tc.maskPath = maskPath;
        m_translations.put(def.textProperties, tc);
      }
    }
    // Each file appends one inner Vector, which removeMenus later walks.
    Vector v = (Vector)m_projectMenus.get(prj.getName());
    if (v == null) v = new Vector();
    v.addElement(addedMenuElements);
    m_projectMenus.put(prj.getName(),v);
  }

  /**
   * Reads <maskPath>/<resource>.properties in full and stores a Hashtable of every key and its
   * string under resource in tc.translations; a file that cannot be opened leaves no entry, and
   * IOExceptions are only logged.
   */
  private void readTranslationFile(TranslationContainer tc,String resource) {
    try {
      String filePath = KvtFileAccessFactory.getImplementation().correctPath(tc.maskPath + File.separator + resource + PROPERTIES_EXTENSION, false);
      Hashtable values = new Hashtable();
      KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
      KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, USE_LOCAL_MASK_CACHE && tc.maskPath.startsWith(getCachePath()));
      if (handle != null) {
        byte[] data;
        try {
          // The finally block closes the handle even when the read throws.
          data = handle.read();
        } finally {
          access.fileClose(handle);
        }
        KPropertyResourceBundle bundle = new KvtPropertyResourceBundle(filePath, data);
        Enumeration e = bundle.getKeys();
        while (e.hasMoreElements())
        {
          Object key = e.nextElement();
          Object value = bundle.getString(key.toString());
          values.put(key,value);
        }
        tc.translations.put(resource, values);
      }
    } catch (IOException io) {
      KvtLogger.warn(this, "Exception while reading properties file:" + io.getMessage());
    }
   }

  /**
   * A null container is allowed; the menu reload is posted in either case.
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

  /** Initializes the mask instance of a mask container item.
   *  @param item The item holding the MaskDef and its mask path.
   *  @param globalReplacement The global replacement of the project.
   *  @param projectName The name of the project.
   */
  protected void initXmlMaskInstance(MaskContainerItem item, String globalReplacement, String projectName) {
    KvtXmlMaskFactory.MaskDef m = item.elem;
    try {
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      if (d != null)
      {
        KvSplashScreen.setText(m.xmlDef.maskKey);
        KvtUserXmlController controller = new KvtUserXmlController(m.xmlDef.maskKey, globalReplacement, projectName, item.maskPath, false, d);
        // An empty table is created and stored if no attributes were recorded for this menu key.
        Hashtable containers = getMenuContainers(m.xmlDef.menuKey);
        Enumeration e = containers.keys();
        while (e.hasMoreElements())
        {
          MenuContainer wrappi = (MenuContainer)containers.get(e.nextElement());
          wrappi.fill(controller);
        }
        KvMask mask = KvtMaskManager.createMask(m.xmlDef.maskKey, controller);
        if (m.xmlDef.maskKey.equals(openMaskOnProjectLoad))
        {
          KvFrame.getInstance().showMask(mask);
          openMaskOnProjectLoad = null;
        }
      }
    } catch (Exception e) {
      KvtLogger.error(this, "Error creating mask " + m.xmlDef.maskKey + ", class name: KvtXmlMask", e);
    }
  }

  /**
   * For each item, unloads the menus named by its menu key and mask key, drops its recorded menu
   * attributes, unloads the definition and removes the mask from KvtMaskManager.
   */
  private void unloadMasks(MaskContainer project) {
    Enumeration e = project.masks.elements();
    while (e.hasMoreElements()) {

      MaskContainerItem item = (MaskContainerItem) e.nextElement();

      if (item.elem.xmlDef.menuKey != null) {
        KvtXmlCommandModelFactory.unloadMenu(item.elem.xmlDef.menuKey);
      }
      if (item.elem.xmlDef.maskKey != null) {
        KvtXmlCommandModelFactory.unloadMenu(item.elem.xmlDef.maskKey);
      }
      removeMenuContainers(item.elem.xmlDef.maskKey);
      KvtUserXmlMaskFactory.unloadMask(item.elem);
      KvtMaskManager.removeMask(item.elem.xmlDef.maskKey);
    }
  }

  /**
   * Lookup order for resource "Txt" with language "de" and default "en": cached Txt_de, then the
   * Txt_de file, then cached Txt, then the Txt file, then the Txt_en file. A result is cached
   * under Txt_de. If nothing is found, Txt_de and Txt are mapped to their own names as String
   * markers, so later calls skip file reads and return null through the instanceof test. An
   * unknown resource returns null.
   */
  private Hashtable getTextValues(String resource) {
    TranslationContainer tc = (TranslationContainer)m_translations.get(resource);
    if (tc != null)
    {
      // try language specific first
      String resourceKey = resource + "_" + Locale.getDefault().getLanguage();
      Object o = tc.translations.get(resourceKey);
      if (o == null)
      {
        readTranslationFile(tc, resourceKey);
        o = tc.translations.get(resourceKey);
      }
      if (o == null)
      {
        // else try root
        o = tc.translations.get(resource);
        if (o == null)
        {
          readTranslationFile(tc, resource);
          o = tc.translations.get(resource);

          // else try default language
          if (DEFAULT_EXTENSION != null && o == null)
          {
            String res = resource + "_" + DEFAULT_EXTENSION;
            readTranslationFile(tc, res);
            o = tc.translations.get(res);
          }
        }
        if (o != null)
        {
          tc.translations.put(resourceKey, o);
        }
        else
        {
          tc.translations.put(resourceKey, resourceKey);
          tc.translations.put(resource, resource);
        }
      }
      return  o instanceof Hashtable ? (Hashtable)o : null;
    }
    return null;
  }

 /** Gets a text for a resource name and a key within the resource.
  * @param resource Specifies the resource name.
  * @param key The requested key within the resource.
  */
  public Object getTextString(String resource, String key) {

    // Returns the translated String or null, logging whether the key or the whole resource was
    // missing; a null key is logged as a missing file.
    Hashtable values = getTextValues(resource);

    if (values != null && key != null)
    {
      String text = (String)values.get(key);
      if (text != null)
      {
        return text;
      }
      else
      {
        KvtLogger.warn(this, "no translation found for " + resource +": " + key );
      }
    }
    else
    {
      KvtLogger.warn(this, "no translation file found for " + resource );
    }
    return null;
  }

  public boolean isTextExisting(String resource, String key)
  {
    // Same lookup as getTextString, but without logging.
    Hashtable values = getTextValues(resource);
    return values != null && values.containsKey(key);
  }

  /**
   * These interface callbacks ignore their arguments; of the setters, only setMaskKey and
   * setMenuAttribute keep data.
   */
  public void setKeyToVisItem(Object key, KvtVisItem item) {
  }

  public void setKeyToMaskItem(Object key, KvtXmlMaskFactory.MaskItem maskItem) {
  }

  public void setMaskKey(String maskKey) {
    this.maskKey = maskKey;
  }

  /**
   * Stores the pair under the key last set by setMaskKey and the given menu key, creating the
   * container if needed; menukey must be a String.
   */
  public void setMenuAttribute(Object menukey, String key, String value) {
    MenuContainer c = getMenuContainer(maskKey, (String)menukey);
    c.add(key, value);
  }

  public void setMaskDef(KvtXmlMaskFactory.MaskDef m) {
  }

  public int getVariableType(String varName) {
    return 0;
  }

  public Object getSystemVariableType(String varName) {
    return null;
  }

  /**
   * Holds one resource's project and directory, plus parsed tables keyed by file name with or
   * without a language suffix; each value is a Hashtable or a String marker for a file not found.
   */
  private static class TranslationContainer {
    private String projectName;
    private String maskPath;
    private Hashtable translations = new Hashtable();
  }

  /**
   * maskPath stays null for items created by initXmlStaticUserMasks.
   */
  private static class MaskContainerItem {
    private String maskPath;
    private KvtXmlMaskFactory.MaskDef elem;
  }

  private static class MaskContainer {
    private String projectName;
    private Vector masks;
  }

  /**
   * Shell sort with gaps halving from n/2, comparing lowercase file names; every element must be a
   * KvtFileInfo. For example, ["b.xml","A.xml"] uses gap 1, finds "b.xml" > "a.xml" and swaps
   * them.
   */
  static class SortVector extends Vector {
    public void sort() {
      int pointer;
      int r = elementCount;
      for (int gap = r / 2; gap > 0; gap /= 2) {
        for (int counter = gap; counter < r; counter++) {
          pointer = counter - gap;
          // Moves the element back one gap at a time while it is out of order; setting pointer to
          // -1 ends the walk.
          while (pointer >= 0) {
            String name1 = ((KvtFileAccessFactory.KvtFileInfo)elementData[pointer]).getName().toLowerCase();
            String name2 = ((KvtFileAccessFactory.KvtFileInfo)elementData[gap+pointer]).getName().toLowerCase();
            if (name1.compareTo(name2) > 0) {
              Object temp1 = elementData[pointer];
              elementData[pointer] = elementData[gap+pointer];
              elementData[gap+pointer] = temp1;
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

 /** Keeps the attribute key/value pairs of a menu element
  * and passes them on to a target.
  */
  private static class MenuContainer{
    private String m_key;
    /**
     * Flat list of alternating attribute keys and values, added in pairs by add.
     */
    private Vector m_data;

    private MenuContainer(String key) {
      m_data = new Vector(3);
      m_key = key;
    }

    private void add(String key, String value) {
      m_data.addElement(key);
      m_data.addElement(value);
     }

    /**
     * Walks the list in pairs and passes each pair to the target under m_key; an unpaired trailing
     * key would be dropped.
     */
    private void fill(KvtXmlInfoInterface target) {
      String key = null;
      for (int i=0; i<m_data.size(); i++) {
        if (key == null) {
          key = (String)m_data.elementAt(i);
        } else {
          target.setMenuAttribute(m_key, key, (String)m_data.elementAt(i));
          key = null;
        }
      }
    }
  }

  private Hashtable getMenuContainers(String maskKey) {
    // The outer table is created on first use with capacity 11, and each inner table with capacity
    // 31.
    if (m_menueContainers == null) {
      m_menueContainers = new Hashtable(11);
    }

    Hashtable containers  = (Hashtable)m_menueContainers.get(maskKey);
    if (containers == null) {
      containers = new Hashtable(31);
      m_menueContainers.put(maskKey, containers);
    }
    return containers;
  }

  private void removeMenuContainers(String maskKey) {
    if (m_menueContainers != null) {
      m_menueContainers.remove(maskKey);
    }
  }

  /**
   * Returns the existing container for the menu key or creates and stores a new one, so attributes
   * for the same menu accumulate in one container.
   */
  private MenuContainer getMenuContainer(String maskKey, String menuKey) {
    Hashtable containers = getMenuContainers(maskKey);
    MenuContainer wrappi  = (MenuContainer)containers.get(menuKey);
    if (wrappi == null) {
      wrappi = new MenuContainer(menuKey);
      containers.put(menuKey, wrappi);
    }

    return wrappi;
  }
}
