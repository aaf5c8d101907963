package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

/**
 * The modem functions of the panel's native library: the USB modem found, and the PPP link
 * over it. Without the native methods no modem is found and no link comes up.
 */
public class NativeModemControl
{
  private static Category CAT = Category.getInstance(NativeModemControl.class.getName());

  /** state of a missing PPP link */
  private static final int PPP_NONE = -1;

  /** error code of pppInit where the native methods are missing */
  private static final int ERR_NOT_AVAILABLE = -1;

  private boolean available()
  {
    return SystemInfo.nativeNativeMethodsAvailable(NativeModemControl.class);
  }

  private void notLinked(String method)
  {
    CAT.error("Native-Method com.garravan.kemro.jni.NativeModemControl." + method + " not available");
  }

  /**
   * The device name of the USB modem plugged in, or null.
   */
  public String getUsbModemName()
  {
    if (available()) {
      try {
        return getUsbModemNameNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("getUsbModemNameNative");
      }
    }
    return null;
  }

  /**
   * Starts PPP over the modem device.
   *
   * @return 0 on success, else an error code
   */
  public int pppInit(String device, String user, String password)
  {
    if (available()) {
      try {
        return pppInitNative(device, user, password);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("pppInitNative");
      }
    }
    return ERR_NOT_AVAILABLE;
  }

  /**
   * Starts PPP over the modem device.
   *
   * @param subnetMask  the subnet mask of the link
   * @param defaultRoute true to route all traffic over the link
   * @return 0 on success, else an error code
   */
  public int pppInit(String device, String user, String password, String subnetMask, boolean defaultRoute)
  {
    if (available()) {
      try {
        return pppInitExtNative(device, user, password, subnetMask, defaultRoute);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("pppInitExtNative");
      }
    }
    return ERR_NOT_AVAILABLE;
  }

  public void pppDelete()
  {
    if (available()) {
      try {
        pppDeleteNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("pppDeleteNative");
      }
    }
  }

  public PPPState getPPPState()
  {
    return new PPPState(getState());
  }

  public PPPInfo getPPPInfo()
  {
    return new PPPInfo(getState());
  }

  private int getState()
  {
    if (available()) {
      try {
        return getPPPStateNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("getPPPStateNative");
      }
    }
    return PPP_NONE;
  }

  private native String getUsbModemNameNative();

  private native int pppInitNative(String device, String user, String password);

  private native int pppInitExtNative(String device, String user, String password, String subnetMask, boolean defaultRoute);

  private native void pppDeleteNative();

  private native int getPPPStateNative();
}
