/*
 * Implements the dispatch hooks for runtimes without EventQueue.invokeLater. A Runnable is wrapped
 * in a custom AWTEvent aimed at one shared hidden component, posted to the system event queue, and
 * run when that component's processEvent receives it on the dispatch thread. invokeAndWait adds a
 * lock object that the caller waits on and the dispatch side notifies. Drive roots are found by
 * probing the letters A: through Z:.
 */
package com.garravan.kemro.kv.util;

import com.garravan.util.Utilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

public class KvUtilitiesJava11 extends KvUtilities {
   /**
    * Set on the first thread whose class name matches and used afterwards for isInstance checks.
    */
   private static Class eventDispatchThreadClass = null;
   private static final String[] m_disks = new String[]{"A:", "B:", "C:", "D:", "E:", "F:", "G:", "H:", "I:", "J:", "K:", "L:", "M:", "N:", "O:", "P:", "Q:", "R:", "S:", "T:", "U:", "V:", "W:", "X:", "Y:", "Z:"};

   protected void _invokeLater(Runnable r) {
      EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
      eventQueue.postEvent(new KvUtilitiesJava11.RunnableEvent(r, null));
   }

   protected boolean _isEventDispatchThread() {
      boolean result = false;
      Thread currentThread = Thread.currentThread();
      if (eventDispatchThreadClass == null) {
         Class threadClass = currentThread.getClass();
         // Until a dispatch thread has been seen, detection relies on the thread class name. A
         // call from an ordinary thread caches nothing and returns false.
         if (threadClass.getName().indexOf("EventDispatchThread") >= 0 || threadClass.getName().indexOf("JMEventQueue") >= 0) {
            result = true;
            eventDispatchThreadClass = threadClass;
         }
      } else {
         result = eventDispatchThreadClass.isInstance(currentThread);
      }

      return result;
   }

   protected void _invokeAndWait(final Runnable r) throws InterruptedException, InvocationTargetException {
      // Waiting on the dispatch thread would block the only thread that can run the event, so the
      // call is refused.
      if (Utilities.isEventDispatchThread()) {
         throw new Error("Cannot call invokeAndWait from the event dispatcher thread");
      } else {
         Object lock = new Object() {
            public String toString() {
               return new StringBuffer().append("SwingUtilities.invokeAndWait() lock for ").append(r).toString();
            }
         };
         KvUtilitiesJava11.RunnableEvent event = null;
         // Holding the lock while posting means the dispatch side, which also synchronizes on it,
         // cannot notify until wait has released it, so the wakeup is not lost.
         synchronized(lock) {
            EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
            event = new KvUtilitiesJava11.RunnableEvent(r, lock);
            eventQueue.postEvent(event);
            lock.wait();
            // An exception recorded by processEvent is rethrown to the caller wrapped in
            // InvocationTargetException.
            if (event.exception != null) {
               throw new InvocationTargetException(event.exception);
            }
         }

      }
   }

   protected File[] _getRoots() {
      Vector list = new Vector();

      for(int ii = 0; ii < m_disks.length; ++ii) {
         File file = new File(m_disks[ii]);
         if (file.isDirectory()) {
            list.addElement(file);
         }
      }

      File[] roots = new File[list.size()];
      int jj = 0;

      for(Enumeration en = list.elements(); en.hasMoreElements(); roots[jj++] = (File)en.nextElement()) {
      }

      return roots;
   }

   private static class RunnableTarget extends Component {
      private RunnableTarget() {
         // Enables delivery of the custom events to processEvent; the same constant serves as the
         // RunnableEvent ID.
         this.enableEvents(2999L);
      }

      protected void processEvent(AWTEvent event) {
         if (event instanceof KvUtilitiesJava11.RunnableEvent) {
            Object lock = ((KvUtilitiesJava11.RunnableEvent)event).lock;
            // A null lock marks an invokeLater event: the exception is recorded, but nothing waits
            // to read it.
            if (lock == null) {
               try {
                  ((KvUtilitiesJava11.RunnableEvent)event).doRun.run();
               } catch (Exception e) {
                  KvUtilities.CAT.debug(null, e);
                  ((KvUtilitiesJava11.RunnableEvent)event).exception = e;
               }
            } else {
               synchronized(lock) {
                  try {
                     ((KvUtilitiesJava11.RunnableEvent)event).doRun.run();
                  } catch (Exception e) {
                     KvUtilities.CAT.debug(null, e);
                     ((KvUtilitiesJava11.RunnableEvent)event).exception = e;
                  } finally {
                     // notifyAll in finally wakes the waiting caller even when run throws.
                     lock.notifyAll();
                  }
               }
            }
         }

      }
   }

   private static class RunnableEvent extends AWTEvent {
      static final int EVENT_ID = 2999;
      static final Component target = new KvUtilitiesJava11.RunnableTarget();
      final Runnable doRun;
      final Object lock;
      Exception exception;

      private RunnableEvent(Runnable doRun, Object lock) {
         super(target, 2999);
         this.doRun = doRun;
         this.lock = lock;
      }

      public String paramString() {
         return this.doRun.toString();
      }
   }
}
