package com.garravan.kemro.plc.network;

/**
 * A parameter of a Sercos drive. The parameter type ('S' or 'P') belongs to its identification;
 * the drive describes the value by its data type, data length and comma position. Values of data
 * length 4 to 6 are arrays.
 */
public class CatalogBoschAxisParam extends CatalogAxisParam {

    private char m_paramTyp;
    private int m_commaPos;
    private int m_dataType;
    private int m_dataLength;
    private int[] m_dataArray;

    public char getParamTyp() {
        return m_paramTyp;
    }

    public void setParamTyp(char paramTyp) {
        m_paramTyp = paramTyp;
    }

    public int getCommaPos() {
        return m_commaPos;
    }

    public void setCommaPos(int commaPos) {
        m_commaPos = commaPos;
    }

    public int getDataType() {
        return m_dataType;
    }

    public void setDataType(int dataType) {
        m_dataType = dataType;
    }

    public int getDataLength() {
        return m_dataLength;
    }

    public void setDataLength(int dataLength) {
        m_dataLength = dataLength;
    }

    public int[] getDataArray() {
        return m_dataArray;
    }

    /**
     * Sets the value of an array parameter.
     */
    public void setData(int[] data) {
        m_dataArray = data;
    }
}
