package com.garravan.kemro.kvs.control.rfid;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * RFID Card management: the EuroMap layout of the user data on a card.
 * <p>
 * A card image is
 * <pre>
 *   length     4 bytes  number of bytes of the image (all fields, without the padding behind it)
 *   ident      4 bytes  "E65" and the layout version
 *   check      4 bytes  CRC32 over the card's UID (8 bytes), the safety key (4 bytes) and the records
 *   records    ...      one record per entry of a EuroMapData
 * </pre>
 * and a record is its type (1 byte), the length of its value (1 byte) and the value. All numbers
 * are stored most significant byte first. The types are those EuroMapData.extractUserData reads:
 * 1 numerical user id (8 bytes), 2 textual user id (UTF-8), 3 expire date (8 bytes, ms since
 * 1970), 4 locale (language_country_variant), 5 factory ident (UTF-8), 6 access right (1 byte),
 * any other type a parameter of that number.
 * <p>
 * The check binds the data to the card and to the plant's safety key: an image copied to
 * another card, or read with another key, is refused with InvalidEurmapData.
 */
public class EuroMapGen {

	/** identifies a EuroMap card, followed by the layout version */
	public static final String IDENT = "E65";
	public static final int VERSION = 1;

	/** size of the length, ident and check fields in front of the records */
	public static final int HEADER_SIZE = 12;

	/** a record value is at most this long (its length field is one byte) */
	public static final int MAX_VALUE_SIZE = 255;

	public static final int TYPE_NUM_UID = 1;
	public static final int TYPE_TXT_UID = 2;
	public static final int TYPE_EXPIRE_DATE = 3;
	public static final int TYPE_LOCALE = 4;
	public static final int TYPE_FACTORY_IDENT = 5;
	public static final int TYPE_ACCESS_RIGHT = 6;

	private EuroMapGen() {
	}

	/* ************************************************************************
	 * Card image
	 **************************************************************************/

	/**
	 * The card image of the data for the card with the given UID, checked with key.
	 */
	public static byte[] genData(EuroMapData data, long uid, int key) {
		byte[] records = data.genUserData();
		int len = HEADER_SIZE + records.length;
		byte[] image = new byte[len];
		putValue(image, 0, len, 4);
		byte[] ident = getBytes(IDENT);
		System.arraycopy(ident, 0, image, 4, ident.length);
		image[7] = (byte) VERSION;
		putValue(image, 8, getCheck(records, uid, key), 4);
		System.arraycopy(records, 0, image, HEADER_SIZE, records.length);
		return image;
	}

	/**
	 * The data of a card image written for the card with the given UID and key.
	 * 
	 * @throws InvalidEurmapData the image is no EuroMap image, or not one of this card and key
	 * @throws InvalidDataException the records of the image don't form valid entries
	 */
	public static EuroMapData extractData(byte[] image, long uid, int key)
			throws InvalidEurmapData, InvalidDataException {
		if (image == null || image.length < HEADER_SIZE) {
			throw new InvalidEurmapData("no EuroMap header");
		}
		if (!getString(getSubArray(image, 4, 3)).equals(IDENT)) {
			throw new InvalidEurmapData("no EuroMap ident");
		}
		int len = getValue(0, getSubArray(image, 0, 4));
		if (len < HEADER_SIZE || len > image.length) {
			throw new InvalidEurmapData("invalid EuroMap length " + len);
		}
		byte[] records = getSubArray(image, HEADER_SIZE, len - HEADER_SIZE);
		if (getValue(0, getSubArray(image, 8, 4)) != getCheck(records, uid, key)) {
			throw new InvalidEurmapData("EuroMap data don't match card and key");
		}
		EuroMapData data = new EuroMapData();
		data.extractUserData(records);
		return data;
	}

	/**
	 * The data of a card image of the old cards. Their layout is the current one; they differ in
	 * the byte order of the UID, which the caller turns.
	 */
	public static EuroMapData extractData_OLD(byte[] image, long uid, int key)
			throws InvalidEurmapData, InvalidDataException {
		return extractData(image, uid, key);
	}

	private static int getCheck(byte[] records, long uid, int key) {
		byte[] head = new byte[12];
		putValue(head, 0, (int) (uid >>> 32), 4);
		putValue(head, 4, (int) uid, 4);
		putValue(head, 8, key, 4);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(records);
		return (int) crc.getValue();
	}

	/* ************************************************************************
	 * Byte helpers
	 **************************************************************************/

	/**
	 * value with the bytes of data appended behind it, most significant first:
	 * getValue(0, {1, 2}) is 0x0102.
	 */
	public static int getValue(int value, byte[] data) {
		for (int i = 0; i < data.length; i++) {
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}

	/** len bytes of data from offset on */
	public static byte[] getSubArray(byte[] data, int offset, int len) {
		byte[] sub = new byte[len];
		System.arraycopy(data, offset, sub, 0, len);
		return sub;
	}

	/** buffer followed by data; a null data leaves buffer as it is */
	public static byte[] appendData(byte[] buffer, byte[] data) {
		if (data == null) {
			return buffer;
		}
		byte[] ret = new byte[buffer.length + data.length];
		System.arraycopy(buffer, 0, ret, 0, buffer.length);
		System.arraycopy(data, 0, ret, buffer.length, data.length);
		return ret;
	}

	private static void putValue(byte[] data, int offset, long value, int size) {
		for (int i = size - 1; i >= 0; i--) {
			data[offset + i] = (byte) value;
			value >>>= 8;
		}
	}

	private static byte[] getBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	private static String getString(byte[] b) {
		try {
			return new String(b, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	/* ************************************************************************
	 * Records
	 **************************************************************************/

	/**
	 * The record of the given type and value; null if there is no value or it doesn't fit a
	 * record.
	 */
	private static byte[] createRecord(int type, byte[] value) {
		if (value == null || value.length > MAX_VALUE_SIZE) {
			return null;
		}
		byte[] rec = new byte[2 + value.length];
		rec[0] = (byte) type;
		rec[1] = (byte) value.length;
		System.arraycopy(value, 0, rec, 2, value.length);
		return rec;
	}

	private static byte[] createNumber(int type, long value) {
		byte[] b = new byte[8];
		putValue(b, 0, value, 8);
		return createRecord(type, b);
	}

	/**
	 * The value of the record whose length field is at data[pos] (pos is behind the type).
	 */
	private static byte[] getRecordValue(byte[] data, int pos) throws InvalidDataException {
		if (pos >= data.length) {
			throw new InvalidDataException("EuroMap record without length at " + pos);
		}
		int len = data[pos] & 0xff;
		if (pos + 1 + len > data.length) {
			throw new InvalidDataException("EuroMap record at " + pos + " runs past the data");
		}
		return getSubArray(data, pos + 1, len);
	}

	/** bytes from pos (behind the type) to the next record */
	private static int getRecordOffset(byte[] data, int pos) throws InvalidDataException {
		return 1 + getRecordValue(data, pos).length;
	}

	private static long getNumber(byte[] data, int pos) throws InvalidDataException {
		byte[] b = getRecordValue(data, pos);
		if (b.length != 8) {
			throw new InvalidDataException("EuroMap number of " + b.length + " bytes at " + pos);
		}
		long value = 0;
		for (int i = 0; i < b.length; i++) {
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	public static byte[] createNumUserData(long numericalUserID) {
		return createNumber(TYPE_NUM_UID, numericalUserID);
	}

	public static long getNumericalUserID(byte[] data, int pos) throws InvalidDataException {
		return getNumber(data, pos);
	}

	public static int getNumericalUserOffset(byte[] data, int pos) throws InvalidDataException {
		return getRecordOffset(data, pos);
	}

	public static byte[] createUserData(String textualUserID) {
		return textualUserID == null ? null : createRecord(TYPE_TXT_UID, getBytes(textualUserID));
	}

	public static String extractTxtUserID(byte[] data, int pos) throws InvalidDataException {
		return getString(getRecordValue(data, pos));
	}

	public static int getTxtUserIDOffset(byte[] data, int pos) throws InvalidDataException {
		return getRecordOffset(data, pos);
	}

	public static byte[] createExpireData(Date expireDate) {
		return expireDate == null ? null : createNumber(TYPE_EXPIRE_DATE, expireDate.getTime());
	}

	public static Date extractExpireDate(byte[] data, int pos) throws InvalidDataException {
		return new Date(getNumber(data, pos));
	}

	public static int getExpireDateOffset(byte[] data, int pos) throws InvalidDataException {
		return getRecordOffset(data, pos);
	}

	public static byte[] createLanguageData(Locale locale) {
		if (locale == null) {
			return null;
		}
		return createRecord(TYPE_LOCALE, getBytes(locale.getLanguage() + '_'
				+ locale.getCountry() + '_' + locale.getVariant()));
	}

	public static Locale extractLocale(byte[] data, int pos) throws InvalidDataException {
		String s = getString(getRecordValue(data, pos));
		int i = s.indexOf('_');
		int j = (i < 0) ? -1 : s.indexOf('_', i + 1);
		if (j < 0) {
			throw new InvalidDataException("EuroMap locale \"" + s + "\" at " + pos);
		}
		return new Locale(s.substring(0, i), s.substring(i + 1, j), s.substring(j + 1));
	}

	public static int getLocaleOffset(byte[] data, int pos) throws InvalidDataException {
		return getRecordOffset(data, pos);
	}

	public static byte[] createFactoryIdent(String factoryIdent) {
		return factoryIdent == null ? null : createRecord(TYPE_FACTORY_IDENT, getBytes(factoryIdent));
	}

	public static String extractFactoryIdent(byte[] data, int pos) throws InvalidDataException {
		return getString(getRecordValue(data, pos));
	}

	public static int getFactoryIdentOffset(byte[] data, int pos) throws InvalidDataException {
		return getRecordOffset(data, pos);
	}

	public static byte[] createAccessRight(int accessRight) {
		return createRecord(TYPE_ACCESS_RIGHT, new byte[]{(byte) accessRight});
	}

	public static int getAccessRight(byte[] data, int pos) throws InvalidDataException {
		byte[] b = getRecordValue(data, pos);
		if (b.length != 1) {
			throw new InvalidDataException("EuroMap access right of " + b.length + " bytes at " + pos);
		}
		return b[0] & 0xff;
	}

	public static int getAccessRightOffset(byte[] data, int pos) throws InvalidDataException {
		return getRecordOffset(data, pos);
	}

	/**
	 * The record of parameter number ident; null for no value, a value too long for a record
	 * or a number that is no record type.
	 */
	public static byte[] createParameter(Integer ident, byte[] parameter) {
		int type = ident.intValue();
		if (type < 0 || type > 0xff) {
			return null;
		}
		return createRecord(type, parameter);
	}

	public static byte[] extractParameter(byte[] data, int pos) throws InvalidDataException {
		return getRecordValue(data, pos);
	}

	public static int getParameterOffset(byte[] data, int pos) throws InvalidDataException {
		return getRecordOffset(data, pos);
	}
}
