package com.garravan.kemro.kv.widgets.table;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.Test;

import rentaria.datasource.table.DefaultTableColumn;
import rentaria.datasource.table.MutableTableColumn;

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

  /**
   * Removing the first shown row of a sorted table removes that row (it removed the model's first
   * row).
   */
  @Test
  public void theShownRowIsRemoved()
  {
    KvDefaultTableModel model = new KvDefaultTableModel(new String[] { "Entry" });
    model.addRow(new Object[] { "second" });
    model.addRow(new Object[] { "first" });
    KvTableSorter sorter = new KvTableSorter(new String[] {});
    sorter.setModel(model);
    sorter.sortByColumn(0);
    sorter.removeRowAt(0);
    assertEquals(1, model.getRowCount());
    assertEquals("second", model.getValueAt(0, 0));
  }

  /**
   * A header with no sorter behind it lets the user widen a column after a click on a header
   * (the click kept the pressed column, and dragging an edge no longer resized).
   */
  @Test
  public void aHeaderClickLeavesTheColumnsResizable()
  {
    KvTable table = new KvTable(new KvDefaultTableModel(new MutableTableColumn[] { column("Name"), column("Value") }));
    KvTableHeader header = table.getTableHeader();
    header.setSize(header.getPreferredSize()); // laid out as the table shows it
    int edge = table.m_colwidths[0];
    mouse(header, MouseEvent.MOUSE_MOVED, edge / 2);
    mouse(header, MouseEvent.MOUSE_PRESSED, edge / 2);
    mouse(header, MouseEvent.MOUSE_RELEASED, edge / 2);
    mouse(header, MouseEvent.MOUSE_MOVED, edge);
    mouse(header, MouseEvent.MOUSE_PRESSED, edge);
    mouse(header, MouseEvent.MOUSE_DRAGGED, edge + 30);
    mouse(header, MouseEvent.MOUSE_RELEASED, edge + 30);
    assertEquals(edge + 30, table.m_colwidths[0]);
  }

  private static MutableTableColumn column(String header)
  {
    DefaultTableColumn column = new DefaultTableColumn();
    column.setHeader(header);
    column.setResizable(true);
    column.setMinWidth(20);
    column.setMaxWidth(300);
    column.setPrefWidth(100);
    return column;
  }

  private static void mouse(Component c, int id, int x)
  {
    c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, 5, 1, false));
  }
}
