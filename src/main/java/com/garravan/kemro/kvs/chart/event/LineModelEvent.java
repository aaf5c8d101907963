package com.garravan.kemro.kvs.chart.event;

import com.garravan.kemro.kvs.chart.KvsAbstractLine;
import com.garravan.kemro.kvs.chart.KvsLineModel;

import java.util.EventObject;

/**
 * Events von LineModel.
 * 
 */
public class LineModelEvent extends EventObject {
	
	/**
	 * One of the constants below, including DATA_CLEARED, which the constructor docs do not list.
	 */
	private int m_type;
	private KvsAbstractLine m_line;
	private int m_idx;
	
	/**
	 * Typ, Linie hinzugefügt.
	 */
	public static final int LINE_ADDED = 0;
	
	/**
	 * Typ, Linie enfernt.
	 */
	public static final int LINE_REMOVED = 1;
	
	/**
	 * Typ, Daten geändert.
	 */
	public static final int DATA_CHANGED = 2;
	
	/**
	 * Typ, Daten verschoben.
	 */
	public static final int DATA_SHIFT = 3;
	
	/**
	 * Daten gelöscht.
	 */
	public static final int DATA_CLEARED = 4;

	/**
	 * Constructor für ein modelChanged Event.
	 * 
	 * @param model KvsLineModel, Source
	 * @param type Typ, 	LINE_ADDED
	 *						LINE_REMOVED
	 *						DATA_CHANGED
	 *						DATA_SHIFT
	 * @param idx Idx der Linie
	 */
	public LineModelEvent(KvsLineModel model, int type, int idx) {
		
		// The line stays null for index-based events.
		this(model, type, null);
		m_idx = idx;
	}
	
	/**
	 * Constructor für ein modelChanged Event.	 
	 * 
	 * @param model KvsLineModel, Source
	 * @param type Typ, 	LINE_ADDED
	 *						LINE_REMOVED
	 *						DATA_CHANGED
	 *						DATA_SHIFT
	 */
	public LineModelEvent(KvsLineModel model, int type) {
		
		// Neither line nor index is set, so getIdx returns 0, the same value as a real index 0.
		this(model, type, null);
	}

	/**
	 * Constructor für ein modelChanged Event.
	 * 
	 * @param model KvsLineModel, Source
	 * @param type Typ, 	LINE_ADDED
	 *						LINE_REMOVED
	 *						DATA_CHANGED
	 *						DATA_SHIFT
	 * @param line KvsAbstractLine, Linie
	 */
	public LineModelEvent(KvsLineModel model, int type, KvsAbstractLine line) {
		
		// The source is always the line model that fired the event.
		super(model);	
		m_type  = type;
		m_line = line;
	}
	
	/**
	 * Liefert den Typ also das Ereignis, das beim Kurvenmodel aufgetreten ist.
	 * 
	 * @return Typ, Ereignis
	 */
	public int getType() {
		
		return m_type;
	}

	/**
	 * Liefert die Kurve, welche betroffen ist, oder null, wenn keine angegeben wurde.
	 * 
	 * @return KvsAbstractLine
	 */
	public KvsAbstractLine getLine() {
		
		return m_line;
	}

	/**
	 * Liefert den Idx, der angibt ab woher Daten betroffen sind.
	 * 
	 * @return int
	 */
	public int getIdx() {
		
		return m_idx;
	}
}
