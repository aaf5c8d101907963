/*
 * Manages the recipe of one named instance. It loads a variable group from a file in the load
 * folder, or saves it into the save folder, through an AbstractVarGroupStorage, logs each such
 * file operation to the HMI info log, and tracks the active recipe name. Paths and the last active
 * recipe are kept in PersistenceMgr under keys of the form instance.host.suffix, and the
 * constructor reads them back and can reload that recipe. Name changes reach
 * FilenameChangedListeners, while saveasync and loadasync run save or load on a worker thread that
 * reports to AsyncOpReadyListeners. A reference recipe named by the InitRecipe_ property is loaded
 * and saved separately from the active one.
 */
package com.garravan.kemro.kvs.recipe.manager;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvFileUtils;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.recipe.persistence.PersistenceMgr;
import com.garravan.kemro.plc.network.ILogEntryFileOperation;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.kemro.plc.service.DefaultVarGroupStorage;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.UserManager;

import java.io.File;
import java.io.FilenameFilter;
import java.net.InetAddress;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class KvsRecipeManager {
	protected static Category CAT = Category.getInstance(KvsRecipeManager.class.getName());

	/**
	 * Name relative to the load or save folder. It stays null until a load, rename or
	 * setRecipeName sets it.
	 */
	private String actFilename;
	private String vgName;
	private String savePath;
	private String loadPath;
	private String instanceName;

	private EventListenerList listenerList = new EventListenerList();
	private KvFileUtils fileUtils = new KvFileUtils();

	/**
	 * Part of every persistence key, so each host keeps its own paths and last recipe.
	 */
	private String hmihost;
	/**
	 * True only when the constructor reloaded the last recipe without an exception.
	 */
	private boolean bLastRecipeLoaded = false;

	private PersistenceMgr persistMgr = PersistenceMgr.getInstance();

	/**
	 * Key suffixes, combined as instance.host.suffix, for example Press1.hmi01.LoadPath.
	 */
	private static final String RECIPENAME = "ActualRecipe.RecipeName";
	private static final String RECIPEPATH = "ActualRecipe.RecipePath";

	private static final String LOADPATH = "LoadPath";
	private static final String SAVEPATH = "SavePath";

	/**
	 * Passed to ASyncOperation and returned to listeners as the event's operation type.
	 */
	public static final int ASYNCLOAD_ACTION = 1;
	public static final int ASYNCSAVE_ACTION = 2;

	private AbstractVarGroupStorage vargroupStorage = null;

	/**
	 * A single worker serves saveasync and loadasync, so only one asynchronous operation can be
	 * pending at a time.
	 */
	private ASyncOperation asyncop = new ASyncOperation(this);

	/**
	 * Uses an empty variable group name, reloads the last recipe and uses the default storage.
	 */
	public KvsRecipeManager(String instanceName) {
		this(instanceName, "");
	}

	public KvsRecipeManager(String instanceName, String vgName) {
		this(instanceName, vgName, true, null);
	}

	public KvsRecipeManager(String instanceName, boolean loadLast) {
		this(instanceName, "", loadLast, null);
	}

	public KvsRecipeManager(String instanceName, String vgName, boolean loadLast,
		AbstractVarGroupStorage vargroupStorage) {
		if (vargroupStorage != null)
			this.vargroupStorage = vargroupStorage;
		else 
			this.vargroupStorage = new DefaultVarGroupStorage();
		// This must come before any key is built, since every key contains the host.
		hmihost = getHmiHost();

		this.instanceName = instanceName;
		this.vgName = vgName;

		try {
			// The stored recipe folder becomes the load path first, so load finds the file there.
			// Any exception, including a missing file, leaves bLastRecipeLoaded false.
			if (loadLast) {
				setLoadPath(
					persistMgr.readElement(instanceName + "." + hmihost + "." + RECIPEPATH),
					false);
				load(
					persistMgr.readElement(instanceName + "." + hmihost + "." + RECIPENAME),
					false);
				bLastRecipeLoaded = true;
			}
		}
		catch (Exception e) {
			bLastRecipeLoaded = false;
			CAT.warn(
				instanceName + ": last active recipe couldn't be loaded", e);
		}

		// Runs after the reload, so the stored LoadPath replaces the recipe folder set above. The
		// false flag avoids writing back values that were just read.
		setLoadPath(
			persistMgr.readElement(instanceName + "." + hmihost + "." + LOADPATH),
			false);
		setSavePath(
			persistMgr.readElement(instanceName + "." + hmihost + "." + SAVEPATH),
			false);
	}

	/**
	 * The listener is keyed by its own class. The fire methods select by that key, so an object
	 * whose class implements both listener interfaces gets both kinds of events after either add.
	 */
	public void addFilenameChangedListener(FilenameChangedListener l) {
		if (l != null) listenerList.add(l.getClass(), l);
	}

	public void removeFilenameChangedListener(FilenameChangedListener l) {
		if (l != null) listenerList.remove(l.getClass(), l);
	}

	/**
	 * The array holds class and listener pairs and is walked from the back, reading the class at i
	 * and the listener at i + 1.
	 */
	private void fireFileNameChanged(FilenameChangedEvent e) {
		Object[] listeners = listenerList.getListenerList();
		Class eventClass = FilenameChangedListener.class;

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (eventClass.isAssignableFrom((Class) listeners[i])) {
				((FilenameChangedListener) listeners[i + 1]).filenameChanged(e);
			}
		}
	}

	public void addAsyncOpReadyListener(AsyncOpReadyListener l) {
		if (l != null) listenerList.add(l.getClass(), l);
	}

	public void removeAsyncOpChangedListener(AsyncOpReadyListener l) {
		if (l != null) listenerList.remove(l.getClass(), l);
	}

	private void fireAsyncOpReady(AsyncOpReadyEvent e) {
		Object[] listeners = listenerList.getListenerList();
		Class eventClass = AsyncOpReadyListener.class;

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (eventClass.isAssignableFrom((Class) listeners[i])) {
				((AsyncOpReadyListener) listeners[i + 1]).asyncOpReady(e);
			}
		}
	}

	/**
	 * Listeners are notified even if the name is unchanged. With saveInStore, the name is stored
	 * together with the current load path.
	 */
	public void setRecipeName(String newname, boolean saveInStore) {
		actFilename = newname;

		if (saveInStore) {
			storeActualRecipe(newname, getLoadPath());
		}
		// Listeners get change type 0 here for loads, saves and renames alike.
		fireFileNameChanged(new FilenameChangedEvent(this, actFilename,0));
		CAT.info(instanceName + ": active recipe is " + newname);
	}

	/**
	 * Stores the recipe's name and folder, from which the next start loads it.
	 */
	private void storeActualRecipe(String name, String path) {
		// Unlike storePath, this writes both entries with the three-argument writeElement and then
		// calls writeFile once.
		persistMgr.writeElement(instanceName + "." + hmihost + "."
			+ RECIPENAME, name, false);
		persistMgr.writeElement(instanceName + "." + hmihost + "."
			+ RECIPEPATH, path, false);
		persistMgr.writeFile();
	}

	public String getRecipeName() {
		return actFilename;
	}

	public void setRecipeVargroup(String name) {
		vgName = name;
		CAT.debug(instanceName + ": setRecipeVargroup(" + name + ")");
	}

	public String getRecipeVargroup() {
		return vgName;
	}

	public void setLoadPath(String path) {
		setLoadPath(path, true);
	}

	/**
	 * With saveInStore false only the in-memory path changes, as the constructor does with values
	 * it just read.
	 */
	public void setLoadPath(String path, boolean saveInStore) {
		loadPath = path;
		CAT.debug(instanceName + ": setLoadPath(" + path + ", "
			+ saveInStore + ")");

		if (saveInStore) storePath(LOADPATH, path);
	}

	public String getLoadPath() {
		return loadPath;
	}

	public void setSavePath(String path) {
		setSavePath(path, true);
	}

	public void setSavePath(String path, boolean saveInStore) {
		savePath = path;
		CAT.debug(instanceName + ": setSavePath(" + path + ", "
			+ saveInStore + ")");

		if (saveInStore) storePath(SAVEPATH, path);
	}

	public String getSavePath() {
		return savePath;
	}

	public void copy(String name) {
		String prefix = "";
		// The prefix "Copy of " is used only when the load and save folders are the same string.
		if (getLoadPath().equals(getSavePath())) {
			prefix = "Copy of ";
		}

		File toload[] = new File[1];
		toload[0] = new File(getAbsoluteLoadFilename(name));

		File recipePath = new File(getSavePath());
		// mkdir creates only the last folder level, not missing parents.
		if (!recipePath.exists()) {
			recipePath.mkdir();
		}

		// copyFile gets the source as a one-element array and a target string of save folder, "/"
		// and prefix.
		fileUtils.copyFile(toload, getAbsoluteSaveFilename(prefix));
		CAT.info(instanceName + ": copy file "
			+ getAbsoluteLoadFilename(name) + " to "
			+ getAbsoluteSaveFilename(prefix));
	}

	/**
	 * Writes the active variable group to savePath/recipeName through the storage, logs it as
	 * operation 2, then records the save folder as the recipe's folder and announces the name
	 * again.
	 */
	public void save() throws Exception {

		File recipePath = new File(getSavePath());
		if (!recipePath.exists()) {
			recipePath.mkdir();
		}
		long start = System.currentTimeMillis();
		vargroupStorage.save(getSavePath(), getRecipeName(), getRecipeVargroup());
		ILogEntryFileOperation iLog =
			new ILogEntryFileOperation();
		iLog.setFileName(getSavePath() + "/" + getRecipeName());
		iLog.setOperation(2);
		iLog.setVarGroupName(getRecipeVargroup());
		iLog.setUserName(UserManager.getSharedInstance().getCurrentUser().getName());
		HmiInfologService.getService().writeEntry(iLog);
		long end = System.currentTimeMillis();
		// The next start therefore reloads this recipe from the save folder, even though the
		// in-memory load path is unchanged.
		storeActualRecipe(actFilename, getSavePath());
		// Passes false because passing true would overwrite the entry just stored with the load
		// path. This call only notifies listeners.
		setRecipeName(actFilename, false);
		CAT.info(instanceName + ": save vargroup "
			+ getRecipeVargroup() + " to file " + getSavePath() + "/"
			+ getRecipeName());
		CAT.debug(instanceName
			+ ": DefaultVarGroupStorage.save() " + (end-start) +" ms");
	}

	public void load(String name) throws Exception {
		load(name, true);
	}

	/**
	 * A file missing from the load folder throws a plain Exception before anything is loaded, so
	 * the active name stays as it was.
	 */
	public void load(String name, boolean saveInStore) throws Exception {
		if (! new File(getLoadPath() + "/" + name).exists()) {
			CAT.error(instanceName + ": file " + getLoadPath()
				+ "/" + name + " couldn't be loaded!");
			throw new Exception();
		}
			long start = System.currentTimeMillis();
			vargroupStorage.load(getLoadPath(), name);
			ILogEntryFileOperation iLog = new ILogEntryFileOperation();
			// Unlike save, the log entry gets the bare name without its folder.
			iLog.setFileName(name);
			iLog.setOperation(1);
			iLog.setVarGroupName(vgName);
			iLog.setUserName(
				UserManager.getSharedInstance().getCurrentUser().getName());
			HmiInfologService.getService().writeEntry(iLog);
			long end = System.currentTimeMillis();
			// The name becomes active only after storage.load has returned. An exception there
			// leaves the previous name in place.
			setRecipeName(name, saveInStore);
			CAT.info(instanceName + ": loading file "
				+ getLoadPath() + "/" + name);
			CAT.debug(instanceName
				+ ": DefaultVarGroupStorage.load() " + (end - start) + " ms");	
	}

	/**
	 * The active recipe name isn't changed, even when the deleted file is the active recipe.
	 */
	public void delete(String name) {
		fileUtils.removeFile(new File(getAbsoluteLoadFilename(name)));
		CAT.info(instanceName + ": deleting file "
			+ getAbsoluteLoadFilename(name));
	}

	public void rename(String oldName, String newName) {
		try {
			File oldFile = new File(getAbsoluteLoadFilename(oldName));
			String fnew = getAbsoluteLoadFilename(newName);

			// resolve each path segment case-insensitively against the existing entries
			StringTokenizer tokenizer = new StringTokenizer(fnew, "/");
			// Only on VxWorks does the first segment get a leading "/".
			File file = new File(((KvToolkit.isVxWorks()) ? "/" : "")
				+ (String) tokenizer.nextElement() + "/");
			while (tokenizer.hasMoreElements()) {
				File fmaske = new File(file.getAbsolutePath(),
					(String) tokenizer.nextElement());
				// If a folder on the way doesn't exist, list returns null, and the resulting
				// exception is caught and logged below.
				String[] fname = file.list(new RecipeFilenameFilter(fmaske));

				if (fname.length != 0)
					file = new File(file.getAbsolutePath(), fname[0]);
				else
					file = new File(file.getAbsolutePath(), newName);

			}
			// When renameTo returns false, nothing is logged and the active name is kept.
			if (oldFile.renameTo(file)) {
				// When the active recipe is renamed, the new name becomes active and is stored
				// with the current load path.
				if (oldName.equals(getRecipeName())) {
					setRecipeName(newName, true);
				}
				CAT.info(instanceName + ": file "
					+ getAbsoluteLoadFilename(oldName) + " renamed to "
					+ getAbsoluteLoadFilename(newName) + " !");
			}

		}
		catch (Exception e) {
			CAT.error(instanceName + ": file "
				+ getAbsoluteLoadFilename(oldName) + " couldn't be renamed to "
				+ getAbsoluteLoadFilename(newName) + " !", e);
		}
	}

	public boolean fileExistsSave(String filename) {
		String fullName = getAbsoluteSaveFilename(filename);
		return (new File(fullName)).exists();
	}

	public boolean fileExistLoad(String filename) {
		String fullName = getAbsoluteLoadFilename(filename);
		return (new File(fullName)).exists();
	}

	private String getAbsoluteLoadFilename(String relativename) {
		return getLoadPath() + "/" + relativename;
	}

	private String getAbsoluteSaveFilename(String relativename) {
		return getSavePath() + "/" + relativename;
	}

	/**
	 * Uses the two-argument writeElement and doesn't call writeFile, unlike storeActualRecipe.
	 */
	private void storePath(String name, String path) {
		persistMgr.writeElement(instanceName + "." + hmihost + "." + name, path);
		CAT.debug(instanceName + ": storePath(" + name + ", " + path
			+ ")");
	}

	/**
	 * Does nothing when the property is empty. Otherwise the full path is split at the last slash,
	 * so /rcp/ref/init.rcp gives folder /rcp/ref and name init.rcp. A value without any slash
	 * makes substring(0, -1) throw.
	 */
	public void loadInitRecipe() throws Exception {
		if (!getInitRecipeName().equals("")) {
			String path =
				getInitRecipeName().substring(
					0,
					getInitRecipeName().lastIndexOf("/"));
			String name =
				getInitRecipeName().substring(
					getInitRecipeName().lastIndexOf("/") + 1,
					getInitRecipeName().length());
			if (!new File(getInitRecipeName()).exists()) {
				CAT.error(instanceName
					+ ": reference recipe (" + path + "/" + name
					+ ") couldn't be loaded!");
				throw new Exception();
			} else {
				// The active recipe name and the stored settings stay untouched.
				vargroupStorage.load(path, name);

				ILogEntryFileOperation iLog = new ILogEntryFileOperation();
				iLog.setFileName(path + "/" + name);
				iLog.setOperation(1);
				iLog.setVarGroupName(vgName);
				iLog.setUserName(
					UserManager.getSharedInstance().getCurrentUser().getName());
				HmiInfologService.getService().writeEntry(iLog);

				CAT.info(instanceName
					+ ": reference recipe (" + path + "/" + name
					+ " successfully loaded!");
			}
		}
	}

	/**
	 * Saves the active variable group as the reference recipe at the configured path and creates
	 * its last folder level if missing. The active name and the stored settings aren't changed.
	 */
	public void saveInitRecipe() throws Exception {
		if (!getInitRecipeName().equals("")) {
			long start=System.currentTimeMillis();
			String path =
				getInitRecipeName().substring(
					0,
					getInitRecipeName().lastIndexOf("/"));
			String name =
				getInitRecipeName().substring(
					getInitRecipeName().lastIndexOf("/") + 1,
					getInitRecipeName().length());

			File ref = new File(path);
			if (!ref.exists()) ref.mkdir();

			vargroupStorage.save(path, name, getRecipeVargroup());

			ILogEntryFileOperation iLog = new ILogEntryFileOperation();
			iLog.setFileName(path + "/" + name);
			iLog.setOperation(2);
			iLog.setVarGroupName(getRecipeVargroup());
			iLog.setUserName(
				UserManager.getSharedInstance().getCurrentUser().getName());
			HmiInfologService.getService().writeEntry(iLog);

			CAT.info(instanceName + ": active recipe (" + path + "/"
				+ name + ") saved as reference recipe!");
			CAT.debug(instanceName + ": time = " + (System.currentTimeMillis()-start));
		}
	}

	/**
	 * Returns at once and throws if the previous asynchronous operation hasn't finished.
	 */
	public void saveasync() throws Exception {
		asyncop.startOperation(ASYNCSAVE_ACTION);
	}

	public void loadasync(String filename) throws Exception {
		asyncop.startOperation(ASYNCLOAD_ACTION, filename);
	}

	public boolean lastRecipeLoaded() {
		return bLastRecipeLoaded;
	}

	/**
	 * Falls back to the IP address when the host name is empty, and to "NoHost" when the lookup
	 * throws.
	 */
	public String getHmiHost() {
		String hname;

		try {
			hname = InetAddress.getLocalHost().getHostName();
			if (hname.equals("")) {
				hname = InetAddress.getLocalHost().getHostAddress();
			}
		}
		catch (Exception e) {
			hname = "NoHost";
			CAT.error("getHmiHost() returns  " + hname, e);
		}

		CAT.debug("getHmiHost() returns  " + hname);

		return hname;
	}

	/**
	 * Reads the key version from the versionsinfo bundle. Any failure yields the placeholder text
	 * instead.
	 */
	public static String getVersion() {
		String version = "";
		try {
			ResourceBundle resource = ResourceBundle.getBundle("com.garravan.kemro.kvs.recipe.versionsinfo");
			version = resource.getString("version");
		}
		catch (Exception e) {
			CAT.debug(null, e);
			version = "RecipeManager V?.??";
		}
		return version;
	}

	public AbstractVarGroupStorage getVarGroupStorage() {
		return this.vargroupStorage;
	}

	/**
	 * Passes "" as the second argument. An empty result makes loadInitRecipe and saveInitRecipe do
	 * nothing.
	 */
	private String getInitRecipeName() {
		return Config.getStringProperty("InitRecipe_" + instanceName, "");
	}

	/**
	 * Runs load or save on its own thread. The thread field serves as a busy flag: it is set in
	 * startOperation and cleared when run ends.
	 */
	private class ASyncOperation implements Runnable {
		Thread asyncop = null;

		KvsRecipeManager parent;
		private int op;
		private String parameter;

		private ASyncOperation(KvsRecipeManager parent) {
			this.parent = parent;
		}

		public void startOperation(int op) throws Exception {
			startOperation(op, "");
		}

		/**
		 * Rejects a request while the previous thread is still referenced. op and parameter go
		 * into fields that run reads.
		 */
		public void startOperation(int op, String parameter) throws Exception {
			if (asyncop != null) {
				throw new Exception("Operation " + op
					+ " now not allowed - other Operatation active");				
			}
			this.op = op;
			this.parameter = parameter;
			asyncop = new Thread(this);
			asyncop.start();
		}

		/**
		 * Each branch sends one event: ERROR_LOAD or ERROR_SAVE when the call throws, and
		 * ERROR_NOERROR otherwise.
		 */
		public void run() {
			try {
				switch (op) {
					case ASYNCLOAD_ACTION :
						try {
							parent.load(parameter);
						}
						catch (Exception e) {
							CAT.debug(null, e);
							parent.fireAsyncOpReady(new AsyncOpReadyEvent(
								parent,
								op,
								AsyncOpReadyEvent.ERROR_LOAD));
							break;
						}
						parent.fireAsyncOpReady(new AsyncOpReadyEvent(
							parent,
							op,
							AsyncOpReadyEvent.ERROR_NOERROR));
						break;
					case ASYNCSAVE_ACTION :
						try {
							parent.save();
						}
						catch (Exception e) {
							CAT.debug(null, e);
							parent.fireAsyncOpReady(new AsyncOpReadyEvent(
								parent,
								op,
								AsyncOpReadyEvent.ERROR_SAVE));
							break;
						}
						parent.fireAsyncOpReady(new AsyncOpReadyEvent(
							parent,
							op,
							AsyncOpReadyEvent.ERROR_NOERROR));
						break;						
				}
				// This is cleared only after listeners have returned, so a listener that starts a
				// new operation from its callback is rejected.
				asyncop = null;
				op = 0;
			}
			catch (Exception e) {
				parent.fireAsyncOpReady(new AsyncOpReadyEvent(
					parent,
					op,
					AsyncOpReadyEvent.ERROR_OTHER));
				asyncop = null;
				op = 0;
				CAT.debug(null, e);
			}
		}
	}

	/**
	 * Accepts an entry whose absolute path matches the target's, ignoring case. rename uses it to
	 * keep the spelling of an existing entry.
	 */
	class RecipeFilenameFilter implements FilenameFilter {
		private File aktPath;

		private RecipeFilenameFilter(File aktPath) {
			this.aktPath = aktPath;
		}

		public boolean accept(File dir, String name) {
			String path = (new File(dir, name)).getAbsolutePath();
			return path.equalsIgnoreCase(aktPath.getAbsolutePath());
		}
	}
}
