package com.garravan.kemro.plc.network;

/**
 * Change of a variable by a user at the HMI, with the old and new value and the IEC type of
 * the value. The description is the text after '|' in the name sent to the controller.
 */
public class ILogEntryHmiOperation extends ILogEntryUser implements ILogWriteableHmiOperation {

    private String m_svName;
    private String m_description;
    private Object m_oldValue;
    private Object m_newValue;
    private int m_iecType;

    public String getSvName() {
        return m_svName;
    }

    public void setSvName(String svName) {
        m_svName = svName;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public Object getOldValue() {
        return m_oldValue;
    }

    public void setOldValue(Object oldValue) {
        m_oldValue = oldValue;
    }

    public Object getNewValue() {
        return m_newValue;
    }

    public void setNewValue(Object newValue) {
        m_newValue = newValue;
    }

    public int getIecType() {
        return m_iecType;
    }

    public void setIecType(int iecType) {
        m_iecType = iecType;
    }

    public int getInfoLogClass() {
        return 16384;
    }
}
