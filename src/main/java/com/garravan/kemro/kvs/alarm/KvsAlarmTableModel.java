package com.garravan.kemro.kvs.alarm;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kvs.alarm.event.AlarmModelListener;
import com.garravan.kemro.plc.alarm.AbstractAlarm;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import rentaria.datasource.table.MutableTableColumn;
import rentaria.util.NSVector;

import java.awt.Image;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Vector;
import rentaria.datasource.DataSourceListener;

/**
 * Class KvsAlarmTableModel is the representation of the tabular alarm data structur
 * 
 */
public class KvsAlarmTableModel
	extends KvAbstractTableModel
	implements AlarmModelListener, LanguageChangedListener, Cloneable {
	
    // Logging
	private static final Category category = Category.getInstance(KvsAlarmTableModel.class.getName());
	
	/** Timestamp de Datum und Uhrzeit formatiert, 
		falls die Tabelle nicht gedruckt wird */
	protected boolean print = false;
	
	/** default Resourcenbundle filename */
	private static final String PROPFILENAME = "com.garravan.kemro.plc.alarm.text.alarmTx";
	
	/** default Headertext Schlüssel */	
	public static final String[] headerKeys =
		{ "AlarmMask.col1", "AlarmMask.col2", "AlarmMask.col3", "AlarmMask.col4", "col5" };

	/** Alarmzustandtext Schlüssel */
	protected static final String[] stateKeys = {
		"deleted",
		"inactive",
		"quitted",
		"active"
	};

	/** Alarmzustandstext */
	protected String[] stateText =
		{
			"deleted",
			"inactive",
			"quitted",
			"active"
		};

    /** Datumsformat */
	protected DateFormat dateFormat;

	/** Alarmklassenfilter */
	protected Vector classFilter;

	/** Alle Alarme */
	protected AbstractAlarm[] allAlarms = new AbstractAlarm[] {};

	/**
	 * Table which spans the sorting done with the method {@link #alarmModelChanged(com.garravan.kemro.plc.alarm.AbstractAlarm[])}.  
	 * The key is the sorted index and the object is the unsorted index.
	 */
	protected Hashtable map;

	/**
	 * Table which spans the inversed sorting done with the method {@link #alarmModelChanged(com.garravan.kemro.plc.alarm.AbstractAlarm[])}.
	 * The key is the unsorted index and the object is the sorted index.
	 */
	protected Hashtable inverseMap;

	/** Vector with all rows. Each row is Object[] */
	protected NSVector rows = new NSVector();

	/** default table column header keys */
	protected String[] m_headerKeys;

	/** vector which stores all visible columns */
	protected int[] m_colFilter;
	
	/** visible columns */
	protected int m_visCnt;

	/** name of the ListModel wich is used to store column settings */
	protected String m_modelName;
	
	/**
	 * Constuctor: builds the AlarmTabelModel with default text for the header. 
	 * @param modelName String
	 * @param colFilter int[]
	 */
	public KvsAlarmTableModel(String modelName, int[] colFilter) {
		// Header texts are resolved from the resource bundle before the delegated constructor
		// runs. The keys are stored afterwards for getHeaderText.
		this(
			MultiResourceBundle.getStringArray(
				PROPFILENAME,
				headerKeys),
			modelName, colFilter);
		m_headerKeys = headerKeys;
	}

	/**
	 * Constuctor: builds the AlarmTabelModel with different text for the header 
	 * @param modelName String
	 * @param colFilter int[]
	 * @param headerKeys str[] - resource keys of the columns
	 */
	public KvsAlarmTableModel(String modelName, int[] colFilter, String[] headerKeys) {
		this(
			MultiResourceBundle.getStringArray(
				PROPFILENAME,
				headerKeys),
			modelName, colFilter);
		m_headerKeys = headerKeys;
	}

	/**
	 * Contructor: builds the AlarmTabelModel with the headertext fro the arguments
	 * @param headerText Sring[]
	 * @param modelName String
	 * @param colFilter int[]
	 */
	public KvsAlarmTableModel(String[] headerText, String modelName, int[] colFilter) {
		super(headerText, modelName, colFilter);

		map = new Hashtable();
		inverseMap = new Hashtable();
		// This sets dateFormat and stateText and builds the rows. It must come after map and
		// inverseMap exist, because update and getAlarm use them.
		languageChanged(null);
	}

	/**
	 * Constructor: Contructor with MutableTableColumn[]	  
	 * @param tableColumn
	 */
	public KvsAlarmTableModel(MutableTableColumn[] tableColumn) {
		super(tableColumn);
		map = new Hashtable();
		inverseMap = new Hashtable();
		languageChanged(null);
	}
	
	/**
	 * Method getColumnCount without Image Column if we print
	 * @return int number of Columns
	 */
	public int getColumnCount() {
		// In print mode the image column is dropped, so one column fewer is reported.
		if (print == true) {
			return super.getColumnCount() - 1;
		} else {
			return super.getColumnCount();
		}
	}

	/**
	 * Method getColumnClass
	 * @param columnIndex int
	 * @return Class
	 */
	public Class getColumnClass(int columnIndex) {
		// In print mode, columns 0 and 2 hold plain text instead of image items, so they report
		// String.
		switch (columnIndex) {
			case 0 : {
				if (print == true) {
					return String.class;
				} else {
					return Image.class;
				}
			}
			case 1 :
				{
					return String.class;
				}
			case 2 : {
				if (print == true) {
					return String.class;
				} else {
					return AbstractAlarm.class;
				}
			}
			default :
				{
					return super.getColumnClass(columnIndex);
				}
		}
	}

	/**
	 * adds only a row to the model.
	 * @param row
	 * @param index 
	 */
	public void addRowAt(Object[] row, int index) {
		int size = rows.size();
		// Any index outside 0..size-1, such as -1 or size, appends at the end.
		if (index >= 0 && index < size) {
			rows.insertElementAt(row, index);
		} else {
			rows.addElement(row);
		}
		// Insertions set DATA_ADDED_FLAG in m_changeModFlags; removals set DATA_REMOVED_FLAG.
		m_changeCount++;
		m_changeModFlags |= DataSourceListener.DATA_ADDED_FLAG;
	}

	/**
	 * insert a row which will be set at the and of the model
	 *
	 * @param row row which will be insertet
	 */
	public void addRow(Object[] row) {
		addRowAt(row, -1);
	}

	/**
	 * remove row.
	 * @param index
	 */
	public void removeRowAt(int index) {
		int size = rows.size();
		// An out-of-range index is ignored and no event is sent.
		if (index >= 0 && index < size) {
			Object row = rows.elementAt(index);
			rows.removeElementAt(index);
			m_changeCount++;
			m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;
			// signal remove event
			fireDataRemovedEvent(row);
		}
	}

	/**
	 * remove all rows.
	 */
	public void removeAll() {
		// An empty model only clears the maps. The change count is not bumped and no event is
		// fired.
		if (rows.size() == 0) {
			// No data -> no removed events to send out.
			map.clear();
			inverseMap.clear();
			return;
		}
		m_changeCount++;
		m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;
		for (int i = rows.size() - 1; i >= 0; --i) {
			rows.elementAt(i);
			rows.removeElementAt(i);
			Integer serial = (Integer) map.remove(new Integer(i));
			inverseMap.remove(serial);
		}
		// Listeners get one contents-changed event instead of one removal event per row.
		map.clear();
		inverseMap.clear();
		// signal fireContentsChanged event
		fireContentsChanged();
	}

	/**
	 * get row count
	 * @return Anzahl der Rows
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * get specific row
	 * @return row specific row
	 */
	public Object[] getRowAt(int index) {
		int size = rows.size();
		if (index >= 0 && index < size) {
			return (Object[]) rows.elementAt(index);
		}
		return null;
	}

	/**
	 * indexOf
	 * @return index
	 */
	public int indexOf(Object[] row) {
		return rows.indexOf(row, 0);
	}

	/**
	 * Get the alarm for the line in the table with the unsorted index and create 
	 * the vector witch is nesseserly for the displaing.
	 * @param line - index 
	 * @return Object[] - One table row
	 */
	protected Object[] getDataVectorRowAt(int line){
		Object[] rowObj;
		try{
			// line indexes allAlarms. Any exception while building, such as a bad index, state or
			// column filter, yields a null row.
			AbstractAlarm alarm = allAlarms[line];
			rowObj = new Object[m_visCnt];
			Object rowText = null;
			for(int i =0; i < m_visCnt;i++){
				// m_colFilter maps visible column i to source column 0..4: state, time, class,
				// text, help id.
				switch(m_colFilter[i]){
					case 0: {
									
						if (print) {
							// The state indexes stateText, so it must lie in 0..3.
							rowText = stateText[alarm.getState()];
						} else {
							rowText =
								new KvsAlarmImageItem(
									alarm.getIcon(),
									alarm.getState());
						}
						break;
					}										
					case 1: {
							rowText =
								new KvsAlarmDateItem(
									dateFormat.format(alarm.getTimeStamp()),
									alarm.getTimeStamp());
						break;
					}
					case 2: {
						if (print) {
							rowText = alarm.getAlarmClass();
						} else {
							// Da es unmöglich ist den alten Defaultrenderer mit der
							// Fähigkeit beliebige Item's anzuzeigen zu kombinieren
							// müssen wir hier die Icon umständlich auslesen		    
							Image ico = alarm.getClassIcon();
							// falls kein AlarmClassIcon zur Verfügung steht 
							// wird die AlarmClass zur Anzeige verwendet
							if (ico != null) {
								rowText = new KvsAlarmImageItem(ico,alarm.getAlarmClass());
							}
							else {
								// Without a class icon, the alarm class value itself is shown.
								rowText = alarm.getAlarmClass();
							}
						}
						break;
					}
					case 3: {
						rowText = alarm.getAlarmText();
						break;
					}
					case 4:{
						rowText = alarm.getHelpID();
						break;
					}
				}
				// Missing values become empty strings, so built rows never hold null cells.
				if (rowText == null) {
					rowObj[i] = "";
				} else {
					rowObj[i] = rowText;
				}
			}
			return rowObj;
		}catch (Exception e) {
			return null;
	    }
	}
	
	/**
	 * get a specific Alarm from this Table
	 * @param index - The index of the table (sorted index)
	 * @return AbstractAlarm - Alarmobject
	 */
	public AbstractAlarm getAlarm(int index) {
		AbstractAlarm alarm = null;
		// map translates a view index into an allAlarms index. It is filled on every
		// update.
		Integer unsortIndex = (Integer) map.get(new Integer(index));
		if (unsortIndex != null) {
			alarm = allAlarms[unsortIndex.intValue()];
		}
		return alarm;
	}
	
	/**
	 * search with the AlarmId the Index of the Table to sorted Index.
	 * @param alarm - AbstractAlarm
	 * @return int - index of this model
	 */
	public int getIndexOfAlarm(AbstractAlarm alarm) {
		int alarmIndex = -1;
		if (this.allAlarms != null && this.map != null) {
			// liefere den Alarm aus dokumentarischer Sicht
			// alaufend der könnte sich numehr geändert haben
			for (int i = 0; i < allAlarms.length; i++) {
				// The first alarm with a matching main id decides. Its view index comes from
				// inverseMap, and the result is -1 when the alarm is not shown.
				if (allAlarms[i].getMainId() == alarm.getMainId()) {
					// Gefunden hat nun der Alarm mit dem übergebenen Serial den
					// index i als seinen momentanen Alarmindex
					// Index der Sicth muss nun aus der Map ausgelesen werden
					Integer serial = (Integer) inverseMap.get(new Integer(i));
					if (serial != null) {
						alarmIndex = serial.intValue();
					}
					break; // zuerst gefundener Alarm wird als Alarm sicht angesehen
				}
			}
		}
		return alarmIndex;
	}

	/** inherit javadoc of superclass */
	public Object getValueAt(int row, int column) {
		// row must be in range, because getRowAt yields null otherwise.
		return getRowAt(row)[column];
	}

	/** inherit javadoc of superclass */
	public void setValueAt(Object aValue, int row, int column) {
		if (row < getRowCount() && column < getColumnCount())
			getRowAt(row)[column] = aValue;
	}

	/**
	 * update createes a new sorted list.
	 */
	public void update() {
		// writeBegin and writeFinish bracket the whole rebuild. The finally block ends the write
		// even if building fails.
		writeBegin();
		try {
			if (classFilter == null) {
				removeAll(); // removes all
				// sets all alarms
				for (int i = 0; i < allAlarms.length; i++) {
					// The rows start empty and i equals the current row count, so rows follow
					// allAlarms order.
					addRowAt(getDataVectorRowAt(i), i);
					map.put(new Integer(i), new Integer(i));
					inverseMap.put(new Integer(i), new Integer(i));
				}
			} else {
				removeAll(); // removes all
				// serial counts only the rows actually added, so map keys are row positions. For
				// alarms of classes A,B,A with filter {A}, map becomes {0→0, 1→2}.
				int serial = 0;
				// sets only those with the right alarm class
				for (int i = 0; i < allAlarms.length; i++) {
					if (classFilter == null ||
						classFilter.contains(allAlarms[i].getAlarmClass())) {
						// Once an alarm is skipped, i exceeds the row count and addRowAt appends.
						addRowAt(getDataVectorRowAt(i), i);
						map.put(new Integer(serial), new Integer(i));
						inverseMap.put(new Integer(i), new Integer(serial));
						serial++;
					}
				}
			}
			markContentChange();
		} finally {
			writeFinish();
		}
	}

	/**
	 * Auf Sprachenänderungen reagieren und Objekt neu anzeigen
	 * @param e LanguageChangedEvent
	 */
	public void languageChanged(LanguageChangedEvent e) {
		// The date format is rebuilt from the current locale with a short date and a medium time.
		dateFormat =
			DateFormat.getDateTimeInstance(
				DateFormat.SHORT,
				DateFormat.MEDIUM,
				LanguageManager.getLocaleWithVariant("ms"));

		// Alarms are told about the new language before the rows are rebuilt, so the new rows
		// carry translated text.
		for(int i=0;i<getRowCount();i++){
			AbstractAlarm alarm = getAlarm(i);
			if (alarm != null) {
				alarm.languageChanged(e);
			}
		}

		stateText =
			MultiResourceBundle.getStringArray(
				PROPFILENAME,
				stateKeys);
		// The rebuild runs last, so rows use both the new date format and the new state texts.
		update();
	}

	/**
	 * setFilter sets the class filter.
	 * @param filter Vektor of Alarm classes which will be show.
	 */
	public void setFilter(Vector filter) {
		// The model rebuilds immediately. A null filter shows every alarm.
		classFilter = filter;
		update();
	}

	/**
	 * getFilter gets the class filter
	 * @return filter class filter
	 */
	public Vector getFilter() {
		return classFilter;
	}

	/**
	 * getTitle
	 * @return title
	 */
	public String getTitle() {
		StringBuffer title = new StringBuffer();
		// classFilter must be non-null here.
		for (int i = 0; i < classFilter.size(); i++) {
			if (i > 0) {
				title.append(',');
			}
			title.append(classFilter.elementAt(i));
		}
		return title.toString();
	}
	
	/**
	 * getHeaderKey gets the headerKey as String[] Text
	 * @return the headerKeys resource vector.
	 */
	public String[] getHeaderText() {
     return MultiResourceBundle.getStringArray(
                PROPFILENAME,
                m_headerKeys);
	}

	/**
	 * Clones this model via the superclass
	 * @return Object
	 * @exception CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Defines a print filter flag,
	 * prhibits the use of Images
	 * in the printed List
	 * @param aPrint boolean
	 */
	public void setPrint(boolean aPrint){
		print = aPrint;
	}

	/**
	 * setColFilter
	 * @param colFilter colFilter
	 * @param cols cols
	 */
	public void setColFilter(int[] colFilter, int cols){
		// cols must not exceed colFilter.length; otherwise every built row becomes null.
		m_colFilter = colFilter;
		m_visCnt = cols;
	}
	/**
	 * Defines a filter for show specific columns in tabel
	 * @return colFilter
	 */
	public int[] getColFilter(){
		return m_colFilter;
	}

	/**
	 * Defines the number of visible columns
	 * @return visCnt
	 */
	public int getVisCnt(){
		return m_visCnt;
	}

	/**
	 * A new representation of the alarm model has been created. The argument is a the new alarm model.
	 * @param m AbstractAlarm[]
	 */
	public void alarmModelChanged(AbstractAlarm[] m) {
		// The array is kept as given and the table is rebuilt from it at once.
		this.allAlarms = m;
		update();
	}

	/**
	 * setModelName sets the unique name of the Model (ListModel).
	 * @param name String
	 */
	public void setModelName(String name) {
		// The stored name always carries the suffix "ColsVisible".
		m_modelName = name + "ColsVisible";
	}
	
	/**
	 * getModelName returns the unique name of the Model (ListModel).
	 * @return String
	 */
	public String getModelName() {
		return m_modelName;
	}
}
