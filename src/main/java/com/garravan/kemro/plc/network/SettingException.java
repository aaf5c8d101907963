package com.garravan.kemro.plc.network;

/**
 * A setting read from a file is missing or empty. The error number says which setting, the key
 * names the kind of fault.
 */
public class SettingException extends Exception {
    private int m_error;

    public SettingException(int error, String key, Throwable cause) {
        super(key, cause);
        m_error = error;
    }

    public int getError() {
        return m_error;
    }
}
