package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.NativeHTKeys;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvMessageDialog;

/**
 * Gives access to the hardware keys of a handheld terminal: key listeners,
 * key configuration and sending of keys. Calls are delegated to
 * NativeHTKeys.
 */
public class HTKeys {
	
	private static HTKeys instance;
	private NativeHTKeys nativeKeys;
	private Category CAT = Category.getInstance(HTKeys.class.getName());
	
	
	public final static int KEY_RELEASE_MASK = 0x80;
	
	// routing constants
	/** key is not routed. */
	public final static int NO_ROUTING = 0x0;
	/** key is routed to the KVC. */
	public final static int KVC_ROUTING = 0x1;
	/** key is routed to Java. */
	public final static int JAVA_ROUTING = 0x2;
	
	/** LED_OFF - set led state off. */
	public final static int LED_OFF = 0;
	/** LED_ON - set led state on. */
	public final static int LED_ON = 1;
	/** LED_BLINK - set led state blink. */
	public final static int LED_BLINK = 2;
	
	/**
	 * If native methods are missing, this throws and instance stays null, so a later call tries
	 * again.
	 */
	public static HTKeys getInstance() throws Exception {
		if (instance == null) {
			SystemInfo.assertNativeMethodsAvailable(NativeHTKeys.class);
			HTKeys keys = new HTKeys();
			if (keys.nativeKeys == null) {
				throw new Exception("unable to create native instance of NativeHTKeys");
			}
			instance = keys;
		}
		return instance;
	}
	
	/**
	 * Adds a key listener to the native keys. Errors are logged and shown in a
	 * dialog.
	 */
	public void addKeyListener(MessageEventListener mel) {
		try {
			// Exceptions are logged and shown in a dialog instead of propagating.
			nativeKeys.addKeyListener(mel);
		} catch (Exception e) {
			CAT.error("Could not get MessageQueue", e);
			KvMessageDialog.showException(e, false, null);
		}
	}
	
	/**
	 * remove a <t>MessageEvent</t> listener: see also addKeyListener().
	 */
	public void removeKeyListener(MessageEventListener mel) {
		nativeKeys.removeKeyListener(mel);
	}
	
	/**
	 * Configures a key through the native keys.
	 */
	public void configKey(int key, int config, int mask, boolean scFix) {
		try {
			// Only UnsatisfiedLinkError is caught here; anything else reaches the caller.
			nativeKeys.configKey(key, config, mask, scFix);
		} catch (UnsatisfiedLinkError ule) {
			CAT.error("Native Method com.garravan.kemro.hmi.control.HTKeys.configKeyNative not available");
		}
	}
	
	/**
	 * not implemented; does nothing.
	 */
	public void configLed(int ledCode, int ledState) {
	}
	
	/**
	 * reads configuration of a key.
	 */
	public int getKeyConfig(int keyCode) {
		try {
			return nativeKeys.getKeyConfig(keyCode);
		} catch (UnsatisfiedLinkError ule) {
			CAT.error("Native Method com.garravan.kemro.hmi.control.HTKeys.getKeyConfigNative not available");
		}
		// -1 means the native method was not available.
		return -1;
	}
	
	/**
	 * NOT IMPLEMENTED; always returns -1.
	 */
	public int getLedConfig(int ledCode) {
		return -1;
	}
	
	public void sendKey(int key_code, boolean shift_chord) {
		try {
			nativeKeys.sendKey(key_code, shift_chord);
		} catch (UnsatisfiedLinkError ule) {
			CAT.error("Native Method com.garravan.kemro.hmi.control.HTKeys.sendKeyNative not available");
		}
	}
	
	/**
	 * Failure is only logged, and nativeKeys then stays null.
	 */
	protected HTKeys() {
		try {
			nativeKeys = NativeHTKeys.getInstance();
		} catch (Exception ex) {
			CAT.error("unable to create native instance of NativeHTKeys: " + ex.getMessage());
		}
	}
	
	// helper methods
	
	
}
