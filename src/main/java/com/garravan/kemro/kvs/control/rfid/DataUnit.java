/*
 * Reads and writes a user record on an RFID card through an in-memory image of the card. The
 * constructor allocates that image, loads a safety key from the HMI and fetches the card UID.
 * open() copies the card into the input buffer, load() decodes a user from it, and store() encodes
 * one into the output buffer, whose flush() writes it back to the card. Two layouts are handled: a
 * EuroMap record tied to the UID and safety key, and a raw layout of a marker int followed by the
 * user's own serialized form. Levels and EuroMap rights are converted through a shared four-entry
 * table.
 */
package com.garravan.kemro.kvs.control.rfid;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeRfid;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.CardServiceDataUnit;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.Administrator;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * RFID Card management
 */
public class DataUnit implements CardServiceDataUnit {

	/**
	 * Upper bound in bytes for the card image; the constructor rejects larger sizes before it
	 * allocates the input buffer.
	 */
	protected static final int MAX_CARD_SIZE = 10000;

	/**
	 * Holds the card image read by open(); isValid() and load() read from it after seeking.
	 */
	private RFIDInputStream is;
	/**
	 * Collects the bytes encoded by store(); nothing reaches the card until its flush() runs.
	 */
	private RFIDOutputStream os;
	/**
	 * Cleared by invalidate(); only the input stream's readInt() checks it and throws IOException
	 * when it is false.
	 */
	private boolean valid;
	private CardService m_cardService;
	/**
	 * Image size in bytes; load() reads exactly this many bytes.
	 */
	private int m_cardSize;
	/**
	 * Eight UID bytes filled by the native reader in the constructor; getUID() and getUID_OLD()
	 * pack them into a long in opposite byte orders.
	 */
	private byte[] uidData;

	private static Category CAT = Category.getInstance(DataUnit.class.getName());

	/**
	 * Passed with the UID to the EuroMap encoder and decoders; set from the HMI item in the
	 * constructor or later by setSafetyKey().
	 */
	int saftyKey;

	/**
	 * Needs a reader to be present, since the UID is fetched here; a size above MAX_CARD_SIZE
	 * throws IOException before the input buffer exists.
	 */
	public DataUnit(CardService cardService, int size) throws IOException {

		os = new RFIDOutputStream(this);

		uidData = new byte[8];

		saftyKey = 0x0401;

		if (size > MAX_CARD_SIZE) {
			throw new IOException("Size of RFID card > "
					+ MAX_CARD_SIZE);
		}
		is = new RFIDInputStream(this, size);
		valid = true;

		m_cardSize = size;
		m_cardService = cardService;
		// Any failure reading or casting the HMI item, such as a missing item, leaves the fixed
		// fallback key in place.
		try {
			saftyKey = ((KCatSInt32Obj) HmiIOService.getService().getIOItem(0, "AAD.rfidKey")).getValue();
		}
		catch (Exception e) {
			saftyKey = 0x0401;
		}
		NativeRfid.getUID(uidData);
	}

	public void close() throws IOException {
		is.close();
		os.close();
	}

	/**
	 * Always throws RuntimeException, so a card cannot be formatted through this unit.
	 */
	public void format() {
		throw new RuntimeException("formatCard not implemented");
	}

	public void invalidate() {
		valid = false;
	}

	/**
	 * Accepts the card when bytes 4 to 6 of the image spell E65, else when the first big-endian
	 * int equals the raw-format marker; in every other case the card service's needs-formatting
	 * callback decides the result. It reads the image loaded by open(), so open() must come first.
	 */
	public boolean isValid() throws IOException {

		is.seek(0);

		int size = 10;
		byte[] data = new byte[size];
		is.read(data);
		int len = EuroMapGen.getValue(0, EuroMapGen.getSubArray(data, 0, 4));

		byte[] d = EuroMapGen.getSubArray(data, 0 + 4, 4);
		if (!new String(d, 0, 3).equals("E65")) {
			// not a EuroMap card: check for the raw format marker
			is.seek(0);
			// readInt() checks the valid flag, so an invalidated unit throws IOException here.
			int id = is.readInt();
			if (id != 15052002) {
				return m_cardService.fireCardNeedsFormating();
			}
		}

		return true;

	}

	/**
	 * Tries decoders in a fixed order: the EuroMap layout with the old UID order, then the current
	 * one, then the raw layout. Only InvalidEurmapData moves on to the next decoder;
	 * InvalidDataException is logged and null is returned, and IOException is rethrown.
	 */
	public AbstractUser load() throws IOException {

		byte[] data = new byte[m_cardSize];

		AbstractUser usr = null;

		try {
			is.seek(0);
			is.read(data);
		}
		catch (Exception e) {
			// A failed read is only logged, so decoding goes on with whatever the buffer holds,
			// zeros where nothing was read.
			CAT.error(e);

		}

		try {

			usr = extractUser_OLD(data);

		}
		catch (InvalidEurmapData eurment_e) {
			try {

				usr = extractUser(data);

			}
			catch (InvalidEurmapData e) {
				// Skips the 4-byte raw-format marker so the user's own reader starts at the
				// serialized data.
				is.seek(4);
				usr = AbstractUser.createUser(new DataInputStream(is));
			}
			catch (InvalidDataException e) {
				CAT.error(e);
			}
			catch (IOException e) {
				throw e;
			}
		}
		catch (InvalidDataException e) {
			CAT.error(e);
		}
		catch (IOException e) {
			throw e;
		}

		return usr;
	}

	/* Function extracts a user local to the rfid card. */
	private AbstractUser extractUser(byte[] p_data) throws InvalidEurmapData,
			InvalidDataException, UnsupportedEncodingException {

		// Decodes with the UID packed little-endian, the same order store() uses when encoding.
		EuroMapData data = EuroMapGen.extractData(p_data, getUID(), saftyKey);

		/* CHECK BEGINN */
		byte[] d = data.getParameter(new Integer(35));
		AbstractUser usr = null;
		
		// Exactly one byte equal to 1 in parameter 35 gives an Administrator; anything else,
		// absence included, gives a SimpleUser.
		if (d != null && d.length == 1 && d[0] == 1) {
			usr = new Administrator();
		}
		else {
			usr = new SimpleUser();
		}

		// Writes parameter 35 back as a single normalized byte that matches the chosen class.
		data.setParameter(new Integer(35), (usr.isAdmin() ? new byte[]{1} : new byte[]{0}));
		/* CHECK END */

		/* USER BEGINN */
		if (data.isDataAvailable(EuroMapData.TXT_UID_MASK)) {
			usr.setName(data.getTextualUserID());			
		}

		if (data.isDataAvailable(EuroMapData.ACCESS_RIGHTS_MASK)) {		
			// The EuroMap right is a table index and is turned into a local level through
			// getUserLevel().
			usr.setUserLevelLocal(getUserLevel(data.getAccessRight()));		
		}

		if (data.isDataAvailable(EuroMapData.LOCALE_MASK)) {
			usr.setLocale(data.getLocale());
		}
		/*USER END*/

		// UNIT 
		byte[] unit = data.getParameter(new Integer(31));
		if (unit != null) {
			String unitStr = new String(unit, 0, unit.length, "UTF-8");
			// Maps unit strings to codes 0 to 3, the inverse of store(); any other string leaves
			// the user's unit untouched.
			if (unitStr.equals("ISO"))
				usr.setUnit(0);
			else if (unitStr.equals("IMP"))
				usr.setUnit(1);
			else if (unitStr.equals("ISOREL"))
				usr.setUnit(2);
			else if (unitStr.equals("IMPREL"))
				usr.setUnit(3);
		}
		// PASSWORD
		byte[] passwordBytes = data.getParameter(new Integer(32));
		if (passwordBytes != null)
			usr.setPassword(passwordBytes);

		// REMOTE
		byte[] bAccessRight = data.getParameter(new Integer(33));
		if (bAccessRight != null) {
			String accessRight = new String(bAccessRight, 0,
					bAccessRight.length, "UTF-8");
			// A non-numeric value is ignored and the remote level stays as it was.
			try {
				usr.setUserLevelRemote(Integer.parseInt(accessRight));
			}
			catch (NumberFormatException e) {
			}
		}

		// LOCAL
		byte[] bLocalAccessRight = data.getParameter(new Integer(34));
		// Runs after the EuroMap access right, so a numeric parameter 34 overrides the level set
		// from that right.
		if (bLocalAccessRight != null) {
			String localAccessRight = new String(bLocalAccessRight, 0,
					bLocalAccessRight.length, "UTF-8");
			try {
				usr.setUserLevelLocal(Integer.parseInt(localAccessRight));
			}
			catch (NumberFormatException e) {
			}
		}

		return usr;

	}

	/* Extracts a user using the reversed UID byte order of the old format. */
	private AbstractUser extractUser_OLD(byte[] p_data) throws InvalidEurmapData,
			InvalidDataException, UnsupportedEncodingException {

		// Same field handling as extractUser(), but the decoder gets the UID packed in the
		// opposite byte order.
		EuroMapData data = EuroMapGen.extractData_OLD(p_data, getUID_OLD(), saftyKey);

		/* CHECK BEGINN */
		byte[] d = data.getParameter(new Integer(35));
		AbstractUser usr = null;
		
		if (d != null && d.length == 1 && d[0] == 1) {
			usr = new Administrator();
		}
		else {
			usr = new SimpleUser();
		}

		data.setParameter(new Integer(35), (usr.isAdmin() ? new byte[]{1} : new byte[]{0}));
		/* CHECK END */

		/* USER BEGINN */
		if (data.isDataAvailable(EuroMapData.TXT_UID_MASK)) {
			usr.setName(data.getTextualUserID());			
		}

		if (data.isDataAvailable(EuroMapData.ACCESS_RIGHTS_MASK)) {		
			usr.setUserLevelLocal(getUserLevel(data.getAccessRight()));		
		}


		if (data.isDataAvailable(EuroMapData.LOCALE_MASK)) {
			usr.setLocale(data.getLocale());
		}
		/*USER END*/

		// UNIT 
		byte[] unit = data.getParameter(new Integer(31));
		if (unit != null) {
			String unitStr = new String(unit, 0, unit.length, "UTF-8");
			if (unitStr.equals("ISO"))
				usr.setUnit(0);
			else if (unitStr.equals("IMP"))
				usr.setUnit(1);
			else if (unitStr.equals("ISOREL"))
				usr.setUnit(2);
			else if (unitStr.equals("IMPREL"))
				usr.setUnit(3);
		}
		// PASSWORD
		byte[] passwordBytes = data.getParameter(new Integer(32));
		if (passwordBytes != null)
			usr.setPassword(passwordBytes);

		// REMOTE
		byte[] bAccessRight = data.getParameter(new Integer(33));
		if (bAccessRight != null) {
			String accessRight = new String(bAccessRight, 0,
					bAccessRight.length, "UTF-8");
			try {
				usr.setUserLevelRemote(Integer.parseInt(accessRight));
			}
			catch (NumberFormatException e) {
			}
		}

		// LOCAL
		byte[] bLocalAccessRight = data.getParameter(new Integer(34));
		if (bLocalAccessRight != null) {
			String localAccessRight = new String(bLocalAccessRight, 0,
					bLocalAccessRight.length, "UTF-8");
			try {
				usr.setUserLevelLocal(Integer.parseInt(localAccessRight));
			}
			catch (NumberFormatException e) {
			}
		}

		return usr;

	}

	/**
	 * Packs uidData big-endian with uidData[0] as the top byte: bytes 01 02 00 00 00 00 00 00 give
	 * 0x0102000000000000.
	 */
	private long getUID_OLD() {
		return ((uidData[7] & 0xffL))
				| ((uidData[6] & 0xffL) << 8)
				| ((uidData[5] & 0xffL) << 16)
				| ((uidData[4] & 0xffL) << 24)
				| ((uidData[3] & 0xffL) << 32)
				| ((uidData[2] & 0xffL) << 40)
				| ((uidData[1] & 0xffL) << 48)
				| ((uidData[0] & 0xffL) << 56);
	}

	/**
	 * Packs uidData little-endian with uidData[0] as the low byte, so the same bytes give 0x0201.
	 */
	private long getUID() {
		return ((uidData[0] & 0xffL))
				| ((uidData[1] & 0xffL) << 8)
				| ((uidData[2] & 0xffL) << 16)
				| ((uidData[3] & 0xffL) << 24)
				| ((uidData[4] & 0xffL) << 32)
				| ((uidData[5] & 0xffL) << 40)
				| ((uidData[6] & 0xffL) << 48)
				| ((uidData[7] & 0xffL) << 56);
	}

	/**
	 * Reads the whole card into the input image and empties the output buffer, so each store()
	 * starts from nothing.
	 */
	public void open() throws IOException {
		is.open();
		os.reset();
		os.open();
	}

	/* Store a end user to a card, using the old rawFormat or by using a EuroMap with a UID. */
	public void store(AbstractUser user, boolean rawFormat) throws IOException {

		// Raw layout: marker int, then the user's writeExternal() bytes; closing the
		// DataOutputStream flushes through to RFIDOutputStream.flush(), which writes the card.
		if (rawFormat) {
			DataOutputStream isTmp = new DataOutputStream(os);

			try {
				// marker of the raw format
				isTmp.writeInt(15052002);
			}
			catch (IOException e) {
			}
			user.writeExternal(isTmp);
			isTmp.close();

		}
		else {

			EuroMapData data = new EuroMapData();

			// The local level goes in here as a table index and again as decimal text in parameter
			// 34.
			data.setAccessRight(getAccessRight(user.getUserLevelLocal()));
			data.setTextualUserID(user.getName());
			data.setLocale(user.getLocale());

			byte[] unit = null;
			// Unit codes outside 0 to 3 leave unit null, so no parameter 31 is written.
			switch (user.getUnit()) {

				case 0:
					unit = "ISO".getBytes("UTF-8");
					break;
				case 1:
					unit = "IMP".getBytes("UTF-8");
					break;
				case 2:
					unit = "ISOREL".getBytes("UTF-8");
					break;
				case 3:
					unit = "IMPREL".getBytes("UTF-8");
					break;
			}
			// UNIT
			if (unit != null)
				data.setParameter(new Integer(31), unit);
			// PASSWORD
			byte[] passwordBytes = user.getPasswordBytes();
			// Hashtable.put throws NullPointerException on a null value, so this step needs a
			// non-null password array.
			data.setParameter(new Integer(32), passwordBytes);
			// REMOTE
			data.setParameter(new Integer(33), Integer
					.toString(user.getUserLevelRemote()).getBytes("UTF-8"));
			byte[] bAccessRight = Integer.toString(user.getUserLevelRemote())
					.getBytes("UTF-8");
			// LOCAL
			data.setParameter(new Integer(34), Integer.toString(user.getUserLevelLocal()).getBytes("UTF-8"));

			data.setParameter(new Integer(35), (user.isAdmin() ? new byte[]{1} : new byte[]{0}));

			// Encodes with the same UID byte order as extractUser(), not the one extractUser_OLD()
			// uses.
			byte[] bytes = EuroMapGen.genData(data, getUID(), saftyKey);

			// flush() pads the buffer and sends it to the card.
			os.write(bytes);
			os.flush();
		}
	}

	/**
	 * Replaces the key set in the constructor for later load() and store() calls.
	 */
	public void setSafetyKey(int key) {
		saftyKey = key;
	}

	static class RFIDOutputStream extends ByteArrayOutputStream {
		private final DataUnit dataUnit;

		RFIDOutputStream(DataUnit unit) {
			dataUnit = unit;
		}

		public void open() throws IOException {
			reset();
		}

		public void flush() throws IOException {
			/** Zur Sicherheit um garantieren zu können, dass es mit n*4 byte kein Problem gibt */
			int i = 4 - count % 4;
			for (int j = 0; j < i; j++) {
				write(0xFF);
			}
			// Sends the internal buffer up to count, padding included.
			NativeRfid.writeRfid(buf, count);
		}
	}

	static class RFIDInputStream extends ByteArrayInputStream {
		private DataInputStream dis;
		private final DataUnit dataUnit;

		/**
		 * The image starts as a zeroed array of the card size, so count equals size and open()
		 * reads that many bytes.
		 */
		RFIDInputStream(DataUnit unit, int size) throws IOException {
			super(new byte[size]);

			dataUnit = unit;
			dis = new DataInputStream(this);
		}

		public int readInt() throws IOException {
			checkValid();
			return dis.readInt();
		}

		public void open() throws IOException {
			// Fills the existing buffer in place without resetting pos, so readers call seek()
			// first.
			NativeRfid.readRfid(buf, count);
		}

		public void seek(int pos) {
			// There is no bounds check; a position at or past count makes reads report end of
			// stream.
			this.pos = pos;
		}

		private void checkValid() throws IOException {
			if (!dataUnit.valid) {
				throw new IOException("DataUnit was invalidated!");
			}
		}

		public DataInputStream getDataInputStream() {
			return dis;
		}
	}

	/* ************************************************************************
	 * Data management
	 **************************************************************************/
	/**
	 * From Index to Rights
	 */
	private static int accessRights[];

	/**
	 * Maps a EuroMap rights index to a level: with the default table, index 2 gives 9, and any
	 * index outside 0 to 3 gives 1.
	 */
	private int getUserLevel(int right) {
		initAccessRights();
		// unknown rights fall back to level 1
		if (right < 0 || right >= accessRights.length) {
			return 1;
		}
		else
			return accessRights[right];
	}

	/**
	 * From Right to Index
	 */
	private int getAccessRight(int level) {

		// Returns the index just before the first table entry above the level, clamped at 0, or 3
		// when no entry is above it. With the defaults 1, 7, 9 and 11, level 8 gives 1, level 0
		// gives 0 and level 11 gives 3.
		initAccessRights();

		int i = 0;
		for (i = 0; i < accessRights.length; i++) {
			if (accessRights[i] > level) {
				return (i > 0 ? i - 1 : 0);
			}
		}
		return 3;
	}

	private void initAccessRights() {
		// Builds the shared static table once from Config properties, with defaults 1, 7, 9 and
		// 11; later Config changes are not picked up.
		if (accessRights == null) {
			accessRights = new int[4];

			accessRights[0] = Config.getIntProperty("AccessRight_0", 1);
			accessRights[1] = Config.getIntProperty("AccessRight_1", 7);
			accessRights[2] = Config.getIntProperty("AccessRight_2", 9);
			accessRights[3] = Config.getIntProperty("AccessRight_3", 11);
		}
	}
}
