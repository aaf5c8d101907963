// Stand-in for rentaria.util.Runnable2 of the rentaria utility library, which no registry serves:
// a task that is run with one argument.
package rentaria.util;

public interface Runnable2 {
  void run(Object arg);
}
