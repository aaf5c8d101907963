package rentaria.awt.config;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Rendering support for slider widgets.
 */
public interface SliderRenderer extends Renderer {
    /**
     * Draw the thumb of a slider.
     *
     * @param gr the graphics to use for drawing
     * @param bnd a rectangle describing the bounds of the thumb
     * @param stt the rendering state
     * @param ctx a specification of the slider
     */
    public void drawSliderThumb(Graphics gr,
                                Rectangle bnd, long stt, 
                                Component ctx);
    
    /**
     * Draw the base of a slider.
     *
     * @param gr the graphics to use for drawing
     * @param bnd a rectangle describing the bounds of the slider
     * @param stt the rendering state
     * @param ctx a specification of the slider 
     */
    public void drawSliderBase(Graphics gr,
                               Rectangle bnd, long stt, 
                               Component ctx);

    /**
     * Get the visible width of the slider thumb.
     *
     * @param or the thumb orientation
     * @param ctx a specification of the slider
     */
    public int getSliderThumbWidth            (int or, Component ctx);

    /**
     * Get the visible height of the slider thumb.
     *
     * @param or the thumb orientation
     * @param ctx a specification of the slider
     */
    public int getSliderThumbHeight           (int or, Component ctx);
}
