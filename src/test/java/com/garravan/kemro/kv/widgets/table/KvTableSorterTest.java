package com.garravan.kemro.kv.widgets.table;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The sorter that every sorted table shows (the info log's, the alarms', the performance and RPC
 * monitors') gives a row's place in the shown order.
 */
public class KvTableSorterTest
{
  /**
   * A row that the model no longer holds, e.g. the info log's selected row after its rows were
   * read again, has no place: the table then has no selected row (it answered the first row,
   * whose entry the info log's detail line showed).
   */
  @Test
  public void aRowNoLongerThereHasNoPlace()
  {
    KvDefaultTableModel model = new KvDefaultTableModel(new String[] { "Entry" });
    Object[] first = new Object[] { "first" };
    Object[] second = new Object[] { "second" };
    model.addRow(first);
    model.addRow(second);
    KvTableSorter sorter = new KvTableSorter(new String[] {});
    sorter.setModel(model);
    assertEquals(1, sorter.indexOf(second));
    model.removeRowAt(1);
    model.addRow(new Object[] { "second" });
    assertEquals(-1, sorter.indexOf(second));
  }
}
