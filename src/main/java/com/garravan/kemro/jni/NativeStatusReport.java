package com.garravan.kemro.jni;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiSystemService;

/**
 * Hands the status report data the panel's native library writes on to the status report
 * listeners of the HmiSystemService.
 */
public class NativeStatusReport
{
  private static Category CAT = Category.getInstance(NativeStatusReport.class.getName());

  private static NativeStatusReport m_instance = null;

  private boolean m_installed = false;

  private NativeStatusReport()
  {
  }

  public static synchronized NativeStatusReport getInstance()
  {
    if (m_instance == null) {
      m_instance = new NativeStatusReport();
    }
    return m_instance;
  }

  /**
   * Registers statusReportWritten with the native library, once; does nothing where the native
   * methods are not available.
   */
  public synchronized void installStatusReportListener()
  {
    if (!m_installed && SystemInfo.nativeNativeMethodsAvailable(NativeStatusReport.class)) {
      try {
        installNative();
        m_installed = true;
      }
      catch (UnsatisfiedLinkError e) {
        CAT.error("Native-Method com.garravan.kemro.jni.NativeStatusReport.installNative not available");
      }
    }
  }

  /**
   * Called by the native library with the data written to the status report.
   */
  protected void statusReportWritten(String reportData)
  {
    HmiSystemService.getService().callStatusReportListener(reportData);
  }

  private native void installNative();
}
