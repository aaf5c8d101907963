/*
 * Holds the colors and insets of a bevelled button look, and paints that look. The set and get
 * pairs change shared fields. getInsets combines the base and focus insets for layout, and
 * drawButton reads the same fields to paint the outline, background, shading and focus mark.
 * Subclasses turn their state flags into the pressed and focus booleans that drawButton takes.
 */
package rentaria.awt.config.rtk;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * Look and feel functionality for buttons.
 */
class ButtonLF  extends ELabelRenderer {

    /**
     * Base padding on each side. setBaseInsets copies values into this object rather than
     * replacing it, and subclasses may change its fields directly.
     */
    Insets m_insets  = new Insets( 2, 2, 2, 2);

    /**
     * Focus insets serve twice: getInsets adds them to the base insets, and drawButton insets the
     * focus rectangle by them.
     */
    Insets m_finsets = new Insets( 2, 2, 2, 2);

    Color m_border  = SystemColor. windowBorder;
    Color m_up_shadow_light  = SystemColor. controlLtHighlight;
    Color m_up_shadow_dark  = SystemColor. controlShadow;
    Color m_down_shadow_dark  = SystemColor. controlDkShadow;
    Color m_down_shadow_light  = SystemColor. controlLtHighlight;
    /**
     * Background fills for the up and pressed states. Unlike most colors these accept null, which
     * makes drawButton skip the fill.
     */
    Color m_up_back  = SystemColor. control;
    Color m_down_back  = SystemColor. control;
    Color m_focusBorder  = RTKUtils.grey45;

    boolean m_drawBorder  = true;

    /**
     * A null argument is ignored here and in the other color setters except the two background
     * ones, so the previous color stays.
     */
    public final void setOutlineColor(Color c) {
        if( c != null) m_border = c;
    }

    public final void setShadowUpLightColor(Color c) {
        if( c != null) m_up_shadow_light = c;
    }

    public final void setShadowUpDarkColor(Color c) {
        if( c != null) m_up_shadow_dark = c;
    }

    public final void setShadowDownLightColor(Color c) {
        if( c != null) m_down_shadow_light = c;
    }

    public final void setShadowDownDarkColor(Color c) {
        if( c != null) m_down_shadow_dark = c;
    }

    public final void setBackUpColor(Color c) {
        m_up_back = c;
    }

    public final void setBackDownColor(Color c) {
        m_down_back = c;
    }

    public final void setFocusMarkColor(Color c) {
        if( c != null) m_focusBorder = c;
    }

    public final Color getOutlineColor() {
        return m_border;
    }

    public final Color getShadowUpLightColor() {
        return m_up_shadow_light;
    }

    public final Color getShadowUpDarkColor() {
        return m_up_shadow_dark;
    }

    public final Color getShadowDownLightColor() {
        return m_down_shadow_light;
    }

    public final Color getShadowDownDarkColor() {
        return m_down_shadow_dark;
    }

    public final Color getBackUpColor() {
        return m_up_back;
    }

    public final Color getBackDownColor() {
        return m_down_back;
    }

    public final Color getFocusMarkColor() {
        return m_focusBorder;
    }

    public void setButtonBorder(boolean draw) {
        m_drawBorder = draw;
    }

    public boolean getButtonBorder() {
        return m_drawBorder;
    }

    /**
     * Returns a clone so callers cannot alter the stored insets. The setter copies field by field
     * and ignores null.
     */
    public final Insets getBaseInsets() {
        return (Insets) m_insets. clone();
    }

    public final void setBaseInsets(Insets nip) {
        if (nip != null ) {
            m_insets. top  = nip. top;
            m_insets. right = nip. right;
            m_insets. bottom = nip. bottom;
            m_insets. left = nip. left;
        }
    }

    public final Insets getFocusInsets() {
        return (Insets) m_finsets. clone();
    }

    public final void setFocusInsets(Insets nip) {
        if (nip != null ) {
            m_finsets. top  = nip. top;
            m_finsets. right = nip. right;
            m_finsets. bottom = nip. bottom;
            m_finsets. left = nip. left;
        }
    }

    /**
     * Starts from a clone of the base insets. With focus, each side grows by the focus inset, so
     * with the defaults 2 + 2 gives 4 on every side.
     */
    final Insets getInsets(boolean hasFocus) {
        Insets res =(Insets) m_insets. clone();
        if (hasFocus) {
            res.top += m_finsets. top;
            res.left += m_finsets. left;
            res.bottom += m_finsets. bottom;
            res.right += m_finsets. right;
        }
        return res;
    }

    /**
     * The caller's color is saved and put back at the end. When m_drawBorder is false nothing is
     * painted at all, not even the background.
     */
    final void drawButton(Graphics gr, Rectangle bnd, boolean pressed, boolean focus) {

        Color bk = gr.getColor();


        if (m_drawBorder ) {
            gr. setColor( m_border);
            // The outline starts and stops one pixel in from each end, so the four corner pixels
            // stay unpainted.
            gr. drawLine( bnd.x + 1, bnd.y, bnd.x + bnd.width - 2, bnd.y);
            gr. drawLine( bnd.x, bnd.y + 1, bnd.x, bnd.y + bnd.height - 2);
            gr. drawLine( bnd.x + 1, bnd.y + bnd.height - 1, bnd.x + bnd.width - 2, bnd.y + bnd.height - 1);
            gr. drawLine( bnd.x + bnd.width - 1, bnd.y + 1, bnd.x + bnd.width - 1, bnd.y + bnd.height - 2);

            Color backb = pressed  ? m_down_back : m_up_back;
            if (backb != null) {
                gr. setColor(backb);
                gr. fillRect( bnd.x + 1, bnd.y + 1, bnd.width - 2, bnd.height - 2);
            }

            Color c1;
            Color c2;

            // Pressing swaps the shading. When up, top and left are light and bottom and right are
            // dark; when pressed, top and left are dark and bottom and right are light.
            if (pressed ) {
                c1 = m_down_shadow_dark;
                c2 = m_down_shadow_light;
            }
            else {
                c1 = m_up_shadow_light;
                c2 = m_up_shadow_dark;
            }

            gr. setColor(c1);
            gr. drawLine( bnd.x + 1, bnd.y + 1, bnd.x + bnd.width - 2, bnd.y + 1);
            gr. drawLine( bnd.x + 1, bnd.y + 1, bnd.x + 1, bnd.y + bnd.height - 2);

            if (c2 != null) {
                gr. setColor(c2);
                gr. drawLine( bnd.x + 1, bnd.y + bnd.height - 2, bnd.x + bnd.width  - 2, bnd.y + bnd.height - 2);
                gr. drawLine( bnd.x + bnd.width - 2, bnd.y + 1, bnd.x + bnd.width - 2, bnd.y + bnd.height - 2);
            }

            // The rectangle is inset by the focus insets. With the defaults and a 50-pixel-wide
            // button it spans x+2 to x+47, just inside the shading at x+1 and x+48.
            if (focus ) {
                gr. setColor( m_focusBorder);
                gr. drawRect( bnd.x + m_finsets. left , bnd.y + m_finsets. top ,
                            bnd.width - m_finsets. left - m_finsets. right - 1, bnd.height - m_finsets. top - m_finsets. bottom - 1);
            }
        }

        gr.setColor(bk);
    }

    public boolean indentWhenPressed() {
        return true;
    }

}
