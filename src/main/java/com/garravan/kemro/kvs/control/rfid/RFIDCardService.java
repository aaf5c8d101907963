package com.garravan.kemro.kvs.control.rfid;

import com.garravan.kemro.jni.NativeRfid;
import com.garravan.kemro.kvs.control.CardServiceDataUnit;
import com.garravan.kemro.kvs.control.card.CardState;
import com.garravan.kemro.kvs.control.card.cardVx.VxWCardService;

import java.io.IOException;

/**
 * RFID Card management: the CardService of a panel with an RFID reader.
 * <p>
 * The reader's driver reports cards like the card driver of the panel (the card size on
 * insertion, a negative number on removal); the cards hold their user in the EuroMap layout
 * (see DataUnit) and the reader's LED shows when a card was written.
 */
public class RFIDCardService extends VxWCardService {

	public RFIDCardService() throws Exception {
		super();
	}

	/**
	 * The states of the panel's card service, writing a card through the RFID states, which
	 * switch the LED.
	 */
	protected void initStates() {
		super.initStates();
		CardState.cardWriteState = new CardWriteStateRFID();
		CardState.cardWasWrittenState = new CardWasWrittenStateRFID();
	}

	protected CardServiceDataUnit createDataUnit(int cardSize) throws IOException {
		return new DataUnit(this, cardSize);
	}

	/**
	 * Sets the LED of the reader (0: off, 3: card written).
	 */
	public void setLedState(int state) {
		try {
			NativeRfid.setLed(state);
		}
		catch (IOException e) {
			CAT.debug(e);
		}
	}
}
