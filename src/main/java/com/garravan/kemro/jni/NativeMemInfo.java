package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

/**
 * Asks the panel's native library whether enough free memory is left for a memory-hungry job
 * such as printing. Without the native methods the answer is yes.
 */
public class NativeMemInfo
{
  private static Category CAT = Category.getInstance(NativeMemInfo.class.getName());

  private NativeMemInfo()
  {
  }

  public static boolean isEnoughMemAvailable()
  {
    if (SystemInfo.nativeNativeMethodsAvailable(NativeMemInfo.class)) {
      try {
        return isEnoughMemAvailableNative();
      }
      catch (UnsatisfiedLinkError e) {
        CAT.error("Native-Method com.garravan.kemro.jni.NativeMemInfo.isEnoughMemAvailableNative not available");
      }
    }
    return true;
  }

  private static native boolean isEnoughMemAvailableNative();
}
