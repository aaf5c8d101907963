/*
 * Wraps a single string catalog value and converts it to and from a NUL-terminated byte form and
 * the network CatalogString object.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogString;

public class KCatStringObj
        extends KCatBaseObj {
    protected String value;

    public KCatStringObj() {
        type = 16;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


    public byte[] getRawData() {
        StringBuffer buffer = new StringBuffer();
        // Appends one zero byte as a terminator, so "ab" yields three bytes. The conversion uses
        // the platform default charset, and a null value becomes the text "null".
        buffer.append(value).append('\0');
        return buffer.toString().getBytes();
    }

    public void setRawData(byte[] data) {
        if (data == null)
            return;
        // Drops the last byte as the terminator, so the array must hold at least one byte; three
        // bytes give a two-character string.
        byte[] tmp = new byte[data.length - 1];
        System.arraycopy(data, 0, tmp, 0, data.length - 1);
        value = new String(tmp);
    }


    public String print() {
        String prStr = super.print();
        prStr = prStr + "\nvalue: " + getValue();
        return prStr;
    }

    public CatalogBaseObj getCatalogData() {
        CatalogString obj = (CatalogString) super.getCatalogData();
        if (obj == null) {
            obj = new CatalogString();
        }

        obj.setValue(getValue());

        return obj;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Casts without a check, so data must be a CatalogString.
        CatalogString string = (CatalogString) data;
        setValue(string.getValue());

        return super.setCatalogData(data);
    }
}
