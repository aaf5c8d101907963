/*
 * Table model for Ethernet interfaces with four columns: name, sent packages, received packages,
 * and a receive-error column. Cells are plain strings, and updateElement replaces them in the
 * stored row rather than editing cell objects.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIpObj;
import com.garravan.kemro.plc.service.HmiTaskService;

public class EthernetTableModel extends SioTableModel
{ 
  private final int[] widthTab = new int[] { 350, 40, 40, 40 };

  public EthernetTableModel()
  {
    super( new String[] { "", "","",""});
    setTableHeader( getHeaderText() );
  }
  
  protected Object[] createRow( KCatBaseObj obj )
  { 
    KCatIpObj ipObj = (KCatIpObj)obj;
    Object[] row = new Object[4];
    try
    {
      // Same naming rule as the other SIO models: CPU name, a dot, and the full path minus its
      // first three characters, or the bare full path if that throws.
      row[0] = HmiTaskService.getService().getCpuName(obj.getCpuId())
                     + "."
                     + obj.getFullPath().substring(3);
    }
    catch( Exception e )
    {
      row[0] = obj.getFullPath();
    }
    row[1] = Integer.toString(ipObj.getSentPackages());
    row[2] = Integer.toString(ipObj.getReceivedPackages());
    // The error column is always "-", both when a row is created and when it is updated.
    row[3] = "-";
    return row;
  }
  
  
  String[] getHeaderText()
  {
    String[] headerText = new String[4];
    headerText[0] =  SioMon.getString("tabIpName");
    headerText[1] =  SioMon.getString("tabIpTxd");
    headerText[2] = SioMon.getString("tabIpRxd");
    headerText[3] = SioMon.getString("tabIpRxdErr");
      
    return headerText;
  }
  
  int[] getWidthTab()
  {
    return widthTab;
  }
  
  protected void updateElement( KCatBaseObj obj )
  {
    KCatIpObj ipObj = (KCatIpObj)obj;
    
    // An object not found by equals in the table is skipped.
    int idx = objects.indexOf( obj );
    
    if ( idx > -1 )
    {
       Object[] row = getRowAt( idx );

       row[1] = Integer.toString(ipObj.getSentPackages());
       row[2] = Integer.toString(ipObj.getReceivedPackages());
       row[3] = "-";
    }
  }
}
