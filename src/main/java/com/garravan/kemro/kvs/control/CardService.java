package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.MessageQueueEventDispatcher;
import com.garravan.kemro.jni.NativeMessageQueue;
import com.garravan.kemro.jni.NativeRfid;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.control.card.CardState;
import com.garravan.kemro.kvs.control.card.cardVx.VxWCardService;
import com.garravan.kemro.kvs.control.rfid.RFIDCardService;
import com.garravan.kemro.plc.infolog.InfoLogFilter;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.KTimer;
import com.garravan.util.LanguageManager;
import com.garravan.util.UserManager;
import com.garravan.util.Worker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import com.garravan.kemro.jni.I2cDevice;

/**
 * This singleton manages the interface to the card device.
 * <p>
 * The card service allows to be informed about generic card events and
 * uses a common state machine (CardState) to signal when a card may be
 * accessed. The usual way to react on card events is implementing a
 * CardServiceListener.
 */
public abstract class CardService extends
		com.garravan.util.EventListenerList implements CardServiceListener,
		MessageEventListener {
	
	protected static Category CAT;
	static {
		CAT = Category.getInstance("CardService");
	}
	
	/**
	 * Values sent to the driver queue when this service starts up and when it is destroyed.
	 */
	protected final static int SIGNAL_SERVICE_INSTALLED = 1;
	protected final static int SIGNAL_SERVICE_REMOVED = -1;
	protected final static String READ_QUEUE_NAME = "NATIVE_CARD_SERVICE_MSG_QUEUE";
	protected NativeMessageQueue toDriver, fromDriver;
	
	protected CardServiceDataUnit userInfo;
	protected CardState cardState;
	
	private static CardService instance;
	
	static InfoLogFilter defaultUserFilter = null;
	
	static {
		// Any failure while reading or parsing leaves defaultUserFilter null, because every
		// Throwable is swallowed.
		try {
			String defFilter = Config.getStringProperty("ILogDefaultFilter",
					null); // get default user iLog filter from config file
			if (defFilter != null) {
				// If there is no 'x', indexOf gives -1 and substring(0) parses the whole string as
				// hex.
				int i2 = defFilter.indexOf('x'); // extract from string:
													// "0x7c7fe9"
				int hexIntFilter = (int) Long.parseLong(defFilter.substring(i2 + 1),
						16);
				boolean[] filter = new boolean[24];
				int bitToGet = 1;
				int k = 0;
				// Bits 23..0 go into filter[0..23], most significant first. For example, 0x800001
				// sets only filter[0] and filter[23]. Higher bits are ignored.
				for (int i = filter.length - 1; i >= 0; i--) {
					filter[k++] = ((hexIntFilter >> i) & bitToGet) == 1;
				}
				defaultUserFilter = new InfoLogFilter(filter, null, null);
			}
		} catch (Throwable ex) {
		}
	}
	
	protected CardService(String swKey) {
		try {
			
			// Drains messages still queued before the driver is told about this instance and
			// before the listener is registered below.
			fromDriver = NativeMessageQueue
					.getMessageQueue(READ_QUEUE_NAME);
			// clear message queue
			while (fromDriver.readMessage(0) != null)
				;
			
			toDriver = NativeMessageQueue.getMessageQueue(swKey);
			toDriver.sendMessage(SIGNAL_SERVICE_INSTALLED);
			MessageQueueEventDispatcher.getDispatcher().addMessageEventListener(
					this, READ_QUEUE_NAME);
		} catch (Exception ex) {
			// Failure is only logged and the instance is still created. toDriver may then be null,
			// which destroyInstance checks.
			CAT.error("CardService failed", ex);
		}
	}
	
	public CardState getCardState() {
		return cardState;
	}
	
	public CardServiceDataUnit getUserInfoDataUnit() {
		return userInfo;
	}
	
	public void addCardServiceListener(CardServiceListener csl) {
		// The listener class serves as the type key for the listener list.
		add(CardServiceListener.class, csl);
	}
	
	public void removeCardServiceListener(CardServiceListener csl) {
		remove(CardServiceListener.class, csl);
	}
	
	public boolean isCardInserted() {
		// A card counts as present exactly while a data unit exists.
		return userInfo != null;
	}
	
	/**
	 * Handles the insertion of a card.
	 * 
	 * @param imediumChannelSize
	 *            size of medium channel in bytes
	 */
	protected abstract void cardInserted(int imediumChannelSize);
	
	/**
	 * Signals the driver that the service is removed, stops listening to the
	 * driver queue and closes the user info data unit.
	 */
	protected void destroyInstance() {
		try {
			if (toDriver != null) {
				toDriver.sendMessage(SIGNAL_SERVICE_REMOVED);
				fromDriver.sendMessage(0);
				MessageQueueEventDispatcher.getDispatcher().removeMessageEventListener(
						this, READ_QUEUE_NAME);
			}
			// The data unit is invalidated before it is closed.
			if (userInfo != null) {
				userInfo.invalidate();
				userInfo.close();
			}
		} catch (Exception ex) {
			CAT.debug(ex);
		}
	}
	
	protected void formatCard() throws IOException {
		if (userInfo != null)
			userInfo.format();
	}
	
	protected void fireCardInserted() throws IOException {
		// The list holds type/listener pairs. Walking from the end notifies the most recently
		// added listener first. All listeners get the same event, created only when the list is
		// not empty.
		Object[] listeners = getListenerList();
		CardEvent ce = null;
		if (listeners.length != 0) {
			ce = new CardEvent(this);
		}
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			((CardServiceListener) listeners[i + 1]).cardInserted(ce);
		}
	}
	
	protected void fireCardRemoved() {
		Object[] listeners = getListenerList();
		CardEvent ce = null;
		if (listeners.length != 0) {
			ce = new CardEvent(this);
		}
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			((CardServiceListener) listeners[i + 1]).cardRemoved(ce);
		}
	}
	
	/**
	 * Returns false when no listener is registered. Otherwise it returns true unless some listener
	 * prohibited formatting.
	 */
	public boolean fireCardNeedsFormating() {
		Object[] listeners = getListenerList();
		CardEvent ce = null;
		if (listeners.length != 0) {
			ce = new CardEvent(this);
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				((CardServiceListener) listeners[i + 1])
						.cardNeedsFormatting(ce);
			}
			return ce.allowsFormatting();
		}
		return false;
	}
	
	/**
	 * instance factory returns single object of proper card service.
	 */
	public static CardService getCardService() throws Exception {
		try {
			// initStates must run before the instance registers itself, because the default
			// listener methods dereference cardState.
			if (instance == null) {
				if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
					if (NativeRfid.isRfidAvailable()) {
						instance = new RFIDCardService();
					} else {
						// Throws if the native I2C methods are missing. instance then stays null,
						// so the next call tries again.
						SystemInfo.assertNativeMethodsAvailable(I2cDevice.class);
						instance = new VxWCardService();
					}
					instance.initStates();
					instance.addCardServiceListener(instance);
				} else {
					// On every other OS type each call throws, and instance is never set.
					throw new UnsupportedOperationException("CardService not supported");
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return instance;
	}
	
	/**
	 * called during initialisation: set correct "noCard" state.
	 */
	protected abstract void initStates();
	
	/** shutdown card service. */
	public static void destroy() {
		if (instance != null) {
			// Clearing instance lets the next getCardService build a fresh service.
			instance.destroyInstance();
			instance = null;
		}
	}
	
	/**
	 * default listener method: card processing during card inserted event.
	 */
	public void cardInserted(CardEvent ce) {
		try {
			// The current state object returns the next state. On IOException a dialog is shown
			// and the state is left unchanged.
			cardState = cardState.cardInserted((CardService) ce.getSource(),
					UserManager.getSharedInstance());
		} catch (IOException ex) {
			ex.printStackTrace();
			showReadError(ex);
		}
	}
	
	protected void showReadError(Exception ex) {
		String delimiter = null;
		if (ex.getMessage() != null) {
			
			// The message reads "<exception message>;<localized text>".
			delimiter = ex.getMessage() + ';'
					+ LanguageManager.sharedInstance().getStringResource(
							"msgErrorReadingCard");
		} else {
			
			delimiter = LanguageManager.sharedInstance().getStringResource(
					"msgErrorReadingCard");
		}
		
		KvMessageDialog.showErrorMessage(
				delimiter,
				LanguageManager.sharedInstance().getStringResource(
						"hdrErrorReadingCard"), true, null);
	}
	
	protected void showCardInvalid() {
		
		KvMessageDialog.showErrorMessage(LanguageManager.sharedInstance().getStringResource(
				"msgErrorInvalidCard"), 
				LanguageManager.sharedInstance().getStringResource(
		"hdrErrorInvalidCard"), true, null);
	}
	
	/**
	 * default listener method: card processing during card removed event.
	 */
	public void cardRemoved(CardEvent ce) {
		cardState = cardState.cardRemoved((CardService) ce.getSource(),
				UserManager.getSharedInstance());
	}
	
	public void cardNeedsFormatting(CardEvent ce) {
		cardState = cardState.cardNeedsFormatting(ce);
	}
	
	public boolean saveUserOnCard(AbstractUser user, boolean isServiceCard,
			Runnable finished, int key) {
		// Writing runs asynchronously, and true is returned no matter how it ends.
		new CardWriter(this, user, isServiceCard, finished, key).start();
		return true;
	}
	
	// class methods
	
	
	public abstract void messageReceived(MessageEvent m);
	
	/**
	 * Worker that hands the save to the card state every 200 ms until the state is back to
	 * waiting for a card (the card was written and taken out) or the user cancels. A one-shot
	 * 60 s timer interrupts it.
	 */
	static class CardWriter extends Worker implements ActionListener {
		
		AbstractUser user;
		KvProgressMonitor proMon;
		KTimer timer;
		private boolean m_serviceCard;
		Runnable m_writeFinished;
		int m_key;
		private final CardService service;
		
		CardWriter(CardService ucub, AbstractUser usr, boolean isServiceCard, Runnable wf,
		int key) {
			service = ucub;
			user = usr;
			m_serviceCard = isServiceCard;
			m_writeFinished = wf;
			m_key = key;
			// 60 * 1000 = 60000 ms.
			timer = new KTimer(60 * 1000, this); // interrupts operation after
													// 1 min.
			proMon = new KvProgressMonitor(
					usr.getName(), LanguageManager.sharedInstance()
							.getStringResource("usrInsertCard"));
			proMon.setModal(true);
		}
		
		public Object construct() {
			try {
				do {
					service.cardState = service.cardState.saveUser(user, service, proMon,
							LanguageManager.sharedInstance(), m_serviceCard,
							m_writeFinished, m_key);
					Thread.sleep(200);
				} while (!proMon.isCanceled()
						&& !service.cardState.waitForCard());
				return null;
			} catch (InterruptedException ex) {
				CAT.debug(ex);
			} catch (Exception ex) {
				// Other exceptions become the result, which finished() shows.
				return ex;
			}
			return null;
		}
		
		public void finished() {
			timer.stop();
			proMon.close();
			
			// The card operation is always cancelled here, also after a successful save.
			if (service.cardState != null) {
				service.cardState = service.cardState.cancelCardOperation(service);
			}
			
			Exception e = (Exception) get();
			if (e != null) {
				KvMessageDialog.showException(e, true, null);
			}
		}
		
		public void start() {
			// One-shot timer, started before the worker thread.
			timer.setRepeats(false);
			timer.start();
			super.start();
		}
		
		public void actionPerformed(ActionEvent ae) {
			interrupt();
		}
	}
	
}
