/*
 * Runs a low-priority background thread that takes print jobs from a FIFO queue and prints them
 * page by page. It pauses while printing is blocked because the spooler directory is too full.
 * addJob prepares a job in the caller's thread, queues it and wakes the worker. run pulls jobs
 * through getNextJob, checks spooler size and free space, prints, and on errors either reports
 * them through PrintErrorHandler or waits for the printer to recover. The queue and the blocking
 * flags are shared between caller threads and the worker, which coordinate through wait/notifyAll
 * on the instance monitor, and listeners get JOB_ADDED and JOB_REMOVED events.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeFileUtils;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kvs.print.vxw.KPrintJobVxw;
import com.garravan.kemro.kvs.util.IOMsgFactory;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import com.garravan.kemro.hmi.print.PrinterSpooler;

/**
 * This class manages waiting <code>KPrintJob</code>s.
 * <code>addJob</code> adds a new job to the
 * queue and the class will print waiting jobs if the printer is not in a error state.
 *
 */
public class PrintJobManager extends Thread {
	Category CAT = Category.getInstance(PrintJobManager.class.getName());

	/**
	 * Queue of KPrintJob objects; the first element is printed next, and addJob and getNextJob
	 * change it only while holding the instance monitor.
	 */
	private Vector jobs;
	private final static int PRIORITY = 1;
	/**
	 * Volatile so the worker loop sees the write made by stopIt without taking the lock.
	 */
	private volatile boolean shouldRun;
	private boolean m_printError = false;
	private final static String BASE_NAME = "com.garravan.kemro.kvs.print.text.printTx";
	/**
	 * While true, run and getNextJob wait in 5 s steps and recheck the spooler;
	 * checkForReleaseBlock clears it once the directory falls below half of m_spoolerDirSize.
	 */
	private boolean m_blockPrinting = false;
	/**
	 * Cleared when the spooler settings cannot be read; then setBlockPrinting and
	 * checkForReleaseBlock do nothing and run skips the space check.
	 */
	private boolean m_blockingEnabled = true;
	private File m_spoolerDir;
	/**
	 * Both limits are compared with byte counts divided by 1024: the directory total from
	 * getSpoolerFileSize and the free space in run.
	 */
	private int m_spoolerDirSize;
	private int m_spoolerMinFree;
	/**
	 * setBlockPrinting(true) copies this into m_pjobSpace, and addJob decrements m_pjobSpace per
	 * job queued while blocked. With PJobsAfterError=2, isBlockedPrinting stays false for two more
	 * jobs and reports true after that.
	 */
	private int m_addMaxPJobs = 0;
	private int m_pjobSpace = 0;
	private EventListenerList listenerList = new EventListenerList();
	private static PrintJobManager m_instance;

	/**
	 * The thread is started before the spooler settings are read. Any exception while reading
	 * them, including a failed native-method check or a null IO item, disables blocking instead of
	 * failing construction.
	 */
	protected PrintJobManager() {
		super("PrintJobManager");
		jobs = new Vector();
		shouldRun = true;
		setPriority(PRIORITY);
		start();
		try {
			SystemInfo.assertNativeMethodsAvailable(PrinterSpooler.class);
			KCatStringObj path = (KCatStringObj)HmiIOService.getService().getIOItem(0, "SYSTEM.PRSP.FullPathName");
			KCatSInt32Obj size = (KCatSInt32Obj)HmiIOService.getService().getIOItem(0, "SYSTEM.PRSP.maxDirSize");
			KCatSInt32Obj minFree = (KCatSInt32Obj)HmiIOService.getService().getIOItem(0, "SYSTEM.PRSP.minFreeDirSize");
			m_spoolerDir = new File(path.getValue());
			m_spoolerDirSize = size.getValue();
			m_spoolerMinFree = minFree.getValue();
			// Defaults to 0, so isBlockedPrinting reports blocked as soon as blocking starts.
			m_addMaxPJobs = Config.getIntProperty("PJobsAfterError", 0);
		} catch (Exception e) {
			m_blockingEnabled = false;
		}
	}


	/**
	 * Clears the flag, then wakes the worker under the monitor so a wait in getNextJob returns,
	 * then joins. Calling this from the worker thread itself would make join wait forever.
	 */
	public void stopIt() {
			shouldRun = false;
		synchronized (this) {
			notifyAll();
		}
		try {
			join(); // Wait until run() has been terminated
		} catch (InterruptedException ex) {
			CAT.error("Interrupted while waiting for PrintJobManager to stop");
		}
	}

	/**
	 * A nonzero prepareJob result is reported, turns blocking on and is returned without queuing
	 * the job. On success it returns 0 and notifyAll wakes the worker waiting in getNextJob.
	 */
	public synchronized int addJob(KPrintJob job) {
		int printResult = job.prepareJob();
		if (printResult != 0) {
			PrintErrorHandler.printErrorOccured(printResult, job.jobName);
			setBlockPrinting(true);
			return printResult;
		}
		jobs.addElement(job);
		// This is the notify(int) listener overload, not Object.notify.
		notify(PrintChangeEvent.JOB_ADDED);
		if(m_blockPrinting) m_pjobSpace--;
		notifyAll();
		return 0;
	}

	/**
	 * Waits for a job when the queue is empty, then keeps waiting in 5 s steps while printing is
	 * blocked. Returns null when the queue is still empty after the wait, as after stopIt.
	 */
	private synchronized KPrintJob getNextJob()  {
		if (jobs.size() == 0) {
			try {
				// The shouldRun check keeps a call made after stopIt from waiting with nobody left
				// to wake it.
				if (shouldRun) wait();
				// Even after a job arrives, the worker stays here while blocked and gives
				// checkForReleaseBlock a chance every 5 s.
				while (m_blockPrinting) {
					wait(5000);
					if(m_blockPrinting) {
						checkForReleaseBlock();
					}
				}
			}
			catch (InterruptedException ex) {
				CAT.error("Interrupted while waiting for new Job");
			}
			// null tells run to loop and recheck shouldRun.
			if (jobs.size() == 0) return null;
		}
		KPrintJob job = (KPrintJob)jobs.firstElement();
		jobs.removeElementAt(0);
		return job;
	}

	/**
	 * With m_spoolerDirSize 1000, limitSize is 500: a total of 499 releases the block, while 500
	 * keeps it.
	 */
	private void checkForReleaseBlock() {
		if (m_blockingEnabled) {
			double limit = 0.5;

			long limitSize = (long)(m_spoolerDirSize*limit);
			if (getSpoolerFileSize() < limitSize) {
				setBlockPrinting(false);
			}
		}
	}

	/**
	 * Sums the lengths of all entries and divides by 1024, rounding down. Files of 3000 and 2000
	 * bytes give 4. An unlistable directory or any exception gives the sum so far, 0 if nothing
	 * was listed.
	 */
	private long getSpoolerFileSize() {
		long size = 0;
		try {
			String[] list = m_spoolerDir.list();
			if (list != null) {
				int len = list.length;
				String path = m_spoolerDir.getAbsolutePath() + "/";
				for (int i = 0; i < len; i++) {
					size += new File(path + list[i]).length();
				}
				size /= 1024;
			}
		} catch (Exception e) {}
		return size;
	}

	/**
	 * This method starts the thread. It will loop forever until
	 * <code>stopIt()</code> is called. In the loop it will check the queue and
	 * print waiting jobs.
	 */
	public void run() {
		try {
			KPrintJob job = null;
			// job survives iterations, holding the next page's internal job or a job kept for
			// retry, so getNextJob is asked only when job is null.
			while (shouldRun) {
				if (job == null) {
					job = getNextJob();
					if (job == null) continue;
				}
				int error = 0;
				String msg = "";
				try {
					// Blocking starts only when the directory has reached its size limit and the
					// free space is below the minimum.
					if (m_blockingEnabled
							&& (m_spoolerDirSize - getSpoolerFileSize() <= 0)
							&& (NativeFileUtils.getFreeSpace(m_spoolerDir) / 1024 < m_spoolerMinFree)) {
						setBlockPrinting(true);
					}
					// wait until the block on printing is released
					while(m_blockPrinting) {
						synchronized(this) {
							wait(5000);
							if ( m_blockPrinting ) {
								checkForReleaseBlock();
							}
						}
					}
					// A deleted job is dropped with JOB_REMOVED. An invalid one is prepared again,
					// and a nonzero result becomes a PrintException handled below.
					if(!job.isDeleted()) {
						if (!job.isValid()) {
							int result = job.prepareJob();
							if (result != 0) throw new PrintException(result);
						}
						job.print();
						// For a multi-page job, the internal next-page job replaces job so the
						// next iteration prints it without the queue; JOB_REMOVED is sent only
						// after the last page.
						if (job.hasMorePages() == true) {
							 job = job.internalJobForNextPage();
						} else {
							job = null;
							notify(PrintChangeEvent.JOB_REMOVED);
						}
					} else {
						job = null;
						notify(PrintChangeEvent.JOB_REMOVED);
					}
				} catch (PrintException ex) {
					CAT.error("Exception in PrintJobManager", ex);
					m_printError = true;
					error = ex.getReason();
					if(ex.getMessage() != null) {
						msg = IOMsgFactory.getIOMsgGenerator().getMessage(ex.getMessage());
					}
				} catch (IOException ex) {
					m_printError = true;
					msg = IOMsgFactory.getIOMsgGenerator().getMessage(ex.getMessage());
					// An IOException maps to error 6, any other Exception to 1, while a
					// PrintException carries its own reason.
					error = 6;
				} catch (Exception ex) {
					CAT.error("Exception in PrintJobManager", ex);
					m_printError = true;
					error = 1;
				}
				// With no job left, the error is reported. A deleted job is dropped silently. A
				// VxW job without a native printer is reported and dropped. Otherwise the printer
				// state is checked after 5 s.
				if(m_printError) {
					System.out.println("com.garravan.kemro.kvs.print.PrintJobManager.run printError");
					if(job == null) {
						PrintErrorHandler.printErrorOccured(error, msg);
						m_printError = false;
					} else if(job.isDeleted()) {
						System.out.println("com.garravan.kemro.kvs.print.PrintJobManager.run job deleted");
						job = null;
						m_printError = false;
					} else {
						if(job instanceof KPrintJobVxw && ((KPrintJobVxw)job).getNativePrinter() == null) {
							System.out.println("com.garravan.kemro.kvs.print.PrintJobManager.run nativeprinter null");
							PrintErrorHandler.printErrorOccured(error, msg);
							job = null;
						} else {
							System.out.println("com.garravan.kemro.kvs.print.PrintJobManager.run print to printer");
						synchronized(this) {
								try {wait(5000);}
								catch(InterruptedException ex) {CAT.kebaDebug("", ex);}
							}
							String printerErrorMsg = job.checkPrinterState();
							System.out.println("com.garravan.kemro.kvs.print.PrintJobManager.run printstate " + printerErrorMsg);
							// check if printer is in a error state. If not, print error message else wait
							if(printerErrorMsg != null) {
								CAT.error(printerErrorMsg);
								KvMessageDialog.showErrorMessage(printerErrorMsg, MultiResourceBundle.getStringResource(BASE_NAME,"printerErrorTitle"),true, null);
								while(true) {
									synchronized(this) {
										try {wait(5000);}
										catch(InterruptedException ex) {CAT.kebaDebug("", ex);}
									}
									if(((KPrintJobVxw)job).getNativeJob().isDeleted()) {
										job = null;
										break;
									} else if(job.checkPrinterState()==null) {
										break;
									}
                                }
							} else {
								System.out.println("com.garravan.kemro.kvs.print.PrintJobManager.run printmsg " + error);
								PrintErrorHandler.printErrorOccured(error, "");
								job = null;
							}
						}
						notify(PrintChangeEvent.JOB_REMOVED);
						m_printError = false;
					}
					// A short pause after every error before the next iteration.
					try {
						synchronized(this) {
							wait(200);
						}
					} catch (InterruptedException ex) {CAT.kebaDebug("", ex);}
				}
			}
		} catch(OutOfMemoryError oE) {
			// Clears MemoryErrorLogger.memBuffer so garbage collection can reclaim it before the
			// error is logged; the thread then ends.
			MemoryErrorLogger.memBuffer = null;
			System.gc();
			MemoryErrorLogger.logMemError(Thread.currentThread().getName());
		}
	}

	/**
	 * m_pjobSpace is refilled only on the change from unblocked to blocked, so repeated block
	 * calls grant no extra jobs.
	 */
	public void setBlockPrinting(boolean block) {
		if (!m_blockingEnabled) {
			return;
		}
		if ( block && !m_blockPrinting ) {
			m_pjobSpace = m_addMaxPJobs;
		}
		synchronized ( this ) {
			m_blockPrinting = block;
		}
	}

	/**
	 * Tries a release first, then reports blocked only while blocking is on and the extra-job
	 * allowance is used up.
	 */
	public boolean isBlockedPrinting() {
		checkForReleaseBlock();
		return (m_blockPrinting && m_pjobSpace <= 0);
	}

	public void addPrintListener(PrintChangeListener ecl) {
		listenerList.add(PrintChangeListener.class, ecl);
	}

	public void removePrintListener(PrintChangeListener ecl) {
		listenerList.remove(PrintChangeListener.class, ecl);
	}

	/**
	 * Notify all listeners that have registered interest for notification on
	 * this event type.
	 */
	public void notify(int reason) {
		final PrintChangeEvent event = new PrintChangeEvent(
			PrintJobManager.class, reason);
		// Listeners are called from a Runnable passed to Utilities.invokeLater, not directly in
		// the caller.
		Utilities.invokeLater(new Runnable() {
			public void run() {
				// Guaranteed to return a non-null array
				Object[] listeners = listenerList.getListenerList();
				// Process the listeners last to first, notifying
				// those that are interested in this event.
				for (int i = listeners.length - 2; i >= 0; i -= 2) {
					((PrintChangeListener)listeners[i + 1]).stateChanged(event);
				}
			}
			@Override
			public String toString() {
				return "  invoker: " + PrintJobManager.this.getClass().getName() + ".notify(...)  ";
			}
		});
	}

	/**
	 * Created on first call, which also starts the worker thread.
	 */
	public static PrintJobManager getInstance() {
		if(m_instance == null)
			m_instance = new PrintJobManager();
		return m_instance;
	}
}
