/*
 * Table model for Knet objects with five columns: name, defect characters at two ports, overflow
 * counter and repeated service frames. createRow builds KvTextItem cells once for each object.
 * updateElement later overwrites columns one to four at the row found for the object.
 * isCellEditable returns false for every cell.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatKnetObj;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiTaskService;

import rentaria.awt.item.TextItem;

public class KnetTableModel extends SioTableModel implements ValueChangedListener 
{
  /**
   * Column widths, one per header entry in order.
   */
  private final int[] widthTab = new int[] { 330, 75, 75, 105, 75 };
	
  public KnetTableModel()
  {
    super( new String[] {"", "", "", "", ""} );
    setTableHeader( getHeaderText() );
  }
	
  protected Object[] createRow( KCatBaseObj obj )
  { 
    KCatKnetObj knetObj = (KCatKnetObj)obj;
    Object[] row = new Object[5];
    try
    {
      // CPU name, a dot, and the full path without its first three characters; the plain full path
      // if the lookup throws.
      row[0] = HmiTaskService.getService().getCpuName(obj.getCpuId())
                   + "."
                   + obj.getFullPath().substring(3);
    }
    catch( Exception e )
    {
    	row[0] = obj.getFullPath();
    }
	
    TextItem ti = new KvTextItem(String.valueOf( knetObj.getDefectCharsAtP1() ) );
    ti.setJustification( 34 );
    row[1] = ti;
	
    ti = new KvTextItem(String.valueOf( knetObj.getDefectCharsAtP2() ) );
    ti.setJustification( 34 );
    row[2] = ti;
	
    ti = new KvTextItem(String.valueOf( knetObj.getOverflowCounter() ) );
    ti.setJustification( 34 );
    row[3] = ti;

    ti = new KvTextItem(String.valueOf( knetObj.getRepeatedServiceFrames() ) );
    ti.setJustification( 34 );
    row[4] = ti;
    return row;
  }
	
  public boolean isCellEditable(int row, int col)
  {
    return false;
  }

  String[] getHeaderText()
  {
    String[] headerText = new String[5];
      headerText[0] = SioMon.getString("tabKnetName");
    headerText[1] = SioMon.getString("tabKnetDefectAtP1");
    headerText[2] = SioMon.getString("tabKnetDefectAtP2");
    headerText[3] = SioMon.getString("tabKnetOverflow");
    headerText[4] = SioMon.getString("tabKnetRepeatServiceFrame");
	
    return headerText;
  }
	
  int[] getWidthTab()
  {
    return widthTab;
  }
	
  protected void updateElement( KCatBaseObj obj )
  {
    KCatKnetObj knetObj = (KCatKnetObj)obj;
    // An object not found by equals is ignored.
    int idx = objects.indexOf( obj );
	
    if ( idx > -1 )
    {
      Object[] row = getRowAt( idx );
      // These assignments replace the KvTextItem cells with plain strings, so after the first
      // update the row holds strings rather than the justified text items.
      row[1] = Integer.toString(knetObj.getDefectCharsAtP1());
      row[2] = Integer.toString(knetObj.getDefectCharsAtP2());
      row[3] = Integer.toString(knetObj.getOverflowCounter());
      row[4] = Integer.toString(knetObj.getRepeatedServiceFrames());
    }
  }
}
