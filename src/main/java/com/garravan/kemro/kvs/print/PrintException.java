package com.garravan.kemro.kvs.print;

/**
 * Exception thrown by the print-functions
 */
public class PrintException extends Exception {

    /**
     * Without an explicit reason, the code stays GENERAL_ERROR.
     */
    private int    m_reason  = PrintErrorConstant.GENERAL_ERROR;

    /**
     * may an additional message about the reason
     */
    private String m_message = null;

    /**
     * Creates a new PrintException with a default reason code.
     */
    public PrintException() {
    }

    /**
     * Creates a new PrintException with the specified reason code.
     * 
     * @param reason reason code.
     */
    public PrintException(final int reason) {
        m_reason = reason;
    }

    /**
     * Creates a new PrintException with the specified reason code and a message.
     * 
     * @param reason reason code.
     * @param message additional message.
     */
    public PrintException(final int reason, final String message) {
        super(message);
        m_reason = reason;
        m_message = message;
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage() {
        return m_message;
    }

    /**
     * Returns the reason of this exception
     * 
     * @return the reason of this exception
     */
    public int getReason() {
        return m_reason;
    }
}
