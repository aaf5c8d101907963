/*
 * Two plain int values for the CPU struct, type 256; two instances are equal only when both
 * frequency and RAM size match.
 */
package com.garravan.kemro.plc.network;

/**
 * CPU information (node value code 256).
 */
public class CatalogCpuInfoData extends CatalogBaseObj {
    private int m_frequency;
    private int m_ramSize;

    public CatalogCpuInfoData() {
        super(256);
    }

    public int getFrequency() {
        return m_frequency;
    }

    public void setFrequency(int frequency) {
        m_frequency = frequency;
    }

    public int getRamSize() {
        return m_ramSize;
    }

    public void setRamSize(int ramSize) {
        m_ramSize = ramSize;
    }
}
