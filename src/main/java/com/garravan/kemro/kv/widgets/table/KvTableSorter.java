/*
 * Presents a wrapped table model in sorted order without moving its rows. The indexes array maps
 * each view row to a model row, and cell reads, edits, removals and editability checks all go
 * through it. sortByColumn sets one key column and a direction, then a stable merge sort
 * rearranges indexes under a read bracket before listeners are told. A header click listener flips
 * the direction on repeated clicks of the same column. With permanent sorting on, model change and
 * removal notices rebuild the map and re-sort by the last column chosen in the header.
 */
package com.garravan.kemro.kv.widgets.table;

import rentaria.datasource.DataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

public class KvTableSorter extends KvTableMap
{
  /**
   * View-to-model row map; its length must equal the model row count, which checkModel verifies.
   */
  transient int[] indexes;
  /**
   * Integer column keys in priority order; sortByColumn leaves exactly one.
   */
  transient Vector sortingColumns = new Vector();
  transient boolean ascending;
  /**
   * Counts compare calls; reset at the start of each sort.
   */
  transient int compares;
  transient boolean permanentSorting;
  /**
   * Last column chosen through the header listener, or -1 for none; only this column is re-sorted
   * on model changes.
   */
  transient int prevSortedCol = -1;


  public KvTableSorter(String[] columnNames)
  {
    super(columnNames);
  }

  public void setModel(KvTableModelInterface model)
  {
    super.setModel(model);
    // Resets to the identity map so the array fits the new model's row count; any previous order
    // is dropped.
    reallocateIndexes();
  }

  /**
   * Returns -1, 0 or 1. Nulls sort first; numbers compare as doubles, dates by milliseconds,
   * booleans with false before true, and anything else by toString order. The type is picked from
   * o1 and o2 is cast to it, so both values in a column are expected to share a type.
   */
  public int compareRowsByColumn(int row1, int row2, int column)
  {
    Object o1 = m_model.getValueAt(row1, column);
    Object o2 = m_model.getValueAt(row2, column);

    if(o1 == null && o2 == null)
                return 0;
            else if(o1 == null) // Define null less than everything.
                return -1;
            else if(o2 == null)
                return 1;
            else
    if(!(o1 instanceof String) && o1 instanceof Number)
    {
      Number n1 = (Number)o1;
      Number n2 = (Number)o2;
      double d1 = n1.doubleValue();
      double d2 = n2.doubleValue();
      if(d1 < d2)
        return -1;
      return d1 <= d2 ? 0 : 1;
    }
    if(!(o1 instanceof String) && o1 instanceof Date)
    {
      Date d1 = (Date)o1;
      long n1 = d1.getTime();
      long n2 = ((Date)o2).getTime();
      if(n1 < n2)
        return -1;
      return n1 <= n2 ? 0 : 1;
    }
    if(!(o1 instanceof String) && o1 instanceof Boolean)
    {
      boolean b1 = ((Boolean)o1).booleanValue();
      boolean b2 = ((Boolean)o2).booleanValue();
      if(b1 == b2)
        return 0;
      return !b1 ? -1 : 1;
    }
    String s1 = o1.toString();
    if(s1 == null)
                return 0;
            else
    {
      int result = s1.compareTo(o2.toString());
      if(result < 0)
        return -1;
      // Normalizes the compareTo result: "10" against "9" gives -8, reported as -1, so text order
      // puts "10" first.
      return result <= 0 ? 0 : 1;
    }
  }

  /**
   * Tries each key column in turn; the first non-zero result decides and is negated when
   * descending. Rows equal on every key return 0.
   */
  public int compare(int row1, int row2)
  {
    compares++;
    for(int level = 0; level < sortingColumns.size(); level++)
    {
      int column = ((Integer)sortingColumns.elementAt(level)).intValue();
      int result = compareRowsByColumn(row1, row2, column);
      if(result != 0)
        return ascending ? result : -result;
    }

    return 0;
  }

  public void reallocateIndexes()
  {
    // Identity map: with 3 rows, indexes becomes {0, 1, 2}, which is model order.
    int listLength = m_model.getRowCount();
    indexes = new int[listLength];
    for(int ii = 0; ii < listLength; ii++)
      indexes[ii] = ii;
  }

  public void contentsChanged(int eventType, DataSource ds)
  {
    // The map is rebuilt before super.contentsChanged runs so it already matches the changed row
    // count; without permanent sorting, the view falls back to model order.
    reallocateIndexes();
    if(permanentSorting && prevSortedCol >= 0)
      sortByColumn(prevSortedCol, ascending);
    super.contentsChanged(eventType, ds);
  }

  public void dataRemoved(Object data, DataSource ds)
  {
    // Same rebuild and optional re-sort as contentsChanged.
    reallocateIndexes();
    if(permanentSorting && prevSortedCol >= 0)
      sortByColumn(prevSortedCol, ascending);
    super.dataRemoved(data, ds);
  }

  public void setPermanentSorting(boolean permanentSorting)
  {
    this.permanentSorting = permanentSorting;
  }

  public void checkModel()
  {
    // Only reports a mismatch on System.err; lookups still go through the stale map.
    if(indexes.length != m_model.getRowCount())
      System.err.println("Sorter not informed of a change in model.");
  }

  public void sort(Object uiObj)
  {
    checkModel();
    compares = 0;
    // Sorts from a copy of the current map into indexes, so both buffers hold the same values on
    // entry and rows that compare equal keep their present relative order.
    shuttlesort((int[])indexes.clone(), indexes, 0, indexes.length);
  }

  /**
   * Quadratic alternative that swaps whenever row i compares less than a later row j, which leaves
   * rows from greatest to least under compare.
   */
  public void n2sort()
  {
    for(int i = 0; i < getRowCount(); i++)
    {
      for(int j = i + 1; j < getRowCount(); j++)
        if(compare(indexes[i], indexes[j]) == -1)
          swap(i, j);

    }

  }

  /**
   * Merge sort that alternates buffers: each half is sorted from to into from, then the halves are
   * merged from from into to over [low, high). For example, low 0 and high 5 split at 2 into [0,2)
   * and [2,5). Ranges shorter than 2 need no work because both arrays already agree there.
   */
  public void shuttlesort(int from[], int to[], int low, int high)
  {
    if(high - low < 2)
      return;
    int middle = (low + high) / 2;
    shuttlesort(to, from, low, middle);
    shuttlesort(to, from, middle, high);

    int p = low;
    int q = middle;
   
    // Shortcut for ranges of four or more: if the left half's last row is not greater than the
    // right half's first, the halves are already in order and are copied unchanged.
    if(high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0)
    {
      for(int i = low; i < high; i++)
        to[i] = from[i];

      return;
    }
    // Ties take the left element, which keeps the merge stable; once one half runs out, the other
    // supplies the rest.
    for(int i = low; i < high; i++)
      if(q >= high || p < middle && compare(from[p], from[q]) <= 0)
        to[i] = from[p++];
      else
        to[i] = from[q++];

  }

  public void swap(int i, int j)
  {
    int tmp = indexes[i];
    indexes[i] = indexes[j];
    indexes[j] = tmp;
  }

  public Object getValueAt(int aRow, int aColumn)
  {
    checkModel();
    // Translates the view row to its model row: with indexes {2,0,1}, view row 0 reads model row
    // 2.
    return m_model.getValueAt(indexes[aRow], aColumn);
  }

  public Object[] getRowAt(int aRow)
  {
    checkModel();
    return m_model.getRowAt(indexes[aRow]);
  }

  public void setValueAt(Object aValue, int aRow, int aColumn)
  {
    checkModel();
    m_model.setValueAt(aValue, indexes[aRow], aColumn);
  }

  public void removeRowAt(int aRow)
  {
    checkModel();
    // Removes the model row behind the view row; the map itself is not changed here.
    m_model.removeRowAt(indexes[aRow]);
  }

  public void sortByColumn(int column)
  {
    sortByColumn(column, true);
  }

  /**
   * Replaces any earlier keys with this single column. The sort runs between readBegin and
   * readFinish, released in finally even if a comparison throws, and listeners hear of it only
   * after the bracket closes. This path does not update prevSortedCol.
   */
  public void sortByColumn(int column, boolean ascending)
  {
    KvTableSorter kvTableSorter = this;
    kvTableSorter.readBegin();

    try
    {
      this.ascending = ascending;
      sortingColumns.removeAllElements();
      sortingColumns.addElement(new Integer(column));
      sort(this);
    }
    finally
    {
      kvTableSorter.readFinish();
    }

    fireContentsChanged();
  }

   /*****************************************************************************************
     * Registers an action listener for the specified table. 
     *
     * @param table       target table where the action listener has to be registered.
     ******************************************************************************************/
      public void addActionListenerToHeaderInTable(KvTable table)
      {
           table.getTableHeader().addActionListener(new ActionListener()
           {
                /*************************************************************************
                * Retrieves selected column index and sort the model as required.  
                ************************************************************************/
                public void actionPerformed(ActionEvent e)
                {
                    // Asks the header which column was clicked; -1 means none.
                    int selColTable = ((KvTableHeader)e.getSource()).getSelectedHeaderIndex();

                    if (selColTable != -1) //if a valid column was selected
                    {
                        // Clicking the same column again flips the direction; a different column
                        // starts ascending.
                        if (prevSortedCol == selColTable) //if same column was already sorted
                        {
                            ascending = !ascending;
                        }
                        else
                        {
                            ascending = true;
                        }
                        sortByColumn(selColTable,ascending);
                    }
                    // Stored even when it is -1, so the next click on any column sorts ascending,
                    // and permanent re-sorting pauses until then.
                    prevSortedCol = selColTable;
                }//actionPerformed

            }); //addActionListenerToHeaderInTable
      }

      //--------------------------------
      public int[] getIndexes()
      {
          // Returns the live array rather than a copy; reallocateIndexes replaces it, so a held
          // reference goes stale after model changes.
          return(indexes);
      }
      //--------------------------------
      public int indexOf(Object[] rowData)
      {
		  // Translates the model position found by the superclass into a view position; if no
		  // entry matches, -1 is returned.
		  int perItemInd = super.indexOf(rowData);
		  int size = indexes.length;
		  int inverseInd = -1;

		  // Linear search: with indexes {2,0,1} and model position 0, the result is view row 1.
		  for(int i = 0; i < size; i++)
		  {
		      if(indexes[i] == perItemInd)
			  {
			      inverseInd = i;
				  break;
			  }
		  } 

		  return inverseInd;
      }
	  //---
	  public boolean isCellEditable(int rowIndex, int columnIndex)
	  {
		   // Checks editability on the model row behind view row rowIndex.
		   return super.isCellEditable(indexes[rowIndex], columnIndex);
	  }
	
}
