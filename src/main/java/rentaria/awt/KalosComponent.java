/*
 * Declares the toolkit's component contract as a subset of java.awt.Component methods: visibility,
 * enablement, focus, colors and fonts, geometry, painting and listener registration. It adds a
 * Watermark accessor and a focusing-enabled flag. Extending ImageObserver lets an implementer be
 * passed to image drawing calls, and Serializable lets it be stored like an AWT component.
 */
package rentaria.awt;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.io.Serializable;

/**
 * Subsumes the behaviour of awt-Component.
 * However the objective is not to be fully compliant with AWT.
 *
 */
public interface KalosComponent extends ImageObserver, Serializable {
    Watermark getWatermark();

    boolean contains(int x, int y);

    boolean isVisible();

    void setVisible(boolean visible);

    void setCursor(Cursor cursor);

    /**
     * Kept apart from isFocusTraversable; FocusManager checks only visibility, enablement and
     * isFocusTraversable before requesting focus.
     */
    void setFocusingEnabled(boolean enabled);

    boolean isFocusingEnabled();

    boolean hasFocus();

    /**
     * Returns true if this component can receive focus.
     */
    boolean isFocusTraversable();

    /**
     * Returns nothing, so a caller cannot tell whether focus was granted; FocusManager counts the
     * request itself as success.
     */
    void requestFocus();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    Color getForeground();

    void setForeground(Color color);

    Font getFont();

    void setFont(Font font);

    FontMetrics getFontMetrics(Font font);

    Image createImage(int x, int y);

    Container getParent();

    Dimension getSize();

    Rectangle getBounds();

    Dimension getPreferredSize();

    Point getLocation();

    Point getLocationOnScreen();

    void setLocation(int ix, int iy);

    void setSize(int ix, int iy);

    void setBounds(int ix, int iy, int ix2, int iy2);

    void repaint(int ix, int iy, int ix2, int iy2);

    void repaint();

    void repaint(Rectangle rect);

    Graphics getGraphics();

    void paint(Graphics g);

    void addFocusListener(FocusListener listener);

    void removeFocusListener(FocusListener listener);

    void addMouseListener(MouseListener listener);

    void removeMouseListener(MouseListener listener);

    void addMouseMotionListener(MouseMotionListener listener);

    void removeMouseMotionListener(MouseMotionListener listener);

    void addKeyListener(KeyListener listener);

    void removeKeyListener(KeyListener listener);
}
