/*
 * Outcome of a node value read: an int return code, the raw bytes and a separate count.
 */
package com.garravan.kemro.serviceclient.network.catalog;

/**
 * Valueresult Wrapper class.
 */
public class ValueResult {
  private int m_retValue;
  private byte[] m_value;
  private int m_valueCnt;

  public void setRetValue(int val) {
    m_retValue = val;
  }

  public void setValue(byte[] values) {
    // Copies into a new array of the same length, so later changes to the caller's array do not
    // show here.
    m_value = new byte[values.length];
    System.arraycopy(values, 0, m_value, 0, values.length);
  }

  public void setValueCnt(int val) {
    m_valueCnt = val;
  }

  public int getRetValue() {
    return m_retValue;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public byte[] getValue() {
    return m_value;
  }

  public int getValueCnt() {
    return m_valueCnt;
  }
}
