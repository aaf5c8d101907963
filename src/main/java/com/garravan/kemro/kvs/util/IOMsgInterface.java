package com.garravan.kemro.kvs.util;

/**
 * Generates a message text for an IO error message.
 */
public interface IOMsgInterface {
	/**
	 * Receives the raw IO error text and returns the text to show.
	 */
	public String getMessage(String errMsg);
}
