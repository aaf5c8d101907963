package com.garravan.kemro.kv.widgets.table;

import rentaria.datasource.DataSource;

/**
 * Table handler for list views. A pure contents change skips the invalidate and scroll panel work
 * of the base handler.
 */
public class KvListViewTableHandler extends KvTableHandler {

    public KvListViewTableHandler (KvTable source) {
        super(source);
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
        // Only a flag of exactly 4 takes the short path. Combined flags and other sources go to
        // KvTableHandler.
        if (modFlags == 4 // contents changed
        	&& source == m_source.m_data)
        {
            int topRow = 0, rowCount;
            // Row count and renderer size are read under read access; finally releases it even if
            // a read fails.
            m_source.m_data.readBegin();
            try {
        		m_source.m_maxDataBox = m_source.getMaxDataRendererSize();
            	rowCount = m_source.m_data.getRowCount();
            } finally {
                m_source.m_data.readFinish();
            }
            
            // After the rows shrink, a top row past the end restarts the view at row 0.
            if (m_source.m_topRow >= rowCount)
                m_source.m_topRow = 0;         
            m_source.updateLinesBounds(m_source.getSize().height, rowCount);
            m_source.repaint();
        } else
            super.contentsChanged(modFlags, source);
    }
    
}
