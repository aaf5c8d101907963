package com.garravan.kemro.kvs.control;

import java.util.EventObject;

/**
 * Event object reporting a relevant card state change. <br>
 * allowsFormatting() returns "true" unless a listener called
 * <t>prohibitFormatting()</t>.
 */
public class CardEvent extends EventObject {
	
	/**
	 * Shared by every listener of one dispatch, so once any listener clears it, it stays false.
	 */
	private boolean format = true;
	
	public CardEvent(Object source) {
		super(source);
	}
	/** prevents CardService from formatting invalid media. */
	public void prohibitFormatting() {
		format = false;
	}
	
	public boolean allowsFormatting() {
		return format;
	}
}
