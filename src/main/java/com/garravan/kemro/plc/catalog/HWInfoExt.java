package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogHWInfoExtData;

/**
 * This class is the actual implementation for extensions bus hwinfo
 * datastructures.
 *
 */
public class HWInfoExt extends HWInfo {

	/**
	 * holds the functional variant of the bus
	 */
	protected int m_variant = 1;

    /**
     * In contrast to <code>setRawData</code> this method takes the data from
     * the catalog communication data object.
     * 
     * @param data the catalog communication data object
     */
    @Override
	public boolean setCatalogData(CatalogBaseObj data) {
        // The cast needs a CatalogHWInfoExtData; any other catalog object throws
        // ClassCastException after the base class has already taken its fields.
        super.setCatalogData(data);
		CatalogHWInfoExtData boData = (CatalogHWInfoExtData) data;
        setDeviceNumber(boData.getDeviceNumber());
        byte[] eeprom = boData.getEePromName();
        eePromName = new int[eeprom.length];
        for (int i = 0; i < eeprom.length; i++) {
            // Each byte is copied signed, so values 0x80 to 0xFF end up as negative ints.
            eePromName[i] = eeprom[i];
        }
        setEePromVersion(boData.getEePromVersion());
        idx = boData.getIdx();
        // Always returns false, whatever the base class returned.
        return false;
    }

    /** Sets the data from the raw byte array.
     * 
     * @param data attribute data to interprete
     */
    @Override
	public void setRawData(byte[] data) {
        // A null array is ignored. Any array shorter than 52 bytes throws
        // ArrayIndexOutOfBoundsException partway through, leaving the object partly updated.
        if (data == null) return;
        // Layout: byte 0 idx, bytes 1-20 EEPROM name, bytes 21-23 version, revision and function
        // variant, byte 27 reserved, then six little-endian ints from byte 28 to 51.
        idx = data[0];
        eePromName = new int[20];
        for (int i = 0; i < eePromName.length; i++) {
            eePromName[i] = data[1 + i];
        }
        setVersion(data[21]);
        setRevision(data[22]);
		setFunctionVariant(data[23]);
		setReserved(data[27]);
        int tmp = 0;
        int i;
        for (i = 0; i < 4; i++) {
            // Little-endian, and & 0xff stops sign extension. For example, bytes 0x01 0x02 0x00
            // 0x00 give 0x0201 = 513.
            tmp |= (data[28 + i] & 0xff) << i * 8;
        }
        setPrintNumber(tmp);
        tmp = 0;
        for (i = 0; i < 4; i++) {
            tmp |= (data[32 + i] & 0xff) << i * 8;
        }
        setSerialNumber(tmp);
        tmp = 0;
        for (i = 0; i < 4; i++) {
            tmp |= (data[36 + i] & 0xff) << i * 8;
        }
        setOrderNumber(tmp);
        tmp = 0;
        for (i = 0; i < 4; i++) {
            tmp |= (data[40 + i] & 0xff) << i * 8;
        }
        setDeviceNumber(tmp);
        tmp = 0;
        for (i = 0; i < 4; i++) {
            tmp |= (data[44 + i] & 0xff) << i * 8; 
        }
        setIbnTime(tmp);
        tmp = 0;
        for (i = 0; i < 4; i++) {
            tmp |= (data[48 + i] & 0xff) << i * 8; 
        }
        setRunTime(tmp);
	}

	/**
	 * Sets the <code>m_variant</code> value
	 * @param m_variant
	 */
	public void setVariant(int m_variant) {
		this.m_variant = m_variant;
	}

	/**
	 * 
	 * @returns the functional variant of the bus
	 */
	public int getVariant() {
		return m_variant;
	}
}
