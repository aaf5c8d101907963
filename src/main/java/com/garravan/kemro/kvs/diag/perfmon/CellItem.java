package com.garravan.kemro.kvs.diag.perfmon;

import com.garravan.espresso.awt.item.KvTextItem;

/**
 * This class might store arbitrary Objects and optionally might be used to
 * store numeric data.
 */
public class CellItem extends KvTextItem {

	/**
	 * Holds the original String or Number. setCellValue replaces only this value, never the text
	 * shown by the item.
	 */
	private Object m_value;

	/**
	 * Creates an instance.
	 * @param text the stored text
	 */
	public CellItem(String text) {
		super(text);
		m_value = text;
	}

	/**
	 * Creates an instance.
	 * @param number the stored nuber
	 */
	public CellItem(Number number) {
		// A null number throws NullPointerException here.
		super(number.toString());
		m_value = number;
	}

	/**
	 * Sets the value of the cell.
	 * @param value the new value
	 */
	protected void setCellValue(Object value) {
		m_value = value;
	}
	
	/**
	 * Returns a reference to the stored value.
	 * @return the stored value
	 */
	public Object getCellValue() {
		return m_value;
	}

}
