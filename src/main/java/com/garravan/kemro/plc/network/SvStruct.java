package com.garravan.kemro.plc.network;

/**
 * A structure; the data type names its type.
 */
public class SvStruct extends SvItem {
    private String m_dataType;

    public String getDataType() {
        return m_dataType;
    }

    public void setDataType(String dataType) {
        m_dataType = dataType;
    }

    public int getItemType() {
        return STRUCT;
    }
}
