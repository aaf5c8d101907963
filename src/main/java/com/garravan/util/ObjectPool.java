package com.garravan.util;

import com.garravan.jsdr.sdr.SDR;

import java.util.Vector;

/**
 * Keeps objects for reuse, so they are not created again and again. The subclass creates them.
 */
public abstract class ObjectPool
{
  /** the objects free for use */
  private Vector m_free;
  /** the most objects kept */
  private int m_size;

  /**
   * @param size the most objects kept for reuse
   */
  protected ObjectPool( int size )
  {
    m_size = size;
    m_free = new Vector( size );
  }

  /**
   * Creates a new object of the pool.
   */
  protected abstract Object create();

  /**
   * Returns a free object, or a new one if there is none. An SDR message object is reset, so it
   * is read or written from its first member again.
   */
  public synchronized Object checkOut()
  {
    int n = m_free.size();
    if( n == 0 )
      return create();
    Object o = m_free.elementAt( n - 1 );
    m_free.removeElementAt( n - 1 );
    if( o instanceof SDR )
      ((SDR) o).reset();
    return o;
  }

  /**
   * Gives the object back for reuse; it is dropped if the pool is full.
   */
  public synchronized void checkIn( Object o )
  {
    if( o != null && m_free.size() < m_size )
      m_free.addElement( o );
  }

  /**
   * Drops all free objects.
   */
  public synchronized void reset()
  {
    m_free.removeAllElements();
  }
}
