package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.teach.dfl.value.DWord;

/**
 *	Special dynamic visual item, which automatically formats a number (int, long, float, double).
 */
public class KvtNumVisItem extends KvtVisItem implements KvtNumFormatParser.NumFormatListener {

	/**
	 * Both range bounds are null until they are set. Nothing checks that the minimum is not above
	 * the maximum.
	 */
	private Number m_minRange;

	private Number m_maxRange;

	/**
	 * These defaults equal the parser's defaults, so an item with no format behaves like one given
	 * an unrecognised format.
	 */
	private int m_maxPreComma = KvConstants.DEFAULT_INTEGER_DIGITS;

	private int m_maxPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;

	private int m_minPreComma = 1;

	private int m_minPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;

	private boolean m_displayHex = false;

	/**
	 *	The constructor. Use "setAlignment()" to set the alignment.
	 *
	 * @param controller controller to handle the Item
	 */
	public KvtNumVisItem (KvtControllerInterface controller) {
		super(controller);
		setAlignment(33);
	}

	/**
	 * helps to convert the kvData properly to a DWORD if it should be displayed in HEX
	 *
	 * @return an Object representing the data.
	 */
	public Object getData() {
		Object data = null;
		// In hex mode, numeric data becomes a DWord through intValue. Fractions are dropped and
		// long values are narrowed to 32 bits.
		if (m_displayHex) {
			data = super.getData();
			// Values that are already DWord, and non-numeric data, pass through unchanged.
			if ((data instanceof Number) && !(data instanceof DWord)) {
				data = new DWord(((Number)data).intValue());
			}
		} else {
			data = super.getData();
		}
		return data;
	}

	/**
	 *	Set the number format that should be used by a default component, like
	 *	edit or text. The format follows java syntax, but with reduced functionality:
	 *		<br><br> <code>%.2f - floating with two fraction digits, e.g. 0.32 or 12.44 or 100.00</code>
	 *		<br> <code>%.1f - floating with one fraction digit, e.g. 0.3 or 12.4 or 100.0</code>
	 *		<br> <code>%.0f - floating without fraction digit, e.g. 1 or 12 or 100</code>
	 *		<br> <code>%x - hexadecimal display</code>
	 *
	 * @param format 	format string as described above
	 *
	 * @see #getData
	 * @see #setAlignment
	 * @see com.garravan.kemro.kvs.teach.framework.view.KvtFloatLabel
	 * @see com.garravan.kemro.kvs.teach.framework.view.KvtFloatText
	 * @see com.garravan.kemro.kvs.teach.framework.view.KvtFloatEdit
	 */
	public void setFormat(String format) {
		// Column 0 because this item holds a single value. A null or one-character format leaves
		// the current settings unchanged.
		KvtNumFormatParser.parseFormat(this, 0, format);
	}

	/**
	 * sets the format values
	 * @param column   index of the column (here always 0)
	 * @param hex      display value in hexadecimal
	 * @param maxpost  max. decimal places displayed after the point
	 * @param minpost  min. decimal places displayed after the point
	 * @param maxpre   max. decimal places displayed before the point
	 * @param minpre   min. decimal places displayed before the point
	 */
	public void setFormat(int column, boolean hex, int maxpost, int minpost, int maxpre, int minpre) {
		// The column is ignored here, and all five values are overwritten on every call.
		m_displayHex = hex;
		m_maxPreComma = maxpre;
		m_maxPostComma = maxpost;
		m_minPreComma = minpre;
		m_minPostComma = minpost;
	}

	/**
	 * gives back the interval of one cursor-key click
	 *
	 *@return Number   interval of one cursor-key click
	 */
	public Number getIncrementValue () {
		// Null means no step is defined. Subclasses return the step for one key press.
		return null; // overwrite this in the derivative and give back the intervall of one cursor-key click
	}

	/**
	 * tells if the value will be displayed in hexadecimal
	 *
	 *@return true in hex format
	 */
	public boolean displayHexValue() {
		return m_displayHex;
	}

	/**
	 * gives back the interval of one cursor-key click
	 *
	 *@return Number   interval of one cursor-key click
	 */
	public Number getDecrementValue () {
		// Same contract as getIncrementValue: null unless a subclass overrides it.
		return null; // overwrite this in the derivative and give back the intervall of one cursor-key click
	}

	/**
	 *	Sets the minimum value (range) of the number.
	 */
	public void setMinRange (Number min) {
		m_minRange = min;
	}

	/**
	 *	Gets the minimum value (range) of the number.
	 */
	public Number getMinRange () {
		return m_minRange;
	}

	/**
	 *	Sets the maximum value (range) of the number.
	 */
	public void setMaxRange (Number max) {
		m_maxRange = max;
	}

	/**
	 *	Gets the maximum value (range) of the number.
	 */
	public Number getMaxRange () {
		return m_maxRange;
	}

	/**
	 *	Gives back the maximum numbers of digits before the point
	 *
	 *@return int   number of digits before the point
	 */
	public int getMaxPreComma () {
		return m_maxPreComma;
	}

	/**
	 *	Gives back the maximum numbers of digits after the point
	 *
	 *@return int   number of digits after the point
	 */
	public int getMaxPostComma () {
		return m_maxPostComma;
	}

	/**
	 *	Gives back the minimum numbers of digits before the point
	 *
	 *@return int   minimum number of digits before the point
	 */
	public int getMinPreComma () {
		return m_minPreComma;
	}

	/**
	 *	Gives back the minimum numbers of digits after the point
	 *
	 *@return   int		minimum number digit after the point
	 */
	public int getMinPostComma () {
		return m_minPostComma;
	}

	/**
	 *	Sets the maximum numbers of digits before the point
	 */
	public void setMaxPreComma (int maxPreComma) {
		// The digit setters do not check that the minimum stays at or below the maximum.
		m_maxPreComma = maxPreComma;
	}

	/**
	 *	Sets the maximum numbers of digits after the point
	 */
	public void setMaxPostComma (int maxPostComma) {
		m_maxPostComma = maxPostComma;
	}

	/**
	 *	Sets the minimum numbers of digits before the point
	 */
	public void setMinPreComma (int minPreComma) {
		m_minPreComma = minPreComma;
	}

	/**
	 *	Sets the minimum numbers of digits after the point
	 */
	public void setMinPostComma (int minPostComma) {
		m_minPostComma = minPostComma;
	}

}
