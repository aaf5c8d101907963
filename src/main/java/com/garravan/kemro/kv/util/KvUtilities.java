/*
 * Picks the platform-specific Utilities implementation once and installs it as
 * Utilities.sharedInstance. getConfig classifies the runtime, getSharedInstance loads the matching
 * subclass by name, and static helpers such as getRoots forward to that instance's protected
 * hooks. The hook bodies here are empty defaults that the subclasses override.
 */
package com.garravan.kemro.kv.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.util.Utilities;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class KvUtilities extends Utilities {
   protected final static Category CAT;
   public static final double JAVA_VERSION_1_2 = 1.2;
   public static final int VX_WORKS = 0;
   public static final int WIN_JAVA_1_2 = 1;
   public static final int WIN_JAVA_1_1 = -1;
   /**
    * Stays -1 until getSharedInstance runs, so getJavaVersion reports -1 before then.
    */
   private static int config = -1;

   public static Utilities getSharedInstance() {
      if (Utilities.sharedInstance == null) {
         try {
            config = getConfig();
            Class clazz = null;
            // -1 selects the hand-built event-queue variant, 0 the VxWorks variant and 1 the
            // variant that delegates to EventQueue. Failing to load or instantiate the class exits
            // the process.
            switch(config) {
            case -1:
               clazz = Class.forName("com.garravan.kemro.kv.util.KvUtilitiesJava11");
               break;
            case 0:
               clazz = Class.forName("com.garravan.kemro.kv.util.KvUtilitiesVxWorks");
               break;
            case 1:
               clazz = Class.forName("com.garravan.kemro.kv.util.KvUtilitiesJava12");
               break;
            default:
               System.exit(0);
               break;
            }

            Utilities.sharedInstance = (KvUtilities)clazz.newInstance();
         } catch (Exception e) {
            CAT.debug("System is going to shut down.", e);
            System.exit(0);
         }
      }

      return Utilities.sharedInstance;
   }

   protected void _invokeLater(Runnable r) {
   }

   protected boolean _isEventDispatchThread() {
      return false;
   }

   protected void _invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
   }

   public int getJavaVersion() {
      return config;
   }

   public static File[] getRoots() {
      // Needs a KvUtilities installed by getSharedInstance; the cast reaches the hook from the
      // Utilities-typed field.
      return ((KvUtilities)Utilities.sharedInstance)._getRoots();
   }

   protected File[] _getRoots() {
      return null;
   }

   // OS type 7 selects the VxWorks configuration; otherwise the Java version decides.
   private static int getConfig() {
      int c = -1;
      if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
         c = 0;
      } else {
         String version = System.getProperty("java.version");
         // Cuts the version string at its second dot: "1.8.0_181" becomes "1.8", giving 1, and
         // "1.1.8" becomes "1.1", leaving -1. A string with no second dot is used whole.
         int minor = version.indexOf('.');
         minor = version.indexOf('.', minor + 1);
         if (minor == -1) {
            minor = version.length();
         }

         version = version.substring(0, minor);
         if (new Double(version) >= 1.2) {
            c = 1;
         }
      }

      return c;
   }

   static {
      CAT = Category.getInstance(KvUtilities.class.getName());
   }
}
