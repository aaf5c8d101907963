/*
 * Holds constants shared across KVS, which classes such as KvsConfig inherit along with
 * KvConstants: help identifiers, the memory card device path, and tick and progress bar font
 * settings read through KvTouchUI with a default value passed for each key.
 */
package com.garravan.kemro.kvs.util;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;

/**
 * Collection of universal used constants.
 * <p>
 * 
 */
public interface KvsConstants extends KvConstants {

	// Device name of the memory card.
	public final static String MEM_CARD_DEVICE = "/SIMCard";

	// *****************//
	//      help-id
	public static final String HELP_ID_PRINT_SETUP = "print.setupdialog";
	
	public static final String HELP_ID_PRINT_SETUP_FILE_CHOOSER = "print.setupdialog.filechooser";

	public static final String HELP_ID_ILOG_SETUP = "infolog.dialog";

	public static final String HELP_ID_SPOOLER_DIAG = "print.spoolerdiag";

	public static final String HELP_ID_PRINT_DIAG = "print.printDiag";

	public static final String HELP_ID_STAREP_FILE_CHOOSER = "starep.filechooser"; 
	
	// ProjDef dialog --- Edit user.
	public static final String HELP_ID_USER_DIAG = "user.dialog";

	// ProjDef dialog --- add new userdiag
	public static final String HELP_ID_NEWUSER_DIAG = "newuser.dialog";

	public static final String HELP_ID_CHAT_CONFIG_DIAG = "chat.configdiag";

	// ProjDef dialog --- add Alarm Diag
	public static final String HELP_ID_ALARM_ADD_DIAG = "add.addDiag";

	// *****************//

	public static final int TICK_LEN = KvTouchUI.getIntProperty("tick.length", 5);

	/**
	 * Like TICK_LEN, this is computed once when the interface is initialized, so later property
	 * changes do not affect it.
	 */
	public static final int TICK_SPACE = KvTouchUI.getIntProperty("tick.space", 2);  

	/**
	 * Also resolved only at interface initialization, with a plain 10-point Dialog font given as
	 * the default.
	 */
	public static final java.awt.Font PROGRESSBAR_FONT = KvTouchUI.getFontProperty("analog.bar.font",
 														   new java.awt.Font("Dialog",java.awt.Font.PLAIN, 10));

}
