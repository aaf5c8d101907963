package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Rendering support for the buttons drawn in table headers.
 */
public interface TableHeaderRenderer extends Renderer {
    /**
     * Get the insets to use for the button in the header renderer.
     *
     * @param stt the rendering state
     * @param ctx a specification of the button 
     */
    public Insets getTHButtonInsets  (    long stt, 
                                                Component ctx);

    /**
     * Draw the button in the header renderer.
     *
     * @param gr the graphics to use for drawing
     * @param bnd a rectangle describing the bounds of the button
     * @param stt the rendering state of the button
     * @param ctx a specification of the button 
     */
    public void drawTHButton         (Graphics gr,
                                      Rectangle bnd, long stt, 
                                      Component ctx);

    /**
     * Whether the button contents are indented while the button is pressed.
     */
    public boolean indentWhenPressed        ();
}
