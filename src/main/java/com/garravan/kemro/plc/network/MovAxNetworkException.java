package com.garravan.kemro.plc.network;

/**
 * The controller refused to read or write the parameter set of an axis. The reason is the result
 * code of the call (-1 out of memory, -2 internal error, 1 axis failed, 2 file error).
 */
public class MovAxNetworkException extends NetworkException {

    public MovAxNetworkException(int reason, String detail) {
        super(reason, detail);
    }
}
