package com.garravan.kemro.kvs.print;

/**
 * Eine <tt>IllegalOperationException</tt> wird geworfen, wenn eine Operation
 * eines {@link PrintJob} nicht zulässig ist, z.B. "drucken"
 * eines {@link DummyJob}.
 */
public class IllegalOperationException extends Exception {
  public IllegalOperationException(String txt) {
    super(txt);
  }

  /**
   * Leaves the message null.
   */
  public IllegalOperationException() {
  }
}
