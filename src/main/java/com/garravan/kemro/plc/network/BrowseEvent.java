package com.garravan.kemro.plc.network;

import java.util.EventObject;

/**
 * Outcome of a browse in the variable tree: 0 ok, 1 and 2 failures, with a text for the user.
 */
public class BrowseEvent extends EventObject {

    private int m_result;
    private String m_info;

    public BrowseEvent(Object source, String path, SvItem[] items, int result, String info) {
        super(source);
        m_result = result;
        m_info = info;
    }

    public int getResult() {
        return m_result;
    }

    public String getInfo() {
        return m_info;
    }
}
