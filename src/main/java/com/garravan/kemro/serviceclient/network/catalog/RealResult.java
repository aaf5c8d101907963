/*
 * Result of a real read: the double value plus the call's boolean return flag, both set by
 * RpcCatalogClient.
 */
package com.garravan.kemro.serviceclient.network.catalog;

/**
 * Realresult Wrapper class.
 */
public class RealResult {

  private boolean m_retValue;
  private double m_value;

  public boolean isRetValue() {
    return m_retValue;
  }

  public double getValue() {
    return m_value;
  }

  public void setRetValue(boolean val) {
    m_retValue = val;
  }

  public void setValue(double val) {
    m_value = val;
  }
}
