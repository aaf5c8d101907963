package com.garravan.kemro.kvs.alarm;

import rentaria.awt.item.TextItem;

import java.util.Date;

/**
 * Klasse um Datums Objekte in Tabellen einbinden zu koennen
 *
 */
public class KvsAlarmDateItem extends TextItem {
	/**
	 * The Date is kept alongside the formatted display text and is returned by getDate.
	 */
	private Date m_date;
	/**
	 * @param text
	 * @param date
	 */
	public KvsAlarmDateItem(String text, Date date) {
		super(text);
		m_date = date;
	}
	/**
	 * @return the date
	 */
	public Date getDate() {
		return m_date;
	}
	
}
