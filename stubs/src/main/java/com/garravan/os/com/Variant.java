// Stand-in for com.garravan.os.com.Variant of the Windows COM bridge, a host that can't run here: a
// COM VARIANT, holding one value (a number, boolean, string or array).
package com.garravan.os.com;

public class Variant {
  private Object m_value;

  public Variant(Object value) {
    m_value = value;
  }

  public int getInt() {
    return ((Number) m_value).intValue();
  }

  public boolean getBoolean() {
    return ((Boolean) m_value).booleanValue();
  }

  public String getString() {
    return (String) m_value;
  }

  public int [] getIntArray() {
    return (int []) m_value;
  }

  public String [] getStringArray() {
    return (String []) m_value;
  }

  /** Releases the value. */
  public void destroyObject() {
    m_value = null;
  }
}
