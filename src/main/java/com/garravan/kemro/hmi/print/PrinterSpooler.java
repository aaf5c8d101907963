/*
 * Singleton front for the panel's native print spooler. Printer queries and printer listeners are
 * delegated to the NativePrinterObserver singleton, while this class observes the native job list
 * itself. poll rebuilds every job from the native methods and resolves each job's printer through
 * the observer. createPrintJob adds a new job by registering it with the inherited list code.
 * Unlike the printer observer, the fire methods pass listeners only the affected jobs with their
 * indexes.
 */
package com.garravan.kemro.hmi.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kvs.print.PrintJobListener;
import com.garravan.kemro.kvs.print.PrinterListener;
import com.garravan.kemro.kvs.print.UnsupportedSystemException;

import java.io.IOException;
import java.util.Vector;

/**
 * The printer spooler of the panel's native library: its printers (see NativePrinterObserver)
 * and its jobs, whose list this class keeps up to date for the PrintJobListeners.
 */
public class PrinterSpooler extends NativeListObserver
{
  private static Category CAT = Category.getInstance(PrinterSpooler.class.getName());

  private static PrinterSpooler m_instance = null;

  private NativePrinterObserver m_printers;

  private Vector m_jobListeners = new Vector();

  private PrinterSpooler()
  {
    // Set first because poll looks job printers up in it.
    m_printers = NativePrinterObserver.getPrinterObserver();
    initList();
    startUpdating();
  }

  /**
   * @exception UnsupportedSystemException where the native methods of the spooler are not
   *            available
   */
  public static synchronized PrinterSpooler getPrinterSpooler() throws UnsupportedSystemException
  {
    // The native check runs only while no instance exists; when it fails nothing is stored, so
    // every later call checks again.
    if (m_instance == null) {
      if (!SystemInfo.nativeNativeMethodsAvailable(PrinterSpooler.class)) {
        throw new UnsupportedSystemException("The printer spooler needs the native library", "VxWorks");
      }
      m_instance = new PrinterSpooler();
    }
    return m_instance;
  }

  /**
   * The printer with this id, or null.
   */
  public Printer getPrinter(String id)
  {
    return m_printers.getPrinter(id);
  }

  public Printer[] getPrinterList()
  {
    return m_printers.getPrinterArr();
  }

  public void addPrinterListener(PrinterListener l)
  {
    m_printers.addPrinterListener(l);
  }

  public void removePrinterListener(PrinterListener l)
  {
    m_printers.removePrinterListener(l);
  }

  /**
   * Creates a job for the printer; the data written to its output stream is printed once it is
   * started.
   */
  public PrintJob createPrintJob(String name, Printer printer) throws IOException
  {
    // A null or foreign printer fails here, before any native call.
    if (!(printer instanceof PrinterImpl)) {
      throw new IOException(printer + " is no printer of the spooler");
    }
    long ptr;
    try {
      ptr = createJob(name, ((PrinterImpl)printer).getNativePtr());
    }
    catch (UnsatisfiedLinkError e) {
      // A missing native library becomes an IOException, so callers handle it like any other
      // creation failure.
      CAT.error("Native-Method com.garravan.kemro.hmi.print.PrinterSpooler.createJob not available");
      throw new IOException("Native-Methods for this operation not available");
    }
    // The native create reports failure as a zero pointer.
    if (ptr == 0) {
      throw new IOException("Print job " + name + " could not be created");
    }
    // Flags and state are read from the new native job right away; the object that registerObject
    // returns is the one handed out.
    return (PrintJob)registerObject(new PrintJobImpl(ptr, name, printer, getJobFlags(ptr), getJobState(ptr)));
  }

  public synchronized PrintJob[] getPrintJobArr()
  {
    PrintJob[] jobs = new PrintJob[elements.size()];
    elements.copyInto(jobs);
    return jobs;
  }

  /**
   * A copy of the job list, for a listener that keeps its own.
   */
  public synchronized Vector getPrintJobVector()
  {
    // Vector.clone is shallow: the jobs are shared with the spooler's list, and only the Vector is
    // new.
    return (Vector)elements.clone();
  }

  public void addPrintJobListener(PrintJobListener l)
  {
    // Duplicates, judged by equals, are ignored, so a listener is called once per event.
    if (!m_jobListeners.contains(l)) {
      m_jobListeners.addElement(l);
    }
  }

  protected void fireObjectsStateChanged(StatefulNativeObject[] objs, int[] indxs)
  {
    PrintJob[] jobs = toJobs(objs);
    // Walks the listeners backwards; each listener gets the same array of affected jobs.
    for (int i = m_jobListeners.size() - 1; i >= 0; i--) {
      ((PrintJobListener)m_jobListeners.elementAt(i)).printJobStateChanged(jobs, indxs);
    }
  }

  protected void fireNewObjects(StatefulNativeObject[] newObjs, int[] indxInsert)
  {
    PrintJob[] jobs = toJobs(newObjs);
    for (int i = m_jobListeners.size() - 1; i >= 0; i--) {
      ((PrintJobListener)m_jobListeners.elementAt(i)).newPrintJob(jobs, indxInsert);
    }
  }

  protected void fireDeletedObjects(StatefulNativeObject[] deletedObjs, int[] indxs)
  {
    PrintJob[] jobs = toJobs(deletedObjs);
    for (int i = m_jobListeners.size() - 1; i >= 0; i--) {
      ((PrintJobListener)m_jobListeners.elementAt(i)).printJobDeleted(jobs, indxs);
    }
  }

  private static PrintJob[] toJobs(StatefulNativeObject[] objs)
  {
    PrintJob[] jobs = new PrintJob[objs.length];
    // arraycopy checks each element's type; the jobs this class polls and registers are
    // PrintJobImpl, so each one fits PrintJob.
    System.arraycopy(objs, 0, jobs, 0, objs.length);
    return jobs;
  }

  protected StatefulNativeObject[] poll()
  {
    try {
      long[] ptrs = getJobPtrs();
      StatefulNativeObject[] jobs = new StatefulNativeObject[ptrs.length];
      for (int i = 0; i < ptrs.length; i++) {
        // getJobPrinter gives the native printer pointer, which is mapped to the observer's
        // printer object for that pointer.
        Printer printer = m_printers.getPrinterByPtr(getJobPrinter(ptrs[i]));
        jobs[i] = new PrintJobImpl(ptrs[i], getJobName(ptrs[i]), printer, getJobFlags(ptrs[i]), getJobState(ptrs[i]));
      }
      return jobs;
    }
    catch (UnsatisfiedLinkError e) {
      // As in createPrintJob, a missing native library is logged, but here it yields an empty job
      // list instead of an exception.
      CAT.error("Native-Method com.garravan.kemro.hmi.print.PrinterSpooler.getJobPtrs not available");
      return new StatefulNativeObject[0];
    }
  }

  /**
   * The native poll copies the job list under the spooler's own lock.
   */
  protected void lock()
  {
  }

  protected void unlock()
  {
  }

  private native long createJob(String name, long printerPtr);

  private native long[] getJobPtrs();

  private native String getJobName(long ptr);

  private native long getJobPrinter(long ptr);

  private native int getJobFlags(long ptr);

  private native int getJobState(long ptr);
}
