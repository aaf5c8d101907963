/*
 * Defines the PLC data catalog object: type code 52, with the inherited IO name and state
 * handling.
 */
package com.garravan.kemro.plc.catalog;

/**
 * Catalogobject for PLCData.
 */
public class KCatIoPLCdataObj extends KCatIOBaseObj {

    public KCatIoPLCdataObj() {
        super();
        type = 52;
    }
    
}// KCatIoPLCdataObj
