/*
 * Mutable result of a file lookup in a directory: RpcCatalogClient copies the call's file handle,
 * success flag and line into it.
 */
package com.garravan.kemro.serviceclient.network.catalog;

/**
 * Fileresult Wrapper class.
 */
public class FileResult {

  private int m_file;
  private boolean m_result;
  private int m_line;

  public void setFile(int val) {
    m_file = val;
  }

  public void setResult(boolean val) {
    m_result = val;
  }

  public void setLine(int val) {
    m_line = val;
  }

  public int getFile() {
    return m_file;
  }

  public int getLine() {
    return m_line;
  }

  public boolean isResult() {
    return m_result;
  }

}
