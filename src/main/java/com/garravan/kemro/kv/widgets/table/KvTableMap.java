package com.garravan.kemro.kv.widgets.table;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.table.MutableTableColumn;
import rentaria.datasource.table.TableColumn;

/**
 * Model that forwards row and column access to m_model and re-fires its events as its own. The
 * change counters grow on m_model, so this map's postWriteFinish sends nothing for forwarded
 * writes; listeners hear of them through contentsChanged.
 */
public class KvTableMap extends KvAbstractTableModel 
	implements DataSourceListener {
	
	/**
	 * Reference to the core model of the table.<br>
	 */
	protected KvTableModelInterface m_model;
	
	/**
     * Constructor.
     */
    public KvTableMap(MutableTableColumn[] columns) {
        // m_model stays null until setModel, and every forwarding method throws
        // NullPointerException before that.
        super(columns);
    }
    
    /**
     * Constructor.
     */
    public KvTableMap(String[] columns) {
        super(columns);
    }
    
    /**
     * Constructor.
     */
    public KvTableMap(String[] columns,
            String colwidths, int[] minMaxWidth) {
        super(columns, colwidths, minMaxWidth);
    }
    
    /**
     * Set a model to perform the mapping of rows.
     * @param model
     */
    public void setModel(KvTableModelInterface model) {
    	// A null model throws here. The map registers as a listener so the model's events reach
    	// the map's own listeners.
    	if (m_model != null) {
    		m_model.removeDataSourceListener(this);
    	}
    	m_model = model;
    	m_model.addDataSourceListener(this);
    }
    
    /**
     * Returns the model.
     * @return Returns the model.
     */
    public KvTableModelInterface getModel() {
    	return m_model;
    }
    
    
    /* ************************************************************************ 
     * **************** Method Setting Implemented by Model ******************* 
     * ************************************************************************ */
    
    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * 
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#addRow(java.lang.Object[])
     */
    @Override
    public void addRow(Object[] row) {
    	m_model.addRow(row);
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#addRowAt(java.lang.Object[], int)
     */
    @Override
    public void addRowAt(Object[] row, int index) {
		m_model.addRowAt(row, index);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int columnIndex) {
		return m_model.getColumnClass(columnIndex);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
		return m_model.getColumnCount();    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getColumnInfo()
     */
    @Override
    public TableColumn[] getColumnInfo() {
		// Because this forwards to m_model, the inherited header methods read and write the
		// model's columns. The column insert and remove methods still change this map's own array.
		return m_model.getColumnInfo();    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getColumnInfo(int)
     */
    public TableColumn getColumnInfo(int col) {
		return m_model.getColumnInfo(col);
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
		return m_model.getColumnName(columnIndex);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getRowAt(int)
     */
    @Override
    public Object[] getRowAt(int row) {
		return m_model.getRowAt(row);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
		return m_model.getRowCount();    
    }

    /**
     * Uses the inherited implementation, which reads the headers from the column information.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getTableHeader()
     */
    @Override
    public Object[] getTableHeader() {
		// getColumnInfo forwards to m_model, so these headers are the model's headers.
		return super.getTableHeader();    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int column) {
		return m_model.getValueAt(row, column);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#indexOf(java.lang.Object[])
     */
    @Override
    public int indexOf(Object[] row) {
		return m_model.indexOf(row);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
		return m_model.isCellEditable(rowIndex, columnIndex);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#removeAll()
     */
    @Override
    public void removeAll() {
		m_model.removeAll();    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#removeRowAt(int)
     */
    @Override
    public void removeRowAt(int row) {
		m_model.removeRowAt(row);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		m_model.setValueAt(aValue, rowIndex, columnIndex);    
    }

    /**
     * Method binding of implemented {@link KvAbstractTableModel}, redirects to underlying model.
     * @see com.garravan.kemro.kv.widgets.table.KvAbstractTableModel#markContentChange()
     */
    @Override
    public void markContentChange() {
		// The mark is counted on m_model, so postWriteFinish must run on the model for the event
		// to fire.
		m_model.markContentChange();    
    }
    
    
    /** 
     * Event Notifications for the underlying list of items.<br>
     * 
     * This method specified in the {@link rentaria.datasource.DataSourceListener}
     * interface is triggered when the contents of the data-source might have 
     * changed. In this class respond each event(s) from underlying select model.
     * 
     * @param modFlags modification flags. Possible values are:
     *        <code>
     *        DATA_ADDED 
     *        DATA_REMOVED 
     *        SETTINGS_CHANGED
     *        CONTENTS_CHANGED 
     *        </code>
     * @param source the source of the event
     */
    public void contentsChanged(int modFlags, DataSource source) {
    	// Flags pass through unchanged, so handlers that test for exact values such as 4 see the
    	// same values here.
    	fireContentsChangedEvent(modFlags);
    }
    
    
    /**
     * Notification for the removed item.
     * Event re-transmission from underlying data model.
     *
     * @param dataItem the item that was removed.
     * @param source the source of the event
     */
    public void dataRemoved(Object dataItem, DataSource source) {
    	// The removal is passed on so that a table bound to this map can deselect the row.
    	fireDataRemovedEvent(dataItem);
    }
    
}
