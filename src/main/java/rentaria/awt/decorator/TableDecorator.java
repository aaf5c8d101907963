package rentaria.awt.decorator;

import rentaria.awt.guidef.TableDef;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * An interface for those who want to participate in the painting of cells in a table.
 */
public interface TableDecorator extends Serializable {

    /**
     * Return false if you don't want the current column highlighted
     */
    boolean isColumnSelectionVisible(TableDef tabledef);

    /**
     * Called when a cell background is about to be painted.
     */
    void drawCellBackground(Graphics g, Rectangle cellRect, int row, int col, TableDef tabledef);

    /**
     * Called when the text of a cell is about to be painted.
     */
    Color getCellTextColor(int row, int col, TableDef tabledef);
}
