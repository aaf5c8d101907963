/*
 * Keeps one process-wide mirror of the native spooler's printer list. poll builds fresh
 * PrinterImpl objects from the native methods, and the inherited NativeListObserver code keeps
 * them in elements. The three fire methods hand every PrinterListener the whole current list
 * together with the indexes affected. PrinterSpooler delegates its printer queries here and maps
 * job printer pointers to printer objects through getPrinterByPtr.
 */
package com.garravan.kemro.hmi.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.print.PrinterListener;

import java.util.Vector;

/**
 * Keeps the list of the printers the native spooler knows up to date and tells the
 * PrinterListeners of new, removed and changed printers.
 */
public class NativePrinterObserver extends NativeListObserver
{
  private static Category CAT = Category.getInstance(NativePrinterObserver.class.getName());

  private static NativePrinterObserver m_instance = null;

  private Vector m_listeners = new Vector();

  /**
   * The list is filled once before updating starts, so the getters have printers from the first
   * call.
   */
  private NativePrinterObserver()
  {
    initList();
    startUpdating();
  }

  /**
   * Created lazily on the first call; synchronized so that concurrent first callers get the same
   * instance.
   */
  public static synchronized NativePrinterObserver getPrinterObserver()
  {
    if (m_instance == null) {
      m_instance = new NativePrinterObserver();
    }
    return m_instance;
  }

  /**
   * A snapshot copied under the lock; later changes to the list do not alter the returned array.
   */
  public synchronized PrinterImpl[] getPrinterArr()
  {
    PrinterImpl[] printers = new PrinterImpl[elements.size()];
    elements.copyInto(printers);
    return printers;
  }

  /**
   * The printer with this id, or null.
   */
  public synchronized PrinterImpl getPrinter(String id)
  {
    for (int i = 0; i < elements.size(); i++) {
      PrinterImpl p = (PrinterImpl)elements.elementAt(i);
      if (p.getID().equals(id)) {
        return p;
      }
    }
    return null;
  }

  /**
   * Package-private for PrinterSpooler.poll, which resolves each job's native printer pointer
   * here; the entry must be a PrinterImpl for the cast.
   */
  PrinterImpl getPrinterByPtr(long nativePtr)
  {
    return (PrinterImpl)getObjectByPtr(nativePtr);
  }

  public void addPrinterListener(PrinterListener l)
  {
    // Duplicates, judged by equals, are ignored, so a listener is called once per event.
    if (!m_listeners.contains(l)) {
      m_listeners.addElement(l);
    }
  }

  public void removePrinterListener(PrinterListener l)
  {
    m_listeners.removeElement(l);
  }

  protected void fireObjectsStateChanged(StatefulNativeObject[] objs, int[] indxs)
  {
    Printer[] printers = getPrinterArr();
    // Walking backwards keeps the loop correct if a listener removes itself from the Vector during
    // its callback.
    for (int i = m_listeners.size() - 1; i >= 0; i--) {
      ((PrinterListener)m_listeners.elementAt(i)).printerStateChanged(printers, indxs);
    }
  }

  protected void fireNewObjects(StatefulNativeObject[] newObjs, int[] indxInsert)
  {
    Printer[] printers = getPrinterArr();
    for (int i = m_listeners.size() - 1; i >= 0; i--) {
      ((PrinterListener)m_listeners.elementAt(i)).newPrinter(printers, indxInsert);
    }
  }

  protected void fireDeletedObjects(StatefulNativeObject[] deletedObjs, int[] indxs)
  {
    Printer[] printers = getPrinterArr();
    for (int i = m_listeners.size() - 1; i >= 0; i--) {
      ((PrinterListener)m_listeners.elementAt(i)).printerDeleted(printers, indxs);
    }
  }

  protected StatefulNativeObject[] poll()
  {
    try {
      // Without the native library the error is logged and an empty list is returned, so the
      // observer sees no printers instead of failing.
      long[] ptrs = getPrinterPtrs();
      StatefulNativeObject[] printers = new StatefulNativeObject[ptrs.length];
      for (int i = 0; i < ptrs.length; i++) {
        printers[i] = new PrinterImpl(ptrs[i], getPrinterID(ptrs[i]), getPrinterName(ptrs[i]), getPrinterState(ptrs[i]));
      }
      return printers;
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.hmi.print.NativePrinterObserver.getPrinterPtrs not available");
      return new StatefulNativeObject[0];
    }
  }

  /**
   * The native poll copies the printer list under the spooler's own lock.
   */
  protected void lock()
  {
  }

  protected void unlock()
  {
  }

  private native long[] getPrinterPtrs();

  private native String getPrinterID(long ptr);

  private native String getPrinterName(long ptr);

  private native int getPrinterState(long ptr);
}
