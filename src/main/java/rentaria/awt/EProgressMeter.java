/*
 * Implements a horizontal or vertical progress meter that holds a percentage from 0 to 100 and
 * hands all drawing to a ProgressRenderer. That renderer is either the one set explicitly or, when
 * none is set, the rendering toolkit's default from KEConfig. paint and getPreferredSize both
 * fetch the renderer at call time, so a renderer set later takes effect on the next paint or
 * layout.
 */
package rentaria.awt;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.ProgressRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class EProgressMeter extends EComponent {

    private int m_progress = 0;
    private int m_dir;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;
    private ProgressRenderer m_progressrenderer;

    public EProgressMeter() {
        this(HORIZONTAL);
    }

    /**
     * Stores ori as given; only setOrientation filters out values other than VERTICAL and
     * HORIZONTAL.
     */
    public EProgressMeter(final int ori) {
        m_dir = ori;
    }

    /**
     * Any value other than VERTICAL or HORIZONTAL is ignored, and the current orientation is kept.
     */
    public void setOrientation(final int ori) {
        if (ori == VERTICAL || ori == HORIZONTAL) {
            m_dir = ori;
        }
    }

    public int getOrientation() {
        return m_dir;
    }

    public final void setProgressRenderer(
        ProgressRenderer pr) {
        if (m_progressrenderer != pr) {
            m_progressrenderer = pr;
        }
    }

    public final ProgressRenderer getProgressRenderer() {
        ProgressRenderer pr = m_progressrenderer;
        if (pr == null) {
            pr = KEConfig.getRenderingToolkit()
                    .getProgressRenderer();
        }
        return pr;
    }

    /**
     * Clamps to 0..100, so 130 becomes 100 and -5 becomes 0, then repaints only when the clamped
     * value differs from the stored one.
     */
    public void setProgress(int progress) {
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        if (progress != m_progress) {
            m_progress = progress;
            repaint();
        }
    }

    public int getProgress() {
        return m_progress;
    }

    /**
     * The renderer's span is the thickness across the bar and 150 is the length along it, so a
     * vertical meter with span 20 prefers 20x150 and a horizontal one 150x20.
     */
    public Dimension getPreferredSize() {
        int span = getProgressRenderer()
                .getProgressMeterSpan();
        if (m_dir == VERTICAL) return new Dimension(span, 150);
        return new Dimension(150, span);
    }

    public void paint(Graphics g) {
        super.paint(g);
        // A disabled meter shows only what super.paint draws, with no bar.
        if (isEnabled()) {
            // getBounds is in parent coordinates; zeroing x and y gives the renderer the
            // component's own area starting at its origin.
            final Rectangle r = getBounds();
            r.y = 0;
            r.x = 0;
            getProgressRenderer().drawProgressMeter(g,
                r, m_progress, m_dir, this);
        }
    }
}
