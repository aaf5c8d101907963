package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * A preferred renderer for tool buttons.
 */
public interface ToolButtonRenderer extends LabelRenderer {

    /**
     * Get the insets to use for a button.
     * 
     * <p>
     * Since the actual rendering of a button includes the drawing of 
     * a margin or "focus mark", the insets reported here should include
     * this location.
     * </p>
     * 
     * @param state the state of the button
     * @param ctx a specification of the button 
     */
    Insets getToolButtonInsets      (    long state, 
                                                Component ctx);

    /**
     * Draw the background of a button.
     *
     * @param gr the graphics to use for drawing
     * @param bnd a rectangle describing the bounds of the button, <b>including</b> insets area.
     * @param state the state of the button
     * @param ctx a specification of the button 
     */
    void drawToolButton              (Graphics gr, Rectangle bnd, 
                                                long state, 
                                                Component ctx);

    /**
     * Does this button indent when pressed.
     */
    boolean indentWhenPressed                     ();
}
