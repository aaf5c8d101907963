/*
 * Table model for the CAN panel with six columns: bus name, baud rate, sent, received, bad-receive
 * and filtered-message counts. createRow builds a row once for each added object, using KvTextItem
 * cells for the numbers. updateElement later rewrites those same cell objects in place with fresh
 * values. Header texts come from SioMon's resource bundle.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatCanBus;
import com.garravan.kemro.plc.service.HmiTaskService;

import rentaria.awt.item.TextItem;

public class CanTableModel extends SioTableModel
{ 
    /**
     * Column widths in table order, one per header entry.
     */
    private final int[] widthTab = new int[] { 250, 100, 75, 75, 75, 75 };
	
    public CanTableModel()
    {
        // Placeholder headers fix the column count at six; the real texts are set right after.
        super( new String[] { "", "","","","",""});
	setTableHeader( getHeaderText() );
    }
	
    protected Object[] createRow( KCatBaseObj obj )
    { 
        KCatCanBus busObj = (KCatCanBus)obj;
        Object[] row = new Object[6];
	try
        {
            // The name is the CPU name, a dot, and the full path without its first three
            // characters; if any of this throws, the full path is used unchanged.
            row[0] = HmiTaskService.getService().getCpuName(obj.getCpuId())
                   + "."
                   + obj.getFullPath().substring(3);
        }
        catch( Exception e )
        {
            row[0] = obj.getFullPath();
	}
	
	TextItem ti = new KvTextItem(String.valueOf( busObj.getBaudrate()) );
	// Every number cell gets the same justification value 34.
	ti.setJustification( 34 );
	row[1] = ti;
	
	ti = new KvTextItem(String.valueOf( busObj.getCounterSent() ) );
	ti.setJustification( 34 );
	row[2] = ti;
	
	ti = new KvTextItem(String.valueOf( busObj.getCounterReceived() ) );
	ti.setJustification( 34 );
	row[3] = ti;
	
	ti = new KvTextItem(String.valueOf( busObj.getBadReceiveCnt() ) );
	ti.setJustification( 34 );
	row[4] = ti;
	
	ti = new KvTextItem(String.valueOf( busObj.getFilteredMessages() ) );
	ti.setJustification( 34 );
	row[5] = ti;

	return row;
    }
	
    String[] getHeaderText()
    {
        String[] headerText = new String[6];
	headerText[0] = SioMon.getString("tabCanName");
	headerText[1] = SioMon.getString("tabCanBaudrate");
	headerText[2] = SioMon.getString("tabCanTxd");
	headerText[3] = SioMon.getString("tabCanRxd");
	headerText[4] = SioMon.getString("tabCanRxdErr");
	headerText[5] = SioMon.getString("tabCanFiltered");
			
	return headerText;
    }
	
    int[] getWidthTab()
    {
        return widthTab;
    }
	
    protected void updateElement( KCatBaseObj obj )
    {
        KCatCanBus canBus = (KCatCanBus)obj;
	// indexOf matches by equals; an object not in the table is ignored.
	int idx = objects.indexOf( obj );
	if ( idx > -1 )
    	{
            // The casts assume the cells are still the KvTextItem objects that createRow made;
            // updating them in place keeps the same row objects.
            Object[] row = getRowAt( idx );
	    ((KvTextItem)row[1]).setName( Integer.toString( canBus.getBaudrate() ));
	    ((KvTextItem)row[2]).setName( Integer.toString( canBus.getCounterSent() ) );
	    ((KvTextItem)row[3]).setName( Integer.toString( canBus.getCounterReceived() ) );
	    ((KvTextItem)row[4]).setName( Integer.toString( canBus.getBadReceiveCnt() ) );
	    ((KvTextItem)row[5]).setName( Integer.toString( canBus.getFilteredMessages() ) );
        }
    }
}
