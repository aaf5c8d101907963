package com.garravan.jrpc.rpc;

/**
 * An RPC call that reached the server but failed there, or whose reply could not be used.
 * Failures of the connection itself reach the caller as IOException.
 * <p>
 * The kinds 1 to 5 are the accept_stat of an accepted reply (RFC 5531), so callers can switch on
 * them directly: 1 to 3 mean the server does not offer the program, version or procedure.
 */
public class RPCException extends Exception {

    /** The server does not offer the program. */
    public static final int PROG_UNAVAIL = 1;
    /** The server offers the program, but not in the requested version. */
    public static final int PROG_MISMATCH = 2;
    /** The program has no such procedure. */
    public static final int PROC_UNAVAIL = 3;
    /** The server could not decode the arguments. */
    public static final int GARBAGE_ARGS = 4;
    /** The server failed for another reason, e.g. memory. */
    public static final int SYSTEM_ERR = 5;
    /** The call was denied: the server speaks another RPC version. */
    public static final int RPC_MISMATCH = 6;
    /** The call was denied: the credentials were refused. */
    public static final int AUTH_ERROR = 7;
    /** The port mapper knows no port for the program and version. */
    public static final int PROG_NOT_REGISTERED = 8;
    /** The reply record is no RPC reply or breaks off. */
    public static final int BAD_REPLY = 9;

    private int m_kind;

    public RPCException(int kind, String message) {
        super(message);
        m_kind = kind;
    }

    /**
     * One of the kinds above.
     */
    public int getKind() {
        return m_kind;
    }
}
