package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A preferred renderer for tips.
 */
public interface TipRenderer extends Renderer {
    /**
     * Extra width a tip needs beyond its content.
     */
    public int getExcessTipWidth();

    /**
     * Extra height a tip needs beyond its content.
     */
    public int getExcessTipHeight();

    /**
     * Draw the background of a tip.
     *
     * @param gr the graphics to use for drawing
     * @param bnd a rectangle describing the bounds of the tip
     * @param ctx a specification of the tip 
     * @return the inset rectangle
     */
    public Rectangle drawTipBox       (Graphics gr,
                                       Rectangle bnd,
                                       Component ctx);
}
