/*
 * Result of a string read: the string value plus the call's boolean return flag, both set by
 * RpcCatalogClient.
 */
package com.garravan.kemro.serviceclient.network.catalog;

/**
 * Stringresult Wrapper class.
 */
public class StringResult {
  private String m_value;
  private boolean m_retValue;

  public boolean isRetValue() {
    return m_retValue;
  }

  public String getValue() {
    return m_value;
  }

  public void setRetValue(boolean val) {
    m_retValue = val;
  }

  public void setValue(String val) {
    m_value = val;
  }

}
