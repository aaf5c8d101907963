/*
 * Reports free disk space through a native call, after walking the given directory up to its root,
 * and turns missing native support into an IOException.
 */
package com.garravan.kemro.jni;

import com.ibm.log4j.Category;
import com.garravan.util.AbstractFileUtils;

import java.io.File;
import java.io.IOException;

public class NativeFileUtils
{
  private static Category CAT = Category.getInstance(NativeFileUtils.class.getName());

  public static long getFreeSpace(File path) throws IOException
  {
    if (SystemInfo.nativeNativeMethodsAvailable(NativeFileUtils.class)) {
      try {
        // A non-directory path is rejected. This IOException is not caught by the
        // UnsatisfiedLinkError handler and reaches the caller.
        if (path.isDirectory()) {
          // Climbs through getParent until AbstractFileUtils reports a root, so the native call
          // always receives a root path.
          while (!AbstractFileUtils.getSharedInstance().isRoot(path))
            path = new File(path.getParent());
        }
        else {
          throw new IOException("Parameter must be a directory");
        }
        return getFreeSpace_native(path.toString());
      } catch (UnsatisfiedLinkError e) {
        CAT.error("Native-Method com.kebe.kemro.jni.NativeFileUtils.getFreeSpace_native not available");
      }
    }
    throw new IOException("Native-Methods for this operation not available");
  }

  public static long getFreeSpace(String path)
    throws IOException
  {
    return getFreeSpace(new File(path));
  }

  private static native long getFreeSpace_native(String path);

  public static native boolean setLastModified(String path, int seconds);
}
