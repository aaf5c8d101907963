package com.garravan.kemro.plc.network;

import com.garravan.util.MultiResourceBundle;

/**
 * Error of a controller service call. The reason is a number that callers test (for example 18 for
 * a call that timed out on the RPC layer); the detail text and the exception that caused it are
 * optional.
 */
public class NetworkException extends Exception {

    private int m_reason;
    private String m_detail;
    private Throwable m_exception;

    public NetworkException(int reason) {
        this(reason, null, null);
    }

    public NetworkException(int reason, String detail) {
        this(reason, detail, null);
    }

    public NetworkException(int reason, String detail, Throwable exception) {
        super(detail == null ? ("network error " + reason) : ("network error " + reason + ": " + detail));
        m_reason = reason;
        m_detail = detail;
        m_exception = exception;
    }

    /**
     * The user administration's text (controlTx) for the reasons 7 to 16 of a refused user request
     * (the checkUserResult of the system clients): unknown user, wrong password, user level, too
     * many logins, too many with write access, not logged in, not authorized.
     */
    private static final String[] USER_TEXT_KEYS = { "usrInvalidName", "usrInvalidPass", null, null, null,
        "userLevelError", "usrMaxLogins", "usrMaxWriteLogins", "usrNotLoggedIn", "usrUnauthorized" };

    /**
     * For a refused user request the text that says why, else the message.
     */
    public String getLocalizedMessage() {
        String key = m_reason >= 7 && m_reason <= 16 ? USER_TEXT_KEYS[m_reason - 7] : null;
        if (key != null) {
            try {
                return MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", key);
            } catch (RuntimeException e) {
            }
        }
        return super.getLocalizedMessage();
    }

    public int getReason() {
        return m_reason;
    }

    /**
     * The exception this one was made from, or null.
     */
    public Throwable getException() {
        return m_exception;
    }

    /**
     * The message followed by the message of the exception it was made from, if any.
     */
    public String getDetailMessage() {
        if (m_exception == null || m_exception.getMessage() == null
            || m_exception.getMessage().equals(m_detail))
            return getMessage();
        return getMessage() + " (" + m_exception.getMessage() + ")";
    }
}
