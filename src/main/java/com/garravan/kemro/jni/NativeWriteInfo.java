package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

/**
 * Writes a progress line to the panel's native info output (shown while the panel starts up).
 * Without the native methods the line goes to the debug log.
 */
public class NativeWriteInfo
{
  private static Category CAT = Category.getInstance(NativeWriteInfo.class.getName());

  private NativeWriteInfo()
  {
  }

  public static void write(String info)
  {
    if (SystemInfo.nativeNativeMethodsAvailable(NativeWriteInfo.class)) {
      try {
        writeNative(info);
        return;
      }
      catch (UnsatisfiedLinkError e) {
        CAT.error("Native-Method com.garravan.kemro.jni.NativeWriteInfo.writeNative not available");
      }
    }
    CAT.debug(info);
  }

  private static native void writeNative(String info);
}
