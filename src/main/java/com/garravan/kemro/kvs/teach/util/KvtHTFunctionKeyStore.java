/*
 * Maps handheld function keys to menu indices using settings read from the htkeys translation
 * texts. The first static query runs init, which parses HT_MENU_1 to HT_MENU_12 and HT_MASKMENU_1
 * to HT_MASKMENU_12 into instances. Each instance is filed in two tables: by hard key number, and
 * in a vector under its AWT key code. getKeySettingFor looks up the first table and
 * getFunctionKeyIndex the second, which returns the zero-based index of the matching entry.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

public class KvtHTFunctionKeyStore {
	
	private static Hashtable m_hardKeyStore = null;	// key: KeyNumber	value: KvtHTFunctionKeyStore
	private static Hashtable m_eventStore = null;	// key: KeyEvent	value:Vector ofKvtHTFunctionKeyStore
	
	private int m_keyEvent;
	private int m_modifiers;
	/**
	 * Stays -1 when the setting has no numeric hard key part.
	 */
	private int m_hardKey = -1;
	private int m_index;
	private String m_name;
	
	private KvtHTFunctionKeyStore(int keyEvent, int modifiers, int index, String name)
	{
		m_keyEvent = keyEvent;
		m_modifiers = modifiers;
		m_index = index;
		m_name = name;
	}
	
	public static KvtHTFunctionKeyStore getKeySettingFor(int key)
	{
		if (m_hardKeyStore == null) init();
		return (KvtHTFunctionKeyStore) m_hardKeyStore.get(new Integer(key));
	}
	
	/**
	 * Matches the event's key code, a name prefix and exactly equal modifiers. Example: prefix
	 * HT_MASKMENU with Ctrl+F3 under default settings finds HT_MASKMENU_3 and returns 2; no match
	 * gives -1.
	 */
	public static int getFunctionKeyIndex(String prefix, KeyEvent event)
	{
		if (m_hardKeyStore == null) init();
		Vector v =(Vector)m_eventStore.get(new Integer(event.getKeyCode()));
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				KvtHTFunctionKeyStore store = (KvtHTFunctionKeyStore) v.elementAt(i);
				int modifiers = store.getModifiers();
				if (store.m_name.startsWith(prefix) && event.getModifiers() == modifiers) {
					return store.m_index;
				}
			}
		}
		
		return -1;
	}
	
	private static void init()
	{
		m_hardKeyStore = new Hashtable(13);
		m_eventStore = new Hashtable(13);
		
		for (int i = 0; i < 12; i++) {
			// Defaults: HT_MENU_1 falls back to F2 and HT_MASKMENU_1 to CTRL_F1, each shifted by
			// the loop index.
			parseKeySetting("HT_MENU_" + (i + 1), "F" + (i + 2), i);
		}
		for (int i = 0; i < 12; i++) {
			parseKeySetting("HT_MASKMENU_" + (i + 1), "CTRL_F" + (i + 1), i);
		}
	}
	
	public int getModifiers()
	{
		return m_modifiers;
	}
	
	public int getKeyEvent()
	{
		return m_keyEvent;
	}
	
	public int getHardKey()
	{
		return m_hardKey;
	}	
	
	/*
	 * example TranslationString: HT_MENU_1=85|CTRL_F3 defaultString: CTRL_F3
	 */
	private static void parseKeySetting(String name, String defaultString, int keyindex)
	{
		try {
			String modString = "";
			int keyEvent = -1;
			int modifiers = 0;
			String key = KvtTranslation.getTranslationTextFrom("htkeys", name, true);
			// A missing text, or one starting with an underscore followed by the name, skips the
			// entry, so it is absent from both tables.
			if (key == null || key.startsWith('_' + name)) return;
				
			// Example: '85|CTRL_F3' gives hard key 85, modifier CTRL_MASK and key VK_F3; without
			// '|', the whole text is the hard key and defaultString supplies the key.
			int index = key.indexOf('|');
			if (index >= 0) {
				modString = key.substring(index + 1).trim();
				key = key.substring(0, index);
			} else {
				modString = defaultString;
			}
			// Only one modifier prefix is stripped, so CTRL_SHIFT_F1 leaves SHIFT_F1, which
			// parseKeyEvent maps to -1.
			if (modString.startsWith("CTRL_") || modString.startsWith("STRG_")) {
				modString = modString.substring(5);
				modifiers = InputEvent.CTRL_MASK;
			} else if(modString.startsWith("SHIFT_")) {
				modString = modString.substring(6);
				modifiers = InputEvent.SHIFT_MASK;
			} else if(modString.startsWith("ALT_")) {
				modString = modString.substring(4);
				modifiers = InputEvent.ALT_MASK;
			}
			keyEvent = parseKeyEvent(modString);
			KvtHTFunctionKeyStore settings = new KvtHTFunctionKeyStore(keyEvent, modifiers, keyindex, name);
			
			// A non-numeric hard key part is ignored, yet the setting is still filed by key code
			// below; a later entry with the same hard key number replaces an earlier one.
			if (key.length() > 0) {
				try {
					settings.m_hardKey = Integer.parseInt(key);
					m_hardKeyStore.put(new Integer(settings.m_hardKey), settings);
				} catch (Exception nfe) {
				}
			}
			
			Integer store = new Integer(keyEvent);
			Vector v = (Vector) m_eventStore.get(store);
			if (v == null) {
				v = new Vector(3);
				m_eventStore.put(store, v);
			}
			v.addElement(settings);
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Matching is case-insensitive; any name not listed returns -1, and such settings are filed
	 * under key code -1.
	 */
	public static int parseKeyEvent(String str)
	{
		if ("BACKSPACE".equalsIgnoreCase(str)) return KeyEvent.VK_BACK_SPACE;
		if ("F1".equalsIgnoreCase(str)) return KeyEvent.VK_F1;
		if ("F2".equalsIgnoreCase(str)) return KeyEvent.VK_F2;
		if ("F3".equalsIgnoreCase(str)) return KeyEvent.VK_F3;
		if ("F4".equalsIgnoreCase(str)) return KeyEvent.VK_F4;
		if ("F5".equalsIgnoreCase(str)) return KeyEvent.VK_F5;
		if ("F6".equalsIgnoreCase(str)) return KeyEvent.VK_F6;
		if ("F7".equalsIgnoreCase(str)) return KeyEvent.VK_F7;
		if ("F8".equalsIgnoreCase(str)) return KeyEvent.VK_F8;
		if ("F9".equalsIgnoreCase(str)) return KeyEvent.VK_F9;
		if ("F10".equalsIgnoreCase(str)) return KeyEvent.VK_F10;
		if ("F11".equalsIgnoreCase(str)) return KeyEvent.VK_F11;
		if ("F12".equalsIgnoreCase(str)) return KeyEvent.VK_F12;
		if ("INS".equalsIgnoreCase(str)) return KeyEvent.VK_INSERT;
		if ("DEL".equalsIgnoreCase(str)) return KeyEvent.VK_DELETE;
		if ("PGUP".equalsIgnoreCase(str)) return KeyEvent.VK_PAGE_UP;
		if ("PGDOWN".equalsIgnoreCase(str)) return KeyEvent.VK_PAGE_DOWN;
		if ("UP".equalsIgnoreCase(str)) return KeyEvent.VK_UP;
		if ("DOWN".equalsIgnoreCase(str)) return KeyEvent.VK_DOWN;
		if ("LEFT".equalsIgnoreCase(str)) return KeyEvent.VK_LEFT;
		if ("RIGHT".equalsIgnoreCase(str)) return KeyEvent.VK_RIGHT;
		if ("RESET".equalsIgnoreCase(str)) return KeyEvent.VK_CLEAR;
		if ("TAB".equalsIgnoreCase(str)) return KeyEvent.VK_TAB;
		return -1;
	}

}
