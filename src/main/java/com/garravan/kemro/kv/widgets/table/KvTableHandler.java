package com.garravan.kemro.kv.widgets.table;

import rentaria.datasource.DataRenderer;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.DefaultDataRenderer;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.table.TableColumn;
import rentaria.datasource.table.TableDataSource;
import rentaria.datasource.table.TableDataSourceListener;

import java.awt.Dimension;

/**
 * Connects a KvTable to its data source, column and selection events, and keeps the top row,
 * layout and repaint in step with the model.
 */
public  class KvTableHandler 
implements DataSourceListener, TableDataSourceListener, SelectionListener 
{

	protected KvTable m_source;
	
    KvTableHandler(KvTable source) {
    	m_source = source;
    }
    
	/**
	 * Method specified in the {@link rentaria.datasource.table.TableDataSourceListener}
	 * interface which is triggered when the contents of the data-source is changed. 
	 * The DataSource calls this method when its TableColumn have changed.
	 * 
	 * @param source the source of event (TabeDataSource)
	 * 
	 */
    public void columnPropertyChanged(TableDataSource source) {
    	// check for correct event source
    	if (source == m_source.m_data) {
    		// Invalidate so that layout is redone for the new column properties.
    		m_source.invalidate();
    		m_source.repaint();
    	}
    }
    
    /**
     * Method Specified in the {@link rentaria.datasource.DataSourceListener}
     * interface which is triggered when the contents of the data-source might have 
     * changed. The DataSource calls this method with modification flags.
     * 
     * @param modFlags modification flags. Possible values are:
     *        <code>
     *        DATA_ADDED 
     *        DATA_REMOVED 
     *        SETTINGS_CHANGED
     *        CONTENTS_CHANGED 
     *        </code>
     * @param source the source of event (DataSource)
     * @see DataSourceListener#contentsChanged(int, DataSource)
     * @see DataSourceListener#dataRemoved(Object, DataSource)
     * 
     */
    public void contentsChanged(int modFlags, DataSource source) {
    	// test if the selected row is too high!
    	if (source == m_source.m_data) {
    		int topRow = 0, rowCount;
    		// On a settings change, the renderers and widths are rebuilt before the row count is
    		// read. The settings flag may be combined with other flags; -1, the table's own refresh,
    		// keeps the columns.
    		if (modFlags != -1 && (modFlags & 268435456) != 0) { // settings changed
    			tableColumnsChanged(m_source);
    		}
    		m_source.m_data.readBegin();
    		try {
    			m_source.m_maxDataBox = m_source.getMaxDataRendererSize();
    			rowCount = m_source.m_data.getRowCount();
    		} finally {
    			m_source.m_data.readFinish();
    		}
    		// A top row at or beyond the new row count, including any top row when the table is
    		// empty, resets to 0.
    		if (m_source.m_topRow >= rowCount) {
    			m_source.m_topRow = 0;
    		}
    		m_source.updateLinesBounds(m_source.getSize().height, rowCount);
    		m_source.invalidate();
    		m_source.repaint();
    		// JScrollPane are not handled like ordinary components 
    		if (m_source.m_scrollPanel != null) {
    			m_source.m_scrollPanel.invalidate();
    			m_source.m_scrollPanel.validate();
    			m_source.m_scrollPanel.repaint();
    		}
		}
	}


    /**
     * Procedure called to invoke the update of the header and column information.
     * @param source {@link KvTable} instance.
     */
	protected void tableColumnsChanged(KvTable source) {
		// Write access is held while the column arrays are rebuilt; finally releases it even if a
		// column query fails.
		source.m_data.writeBegin();
		try {
			// column change ...
			// this affects the look of the table...

			TableColumn[] columns = source.m_data.getColumnInfo();
			source.m_data2item = new DataRenderer[columns.length];
			// generate a default renderer and set it on every column
			DefaultDataRenderer deflt_r = new DefaultDataRenderer(); // just create
			// one...
			// store column size from the data source
			source.m_colwidths = new int[columns.length];
			// by default we have all columns visible...
			source.m_visible = new boolean[columns.length];
			for (int c = 0; c < columns.length; ++c) {
				source.m_visible[c] = true;
				// Preferred width is used when positive, otherwise the midpoint of min and max.
				// Example: min 100 and max 200 give 150.
				source.m_colwidths[c] = columns[c].getPrefWidth();
				// have we told anything reasonable to the table
				// computation of reasonable column width
				if (source.m_colwidths[c] <= 0)
					source.m_colwidths[c] = (columns[c].getMinWidth() + columns[c]
					                                                            .getMaxWidth()) / 2;
				// assign the same(!) default renderer to every column.
				source.m_data2item[c] = deflt_r;
			}
			// table header need this information
			source.getTableHeader().tableColumnsChanged();
		} finally {
			source.m_data.writeFinish();
		}
	}


    /**
     * This method is called by the data source if a data tuple has been
     * removed from the data source. The table needs to notify the selection
     * about that and to deselect the item. 
     */
    public void dataRemoved(Object dataItem, DataSource source) {
    	if (source == m_source.m_data) {
    		// The removed row is deselected so the selection never refers to a row that is gone.
    		m_source.m_sel.deselect(dataItem, false);
    	}
    }


    /**
     * Notification that the selection state of a data element has been changed. 
     */
    public void selectionStateChanged(
    		Object objectNotifier, 
    		boolean state,
    		SelectionManager selectionManger) {
    	// Events from other selection managers are ignored.
    	if (m_source.m_sel == selectionManger) {

    		// test for correct type of object
    		if (!(objectNotifier instanceof Object[]))
    			return;

    		Object[] selectedItem = (Object[])objectNotifier;

    		// test for null object 
    		if (selectedItem == null)
    			return;

    		// we need the data access (readbegin/-end block)
    		int position;

    		m_source.m_data.readBegin();
    		try {
    			// get the position
    			position = m_source.m_data.indexOf(selectedItem);
    		} finally {
    			m_source.m_data.readFinish();
    		}

    		// trigger also the item events
    		m_source.fireItemEventCall(selectedItem, state);

    		// determine if the position is within the visible rows, if so repaint row
    		// otherwise assign new topRow, so that "position" is in visible range

    		if ((position < m_source.m_topRow) && state)
    			m_source.m_topRow = position; 
    		else if (position - m_source.m_topRow >= m_source.m_numVisibleRows && state) {
    			// With no visible rows the top row is left unchanged.
    			if( m_source.m_numVisibleRows != 0 )
    				m_source.m_topRow = position - m_source.m_numVisibleRows + 1;
    		} 
    		else {
    			// A deselection, or a row already in view, repaints only that row's strip.
    			// Example: row height 20, top 4, position 7 repaints from y 60.
    			Dimension maxbox = m_source.m_maxDataBox;
    			m_source.repaint(
    					0, 
    					(position - m_source.m_topRow) * maxbox.height, 
    					m_source.getBounds().width, 
    					maxbox.height);
    			// do minimal repaint of the affected row only
    			return;
    		}
    		// The scroll bar is updated only after the top row has moved.
    		if( m_source.m_scrollPanel != null )
    			m_source.m_scrollPanel.updateAdjustement();
    		m_source.repaint();
    	}
    }

}
