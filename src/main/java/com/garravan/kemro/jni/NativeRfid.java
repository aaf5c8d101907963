package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

import java.io.IOException;

/**
 * The RFID card reader of the panel's native library. Without the native methods no reader is
 * available and every card access throws an IOException.
 */
public class NativeRfid
{
  private static Category CAT = Category.getInstance(NativeRfid.class.getName());

  private NativeRfid()
  {
  }

  public static boolean isRfidAvailable()
  {
    if (SystemInfo.nativeNativeMethodsAvailable(NativeRfid.class)) {
      try {
        return isRfidAvailableNative();
      }
      catch (UnsatisfiedLinkError e) {
        CAT.error("Native-Method com.garravan.kemro.jni.NativeRfid.isRfidAvailableNative not available");
      }
    }
    return false;
  }

  /**
   * Reads the unique id of the card on the reader into uid (8 bytes).
   */
  public static void getUID(byte[] uid) throws IOException
  {
    check(getUIDNative(uid), "read the card id");
  }

  /**
   * Reads the first count bytes of the card into buf.
   */
  public static void readRfid(byte[] buf, int count) throws IOException
  {
    check(readNative(buf, count), "read the card");
  }

  /**
   * Writes the first count bytes of buf to the card.
   */
  public static void writeRfid(byte[] buf, int count) throws IOException
  {
    check(writeNative(buf, count), "write the card");
  }

  /**
   * Sets the LED of the reader (0: off).
   */
  public static void setLed(int state) throws IOException
  {
    assertAvailable();
    int rc;
    try {
      rc = setLed_native(state);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("setLed_native");
    }
    check(rc, "set the LED");
  }

  private static void check(int rc, String what) throws IOException
  {
    if (rc != 0) {
      throw new IOException("RFID: could not " + what + " (" + rc + ")");
    }
  }

  private static int getUIDNative(byte[] uid) throws IOException
  {
    assertAvailable();
    try {
      return getUID_native(uid);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("getUID_native");
    }
  }

  private static int readNative(byte[] buf, int count) throws IOException
  {
    assertAvailable();
    try {
      return readRfid_native(buf, count);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("readRfid_native");
    }
  }

  private static int writeNative(byte[] buf, int count) throws IOException
  {
    assertAvailable();
    try {
      return writeRfid_native(buf, count);
    }
    catch (UnsatisfiedLinkError e) {
      throw notLinked("writeRfid_native");
    }
  }

  private static void assertAvailable() throws IOException
  {
    if (!SystemInfo.nativeNativeMethodsAvailable(NativeRfid.class)) {
      throw new IOException("Native-Methods for this operation not available");
    }
  }

  private static IOException notLinked(String method)
  {
    CAT.error("Native-Method com.garravan.kemro.jni.NativeRfid." + method + " not available");
    return new IOException("Native-Methods for this operation not available");
  }

  private static native boolean isRfidAvailableNative();

  private static native int getUID_native(byte[] uid);

  private static native int readRfid_native(byte[] buf, int count);

  private static native int writeRfid_native(byte[] buf, int count);

  private static native int setLed_native(int state);
}
