package com.garravan.kemro.plc.variable;

import java.util.ResourceBundle;

/**
 * Generates the texts shown for system variables, e.g. from alias texts instead of the texts of
 * the variable.
 */
public interface KSvTextGenerator {

	/**
	 * returns the long text of the variable in the unit mode
	 * @param aliasBundle bundle with alias texts, null for none
	 */
	public String getSvLongText(KVariable var, ResourceBundle aliasBundle, int unitMode);
}
