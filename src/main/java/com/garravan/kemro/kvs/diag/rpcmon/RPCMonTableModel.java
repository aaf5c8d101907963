package com.garravan.kemro.kvs.diag.rpcmon;

import com.garravan.jrpc.rpc.DebugCallInfo;
import com.garravan.jrpc.rpc.NetworkMonitor;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Table model for context rpcMon
 */
public class RPCMonTableModel extends KvDefaultTableModel {

  /**
   * Holds the rows of one service, keyed by method number, and lastRow is the row most recently
   * added for the service.
   */
  class ServiceEntry {
    private int serviceNr;
    private Object[] lastRow = null;
    private Hashtable methods = new Hashtable();

    ServiceEntry(int serviceNr) {
      super();
      this.serviceNr = serviceNr;
    }

    public Object[] getRow(Integer methodNr){
      return (Object[])methods.get(methodNr);
    }

    public void addRow(Integer methodNr, Object[] row){
      methods.put(methodNr, row);
      lastRow = row;
    }

    // remove all entries
    public void removeAll(){
      methods = new Hashtable();
    }

    // gets the last row added with addRow()
    public Object[] getLastRow(){
      return lastRow;
    }


    /**
     * Equal to another entry with the same serviceNr, or to any Number with the same int value.
     */
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj instanceof ServiceEntry) {
        return ((ServiceEntry) obj).serviceNr == serviceNr;
      }
      else if (obj instanceof Number) {
        return ((Number)obj).intValue() == serviceNr;
      }
      else {
        return super.equals(obj);
      }
    }

    public int hashCode() {
      return super.hashCode();
    }

  }

  Hashtable model = new Hashtable();

  /**
   * Contructor for model of rpcMonitor table
   * @param columns     List of column entries
   * @param columnMap   string representing column mapping (index, width)
   * @param defaultWidth default column width in pixel
   */
  public RPCMonTableModel(String[] columns, String columnMap, int[] defaultWidth) {
    super(columns, columnMap, defaultWidth);
  }

  /**
   * Updates one table entry for one service method.
   * @param serviceNr number of the service
   * @param methodNr  number of the called method
   * @param info      debug information of the calls
   */
  public void updateEntry(int serviceNr, int methodNr, DebugCallInfo info) {
    NetworkMonitor netMon = NetworkMonitor.getInstance();
    // get name of service
    String service = NetworkMonitor.getServiceName(serviceNr);
    // get name of called method
    String method = netMon.getMethodName(serviceNr, methodNr);
    Object[] row = null;
    Integer intService = new Integer(serviceNr);
    Integer intMethod = new Integer(methodNr);
    ServiceEntry serviceEntry = (ServiceEntry)model.get(intService);
    // try to find row in model
    if (serviceEntry != null) {
      row = serviceEntry.getRow(intMethod);
      // if not exists, add new row
      if (row == null) {
        row = new Object[5];
        // For example, service "S" and method "m" give "S-m".
        row[0] =  new StringBuffer().append(service).append("-").append(method).toString();
        // get index of last call for same service, next row is added on this position
        int index = indexOf(serviceEntry.getLastRow());
        serviceEntry.addRow(intMethod, row);
        if (index < getRowCount()){
          addRowAt(row, index);
        }
        else{
          addRow(row);
        }

      }
    }
    else {
      serviceEntry = new ServiceEntry(serviceNr);
      row = new Object[5];
      row[0] =  new StringBuffer().append(service).append("-").append(method).toString();
      serviceEntry.addRow(intMethod, row);
      model.put(intService, serviceEntry);
      addRow(row);

    }

    // The values are written into the same array that was passed to addRow, and the caller fires
    // contentsChanged afterwards.
    row[1] = new Integer(info.getCallCnt());
    row[2] = new Long(info.getMinCallTime());
    row[3] = new Long(info.getMaxCallTime());
    row[4] = new Long(info.getAvgCallTime());
  }

  /**
   * Exports all table content into selected file.
   * @param file file to export
   */
  public void exportToFile(File file) {
    readBegin();
    try {
      int rowCount = getRowCount();
      Object[] row;
      FileWriter os = new FileWriter(file);
      try {
      for (int index = 0; index < rowCount; index++) {
        row = getRowAt(index);
        int rowLength = row.length;

        for (int pos = 0; pos < rowLength; pos++) {
          // Every cell is followed by ';', for example "S-m;3;1;5;2;" and then a newline.
          os.write(row[pos].toString()+";");
        }
        os.write('\n');
      }
      os.flush();
      }
      finally {
        os.close();
      }
    }
    catch (IOException ioEx) {
      KvAbstractTableModel.CAT.debug("exporting to file", ioEx);
    }
    finally {
      readFinish();
    }
  }

  public void removeAll(){
    // The service map is cleared along with the rows, so updateEntry builds new rows instead of
    // finding rows that are no longer in the table.
    model = new Hashtable();
    super.removeAll();
  }

}
