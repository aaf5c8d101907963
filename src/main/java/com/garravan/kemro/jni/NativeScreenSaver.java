package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

/**
 * The screen saver of the panel's native library: it darkens the display after a delay without
 * input.
 */
public class NativeScreenSaver
{
  private static Category CAT = Category.getInstance(NativeScreenSaver.class.getName());

  private static NativeScreenSaver m_instance = null;

  private NativeScreenSaver()
  {
  }

  /**
   * @exception SystemAssertionException where the native methods are not available
   */
  public static synchronized NativeScreenSaver getNativeScreenSaver() throws SystemAssertionException
  {
    if (m_instance == null) {
      SystemInfo.assertNativeMethodsAvailable(NativeScreenSaver.class);
      m_instance = new NativeScreenSaver();
    }
    return m_instance;
  }

  /**
   * The delays the screen saver offers, in minutes, ascending; empty without the native methods.
   */
  public static int[] getScrSaverValues()
  {
    if (SystemInfo.nativeNativeMethodsAvailable(NativeScreenSaver.class)) {
      try {
        int[] values = getScrSaverValuesNative();
        if (values != null) {
          return values;
        }
      }
      catch (UnsatisfiedLinkError e) {
        CAT.error("Native-Method com.garravan.kemro.jni.NativeScreenSaver.getScrSaverValuesNative not available");
      }
    }
    return new int[0];
  }

  /**
   * The delay in seconds; 0 means off.
   */
  public int getScrSvrDelay()
  {
    try {
      return getDelayNative();
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.jni.NativeScreenSaver.getDelayNative not available");
    }
    return 0;
  }

  /**
   * @param seconds the delay; 0 turns the screen saver off
   */
  public void setScrSvrDelay(int seconds)
  {
    try {
      setDelayNative(seconds);
    }
    catch (UnsatisfiedLinkError e) {
      CAT.error("Native-Method com.garravan.kemro.jni.NativeScreenSaver.setDelayNative not available");
    }
  }

  private static native int[] getScrSaverValuesNative();

  private native int getDelayNative();

  private native void setDelayNative(int seconds);
}
