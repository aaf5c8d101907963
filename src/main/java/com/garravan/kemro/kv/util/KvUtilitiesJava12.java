/*
 * Maps each hook straight onto the standard EventQueue methods and File.listRoots, for runtimes
 * whose version getConfig reads as 1.2 or later.
 */
package com.garravan.kemro.kv.util;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

public class KvUtilitiesJava12 extends KvUtilities {
   protected void _invokeLater(Runnable r) {
      EventQueue.invokeLater(r);
   }

   protected boolean _isEventDispatchThread() {
      return EventQueue.isDispatchThread();
   }

   protected void _invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
      EventQueue.invokeAndWait(r);
   }

   protected File[] _getRoots() {
      return File.listRoots();
   }
}
