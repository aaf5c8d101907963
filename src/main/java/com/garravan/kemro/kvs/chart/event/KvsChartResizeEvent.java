package com.garravan.kemro.kvs.chart.event;

import java.util.EventObject;

/**
 * Event für eine Größenänderung des Charts.
 * 
 */
public class KvsChartResizeEvent extends EventObject {

	/**
	 * Constructor für KvsChartResizeEvent.
	 * 
	 * @param source Objekt
	 * @param clickCnt int
	 */
	public KvsChartResizeEvent(Object source, int clickCnt) {
		
		super(source);
		// The constructor body runs after the field initializer, so this value replaces the 0 set
		// there.
		m_clickCnt = clickCnt;
	}

	/**
	 * return Anzahl der Clicks.
	 * 
	 * @return int
	 */
	public int getClickCnt() {
		
		return m_clickCnt;
	}
	
	protected int m_clickCnt = 0;
}
