/*
 * Outcome of a node value write: an int result code and an eight-slot int array.
 */
package com.garravan.kemro.serviceclient.network.catalog;

/**
 * Setvalue Wrapper class.
 */
public class SetValueResult {

  private int m_resultValue;
  private int[] m_value = new int[8];

  public void setResultValue(int val) {
    m_resultValue = val;
  }

  public void setValue(int[] values) {
    // Copies exactly the first 8 entries; a shorter or null source throws, and extra entries are
    // ignored.
    System.arraycopy(values, 0, m_value, 0, 8);
  }

  public int getResultValue() {
    return m_resultValue;
  }

  public int[] getValue() {
    return m_value;
  }
}
