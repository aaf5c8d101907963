// Stand-in for rentaria.util.FromAWT of the rentaria utility library, which no registry serves:
// runs tasks later on the AWT event dispatch thread.
package rentaria.util;

import java.awt.EventQueue;

public class FromAWT {

  /** Runs task.run(arg) on the AWT event dispatch thread, after the events already queued. */
  public static void runLater(final Runnable2 task, final Object arg) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        task.run(arg);
      }
    });
  }
}
