/*
 * Mutable holder for one directory entry from the catalog service; RpcCatalogClient builds one per
 * lookup with the empty constructor and fills it field by field through the setters, so any field
 * not set stays zero or null.
 */
package com.garravan.kemro.serviceclient.network.catalog;

/**
 * Dirinfo.
 */
public class DirInfo {
  private int m_dataHdl;
  /**
   * Filled from the RPC call's return value, not from the entry info record like the other fields.
   */
  private int m_hdl;
  private int m_dataSize;
  private String m_name;
  /**
   * Filled from the entry info's own handle field, so it can differ from m_hdl.
   */
  private int m_dirHdl;
  private int m_nrOfNodes;
  private int m_type;

  public DirInfo() {
  }
  public void setDataHdl(int val) {
    m_dataHdl = val;
  }

  public void setHdl(int val) {
    m_hdl = val;
  }

  public void setDataSize(int val) {
    m_dataSize = val;
  }

  public void setName(String val) {
    m_name = val;
  }

  public void setDirHdl(int val) {
    m_dirHdl = val;
  }

  public void setNrOfNodes(int val) {
    m_nrOfNodes = val;
  }

  public void setType(int val) {
    m_type = val;
  }

  public int getDataHdl() {
    return m_dataHdl;
  }

  public int getDataSize() {
    return m_dataSize;
  }

  public int getDirHdl() {
    return m_dirHdl;
  }

  public int getHdl() {
    return m_hdl;
  }

  public String getName() {
    return m_name;
  }

  public int getNrOfNodes() {
    return m_nrOfNodes;
  }

  public int getType() {
    return m_type;
  }

  /**
   * Builds a multi-line dump with one labelled line per field; a null name prints as "null".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("----- DirInfo -----");
    sb.append("\nDataHdl:   "+m_dataHdl);
    sb.append("\nDataSize:  "+m_dataSize);
    sb.append("\nDirHdl:    "+m_dirHdl);
    sb.append("\nHdl:       "+m_hdl);
    sb.append("\nName:      "+m_name);
    sb.append("\nNrOfNodes: "+m_nrOfNodes);
    sb.append("\nType:      "+m_type);
    return sb.toString();
  }
}
