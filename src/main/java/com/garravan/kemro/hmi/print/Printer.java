package com.garravan.kemro.hmi.print;

/**
 * A printer known to the native printer spooler.
 */
public interface Printer
{
  /**
   * The id under which the printer is configured (kept in the printer settings).
   */
  public String getID();

  public String getName();

  /**
   * 0 stopped, 1 ready, 2 error while working, 3 general error, 4 disconnected, 5 paper empty,
   * 6 paper jam, 8 not found, 9 not supported.
   */
  public int getState();
}
