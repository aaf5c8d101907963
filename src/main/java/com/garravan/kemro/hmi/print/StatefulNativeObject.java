package com.garravan.kemro.hmi.print;

/**
 * An object of a native list (a printer, a print job), known by its native pointer and carrying
 * the state last polled. Two objects with the same pointer are the same list entry.
 *
 * @see NativeListObserver
 */
public abstract class StatefulNativeObject
{
  protected long m_nativePtr;

  protected int m_state;

  protected StatefulNativeObject(long nativePtr, int state)
  {
    m_nativePtr = nativePtr;
    m_state = state;
  }

  public long getNativePtr()
  {
    return m_nativePtr;
  }

  public int getState()
  {
    return m_state;
  }

  /**
   * True when the polled object obj carries another state than this one.
   */
  public boolean stateChanged(StatefulNativeObject obj)
  {
    return obj.m_state != m_state;
  }

  /**
   * Takes over the state of the polled object obj.
   */
  public void newState(StatefulNativeObject obj)
  {
    m_state = obj.m_state;
  }

  public boolean equals(Object o)
  {
    return o != null && o.getClass() == getClass() && ((StatefulNativeObject)o).m_nativePtr == m_nativePtr;
  }

  public int hashCode()
  {
    return (int)(m_nativePtr ^ (m_nativePtr >>> 32));
  }
}
