/*
 * Draws eight small fixed-size glyphs (arrows, check and x marks, plain and checked boxes) with
 * Graphics line calls in the caller's current color. Each shared constant instance holds an id
 * that indexes both the DIMS size table and the draw switch, so getWidth, getHeight and draw
 * describe the same glyph.
 */
package rentaria.awt;

import java.awt.Graphics;

/**
 * Simple versions of many common glyphs used by Kalos.
 *
 * @see Glyph
 *
 */
public final class StandardGlyph implements Glyph {
    /**
     * Ids double as indexes: glyph n keeps its width at DIMS[2n] and its height at DIMS[2n+1], and
     * ID_COUNT sizes the table.
     */
    static final int ID_UPARROW = 0;
    static final int ID_DOWNARROW = 1;
    static final int ID_LEFTARROW = 2;
    static final int ID_RIGHTARROW = 3;
    static final int ID_CHECKMARK = 4;
    static final int ID_XMARK = 5;
    static final int ID_CHECKBOX = 6;
    static final int ID_CHECKEDBOX = 7;
    static final int ID_COUNT = 8;
    static final byte[] DIMS = new byte[ID_COUNT * 2];

    static {
        // Values are the pixel extents of what draw paints; the up arrow's rows are 7, 5, 3 and 1
        // pixels wide over 4 rows.
        DIMS[2 * ID_UPARROW + 0] = 7;
        DIMS[2 * ID_UPARROW + 1] = 4;

        DIMS[2 * ID_DOWNARROW + 0] = 7;
        DIMS[2 * ID_DOWNARROW + 1] = 4;

        DIMS[2 * ID_LEFTARROW + 0] = 4;
        DIMS[2 * ID_LEFTARROW + 1] = 7;

        DIMS[2 * ID_RIGHTARROW + 0] = 4;
        DIMS[2 * ID_RIGHTARROW + 1] = 7;

        DIMS[2 * ID_CHECKMARK + 0] = 8;
        DIMS[2 * ID_CHECKMARK + 1] = 6;

        DIMS[2 * ID_XMARK + 0] = 7;
        DIMS[2 * ID_XMARK + 1] = 7;

        DIMS[2 * ID_CHECKBOX + 0] = 9;
        DIMS[2 * ID_CHECKBOX + 1] = 9;

        DIMS[2 * ID_CHECKEDBOX + 0] = 10;
        // The checked box is one pixel wider than the plain box because its check stroke reaches x
        // + 9.
        DIMS[2 * ID_CHECKEDBOX + 1] = 9;
    }

    /**
     * The uparrow glyph.
     */
    public static final Glyph UPARROW =
        new StandardGlyph(ID_UPARROW);

    /**
     * The downarrow glyph.
     */
    public static final Glyph DOWNARROW =
        new StandardGlyph(ID_DOWNARROW);

    /**
     * The leftarrow glyph.
     */
    public static final Glyph LEFTARROW =
        new StandardGlyph(ID_LEFTARROW);

    /**
     * The rightarrow glyph.
     */
    public static final Glyph RIGHTARROW =
        new StandardGlyph(ID_RIGHTARROW);

    /**
     * The checkmark glyph.
     */
    public static final Glyph CHECKMARK =
        new StandardGlyph(ID_CHECKMARK);

    /**
     * The xmark glyph.
     */
    public static final Glyph XMARK =
        new StandardGlyph(ID_XMARK);

    /**
     * The checkbox glyph.
     */
    public static final Glyph CHECKBOX =
        new StandardGlyph(ID_CHECKBOX);

    /**
     * The checkedbox glyph.
     */
    public static final Glyph CHECKEDBOX =
        new StandardGlyph(ID_CHECKEDBOX);

    private int m_id;

    /**
     * Private, so the eight constants are the only instances and m_id is a valid index into DIMS.
     */
    private StandardGlyph(int id) {
        m_id = id;
    }

    public final int getWidth() {
        int id2 = 2 * m_id;

        // The & 0xFF reads the byte as unsigned, so sizes up to 255 survive the signed byte type.
        return DIMS[id2] & 0xFF;
    }

    public final int getHeight() {
        int id2 = 2 * m_id + 1;

        return DIMS[id2] & 0xFF;
    }

    /**
     * (x, y) is the top-left corner of the glyph's getWidth by getHeight box; each arrow is a
     * stack of lines that shrink by one pixel at each end toward the tip.
     */
    public final void draw(Graphics g, int x, int y) {
        switch (m_id) {
            case ID_UPARROW:
                g.drawLine(x, y + 3, x + 6, y + 3);
                g.drawLine(x + 1, y + 2, x + 1 + 4, y + 2);
                g.drawLine(x + 2, y + 1, x + 2 + 2, y + 1);
                g.drawLine(x + 3, y, x + 3, y);

                break;

            case ID_DOWNARROW:
                g.drawLine(x, y, x + 6, y);
                g.drawLine(x + 1, y + 1, x + 1 + 4, y + 1);
                g.drawLine(x + 2, y + 2, x + 2 + 2, y + 2);
                g.drawLine(x + 3, y + 3, x + 3, y + 3);

                break;

            case ID_LEFTARROW:
                g.drawLine(x + 3, y, x + 3, y + 6);
                g.drawLine(x + 2, y + 1, x + 2, y + 1 + 4);
                g.drawLine(x + 1, y + 2, x + 1, y + 2 + 2);
                g.drawLine(x, y + 3, x, y + 3);

                break;

            case ID_RIGHTARROW:
                g.drawLine(x, y, x, y + 6);
                g.drawLine(x + 1, y + 1, x + 1, y + 1 + 4);
                g.drawLine(x + 2, y + 2, x + 2, y + 2 + 2);
                g.drawLine(x + 3, y + 3, x + 3, y + 3);

                break;

            case ID_CHECKMARK:

                // \/
                g.drawLine(x, y + 3, x + 2, y + 5);
                // A second line offset by one pixel makes each stroke of the check two pixels
                // thick.
                g.drawLine(x + 1, y + 3, x + 3, y + 5);

                // / 
                g.drawLine(x + 3, y + 4, x + 6, y + 1);
                g.drawLine(x + 4, y + 4, x + 7, y + 1);

                break;

            case ID_XMARK:
                // Three parallel diagonals in each direction give a thick stroke within the 7 by 7
                // box.
                g.drawLine(x, y + 1, x + 5, y + 6);
                g.drawLine(x + 1, y + 1, x + 5, y + 5);
                g.drawLine(x + 1, y, x + 6, y + 5);

                g.drawLine(x + 5, y, x, y + 5);
                g.drawLine(x + 5, y + 1, x + 1, y + 5);
                g.drawLine(x + 6, y + 1, x + 1, y + 6);

                break;

            // Four sides drawn without their corner pixels, so the 9 by 9 box looks rounded.
            case ID_CHECKBOX:

                // top
                g.drawLine(x + 1, y, x + 7, y);

                // bot
                g.drawLine(x + 1, y + 8, x + 7, y + 8);

                // left
                g.drawLine(x, y + 1, x, y + 7);

                // right
                g.drawLine(x + 8, y + 1, x + 8, y + 7);

                break;

            // The top edge stops at x + 6 and the right edge starts at y + 4, leaving a gap where
            // the check stroke leaves the box.
            case ID_CHECKEDBOX:

                // top
                g.drawLine(x + 1, y, x + 6, y);

                // bot
                g.drawLine(x + 1, y + 8, x + 7, y + 8);

                // left
                g.drawLine(x, y + 1, x, y + 7);

                // right
                g.drawLine(x + 8, y + 4, x + 8, y + 7);

                // angled line
                g.drawLine(x + 4, y + 6, x + 9, y + 1);

                // Two more diagonals thicken the long stroke of the check.
                g.drawLine(x + 4, y + 5, x + 8, y + 1);
                g.drawLine(x + 3, y + 5, x + 8, y);

                // point of check
                g.drawRect(x + 2, y + 3, 1, 1);

                break;
        }
    }

    /**
     * True because draw uses only the current color of the Graphics it is given.
     */
    public final boolean isMonochromatic() {
        return true;
    }
}
