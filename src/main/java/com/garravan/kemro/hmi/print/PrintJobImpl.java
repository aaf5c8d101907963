/*
 * Wraps one job of the native spooler. Its state comes from StatefulNativeObject, and its name,
 * printer and flag bits come from the native side. Each control call goes to a native function,
 * and check turns a nonzero return code into an IllegalOperationException. getOutputStream and
 * delete are synchronized together, so a stream opened before or after a delete is always
 * invalidated.
 */
package com.garravan.kemro.hmi.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.print.IllegalOperationException;

import java.io.OutputStream;

/**
 * A job of the native printer spooler, as PrinterSpooler polls or creates it.
 */
class PrintJobImpl extends StatefulNativeObject implements PrintJob
{
  private static Category CAT = Category.getInstance(PrintJobImpl.class.getName());

  /** bits of the native job flags */
  static final int FLAG_MONO = 1;
  /**
   * For example, flags 3 reports both isMono and isFormated.
   */
  static final int FLAG_FORMATED = 2;

  private String m_name;

  private Printer m_printer;

  private int m_flags;

  private NativeOutputStream m_out = null;

  private boolean m_deleted = false;

  PrintJobImpl(long nativePtr, String name, Printer printer, int flags, int state)
  {
    super(nativePtr, state);
    m_name = name;
    m_printer = printer;
    m_flags = flags;
  }

  public synchronized OutputStream getOutputStream()
  {
    // Created lazily, once, from the native job handle; a job already deleted hands out a stream
    // that is marked invalid at once.
    if (m_out == null) {
      m_out = new NativeOutputStream(getJobHandle(m_nativePtr));
      if (m_deleted) {
        m_out.setInvalid();
      }
    }
    return m_out;
  }

  public Printer getPrinter()
  {
    return m_printer;
  }

  public boolean isFormated()
  {
    return (m_flags & FLAG_FORMATED) != 0;
  }

  public boolean isMono()
  {
    return (m_flags & FLAG_MONO) != 0;
  }

  public String getName()
  {
    return m_name;
  }

  public void start() throws IllegalOperationException
  {
    check(startJob(m_nativePtr), "started");
  }

  public void stop() throws IllegalOperationException
  {
    check(stopJob(m_nativePtr), "stopped");
  }

  public synchronized void delete() throws IllegalOperationException
  {
    if (m_deleted) {
      return;
    }
    // m_deleted is set only after the native delete succeeds, so a failed delete throws and leaves
    // the job usable; a repeated delete returns without a native call.
    check(deleteJob(m_nativePtr), "deleted");
    m_deleted = true;
    if (m_out != null) {
      m_out.setInvalid();
    }
  }

  public void setPrinter(Printer p) throws IllegalOperationException
  {
    // Rejected before any native call, because the call needs the PrinterImpl's pointer; m_printer
    // changes only once the move succeeds.
    if (!(p instanceof PrinterImpl)) {
      throw new IllegalOperationException("Job " + m_name + ": " + p + " is no printer of the spooler");
    }
    check(setJobPrinter(m_nativePtr, ((PrinterImpl)p).getNativePtr()), "moved to " + p);
    m_printer = p;
  }

  public boolean isDeleted()
  {
    return m_deleted;
  }

  /**
   * Takes over the state and, where the job was moved, the printer of the polled job.
   */
  public void newState(StatefulNativeObject obj)
  {
    super.newState(obj);
    m_printer = ((PrintJobImpl)obj).m_printer;
  }

  public String toString()
  {
    return m_name;
  }

  private void check(int rc, String what) throws IllegalOperationException
  {
    // For example, startJob returning 3 throws "Job name could not be started (3)".
    if (rc != 0) {
      throw new IllegalOperationException("Job " + m_name + " could not be " + what + " (" + rc + ")");
    }
  }

  private native int getJobHandle(long ptr);

  private native int startJob(long ptr);

  private native int stopJob(long ptr);

  private native int deleteJob(long ptr);

  private native int setJobPrinter(long ptr, long printerPtr);
}
