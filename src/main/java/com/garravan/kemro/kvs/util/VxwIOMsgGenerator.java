/*
 * Turns a message ending in a hexadecimal error code into a localized text when the code carries
 * the M_dosFsLib bits. The hex digits after the last 'x' are parsed; if the mask matches, the low
 * byte minus one indexes ERROR_KEYS and the key is looked up in the view2Tx bundle. Any message
 * that cannot be parsed or does not match the mask is returned unchanged.
 */
package com.garravan.kemro.kvs.util;

import com.garravan.util.MultiResourceBundle;

/**

 VxwIOMsgGenerator. Maps dosFsLib error codes to localized messages.

*/
public class VxwIOMsgGenerator implements IOMsgInterface {

	private static final String BASE_NAME = "com.garravan.kemro.view2Tx";

	static final int	M_dosFsLib = 0x380000;

	/**
	 * Order matters: entry k is used for low byte k + 1, so the list must keep the order of the
	 * codes.
	 */
	static final String ERROR_KEYS[] = {
		"TXT_S_dosFsLib_32BIT_OVERFLOW",
		"TXT_S_dosFsLib_DISK_FULL",
		"TXT_S_dosFsLib_FILE_NOT_FOUND",
		"TXT_S_dosFsLib_NO_FREE_FILE_DESCRIPTORS",
		"TXT_S_dosFsLib_NOT_FILE",
		"TXT_S_dosFsLib_NOT_SAME_VOLUME",
		"TXT_S_dosFsLib_NOT_DIRECTORY",
		"TXT_S_dosFsLib_DIR_NOT_EMPTY",
		"TXT_S_dosFsLib_FILE_EXISTS",
		"TXT_S_dosFsLib_INVALID_PARAMETER",
		"TXT_S_dosFsLib_NAME_TOO_LONG",
		"TXT_S_dosFsLib_UNSUPPORTED",
		"TXT_S_dosFsLib_VOLUME_NOT_AVAILABLE",
		"TXT_S_dosFsLib_INVALID_NUMBER_OF_BYTES",
		"TXT_S_dosFsLib_ILLEGAL_NAME",
		"TXT_S_dosFsLib_CANT_DEL_ROOT",
		"TXT_S_dosFsLib_READ_ONLY",
		"TXT_S_dosFsLib_ROOT_DIR_FULL",
		"TXT_S_dosFsLib_NO_LABEL",
		"TXT_S_dosFsLib_NO_CONTIG_SPACE",
		"TXT_S_dosFsLib_FD_OBSOLETE",
		"TXT_S_dosFsLib_DELETED",
		"TXT_S_dosFsLib_INTERNAL_ERROR",
		"TXT_S_dosFsLib_WRITE_ONLY",
		"TXT_S_dosFsLib_ILLEGAL_PATH",
		"TXT_S_dosFsLib_ACCESS_BEYOND_EOF",
		"TXT_S_dosFsLib_DIR_READ_ONLY",
		"TXT_S_dosFsLib_UNKNOWN_VOLUME_FORMAT",
		"TXT_S_dosFsLib_ILLEGAL_CLUSTER_NUMBER",
		};


	public String getMessage( String s ) {
		int i = 0, j = 0;
		String n = null;
		int h = s.lastIndexOf('x');
		// An 'x' at index 0, or none at all, leaves n null and the input is returned as is.
		if (h>0) {
			n = s.substring(h+1);
		}
		if (n==null) {
			return s ;
		}
		int m;
		// Empty or non-hex text after the 'x', or a value too large for an int, ends here and
		// returns the input.
		try {
			m = Integer.parseInt( n, 16 );
		} catch (NumberFormatException e) {
			// text after the last 'x' is no hex error code
			return s;
		}

		// Any code with all mask bits set matches. Example: "... 0x380003" parses to 0x380003, err
		// = 3 - 1 = 2, giving "TXT_S_dosFsLib_FILE_NOT_FOUND".
		switch ( m & M_dosFsLib ) {
		case M_dosFsLib:
			int err = (m & 0xff) -1;
			if ( err >=0 && err < ERROR_KEYS.length ) {
				s = MultiResourceBundle.getStringResource(BASE_NAME, ERROR_KEYS[ err ]);
			} else {
				// A low byte of 0 (err becomes -1) or one past the table end gives this fixed text
				// instead of a lookup.
				s = "General error";
			}
			break;
		default:
			break;
		}

		return s;
	}

}
