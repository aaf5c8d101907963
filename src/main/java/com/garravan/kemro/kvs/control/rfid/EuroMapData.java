/*
 * Holds a user record in EuroMap form: fixed fields, each tracked by one bit of a presence mask,
 * plus numbered byte-array parameters kept in a table. Setters mark their bit, and genUserData()
 * serializes only marked fields in a fixed order, followed by the parameters sorted by id.
 * extractUserData() does the reverse, walking type-tagged records and passing each to a field
 * setter or to the parameter table. EuroMapGen does the byte-level encoding and decoding for both
 * directions.
 */
package com.garravan.kemro.kvs.control.rfid;

import com.garravan.util.AbstractTreeSort;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * RFID Card management: user data stored in a EuroMap.
 */
public class EuroMapData {

	/**
	 * Bits of usedData, one per fixed field; a setter sets its bit, and genUserData() emits the
	 * field only when that bit is set.
	 */
	public static final int NUM_UID_MASK         = 0x01;
	public static final int TXT_UID_MASK         = 0x02;
	public static final int EXPIRE_DATE_MASK     = 0x04;
	public static final int LOCALE_MASK          = 0x08;
	public static final int FACTORY_IDENT_MASK   = 0x10;
	public static final int ACCESS_RIGHTS_MASK   = 0x20;
	
	/**
	 * Presence mask that only the setters change; no method here clears a bit once it is set.
	 */
	private int usedData = 0;

	private long   m_numericalUserID;
	private String m_textualUserID;
	private Date   m_expireDate;
	private Locale m_locale;
	private String m_factoryIdent;

	private int    m_accessRight;
	/**
	 * Parameter bytes keyed by Integer id, for ids that have no field of their own.
	 */
	private Hashtable m_data;
	
	public EuroMapData() {		
		m_data = new Hashtable();		
	}
	
	/**
	 * True only when every bit of the mask is set, so 0x22 needs both the textual UID and the
	 * access right.
	 */
	public boolean isDataAvailable(int dataMask) {
		return (usedData & dataMask) == dataMask;
	}

	/*
	 **********************************************************************
	 * Getter and Setter
	 ***********************************************************************
	 */

	 public int getAccessRight() {
		return m_accessRight;
	}

	public void setAccessRight(int accessRight) {
		this.m_accessRight = accessRight;
		usedData |= ACCESS_RIGHTS_MASK;
	}


	public Date getExpireDate() {
		return m_expireDate;
	}

	public void setExpireDate(Date expireDate) {
		m_expireDate = expireDate;
		usedData |= EXPIRE_DATE_MASK;
	}

	public String getFactoryIdent() {
		return m_factoryIdent;
	}

	public void setFactoryIdent(String factoryIdent) {
		m_factoryIdent = factoryIdent;
		usedData |= FACTORY_IDENT_MASK;
	}
	
	public Locale getLocale() {
		return m_locale;
	}
	
	public void setLocale(Locale locale) {
		m_locale = locale;
		usedData |= LOCALE_MASK;
	}

	public long getNumericalUserID() {
		return m_numericalUserID;
	}

	public void setNumericalUserID(long numericalUserID) {
		m_numericalUserID = numericalUserID;
		usedData |= NUM_UID_MASK;
	}

	public String getTextualUserID() {
		return m_textualUserID;
	}

	public void setTextualUserID(String textualUserID) {
		m_textualUserID = textualUserID;
		usedData |= TXT_UID_MASK;
	}
	
	public byte[] genUserData() {
		
		byte[] buffer = new byte[0];
	
		byte[] b = null;
		
		// Fixed fields go first, in the order numerical ID, textual ID, expiry, locale, factory
		// ident, access right.
		if (isDataAvailable(NUM_UID_MASK)) {
			buffer = EuroMapGen.appendData(buffer, EuroMapGen.createNumUserData(getNumericalUserID()));
		}
		if (isDataAvailable(TXT_UID_MASK)) {
			buffer = EuroMapGen.appendData(buffer, EuroMapGen.createUserData(getTextualUserID()));
		}
		if (isDataAvailable(EXPIRE_DATE_MASK)) {
			buffer = EuroMapGen.appendData(buffer, EuroMapGen.createExpireData(getExpireDate()));
		}
		if (isDataAvailable(LOCALE_MASK)) {
			buffer = EuroMapGen.appendData(buffer, EuroMapGen.createLanguageData(getLocale()));
		}
		if (isDataAvailable(FACTORY_IDENT_MASK)) {
			buffer = EuroMapGen.appendData(buffer, EuroMapGen.createFactoryIdent(getFactoryIdent()));
		}
		if (isDataAvailable(ACCESS_RIGHTS_MASK)) {
			buffer = EuroMapGen.appendData(buffer, EuroMapGen.createAccessRight(getAccessRight()));
		}
		
		// Hashtable enumeration order is unspecified, so the keys are copied and sorted to make
		// the output order depend only on the ids.
		Enumeration keys = m_data.keys();
		Vector vecKeys  = new Vector();
		while(keys.hasMoreElements()) {
			vecKeys.addElement((Integer)keys.nextElement());	
		}
		
		new ParamSort().sort(vecKeys);
		
		keys = vecKeys.elements();
		while(keys.hasMoreElements()) {
			Integer actKey = (Integer)keys.nextElement();
			byte[] bParam = EuroMapGen.createParameter(actKey, (byte[])m_data.get(actKey));
			// A null record from createParameter drops that parameter from the output.
			if (bParam != null)
				buffer = EuroMapGen.appendData(buffer, bParam);			
		}

		return buffer;
		
	}
	
	/**
	 * Each record is a type byte followed by a body whose length EuroMapGen reports; types 1 to 6
	 * go to the field setters, which also set the presence bits.
	 */
	public void extractUserData(byte[] data) throws InvalidDataException {
		
		
		int max = data.length;
		int counter = 0;

		while(counter < max) {
			// Masking with 0xff reads the type as 0 to 255 instead of a negative byte value.
			int type = ((int)data[counter++]) & 0xff;
			switch(type) {
			case 1:
				setNumericalUserID(EuroMapGen.getNumericalUserID(data, counter));
				// The loop ends only when the offsets carry counter to the end of the data, so
				// each offset must be positive.
				counter += EuroMapGen.getNumericalUserOffset(data, counter);
				break;
				
			case 2:
				setTextualUserID(EuroMapGen.extractTxtUserID(data, counter));
				counter += EuroMapGen.getTxtUserIDOffset(data, counter);				
				break;
			case 3:
				setExpireDate(EuroMapGen.extractExpireDate(data, counter));
				counter += EuroMapGen.getExpireDateOffset(data, counter);					
				break;
				
			case 4:
				setLocale(EuroMapGen.extractLocale(data, counter));
				counter += EuroMapGen.getLocaleOffset(data, counter);					
				break;

				
			case 5:
				setFactoryIdent(EuroMapGen.extractFactoryIdent(data, counter));
				counter += EuroMapGen.getFactoryIdentOffset(data, counter);					
				break;

			case 6:
				setAccessRight(EuroMapGen.getAccessRight(data, counter));
				counter += EuroMapGen.getAccessRightOffset(data, counter);					
				break;

			case 30:
				// record is skipped, its content is not kept
				byte[] bParam = EuroMapGen.extractParameter(data, counter);
				counter += EuroMapGen.getParameterOffset(data, counter);			
				break;
				
			// Any other type, 0 included, is stored as a parameter under its type number, which is
			// how ids such as 31 to 35 reach getParameter(); a repeated type replaces the earlier
			// value.
			default:
				Integer nType = new Integer(type);
				bParam = EuroMapGen.extractParameter(data, counter);
				counter += EuroMapGen.getParameterOffset(data, counter);
				m_data.put(nType, bParam);
				break;
				
			}
		}
	}
	
	/**
	 * Returns null when the id is absent.
	 */
	public byte[] getParameter(Integer parameterIdent) {
		return (byte[])m_data.get(parameterIdent);
	}
	
	/**
	 * Replaces any earlier value; a null array makes Hashtable throw NullPointerException.
	 */
	public void setParameter(Integer parameterIdent, byte[] parameter) {
		m_data.put(parameterIdent, parameter);
	}
	
	/**
	 * Comparison used by the sort in genUserData(): true when the first id is numerically smaller
	 * than the second.
	 */
	class ParamSort extends AbstractTreeSort {
		protected boolean compare(Object a, Object b) {
			return ((Integer)a).intValue() < ((Integer)b).intValue();
		}
	}
}
