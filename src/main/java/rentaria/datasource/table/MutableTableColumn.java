package rentaria.datasource.table;

/**
 * Writable column layout; preferred width has no setter here, only on DefaultTableColumn.
 */
public interface MutableTableColumn
	 extends TableColumn {

  /**
   * Setters for specifying column layout before final
   */
  public void setMinWidth(int width);
  public void setMaxWidth(int width);
  public void setResizable(boolean resizable);
  public void setHeader(Object header);


}
