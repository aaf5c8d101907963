/*
 * Asks the user to confirm and then writes a status report, choosing one of two writers.
 * StatusReport hands a destination path to StatusReportDialog.startWriting. StatusReportTvb is a
 * Worker: startWriting shows a progress dialog and starts it, construct asks HmiSystemService for
 * the report and polls its state, and finished closes the dialog and reports the outcome. Both
 * read the destination from the StarepSavePath setting, where "*" means an empty path, and
 * hardware type 1 always uses an empty path.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kvs.control.StatusReportDialog;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtTempDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.StaRepState;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.Worker;

/**
 * Create status report depending on the system (industrial panel or PC).
 *
 */
public class KvtStarrepCreator {

	/**
	 * Asks the user for confirmation and writes the status report.
	 */
	public static void openStarrepDialog(final KvtAbstractXmlController controller) {
		KvtControllerResponseListener l = new KvtControllerResponseListener() {
			public boolean respond(Object chooser, Object selected) {
				// Only the "OK" choice writes a report; every answer returns true.
				if ("OK".equals(selected)) {
					// TeachView Basic uses the worker-based writer bound to the calling controller
					// for its dialogs; other systems use the StatusReportDialog subclass.
					if (KvtSystem.isTeachViewBasic()) {
						new StatusReportTvb(controller).write();
					} else {
						new StatusReport().write();
					}
				}
				return true;
			}
		};
		String title = KvtTranslation.getTranslationText("KvtStarrepCreator.msg.titleCreateStarrep");
		String msg = KvtTranslation.getTranslationText("KvtStarrepCreator.msg.textCreateStarrep");
		KvtDialogFactory.openDialog(new KvtMessageDialogController(l, title, msg, null, 0, 2));
	}

	private static class StatusReport extends StatusReportDialog {

		private static final String remotePathHT = "";
		/**
		 * Static, so each new StatusReport overwrites the value for all instances.
		 */
		private static String remotePathOther = null;

		public StatusReport() {
			// A missing property yields "", and "*", with surrounding whitespace ignored, is
			// turned into "" as well.
			remotePathOther = Config.getStringProperty("StarepSavePath", "");
			if(remotePathOther.trim().equals("*")) {
				remotePathOther = "";
			}
		}

		public void write() {
			if(SystemInfo.getHWType() == 1) {
				super.startWriting(remotePathHT, null);
			} else {
				super.startWriting(remotePathOther, null);
			}
		}
	}

	private static class StatusReportTvb extends Worker {

		KvtAbstractXmlController controller;

		private static final String DEFAULT_STAREP_NAME = "starep";
		private static final String remotePathHT = "";
		/**
		 * The constructor always replaces this initial value, with "" when StarepSavePath is
		 * unset.
		 */
		private String remotePathOther = "/harddisk0/";
		/**
		 * Exception caught in construct; finished shows an error message for the exception case
		 * only when it is set.
		 */
		private Exception exRet;
		/**
		 * Raw non-zero return code of startStatusReport.
		 */
		private int errorCode;

		private String path;
		private String fileName;
		private String m_savePath;
		private String m_saveFile;

		private boolean dialogStarted;

		/**
		 * Outcome codes stored in StarepResult.state; STAREP_WRITING only drives the polling loop
		 * and never reaches finished.
		 */
		public static final int STAREP_FINISHED_OK = 0;
		public static final int STAREP_ALREADY_WRITING = 1;
		public static final int STAREP_FINISHED_ERROR = 2;
		public static final int STAREP_EXCEPTION = 3;
		public static final int STAREP_WRITING = 4;

		KvtTempDialog dialog;

		static {
			String str = HmiSystemService.getService().getHmsVersionString();
			int idx = str.indexOf('_');

			if (idx > -1 && idx < str.length()) {
				String versionNr = str.substring(idx + 1).trim();
				int cnt = versionNr.length();
				char[] chars = new char[cnt];
				versionNr.getChars(0, cnt, chars, 0);
				for (int i = 0; i < cnt; ++i) {
					char c = chars[i];
					if (!(c >= '0' && c <= '9' || c == '.')) {
						versionNr = versionNr.substring(0, i);
						break;
					}
				}
			}
		}

		public StatusReportTvb(KvtAbstractXmlController c) {
			controller = c;

		remotePathOther = Config.getStringProperty("StarepSavePath", "");
		if (remotePathOther.trim().equals("*")) {
			remotePathOther = "";
		}
	}

	public void write() {
		if(SystemInfo.getHWType() == 1) {
			startWriting(remotePathHT, null);
		} else {
			startWriting(remotePathOther, null);
		}
	}

	protected void startWriting(String destination, String name) {
		LanguageManager lm = LanguageManager.sharedInstance();

		dialogStarted = true;
		path = destination;
		fileName = name;
		String hdr = lm.getString("hdrStarepFinished");

		// The progress dialog is shown before the worker starts, so it is visible for the whole
		// write.
		dialog = new KvtTempDialog(controller, hdr, controller
				.getTranslationText("KvtStarrepCreator.writingStarep"));
		dialog.show();

		super.start();
	}

	public Object construct() {
		HmiSystemService service = HmiSystemService.getService();
		StarepResult res = new StarepResult();
		Object result = null;
		try {
			try {
				// A return of 1 means a report is already being written, and any other non-zero
				// value is an error; both return at once without polling.
				int ret = service.startStatusReport(path);
				if (ret != 0) {
					errorCode = ret;
					if (ret == 1)
						res.state = STAREP_ALREADY_WRITING;
					else
						res.state = STAREP_FINISHED_ERROR;
					return res;
				}
			} catch (NetworkException eNet) {
				exRet = eNet;
				res.state = STAREP_EXCEPTION;
				return res;
			}

			// starep write in progress
			do {
				// wait needs the monitor of this object; it gives a pause of about 100 ms between
				// polls, and an interrupt only ends that pause early.
				synchronized (this) {
					try {
						this.wait(100);
					} catch (Exception ex) {
					}
				}
				// A null or non-StaRepState result makes getState throw, which the outer catch
				// turns into STAREP_EXCEPTION.
				result = service.getStatusReportState();
				res = getState(res, result);
			} while (res.state == STAREP_WRITING);
		} catch (Exception ex) {
			exRet = ex;
			res.state = STAREP_EXCEPTION;
			return res;
		}
		res = getState(res, result);
		return res;
	}

	private StarepResult getState(StarepResult res, Object result) {
		if (res == null)
			res = new StarepResult();
		// State 0 is done, 1 still writing, and anything else an error; a poll sequence of 1, 1, 0
		// loops three times and ends with STAREP_FINISHED_OK.
		int state = ((StaRepState) result).getState();
		if (state == 0)
			res.state = STAREP_FINISHED_OK;
		else if (state == 1)
			res.state = STAREP_WRITING;
		else
			res.state = STAREP_FINISHED_ERROR;
		return res;
	}

	private void showInfoMessage(String text, String title) {
		// Messages appear only when the controller also implements KvtControllerResponseListener;
		// otherwise the result is not shown.
		if (controller instanceof KvtControllerResponseListener) {
			KvtMessageDialogController contr = new KvtMessageDialogController(
					((KvtControllerResponseListener) controller), title, text,
					0,
					1);
			controller.fireOpenDialog(contr);
		}
	}

	/**
	 * Runs after construct and closes the progress dialog before any result message.
	 * STAREP_EXCEPTION shows the writing error message.
	 */
	public void finished() {
		dialog.close();
		LanguageManager lm = LanguageManager.sharedInstance();
		String hdr = lm.getString("hdrStarepFinished");
		StarepResult res = (StarepResult) getValue();
		switch (res.state) {
		// When a path is set it is appended in parentheses on a new line, for success and error
		// alike.
		case STAREP_FINISHED_OK: {
			if (res.path != null) {
				showInfoMessage(lm.getString("msgStarepWritingOk")
						+ "\n(" + res.path + ")", hdr);
			} else {
				showInfoMessage(lm.getString("msgStarepWritingOk"), hdr);
			}
			break;
		}
		case STAREP_ALREADY_WRITING:
			showInfoMessage(lm.getString("msgStarepAlreadyWriting"), hdr);
			break;
		case STAREP_FINISHED_ERROR:
			if (res.path != null) {
				showInfoMessage(lm.getString("msgStarepErrorWriting") + "\n("
						+ res.path + ")", hdr);
			} else {
				showInfoMessage(lm.getString("msgStarepErrorWriting"), hdr);
			}
			break;
		default:
			if (exRet != null) {
				showInfoMessage(lm.getString("msgStarepErrorWriting"), hdr);
			}
			break;
		}
		dialogStarted = false;
	}

	class StarepResult {
		public int state;
		public String path;
	}
}

}
