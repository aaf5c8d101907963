package com.garravan.kemro.teach.dfl.value;

/**
 * A value of the type DWORD: 32 bits, unsigned. Shown as hex literal of the program language
 * ("16#1F").
 */
public class DWord extends Number
{
  public static final long MAX_VALUE = 0xFFFFFFFFL;

  private final int m_value;

  public DWord(int value)
  {
    m_value = value;
  }

  /** The bits as hex literal. */
  public static String toString(int value)
  {
    return "16#" + Integer.toHexString(value).toUpperCase();
  }

  public int intValue()
  {
    return m_value;
  }

  /** The unsigned value. */
  public long longValue()
  {
    return m_value & MAX_VALUE;
  }

  public float floatValue()
  {
    return longValue();
  }

  public double doubleValue()
  {
    return longValue();
  }

  public boolean equals(Object o)
  {
    return (o instanceof DWord) && ((DWord) o).m_value == m_value;
  }

  public int hashCode()
  {
    return m_value;
  }

  public String toString()
  {
    return toString(m_value);
  }
}
