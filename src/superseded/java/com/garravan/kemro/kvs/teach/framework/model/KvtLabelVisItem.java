package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.teach.dfl.value.DWord;

import java.awt.Image;

/**
 * This class represents label items.
 * 
 * 
 */
public class KvtLabelVisItem extends KvtVisItem implements KvtNumFormatParser.NumFormatListener {
	/**
	 * This value is used to store icon on screen etc.
	 */
	protected Image m_image;

	/**
	 * determine the maximum number of digits before the decimal point
	 */
	private int m_maxPreComma = KvConstants.DEFAULT_INTEGER_DIGITS;

	/**
	 * determine the maximum number of digits after the decimal point
	 */
	private int m_maxPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;

	/**
	 * determine the minimum number of digits before the decimal point
	 */
	private int m_minPreComma = 1;

	/**
	 * determine the minimum number of digits after the decimal point
	 */
	private int m_minPostComma = KvConstants.DEFAULT_FRACTION_DIGITS;

	/**
	 * determine if the data displayed should be presented in 2 complement hex values
	 */
	private boolean m_displayHex = false;

	/**
	 * One zero value shared by all labels, returned in hex mode when there is no data.
	 */
	private static DWord ZERO_DWORD = new DWord(0);

	public KvtLabelVisItem(KvtControllerInterface controller) {
		super(controller);
	}

	/**
	 * Parsing is delegated with index 0; the parser reports the result back through setFormat(int,
	 * ...).
	 */
	public void setFormat(String format) {
		KvtNumFormatParser.parseFormat(this, 0, format);
	}

	/**
	 * Callback from KvtNumFormatParser. The index is ignored, so a label keeps only one format,
	 * and the digit counts are stored without range checks.
	 */
	public void setFormat(int index, boolean displayHex, int maxPost, int minPost, int maxPre, int minPre) {
		m_displayHex = displayHex;
		m_maxPreComma = maxPre;
		m_maxPostComma = maxPost;
		m_minPreComma = minPre;
		m_minPostComma = minPost;
	}

	/**
	 * Returns the maximum number of digits before the decimal point.
	 * 
	 * @return int = m_maxPreComma
	 */
	public int getMaxPreComma() {
		return m_maxPreComma;
	}

	/**
	 * Returns the maximum number of digits after the decimal point.
	 * 
	 * @return int = m_maxPostComma
	 */
	public int getMaxPostComma() {
		return m_maxPostComma;
	}

	/**
	 * Returns the minimum number of digits before the decimal point.
	 * 
	 * @return int = m_minPreComma
	 */
	public int getMinPreComma() {
		return m_minPreComma;
	}

	/**
	 * Returns the minimum number of digits after the decimal point.
	 * 
	 * @return int = m_minPostComma
	 */
	public int getMinPostComma() {
		return m_minPostComma;
	}

	/**
	 * Helper function which retrieves the current data value of this item and if
	 * requested transforms it to a DWord before returning it.
	 * 
	 * @see DWord
	 */
	public Object getData() {
		// In hex mode null becomes the zero DWord and any other Number is cut to int before
		// wrapping, e.g. 3.7 gives DWord(3). A long of 4294967297 gives DWord(1). Existing DWords
		// and non-numbers pass through unchanged.
		if (m_displayHex) {
			Object data = super.getData();
			if (data == null) {
				return ZERO_DWORD;
			} else if ((data instanceof Number) && !(data instanceof DWord)) {
				return new DWord(((Number) data).intValue());
			}
			return data;
		}

		return super.getData();
	}

	public void setImage(Image image) {
		m_image = image;
	}

	public Image getImage() {
		return m_image;
	}
}
