package rentaria.awt.decorator;

import rentaria.awt.guidef.TableDef;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A default TableDecorator.
 */
public class FancyTableDecorator implements TableDecorator {

     // Colour for selected columns
    final static Color SELCOL = new Color(235, 235, 235);

    // Colour for odd rows
    final static Color ALTROW = new Color(220, 220, 220);

    /**
     * Constructor for FancyTableDecorator
     */
    public FancyTableDecorator() {
        super();
    }

    /**
     * defaults to true
     */
    public boolean isColumnSelectionVisible(TableDef tabledef) {
        return true;
    }

    /**
     * @see rentaria.awt.decorator.TableDecorator#drawCellBackground
     */
    public void drawCellBackground(Graphics g, Rectangle cellrect, int row, int col, TableDef tabledef) {
        // Rows count from zero, so rows 1, 3, 5 always get ALTROW even in a selected column; only
        // even rows show the column selection colour.
        boolean coltrack = tabledef.isColumnSelected(col);

        // odd rows take precedence over the column selection colour
        if ((row & 1) == 1)
            g.setColor(ALTROW);
        else if (coltrack)
            g.setColor(SELCOL);
        else
            g.setColor(Color.white);

        // Fills the whole cell rectangle, covering whatever was painted there before.
        g.fillRect(cellrect.x, cellrect.y, cellrect.width, cellrect.height);
    }

    /**
     * defaults to black
     */
    public Color getCellTextColor(int row, int col, TableDef tabledef) {
        return Color.black;
    }
}
