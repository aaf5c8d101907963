package com.garravan.kemro.jni;

import com.ibm.log4j.Category;

import java.io.IOException;

/**
 * The display of the panel through its native library: brightness and contrast (raw values up
 * to the maxima the display reports), the backlights of the panel and of the KVC client, and
 * the touch input area. readConfiguration loads the stored settings, writeConfiguration stores
 * the current ones. Without the native methods nothing changes and the values read are 0.
 */
public class NativeLcdControl
{
  private static Category CAT = Category.getInstance(NativeLcdControl.class.getName());

  private static final int BRIGHTNESS = 0;
  private static final int CONTRAST = 1;
  private static final int MAX_BRIGHTNESS = 2;
  private static final int MAX_CONTRAST = 3;

  private NativeLcdControl()
  {
  }

  private static boolean available()
  {
    return SystemInfo.nativeNativeMethodsAvailable(NativeLcdControl.class);
  }

  private static void notLinked(String method)
  {
    CAT.error("Native-Method com.garravan.kemro.jni.NativeLcdControl." + method + " not available");
  }

  public static void readConfiguration()
  {
    if (available()) {
      try {
        readConfigurationNative();
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("readConfigurationNative");
      }
    }
  }

  public static void writeConfiguration() throws IOException
  {
    if (!available()) {
      throw new IOException("Native-Methods for this operation not available");
    }
    try {
      if (!writeConfigurationNative()) {
        throw new IOException("Display configuration could not be written");
      }
    }
    catch (UnsatisfiedLinkError e) {
      notLinked("writeConfigurationNative");
      throw new IOException("Native-Methods for this operation not available");
    }
  }

  public static int getBrightness()
  {
    return getValue(BRIGHTNESS);
  }

  public static int getContrast()
  {
    return getValue(CONTRAST);
  }

  public static int getMaxBrightness()
  {
    return getValue(MAX_BRIGHTNESS);
  }

  /**
   * 0 for a display without contrast setting.
   */
  public static int getMaxContrast()
  {
    return getValue(MAX_CONTRAST);
  }

  public static void setBrightness(int value)
  {
    setValue(BRIGHTNESS, value);
  }

  public static void setContrast(int value)
  {
    setValue(CONTRAST, value);
  }

  private static int getValue(int which)
  {
    if (available()) {
      try {
        return getValueNative(which);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("getValueNative");
      }
    }
    return 0;
  }

  private static void setValue(int which, int value)
  {
    if (available()) {
      try {
        setValueNative(which, value);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("setValueNative");
      }
    }
  }

  /**
   * Sets the area of the touch input to width x height pixels.
   */
  public static void setInputRectangle(int width, int height)
  {
    if (available()) {
      try {
        setInputRectangleNative(width, height);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("setInputRectangleNative");
      }
    }
  }

  public static void setLcdBackLightOn(boolean on)
  {
    if (available()) {
      try {
        setBacklightNative(false, on);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("setBacklightNative");
      }
    }
  }

  public static void setKvcClientBacklight(boolean on)
  {
    if (available()) {
      try {
        setBacklightNative(true, on);
      }
      catch (UnsatisfiedLinkError e) {
        notLinked("setBacklightNative");
      }
    }
  }

  private static native void readConfigurationNative();

  private static native boolean writeConfigurationNative();

  private static native int getValueNative(int which);

  private static native void setValueNative(int which, int value);

  private static native void setInputRectangleNative(int width, int height);

  private static native void setBacklightNative(boolean kvcClient, boolean on);
}
