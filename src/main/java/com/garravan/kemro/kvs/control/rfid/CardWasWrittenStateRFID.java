/*
 * Adds RFID handling to the written-card state: on card removal or on cancellation the reader LED
 * is set to 0 before the base class picks the next state.
 */
package com.garravan.kemro.kvs.control.rfid;

import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.card.CardState;
import com.garravan.kemro.kvs.control.card.CardWasWrittenState;
import com.garravan.kemro.plc.service.UserService;

public class CardWasWrittenStateRFID extends CardWasWrittenState {

	/**
	 * The cast requires the card service to be an RFIDCardService.
	 */
	public CardState cardRemoved(CardService a_cardService,
			UserService a_userService) {
		((RFIDCardService) a_cardService).setLedState(0);
		return super.cardRemoved(a_cardService, a_userService);

	}

	public CardState cancelCardOperation(CardService a_cardService) {
		((RFIDCardService) a_cardService).setLedState(0);
		return super.cancelCardOperation(a_cardService);
	}

}
