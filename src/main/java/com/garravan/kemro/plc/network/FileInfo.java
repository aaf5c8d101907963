package com.garravan.kemro.plc.network;

import java.util.Date;

/**
 * Name, date and size of a file on the controller.
 */
public class FileInfo {
    private String m_name;
    private Date m_date;
    private int m_size;

    public FileInfo(String name, Date date, int size) {
        m_name = name;
        m_date = date;
        m_size = size;
    }

    public String getName() {
        return m_name;
    }

    public Date getDate() {
        return m_date;
    }

    public int getSize() {
        return m_size;
    }
}
