/*
 * Item selector that adds per-row and per-column selection queries.
 */
package rentaria.awt.guidef;

public abstract class TableDef extends ItemSelectorDef {

  public abstract boolean isColumnSelected(int column);
  public abstract boolean isRowSelected(int row);

}
