/*
 * Defines the kinds of change a model can report as a fixed set of shared instances. The
 * constructor is private, so only these six objects exist. They can be compared by identity, or by
 * the integer from getEventType.
 */
package com.garravan.kemro.kvs.teach.framework.model;

public class KvtChangedEvent {
	public final static int VAL_ALL = 0;
	public final static int VAL_VALUE = 1;
	public final static int VAL_MODEL = 2;
	public final static int VAL_RANGE = 3;
	public final static int VAL_STATE = 4;


	public final static int VAL_FORMAT = 6;

	public final static KvtChangedEvent ALL = new KvtChangedEvent(VAL_ALL);
	public final static KvtChangedEvent VALUE = new KvtChangedEvent(VAL_VALUE);
	public final static KvtChangedEvent MODEL = new KvtChangedEvent(VAL_MODEL);
	public final static KvtChangedEvent RANGE = new KvtChangedEvent(VAL_RANGE);
	public final static KvtChangedEvent STATE = new KvtChangedEvent(VAL_STATE);

	public final static KvtChangedEvent FORMAT = new KvtChangedEvent(
			VAL_FORMAT);

	private int m_iType;

	/**
	 * Being private, this constructor allows no other event types to be created outside the class.
	 */
	private KvtChangedEvent(int iType) {
		m_iType = iType;
	}

	public int getEventType() {
		return m_iType;
	}
}
