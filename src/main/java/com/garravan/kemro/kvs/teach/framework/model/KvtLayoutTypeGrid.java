/*
 * Grid layout description that stores children under "row-col" keys and tracks the grid size as
 * one past the highest row and column added.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import java.util.Hashtable;

public class KvtLayoutTypeGrid extends KvtLayoutType
{
  private int m_rows; 
  private int m_cols;
  private Hashtable m_children = new Hashtable(11);
	
  public KvtLayoutTypeGrid(String gaps)
  {
	super(gaps);
	m_rows = m_cols = 0;
	// A null string gives gaps of 5, 5; a string without a gaps key keeps them at 0.
	if (gaps == null) {
	  setGaps(5, 5);
	}
  }
  
  /**
   * The column and row-indices start at zero!
   */
  public void addLayoutElement(int col, int row, KvtLayoutType inLayoutType)
  {
	String gridKey = row + "-" + col;
	m_children.put(gridKey, inLayoutType);
	// Adding at col 2, row 0 to an empty grid gives 1 row and 3 columns; reusing a cell replaces
	// the earlier child.
	if (row >= m_rows) m_rows = row + 1;
	if (col >= m_cols) m_cols = col + 1;
  }
  
  /**
   * The column and row-indices start at zero!
   */
  public KvtLayoutType getLayoutElement(int col, int row)
  {
	String gridKey = row + "-" + col;
	return (KvtLayoutType)m_children.get(gridKey);
  }
  
  public int getRows()
  {
	return m_rows;
  }
  
  public int getCols()
  {
	return m_cols;
  }
}
