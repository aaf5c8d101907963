package com.garravan.kemro.kvs.control.rfid;

/**
 * The data of an RFID card are not in the Euromap layout expected for the card's UID and key.
 */
public class InvalidEurmapData extends Exception {

	public InvalidEurmapData(String message) {
		super(message);
	}
}
