package com.garravan.kemro.kvs.control;

import java.util.EventListener;

/**
 * Listener for a CardService. CardService generates CardEvent events and
 * notifies any registered CardServiceListener.
 * <t>cardInserted</t>, <t>cardRemoved</t> and <t>cardNeedsFormatting</t> are
 * card state events.
 */
public interface CardServiceListener extends EventListener {
	
	/** Invoked when a card was inserted. */
	void cardInserted(CardEvent ce);
	
	/** Invoked when a card is removed. */
	void cardRemoved(CardEvent ce);
	
	/** Invoked when a card needs to be formatted. */
	void cardNeedsFormatting(CardEvent ce);
}
