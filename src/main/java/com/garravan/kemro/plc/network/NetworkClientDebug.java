package com.garravan.kemro.plc.network;

/**
 * Debug switches of a network client, kept as bits: 0x01 connection, 0x02 calls, 0x04 negative
 * results, 0x08 SV items, 0x10 properties files. The services read the bits as a hexadecimal
 * number from the "&lt;service&gt;DebugLevel" property.
 */
public class NetworkClientDebug {
    public static final int CONNECTION       = 0x01;
    public static final int CALLS            = 0x02;
    public static final int NEGATIVE_RESULTS = 0x04;
    public static final int SV_ITEMS         = 0x08;
    public static final int PROPERTIES_FILE  = 0x10;

    private int m_bits;

    public NetworkClientDebug(int bits) {
        m_bits = bits;
    }

    /**
     * Replaces all switches by the given bits.
     */
    public void config(int bits) {
        m_bits = bits;
    }

    public boolean connectionEnabled()      { return (m_bits & CONNECTION) != 0; }
    public boolean callsEnabled()           { return (m_bits & CALLS) != 0; }
    public boolean negativeResultsEnabled() { return (m_bits & NEGATIVE_RESULTS) != 0; }
    public boolean svItemsEnabled()         { return (m_bits & SV_ITEMS) != 0; }
    public boolean propertiesFileEnabled()  { return (m_bits & PROPERTIES_FILE) != 0; }
}
