package com.garravan.kemro.plc.network;

/**
 * A class of RepSys messages: its id and its name.
 */
public class RepSysEntryType {

    private int m_classId;
    private String m_name;

    public int getClassId() { return m_classId; }
    public String getName() { return m_name; }

    public void setClassId(int classId) { m_classId = classId; }
    public void setName(String name) { m_name = name; }

    public String toString() {
        return m_name;
    }
}
