package com.garravan.kemro.kvs.control;

import com.garravan.util.MultiResourceBundle;

/**
 * Stores the information for the values of the possible screen saver delay
 * time and the strings representing these times.
 */

class ScrSaveEntry {

	// ====================================================================
	// === Implementation =================================================
	// ====================================================================

	/**
	 * The integer value of the delay time
	 */
	private int    value = 0;

	/**
	 *  The String representing the number of minutes
	 */
	private static String minutesString = MultiResourceBundle.getStringResource(
										  "com.garravan.kemro.kv.control.text.controlTx", "lblScrSaveTime");
	/**
	 * The String representing a screen saver off.
	 */
	private static String scrSaveOffString= MultiResourceBundle.getStringResource(
										   "com.garravan.kemro.kv.control.text.controlTx", "scrSaveOff");

    // Constructors ---------------------------------------------------------

	ScrSaveEntry(int val) {
		value = val;
	}

	// Methods --------------------------------------------------------------

	int getValue() {
		return value;
	}

	/**
	 * The value is formatted without a zero check. For example, 5 gives "5 " followed by the
	 * minutes text.
	 */
	public String getEntryString() {
		StringBuffer entrySgBuff = new StringBuffer();
		entrySgBuff.append(value);
		entrySgBuff.append(" ");
		entrySgBuff.append(minutesString);
		return entrySgBuff.toString();

	}

	/**
	 * Static: the text changes for every entry, and existing entries pick it up on their next
	 * toString().
	 */
	public static void setMinuteString(String l) {
		minutesString = l;
	}

	public static void setScrSaverOffEntryString(String l) {
		scrSaveOffString = l;
	}

    /**
     * Zero means the screen saver is off and shows the off text instead of minutes.
     */
    public String toString() {
    	if (value != 0)
    		return getEntryString();
    	else
    		return scrSaveOffString;
    }

	/**
	 * Entries are equal by delay value only, so a list lookup finds an entry by its minutes.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true; 

		if ((obj == null) || !(obj instanceof ScrSaveEntry))
			return false;
			
		ScrSaveEntry other = (ScrSaveEntry)obj;
		return (value == other.value);
	}
		
	/**
	 * Consistent with equals because it depends on value alone.
	 */
	public int hashCode() {
		return 17 * value;
	}
	
}
