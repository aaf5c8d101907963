package com.garravan.kemro.kvs.control.rfid;

/**
 * The user data read from an RFID card do not form valid entries.
 */
public class InvalidDataException extends Exception {

	public InvalidDataException(String message) {
		super(message);
	}
}
