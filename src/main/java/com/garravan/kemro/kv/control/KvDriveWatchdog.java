/*
 * Polls the file system roots on a background thread and tells registered DriveListeners which
 * roots currently exist. getInstance creates one instance on first use, and the thread starts at
 * once. The thread checks every two seconds and blocks while suspended. When the suspendable
 * setting is true, which is the default, polling starts suspended: startRefresh begins it and
 * stopRefresh pauses it again. The root arrays are swapped under m_listLock, which notifications
 * also hold.
 */
package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;

import java.io.File;
import java.util.Vector;

public class KvDriveWatchdog implements Runnable
{






	private Thread m_thread;

	private File[] m_lastRootFiles;

	/**
	 * Existence flag for each root, at the same index as m_lastRootFiles. It starts all false, so
	 * the first check reports every existing root as a change.
	 */
	private boolean[] m_lastRootFileState;

	private EventListenerList m_listeners;

	private static final String DRIVE_WATCHDOG_SUSPENDABLE = "DrvWatchdogSuspendable";

	/**
	 * Read once per instance. When false, stopRefresh does nothing and polling never pauses.
	 */
	private boolean m_suspendAble = Config.getBooleanProperty(DRIVE_WATCHDOG_SUSPENDABLE, true);

	private boolean m_suspended;

	private boolean m_running;

	private static KvDriveWatchdog m_instance;

	/**
	 * Guards the swap of both root arrays and every read of them in getAvailableDrives. Listeners
	 * therefore never see a root list and flag array taken from different polls.
	 */
	private Object m_listLock = new Object();


	

	public static synchronized KvDriveWatchdog getInstance() {

		if ( m_instance == null )
			m_instance = new KvDriveWatchdog();

		return m_instance;
	}

	protected KvDriveWatchdog() {

		m_thread = new Thread(this, "KvDriveWatchdog");
		m_running = true;
		m_suspended = m_suspendAble;
		m_listeners = new EventListenerList();

		m_lastRootFiles = KvUtilities.getRoots();
		m_lastRootFileState = new boolean[m_lastRootFiles.length];


		m_thread.start();
	}

	/**
	 * Returns true when the number of roots changed, the root at some index differs, or a root's
	 * existence flag changed. It works on copies and replaces both arrays together at the end.
	 */
	private boolean checkRootFiles() {

		boolean hasChanged = false;

		File tmpRoots[] = KvUtilities.getRoots();

		File orgFiles[] = null;
		boolean tmpStateOfOrgFiles[] = null;

		int len = m_lastRootFiles.length;

		orgFiles = new File[len];
		System.arraycopy(m_lastRootFiles, 0, orgFiles, 0, len);
		tmpStateOfOrgFiles = new boolean[len];
		System.arraycopy(m_lastRootFileState, 0, tmpStateOfOrgFiles, 0, len);

		// When the count changes, all flags are rebuilt from scratch instead of being compared
		// index by index.
		if ( orgFiles.length != tmpRoots.length ) {
			hasChanged = true;
			File tmpCur;
			boolean fExists;
			boolean tmpFileState[] = new boolean[tmpRoots.length];
			for ( int i = 0; i < tmpRoots.length; i++ ) {
				tmpCur = tmpRoots[i];
				fExists = tmpCur.exists();
				tmpFileState[i] = fExists;
			}
			synchronized (m_listLock) {
				m_lastRootFiles = tmpRoots;
				m_lastRootFileState = tmpFileState;
			}

			return hasChanged;
		}


		for ( int i = 0; i < orgFiles.length; i++ ) {

			File tmpFile = tmpRoots[i];
			boolean actFExists = tmpFile.exists();

			// A different root at the same index just records its current existence; the old flag
			// is not compared.
			if ( !tmpFile.equals(orgFiles[i]) ) {
				hasChanged = true;
				tmpStateOfOrgFiles[i] = actFExists;
			}
			else {
				if ( actFExists != tmpStateOfOrgFiles[i] ) {
					hasChanged = true;
					tmpStateOfOrgFiles[i] = actFExists;
				}
			}
		}

		synchronized (m_listLock) {
			m_lastRootFiles = tmpRoots;
			m_lastRootFileState = tmpStateOfOrgFiles;
		}

		return hasChanged;
	}

	public void run() {

		boolean sizeChanged = checkRootFiles();
		if ( sizeChanged ) {
			notifyDriveChanged();
		}

		boolean running = m_running;

		// m_running is re-read only after each pass, so a change takes effect after the current
		// wait.
		while (running) {

			// The flag is checked again after each wake-up, because notifyAll also fires for other
			// reasons. startRefresh clears it before notifying.
			while (m_suspended) {
				synchronized (this) {
					try {
						if ( m_suspended ) {
							wait();
						}
					}
					catch (InterruptedException e) {
					}
				}
			}

			sizeChanged = checkRootFiles();
			if ( sizeChanged ) {
				notifyDriveChanged();
			}

			synchronized (this) {
				try {
					// This timed wait sets the two-second poll period. startRefresh and
					// stopRefresh cut it short through notifyAll.
					wait(2000);
				}
				catch (InterruptedException e) {
				}
			}

			running = m_running;
		}
	}

	private void notifyDriveChanged() {
		synchronized (m_listLock) {
			Vector availableDrives = getAvailableDrives();

			KChangeEvent e = null;

			Object[] listeners = m_listeners.getListenerList();

			e = new KChangeEvent(availableDrives);

			// EventListenerList stores class/listener pairs, so each listener sits at an odd
			// index. Walking backwards calls the most recently added listener first. A failure in
			// one listener is logged, and the rest are still called.
			for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
				try {
					( ( DriveListener ) listeners[i + 1] ).stateChanged(e);
				}
				catch (OutOfMemoryError err) {
					// On OutOfMemoryError the reserve buffer is dropped and a GC is run before
					// logging, so the logger has memory to work with.
					com.garravan.util.MemoryErrorLogger.memBuffer = null;
					System.gc();
					com.garravan.util.MemoryErrorLogger.logMemError(Thread.currentThread().getName());
				}
				catch (Throwable t) {
					Category.getInstance(HmiService.class.getName()).kebaDebug("error in notifyDriveChanged", t);
				}
			}
		}
	}

	/**
	 * Both callers hold m_listLock. Lists only the roots flagged as existing.
	 */
	private Vector getAvailableDrives() {

		Vector availableRoots = new Vector(m_lastRootFiles.length);
		for ( int i = 0; i < m_lastRootFiles.length; i++ ) {
			if ( m_lastRootFileState[i] ) {
				availableRoots.addElement(m_lastRootFiles[i]);
			}
		}

		return availableRoots;
	}

	/**
	 * Registration happens outside the lock. The new listener is then sent the current drives at
	 * once, so it needs no separate query.
	 */
	public void addDriveListener(DriveListener l) {
		m_listeners.add(DriveListener.class, l);

		synchronized (m_listLock) {
			Vector availableDrives = getAvailableDrives();

			KChangeEvent e = new KChangeEvent(availableDrives);

			try {
				l.stateChanged(e);
			}
			catch (OutOfMemoryError err) {
				com.garravan.util.MemoryErrorLogger.memBuffer = null;
				System.gc();
				com.garravan.util.MemoryErrorLogger.logMemError(Thread.currentThread().getName());
			}
			catch (Throwable t) {
				Category.getInstance(HmiService.class.getName()).kebaDebug("error in notifyDriveChanged", t);
			}
		}
	}

	public void removeDriveListener(DriveListener l) {
		m_listeners.remove(DriveListener.class, l);
	}

	public void startRefresh() {
		m_suspended = false;
		synchronized (this) {
			notifyAll();
		}
	}

	public void stopRefresh() {
		// Pausing takes effect after the current pass. notifyAll ends the timed wait, so the
		// thread reaches the suspend loop promptly.
		if ( m_suspendAble ) {
			m_suspended = true;
			synchronized (this) {
				notifyAll();
			}
		}
	}

}
