package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

/**
 * The KVC client of the panel's native library: the link over which a handheld terminal shows
 * and operates a remote controller's visualisation, and the routing of its hard keys.
 * Without the native methods the KVC counts as not configured and every request fails.
 */
public class NativeKVC
{
  private static Category CAT = Category.getInstance(NativeKVC.class.getName());

  public static final int KVC_NOT_CONFIGURED = 0;

  public static final int KVC_NOT_CONNECTED = 1;

  public static final int KVC_CONNECTED = 2;

  private NativeKVC()
  {
  }

  private static boolean available()
  {
    return SystemInfo.nativeNativeMethodsAvailable(NativeKVC.class);
  }

  private static void notLinked(String method)
  {
    CAT.error("Native-Method com.garravan.kemro.jni.NativeKVC." + method + " not available");
  }

  /**
   * One of KVC_NOT_CONFIGURED, KVC_NOT_CONNECTED and KVC_CONNECTED.
   */
  public static int getKVCState()
  {
    if (available()) {
      try {
        return getKVCStateNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("getKVCStateNative");
      }
    }
    return KVC_NOT_CONFIGURED;
  }

  public static boolean connectToKvcServer(String host)
  {
    if (available()) {
      try {
        return connectNative(host);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("connectNative");
      }
    }
    return false;
  }

  public static boolean disconnectFromKvcServer()
  {
    if (available()) {
      try {
        return disconnectNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("disconnectNative");
      }
    }
    return false;
  }

  /**
   * Hands the terminal's hard keys to the KVC server.
   */
  public static void enableKvcHardkeys()
  {
    setHardkeys(true);
  }

  /**
   * Keeps the terminal's hard keys for the local program.
   */
  public static void disableKvcHardkeys()
  {
    setHardkeys(false);
  }

  private static void setHardkeys(boolean enable)
  {
    if (available()) {
      try {
        setHardkeysNative(enable);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("setHardkeysNative");
      }
    }
  }

  private static native int getKVCStateNative();

  private static native boolean connectNative(String host);

  private static native boolean disconnectNative();

  private static native void setHardkeysNative(boolean enable);
}
