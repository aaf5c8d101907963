package com.garravan.util;

/**
 * Runs <code>construct()</code> in a thread of its own and then <code>finished()</code> in the
 * event dispatch thread. A worker may be started again after it has finished.
 */
public abstract class Worker
{
  /** the value returned by construct */
  private Object m_value;
  /** the running thread, <code>null</code> when not running */
  private Thread m_thread;
  /** the name of the thread */
  private String m_name;

  public Worker()
  {
    this( "Worker" );
  }

  /**
   * @param name the name of the thread
   */
  public Worker( String name )
  {
    m_name = name;
  }

  /**
   * Does the work in the worker thread.
   *
   * @return the value given by getValue
   */
  public abstract Object construct();

  /**
   * Called in the event dispatch thread after construct has returned.
   */
  public void finished()
  {
  }

  /**
   * Returns the value returned by construct, <code>null</code> before it has returned.
   */
  protected synchronized Object getValue()
  {
    return m_value;
  }

  private synchronized void setValue( Object value )
  {
    m_value = value;
  }

  /**
   * Interrupts the worker thread.
   */
  public synchronized void interrupt()
  {
    if( m_thread != null )
      m_thread.interrupt();
  }

  /**
   * Waits until construct has returned and returns its value.
   */
  public Object get()
  {
    while( true )
    {
      Thread t;
      synchronized( this )
      {
        t = m_thread;
      }
      if( t == null )
        return getValue();
      try
      {
        t.join();
      }
      catch( InterruptedException e )
      {
        Thread.currentThread().interrupt();
        return null;
      }
    }
  }

  /**
   * Starts the worker thread.
   */
  public synchronized void start()
  {
    setValue( null );
    m_thread = new Thread( m_name )
    {
      public void run()
      {
        try
        {
          setValue( construct() );
        }
        finally
        {
          synchronized( Worker.this )
          {
            if( m_thread == Thread.currentThread() )
              m_thread = null;
          }
        }
        Utilities.invokeLater( new Runnable()
        {
          public void run()
          {
            finished();
          }
        } );
      }
    };
    m_thread.start();
  }
}
