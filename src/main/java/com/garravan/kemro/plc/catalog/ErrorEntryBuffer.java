/*
 * Builds an array of ErrorEntry objects from a decoded catalog object or from a raw byte block,
 * replacing any earlier array each time; getEntries returns null until one of the two has run.
 * Node position and CPU id are only stored and returned.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogDevErrorBuffer;
import com.garravan.kemro.plc.network.CatalogDevErrorBufferData;
import com.garravan.kemro.plc.service.HmiIOService;

/**
 * This class represents the kernel error buffer
 */
public class ErrorEntryBuffer implements KCatReadable {
	private int m_nodePos;
	private int m_cpuId;
	private ErrorEntry[] m_entries;
	
	public void setCpuId(int cpuId) {
		m_cpuId = cpuId;
	}

	public void setNodePos(int nodePos) {
		m_nodePos = nodePos;
	}
	

	/**
	 * The cast throws ClassCastException unless the object is a CatalogDevErrorBufferData; one
	 * entry is made per element, an empty buffer gives an empty array, and the result is always
	 * false.
	 */
	public boolean setCatalogData(CatalogBaseObj obj) {

		CatalogDevErrorBuffer[] catEntries = ((CatalogDevErrorBufferData) obj)
				.getBuffer();

		m_entries = new ErrorEntry[catEntries.length];
		for (int i = 0; i < m_entries.length; i++) {
			m_entries[i] = new ErrorEntry();
			m_entries[i].setCatalogData(catEntries[i]);
		}
		return false;
	}


    public int getVariant()
    {
        return 3;
    }

    public int getNodePos(){
        return m_nodePos;
    }

    public int getCpuId(){
        return m_cpuId;
    }
	

    public void readAddInfo(HmiIOService io){
        
    }
	
	public void setRawData(byte[] raw) {
		// Reads exactly 16 records of 12 bytes, so raw needs at least 192 bytes or an
		// ArrayIndexOutOfBoundsException is thrown.
		m_entries = new ErrorEntry[16];
		
		int l,m,k,time,error,compId;
		for (int i = 0;i < 16;i++)
		{
			m_entries[i] =  new ErrorEntry();
			
			// Every field is little-endian; bytes 0 to 3 of a record go to the event, e.g. 0x01,
			// 0x02, 0x00, 0x00 at offset 12 give 513 for entry 1.
			l = raw[0 + (i * 12)] & 0xff; //BYTE
    		m = (raw[1 + (i * 12)] & 0xff) << 8; //(BYTE)<<8
    		k = (raw[2 + (i * 12)] & 0xff) << 16; //(BYTE)<<16
    		time = l | m | k | (raw[3 + (i * 12)] & 0xff) << 24; //| (BYTE)<<24

    		m_entries[i].setEvent(time);

    		l = raw[4 + (i * 12)] & 0xff; //BYTE
    		m = (raw[5 + (i * 12)] & 0xff) << 8; //(BYTE)<<8
    		k = (raw[6 + (i * 12)] & 0xff) << 16; //(BYTE)<<16
    		time = l | m | k | (raw[7 + (i * 12)] & 0xff) << 24; //| (BYTE)<<24

            // The int widens to long with its sign, so a value with the top bit set gives a date
            // before the epoch.
            m_entries[i].setDate(new java.util.Date (time));

    		l = raw[8 + (i * 12)] & 0xff; //BYTE
    		compId = l | (raw[9 + (i * 12)] & 0xff) << 8;//(BYTE)<<8

            m_entries[i].setComp(compId);

    		l = raw[10 + (i * 12)] & 0xff; //BYTE
    		error = l | (raw[11 + (i * 12)] & 0xff) << 8;//(BYTE)<<8

    		m_entries[i].setError(error);
        }
	}

	public ErrorEntry[] getEntries() {
		return m_entries;
	
	}

    public KCatReadable[] getAddInfoReadables(HmiIOService io){
        return null;
    }

}
