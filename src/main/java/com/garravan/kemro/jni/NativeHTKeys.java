/*
 * Wraps native calls that configure a key, read a key's configuration and send key presses. It
 * also routes messages from the queue named QUEUE_NAME to listeners through
 * MessageQueueEventDispatcher. getInstance checks native method availability before creating the
 * shared instance.
 */
package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

public class NativeHTKeys
{
  private Category CAT = Category.getInstance(NativeHTKeys.class.getName());

  private static NativeHTKeys instance = null;

  private static final String QUEUE_NAME = "JavaQueueNameKeys";
  public static final int KEY_RELEASE_MASK = 128;
  public static final int JAVA_ROUTING = 2;
  public static final int KVC_ROUTING = 1;
  public static final int NO_ROUTING = 0;
  public static final int LED_OFF = 0;
  public static final int LED_ON = 1;
  public static final int LED_BLINK = 2;

  public static NativeHTKeys getInstance()
    throws Exception
  {
    if (instance == null) {
      // Throws before any instance is stored, so later calls repeat the check until one succeeds.
      SystemInfo.assertNativeMethodsAvailable(NativeHTKeys.class);
      instance = new NativeHTKeys();
    }
    return instance;
  }

  public void addKeyListener(MessageEventListener listener)
    throws Exception
  {
    // Opening the queue by name can throw, and that exception propagates to the caller.
    MessageQueueEventDispatcher.getDispatcher().addMessageEventListener(listener, QUEUE_NAME);
  }

  public void removeKeyListener(MessageEventListener listener)
  {
    // If the dispatcher holds no queue with this name, it only logs a warning.
    MessageQueueEventDispatcher.getDispatcher().removeMessageEventListener(listener, QUEUE_NAME);
  }

  public void configKey(int keyID, int routing, int ledCfg, boolean release)
  {
    try {
      // The flag is inverted for the native call: release true is passed as 0, and false as 1.
      configKeyNative(keyID, routing, ledCfg, release ? 0 : 1);
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.error("Native Method com.garravan.kemro.hmi.control.HTKeys.configKeyNative not available");
    }
  }

  public int getKeyConfig(int keyID)
  {
    try {
      return getKeyConfigNative(keyID);
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.error("Native Method com.garravan.kemro.hmi.control.HTKeys.getKeyConfigNative not available");
    }
    // -1 is returned when the native method could not be linked.
    return -1;
  }

  public void sendKey(int keyID, boolean isPressed)
  {
    try {
      sendKeyNative(keyID, isPressed);
    }
    catch (UnsatisfiedLinkError ex) {
      CAT.error("Native Method com.garravan.kemro.hmi.control.HTKeys.sendKeyNative not available");
    }
  }

  protected NativeHTKeys()
  {
  }

  private native void configKeyNative(int keyID, int routing, int ledCfg, int release);

  private native int getKeyConfigNative(int keyID);

  private native void sendKeyNative(int keyID, boolean isPressed);
}
