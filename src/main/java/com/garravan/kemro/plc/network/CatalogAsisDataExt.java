package com.garravan.kemro.plc.network;

/**
 * AS-i bus state (node value code 115): one state per slave and the number of slaves found.
 */
public class CatalogAsisDataExt extends CatalogBaseObj {
    private byte[] m_slaveState;
    private int m_nrDetectedSlaves;

    public CatalogAsisDataExt() {
        super(115);
    }

    public byte[] getSlaveState() {
        return m_slaveState;
    }

    public void setSlaveState(byte[] slaveState) {
        m_slaveState = slaveState;
    }

    public int getNrDetectedSlaves() {
        return m_nrDetectedSlaves;
    }

    public void setNrDetectedSlaves(int nrDetectedSlaves) {
        m_nrDetectedSlaves = nrDetectedSlaves;
    }
}
