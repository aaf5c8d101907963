package com.garravan.kemro.plc.service;

/**
 * Variables of a group could not be written (or saved).
 */
public class UnwrittenVarException extends Exception {

	/**
	 * @param varNames names of the variables not written
	 */
	public UnwrittenVarException(String msg, int errorCode, String[] varNames) {
		super(msg + " (" + errorCode + "): " + join(varNames));
	}

	private static String join(String[] names) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; names != null && i < names.length; i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(names[i]);
		}
		return buf.toString();
	}
}
