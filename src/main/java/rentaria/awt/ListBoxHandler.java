/*
 * Listens to an EListBox's data source and selection manager, keeping its scroll position, row
 * metrics and painting in step; events from other sources fail identity checks and are ignored. A
 * selection change fires an item event, then scrolls to a newly selected off-screen row or
 * repaints just that row.
 */
package rentaria.awt;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.selection.SelectionListener;
import rentaria.datasource.selection.SelectionManager;

import java.awt.Dimension;

/**
 * Handles the data source and selection events of an EListBox.
 */
final class ListBoxHandler implements DataSourceListener, SelectionListener {

	EListBox m_source;

	ListBoxHandler(EListBox source) {
		m_source = source;
	}

	/**
	 * Repaints the component for which the selection changed.
	 */
	public void selectionStateChanged(Object ref, boolean selected, SelectionManager selsource) {
		EListBox source = m_source;
		if (selsource == source.m_sel) {

			int idx;
			source.m_data.readBegin();
			try {
				idx = source.m_data.indexOfRef(ref);
			} finally {
				source.m_data.readFinish();
			}

			//if the item is sorted out or not shown:
			if (idx < 0) {
				return;
			}

			source.fireItemEventCall(ref, selected);

			if (source.m_numVisible > 0) {
				Dimension maxdim = source.m_maxDataBox;
				// if needed, change the scroll position:
				if (idx < source.m_topOfList && selected) {
					source.m_topOfList = idx;
				} else if (idx - source.m_topOfList >= source.m_numVisible && selected) {
					source.m_topOfList = Math.max(0, idx - source.m_numVisible + 1);
				} else {
					// Otherwise only that row's strip is repainted, e.g. idx 3, top 1 and row
					// height 20 gives y 40.
					int y = (idx - source.m_topOfList) * maxdim.height;
					source.repaint(0, y, source.getBounds().width, maxdim.height);
					return;
				}
			}

			source.repaint();
			if (source.m_scrollsupport != null) {
				source.m_scrollsupport.updateScrollbar(true, source.m_topOfList);
			}

		}

	}

	public void contentsChanged(int idx, DataSource src) {
		EListBox source = this.m_source;
		if (src == source.m_data) {
			source.m_data.readBegin();
			source.m_maxDataBox = source.getMaxDataRendererSize(source);
			int dataCount = source.m_data.getDataCount();
			source.m_data.readFinish();
			// A top past the new end would show an empty list, so it restarts at 0.
			if (source.m_topOfList >= dataCount) {
				source.m_topOfList = 0;
			}
			source.computeNumLines(source.getSize().height);
			source.repaint();
			if (source.m_scrollsupport != null) {
				source.invalidate();
				source.m_scrollsupport.updateScrollbars();
			}

		}
	}

	public void dataRemoved(Object ref, DataSource src) {
		if (src == m_source.m_data) {
			m_source.m_sel.deselect(ref, false);
		}
	}

}
