package com.garravan.kemro.kv.help.pagerenderer;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.help.KvFlashPlayerClassInterface;

import java.awt.Image;
import java.util.Vector;

/**
 * PageRenderer zur Ermittung der Tabellengröße. <br>
 * Wird zur Berechnung der Tabellengröße verwendet.  
 */
public class TableMetricsPageRenderer extends PageRendererAdapter {
	
	/**
	 * Logs when a param tag inside an object tag has no name or no value.
	 */
	private static final Category CAT = Category.getInstance(TableMetricsPageRenderer.class.getName());
	/**
	 * Liste der zu ermittelden Tabellengrößen 
	 */
	private Vector tableDimensions;
	
	/** Anzahl der Zeilen einer Tabelle */
	private int tableRowCount;
	/** Anzahl der Spalten einer Tabelle  */
	private int tableColumnCount;
	/** Breite der Spalten einer Tabelle  */
	private Vector cellWidths;
	
	/** Tabellen-Indikator  */
	private boolean insideTable=false;
	
	private boolean getParamAttributes = false;
	
	private KvFlashPlayerClassInterface playFlashButton;
	
	/**
	 * Konstruktor 
	 */
	public TableMetricsPageRenderer() {
		this.tableDimensions = new Vector();
	}
	
	/**
	 * Löscht alle Tabellenmetriken
	 */
	public void clearTableMetrics() {
		this.tableDimensions.removeAllElements();
	}
	
	/**
	 * Startet eine Tabelle. <br>
	 * Tabellenindikator wird gesetzt 
	 */
	public void startTable(int top, int bottom) {
		insideTable = true;
		// Counters are reset for each table. A second startTable before stopTable discards the
		// counts gathered so far.
		this.tableRowCount = 0;
		this.tableColumnCount = 0;
		this.cellWidths = new Vector();
	}
	
	/**
	 * Stoppt eine Tabelle.<br>
	 * Tabellenindikator wird zurückgesetzt. 
	 */
	public void stopTable() {
		insideTable = false;
		// One entry is added per stopTable, in the order tables end. The column count is that of
		// the last row only. Rows with 3 and then 2 cells give 2 columns, 2 rows and 5 widths.
		tableDimensions.addElement(new TableDimension(tableColumnCount, tableRowCount, cellWidths));
	}
	
	/**
	 * Startet eine Tabellenzeile, die Anzahl der Tabellenzeilen wird inkrementiert. 
	 */
	public void startTableRow() {
		this.tableRowCount++;
		// The column count restarts with every row, so it ends as the cell count of the last row.
		this.tableColumnCount = 0;
	}
	
	/**
	 * Beginnt eine Tabellenzelle, die Anzahl der Spalten wird inkrementiert. 
	 */
	public void startTableCell(int rowSpan, int columnSpan, int width) {
		this.tableColumnCount++;
		// The widths of all cells of all rows go into one flat list, in the order they are
		// visited.
		cellWidths.addElement(new Integer(width));
	}
	
	/**
	 * Liefert alle gemessenen Tabellendimensionen zurück 	 */
	public Vector getTableDimensions() {
		// This is the live internal Vector. clearTableMetrics also empties it for callers already
		// holding it.
		return this.tableDimensions;
	}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#insideTable()
	 */
	public boolean insideTable(){ 
		return insideTable;
	}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startObjectTag(KvFlashPlayerClassInterface, Image)
	 */
	public void startObjectTag(KvFlashPlayerClassInterface flashPlayer, Image nextImage) {
		// Between startObjectTag and stopObjectTag, only the first param tag with a non-null name
		// and value is used. Its name is not checked.
		getParamAttributes = true;
		this.playFlashButton = flashPlayer;
	}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopObjectTag()
	 */
	public void stopObjectTag() {
		getParamAttributes = false;
	}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startParamTag(String, String)
	 */
	public void startParamTag(String name, String value) {
		if(getParamAttributes) {
			if(name==null || value==null) {
				// The flag stays set, so a later param tag may still set the path.
				CAT.warn("Couldn`t set path to flash movie!");
			} else {
				// Cleared before use, so further param tags of this object are ignored.
				getParamAttributes  = false;
				// Without a flash player the param tag is still consumed, but no path is set.
				if(playFlashButton != null) {
					playFlashButton.setPathToFlashMovie(value);
				}
			}
		}
	}
	
}
