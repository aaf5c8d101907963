package com.garravan.kemro.plc.network;

/**
 * An open file on the controller. The handle is the protocol's own handle object.
 */
public class FileHandle {
    private Object m_handle;

    public Object getHandle() {
        return m_handle;
    }

    public void setHandle(Object handle) {
        m_handle = handle;
    }
}
