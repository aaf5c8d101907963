package com.garravan.kemro.jni;

/**
 * Thrown by the SystemInfo assertions when the system this code runs on (hardware type, operating
 * system or VM) is not among those a class is configured for.
 */
public class SystemAssertionException extends Exception
{
  /**
   * @param expected the configured values (null when none is configured)
   * @param actual   the value of the running system
   * @param what     the kind of value checked, e.g. "Operating System"
   */
  public SystemAssertionException(int[] expected, int actual, String what)
  {
    this(what + " Assertion failed", expected, actual, what);
  }

  public SystemAssertionException(String message, int[] expected, int actual, String what)
  {
    super(message + ": " + what + " " + actual + " not in " + toString(expected));
  }

  private static String toString(int[] values)
  {
    if (values == null) {
      return "(not configured)";
    }
    StringBuffer sb = new StringBuffer("{");
    for (int i = 0; i < values.length; i++) {
      if (i > 0) {
        sb.append('|');
      }
      sb.append(values[i]);
    }
    return sb.append('}').toString();
  }
}
