/*
 * Unchecked exception for an unsupported operation, with an optional message.
 */
package com.sun.lang;

public class UnsupportedOperationException extends RuntimeException {
    public UnsupportedOperationException() {
    }

    public UnsupportedOperationException(String message) {
        super(message);
    }
}
