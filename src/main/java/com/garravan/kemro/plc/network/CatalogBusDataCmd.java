package com.garravan.kemro.plc.network;

/**
 * Command bits of a bus (node value code 190), e.g. to start, stop or reset the statistics of the
 * bus: the requested command bits and the bits of the commands issued.
 */
public class CatalogBusDataCmd extends CatalogDataCmd {

    public CatalogBusDataCmd() {
        super(190);
    }
}
