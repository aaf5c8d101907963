package rentaria.awt;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Defines the interface for a watermark which ERootPanel draws over its whole
 * area (only at root panel level).
 * <p>Must implement as fast and without any painting buffers, the paint
 * method will be called for each repaint of RootPanel!
 *
 */
public interface Watermark {
    /**
     * Instructs a watermark to paint itself in the specified graphics context
     * @param target target for watermark
     * @param g grphics context from paint event of ERootPanel
     */
    void paint(Component target, Graphics g);
}
