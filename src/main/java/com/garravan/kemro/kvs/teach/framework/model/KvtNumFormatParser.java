/*
 * Turns a printf-like number format into a hex flag and digit counts, then passes them to the
 * listener's setFormat. "%x…" sets hex, "%W.Pf" sets the fraction digits to P and the integer
 * digits to W minus P, and anything else keeps the defaults. A null or one-character format makes
 * no callback.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;

public class KvtNumFormatParser {

	public interface NumFormatListener {

		public void setFormat(int column, boolean hex, int maxpost, int minpost, int maxpre, int minpre);

	}

	public static void parseFormat(NumFormatListener l, int column, String format) {
		if (format != null && format.length() > 1) {
			boolean hex = false;
			int maxpre = KvConstants.DEFAULT_INTEGER_DIGITS;
			int maxpost = KvConstants.DEFAULT_FRACTION_DIGITS;
			int minpost = KvConstants.DEFAULT_FRACTION_DIGITS;
			int minpre = 1;

			format = format.toLowerCase().trim();
			if (format.startsWith("%x")) {
				hex = true;
			} else if (format.startsWith("%") && format.endsWith("f")) {
				// Strips the "%" and the trailing "f", so "%8.2f" becomes "8.2".
				format = format.substring(1, format.length() - 1).trim();

				int iIndex = format.indexOf('.');
				if (iIndex >= 0) {
					try {
						maxpost = Math.max(0, Integer.parseInt(format.substring(iIndex + 1)));
						minpost = maxpost;
					} catch (Exception e) {
						// keep default values
					}
					try {
						// For "8.2", maxpre is max(1, 8 - 2) = 6; with no width, as in "%.2f",
						// parsing fails and the default stays.
						maxpre = Math.max(minpre, Integer.parseInt(format.substring(0, iIndex)) - maxpost);
					} catch (Exception e) {
						// keep default values
					}
				}
			}

			l.setFormat(column, hex, maxpost, minpost, maxpre, minpre);
		}
	}
}
