package com.garravan.kemro.kvs.util;

/**
 * Default message generator, returns the message unchanged.
 */
public class DefaultIOMsgGenerator implements IOMsgInterface {

	/**
	 * Returns the text exactly as passed in, so null stays null and nothing is translated.
	 */
	public String getMessage(String errMsg) {
		return errMsg;
	}

}
