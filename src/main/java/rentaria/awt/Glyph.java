package rentaria.awt;

import java.awt.Graphics;

/**
 * The abstraction of a visual graphrep which can draw itself
 * using an awt-Graphics object. This is an adaptor for
 * different graphicsource-specific implementations.
 */
public interface Glyph {

    int getWidth();

    int getHeight();

    boolean isMonochromatic();

    /**
     * x and y are the drawing position in the coordinate space of g.
     */
    void draw(Graphics g, int x, int y);
}
