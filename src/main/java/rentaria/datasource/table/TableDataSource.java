package rentaria.datasource.table;

import rentaria.datasource.DataSource;

public interface TableDataSource  
       extends DataSource
{
  /**
   * Basic methods necessary for querying and using a table datasource
   */
  public int getRowCount();
  /**
   * DefaultTableDataSource returns null for a position outside 0..getRowCount()-1.
   */
  public Object[] getRowAt(int pos);

  // Linear search
  public int indexOf(Object[] row);
  
  public int getColumnCount();
  /**
   * The default implementation does not range-check this index.
   */
  public TableColumn getColumnInfo(int pos);
  public TableColumn[] getColumnInfo();

  public void addTableDataSourceListener(TableDataSourceListener l);
  public void removeTableDataSourceListener(TableDataSourceListener l);
}
