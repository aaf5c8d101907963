/*
 * Drives a setup mask: it supplies vis items with the date and time, the current user and level,
 * the device IP, the host name and a language list, and it turns menu commands into login, HMI,
 * control or system restarts, and status report creation or export. getDataModel builds the
 * language list lazily and preselects the entry that matches the default locale. setData then
 * applies the chosen locale and clears both language fields, so the next request rebuilds the
 * list. While the mask is shown, the controller listens for time changes and refreshes the date
 * item on each one. Restarts and reports run only after an OK/Cancel confirmation: a restart
 * writes a value to a controller IO item, and a report runs through a Worker that polls the
 * controller and shows the outcome in a dialog.
 */
package com.garravan.kemro.kvs.teach.basic.controller.setup;

import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtbProgressBarDialogController;
import com.garravan.kemro.kvs.teach.basic.util.KvtbUserManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTransferReportDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtDateVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.StaRepState;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageManager;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.UserManager;
import com.garravan.util.Worker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class KvtbSetupController extends KvtAbstractXmlDialogController implements TimeChangedListener {

	/**
	 * Holds LocaleObj entries built from the "Language" config. It stays null until the language
	 * box asks for its model, and it is reset to null after a language is applied.
	 */
	private KvtDefaultListModel m_language;
    /**
     * Holds the selection index into m_language. It is preset to the position of the default
     * locale when the list is built and replaced by whatever the view passes to setData.
     */
    private KvtSelection m_selectedLanguage;

    /**
     * Turns on both date and time display, but only when the base model has the date item and that
     * item is a KvtDateVisItem.
     */
    protected KvtVisModel createVisModel() {
        KvtVisModel vis = super.createVisModel();
        if (vis != null) {
            KvtVisItem item = vis.getVisItem("KvtbSetupController.DateText");
            if (item instanceof KvtDateVisItem) {
                ((KvtDateVisItem) item).showDate(true);
                ((KvtDateVisItem) item).showTime(true);
            }
        }
        return vis;
    }

    /**
     * Registers for time changes so that stateChanged can refresh the date item; onHideMask undoes
     * this.
     */
    public void onShowMask() {
        super.onShowMask();
        HmiSystemService.getService().addTimeChangedListener(this);
    }

    public void onHideMask() {
        super.onHideMask();
        // Removal goes through HmiService.removeListener with the listener type, so the system
        // service is cast to HmiService here.
        HmiService service = (HmiService) HmiSystemService.getService();

        service.removeListener(TimeChangedListener.class, this);
    }

    /**
     * A list entry that pairs a locale with its display text; toString returns that text.
     * Locale("de", "AT") gives "Deutsch/AT" and Locale("en", "") gives "English".
     */
    private static class LocaleObj {
        private Locale m_locale;
        private String m_text;

        private LocaleObj(Locale l) {
            m_locale = l;
            // The language is named in its own language, so each entry reads in the language it
            // selects.
            m_text = m_locale.getDisplayLanguage(m_locale);
            if (m_locale.getCountry().length() > 0) {
                m_text += "/" + m_locale.getCountry();
            }
        }

        public String toString() {
            return m_text;
        }
    }
    /**
     * Splits a config entry at underscores: "de_AT" gives language "de" and country "AT", and "en"
     * gives "en" with an empty country. Tokens after the second are ignored, so "en_US_POSIX"
     * yields en/US.
     */
    private static Locale createLocale (final String sEntry) {
        StringTokenizer tok = new StringTokenizer(sEntry, "_");
        if (tok.countTokens() > 1) {
            return new Locale(tok.nextToken(), tok.nextToken());
        }
        else {
            return new Locale(tok.nextToken(), "");
        }
    }

    /**
     * Answers each known vis item key with a live value; any other key is passed to the
     * superclass.
     */
    public Object getData(final KvtVisItem item) {
        final Object key = item.getKey();

        if ("KvtbSetupController.LangBox".equals(key)) {
        	// This is null until the list model has been built and a default match or a user
        	// choice has set it.
        	return m_selectedLanguage;
        } else if ("KvtbSetupController.DateText".equals(key)) {
            return HmiSystemService.getService().getDateTime();
        } else if ("KvtbSetupController.UserText".equals(key)) {
            return UserManager.getSharedInstance().getCurrentUser().toString();
        } else if ("KvtbSetupController.Level".equals(key)) {
            return String.valueOf(KvtSystem.getUserLevel());
        } else if ("KvtbSetupController.DeviceText".equals(key)) {
            // "---" remains when neither source yields an address, for example on VxWorks without
            // the native methods, or when the local host lookup fails.
            String ip = "---";

            // The native network configuration is preferred whenever its native methods are
            // available.
            if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
                ip = NativeNetConfig.getIpAddress();
            } else if (!KvToolkit.isVxWorks()) {
                InetAddress inetAdr;
                try {
                    inetAdr = InetAddress.getLocalHost();
                    ip = inetAdr.getHostAddress();
                } catch (UnknownHostException e) {
                    // The failure is only logged, and the item shows "---".
                    KvtLogger.info(this, "Error reading INetAdress if Device");
                };
            }
            return ip;
        } else if ("KvtbSetupController.HostText".equals(key)) {
            return ((HmiService) HmiSystemService.getService()).getHostName();
        }
        else {
       		return super.getData(item);
        }
    }

    /**
     * Called on each time change while the mask is shown. It only signals that the date value
     * changed; the value itself comes from getData.
     */
    public void stateChanged(final KChangeEvent e) {
        fireVisItemChanged("KvtbSetupController.DateText", KvtChangedEvent.VALUE);
    }

    /**
     * Each restart or report command only opens a confirmation dialog. The action runs in the
     * listener when the choice is "OK", and respond returns true for either choice. Unrecognised
     * keys go to the superclass.
     */
    public void executeCommand(final String commandKey) {
		if ("KvtbSetupController.menu.login".equals(commandKey)) {
	        ((KvtbUserManager) KvtbUserManager.getSharedInstanceTvb()).showUserDialog(true);
	        return;
		} else if("KvtbSetupController.menu.systemHMIRestart".equals(commandKey)) {
			String title = getTranslationText("SetupMask.msg.titleResetHMI");
		    String msg   = getTranslationText("SetupMask.msg.resetHMI");
		    
		    KvtMessageDialogController cnt = new KvtMessageDialogController(new KvtControllerResponseListener() {
				public boolean respond(final Object chooser, final Object selected) {
					if("OK".equals(selected)) {
						KvsApplication.restart();
						KvtLogger.info(this, "HMI Restart");
					}
					return true;
				}
		    	}, title, msg, KvtMessageDialogController.OK_CANCEL);
		    fireOpenDialog(cnt);
    		return;
    	} else if ("KvtbSetupController.menu.systemSoftRestart".equals(commandKey)) {
    		String title = getTranslationText("SetupMask.msg.titleResetControl");
    	    String msg   = getTranslationText("SetupMask.msg.resetControl");
    	    
    	    KvtMessageDialogController cnt = new KvtMessageDialogController(new KvtControllerResponseListener() {
    			public boolean respond(final Object chooser, final Object selected) {
    				if("OK".equals(selected)) {
    			        // A soft restart and a full restart differ only in the value written to
    			        // System.ServiceFlag1. The log entry is written only when writeUOSEntry
    			        // reports that the value was written.
    			        if (writeUOSEntry("System", "ServiceFlag1", 0xcec0de11)) {
    			            KvtLogger.info(this, "SoftRestart");
    			        }
    				}
    				return true;
    			}
        	}, title, msg, KvtMessageDialogController.OK_CANCEL);  	  
    	    fireOpenDialog(cnt);
    	    return;
    	} else if ("KvtbSetupController.menu.systemRestart".equals(commandKey)) {
    		String title = getTranslationText("SetupMask.msg.titleResetSystem");
    	    String msg   = getTranslationText("SetupMask.msg.resetSystem");
    	    
    	    KvtMessageDialogController cnt = new KvtMessageDialogController(new KvtControllerResponseListener() {
    			public boolean respond(final Object chooser, final Object selected) {
    				if("OK".equals(selected)) {
    			        if (writeUOSEntry("System", "ServiceFlag1", 0xcec0de12)) {
    			            KvtLogger.info(this, "Restart");
    			        }
    				}
    				return true;
    			}
        	}, title, msg, KvtMessageDialogController.OK_CANCEL);  	  
    	    fireOpenDialog(cnt);
    	    return;
    	} else if ("KvtbSetupController.menu.reportCreate".equals(commandKey)) {
    		LanguageManager lm = LanguageManager.sharedInstance();
    		// These texts come straight from LanguageManager keys rather than from
    		// getTranslationText.
    		String msg = lm.getString("msgStarepAssertion");
    		String title = lm.getString("hdrStarepAssertion");

    		KvtMessageDialogController cnt = new KvtMessageDialogController(new KvtControllerResponseListener() {
    			public boolean respond(final Object chooser, final Object selected) {
    				if("OK".equals(selected)) {
    					// On HW_HT hardware the report gets an empty destination. On other
    					// hardware the destination is StarepSavePath, which defaults to
    					// "/harddisk0/", and a value of "*" (spaces around it allowed) also
    					// becomes empty.
    					if(SystemInfo.getHWType() == SystemInfo.HW_HT) {
    						// The constructor opens the progress dialog and starts the worker
    						// itself, so the object is not kept.
    						new KvtbStatusReport(KvtbSetupController.this, "");
    					} else {
    						String remotePathOther = Config.getStringProperty("StarepSavePath", "/harddisk0/");
    						if(remotePathOther.trim().equals("*")) {
    							remotePathOther = "";
    						}

    						new KvtbStatusReport(KvtbSetupController.this, remotePathOther);
    					}
    				}
    				return true;
    			}
    		}, title, msg, KvtMessageDialogController.OK_CANCEL);
    		fireOpenDialog(cnt);
    	} else if ("KvtbSetupController.menu.reportExport".equals(commandKey)) {
    		// Export opens the transfer dialog through KvtDialogFactory instead of fireOpenDialog.
    		KvtDialogFactory.openDialog(new KvtTransferReportDialogController());
    	} else {
            super.executeCommand(commandKey);
        }
    }

    /**
     * Writes the value to the controller only if the IO item is a signed 32-bit variable. A missing
     * item or another type is silently ignored and any exception is only logged, so the confirmed
     * restart gives no on-screen feedback on failure. Returns whether it was written.
     */
    private static boolean writeUOSEntry(final String hwPath, final String key, final int value) {
        try {
            // The item name joins the path and key with a dot, so the restart commands address
            // "System.ServiceFlag1".
            KCatBaseObj variable = HmiIOService.getService().getIOItem(0, hwPath + "." + key);

            if (variable instanceof KCatSInt32Obj) {
                ((KCatSInt32Obj) variable).setValue(value);
                // The value is first set on the catalog object and then sent by writeIOItem.
                HmiIOService.getService().writeIOItem(variable);
                return true;
            }
        } catch (Exception ex) {
            KvtLogger.error(KvtbSetupController.class, ex);
        }
        return false;
    }

    /**
     * Handles the language choice and date changes; other keys go to the superclass.
     */
    public void setData(final KvtVisItem item, final Object value) {
        final Object key = item.getKey();
        
        if ("KvtbSetupController.LangBox".equals(key) && value instanceof KvtSelection) {
        	m_selectedLanguage = (KvtSelection)value;
            // A language is applied only when the list exists and a selection is present.
            // Otherwise the selection is just stored.
            if ((m_language != null) && m_selectedLanguage != null && m_selectedLanguage.getSelection() != null) {
                // The selection index points into m_language, whose entries were all added as
                // LocaleObj in getDataModel.
                final LocaleObj loc = (LocaleObj)((KvDefaultListModel)m_language).getData ( m_selectedLanguage.getSel());
                // Both fields are cleared before the locale change, so the next getDataModel call
                // rebuilds the list and selection from scratch.
                m_language = null;
                m_selectedLanguage = null;
                KvFrame.getInstance().setLanguage(loc.m_locale);
            }
            
            return;
        } else if ("KvtbSetupController.DateText".equals(key) && value instanceof Date) {
            try {
                // A failure to set the date is logged and nothing is shown to the user.
                HmiSystemService.getService().setDateTime((Date) value);
            } catch(Exception e) {
                KvtLogger.error(KvtbSetupController.class, e);
            }

            return;
        }
        else {
        	super.setData(item, value);
        }
    }

    /**
     * Returns the language list for the language box, building it on first use; other keys go to
     * the superclass.
     */
    public Object getDataModel(final KvtVisItem item) {
        if ("KvtbSetupController.LangBox".equals(item.getKey())) {
            if (m_language == null) {
                m_language = new KvtDefaultListModel ();

                // Entries in the "Language" config are separated by spaces or commas, and it
                // defaults to the JVM's user.language. For example, "de_AT, en" gives two entries
                // at indices 0 and 1.
                final String languages = Config.getStringProperty("Language", System.getProperty("user.language"));
                final StringTokenizer tok = new StringTokenizer(languages, " ,");
                Locale locale;
                int i = 0;
                while (tok.hasMoreTokens()) {
                    locale = createLocale (tok.nextToken());
                    ((KvDefaultListModel) m_language).addData(new LocaleObj(locale));
                    // The whole default locale is compared, so an entry "en" does not match a
                    // default of en_US. If nothing matches, m_selectedLanguage keeps its earlier
                    // value; if several match, the last one wins.
                    if (locale.equals(Locale.getDefault())) {
                        m_selectedLanguage = new KvtSelection(new Integer(i));
                    }
                    i++;
                }
            }

            return m_language;
        }
        else {
            return super.getDataModel(item);
        }

    }

    /**
     * A Worker whose construct returns one of the STAREP codes. finished reads that code through
     * getValue, closes the progress dialog and reports the result.
     */
    private static class KvtbStatusReport extends Worker implements KvDialogInfoInterface {

        /**
         * construct returns Integers with these values, and finished switches on them.
         */
        public static final int STAREP_FINISHED_OK = 0;
        public static final int STAREP_ALREADY_WRITING = 1;
        public static final int STAREP_FINISHED_ERROR = 2;
        public static final int STAREP_EXCEPTION = 3;

        /**
         * Holds the exception caught in construct, which finished shows in an alert; it stays null
         * when no exception occurred.
         */
        private Exception exRet;

        private String path;

        /**
         * Opened in the constructor and closed in finished.
         */
        private KvtbProgressBarDialogController proMon;

        private final KvtbSetupController controller;

        /**
         * All fields are set before start(), because construct and finished read path, proMon and
         * controller.
         */
        protected KvtbStatusReport(final KvtbSetupController controller, final String destination) {
            this.controller = controller;
            LanguageManager lm = LanguageManager.sharedInstance();
            proMon = new KvtbProgressBarDialogController(lm.getString("msgStarepLoading"));
            controller.fireOpenDialog(proMon);
            path = destination;
            start();
        }

        /**
         * A start code of 0 means the report began, 1 means one is already being written, and any
         * other value is an error. After a start the state is polled every 100 ms while it equals
         * 1; a final state of 0 means OK and any other value means an error.
         */
        public Object construct() {
            // start statusreport
            HmiSystemService service = HmiSystemService.getService();

            Object result;
            try {
                int ret = service.startStatusReport(path);
                if(ret == 0) {
                    do {
                        // wait some time
                        synchronized(this) {
                            try {
                                wait(100);
                            } catch(Exception e) {
                                KvtLogger.error(KvtbSetupController.class, e);
                            }
                        }
                        // The loop ends only when the reported state stops being 1.
                        result = service.getStatusReportState();
                    } while (getState(result) == 1);
                } else if(ret == 1) {
                    // Already writing a statusreport
                    return new Integer(1);
                } else {
                    // Error during statusreport
                    return new Integer(2);
                }
            } catch (NetworkException eNet) {
                // Network and other exceptions are handled the same way: logged, kept for
                // finished, and turned into STAREP_EXCEPTION.
                KvtLogger.error(KvtbSetupController.class, eNet);
                exRet = eNet;
                return new Integer(3);
            } catch(Exception ex) {
                KvtLogger.error(KvtbSetupController.class, ex);
                exRet = ex;
                return new Integer(3);
            }

            if(getState(result) == 0) {
                // statusreport ok
                return new Integer(0);
            } else {
                // error during statusreport
                return new Integer(2);
            }
        }

        /**
         * Casts the polled result to StaRepState and returns its state code.
         */
        private int getState(Object result) {
            return ((StaRepState)result).getState();
        }

        /**
         * The progress dialog is closed before the result dialog opens, and proMon is cleared
         * afterwards.
         */
        public void finished() {
            LanguageManager lm = LanguageManager.sharedInstance();

            if (proMon != null) {
                controller.fireCloseController(proMon);
            }
            proMon = null;
            String hdr = lm.getString("hdrStarepFinished");

            // Unboxes the Integer that construct returned.
            switch((Integer)getValue()) {
            case STAREP_FINISHED_OK:
                showInfoDialog(lm.getString("msgStarepWritingOk"), hdr);
                break;
            case STAREP_ALREADY_WRITING:
                showInfoDialog(lm.getString("msgStarepAlreadyWriting"), hdr);
                break;
            case STAREP_FINISHED_ERROR:
                showInfoDialog(lm.getString("msgStarepErrorWriting"), hdr);
                break;
            // Shows the exception text in an alert with an OK button; if exRet is null, no dialog
            // is shown.
            default: // STAREP_EXCEPTION:
                if(exRet != null) {
                    final KvtMessageDialogController cnt = new KvtMessageDialogController(null, "ERROR", exRet.toString(),
                            null, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK);
                    controller.fireOpenDialog(cnt);
                }
            }
        }

        /**
         * Opens an info message that has only an OK button.
         */
        private void showInfoDialog(String text, String title) {
            KvtMessageDialogController cnt = new KvtMessageDialogController(null, title, text, null,
                    KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK);
            controller.fireOpenDialog(cnt);
        }

        /**
         * Returns true for every option.
         */
        public boolean getPressedOption(final int option) {
            return true;
        }
    }
}
