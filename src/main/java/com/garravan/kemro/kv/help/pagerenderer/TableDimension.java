package com.garravan.kemro.kv.help.pagerenderer;

import java.awt.Dimension;
import java.util.Vector;

/**
 * Speicherung der Tabellengröße und Breite eines Elementes. <br>
 * Enthält die Dimension einer Tabelle und die Breiten der einzelnen Zellen
 */
public class TableDimension{
	/** Anzahl der Spalten (width) und Zeilen (height) */
	private Dimension rowsAndColums ;
	/** Breite der Spalten */
	private Vector columnWidths;
	
	/**
	 * Konstruktor
	 * @param columnCount Anzahl der Spalten
	 * @param rowCount Anzahl der Zeilen
	 * @param columnWidths Breite der Spalten
	 */
	public TableDimension(int columnCount, int rowCount, Vector columnWidths) {
		// Width holds the column count and height the row count. For example, 3 columns and 2 rows
		// give Dimension(3, 2).
		this.rowsAndColums = new Dimension(columnCount, rowCount);
		// The vector is stored as passed, and getColumnWidths returns that same Vector.
		this.columnWidths = columnWidths;
	}
	
	/**
	 * Liefert die Dimension einer Tabelle zurück
	 */
	public Dimension getTableDimension() {
		// The internal Dimension is returned, so changing it changes the counts reported by this
		// object.
		return this.rowsAndColums;
	}
	
	/**
	 * Liefert die Anzahl der Spalten der Tabelle zurück
	 */
	public int getTableColumnCount() {
		return this.rowsAndColums.width;
	}
	
	/**
	 * Liefert die Anzahl der Reihen einer Tabelle zurück
	 */
	public int getTableRowCount() {
		return this.rowsAndColums.height;
	}
	
	/**
	 * Liefert die Breite der Spalten 
	 */
	public Vector getColumnWidths() {
		return this.columnWidths;
	}
}
