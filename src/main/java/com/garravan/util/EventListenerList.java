package com.garravan.util;

import java.util.EventListener;

/**
 * A list of listeners kept as pairs of (listener class, listener) in one array.
 * The array is replaced on every change, so a copy taken with
 * <code>getListenerList()</code> can be walked while listeners are added or removed.
 */
public class EventListenerList
{
  private final static Object[] NULL_ARRAY = new Object[0];

  /** the pairs of (class, listener) */
  protected transient Object[] listenerList = NULL_ARRAY;

  /**
   * Returns the pairs of (class, listener). The array must not be changed.
   */
  public Object[] getListenerList()
  {
    return listenerList;
  }

  /**
   * Returns the number of listeners in the list.
   */
  public int getListenerCount()
  {
    return listenerList.length / 2;
  }

  /**
   * Returns the number of listeners added under the given class.
   */
  public int getListenerCount( Class t )
  {
    int count = 0;
    Object[] lList = listenerList;
    for( int i = 0; i < lList.length; i += 2 )
    {
      if( t == (Class)lList[i] )
        count++;
    }
    return count;
  }

  /**
   * Adds a listener under the given class.
   */
  public synchronized void add( Class t, EventListener l )
  {
    if( l == null )
      return;

    int i = listenerList.length;
    Object[] tmp = new Object[i+2];
    System.arraycopy( listenerList, 0, tmp, 0, i );
    tmp[i] = t;
    tmp[i+1] = l;
    listenerList = tmp;
  }

  /**
   * Removes the last entry of the listener under the given class.
   */
  public synchronized void remove( Class t, EventListener l )
  {
    if( l == null )
      return;

    int index = -1;
    for( int i = listenerList.length-2; i >= 0; i -= 2 )
    {
      if( (listenerList[i] == t) && (listenerList[i+1].equals( l )) )
      {
        index = i;
        break;
      }
    }

    if( index != -1 )
    {
      Object[] tmp = new Object[listenerList.length-2];
      System.arraycopy( listenerList, 0, tmp, 0, index );
      if( index < tmp.length )
        System.arraycopy( listenerList, index+2, tmp, index, tmp.length - index );
      listenerList = (tmp.length == 0) ? NULL_ARRAY : tmp;
    }
  }
}
