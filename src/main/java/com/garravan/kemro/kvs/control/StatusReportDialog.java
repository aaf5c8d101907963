/*
 * Runs the status report (starep) flow: createReport either opens a directory or file chooser (on
 * a local VxWorks station whose hardware is not HW_HT) or goes straight to a confirmation
 * question, and confirming calls startWriting, which opens a modal progress monitor and starts the
 * worker. construct then asks HmiSystemService to start the report and polls its state every 100
 * ms until it leaves the writing state, and finished shows the outcome and notifies the optional
 * listener. The static useFileChooser flag, set once from the controller version, selects the
 * extended service calls and state type in every step. The static dialogStarted flag blocks a new
 * run until finished clears it.
 */
package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvDirectoryChooserDialog;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.plc.network.StaRepState;
import com.garravan.kemro.plc.network.StaRepStateExt;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Worker;

import java.io.File;
import com.garravan.kemro.kvs.util.KvsConstants;

/** Dialog flow that creates a status report (starep). */
public class StatusReportDialog extends Worker implements KvDialogInfoInterface {

	/** Result of a status report run: state and written file path. */
	class StarepResult {
		/**
		 * One of the STAREP_* constants; STAREP_WRITING only occurs while construct is still
		 * polling.
		 */
		public int state;
		/**
		 * Set only when useFileChooser is on; finished appends it to the message when it is not
		 * null.
		 */
		public String path;
	}

	/**
	 * Handles the answer to the confirmation question: option 0 starts writing, and every answer
	 * returns true, which closes the question.
	 */
	private class AssertionInfo implements KvDialogInfoInterface {

        /** ok hit? Do creation of report. */
        public boolean getPressedOption(int option) {
            if (option == 0) {
                // Same condition as in createReport, so only in this branch was a chooser shown
                // and the target is taken from it.
                if (KvToolkit.isVxWorks() 
                    && HmiSystemService.getService().isLocalStation() 
                    && SystemInfo.getHWType() != SystemInfo.HW_HT) {

                    if (dirChooser != null) {
                        File dir = dirChooser.getSelectedDirectory();
                        if (dirChooser instanceof KvFileChooserDialog) {
                            // Only the file chooser supplies a file name; with the plain directory
                            // chooser m_saveFile keeps its previous value, null at first.
                            m_saveFile = ((KvFileChooserDialog) dirChooser).getSelectedFile().getName();
                        }
                        if (dir != null) {
                            m_savePath = dir.getAbsolutePath();
                            startWriting(m_savePath, m_saveFile);

                        } else {
                            CAT.debug("Selected file is null!");
                        }
                    }
                } else {
                    if (SystemInfo.getHWType() == SystemInfo.HW_HT) {
                        // Hardware type HW_HT always writes to the empty path.
                        startWriting("", null);
                    } else {
                        startWriting(remotePathOther, null);
                    }
                }
            }
            return true;
        }

    }

	/**
	 * Captures which button was pressed in the overwrite question so getPressedOption can read it
	 * afterwards.
	 */
	private class QuestionInfo implements KvDialogInfoInterface {

        /**
         * set pressed option
         * 
         * @param opt option
         */
        public boolean getPressedOption(int opt) {
            m_option = opt;
            return true;
        }

        /**
         * Stays 0 until a button is pressed.
         */
        private int m_option;

        /**
         * get the pressed option.
         * 
         * @return option pressed
         */
        public int getOption() {
            return m_option;
        }
    }

	protected static final Category CAT = Category.getInstance(StatusReportDialog.class.getName());

    /** no error  */
    public static final int STAREP_FINISHED_OK = 0;

    /** there is allready a starep generation in progress */
    public static final int STAREP_ALREADY_WRITING = 1;

    /** starep could not be written */
    public static final int STAREP_FINISHED_ERROR = 2;

    /** an exception occurred */
    public static final int STAREP_EXCEPTION = 3;

    /** STAREP is writing */
    public static final int STAREP_WRITING = 4;

    /**
     * Static, so it guards across all instances: startWriting sets it, the end of finished clears
     * it, and while it is set createReport does nothing.
     */
    private static boolean dialogStarted = false;

    private static final String remotePathHT = "";

    /** Paths where a 'normal' starep is stored. */
    private String remotePathOther = "/harddisk0/";

    /**
     * Exception caught in construct, shown by finished for STAREP_EXCEPTION.
     */
    private Exception exRet;

    private int errorCode;

    /**
     * Target directory handed to construct, set by startWriting.
     */
    private String path;

    /**
     * File name handed to the Ext service call, set by startWriting; null outside the chooser
     * branch.
     */
    private String fileName;

    private KvProgressMonitor proMon;

    private KvDirectoryChooserDialog dirChooser;

    /** Listener notified when the report has finished. */
    private StateReportResult m_listener;

    /**
     * Directory chosen in the local chooser branch and returned by getSavePath; stays null in the
     * other branches.
     */
    private String m_savePath;

    private String m_saveFile;
    
    /**
     * Set once by the static initializer; decides between the Ext service calls with
     * StaRepStateExt and the plain calls with StaRepState, so the casts in getState and
     * getProgress depend on it.
     */
    private static boolean useFileChooser = false;

    private static final String DEFAULT_STAREP_NAME = "starep";

    static {
        // Takes the text after the first '_' of the version string, cuts it at the first character
        // that is neither digit nor dot, and enables the file chooser when the number is at least
        // 1.07; e.g. "X_1.08b" becomes "1.08", so useFileChooser turns true. Without '_' the flag
        // stays false.
        String versionString = HmiSystemService.getService().getHmsVersionString();
        int index = versionString.indexOf('_');
        if (index > -1 && index < versionString.length()) {
            versionString = versionString.substring(index + 1).trim();
            int len = versionString.length();
            char[] buf = new char[len];
            versionString.getChars(0, len, buf, 0);
            for (int i = 0; i < len; i++) {
                char ch = buf[i];
                if (ch < '0' || ch > '9') {
                    if (ch != '.') {
                        versionString = versionString.substring(0, i);
                        break;
                    }
                }
            }
            // A value with two dots such as "1.2.3" does not parse; the exception is only logged
            // and the flag stays false.
            try {
                Double ver = Double.valueOf(versionString);
                if (ver.doubleValue() >= 1.07) {
                    useFileChooser = true;
                }
            } catch (NumberFormatException exp) {
                CAT.kebaDebug("", exp);
            }
        }
    }

    /** constructor. */
    public StatusReportDialog() {
        // The configured value replaces the default path, with "" as fallback; "*", even with
        // surrounding whitespace, also means the empty path.
        remotePathOther = Config.getStringProperty("StarepSavePath", ""); // a
        // *
        // with
        // whitespaces
        // works
        // too
        if (remotePathOther.trim().equals("*")) {
            remotePathOther = "";
        }
    }

    /**
     * Constructor with a listener.
     * 
     * @param listener interface called at completion
     */
    public StatusReportDialog(StateReportResult listener) {
        this();
        m_listener = listener;
    }

    /**
     * ask if we are sure and answer routes to starep writing if we say ok.
     */
    public void assertCreation() {
        LanguageManager lm = LanguageManager.sharedInstance();
        KvMessageDialog.showQuestionMessage(lm.getString("msgStarepAssertion"),
                lm.getString("hdrStarepAssertion"), true,
                new AssertionInfo());
    }

    /**
     * createStarep starts the creation.
     */
    public void createReport() {
        // Ignored while a report is being written.
        if (!dialogStarted) {
            if (KvToolkit.isVxWorks() 
                && HmiSystemService.getService().isLocalStation() 
                && SystemInfo.getHWType() != SystemInfo.HW_HT) {
                // Root paths are passed to the chooser as configured, possibly null; this object
                // receives the chooser's button presses in getPressedOption.
                String paths = Config.getStringProperty("StarepSaveRoots", null);
                if (useFileChooser) {
                    // The file chooser starts with the name "starep" filled in.
                    dirChooser = new KvFileChooserDialog(1, paths, this);
                    ((KvFileChooserDialog)dirChooser).setFileFieldTxt(DEFAULT_STAREP_NAME);
                } else {
                    dirChooser = new KvDirectoryChooserDialog(1, paths, this);
                }
                dirChooser.setHelpID(KvsConstants.HELP_ID_STAREP_FILE_CHOOSER);
                dirChooser.showDialog();
            } else {
                // Without a chooser the target path is decided later in AssertionInfo.
                assertCreation();
            }
        }
    }

    /**
     * @param savePath
     *            path the starep is written to
     * @param preselectedFilename
     *            file name of the starep
     */
    protected void startWriting(String savePath, String preselectedFilename) {
        // This local shadows the field and is copied into this.path below for construct.
        String path = savePath; // use parameter value
        LanguageManager lm = LanguageManager.sharedInstance();
        // Range 0..101; construct sets 1 once the service accepted the request and then the
        // controller's progress; the monitor pops up after 1 ms, modal and without a cancel
        // button.
        proMon = new KvProgressMonitor(
               lm.getString("hdrStarepLoading"), lm.getString("msgStarepLoading"), 0, 100 + 1);
        proMon.hideCancelButton();
        proMon.setMillisToPopup(1);
        proMon.setMillisToDecideToPopup(1);

        proMon.setModal(true);
        // Set before start() so a createReport during the run is ignored.
        dialogStarted = true;

        this.path = path;
        this.fileName = preselectedFilename;
        start();
    }

    // interface KvDialogInfoInterface
    /**
     * user selected option.
     * 
     * @return <code>false</code> to keep the dialog open, otherwise
     *         <code>true</code>
     * @see com.garravan.kemro.kv.dialog.KvDialogInfoInterface#getPressedOption(int)
     */
    public boolean getPressedOption(int option) {
        // Option 2 keeps the chooser open, option 0 checks for overwrite and then asks for
        // confirmation, and any other option closes the chooser with nothing else done.
        boolean result = true; // false leaves the dialog open
        switch (option) {
        case 2:
            result = false;
            break;
        case 0:
            if (dirChooser instanceof KvFileChooserDialog) {
                File file = ((KvFileChooserDialog)dirChooser).getSelectedFile();
                String path = file.getAbsolutePath();
                // The check ignores case: "starep" is tested as "starep.tgz", while "A.TGZ" is
                // tested as it is.
                if (!path.toLowerCase().endsWith(".tgz")) {
                    file = new File(path + ".tgz");
                }
                if (file.exists()) {
                    // ask for overwrite:
                    QuestionInfo qi = new QuestionInfo();
                    KvMessageDialog.showQuestionMessage(
                        MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                            "overwriteFile"), //$NON-NLS-1$
                        MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                            "fileExists"), //$NON-NLS-1$
                        true,
                        qi);
                        // Answer 1 to the overwrite question returns false, so the chooser stays
                        // open for another name; otherwise the flow goes on to the confirmation.
                        if (qi.getOption() == 1) {
                            return false;
                        }
                }
            }
            assertCreation();
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * main work load method.
     * 
     * @return StarepResult containing state and path
     */
    public Object construct() {
        // Work method of the worker; the StarepResult returned here is what finished reads with
        // getValue.
        HmiSystemService service = HmiSystemService.getService();
        StarepResult staRep = new StarepResult();

        try {
            int ret;
            if (useFileChooser) {
                ret = service.startStatusReportExt(path, fileName);
            } else {
                ret = service.startStatusReport(path);
            }

            proMon.setProgress(1);
            // A nonzero start code ends the run at once: 1 means another report is in progress,
            // any other value is an error, and errorCode keeps the raw code.
            if (ret != 0) {
                errorCode = ret;
                if (useFileChooser) {
                    // Only the Ext call takes a file name, so a path is built only then; e.g. "/a"
                    // and "starep" give "/a", the delimiter, then "starep".
                    staRep.path = path + KvConstants.FILE_DELIMITER + fileName;
                }
                if (ret == 1) {
                    staRep.state = STAREP_ALREADY_WRITING;
                    return staRep;
                } else {
                    staRep.state = STAREP_FINISHED_ERROR;
                    return staRep;
                }
            }

            Object report = null;
            // Polls every 100 ms, feeding the controller's progress to the monitor, until getState
            // reports anything other than STAREP_WRITING.
            do {
                synchronized (this) {
                    try {
                        wait(100);
                    } catch (Exception ex) {
                        CAT.debug(null, ex);
                    }
                }

                if (useFileChooser) {
                    report = service.getStatusReportStateExt();
                } else {
                    report = service.getStatusReportState();    
                }
                
                proMon.setProgress(getProgress(report));
                staRep = getState(staRep, report);
            } while (staRep.state == STAREP_WRITING);

            // Maps the last polled state again, giving the same state the loop ended with.
            return getState(staRep, report);
        } catch (Exception exp) {
            CAT.debug(null, exp);
            exRet = exp;
            staRep.state = STAREP_EXCEPTION;
            return staRep;
        }
    }

    /**
     * Maps the controller report state to a StarepResult.
     * 
     * @param result result to fill, created if null
     * @param reportState StaRepState or StaRepStateExt
     * @return StarepResult
     */
    private StarepResult getState(StarepResult result, Object reportState) {
        if (result == null) {
            result = new StarepResult();
        }

        int actState;

        if (useFileChooser) {
            actState = ((StaRepStateExt) reportState).getState();
            result.path = ((StaRepStateExt) reportState).getFullStaRepFilename();
        } else {
            actState = ((StaRepState) reportState).getState();
        }

        // Controller state 0 is success, 1 is still writing, and every other value is an error.
        if (actState == 0) {
            result.state = STAREP_FINISHED_OK;
        } else if (actState == 1) {
            result.state = STAREP_WRITING;
        } else {
            result.state = STAREP_FINISHED_ERROR;
        }

        return result;
    }

    private int getProgress(Object reportState) {
        if (useFileChooser) {
            return ((StaRepStateExt) reportState).getProgress();
        } else {
            return ((StaRepState) reportState).getProgress();
        }
    }

    /**
     * method finished.
     *  
     */
    public void finished() {
        LanguageManager lm = LanguageManager.sharedInstance();

        if (proMon != null) {
            proMon.close();
        }
        proMon = null;

        // The value construct returned.
        final StarepResult res = (StarepResult) getValue();

        final String XS_HDR_STATREP = lm.getString("hdrStarepFinished");
        switch (res.state) {
        case STAREP_FINISHED_OK:
            if (res.path != null) {
                KvMessageDialog.showInfoMessage(lm.getString("msgStarepWritingOk") + '\n' + '(' + res.path + ')', XS_HDR_STATREP, true, null);
            } else {
                KvMessageDialog.showInfoMessage(lm.getString("msgStarepWritingOk"), XS_HDR_STATREP, true, null);
            }
            break;
        case STAREP_ALREADY_WRITING:
            KvMessageDialog.showInfoMessage(lm.getString("msgStarepAlreadyWriting"), XS_HDR_STATREP, true, null);
            break;
        case STAREP_FINISHED_ERROR:
            if (res.path != null) {
                KvMessageDialog.showInfoMessage(lm.getString("msgStarepErrorWriting") + '\n' + '(' + res.path + ')', XS_HDR_STATREP, true, null);
            } else {
                KvMessageDialog.showInfoMessage(lm.getString("msgStarepErrorWriting"), XS_HDR_STATREP, true, null);
            }
            break;
        // Reached for STAREP_EXCEPTION; the stored exception is shown when there is one.
        default:
            if (exRet != null) {
                KvMessageDialog.showException(exRet, true, null);
            }
            break;
        }

        // Cleared only after the message is shown; then the listener receives the final state
        // constant.
        dialogStarted = false;
        if (m_listener != null) {
            m_listener.reportFinished(res.state);
        }
    }

    /**
     * @return savePath
     */
    public String getSavePath() {
        return m_savePath;
    }
}
