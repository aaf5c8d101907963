package com.garravan.kemro.plc.network.sdr;

/**
 * Conversions between the arrays of the catalog values (int[]) and those of the SDR catalog
 * structs, which carry unsigned bytes and 16 bit values. A null array gives null.
 */
public class SdrCatalogHelpers {

    /**
     * Bytes are read as unsigned, as the SDR structs send them: 0xff gives 255.
     */
    public static int[] toIntArray(byte[] values) {
        if (values == null) {
            return null;
        }
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] & 0xff;
        }
        return result;
    }

    public static int[] toIntArray(short[] values) {
        if (values == null) {
            return null;
        }
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    /**
     * Keeps the low 8 bits of each value.
     */
    public static byte[] toByteArray(int[] values) {
        if (values == null) {
            return null;
        }
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /**
     * Keeps the low 16 bits of each value.
     */
    public static short[] toShortArray(int[] values) {
        if (values == null) {
            return null;
        }
        short[] result = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (short) values[i];
        }
        return result;
    }
}
