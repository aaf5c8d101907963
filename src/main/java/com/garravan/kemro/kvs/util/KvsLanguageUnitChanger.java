package com.garravan.kemro.kvs.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.AbstractLanguageUnitChanger;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.Utilities;

import java.awt.Cursor;
import java.util.EventObject;
import java.util.Vector;

/**
 * Implementation of a LanguageChanger for KVS.
 */
public class KvsLanguageUnitChanger extends AbstractLanguageUnitChanger {

	protected static final Category CAT = Category.getInstance(KvsLanguageUnitChanger.class.getName());

	/**
	 * Above this many entries, run() updates the monitor only when idx is a multiple of 32, that
	 * is on every 16th call.
	 */
	private static int NOF_LISTENERS_TILL_REDUCED_PROGRESS_NOTIFICATION = 200;

	private KvProgressMonitor monitor;
	protected static Vector progressListenerList = new Vector(3);

	/**
	 * Constructor for KvsLanguageUnitChanger.
	 */
	public KvsLanguageUnitChanger() {
	}

	/**
	 * Method getSharedInstance.
	 * @return AbstractLanguageUnitChanger
	 */
	public static AbstractLanguageUnitChanger getSharedInstance() {
		if (instance == null) {
			instance = new KvsLanguageUnitChanger();
		}
		return instance;
	}
	
	/**
	 * Method init.
	 * @param aTitle title of the progress monitor
	 * @param anEvent EventObject
	 * @param listeners the listeners to notify
	 */
	public void initChanger(String aTitle, EventObject anEvent, Object[] listeners) {
		super.initChanger(aTitle, anEvent, listeners);
		/*
		 * Show the wait cursor while the language change is running.
		 */
		KvToolkit.setCursor(Cursor.WAIT_CURSOR);

		// The range runs from 0 to listeners.length. progress grows by 2 per pair, so the last
		// pair sets it to the full length, for example 400 for 400 entries.
		monitor = new KvProgressMonitor(aTitle, null, 0, listeners.length);
		monitor.setMillisToDecideToPopup(0);
		monitor.setMillisToPopup(0);
		monitor.hideCancelButton();
		monitor.setShowProgressString(true);
		monitor.setModal(true);

		// The initial progress is 1% of the entry count, at least 1; for example, 450 entries give
		// 4.
		int m = listeners.length / 100;
		if (m < 1) m = 1;
		monitor.setProgress(m);
	}

	/**
	 * Notifies the next listener; called in the event thread via Utilities.invokeAndWait().
	 */
	public void run() {
		try {
			// listeners holds pairs, and only the second element of each pair is notified.
			if (listeners.length > NOF_LISTENERS_TILL_REDUCED_PROGRESS_NOTIFICATION) {
				if ((idx & 0x1F) == 0) {
					monitor.setProgress(progress);
				}
			} else {
				monitor.setProgress(progress);
			}
			progress += 2;

			/*
			 * See construct() method... changes here must be also made there!
			 */
			idx += 2;
			// idx was raised by 2 above from the -2 set in construct(), so the first call uses
			// element 1. A LanguageChangedEvent goes to a LanguageChangedListener; any other event
			// fires a value change on a KVariable.
			if (languageChanged) {
				((LanguageChangedListener) listeners[idx + 1]).languageChanged(
					(LanguageChangedEvent) event);
			} else {
				((KVariable) listeners[idx + 1]).fireValueChanged(2);
			}
		} catch (Exception e) {
			// A failing listener is only logged, so the remaining pairs are still notified.
			CAT.debug(null, e);
		}
	}

	/**
	 * Method construct.
	 */
	public Object construct() {
		fireProgressChanged(KvsLanguageProgressEvent.LANGUAGE_CHANGE_STARTED);

		if (listeners.length > 0) {
			synchronized (lock) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					CAT.kebaDebug("",e);
				}

				/*
				 * Release memory from previous runs.
				 */
				System.gc();

				languageChanged =(event instanceof LanguageChangedEvent);

				// Must match run(): idx -2 and progress 2 make the first call use index 1 and show
				// progress 2.
				idx =  -2;
				progress = 2;
				/*
				 * Cycle through all listeners, each step is done in the event thread
				 * via Utilities.invokeAndWait(this).
				 */
				for (int i = 0; i < listeners.length; i += 2) {
					try {
						Utilities.invokeAndWait(this);
						Thread.sleep(1);
					} catch (Exception e) {
						CAT.kebaDebug("",e);
					}
				}
			}
		}
		return null;
	}
	
	public String toString() {
		return "  invoker: " + this.getClass().getName() + ".construct()  ";
	}

	/**
	 * monitor is created in initChanger, so initChanger must run before finished.
	 */
	public void finished() {
		super.finished();
		monitor.close();
		KvToolkit.setCursor(Cursor.DEFAULT_CURSOR);
		fireProgressChanged(KvsLanguageProgressEvent.LANGUAGE_CHANGE_STOPPED);
		KvFrame frm = KvFrame.getInstance();
		if (frm != null) {
			frm.validate();
			frm.repaint();
		}
	}

	/**
	 * Method addLanguageProgressListener.
	 * 
	 * @param aListener
	 */
	public static void addLanguageProgressListener(KvsLanguageProgressListener aListener) {
		// The list is static, so it is shared by all changers. A listener added twice is notified
		// twice, and each remove call drops one entry.
		progressListenerList.addElement(aListener);
	}

	/**
	 * Method removeLanguageProgressListener.
	 * 
	 * @param aListener
	 */
	public static void removeLanguageProgressListener(KvsLanguageProgressListener aListener) {
		progressListenerList.removeElement(aListener);
	}

	private void fireProgressChanged(int aReason) {
		KvsLanguageProgressEvent anEvent;

		for (int idx = 0; idx < progressListenerList.size(); idx++) {
			// Each listener gets its own event object.
			anEvent = new KvsLanguageProgressEvent(aReason, this);
			((KvsLanguageProgressListener) progressListenerList.elementAt(idx)).languageProgressChanged(
				anEvent);
		}
	}

}
