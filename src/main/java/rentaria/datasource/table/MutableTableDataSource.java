/*
 * Extends the table data source contract with row insertion and removal.
 */
package rentaria.datasource.table;

public interface MutableTableDataSource extends TableDataSource {

  public void addRowAt(Object[] row, int pos);
  public void addRow(Object[] row);
  public void removeRowAt(int pos);
  public void removeAll();

}
