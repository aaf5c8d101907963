package rentaria.datasource.table;

/**
 * Column layout events; DefaultTableDataSource sends them only when no row changed in the same
 * write.
 */
public interface TableDataSourceListener {

  /**
   * Called when column properties/layout have changed.
   */
  void columnPropertyChanged(TableDataSource src);

}
