package rentaria.datasource.table;

import java.io.Serializable;

/**
 * Read-only column layout hints; serializing a column also serializes its header object.
 */
public interface TableColumn
	 extends Serializable {

  /**
   * Hints for layout: examine parts of header, etc
   */
  public int getMinWidth();
  public int getMaxWidth();
  public int getPrefWidth();
  public boolean isResizable();

  public Object getHeader();

}
