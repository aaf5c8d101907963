package com.garravan.kemro.plc.network;

/**
 * A parameter of a drive, addressed by index and sub index on a channel, with its value and the
 * error of its last access. It is no node value of its own: it is read and written by the
 * parameter calls of the catalog client, so its type is -1.
 */
public class CatalogAxisParam extends CatalogBaseObj {

    private int m_index;
    private int m_subIndex;
    private int m_channel;
    private int m_error;
    private int m_data;

    public CatalogAxisParam() {
        super(-1);
    }

    public int getIndex() {
        return m_index;
    }

    public void setIndex(int index) {
        m_index = index;
    }

    public int getSubIndex() {
        return m_subIndex;
    }

    public void setSubIndex(int subIndex) {
        m_subIndex = subIndex;
    }

    public int getChannel() {
        return m_channel;
    }

    public void setChannel(int channel) {
        m_channel = channel;
    }

    public int getError() {
        return m_error;
    }

    public void setError(int error) {
        m_error = error;
    }

    public int getData() {
        return m_data;
    }

    public void setData(int data) {
        m_data = data;
    }
}
