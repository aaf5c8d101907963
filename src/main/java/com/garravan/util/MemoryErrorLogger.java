package com.garravan.util;

import com.ibm.log4j.Category;

/**
 * Reports an OutOfMemoryError. A reserve buffer is held, which the catching code frees
 * (<code>memBuffer = null</code>) before it logs, so logging still has memory.
 */
public class MemoryErrorLogger
{
  /** category-logger */
  private static Category CAT = Category.getInstance( MemoryErrorLogger.class.getName() );

  /** the memory reserve, freed when an OutOfMemoryError is caught */
  public static byte[] memBuffer = new byte[64 * 1024];

  /**
   * Logs an OutOfMemoryError caught in the named thread and takes a new reserve if there is
   * memory for it again.
   */
  public static void logMemError( String threadName )
  {
    Runtime rt = Runtime.getRuntime();
    CAT.error( "OutOfMemoryError in thread " + threadName + ", free " + rt.freeMemory() + " of " + rt.totalMemory() + " bytes" );
    try
    {
      if( memBuffer == null )
        memBuffer = new byte[64 * 1024];
    }
    catch( OutOfMemoryError e )
    {
      System.err.println( "OutOfMemoryError in thread " + threadName );
    }
  }
}
