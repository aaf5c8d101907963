package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogAsisDataExt;
import com.garravan.kemro.plc.network.CatalogBaseObj;

/** this class is the catalog object holding the detected slaves
 * and the slave states of an AS-i bus.
 */
public class KCatAsiDataObj extends KCatIOBaseObj {
	/**
	 * The states are single bits and can be combined in one slave state.
	 */
	public static final int NOT_ACTIVE      = 1;
	public static final int NOT_DETECTED    = 2;
	public static final int PERIPHERAL_FAULT= 4;
	public static final int OFFLINE         = 8;
	protected byte m_slaveStates[];
	protected int m_detectedSlaves; 

	public KCatAsiDataObj() {
		type = 20;
	}
	
	public int getDetectedSlaves(){
		return m_detectedSlaves;
	}

	public byte[] getSlaveStates(){
		return m_slaveStates;
	}
    /** sets the data of this object.
     * @param data catalog communication data object
     */    
    public boolean setCatalogData(CatalogBaseObj data) {
        boolean ret = super.setCatalogData(data);
        // Only type 115 carries slave data. For other types both fields keep their previous
        // values.
        if(data.getType() == 115){
        	CatalogAsisDataExt coAsi = (CatalogAsisDataExt) data;
        	m_detectedSlaves = coAsi.getNrDetectedSlaves();
        	m_slaveStates = coAsi.getSlaveState();
        }
        return ret;
    }
    
    public String print() {
		String out = super.print();
		out += "\ndetectedSlaves: " + m_detectedSlaves + "\nslaveData: ";
		int i;
		// m_slaveStates must hold at least m_detectedSlaves entries. Negative bytes print as eight
		// hex digits through sign extension, so (byte)0x80 prints as ffffff80.
		for (i = 0; i < m_detectedSlaves; i++) {
			out += Integer.toHexString(m_slaveStates[i]) + " ";
		}
		out += "\n";
		return out;
	}
}
