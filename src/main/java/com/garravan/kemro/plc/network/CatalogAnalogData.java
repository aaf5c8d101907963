package com.garravan.kemro.plc.network;

/**
 * Analog input or output channel (node value code 51): a float channel whose unit and scale
 * describe the value.
 */
public class CatalogAnalogData extends CatalogIoFloatData {

    public CatalogAnalogData() {
        super(51);
    }
}
