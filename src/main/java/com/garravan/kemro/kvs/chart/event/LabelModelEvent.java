package com.garravan.kemro.kvs.chart.event;

/**
 * Event des LabelModels: Labels im Bereich start bis end wurden geändert. Die Quelle, das
 * LabelModel, wird nach dem Erzeugen gesetzt.
 */
public class LabelModelEvent {

	private int m_type;
	private int m_start;
	private int m_end;
	private Object m_source;

	/**
	 * @param type Typ des Ereignisses
	 * @param start erster betroffener Index
	 * @param end letzter betroffener Index
	 */
	public LabelModelEvent(int type, int start, int end) {
		m_type = type;
		m_start = start;
		m_end = end;
	}

	public int getType() {
		return m_type;
	}

	public int getStart() {
		return m_start;
	}

	public int getEnd() {
		return m_end;
	}

	public void setSource(Object source) {
		m_source = source;
	}

	public Object getSource() {
		return m_source;
	}
}
