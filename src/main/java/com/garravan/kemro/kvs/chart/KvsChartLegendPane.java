package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;

import java.awt.GridLayout;

/**
 * Legend display of a chart: tabs of rows x cols legend entries. A legend controller adds a tab
 * whenever all entries are in use; the tabs are titled 1, 2, ...
 */
public class KvsChartLegendPane extends KvTabPanel {

	private int m_rows;
	private int m_cols;

	/**
	 * @param rows entries one above the other on a tab
	 * @param cols entries side by side on a tab
	 * @param alignment where the tab titles are, 0 top, 1 bottom
	 */
	public KvsChartLegendPane(int rows, int cols, int alignment) {
		super(alignment);
		m_rows = rows;
		m_cols = cols;
	}

	public int getRowCount() {
		return m_rows;
	}

	public int getColCount() {
		return m_cols;
	}

	/**
	 * Takes a new shape for the tabs and drops all tabs and their entries.
	 */
	public void reConfigure(int rows, int cols) {
		m_rows = rows;
		m_cols = cols;
		removeAll();
	}

	/**
	 * Adds a tab of rows x cols new, hidden entries and returns them in reading order. Each
	 * entry's index, which its button sends as action command, counts on from the entries of the
	 * tabs before: with 2 x 3 entries the second tab holds 6 to 11.
	 */
	public KvsGraphLegend[] addLegendTab() {
		int count = m_rows * m_cols;
		int first = getTabCount() * count;
		KvsGraphLegend[] legends = new KvsGraphLegend[count];
		KvPanel tab = new KvPanel(new GridLayout(m_rows, m_cols));
		for (int i = 0; i < count; i++) {
			legends[i] = createLegend();
			legends[i].setIndex(first + i);
			legends[i].setVisible(false);
			tab.add(legends[i]);
		}
		addTab(String.valueOf(getTabCount() + 1), tab);
		return legends;
	}

	/**
	 * A new legend entry.
	 */
	protected KvsGraphLegend createLegend() {
		return new KvsGraphLegend();
	}
}
