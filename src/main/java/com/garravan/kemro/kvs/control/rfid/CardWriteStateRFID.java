/*
 * Extends the card-writing state for RFID readers: after the base class saves the user, an
 * optional callback runs and the reader LED is set to 3, while cancelling sets the LED to 0.
 */
package com.garravan.kemro.kvs.control.rfid;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.card.CardState;
import com.garravan.kemro.kvs.control.card.CardWriteState;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.LanguageManager;

import java.io.IOException;

/**
 * RFID Card management
 */
public class CardWriteStateRFID extends CardWriteState {

	public synchronized CardState saveUser(AbstractUser a_user,
            CardService a_cardService, KvProgressMonitor a_monitor,
            LanguageManager a_languageManager, boolean a_silent,
            Runnable a_utilMethod, int ultralightKey) throws IOException {

		// The base save runs first; if it throws, neither the callback nor the LED change happens,
		// and the state it returns is passed back unchanged.
		CardState ret = super.saveUser(a_user, a_cardService, a_monitor,
				a_languageManager, a_silent, a_utilMethod, ultralightKey);

        if (a_utilMethod != null) // RFID
        	a_utilMethod.run();
		((RFIDCardService) a_cardService).setLedState(3);
        
        return ret;
    }
	
	/**
	 * The LED goes back to 0 before the base class handles the cancel.
	 */
	public CardState cancelCardOperation(CardService a_cardService) {
		((RFIDCardService) a_cardService).setLedState(0);
		return super.cancelCardOperation(a_cardService);
	}

}
