package com.garravan.kemro.kv.widgets.std;

/**
 * KvHelpIDInterface soll von allen Kv-Input-Komponenten implementiert werden, die über einen Hilfe-Eintrag verfügen
 */
public interface KvHelpIDInterface {
	
	/**
	 * 
	 * @param key
	 * 		type String
	 */
	public void setHelpID(String key);
	
	/**
	 * 
	 * @return
	 * 		type String
	 */
	public String getHelpID();
}
