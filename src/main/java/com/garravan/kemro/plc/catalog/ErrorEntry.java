/*
 * One error-log record with date, error code, event and component, filled either field by field or
 * in one step from a catalog error-buffer element.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogDevErrorBuffer;

public class ErrorEntry {

	private java.util.Date date;
	private int error;
	private int event;
	private int comp;
	private CatalogDevErrorBuffer m_catalogData;

	public java.util.Date getDate() {
		return date;
	}

	public int getError() {
		return error;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int newEvent) {
		event = newEvent;
	}

	public void setComp(int comp) {
		this.comp = comp;
	}

	public int getComp() {
		return comp;
	}

	/**
	 * Keeps the element and copies its four values; the time goes to Date as milliseconds since
	 * the epoch, and a null argument throws NullPointerException at the first getter.
	 */
	public void setCatalogData(CatalogDevErrorBuffer catalogData) {
		m_catalogData = catalogData;
		setComp(m_catalogData.getComp());
		setDate(new java.util.Date(m_catalogData.getTime()));
		setError(m_catalogData.getError());
		setEvent(m_catalogData.getEvent());
	}

}
