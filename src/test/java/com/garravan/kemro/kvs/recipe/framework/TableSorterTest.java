package com.garravan.kemro.kvs.recipe.framework;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;

import org.junit.Test;

/**
 * The sorter the recipe table shows takes the rows by their place in the shown order.
 */
public class TableSorterTest
{
  /**
   * Removing the first shown row of a sorted table removes that row (it removed the model's first
   * row, another recipe).
   */
  @Test
  public void theShownRowIsRemoved()
  {
    KvDefaultTableModel model = new KvDefaultTableModel(new String[] { "Name" });
    model.addRow(new Object[] { "mold2" });
    model.addRow(new Object[] { "mold1" });
    TableSorter sorter = new TableSorter(model);
    sorter.sortByColumn(KvsRecipeTableModel.COLUMN_FILENAME);
    sorter.removeRowAt(0);
    assertEquals(1, model.getRowCount());
    assertEquals("mold2", model.getValueAt(0, 0));
  }
}
