/*
 * Grid-bag layout description that records each child with its cell, span and alignment. Children
 * are kept in insertion order in one Vector, with a parallel Vector of KvtGridBagLayout.Constraint
 * objects. Index i in getLayoutElement(int) and getLayoutElementConstraint(int) therefore refers
 * to the same child, while a "row-col" table allows lookup by starting cell. The constructor reads
 * an optional "align=h,v" property that sets the default alignment used by the five-argument
 * addLayoutElement.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.widgets.KvtGridBagLayout;

import java.util.Hashtable;
import java.util.Vector;

public class KvtLayoutTypeGridBag extends KvtLayoutType
{
  private Hashtable keys;
  private Vector children;
  private Vector constrains;
  private int m_rows; 
  private int m_cols;
  private int m_rowheight;
  /**
   * Defaults when no align property is given: vertical center, horizontal stretch.
   */
  private int m_valign=VALIGN_CENTER, m_halign=HALIGN_STRETCH;
  public static final int HALIGN_LEFT = 1;
  public static final int HALIGN_CENTER = 2;
  public static final int HALIGN_RIGHT = 3;
  public static final int HALIGN_STRETCH = 4;
  public static final int VALIGN_TOP = 1;
  public static final int VALIGN_CENTER = 2;
  public static final int VALIGN_BOTTOM = 3;
  public static final int VALIGN_STRETCH = 4;

	
  public KvtLayoutTypeGridBag(String properties)
  {
	super(properties);
	keys = new Hashtable(11);
	children = new Vector(7);
	constrains = new Vector(7);
	m_rows = m_cols = 0;
	// Without a property string the gaps become 5, 5; otherwise the base constructor has already
	// parsed gaps and insets from it.
	if (properties == null) {
	  setGaps(5, 5);
	}
	else
	{  
	  int end = properties.indexOf(")");
	  int begAligns = properties.indexOf("align=");
      if (0 <= begAligns && begAligns < end) {
	    begAligns += "align=".length();
        String temp;
	    int pos = properties.indexOf(",", begAligns);
	    int endAligns = properties.indexOf(",", pos + 1);
	    // The vertical word ends at the next comma or ")". An unknown word leaves that default
	    // alone, so "align=right,middle)" sets horizontal right and keeps vertical center.
	    if (endAligns < 0 || end < endAligns) endAligns = end;
	    if (pos > 0) {
	  	  temp = properties.substring(begAligns, pos).trim();
		  if (temp.equalsIgnoreCase("left")){
			 m_halign = HALIGN_LEFT;
		  }
		  else if(temp.equalsIgnoreCase("center")){
			m_halign = HALIGN_CENTER;
		  }
		  else if(temp.equalsIgnoreCase("right")){
			m_halign = HALIGN_RIGHT;
		  }
		  else if(temp.equalsIgnoreCase("stretch")){
			m_halign = HALIGN_STRETCH;
		  }

		  temp = properties.substring(pos+1, endAligns).trim();
		  if (temp.equalsIgnoreCase("top")){
			 m_valign = VALIGN_TOP;
		  }
		  else if(temp.equalsIgnoreCase("center")){
			m_valign = VALIGN_CENTER;
		  }
		  else if(temp.equalsIgnoreCase("bottom")){
			m_valign = VALIGN_BOTTOM;
		  }
		  else if(temp.equalsIgnoreCase("stretch")){
			m_valign = VALIGN_STRETCH;
		  }
	    }
	  }
	}
  }

  /**
   * setColumns and setRows overwrite the counts, but a later addLayoutElement can still raise
   * them.
   */
  public void setColumns(int columns)
  {
	m_cols = columns;  
  }

  public void setRows(int rows)
  {
	m_rows = rows;  
  }
  
  public void setRowHeight(int rowHeight)
  {
	m_rowheight = rowHeight;  
  }
  
  /**
   * The column and row-indices start at zero!
   * The cols and rows must at least have the value 1!
   */
  public void addLayoutElement(int col, int row, int cols, int rows, KvtLayoutType inLayoutType)
  {
	addLayoutElement(col,row,cols,rows,inLayoutType,m_valign,m_halign);
  }
  
  /**
   * The column and row-indices start at zero!
   * The cols and rows must at least have the value 1!
   */
  public void addLayoutElement(int col, int row, int cols, int rows, KvtLayoutType inLayoutType,int valign,int halign)
  {
	String gridKey = row + "-" + col;
	// A child added at an already used start cell replaces the keyed entry, but both children stay
	// in the ordered Vectors.
	keys.put(gridKey, inLayoutType);
	children.addElement(inLayoutType);
	constrains.addElement(new KvtGridBagLayout.Constraint(row, rows, col, cols,valign,halign));
	// Spans below 1 count as 1 for sizing while the constraint keeps the raw span; col 3 with span
	// 2 makes at least 5 columns.
	int tempRows = rows;
	if(tempRows <= 0)tempRows = 1;
	int tempCols = cols;
	if(tempCols <= 0)tempCols = 1;
	if (row + tempRows >= m_rows) m_rows = row + tempRows;
	if (col + tempCols >= m_cols) m_cols = col + tempCols;
  }
  
  /**
   * The column and row-indices start at zero!
   */
  public KvtLayoutType getLayoutElement(int col, int row)
  {
	String gridKey = row + "-" + col;
	return (KvtLayoutType)keys.get(gridKey);
  }
  
  public int getLayoutElementCount()
  {
	return children.size();
  }
  
  public KvtLayoutType getLayoutElement(int index)
  {
	// An index outside 0 to getLayoutElementCount()-1 makes Vector throw
	// ArrayIndexOutOfBoundsException.
	return (KvtLayoutType)children.elementAt(index);
  }
  
  public KvtGridBagLayout.Constraint getLayoutElementConstraint(int index)
  {
	return (KvtGridBagLayout.Constraint)constrains.elementAt(index);
  }

  public int getRows()
  {
	return m_rows;
  }
  
  public int getRowHeight()
  {
	return m_rowheight;
  }
  
  public int getCols()
  {
	return m_cols;
  }
}
