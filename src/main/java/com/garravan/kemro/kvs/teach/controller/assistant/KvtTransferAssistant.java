package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.controller.KvtProjectTreeTableNode;
import com.garravan.kemro.kvs.teach.controller.KvtScreenShot;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtCopyWaitDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtExportDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtFileCopyErrorDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtMultiKinematikAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.util.Config;
import com.garravan.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Shared helper that moves projects, programs, images, status reports and the HMI log between the
 * controller's teach talk path and a transfer drive, keeping its state in fields between the
 * dialog steps.
 */
public class KvtTransferAssistant
	 implements KvtControllerResponseListener {
	// private constants for keys of the properties file
	private static final String TRANSFER_PATH0 = "TransferPath";

	private static final String TRANSFER_PATH1 = "TransferPath1";

	private static final String DEVICE_TRANSFER_PATH = "DeviceTransferPath";

	/**
	 * Read once at class load. When true, destination files and directories that are not in the
	 * source are kept.
	 */
	private static final boolean IS_MERGE_IMPORT = Config.getBooleanProperty("isMergeImport", false);

	private static final int COPY_BUFFER_SIZE = 16256; // 8128 * 2

	// public constants
	public static final String PROJECT_EXTENSION = ".TT";

	public static final String PROGRAM_EXTENSION = ".TTP";

	public static final String ENDUSER_PROGRAM_EXTENSION = ".TIP";

	/**
	 * The files a program consists of; isFileNameEqualProgramName compares against these ignoring
	 * case.
	 */
	public static final String[] PROGRAMFILES_ENTENSIONS = { PROGRAM_EXTENSION, ".TTD", ENDUSER_PROGRAM_EXTENSION,
		".TID", ".GIF", ".JPG" };

	public static final String PROPERTIES_EXTENSION = ".properties";

	public static final String ATTRIBUTES_EXTENSION = ".attributes";

	public static final String REPORT_DIRECTORY = "statusreport";

	public static final String REPORTNAME_PREFIX = "STAREP_";

	public static final String REPORTNAME_EXTENSION = ".tgz";

	// internal attributes

	private static KvtTransferAssistant transferAdministrator;

	KvtProjectTreeTableNode selectedNode;

	private boolean writingLocal = false;

	private String writingPath;

	boolean readingLocal = false;

	String readingPath;

	String srcProject;

	String srcProgram;

	String destProject;

	private static final int TYPE_PROJECT = 1;

	private static final int TYPE_PROGRAM = 2;

	private static final int TYPE_REPORT = 3;

	private static final int DIRECTION_EXPORT = 1;

	private static final int DIRECTION_IMPORT = 3;

	KvtAbstractController m_controller;

	private final static boolean enableFileFunctionTests = false;



	int transferType;

	private int transferDirection;

	private Vector sourceList;

	private Vector destList;

	private String currentSourceName;

	private Thread copyThr;

	private Runnable copyThread;

	KvtCopyWaitDialogController m_dialogController;

	private int useDeviceDrive;
	private static String alternativeKetopPath = null;

	public static String getAlternativeKetopPath() {
		return alternativeKetopPath;
	}

	public static void setAlternativeKetopPath(String ketop) {
		alternativeKetopPath = ketop;
	}

	public interface KvtTransferAssistantWriteListener {
		public void isWriting(boolean b);
	}

	private static KvtTransferAssistantWriteListener m_listener;

	public static void setWriteListener(final KvtTransferAssistantWriteListener l) {
		m_listener = l;
	}

	// Inner class for creating list of copy elements
	private class CopyElement {
		boolean isDirectory;

		String path;

		boolean local;

		protected CopyElement(final String file, final boolean dir, final boolean local) {
			this.path = file;
			this.isDirectory = dir;
			this.local = local;
		}
	}

	/*
	 * Returns the name of the properties key which indicates the device transfer
	 * path.
	 */
	private static String getDeviceTransferPath() {
		return DEVICE_TRANSFER_PATH;
	}

	/**
	 * One shared instance keeps all transfer state between the dialog steps.
	 */
	public static KvtTransferAssistant getInstance() {
		if (transferAdministrator == null) {
			transferAdministrator = new KvtTransferAssistant();
		}

		return transferAdministrator;
	}

	/**
	 * m_dialogController is still null here, so cleanup does not touch m_controller.
	 */
	protected KvtTransferAssistant() {
		cleanup();
	}

	/**
	 * Resets the per-transfer state and closes the wait dialog. transferType, transferDirection,
	 * the local flags, m_controller and currentSourceName keep their values.
	 */
	void cleanup() {
		showWriteAction(false);

		if (m_dialogController != null) {
			m_controller.fireCloseController(m_dialogController);
		}

		m_dialogController = null;

		writingPath = null;
		readingPath = null;
		selectedNode = null;
		srcProject = null;
		srcProgram = null;
		destProject = null;
		sourceList = null;
		destList = null;
		copyThread = null;
		copyThr = null;
	}

	/*
	 * This method contains the knowledge how to access properties on the PLC
	 * controller directly.
	 */
	public static String readControlPath(final String hwPath, final String key) {
		// Reads "<hwPath>.<key>" from the IO service. A value that is not a string object, or any
		// exception, gives null.
		try {
			KCatBaseObj variable = HmiIOService.getService().getIOItem(0, hwPath + "." + key);

			if (!(variable instanceof KCatStringObj)) {
				return null;
			}

			KCatStringObj rootPath = (KCatStringObj) variable;

			return rootPath.getValue();
		} catch (Exception ex) {
			ex.printStackTrace();

			return null;
		}
	}

	/*
	 * Returns the base path for accessing report files on the PLC controller.
	 */
	public static String getReportBasePath() {
		// With rootPath "/sys" on the controller the result is "/sys/protocol/statusreport", and
		// an empty result falls back to "/statusreport".
		String directory = KvtFileAccessFactory.getImplementation().correctPath(readControlPath("System", "rootPath"), false);

		if ((directory == null) || directory.trim().equals("")) {
			// fallback in case the root directory path cannot be read from the controller
			return KvtFileAccessFactory.getImplementation().correctPath(File.separator + REPORT_DIRECTORY, false);
		} else {
			return KvtFileAccessFactory.getImplementation().correctPath(
				directory + File.separator + "protocol" + File.separator + REPORT_DIRECTORY, false);
		}
	}

	/*
	 * This method contains the knowledge how to access properties in the
	 * hmi.properties file. If the given key is not found, or has an illegal value,
	 * the value is taken from the defaultVal parameter.
	 */
	private String readExportImportPath(final String key, final boolean local, final String defaultVal) {
		// Returns the trimmed configured value, or defaultVal for a missing key or a value that is
		// empty after trimming.
		String val = null;

		try {
			// This is an identity comparison. It matches only when the DEVICE_TRANSFER_PATH
			// constant itself is passed, as getDeviceTransferPath returns it. The alternative path
			// is returned without the blank check below.
			if (alternativeKetopPath != null && key == DEVICE_TRANSFER_PATH) {
				return KvtFileAccessFactory.getImplementation().correctPath(alternativeKetopPath, local);
			}
			val = KvtFileAccessFactory.getImplementation().correctPath(Config.getStringProperty(key), local);

			if (val != null) {
				// trim the text, because a space at the end will make trouble
				val = val.trim();

				if (val.length() <= 0) {
					val = null;
				}
			}
		} catch (MissingResourceException e) {
		}

		if (val != null) {
			return val;
		}

		return defaultVal;
	}

	/*
	 * Prepare export of all data to external drive. If in multikinematik some
	 * kinematik other than _global is selected and no system project is exported,
	 * the export is done in the robot specific directory on the drive.
	 */
	final boolean exportInit(final boolean isSystemProjectInMultikinematik) {
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();

		if (dfl != null) {
			// try to get new path to TransferPath
			String remote1 = readExportImportPath(TRANSFER_PATH1, false, null);
			// An unset or blank TransferPath falls back to TransferPath1, so remote0 is null only
			// when both are missing. With only TransferPath1 set, remote0 and remote1 are the same
			// path.
			String remote0 = readExportImportPath(TRANSFER_PATH0, false, remote1);
			String device = readExportImportPath(getDeviceTransferPath(), true, null);

			/*
			 * Check if we have a remote drive. Then let the user choose the drive.
			 * Otherwise the device drive is used if configured, or else the remote drive.
			 */
			if (remote0 != null) {
				int res = chooseDrive(
					KvtSystem.controlHasMoreUsbPorts() && remote0 != null && remote1 != null, device != null,
					KvtTranslation.getTranslationText("KvtExportDialogController.title.export_prog_prj"));
				if (res == 0) {
					return false; // cancel
				} else if (res == 1) {
					// write to a connected drive
					writingLocal = true;
					// if have an alternative ketop device, use it
					if (alternativeKetopPath != null) {
						writingPath = alternativeKetopPath;
					} else {
						writingPath = device;
					}

				} else if (res == 2) {
					// just write to a remote defined drive
					writingLocal = false;
					writingPath = remote0;

				} else if (res == 3) {
					// just write to a remote defined drive
					writingLocal = false;
					writingPath = remote1;
				}
			} else {
				// use device drive without check if exists, this is done later
				if (device != null) {
					writingLocal = true;
					writingPath = device;

				} else {
					// just write to a remote defined drive
					writingLocal = false;
					writingPath = remote0;
				}
			}

			// A missing path, or one that is not a listable directory, ends the export with the
			// not-mounted error, which also resets state.
			if ((writingPath == null) || !isDirectory(writingPath, writingLocal)) {
				showExportDriveNotMountedError();

				return false;
			}

			writingPath = KvtFileAccessFactory.getImplementation().correctPath(writingPath, writingLocal);

			String kinematic = KvtMultiKinematikAdministrator.readKinematicFilter();

			// A system project goes to the drive root. Otherwise a selected kinematic other than
			// _global adds the robot name as a subfolder, and a bare drive name like "usbbulk0:"
			// gets a separator.
			if (isSystemProjectInMultikinematik) {
				writingPath += KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal);
			} else {
				if ((kinematic != null) && !kinematic.equals("_global") && (KvtSystem.getRobotName() != null)) {
					writingPath += KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal) + KvtSystem.getRobotName();
				}

				if (writingPath.endsWith(":")) {
					writingPath += KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal);
				}
			}

			// check for the teach talk local path
			int pos = writingPath.lastIndexOf(
				KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal));

			if (pos != -1) {
				readingPath = KvtFileAccessFactory.getImplementation().correctPath(KvtSystem.getTeachTalkLocalPath(),
					readingLocal);

				// On the controller side the same kinematic selects a subfolder of the teach talk
				// path for non-system projects.
				if (!isSystemProjectInMultikinematik && (kinematic != null) && !kinematic.equals("_global")) {
					readingPath += "/" + kinematic;
				}

				if (!exists(readingPath, readingLocal)) {
					showNoDataError();

					return false;
				}

				return checkExportDestIOState();
			} else {
				showIOExportPathError();
			}
		}

		return false;
	}


	/**
	 * Uses the same lookup as exists and returns the listed size. It returns -1 if the parent
	 * cannot be listed, the name is not there, or an error occurs. A path directly under the root
	 * is looked up in the root listing.
	 */
	private long getFileSize(String filename, final boolean local) {
		try {
			filename = KvtFileAccessFactory.getImplementation().correctPath(filename, local);

			String basename = filename;
			String dirname = "." + KvtFileAccessFactory.getImplementation().getFileSeparator(local);

			int pathIdx = filename.lastIndexOf(
				KvtFileAccessFactory.getImplementation().getFileSeparator(local));

			if (pathIdx > 0) {
				dirname = filename.substring(0, pathIdx);
				basename = filename.substring(pathIdx + 1);
			} else if (pathIdx == 0) {
				dirname = KvtFileAccessFactory.getImplementation().getFileSeparator(local);
				basename = filename.substring(1);
			}

			KvtFileAccessFactory.KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(dirname, local);

			if (di == null) {
				return -1;
			}

			if (di.isValid()) {
				for (int i = 0; i < di.getFileInfoCount(); i++) {
					KvtFileAccessFactory.KvtFileInfo elem = di.getFileInfoAt(i);

					if (elem.getName().equalsIgnoreCase(basename)) {
						return elem.getSize();
					}
				}

				return -1; // not found
			} else {
				return -1; // not valid
			}
		} catch (Exception e) {
			KvtLogger.debug(this, e);

			return -1;
		}
	}

	/**
	 * A non-empty file must yield one readable byte, and an empty file passes once it is opened. A
	 * size of -1, meaning not listed, fails.
	 */
	private boolean checkReadFile(final String filename, final boolean local) {
		KvtFileAccessFactory.KvtFileHandle f = null;
		try {
			f = KvtFileAccessFactory.getImplementation().fileOpen(filename, 1,
				local);

			if (f == null) {
				return false; // cannot access
			}

			// check file size first
			long fileSize = getFileSize(filename, local);

			if (fileSize > 0) {
				byte[] b = f.read(1);

				if (b.length != 1) {
					KvtFileAccessFactory.getImplementation().fileClose(f);

					return false; // cannot read from supposed file
				}

				KvtFileAccessFactory.getImplementation().fileClose(f);

				return true; // can read from the file
			}

			if (fileSize == 0) {
				KvtFileAccessFactory.getImplementation().fileClose(f);

				return true;
			} else {
				KvtFileAccessFactory.getImplementation().fileClose(f);

				return false;
			}
		} catch (Exception e) {
			KvtLogger.debug(this, e);

			if (f != null) {
				try {
					KvtFileAccessFactory.getImplementation().fileClose(f);
				} catch (Exception ce) {
					KvtLogger.debug(this, ce);
				}
			}

			return false;
		}
	}

	private boolean checkReadDir(final String filename, final boolean local) {
		try {
			KvtFileAccessFactory.KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(filename, local);

			if (di == null) {
				return false; // cannot access dir
			}

			if (!di.isValid()) {
				return false;
			}

			return true;
		} catch (Exception e) {
			KvtLogger.debug(this, e);

			return false;
		}
	}

	/**
	 * Writes checkwrite.txt into the directory and deletes it again. A test file left over, before
	 * or after the check, is only logged.
	 */
	private boolean checkWriteDir(final String filename, final boolean local) {
		// create test file in the given dir and check that it can be written and deleted
		try {
			String testfilename = filename + File.separator + "checkwrite.txt";

			if (exists(testfilename, local)) {
				KvtLogger.info(this, "  WARNING... testfile already exists in " + filename);
			}

			KvtFileAccessFactory.KvtFileHandle fh = KvtFileAccessFactory.getImplementation().fileOpen(testfilename,
				2, local);

			if (fh == null) {
				return false; // cannot write file
			}

			KvtFileAccessFactory.getImplementation().fileClose(fh);

			if (!exists(testfilename, local)) {
				return false; // cannot write file
			}

			KvtFileAccessFactory.getImplementation().deleteFile(testfilename, local);

			if (exists(testfilename, local)) {
				KvtLogger.info(this, "  WARNING... testfile still exists - delete failed in " + filename);
			}

			return true;
		} catch (Exception e) {
			KvtLogger.debug(this, e);

			return false;
		}
	}

	/**
	 * An existing file is left in place, and a file created by this check is deleted again.
	 */
	private boolean checkWriteFile(final String filename, final boolean local) {
		try {
			boolean existed = exists(filename, local);

			KvtFileAccessFactory.KvtFileHandle fh = KvtFileAccessFactory.getImplementation().fileOpen(filename,
				3, local);

			if (fh == null) {
				return false; // cannot write file
			}

			KvtFileAccessFactory.getImplementation().fileClose(fh);

			// remove the file again if it was created by this check
			if (!existed && exists(filename, local)) {
				KvtFileAccessFactory.getImplementation().deleteFile(filename, local);
			}

			return true;
		} catch (Exception e) {
			KvtLogger.debug(this, e);

			return false;
		}
	}

	/**
	 * Looks the name up, ignoring case, in the listing of its parent directory.
	 * "/usbbulk0/read.txt" is split into "/usbbulk0" and "read.txt", and a name without a
	 * separator is looked up in "./". Any error gives false.
	 */
	private boolean exists(String filename, final boolean local) {
		try {
			filename = KvtFileAccessFactory.getImplementation().correctPath(filename, local);

			String basename = filename;
			String dirname = "." + KvtFileAccessFactory.getImplementation().getFileSeparator(local);

			int pathIdx = filename.lastIndexOf(
				KvtFileAccessFactory.getImplementation().getFileSeparator(local));

			if (pathIdx > 0) {
				dirname = filename.substring(0, pathIdx);
				basename = filename.substring(pathIdx + 1);
			} else if (pathIdx == 0) {
				dirname = KvtFileAccessFactory.getImplementation().getFileSeparator(local) + "."
					+ KvtFileAccessFactory.getImplementation().getFileSeparator(local);
				basename = filename.substring(1);

				// entries directly below the root are treated as existing
				return true;
			}

			// drive names like "usbbulk0:" need a trailing separator
			if (dirname.endsWith(":")) {
				dirname += "\\";
			}

			KvtFileAccessFactory.KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(dirname, local);

			if (di == null) {
				return false;
			}

			if (di.isValid()) {
				for (int i = 0; i < di.getFileInfoCount(); i++) {
					KvtFileAccessFactory.KvtFileInfo elem = di.getFileInfoAt(i);

					if (elem.getName().equalsIgnoreCase(basename)) {
						return true;
					}
				}

				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			KvtLogger.debug(this, e);

			return false;
		}
	}

	private boolean isDirectory(final String filename, final boolean local) {
		try {
			KvtFileAccessFactory.KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(filename, local);

			if (di == null) {
				return false;
			}

			if (!di.isValid()) {
				return false;
			}

			// A valid listing with no entries is not enough. Such a path counts as a directory
			// only if it cannot also be opened and read as a file.
			if ((di.getFileInfoCount() != 0) || !checkReadFile(filename, local)) {
				return true; // not empty, or cannot be read as a file
			} else {
				return false; // zero entries and readable as a file
			}
		} catch (Exception e) {
			KvtLogger.debug(this, e);

			return false;
		}
	}

	/**
	 * Each check logs "ok" when its result matches the one expected for the fixed test paths.
	 */
	private void checkFileFunctions(final boolean local) {
		KvtLogger.error(this, "FILE CHECKS STARTING:");

		KvtLogger.error(this, "exists(/notexist.txt)");

		if (exists("/notexist.txt", local)) {
			KvtLogger.error(this, "FAILED");
		} else {
			KvtLogger.error(this, "ok");
		}

		KvtLogger.error(this, "exists(/usbbulk0/read.txt)");

		if (exists("/usbbulk0/read.txt", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "exists(/usbbulk0/dirread)");

		if (exists("/usbbulk0/dirread", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "isDirectory(/notexist.txt)");

		if (isDirectory("/notexist.txt", local)) {
			KvtLogger.error(this, "FAILED");
		} else {
			KvtLogger.error(this, "ok");
		}

		KvtLogger.error(this, "isDirectory(/usbbulk0/read.txt)");

		if (!isDirectory("/usbbulk0/read.txt", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "isDirectory(/usbbulk0/dirread)");

		if (isDirectory("/usbbulk0/dirread", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "file.readable(/notexist.txt)");

		if (checkReadFile("/notexist.txt", local)) {
			KvtLogger.error(this, "FAILED");
		} else {
			KvtLogger.error(this, "ok");
		}

		KvtLogger.error(this, "file.readable(/usbbulk0/read.txt)");

		if (checkReadFile("/usbbulk0/read.txt", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "dir.readable(/usbbulk0/dirread)");

		if (checkReadDir("/usbbulk0/dirread", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "file.writeable(/usbbulk0/read.txt)");

		if (checkWriteFile("/usbbulk0/read.txt", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "file.writeable(/usbbulk0/noread.txt)");

		if (checkWriteFile("/usbbulk0/noread.txt", local)) {
			KvtLogger.error(this, "FAILED");
		} else {
			KvtLogger.error(this, "ok");
		}

		KvtLogger.error(this, "dir.writeable(/usbbulk0/dirread)");

		if (checkWriteDir("/usbbulk0/dirread", local)) {
			KvtLogger.error(this, "ok");
		} else {
			KvtLogger.error(this, "FAILED");
		}

		KvtLogger.error(this, "FILE CHECKS DONE.......................");
	}

	/*
	 * Prepare export of status reports to external drive.
	 */
	final boolean exportReportInit() {
		// try to get new path to TransferPath
		String remote1 = readExportImportPath(TRANSFER_PATH1, false, null);
		String remote0 = readExportImportPath(TRANSFER_PATH0, false, remote1);
		String device = readExportImportPath(getDeviceTransferPath(), true, null);

		/*
		 * Check if we have a remote drive. Then let the user choose the drive.
		 * Otherwise the device drive is used if configured, or else the remote drive.
		 */
		if (remote0 != null) {
			int res = chooseDrive(KvtSystem.controlHasMoreUsbPorts() && remote0 != null && remote1 != null,
				device != null,
				KvtTranslation.getTranslationText("KvtExportDialogController.title.export_starrep"));
			if (res == 0) {
				return false; // cancel
			} else if (res == 1) {
				// write to a connected drive
				writingLocal = true;

				if (!KvtSystem.isKetop() && !KvtSystem.isTerminal()) {
					device = readExportImportPath(getDeviceTransferPath(), true, null);
				}

				writingPath = device;

			} else if (res == 2) {
				// just write to a remote defined drive
				writingLocal = false;
				writingPath = remote0;

			} else if (res == 3) {
				// just write to a remote defined drive
				writingLocal = false;
				writingPath = remote1;
			}
		} else {
			// use device drive without check if exists, this is done later
			if (device != null) {
				writingLocal = true;
				writingPath = device;
			} else {
				// just write to a remote defined drive
				writingLocal = false;
				writingPath = remote0;
			}
		}

		writingPath = KvtFileAccessFactory.getImplementation().correctPath(writingPath, writingLocal);

		String reportDestPath = writingPath;

		// Reports go into the statusreport subdirectory of the chosen drive. It is created when
		// missing and replaces a plain file of that name.
		reportDestPath += KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal) + REPORT_DIRECTORY;

		// the report base path is read directly from the PLC controller
		readingPath = getReportBasePath();
		readingLocal = false; // is FALSE because we will read the files from the PLC controller

		if (!exists(readingPath, readingLocal)) {
			showSelectedNodeError();

			return false;
		}

		if (!isDirectory(writingPath, writingLocal)) {
			showExportDriveNotMountedError();

			return false;
		}

		if (exists(reportDestPath, writingLocal) && !isDirectory(reportDestPath, writingLocal)) {
			// a file with the name of the report directory is in the way, try to delete it
			try {
				KvtFileAccessFactory.getImplementation().deleteFile(reportDestPath, writingLocal);
			} catch (Exception e) {
				KvtLogger.debug(this, e);
			}

			if (exists(reportDestPath, writingLocal)) {
				showWriteProtectionError();
				return false;
			}
		}

		if (!exists(reportDestPath, writingLocal)) {
			if (!KvtFileAccessFactory.getImplementation().createDirectory(reportDestPath, writingLocal)) {
				showExportDriveOrWritingError();

				return false;
			}

			// Success also requires the new directory to show up in a listing.
			if (!exists(reportDestPath, writingLocal)) {
				showExportDriveOrWritingError();

				return false;
			}
		}

		// Later steps use the report directory itself as writingPath.
		writingPath = reportDestPath;

		return true;
	}

	/*
	 * Prepare export of hmi.log file to external drive.
	 */
	final boolean exportHmiInit() {
		// try to get new path to TransferPath
		String remote1 = readExportImportPath(TRANSFER_PATH1, false, null);
		String remote0 = readExportImportPath(TRANSFER_PATH0, false, remote1);
		String device = readExportImportPath(getDeviceTransferPath(), true, null);

		/*
		 * Check if we have a remote drive. Then let the user choose the drive.
		 * Otherwise the device drive is used if configured, or else the remote drive.
		 */
		if (remote0 != null) {
			int res = chooseDrive(KvtSystem.controlHasMoreUsbPorts() && remote0 != null && remote1 != null,
				device != null,
				KvtTranslation.getTranslationText("KvtExportDialogController.title.export_hmilog"));
			if (res == 0) {
				return false; // cancel
			}

			device = readExportImportPath(getDeviceTransferPath(), true, null);
			if (res == 1) {
				// write to a connected drive
				writingLocal = true;
				writingPath = device;
			} else if (res == 2) {
				// just write to a remote defined drive
				writingLocal = false;
				writingPath = remote0;
			} else if (res == 3) {
				// just write to a remote defined drive
				writingLocal = false;
				writingPath = remote1;
			}
		} else {
			// use device drive without check if exists, this is done later
			if (device != null) {
				writingLocal = true;
				writingPath = device;
			} else {
				// just write to a remote defined drive
				writingLocal = false;
				writingPath = remote0;
			}
		}

		writingPath = KvtFileAccessFactory.getImplementation().correctPath(writingPath, writingLocal);

		String reportDestPath = writingPath;
		// The destination is the chosen drive path with a trailing separator, and the log is
		// copied there directly, without a subdirectory.
		reportDestPath += KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal);

		String path = Config.getStringProperty("log4j.appender.A2.File", "");
		// The configured log file minus a trailing "hmi.log", ignoring case, gives the log
		// directory, e.g. "logs/hmi.log" becomes "logs/".
		if (path.toLowerCase().endsWith("hmi.log")) {
			path = path.substring(0, path.length() - "hmi.log".length());
		}

		// A drive letter followed by ":\" (e.g. "C:\logs\") or a path the host calls absolute counts
		// as absolute. Anything else is resolved below "." of the working directory.
		if (path.length() > 1 && path.substring(1).startsWith(":\\") || new File(path).isAbsolute()) {
			// absolute path
			readingPath = KvtFileAccessFactory.getImplementation().correctPath(path, true);

		} else {
			// build full path here
			readingPath = KvtFileAccessFactory.getImplementation().correctPath(
				"." + KvtFileAccessFactory.getImplementation().getFileSeparator(true) + path, true);

		}

		File rp = new File(readingPath);
		try {
			// If the canonical path cannot be built, the path from above is kept.
			readingPath = KvtFileAccessFactory.getImplementation().correctPath(rp.getCanonicalPath(), true);
		} catch (IOException e1) {
		}

		readingLocal = true; // read from the local file system

		if (!exists(readingPath, readingLocal)) {
			showSelectedNodeError();

			return false;
		}

		if (!isDirectory(writingPath, writingLocal)) {
			showExportDriveNotMountedError();

			return false;
		}

		if (exists(reportDestPath, writingLocal) && !isDirectory(reportDestPath, writingLocal)) {
			// a file with the name of the destination directory is in the way, try to delete it
			try {
				KvtFileAccessFactory.getImplementation().deleteFile(reportDestPath, writingLocal);
			} catch (Exception e) {
				KvtLogger.debug(this, e);
			}

			if (exists(reportDestPath, writingLocal)) {
				showWriteProtectionError();
				return false;
			}
		}

		if (!exists(reportDestPath, writingLocal)) {
			if (!KvtFileAccessFactory.getImplementation().createDirectory(reportDestPath, writingLocal)) {
				showExportDriveOrWritingError();

				return false;
			}

			if (!exists(reportDestPath, writingLocal)) {
				showExportDriveOrWritingError();

				return false;
			}
		}

		writingPath = reportDestPath;

		return true;
	}

	/*
	 * Prepare import of all data. If in multikinematik some kinematik other than
	 * _global is selected and no system project is imported, the robot specific
	 * directory will be searched for importing files.
	 */
	final boolean importInit(final String title, final boolean isSystemProjectInMultikinematik) {
		/*
		 * the parameter transferType has NOT to be set here - that is something which is
		 * done for copy
		 */
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();

		if (dfl != null) {
			// try to get new path TransferPath
			String remote1 = readExportImportPath(TRANSFER_PATH1, false, null);
			String remote0 = readExportImportPath(TRANSFER_PATH0, false, remote1);
			String device = readExportImportPath(getDeviceTransferPath(), true, null);

			/*
			 * Check if we have a remote drive. Then let the user choose the drive.
			 * Otherwise the device drive is used if configured, or else the remote drive.
			 */
			if (remote0 != null) {
				int res = chooseDrive(
					(KvtSystem.controlHasMoreUsbPorts()) && (remote0 != null) && (remote1 != null),
					device != null, title);
				if (res == 0) {
					return false;
				} else if (res == 1) {
					// read from a connected drive
					readingLocal = true;
					// if we have an alternative ketop device, use it!
					if (alternativeKetopPath != null) {
						readingPath = alternativeKetopPath;
					} else {
						readingPath = device;
					}
				} else if (res == 2) {
					// read from a remote defined drive
					readingLocal = false;
					readingPath = remote0;
				} else if (res == 3) {
					// read from a remote defined drive
					readingLocal = false;
					readingPath = remote1;
				}
			} else {
				// use device drive without check if exists, this is done later
				if (device != null) {
					readingLocal = true;
					readingPath = device;
				} else {
					// read from a remote defined drive
					readingLocal = false;
					readingPath = remote0;
				}
			}

			readingPath = KvtFileAccessFactory.getImplementation().correctPath(readingPath, readingLocal);

			String kinematic = KvtMultiKinematikAdministrator.readKinematicFilter();

			// Works like exportInit in reverse: the drive is the source and the controller's teach
			// talk path is the destination.
			if (!isSystemProjectInMultikinematik && (kinematic != null) && !kinematic.equals("_global") && (KvtSystem.getRobotName() != null)) {
				readingPath += KvtFileAccessFactory.getImplementation().getFileSeparator(readingLocal) + KvtSystem.getRobotName();
			}

			if (!isDirectory(readingPath, readingLocal)) {
				showIOImportPathError();

				return false;
			}
			if (readingPath.endsWith(":")) {
				readingPath += KvtFileAccessFactory.getImplementation().getFileSeparator(readingLocal);
			}

			int pos = readingPath.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(readingLocal));

			if (pos != -1) {
				// get the teach talk local path on the controller
				writingPath = KvtFileAccessFactory.getImplementation().correctPath(KvtSystem.getTeachTalkLocalPath(),
					false);

				writingLocal = false;
				boolean isProjectImport = true;
				// Only a selected system project is imported without the kinematic subfolder, and
				// no selection counts as a project import.
				if (selectedNode != null && selectedNode.getElement() instanceof KvtProject) {
					KvtProject prj = (KvtProject) selectedNode.getElement();
					isProjectImport = prj != null && !prj.isSystemProject();
				}

				if (null != kinematic && !kinematic.equals("_global") && isProjectImport) {
					writingPath += "/" + kinematic;
				}

				// The controller destination must already exist, since it is not created here.
				if (!isDirectory(writingPath, writingLocal)) {
					showSystemError();

					return false;
				}

				return checkImportSourceIOState();
			} else {
				showIOImportPathError();
			}
		}

		return false;
	}

	/**
	 * "OK" from an overwrite question continues the prepared transfer, "CANCEL" resets, and other
	 * messages are ignored.
	 */
	public boolean respond(final Object sender, final Object msg) {
		if ("OK".equals(msg)) {
			continueTransfer();
		} else if ("CANCEL".equals(msg)) {
			cleanup();
		}

		return true;
	}

	public void abortImport() {
		cleanup();
	}

	public void imageSelectedForImport(final KvtAbstractController cont, final String imagePath) {
		if (m_dialogController == null) {
			m_dialogController = new KvtCopyWaitDialogController("");
			cont.fireOpenDialog(m_dialogController);
		}

		// The image is stored under the selected program's name with the image's extension, e.g.
		// program "Weld" and "/usb/pic.JPG" give "Weld.JPG". Without a dot after index 0 no
		// extension is added. selectedNode must hold a KvtProgram.
		String destName = ((KvtProgram) selectedNode.getElement()).getName();
		int pos = imagePath.lastIndexOf(".");

		if (pos > 0) {
			destName += imagePath.substring(pos);
		}

		startImageCopyThread(((KvtProgram) selectedNode.getElement()).getParent(), imagePath, destName);
	}

	/**
	 * Copies the .png screenshots to "<rootPath>/protocol/view" on the controller and returns the
	 * destination paths. readingPath is the screenshot folder, so the copy loop's relative path is
	 * the bare file name. The copy thread is started on every path; an Exception returns null, and
	 * other Throwables return the list built so far.
	 */
	public Vector copyHmiReport(final KvtAbstractController cntr, final String _fullReportPath) {
		Vector reportContent = new Vector();

		if (sourceList == null) {
			sourceList = new Vector();
		} else {
			sourceList.removeAllElements();
		}

		if (destList == null) {
			destList = new Vector();
		} else {
			destList.removeAllElements();
		}

		try {

			String scr = KvtScreenShot.getRoot().getCanonicalPath();

			m_controller = cntr;

			readingPath = scr;
			readingLocal = true;
			writingLocal = false;

			KvtFileAccessFactory.KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(scr, true);
			int numScreenshots = di.getFileInfoCount();

			String dst = KvtFileAccessFactory.getImplementation().correctPath(readControlPath("System", "rootPath"),
				writingLocal);
			writingPath = KvtFileAccessFactory.getImplementation().correctPath(
				dst + File.separator + "protocol" + File.separator + "view", writingLocal);

			for (int i = 0; i < numScreenshots; i++) {
				KvtFileAccessFactory.KvtFileInfo fi = di.getFileInfoAt(i);
				String fn = fi.getName();

				if (fn.endsWith(".png")) {
					String fullSrcPath = scr + KvtFileAccessFactory.getImplementation().getFileSeparator(true) + fn;
					CopyElement c = new CopyElement(fullSrcPath, isDirectory(fn, readingLocal), readingLocal);

					sourceList.addElement(c);

					String dst2 = KvtFileAccessFactory.getImplementation().correctPath(
						dst + File.separator + "protocol" + File.separator + "view" + File.separator + fn, writingLocal);

					reportContent.addElement(dst2);

					CopyElement d = new CopyElement(dst2, false, writingLocal);

					destList.addElement(d);

					int dontCareTimeout = 0;
				}
			}
		} catch (Exception ex) {
			reportContent = null;
			startCopyThread(null, null, TYPE_REPORT);

			return reportContent;
		} catch (Throwable e) {
			startCopyThread(null, null, TYPE_REPORT);

			return reportContent;
		}

		startCopyThread(null, null, TYPE_REPORT);

		return reportContent;
	}

	/*
	 * This method is called after user has selected the project to import, now we
	 * only have to start the copy thread.
	 */
	public void elementSelectedForImport(final KvtAbstractController cont, final String projName,
		final String progName, final boolean isProject) {
		String destProjectName = null;
		transferDirection = DIRECTION_IMPORT;

		if (m_dialogController == null) {
			m_dialogController = new KvtCopyWaitDialogController("");
			cont.fireOpenDialog(m_dialogController);
		}

		String srcProjectPath = projName;

		if (isProject) {
			// check if project is active (this is NOT allowed!)
			KvtProject[] projects = KvtProjectAdministrator.getAllProjects();
			// A project is refused when any existing project with that directory name, ignoring
			// case, has a non-zero state.
			for (int i = 0; i < projects.length; i++) {
				KDirEntry de = projects[i].getDirEntry();
				if (de.getName().equalsIgnoreCase(projName)
					&& projects[i].getProjectState() != 0) {
					showProjectActiveError();

					return;
				}
			}
		} else {

			// get the project selected in the tree as destination
			if (selectedNode == null) {
				showNoNodeSelectedError();

				return;
			}
			Object selectedType = selectedNode.getElement();
			KvtProject selected = null;
			if (selectedType instanceof KvtProject) {
				selected = (KvtProject) selectedType;
			} else if (selectedType instanceof KvtProgram) {
				selected = ((KvtProgram) selectedType).getParent();
			} else {
				showSelectedNodeError();

				return;
			}

			if (selected.getProjectState() != 0) {
				showProjectActiveError();

				return;
			}

			// Programs go into the selected project, or into the parent project of a selected
			// program, while a project keeps its own name as destination.
			destProjectName = selected.getDirEntry().getName();
		}

		if (isProject) {
			transferType = TYPE_PROJECT;
		} else {
			transferType = TYPE_PROGRAM;
		}

		if (isProject) {
			srcProject = srcProjectPath;
			destProject = srcProjectPath;
			transferProject(srcProject);
		} else {
			srcProject = srcProjectPath;
			srcProgram = progName;
			destProject = destProjectName;
			transferProgram(srcProject, srcProgram, destProject);
		}
	}

	/**
	 * "OK" removes the entries before the one named by currentSourceName, so copying restarts with
	 * that entry; "SKIP" removes that entry as well. If the failed entry sits at index 3, "OK"
	 * drops 3 entries and "SKIP" drops 4. Entries are always removed at index 0 because the list
	 * shifts after each removal. Returns false when sourceList is null or holds no entry matching
	 * currentSourceName, which includes a null name.
	 */
	public boolean setFileCopyErrorOption(final String option) {
		// Remove the already copied elements from sourceList so the transfer can
		// continue at the correct position
		if (option.equals("OK")) { // Overwrite as OK
			// Skip copied files
			if (sourceList != null) {
				for (int i = 0; i < sourceList.size(); i++) {
					CopyElement ce = (CopyElement) sourceList.elementAt(i);
					String sourceName = ce.path;
					if (sourceName.equalsIgnoreCase(currentSourceName)) {
						for (int j = 0; j < i; j++) {
							sourceList.removeElementAt(0);
						}
						// the retry key's respond continues the transfer
						return true;
					}
				}
			}
			return false;
		} else if (option.equals("SKIP")) {
			// Skip copied files and the failed one
			if (sourceList != null) {
				for (int i = 0; i < sourceList.size(); i++) {
					CopyElement ce = (CopyElement) sourceList.elementAt(i);
					String sourceName = ce.path;
					if (sourceName.equalsIgnoreCase(currentSourceName)) {
						for (int j = 0; j <= i; j++) {
							sourceList.removeElementAt(0);
						}
						continueTransfer();
						return true;
					}
				}
			}
			return false;
		} else if (option.equals("CANCEL")) {
			cleanup(); // cancel
		}

		return true;
	}

	public void importData(final KvtAbstractController cont, final KvtProjectTreeTableNode node) {
		transferDirection = DIRECTION_IMPORT;
		selectedNode = node;
		System.out.println("Selected node is " + node);

		m_controller = cont;
		// isMultiKinSystem is true only for a selected system project.
		boolean isMultiKinSystem = (node != null
			&& ((node.getElement() instanceof KvtProject) && ((KvtProject) node.getElement()).isSystemProject()));
		// run import in own thread: importInit can block in chooseDrive, so it runs there, and the
		// selection dialog opens only when it succeeds.
		new KvtImportDataThread(this, "Import Data", isMultiKinSystem).start();
	}

	public void importImage(final KvtAbstractController cont, final KvtProjectTreeTableNode node) {
		transferDirection = DIRECTION_IMPORT;
		selectedNode = node;
		m_controller = cont;

		// run import in own thread
		new KvtImportImageThread(this, "Import Data").start();
	}

	public void exportData(final KvtAbstractController cont, final KvtProjectTreeTableNode node) {
		transferDirection = DIRECTION_EXPORT;
		m_controller = cont;
		selectedNode = node;
		readingLocal = false;
		boolean isMultiKinSystem = (node != null
			&& ((node.getElement() instanceof KvtProject) && ((KvtProject) node.getElement()).isSystemProject()));
		// run export in own thread
		new KvtExportDataThread(this, "Export Data", isMultiKinSystem).start();
	}

	public void exportReports(final KvtAbstractController cont, final Vector reportNames) {

		transferDirection = DIRECTION_EXPORT;
		transferType = TYPE_REPORT;

		m_controller = cont;

		// run export in own thread
		new KvtExportReportsThread(this, "Import Data", reportNames).start();
	}

	public void exportHmiReports(final KvtAbstractController _contr, final String _filename) {
		transferDirection = DIRECTION_EXPORT;
		transferType = TYPE_REPORT;

		m_controller = _contr;

		final String fn = _filename;

		new Thread("Export Hmi Report") {
			public void run() {
				if (exportReportInit()) {
					KDirEntry e = new KDirEntry(KDirEntry.MP_TYPE_COMPLETE);

					e.setValName(fn);

					int destFS = KDirEntry.MP_FS_DISK;

					if (KvtSystem.isKetop()) {
						destFS = KDirEntry.MP_FS_USB;
					} else {
						destFS = KDirEntry.MP_FS_DISK;
					}

					// With screenshots present the DFL builds the transfer. Otherwise
					// copyHmiReport copies the screenshots.
					if (KvtScreenShot.getNoOfScreenshots() > 0) {
						String fullname = KvtSystemCommunicator.getTcDfl().directory
							.createCompleteTransferFromHMILogAndScreenshots(e, true, false, 1, 0, destFS, destFS);

						// The transfer file is made in the report directory and goes to the
						// transfer drive as a report, under the wait dialog.
						if (fullname != null) {
							Vector transferNames = new Vector();
							transferNames.addElement(e.getValName());

							if (m_dialogController == null) {
								m_dialogController = new KvtCopyWaitDialogController("");
								m_controller.fireOpenDialog(m_dialogController);
							}
							transferReports(transferNames);
						}
					} else {
						// copyHmiReport starts the copy thread, which opens the wait dialog.
						copyHmiReport(m_controller, fn);
					}
				}
			}
		}.start();
	}

	public void exportHMILog(final KvtAbstractController cont) {
		transferDirection = DIRECTION_EXPORT;
		transferType = TYPE_REPORT;

		m_controller = cont;

		// run export in own thread
		new KvtExportHmiLogThread(this, "Import Data").start();
	}

	private String generateProjectPath(final String prefix, final String project, final boolean local) {
		String prefix1 = KvtFileAccessFactory.getImplementation().correctPath(prefix, local);

		return prefix1 + KvtFileAccessFactory.getImplementation().getFileSeparator(local) + project
			+ PROJECT_EXTENSION;
	}

	private String generateReportPath(final String prefix, final String reportname, final boolean local) {
		return KvtFileAccessFactory.getImplementation().correctPath(prefix + "/" + reportname, local);
	}

	/**
	 * Trims the name and ignores case.
	 */
	private boolean isReportArchiveFile(final String file) {
		return file.toLowerCase().trim().endsWith(REPORTNAME_EXTENSION.toLowerCase());
	}

	final void transferReports(final Vector reportNames) {
		sourceList = new Vector();
		destList = new Vector();

		Enumeration e = reportNames.elements();

		KvtLogger.info(this, "Copying " + reportNames.size() + " elements:");

		while (e.hasMoreElements()) {
			String report = (String) e.nextElement();

			String reportPath = generateReportPath(readingPath, report, readingLocal);

			CopyElement c = new CopyElement(reportPath, isDirectory(reportPath, readingLocal), readingLocal);
			sourceList.addElement(c);

			KvtLogger.info(this, "addding " + c.path);
			KvtLogger.info(this, "\t report path: " + reportPath);

			// .tgz reports are single files, while other report names are copied together with
			// their directory contents.
			if (!isReportArchiveFile(reportPath)) {
				Vector contents = createListOfProjectContents(
					generateReportPath(readingPath, report, readingLocal), sourceList, readingLocal);
				if (contents != null) {
					sourceList = contents;
				}
			}

			KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(writingPath, writingLocal);

			if (info == null) {
				showIOPathDirectoryError();

				return;
			}

			// Any report already at the destination puts its entries into destList, and a
			// non-empty destList leads to the overwrite question instead of a direct copy.
			if (exists(generateReportPath(writingPath, report, writingLocal), writingLocal)) {
				if (isDirectory(generateReportPath(writingPath, report, writingLocal), writingLocal)) {
					destList.addElement(new CopyElement(generateReportPath(writingPath, report, writingLocal),
						true, writingLocal));
					destList = createListOfProjectContents(
						generateReportPath(writingPath, report, writingLocal), destList, writingLocal);
				} else {
					// report is an archive file, add it to the destlist:
					destList.addElement(new CopyElement(generateReportPath(writingPath, report, writingLocal),
						true, writingLocal));
				}
			}
		}

		if ((sourceList == null) || sourceList.isEmpty()) {
			showNoDataError();
			cleanup();
		} else if ((destList != null) && !destList.isEmpty()) {
			showOverwriteReport();
		} else {
			startCopyThread(null, null, TYPE_REPORT);
		}
	}

	/*
	 * Transfer the hmi.log file.
	 */
	final void transferHmiLog() {
		/*
		 * The hmi.log file is always on the local drive, therefore local is always set
		 * to true.
		 */
		readingLocal = true;

		// only one file must be copied - return the filename
		String report = Config.getStringProperty("log4j.appender.A2.File", "");
		String sep = KvtFileAccessFactory.getImplementation().getFileSeparator(true);
		// Keeps only the file name of the configured log path, e.g. "logs/hmi.log" becomes
		// "hmi.log" with "/" as separator. A separator at index 0 is left in place.
		int index = report.lastIndexOf(sep);
		if (index > 0) {
			report = report.substring(index + sep.length());
		}

		sourceList = new Vector();
		destList = new Vector();

		// readingPath is the log directory set by exportHmiInit.
		String reportPath = generateReportPath(readingPath, report, readingLocal);

		sourceList.addElement(new CopyElement(reportPath, isDirectory(reportPath, readingLocal), readingLocal));

		KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(writingPath, writingLocal);

		if (info != null) {
			if (exists(generateReportPath(writingPath, report, writingLocal), writingLocal)) {
				if (isDirectory(generateReportPath(writingPath, report, writingLocal), writingLocal)) {
					destList.addElement(new CopyElement(generateReportPath(writingPath, report, writingLocal),
						true, writingLocal));
					destList = createListOfProjectContents(
						generateReportPath(writingPath, report, writingLocal), destList, writingLocal);
				} else {
					destList.addElement(new CopyElement(generateReportPath(writingPath, report, writingLocal),
						true, writingLocal));
				}
			}

			if ((sourceList == null) || sourceList.isEmpty()) {
				showNoDataError();
				cleanup();
			} else if ((destList != null) && !destList.isEmpty()) {
				showOverwriteReport();
			} else {
				startCopyThread(null, null, TYPE_REPORT);
			}
		} else {
			showIOPathDirectoryError();

			return;
		}
	}

	/*
	 * This method prepares the transfer of a single project from src to destName. The
	 * sourceList and destList are created. If the project already exists on the
	 * target, the user is asked whether to overwrite it.
	 */
	final void transferProject(final String project) {
		// generate the path to the transfer project
		String srcProjectPath = generateProjectPath(readingPath, project, readingLocal);

		// The project folder is the first entry, so it is created before its files.
		sourceList = new Vector();
		sourceList.addElement(
			new CopyElement(srcProjectPath, isDirectory(srcProjectPath, readingLocal), readingLocal));
		sourceList = createListOfProjectContents(srcProjectPath, sourceList, readingLocal);

		if ((sourceList == null) || sourceList.isEmpty()) {
			String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoDataError");
			String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoDataError");
			m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
			cleanup();
		} else {
			KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(writingPath, writingLocal);

			if (info == null) {
				showIOPathDirectoryError();
			} else {
				// A plain file with the project name does not trigger the question. destList then
				// holds just that file, and the copy loop deletes it before creating the
				// directory.
				if (exists(writingPath + "/" + project + PROJECT_EXTENSION, writingLocal)) {
					// we have to check if destination is a directory
					// directory means overwriteproject
					// file means simple copy
					destList = new Vector();
					destList.addElement(new CopyElement(KvtFileAccessFactory.getImplementation().correctPath(
						writingPath + "/" + project + PROJECT_EXTENSION, writingLocal), false, writingLocal));

					if (isDirectory(writingPath + "/" + project + PROJECT_EXTENSION, writingLocal)) {
						destList = createListOfProjectContents(
							generateProjectPath(writingPath, project, writingLocal),
							destList, writingLocal);
						if (destList != null) {
							// The copy resumes from respond("OK") with srcProject, destProject and
							// transferType as set beforehand.
							showOverwriteProject();

							return;
						}
					}
				}

				startCopyThread(project, project, TYPE_PROJECT);
			}
		}
	}

	/*
	 * This method prepares the transfer of a single program from the source project to
	 * the destination project. The sourceList and destList are created. If the
	 * program already exists on the target, the user is asked whether to overwrite it.
	 */
	final void transferProgram(final String srcProj, final String srcProg, final String destProj) {
		// generate the path to the transfer project
		String srcProjectPath = generateProjectPath(readingPath, srcProj, readingLocal);

		sourceList = new Vector();
		sourceList.addElement(
			new CopyElement(srcProjectPath, isDirectory(srcProjectPath, readingLocal), readingLocal));
		sourceList = createListOfProgramContents(srcProjectPath, srcProg, sourceList, readingLocal);

		if ((sourceList == null) || sourceList.isEmpty()) {
			String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoDataError");
			String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoDataError");

			m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
			cleanup();
		} else {
			KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(writingPath, writingLocal);

			if (info == null) {
				showIOPathDirectoryError();
			} else {
				String destProjectPath = generateProjectPath(writingPath, destProj, writingLocal);

				// The whole destination project goes into destList, but the overwrite question is
				// asked only if the program's .TTP or .TIP file already exists there.
				if (exists(destProjectPath, writingLocal)) {
					destList = new Vector();
					destList.addElement(new CopyElement(destProjectPath,
						isDirectory(destProjectPath, writingLocal), writingLocal));
					destList = createListOfProjectContents(destProjectPath, destList, writingLocal);

					if (exists(
						generateProjectPath(writingPath, destProj, writingLocal) + "/" + srcProg
							+ PROGRAM_EXTENSION,
						writingLocal) ||
						exists(
							generateProjectPath(writingPath, destProj, writingLocal) + "/" + srcProg
								+ ENDUSER_PROGRAM_EXTENSION,
							writingLocal)) {
						showOverwriteProgram();

						return;
					}
				}

				startCopyThread(srcProj, destProj, TYPE_PROGRAM);
			}
		}
	}

	/*
	 * Checks of the export destination; currently always successful.
	 */
	private boolean checkExportDestIOState() {
		return true;
	}

	/*
	 * Checks of the import source; currently always successful.
	 */
	private boolean checkImportSourceIOState() {
		return true;
	}

	/*
	 * Check if a path with the given name is inside the list of elements. If it is
	 * found the entry is removed from the list and true is returned.
	 */
	private boolean checkAndRemove(String path, final Vector list, final boolean local) {
		// nothing to check without a list
		if (list == null) {
			return true;
		}
		// Matching ignores case and happens after correctPath, and only the first match is
		// removed.
		path = KvtFileAccessFactory.getImplementation().correctPath(path, local);

		Enumeration e = list.elements();

		while (e.hasMoreElements()) {
			CopyElement elem = (CopyElement) e.nextElement();

			if (elem.path.equalsIgnoreCase(path)) {
				list.removeElement(elem);
				return true;
			}
		}

		return false;
	}

	/**
	 * Matches the name plus any PROGRAMFILES_ENTENSIONS entry, name.properties, or the name
	 * followed by exactly three characters and .properties, all ignoring case. For "Main" this
	 * covers "Main.TTP", "Main.properties" and "Main_de.properties" (18 = 15 + 3 characters).
	 */
	private boolean isFileNameEqualProgramName(final String programName, final String fileName) {
		for (int i = 0; i < PROGRAMFILES_ENTENSIONS.length; i++) {
			if (fileName.equalsIgnoreCase(programName + PROGRAMFILES_ENTENSIONS[i])) {
				return true;
			}
		}

		if (fileName.equalsIgnoreCase(programName + PROPERTIES_EXTENSION)) {
			return true;
		}

		// properties file of the program with a three character suffix in its name
		if (fileName.toLowerCase().endsWith(PROPERTIES_EXTENSION.toLowerCase())
			&& fileName.toLowerCase().startsWith(programName.toLowerCase())
			&& fileName.length() == (programName + PROPERTIES_EXTENSION).length() + 3) {
			return true;
		}

		return false;
	}

	/*
	 * Create directory or check that a directory with the given name already exists.
	 */
	private boolean createDestinationDir(final String path, final boolean local) {
		// A file with that name makes this fail, and a newly created directory must also be listed
		// and recognised as a directory.
		if (exists(path, local)) {
			if (isDirectory(path, local)) {
				return true;
			} else {
				// file found, cant overwrite
				return false;
			}
		} else if (!KvtFileAccessFactory.getImplementation().createDirectory(path, local)) {
			return false;
		} else {
			return exists(path, local) && isDirectory(path, local);
		}
	}

	// Copy thread administration stuff
	private void continueTransfer() {
		startCopyThread(srcProject, destProject, transferType);
	}

	/*
	 * The copy thread class, controlling the asynchronous file copy operations
	 */
	public class copyThreadClass
		implements Runnable
	{
		private String srcProj;

		private String destProj;

		private int type;

		public copyThreadClass(final String srcProj, final String destProj, final int type) {
			this.srcProj = srcProj;
			this.destProj = destProj;
			this.type = type;
		}

		/**
		 * Thread method: copies the contents of the source list into the destination dir
		 * for the current transfer project, programs or reports.
		 */
		public void run() {
			KvtLogger.info(this, "CopyThread.run(): Start copying");
			currentSourceName = null;
			copyFilesOfSourceList(srcProj, destProj, type);
			KvtLogger.info(this, "CopyThread.run(): Copying finished");

			// a copy stopped at a failed entry keeps the transfer for the error dialog's Skip and OK
			if (currentSourceName == null) {
				cleanup();
			}
		}
	}

	/*
	 * The image copy thread class, controlling the asynchronous image file copy
	 */
	public class copyImageThreadClass
		implements Runnable
	{
		private String src;

		private String dest;

		private String name;

		public copyImageThreadClass(final KvtProject targetProj, final String sourcePath, final String fileName) {
			src = sourcePath;
			// The destination is fixed when this object is built, using writingLocal at that
			// moment.
			dest = getAbsolutePath(targetProj, fileName);
			name = fileName;
		}

		private String getAbsolutePath(final KvtProject prj, final String fileName) {
			return KvtFileAccessFactory.getImplementation().correctPath(KvtFileAccessFactory.getImplementation()
					.getAbsolutePath(prj.getDirEntry().getDirEntryPath())
				+ KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal) + fileName,
					writingLocal);
		}

		/**
		 * Thread method: copies the selected image file into the target project.
		 */
		public void run() {
			copyImageFile(dest, src, name);
		}
	}

	/*
	 * Copies all files of the given list of source files to the given list of
	 * destination files. All files are copied to the destination directory with the
	 * same relative path as the original sources, so it is possible to copy a
	 * directory structure with the progress dialog.
	 */
	private void copyFilesOfSourceList(String srcProj, String destProj, final int type) {
		// Leading separators are stripped from srcProj and destProj below, so the project name
		// matches inside the relative source path and adds no second separator to the destination.
		showWriteAction(true);

		// string cannot start with / or \
		while ((srcProj != null) && (srcProj.startsWith("/") || srcProj.startsWith("\\"))) {
			srcProj = srcProj.substring(1);
		}

		while ((destProj != null) && (destProj.startsWith("/") || destProj.startsWith("\\"))) {
			destProj = destProj.substring(1);
		}

		if ((sourceList == null) && (destList == null)) {
			KvtLogger.warn(this.getClass(), "copyFilesOfSourceList(): sourceList and destList are null, not copying!");
			return;
		}

		if (m_dialogController == null) {
			m_dialogController = new KvtCopyWaitDialogController("");
			m_controller.fireOpenDialog(m_dialogController);
		}

		// for each element in list
		for (int i = 0; i < sourceList.size(); i++) {
			CopyElement sourceElement = (CopyElement) sourceList.elementAt(i);
			KvtLogger.error(this, "writing copyelement " + sourceElement.path);

			boolean sourceLocal = sourceElement.local;
			String sourceFullName = sourceElement.path;
			String fileName = "";

			// split name from source
			int namePos = sourceFullName.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(sourceLocal));

			if (namePos != -1) {
				// fileName keeps the separator it was split at, and the dialog is given the name
				// without it.
				fileName = sourceFullName.substring(namePos, sourceFullName.length());
			}

			KvtFileAccessFactory.KvtFileHandle sourceHandle = null;
			KvtFileAccessFactory.KvtFileHandle destHandle = null;

			// The relative path drops readingPath and the separator after it. With readingPath
			// "/usb/data" and source "/usb/data/P1.TT/a.TTP" the relative path is "P1.TT/a.TTP".
			int l = readingPath.length();
			l += 1;

			String relativeSourcePath = readingPath;

			if (sourceFullName.length() >= l) {
				relativeSourcePath = sourceFullName.substring(l);
			}

			/*
			 * Generate the destination path and name for the current file to copy
			 */
			String destFullName = "";

			if (type == TYPE_REPORT) {
				KvtLogger.info(this, "Selected object \"" + sourceFullName + "\" is of type report");
				destFullName = KvtFileAccessFactory.getImplementation().correctPath(writingPath, writingLocal)
					+ "/" + relativeSourcePath;
			} else {
				KvtLogger.info(this, "Selected object is of type program/project");

				String relativeSourcePathNoProject = "";

				// For projects and programs the source project folder is cut from the relative
				// path and replaced by destProj. In "P1.TT/a.TTP" with srcProj "P1", endidx is 0 +
				// 2 + 3 + 1 = 6, which leaves "a.TTP", so the target is
				// writingPath/<destProj>.TT/a.TTP. The project folder itself leaves an empty
				// remainder and maps to the destination project folder.
				int idx = relativeSourcePath.toLowerCase().indexOf(srcProj.toLowerCase());

				if (idx != -1) {
					// relativeSourcePath without the source project directory
					int endidx = idx + srcProj.length() + PROJECT_EXTENSION.length() + 1;

					if (endidx < relativeSourcePath.length()) {
						relativeSourcePathNoProject = relativeSourcePath.substring(
							idx + srcProj.length() + PROJECT_EXTENSION.length() + 1);
					}
				}

				destFullName = KvtFileAccessFactory.getImplementation().correctPath(writingPath, writingLocal)
					+ "/" + destProj + PROJECT_EXTENSION + "/" + relativeSourcePathNoProject;
			}

			m_dialogController.setFileName(fileName.substring(1));

			/*
			 * Generate the destination path (and do overwrite handling) for the current file
			 */
			if (sourceElement.isDirectory) {
				// A plain file in the place of the directory is deleted first, and the directory
				// is created only if nothing is left there.
				if (exists(destFullName, writingLocal) && !isDirectory(destFullName, writingLocal)) {
					if (!deleteFile(destFullName, writingLocal)) {
						showWriteAction(false);
						showWriteProtectionError();
						// currentSourceName marks the failed entry for setFileCopyErrorOption.
						currentSourceName = sourceFullName;
						copyThr = null;
						copyThread = null;
						return;
					}
				}

				if (!exists(destFullName, writingLocal)) {
					if (!createDestinationDir(destFullName, writingLocal)) {
						showWriteAction(false);
						showWriteProtectionError();
						currentSourceName = sourceFullName;
						copyThr = null;
						copyThread = null;
						return;
					}
				}

				// A directory that is kept is taken out of destList so the cleanup pass after the
				// loop does not delete it. With merge import nothing is deleted, so the list is
				// left as is.
				if (!IS_MERGE_IMPORT) {
					// successfully created, remove from destination list
					checkAndRemove(destFullName, destList, writingLocal);
				}
			} else // !sourceElement.isDirectory
			{
				// An existing target file is deleted before it is opened, and the copy stops if it
				// cannot be removed.
				if (exists(destFullName, writingLocal)) {
					if (!deleteFile(destFullName, writingLocal)) {
						showWriteAction(false);
						showWriteProtectionError();
						currentSourceName = sourceFullName;
						copyThr = null;
						copyThread = null;
						return;
					}
				}

				sourceHandle = KvtFileAccessFactory.getImplementation().fileOpen(sourceFullName,
					1, sourceLocal);
				if (sourceHandle == null) {
					showWriteAction(false);
					String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
					String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentFileOpenError");
					text = text + "..." + fileName;
					m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));

					// sourcelist needs filename at the failed entry
					currentSourceName = sourceFullName;
					copyThr = null;
					copyThread = null;
					return;
				}

				destHandle = KvtFileAccessFactory.getImplementation().fileOpen(destFullName, 2,
					writingLocal);

				if (destHandle == null) {
					showWriteAction(false);
					String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
					String text = KvtTranslation.getTranslationText(
						"TransferAdministrator.msg.contentDestinationFileOpenError");
					text = text + "..." + fileName;
					m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));

					// sourcelist needs filename at the failed entry
					currentSourceName = sourceFullName;

					if (sourceHandle != null) {
						KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
						sourceHandle = null;
					}
					copyThr = null;
					copyThread = null;
					return;
				}

				if (!doFileCopy(sourceHandle, destHandle)) {
					showWriteAction(false);
					KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
					KvtFileAccessFactory.getImplementation().fileClose(destHandle);
					showCopyFileError(fileName);
					currentSourceName = sourceFullName;
					copyThr = null;
					copyThread = null;
					return;
				}

				// Both handles are closed before the size check. A file that passes the check
				// leaves destList whether or not merge import is on.
				KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
				KvtFileAccessFactory.getImplementation().fileClose(destHandle);

				// automatic check if file size matches
				if (getFileSize(sourceFullName, sourceLocal) != getFileSize(destFullName, writingLocal)) {
					showWriteAction(false);
					showCopyFileError(fileName);
					currentSourceName = sourceFullName;
					copyThr = null;
					copyThread = null;
					return;
				}

				// successfully copied, remove from destination list
				checkAndRemove(destFullName, destList, writingLocal);
			}
		}

		if (!IS_MERGE_IMPORT && (destList != null)) {
			/*
			 * delete the remaining destination elements which were not overwritten
			 */
			if (transferType != TYPE_PROGRAM) {
				// Entries still in destList existed at the destination but were not overwritten by
				// this copy. They are deleted from the end backwards because
				// createListOfProjectContents lists a directory before its contents, so children
				// go before their parent directory.
				int i = destList.size() - 1;

				for (; i >= 0; i--) {
					CopyElement ce = (CopyElement) destList.elementAt(i);
					String dest = ce.path;

					if (!deleteFile(dest, ce.local)) {
						showWriteAction(false);
						showCleanupError(dest);
						currentSourceName = null;
						copyThr = null;
						copyThread = null;
						return;
					}
				}
			}

			destList.removeAllElements();
		}

		if (sourceList != null) {
			sourceList.removeAllElements();
		}

		m_dialogController.finished();

		try {
			Thread.sleep(500);
		} catch (InterruptedException ie) {
		}

		// Only imports schedule a refresh of the project list.
		if (transferDirection == DIRECTION_IMPORT) {
			// refresh dir entries, just schedule it...
			Utilities.invokeLater(new Runnable() {
				public void run() {
					KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
					if (dfl != null) {
						KvtTransferAssistant.showWriteAction(false);
						dfl.directory.refreshProjects();
					}
				}
			});
		}

		if (m_dialogController != null) {
			m_controller.fireCloseController(m_dialogController);
		}
		m_dialogController = null;

		cleanup();
	}

	/**
	 * Performs the same steps as one file of the copy loop, and projects are refreshed afterwards
	 * whatever the transfer direction.
	 */
	private void copyImageFile(final String destFullName, final String sourceFullName, final String fileName) {
		showWriteAction(true);

		if (m_dialogController == null) {
			m_dialogController = new KvtCopyWaitDialogController("");
			m_controller.fireOpenDialog(m_dialogController);
		}

		KvtFileAccessFactory.KvtFileHandle sourceHandle = null;
		KvtFileAccessFactory.KvtFileHandle destHandle = null;

		// store image to the project...
		sourceHandle = KvtFileAccessFactory.getImplementation().fileOpen(sourceFullName, 1,
			readingLocal);

		if (sourceHandle == null) {
			showWriteAction(false);
			String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
			String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentFileOpenError");
			text = text + "..." + fileName;
			m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));

			// sourcelist needs filename at the failed entry
			currentSourceName = sourceFullName;
			copyThr = null;
			copyThread = null;

			return;
		}

		destHandle = KvtFileAccessFactory.getImplementation().fileOpen(destFullName, 2,
			writingLocal);

		if (destHandle == null) {
			showWriteAction(false);
			String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
			String text = KvtTranslation.getTranslationText(
				"TransferAdministrator.msg.contentDestinationFileOpenError");
			text = text + "..." + fileName;
			m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));

			// sourcelist needs filename at the failed entry
			currentSourceName = sourceFullName;

			if (sourceHandle != null) {
				KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
				sourceHandle = null;
			}
			copyThr = null;
			copyThread = null;

			return;
		}

		if (!doFileCopy(sourceHandle, destHandle)) {
			showWriteAction(false);
			KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
			KvtFileAccessFactory.getImplementation().fileClose(destHandle);
			showCopyFileError(fileName);
			currentSourceName = sourceFullName;
			copyThr = null;
			copyThread = null;

			return;
		}

		KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
		KvtFileAccessFactory.getImplementation().fileClose(destHandle);

		// automatic check if file size matches
		if (getFileSize(sourceFullName, readingLocal) != getFileSize(destFullName, writingLocal)) {
			showWriteAction(false);
			showCopyFileError(fileName);
			currentSourceName = sourceFullName;
			copyThr = null;
			copyThread = null;

			return;
		}

		m_dialogController.finished();

		Utilities.invokeLater(new Runnable() {
			public void run() {
				KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
				if (dfl != null) {
					dfl.directory.refreshProjects();
				}
			}
		});

		if (m_dialogController != null) {
			m_controller.fireCloseController(m_dialogController);
		}

		m_dialogController = null;

		cleanup();
	}

	// notifies the listener whether data is currently being written
	private static void showWriteAction(final boolean action) {
		if (m_listener != null) {
			m_listener.isWriting(action);
		}
	}

	private void showCopyFileError(final String fileName) {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentCopyFileError");
		text = text + "..." + fileName;
		m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));
	}

	/**
	 * This is the initial call of the copyFilesOfSourceList method, done asynchronous
	 * by a copy thread
	 */
	private synchronized void startCopyThread(final String srcProj, final String destProj, final int type) {
		KvtLogger.info(this.getClass(), "yep, patch is active, starting the NEW copythread!");

		// if already running cancel NOW
		if (copyThr != null) {
			// While a copy thread is still referenced, this call starts nothing. It waits up to
			// 500 ms for that thread, stops it and resets all state.
			try {
				copyThr.join(500);
				copyThr.stop();
				cleanup();
			} catch (InterruptedException e) {
				KvtLogger.warn(this.getClass(), e.getMessage());
			}

			return;
		}

		copyThread = new copyThreadClass(srcProj, destProj, type);

		copyThr = new Thread(copyThread);
		copyThr.start();
	}

	private synchronized void startImageCopyThread(final KvtProject targetProj, final String sourcePath,
		final String fileName) {
		// if already running do nothing
		if (copyThr != null) {
			// An image copy is not started while any copy thread is referenced.
			return;
		}

		copyThread = new copyImageThreadClass(targetProj, sourcePath, fileName);

		copyThr = new Thread(copyThread);
		copyThr.start();
	}

	private boolean doFileCopy(final KvtFileAccessFactory.KvtFileHandle sourceFile,
		final KvtFileAccessFactory.KvtFileHandle destFile) {
		byte[] fileBuffer;

		// Copies in chunks until a read returns fewer than COPY_BUFFER_SIZE bytes, and a null read
		// or a failed write aborts the copy. A 40000 byte file is read as 16256, 16256 and 7488
		// bytes. A file whose size is an exact multiple of the buffer ends only on a further,
		// shorter read.
		do {
			fileBuffer = sourceFile.read(COPY_BUFFER_SIZE);

			if (fileBuffer == null) {
				return false;
			}

			if (!destFile.write(fileBuffer)) {
				return false;
			}
		} while (fileBuffer.length == COPY_BUFFER_SIZE);

		return true;
	}

	/**
	 * Success needs both the delete call to succeed and the path to no longer be listed.
	 */
	private boolean deleteFile(final String path, final boolean local) {
		if (!KvtFileAccessFactory.getImplementation().deleteFile(path, local)) {
			return false;
		}

		return !exists(path, local);
	}

	/**
	 * Lists depth first, adding each entry before the contents of a directory; the reverse-order
	 * delete relies on this order. Returns null if the directory cannot be listed, and callers
	 * assign the result back, so the list they passed in is then dropped.
	 */
	private Vector createListOfProjectContents(final String path, Vector entries, final boolean local) {
		CopyElement elem;

		String _path = KvtFileAccessFactory.getImplementation().correctPath(path, local);

		KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(_path, local);

		if (info != null) {
			if (info.getFileInfoCount() > 0) {
				for (int i = 0; i < info.getFileInfoCount(); i++) {
					KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
					String elem1 = _path
						+ KvtFileAccessFactory.getImplementation().getFileSeparator(local)
						+ fileInfo.getName();
					boolean isDir = isDirectory(elem1, local);
					elem = new CopyElement(elem1, isDir, local);
					entries.addElement(elem);

					if (isDir) {
						entries = createListOfProjectContents(elem1, entries, local);
					}
				}
			}

			return entries;
		} else {
			return null;
		}
	}

	/**
	 * Lists only the program's files directly in the project folder, never subdirectories. Unlike
	 * the project listing, an empty folder also gives null.
	 */
	private Vector createListOfProgramContents(final String path, final String programName, Vector entries,
		final boolean local) {
		CopyElement elem;

		KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(path, local);

		// path is the projectfolder
		if (info != null && info.getFileInfoCount() > 0) {
			for (int i = 0; i < info.getFileInfoCount(); i++) {
				KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
				String fileName = fileInfo.getName();
				String fileFullName = KvtFileAccessFactory.getImplementation().correctPath(path + "/"
					+ fileName, local);

				if (isFileNameEqualProgramName(programName, fileName)) {
					// a program file, add to list
					elem = new CopyElement(fileFullName, false, local);
					entries.addElement(elem);
				}
			}

			return entries;
		} else {
			return null;
		}
	}

	/*
	 * This method shows the error dialog, that the local teach talk path is not
	 * accessible.
	 */
	private void showSystemError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleSystemError");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentSystemError");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	/*
	 * This method shows the error dialog, that the destination is write protected.
	 */
	private void showWriteProtectionError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleWriteProtection");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentWriteProtection");

		m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));
	}

	/*
	 * This method shows the error dialog, that the export drive is not mounted.
	 */
	private void showExportDriveNotMountedError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleDestNotMounted");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentDestNotMounted");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	/*
	 * This method shows the error dialog, that the export drive is not mounted or
	 * write protected.
	 */
	private void showExportDriveOrWritingError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleDestNotMountedOrProtected");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentDestNotMountedOrProtected");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	final void showSelectedNodeError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoProjProg");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoProjProg");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showIOExportPathError() {
		String title = KvtTranslation.getTranslationText(
			"TransferAdministrator.msg.titleConfigFileExportPathError");
		String text = KvtTranslation.getTranslationText(
			"TransferAdministrator.msg.contentConfigFileExportPathError");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showIOImportPathError() {
		String title = KvtTranslation.getTranslationText(
			"TransferAdministrator.msg.titleConfigFileImportPathError");

		String text = KvtTranslation.getTranslationText(
			"TransferAdministrator.msg.contentConfigFileImportPathError");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showIOPathDirectoryError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoExportDirectory");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoExportDirectory");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showIOProgramPathError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleProgramExportPathError");
		String text = KvtTranslation.getTranslationText(
			"TransferAdministrator.msg.contentProgramExportPathError");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showOverwriteProject() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleOverwriteProject");
		String msg = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentOverwriteProject");

		m_controller.fireOpenDialog(new KvtMessageDialogController(this, title, msg, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK_CANCEL));
	}

	private void showOverwriteReport() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleOverwriteReport");
		String msg = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentOverwriteReport");

		m_controller.fireOpenDialog(new KvtMessageDialogController(this, title, msg, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK_CANCEL));
	}

	private void showOverwriteProgram() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleOverwriteProgram");
		String msg = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentOverwriteProgram");

		m_controller.fireOpenDialog(new KvtMessageDialogController(this, title, msg, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK_CANCEL));
	}

	private void showProjectActiveError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleProjectActiveError");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentProjectActiveError");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showNoNodeSelectedError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoNodeSelectedError");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoNodeSelectedError");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showCleanupError(final String fileName) {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCleanupError");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentCleanupError") + fileName;

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private void showNoDataError() {
		String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoDataError");
		String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoDataError");

		m_controller.fireOpenDialog(
			new KvtMessageDialogController(null, title, text, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		cleanup();
	}

	private int chooseDrive(final boolean isMultiUsb, final boolean enableKetopUsb, final String title) {
		// Ask where data should be written; blocks until the dialog has answered
		final Object lock = new Object();
		// Reset before each dialog, so any answer other than "OK" returns 0, which callers treat
		// as cancel. Callers read 1 as the device drive, 2 as TransferPath and 3 as TransferPath1.
		useDeviceDrive = 0;
		KvtExportDialogController control = new KvtExportDialogController(isMultiUsb,
			enableKetopUsb, title);
		control.setDialogController(
			new KvtControllerResponseListener() {
				public boolean respond(final Object sender, final Object msg) {
					synchronized (lock) {
						if (msg.equals("OK")) {
							useDeviceDrive = control.getExportDevice();
						}
						lock.notifyAll();
					}

					return true;
				}
			});

		m_controller.fireOpenDialog(control);

		// Blocks the calling thread until the dialog's response listener notifies the lock. The
		// callers start the init methods on separate threads, so their own thread is not held
		// here.
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException ie) {
			}
		}

		return useDeviceDrive;
	}

	public Vector getAllScreenshotNames() {
		try {
			String scr = KvtScreenShot.getRoot().getCanonicalPath();
			KvtFileAccessFactory.KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(scr, true);
			int numScreenshots = di.getFileInfoCount();
			Vector ssn = new Vector(numScreenshots + 1);

			for (int i = 0; i < numScreenshots; i++) {
				KvtFileAccessFactory.KvtFileInfo fi = di.getFileInfoAt(i);
				String fn = fi.getName();

				if (fn.endsWith(".png")) {
					String fullSrcPath = scr + KvtFileAccessFactory.getImplementation().getFileSeparator(true)
						+ fn;
					ssn.addElement(fullSrcPath);
				}
			}

			return ssn;
		} catch (IOException e) {
			KvtLogger.warn(this, e.getLocalizedMessage());
		}

		return null;
	}
}
