package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

import java.io.IOException;
import java.net.InetAddress;

/**
 * System functions of the panel's native library: ping, the heartbeat watched by the panel's
 * supervisor, the native mouse cursor, the end of the system start and the soft reset.
 * <p>
 * Where the native methods are not available (see SystemInfo), the calls do nothing and answer
 * "no", except ping, which then asks the Java network stack.
 */
public class NativeSystem
{
  private static Category CAT = Category.getInstance(NativeSystem.class.getName());

  /** ping timeout in seconds */
  private static int m_pingTimeout = 1;

  private NativeSystem()
  {
  }

  private static boolean available()
  {
    return SystemInfo.nativeNativeMethodsAvailable(NativeSystem.class);
  }

  private static void notLinked(String method)
  {
    CAT.error("Native-Method com.garravan.kemro.jni.NativeSystem." + method + " not available");
  }

  /**
   * True when the host answers within the ping timeout; false for an unknown or silent host.
   */
  public static boolean ping(String host)
  {
    if (host == null) {
      return false;
    }
    if (available()) {
      try {
        return pingNative(host, m_pingTimeout);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("pingNative");
      }
    }
    try {
      return InetAddress.getByName(host).isReachable(m_pingTimeout * 1000);
    }
    catch (IOException e) {
      CAT.debug("ping " + host + ": " + e);
      return false;
    }
  }

  /**
   * @param seconds how long ping waits for the answer
   */
  public static void setPingTimeout(int seconds)
  {
    m_pingTimeout = seconds;
  }

  /**
   * Registers this program with the supervisor, which restarts it when serviceHeartbeat stays out.
   *
   * @exception SystemAssertionException where the native methods are not available
   */
  public static void startHeartbeat() throws SystemAssertionException
  {
    SystemInfo.assertNativeMethodsAvailable(NativeSystem.class);
    startHeartbeatNative();
  }

  public static void serviceHeartbeat()
  {
    if (available()) {
      serviceHeartbeatNative();
    }
  }

  public static void stopHeartbeat()
  {
    if (available()) {
      stopHeartbeatNative();
    }
  }

  /**
   * True when the system asks the Java program to end.
   */
  public static boolean pollJavaExit()
  {
    if (available()) {
      return pollJavaExitNative();
    }
    return false;
  }

  public static void installNativeCursors(boolean visible)
  {
    if (available()) {
      try {
        installNativeCursorsNative(visible);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("installNativeCursorsNative");
      }
    }
  }

  public static void uninstallNativeCursors()
  {
    if (available()) {
      try {
        uninstallNativeCursorsNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("uninstallNativeCursorsNative");
      }
    }
  }

  /**
   * @param cursorType a java.awt.Cursor type, or -1 for no cursor
   */
  public static void setCursor(int cursorType)
  {
    if (available()) {
      try {
        setCursorNative(cursorType);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("setCursorNative");
      }
    }
  }

  /**
   * Tells the system that the first mask is shown, so the start of the system goes on.
   */
  public static void continueSysStart()
  {
    if (available()) {
      try {
        continueSysStartNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("continueSysStartNative");
      }
    }
  }

  public static void softReset()
  {
    if (available()) {
      try {
        softResetNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("softResetNative");
      }
    }
  }

  private static native boolean pingNative(String host, int timeout);

  private static native void startHeartbeatNative();

  private static native void serviceHeartbeatNative();

  private static native void stopHeartbeatNative();

  private static native boolean pollJavaExitNative();

  private static native void installNativeCursorsNative(boolean visible);

  private static native void uninstallNativeCursorsNative();

  private static native void setCursorNative(int cursorType);

  private static native void continueSysStartNative();

  private static native void softResetNative();
}
