/*
 * Static wrappers around native methods that simulate mouse and keyboard input, compute a
 * checksum, write or clear trace data and report mask changes. Each wrapper catches
 * UnsatisfiedLinkError, so a missing native library does not end the caller. getChecksum and
 * writeData then return -1.
 */
package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

public class NativeInputSimulation
{
  private static Category CAT = Category.getInstance(NativeInputSimulation.class.getName());
  public static final int MOUSE_BUTTON_LEFT = 1;
  public static final int MOUSE_BUTTON_RIGHT = 2;
  public static final int MOUSE_ACTION_PRESS = 1;
  public static final int MOUSE_ACTION_RELEASE = 2;
  public static final int MOUSE_ACTION_MOTION_NOTIF = 3;
  public static final int KEY_RELEASE = 0;
  public static final int KEY_PRESS = 1;
  private static final int STATE_NOT_INITIALIZED = 0;
  private static final int STATE_NOT_AVAILABLE = 1;
  private static final int STATE_AVAILABLE = 2;
  /**
   * Three-state cache used only by maskChanged: not yet checked, checked and unavailable, or
   * available.
   */
  private static int stateMaskChange = STATE_NOT_INITIALIZED;

  public static void simulateMouseEvent(int button, int action, int x, int y)
  {
    try {
      simMouseEvent(button, action, x, y);
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.kebaDebug(ex.getLocalizedMessage());
    }
  }

  public static void simulateKeyboardEvent(int keyCode, int pressed)
  {
    try {
      simKeyboardEvent(keyCode, pressed);
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.kebaDebug(ex.getLocalizedMessage());
    }
  }

  public static int getChecksum(int CRC_Mask, int SvnRev1, int SvnRev2, int SvnRev3)
  {
    // Stays -1 when the native checksum cannot be called.
    int returnValue = -1;
    try {
      returnValue = createChecksum(CRC_Mask, SvnRev1, SvnRev2, SvnRev3);
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.kebaDebug(ex.getLocalizedMessage());
    }
    return returnValue;
  }

  public static int writeData(String data)
  {
    int rc = -1;
    try {
      rc = writeTraceData(data);
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.kebaDebug(ex.getLocalizedMessage());
    }
    return rc;
  }

  public static void maskChanged(String mask)
  {
    // Availability is checked only on the first call, and the result is kept for all later calls.
    if (stateMaskChange == STATE_NOT_INITIALIZED) {
      stateMaskChange = STATE_NOT_AVAILABLE;
      if (SystemInfo.nativeNativeMethodsAvailable(NativeInputSimulation.class))
        stateMaskChange = STATE_AVAILABLE;
    }
    if (stateMaskChange == STATE_AVAILABLE)
      try {
        maskHasChanged(mask);
      }
      catch (UnsatisfiedLinkError ex)
      {
        // A link failure switches the state to unavailable for good, so later calls skip the
        // native method without logging.
        stateMaskChange = STATE_NOT_AVAILABLE;
      }
  }

  public static void clearData()
  {
    try {
      clearTraceData();
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.kebaDebug(ex.getLocalizedMessage());
    }
  }

  private static native void simMouseEvent(int button, int action, int x, int y);

  private static native void simKeyboardEvent(int keyCode, int pressed);

  private static native int createChecksum(int paramInt1, int paramInt2, int paramInt3, int paramInt4);

  private static native int writeTraceData(String data);

  private static native void clearTraceData();

  private static native void maskHasChanged(String mask);
}
