/*
 * Offers two user-started exports, each behind an OK/Cancel confirmation dialog: a status report
 * and an HMI report archive. For the status report, the confirmation listener uses the
 * StatusReportTvb worker when KvtSystem.isTeachViewBasic() is true and the StatusReportDialog
 * subclass otherwise. StatusReportTvb asks HmiSystemService to start the report, then polls its
 * state every 100 ms off the caller's thread, and finished() closes the progress dialog and shows
 * the outcome. The HMI report path runs only outside that mode: prepare() gathers screenshot,
 * hmi.dat and log paths, write() zips them into HmiReport.tgz in the working directory, and a
 * plain info dialog reports each result.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kvs.control.StatusReportDialog;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtTempDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.StaRepState;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.Worker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class KvtStarrepCreator {

	/**
	 * Serves both as the base of the archive name written by HmiReport.write and as the prefix
	 * searched for by getLatestHmiReport and getNextAvailableNumber.
	 */
	private static final String HMIREPORT_PREFIX = "HmiReport";

	public KvtStarrepCreator() {
	}

	/**
	 * Only opens the confirmation dialog; the report itself starts inside respond, and only when
	 * the selection equals "OK". respond returns true for every selection, Cancel included.
	 */
	public static void openStarrepDialog(final KvtAbstractXmlController controller) {
		// dialog to confirm request
		final KvtControllerResponseListener l = new KvtControllerResponseListener() {
			public boolean respond(Object chooser, Object selected) {
				if ("OK".equals(selected)) {
					if (KvtSystem.isTeachViewBasic()) {
						new StatusReportTvb(controller).write();
					} else {
						new StatusReport().write();
					}
				}
				return true;
			}
		};

		final String title = KvtTranslation.getTranslationText("KvtStarrepCreator.msg.titleCreateStarrep");
		final String msg = KvtTranslation.getTranslationText("KvtStarrepCreator.msg.textCreateStarrep");
		final KvtMessageDialogController contr = new KvtMessageDialogController(
				l, title, msg, null,
				KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL);
		KvtDialogFactory.openDialog(contr);
	}

	private static class StatusReport extends StatusReportDialog {

		private static final String remotePathHT   = "";
		/**
		 * Static, but reassigned by every constructor, so the value from the most recently built
		 * instance is what write() uses.
		 */
		private static String remotePathOther;

		public StatusReport() {
			// A missing StarepSavePath setting gives an empty path, and a value of "*"
			// (surrounding blanks ignored) is turned into an empty path too.
			remotePathOther = Config.getStringProperty("StarepSavePath", "");
			if (remotePathOther.trim().equals("*")) {
				remotePathOther = "";
			}
		}

		public void write() {
			// HW_HT hardware always writes to the empty path; every other type uses the configured
			// path. The null second argument leaves the file name unset.
			if (SystemInfo.getHWType() == SystemInfo.HW_HT) {
				startWriting(remotePathHT, null);
			} else {
				startWriting(remotePathOther, null);
			}
		}
	} // class

	/**
	 * The call order is write, then startWriting, which shows the progress dialog and calls
	 * Worker.start(). construct() builds a StarepResult, and finished() reads it back through
	 * getValue() to pick the message.
	 */
	private static class StatusReportTvb extends Worker {

		KvtAbstractXmlController controller;

		private static final String DEFAULT_STAREP_NAME = "starep";
		private static final String remotePathHT   = "";
		private String remotePathOther = "/harddisk0/";

		/**
		 * Set only when construct() catches an exception; finished() appends its message in the
		 * default branch.
		 */
		private Exception exRet;
		/** Error code returned by startStatusReport */
		private int errorCode;

		/**
		 * Copied here by startWriting so that construct() can read the target path on the worker
		 * thread.
		 */
		private String path;
		private String fileName;

		private String m_savePath;
		private String m_saveFile;

		/**
		 * True from startWriting until the end of finished().
		 */
		private boolean dialogStarted;

		/**
		 * STAREP_WRITING only exists inside the polling loop; every result that reaches finished()
		 * carries one of the other four codes.
		 */
		public static final int STAREP_FINISHED_OK    = 0;
		public static final int STAREP_ALREADY_WRITING = 1;
		public static final int STAREP_FINISHED_ERROR  = 2;
		public static final int STAREP_EXCEPTION       = 3;
		public static final int STAREP_WRITING         = 4;

		/**
		 * Created in startWriting before start(), so finished() can close it; finished() would
		 * fail if startWriting had not run.
		 */
		KvtTempDialog dialog;

		static {
			// get version string and cut all characters which are not 0...9 or '.'
			String hmsVersion = HmiSystemService.getService().getHmsVersionString();
			// Takes the text after the first '_', trims it, and cuts it at the first character
			// that is neither a digit nor '.', e.g. "V_2.10b" gives "2.10". Without '_' nothing is
			// extracted.
			final int idx   = hmsVersion.indexOf('_');
			if (idx > -1 && idx < hmsVersion.length()) {
				String versionNr = hmsVersion.substring(idx + 1);
				versionNr = versionNr.trim();
				int cnt = versionNr.length();
				char chVersion[] = new char[cnt];
				versionNr.getChars(0, cnt, chVersion, 0);
				for (int i=0; i<cnt; i++) {
					char c = chVersion[i];
					if (c<'0' || c>'9') {
						if (c != '.') {
							versionNr = versionNr.substring(0, i);
							break;
						}
					}
				}
			}
		}

		public StatusReportTvb(KvtAbstractXmlController c) {
			this.controller = c;

			// Same rule as StatusReport: a missing setting or "*" gives an empty path, replacing
			// the "/harddisk0/" initializer.
			remotePathOther = Config.getStringProperty("StarepSavePath", "");
			if (remotePathOther.trim().equals("*")) {
				remotePathOther = "";
			}
		}

		/**
		* Writes a status report.
		*/
		public void write() {
			
				if (SystemInfo.getHWType() == SystemInfo.HW_HT) {
					startWriting(remotePathHT, null);
				} else {
					startWriting(remotePathOther, null);
				}
		}

		/**
		* Starts the writing of status report to the given path.
		*/
		protected void startWriting(String path, String fileName) {

			LanguageManager lm = LanguageManager.sharedInstance();
			dialogStarted = true;

			this.path = path;
			this.fileName = fileName;

			String hdr = lm.getString("hdrStarepFinished");

			// The progress dialog is shown before the worker starts, so it is visible for the
			// whole polling period.
			dialog = new KvtTempDialog(controller, hdr, controller.getTranslationText("KvtStarrepCreator.writingStarep"));
			dialog.show();

			start();
		}

		/**
		* Starts writing status report asynchronously.
		*/
		public Object construct() {
			HmiSystemService service = HmiSystemService.getService();

			StarepResult res = new StarepResult();

			try {

				Object result;
				// A return of 0 means the report was started and its state is polled; 1 means a
				// report is already being written; any other value is treated as an error.
				int ret = service.startStatusReport(path);
				if (ret == 0) {
					// Each pass waits 100 ms on this object's monitor (wait needs that lock, hence
					// the synchronized block), asks for the state, and leaves at the first state
					// other than writing. Interrupts during the wait are ignored.
					for (; ; ) {
						synchronized (this) {
							try {
								wait(100);
							} catch (Exception e) {}
						}

						result = service.getStatusReportState();
						res = getState(res, result);
						if (res.state != STAREP_WRITING) {
							break;
						}
					}

				} else {
					errorCode = ret;
					if (ret == 1) {
						res.state = STAREP_ALREADY_WRITING;
					} else {
						res.state = STAREP_FINISHED_ERROR;
					}
					return res;
				}
				// Maps the last polled state once more; it yields the same state that ended the
				// loop.
				res = getState(res, result);
			} catch (NetworkException eNet) {
				// network call failed
				exRet = eNet;
				res.state = STAREP_EXCEPTION;
			} catch (Exception ex) {
				// other problem
				exRet = ex;
				res.state = STAREP_EXCEPTION;
			}

			return res;
		}

		/**
		 * Reuses the given result object, or a new one when it is null. State 0 maps to finished
		 * OK, 1 to writing, and any other value, negatives included, to error.
		 */
		private StarepResult getState(StarepResult res, Object result) {
			if (res == null) {
				res = new StarepResult();
			}

			int state = ((StaRepState) result).getState();

			if (state == 0) { // ready
				res.state = STAREP_FINISHED_OK;
			} else if (state == 1) { // writing
				res.state = STAREP_WRITING;
			} else { // otherwise error
				res.state = STAREP_FINISHED_ERROR;
			}
			return res;
		}

		/**
		 * Shows nothing when the controller does not implement KvtControllerResponseListener;
		 * otherwise the message dialog's response goes back to that controller.
		 */
		private void showInfoMessage(String text, String title) {
			if (controller instanceof KvtControllerResponseListener) {
				KvtMessageDialogController contr;
				
					contr = new KvtMessageDialogController((KvtControllerResponseListener) controller,
														title, text, KvtMessageDialogController.MESSAGE_NOICON, KvtMessageDialogController.OK);
				controller.fireOpenDialog(contr);
			}
		}

		/**
		* This method is called, if the <CODE>Worker</CODE>-Thread is finished.
		*/
		public void finished() {
			// The progress dialog is closed before any result message opens.
			dialog.close();

			LanguageManager lm = LanguageManager.sharedInstance();
			String hdr = lm.getString("hdrStarepFinished");

			StarepResult res = (StarepResult) getValue();

			// OK and error messages get the report path appended only when res.path is set. The
			// default branch covers STAREP_EXCEPTION and shows a message only if an exception was
			// kept.
			switch (res.state) {
				case STAREP_FINISHED_OK:
					if (res.path != null) {
						showInfoMessage(lm.getString("msgStarepWritingOk") + "\n(" + res.path + ")", hdr);
					} else {
						showInfoMessage(lm.getString("msgStarepWritingOk"), hdr);
					}
					break;
				case STAREP_ALREADY_WRITING:
					showInfoMessage(lm.getString("msgStarepAlreadyWriting"), hdr);
					break;
				case STAREP_FINISHED_ERROR:
					if (res.path != null) {
						showInfoMessage(lm.getString("msgStarepErrorWriting") + "\n(" + res.path + ")", hdr);
					} else {
						showInfoMessage(lm.getString("msgStarepErrorWriting"), hdr);
					}
					break;
				default:
					if (exRet != null) {
						showInfoMessage(lm.getString("msgStarepErrorWriting") + "\n(" + exRet.getMessage() + ")", hdr);

					}
			}
			dialogStarted = false;
		}

		/**
		 * state holds one of the STAREP_ codes; path is an optional location appended to the
		 * message.
		 */
		class StarepResult {
			public int state;
			public String path;
		}
	} // class

	/**
	 * an instance of this class represents information about all hmi-related
	 * files on the ht. the information can be converted into a zip archive
	 * named HmiReport.tgz which will be stored in the local working directory.
	 * 
	 * The following data will be exported: - all screenshots for the current
	 * project - the hmi.dat file (teachview settings) - the hmi.log file (the
	 * most recent exception messages etc.)
	 */
	private static class HmiReport {

		/**
		 * Full paths filled by prepare() and enumerated by write(), so prepare() must run first on
		 * the same instance.
		 */
		private Vector m_elemsToExport;

		/**
		 * Keeps prepare() and write() on the same instance from running at the same time.
		 */
		private final Object exportLock = new Object();

		private KvtAbstractController m_controller;

		/**
		 * Built in the constructor as the configured root path plus protocol/view, normalized
		 * through the file-access implementation.
		 */
		private String m_root;

		public HmiReport() {
			String root = KvtTransferAssistant.readControlPath("System", "rootPath");

			root = KvtFileAccessFactory.getImplementation().correctPath(root, true);

			m_root = KvtFileAccessFactory.getImplementation().correctPath(
					root + File.separator + "protocol" + File.separator + "view", true);
		}

		/**
		 * write internal data of report into an archive stored in the working
		 * directory.
		 * 
		 * @return true on success, otherwise false.
		 */
		public boolean write() {
			synchronized (exportLock) {

				String dateString = "";
				dateString += Integer.toString(Calendar.getInstance().get(Calendar.YEAR)) + "-";
				int month = Calendar.getInstance().get(Calendar.MONTH);
				if (month < 10) {
					dateString += "0";
				}
				dateString += Integer.toString(month) + "-";
				int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				dateString += "0" + Integer.toString(dayOfWeek) + "-";
				dateString += Integer.toString(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) + "-";
				dateString += Integer.toString(Calendar.getInstance().get(Calendar.MINUTE)) + "-";
				dateString += Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
		
				// The name is fixed and relative, so every run replaces the previous HmiReport.tgz
				// in the working directory.
				String newReportName = HMIREPORT_PREFIX + ".tgz";

				final Enumeration e = m_elemsToExport.elements();
				FileOutputStream dest = null;
				try {
					String fullpath = new java.io.File(newReportName).getCanonicalPath();
					dest = new FileOutputStream(fullpath);
					ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

					while (e.hasMoreElements()) {
						String filepath = (String) e.nextElement();

						KvtLogger.error(this, "writing " + filepath + " to Hmi report");

						// strip path
						final int li = filepath.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(true));
						final String filename = filepath.substring(li + 1);

						ZipEntry entry = new ZipEntry(filename);
						out.putNextEntry(entry);

						// The entry is added before the file is opened, so a file that cannot be
						// opened still leaves an empty entry in the archive.
						KvtFileAccessFactory.KvtFileHandle hdl = KvtFileAccessFactory.getImplementation().fileOpen(filepath,
								1, true);
						if (hdl != null) {
							byte[] data = hdl.read();
							out.write(data, 0, data.length);
						}
					}

					out.flush();
					// Closing the ZipOutputStream writes the archive directory and also closes
					// dest.
					out.close();

					Vector v = new Vector();
					v.addElement(newReportName);
					System.out.println("New report " + newReportName + " created!");
					return true;
				} catch (Exception ex) {
					KvtLogger.error(this, ex.getMessage());
					// On failure the raw stream is closed and the partial archive deleted, but
					// only if the output file was opened.
					if (dest != null) {
						try {
							dest.close();
						} catch (IOException ioe) {
						}
						new File(newReportName).delete();
					}
				}
				return false;
			}
		}

		/**
		 * Returns one more than the number between the last '_' and the last '.' of the first
		 * matching file in listing order, e.g. "HmiReport_7.tgz" gives 8. It returns -1 when the
		 * directory cannot be read or no name matches, and a non-numeric part throws
		 * NumberFormatException.
		 */
		private int getNextAvailableNumber(String _root) {

			final KvtFileAccessFactory.KvtDirInfo dir = KvtFileAccessFactory.getImplementation().getDirInfo(_root, false);
			if (dir == null) {
				return -1;
			}

			final int numFiles = dir.getFileInfoCount();
			String ext = ".tgz";
			for (int i = 0; i < numFiles; i++) {
				final KvtFileAccessFactory.KvtFileInfo fi = dir.getFileInfoAt(i);
				final String fn = fi.getName();
				if (fn.startsWith(HMIREPORT_PREFIX) && fn.endsWith(ext)) {
					final int ix1 = fn.lastIndexOf("_");
					final int ix2 = fn.lastIndexOf(".");

					if (ix1 > 0 && ix2 > 0) {
						String num = fn.substring(ix1 + 1, ix2);
						if (num != null) {
							return Integer.parseInt(num) + 1; // next available number
						}
					}
				}
			}
			return -1;
		}

		/**
		 * prepare internal data to be written into the archive.
		 */
		public boolean prepare() {
			synchronized (exportLock) {
				// Starts from the screenshot name vector, replacing whatever an earlier prepare()
				// collected.
				m_elemsToExport = KvtTransferAssistant.getInstance().getAllScreenshotNames();

				KvtLogger.error(this, "adding " + m_elemsToExport.size() + " screenshots");

				final String uh = System.getProperty("user.home");
				final String hmidat = "hmi.dat";
				final String datpath = KvtFileAccessFactory.getImplementation().correctPath(uh + File.separator + hmidat, true);

				m_elemsToExport.addElement(datpath);

				KvtLogger.error(this, "adding hmi.dat");

				// hmi.log...
				final String path = Config.getStringProperty("log4j.appender.A2.File", "");
				try {
					final String p2 = new File(path).getCanonicalPath();
					KvtLogger.error(this, "adding hmi.log");
					m_elemsToExport.addElement(KvtFileAccessFactory.getImplementation().correctPath(p2, true));
				} catch (IOException e) {
					KvtLogger.error(this, e.getMessage());
				}

				// The hmi.dat path is added unconditionally above, so the vector is non-empty when
				// this check runs.
				return m_elemsToExport.size() != 0;
			}
		}
	}

	/**
	 * After OK, a new report is prepared and written synchronously within respond, and one of
	 * three info dialogs follows. In TeachView Basic mode, OK does nothing.
	 */
	public static void openCreateHmiReportDialog(final KvtMaintenanceController _controller) {
		final KvtControllerResponseListener l = new KvtControllerResponseListener() {
			public boolean respond(Object chooser, Object _selection) {
				
					if ("OK".equals(_selection)) {
						// only allow access if not in tvb
						if (!KvtSystem.isTeachViewBasic()) {
							HmiReport rep = new HmiReport();
							// Direct field access works because HmiReport is a nested class of
							// this one.
							rep.m_controller = _controller;
							if (rep.prepare()) {
								if (rep.write()) {
									showSuccessDialog();
								} else {
									showWriteFailDialog();
								}
							} else {
								showPrepareFailDialog();
							}
						}
					}
				return true;
			}
		};

		final String title = KvtTranslation.getTranslationText("KvtStarrepCreator.msg.titleCreateHmiReport");
		final String msg = KvtTranslation.getTranslationText("KvtStarrepCreator.msg.textCreateHmiReport");
		final KvtMessageDialogController contr = new KvtMessageDialogController(l, title, msg, null,
				KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL);
		
			KvtDialogFactory.openDialog(contr);
	}

	/**
	 * These titles and texts are fixed English strings and do not go through KvtTranslation.
	 */
	protected static void showPrepareFailDialog() {
		showInfoDialog("Prepare failed!", "Preparing the HMI report (gathering files) failed!");
	}

	protected static void showWriteFailDialog() {
		showInfoDialog("Writing the HMI report to flash failed!", "Writing the HMI report (creating archive) failed!");
	}

	protected static void showSuccessDialog() {
		showInfoDialog("Success!", "HMI report has been created successfully!");
	}

	protected static void showInfoDialog(final String _title, final String _message) {
		// Accepts every response by returning true; the dialog only informs.
		final KvtControllerResponseListener li = new KvtControllerResponseListener() {
			public boolean respond(Object _chooser, Object _selected) {
				
					return true;
			}
		};
		final KvtMessageDialogController contr;
		contr = new KvtMessageDialogController(li, _title, _message,	KvtMessageDialogController.OK);
		KvtDialogFactory.openDialog(contr);
	}

	/**
	 * this method will search the current working dir (where the hmi was started
	 * from) to find a HmiReport*.tgz file.
	 * 
	 * @return name of tgz report file if found, otherwise null will be returned.
	 */
	public static String getLatestHmiReport() {
		// Returns the first matching name in directory-listing order, not the newest. It returns
		// null when none matches or the working directory cannot be resolved.
		final String localpath;
		try {
			localpath = new File(".").getCanonicalPath();
		} catch (IOException e) {
			KvtLogger.warn(KvtStarrepCreator.class, e.getMessage());
			return null;
		}
		KvtFileAccessFactory.KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(localpath, true);
		final int reps = info.getFileInfoCount();
		for (int i = 0; i < reps; i++) {
			final KvtFileAccessFactory.KvtFileInfo fi = info.getFileInfoAt(i);
			if (fi.getName().startsWith(HMIREPORT_PREFIX) && fi.getName().endsWith(".tgz")) {
				return fi.getName();
			}
		}
		return null;
	}

}
