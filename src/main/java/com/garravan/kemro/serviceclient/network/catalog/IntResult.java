/*
 * Result of an integer read: the value plus the call's boolean return flag, both copied in by
 * RpcCatalogClient.
 */
package com.garravan.kemro.serviceclient.network.catalog;

/**
 * Intresult Wrapper class.
 */
public class IntResult {
  private boolean m_retValue;
  private int m_value;

  public void setValue(int val) {
    m_value = val;
  }

  public void setRetValue(boolean val) {
    m_retValue = val;
  }

  public boolean isRetValue() {
    return m_retValue;
  }

  public int getValue() {
    return m_value;
  }

}
