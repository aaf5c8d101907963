/*
 * Keeps an ETable in step with its table data source and selection manager: content changes
 * refresh the cell size, top row and scrollbars, column changes trigger a relayout, selections
 * scroll the chosen row into view, and removed items are deselected. Events from any other source
 * or manager are ignored.
 */
package rentaria.awt;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;
import rentaria.datasource.table.TableDataSource;
import rentaria.datasource.table.TableDataSourceListener;

import java.awt.Dimension;

final class TableHandler
    implements DataSourceListener,
    TableDataSourceListener, SelectionListener {
    private ETable m_source;

    /**
     * Constructs a TableHandler.
     */
    TableHandler(ETable handledSource) {
        m_source = handledSource;
    }

    public void contentsChanged(int type, DataSource source) {
        ETable tsTable = m_source;

        if (source == tsTable.m_data) {
            int oldrows = 0;

            // Cell size and row count are read between readBegin and readFinish so both come from
            // one state of the data.
            tsTable.m_data.readBegin();
            tsTable.m_maxDataBox =
                tsTable.getMaxDataRendererSize();
            int newrows = tsTable.m_data.getRowCount();
            tsTable.m_data.readFinish();

            // A top row past the new end resets to 0; for example top row 50 after the table
            // shrinks to 20 rows.
            if (tsTable.m_topRow >= newrows) {
                tsTable.m_topRow = 0;
            }

            tsTable.updateLinesBounds(
                tsTable.getSize().height, newrows);

            tsTable.repaint();

            if (tsTable.m_scrollsupport != null) {
                tsTable.m_scrollsupport.updateScrollbars();
            }
        }
    }

    public void columnPropertyChanged(TableDataSource source) {

        ETable tsTable = m_source;

        // column widths are possibly changed, so revalidate the table
        if (source == tsTable.m_data) {
            tsTable.repaint();

            if (tsTable.m_scrollsupport != null) {
                tsTable.m_scrollsupport.doLayout();
            }
        }
    }

    public void selectionStateChanged(Object obj, boolean sel,
        SelectionManager selA) {
        ETable tsTable = m_source;

        // Only row arrays from this table's own selection manager are handled.
        if ((tsTable.m_sel == selA) && (obj instanceof Object[])) {
            Object[] row = (Object[]) obj;

            if (row != null) {
                int line = 0;

                tsTable.m_data.readBegin();

                try {
                    line = tsTable.m_data.indexOf(row);
                } finally {
                    tsTable.m_data.readFinish();
                }

                // The item event is fired before any scrolling, for selections and deselections
                // alike.
                tsTable.fireItemEventCall(row, sel);

                // A newly selected row above the view becomes the top row, and one below it
                // becomes the last visible row; row 30 with 10 visible rows gives top row 21.
                if ((line < tsTable.m_topRow) && sel) {
                    tsTable.m_topRow = line;
                } else if (((line - tsTable.m_topRow) >=
                            tsTable.m_numVisibleRows) && sel) {
                    // With no visible rows the top row is kept, but the table is still fully
                    // repainted.
                    if (tsTable.m_numVisibleRows != 0) {
                        tsTable.m_topRow =
                            (line - tsTable.m_numVisibleRows
                            + 1);
                    }
                } else {
                    // Deselections and rows already in view repaint only their own strip, starting
                    // at (line - topRow) times the row height.
                    Dimension dim = tsTable.m_maxDataBox;

                    tsTable.repaint(0, ((line - tsTable.m_topRow) * dim.height),
                        tsTable.getBounds().width, dim.height);

                    return;
                }

                tsTable.repaint();

                if (tsTable.m_scrollsupport != null) {
                    tsTable.m_scrollsupport.updateScrollbar(
                        true, tsTable.m_topRow);

                }
            }
        }
    }

    public void dataRemoved(Object item, DataSource source) {
        if (source == m_source.m_data) {
            m_source.m_sel.deselect(item, false);
        }
    }
}
