/*
 * Carries a reason code to KvsLanguageProgressListener objects; KvsLanguageUnitChanger sends
 * STARTED when construct begins and STOPPED from finished.
 */
package com.garravan.kemro.kvs.util;

import com.garravan.util.KChangeEvent;

/**
 * KvsLanguageProgressEvent
 */
public class KvsLanguageProgressEvent extends KChangeEvent {
	public static final int LANGUAGE_CHANGE_STARTED = 0;
	public static final int LANGUAGE_CHANGE_STOPPED= 1;

	/**
	 * The constructor always overwrites the -1 initial value.
	 */
	private int m_reason = -1;

	/**
	 * @param reason
	 * @param source
	 */
	public KvsLanguageProgressEvent(int reason, Object source) {
		super(source);
		m_reason = reason;
	}

	/**
	 * @return Returns the reason.
	 */
	public int getReason() {
		return m_reason;
	}

}
