/*
 * Shows recipe files in a sortable table and keeps a vector of the selected file names. A KvTable
 * reads rows through a TableSorter that wraps a KvsRecipeTableModel. Table selection events and
 * the sorter's content-change events both rebuild the selection, so it follows the current row
 * order after a re-sort. refresh rereads the directory and clears the selection. find selects the
 * first row whose name matches.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.util.MultiResourceBundle;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.util.Locale;
import java.util.Vector;


public class KvsRecipeTable extends KvPanel implements DataSourceListener {


	private KvTable table = new KvTable();
	public KvsRecipeTableModel dataModel = new KvsRecipeTableModel();
	BorderLayout borderLayout1 = new BorderLayout();
	KvScrollPanel scrollPane;
	private Vector selection = new Vector();
	/**
	 * Wraps dataModel. Row numbers the table reports are sorted view positions, not positions in
	 * dataModel.
	 */
	private TableSorter sorter = new TableSorter( dataModel );
	private static String RESOURCE = "com.garravan.kemro.kvs.recipe.framework.text.recipetextsTx";

	public KvsRecipeTable() throws Exception{
		jbInit();
	}

	private void jbInit(){
		this.setLayout(borderLayout1);
		// The header click handler and the sorter model are installed first. The panel then
		// registers as a listener on the sorter, so every sort calls contentsChanged and rebuilds
		// the selection.
		sorter.addMouseListenerToHeaderInTable(table);
		table.setModel(sorter);
		sorter.addDataSourceListener(this);

		table.addTableSelectionListener(

			new KvTableSelectionListenerInterface(){

				public void valueChanged(KvTableSelectionEvent event){
					KvTable table = (KvTable)event.getSource();
					setSelection(table);
				}
			}
		);

		// Widths are for the name, date and size columns, in that order.
		int columnWidths[] = { 400,200,200};
		table.setPreferredWidths( columnWidths );
		scrollPane = table.getScrollPanel();
		this.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Returns the live field, not a copy. An empty selection raises NoSelectionException instead
	 * of returning an empty vector.
	 */
	public Vector getSelection() throws Exception{
		if(selection.size()==0)
			throw new NoSelectionException();

		return selection;
	}

	/**
	 * The model is reloaded first. The stored names and the table's highlighted rows are then both
	 * cleared, so no name points at a row that no longer exists.
	 */
	public void refresh(){
		dataModel.refresh();
		selection.removeAllElements();
		table.clearSelection();
	}

	/**
	 * sorter.find returns a sorted view index, or -1 when nothing matches. A match replaces the
	 * current table selection with that single row.
	 */
	public void find(String filename)
			throws Exception{
		int index = -1;
		index = sorter.find(filename);
		if (index != -1) {
			table.clearSelection();
			table.selectRow(index);
		}
		else {
			throw new Exception( filename + " not found");
		}
	}

	/**
	 * Sets the three column names from fixed resource keys. It then reads them back from the model
	 * so the table header shows the same text.
	 */
	public void changeLocale(java.util.Locale locale){
		dataModel.setColumnName(0, MultiResourceBundle.getStringResource(RESOURCE,"RecipeTable.COLUMN_FILENAME"));
		dataModel.setColumnName(1, MultiResourceBundle.getStringResource(RESOURCE,"RecipeTable.COLUMN_FILEDATE"));
		dataModel.setColumnName(2, MultiResourceBundle.getStringResource(RESOURCE,"RecipeTable.COLUMN_FILESIZE"));

		String header[] = {
			dataModel.getColumnName(0),
			dataModel.getColumnName(1),
			dataModel.getColumnName(2)
		};
		table.setHeaderValue(header);
	}

	/**
	 * Rebuilds only while some row is selected; with no row selected the previous names stay. Each
	 * selected row array is mapped to its view position, column 0 is read through the sorter, and
	 * ".xml" is added back, so the row "mix1" becomes "mix1.xml". An exception is logged at debug
	 * level and can leave the vector only partly rebuilt.
	 */
	private void setSelection(KvTable table){
		try{
			if(table.getSelectedRow() > -1){
				selection.removeAllElements();
				Object[] rows = table.getSelectedObjects();
				for(int i=0;i<rows.length;i++){
					int row = this.table.getModel().indexOf((Object[]) rows[i]);
					selection.addElement(sorter.getValueAt(row,0) + ".xml");
				}
			}
		}catch (Exception e){
			Category.getInstance(KvsRecipeTable.class.getName()).debug(null, e);
		}
	}

	/**
	 * Stores the style on the model, then calls refresh, which rereads the files and also clears
	 * the selection.
	 */
	public void setDateStyle(int datestyle){
		dataModel.datestyle = datestyle;
		refresh();
	}

	/**
	 * The sorter fires this after each sort, so the stored names are rebuilt against the new row
	 * order.
	 */
	public void contentsChanged(int i, DataSource ds) {
		setSelection(table);
	}

	public void dataRemoved(Object item, DataSource ds) {

	}

	public void addTableSelectionListener(KvTableSelectionListenerInterface ktsli) {
		table.addTableSelectionListener(ktsli);
	}

	public void removeTableSelectionListener(KvTableSelectionListenerInterface ktsli) {
		table.removeTableSelectionListener(ktsli);
	}
}
