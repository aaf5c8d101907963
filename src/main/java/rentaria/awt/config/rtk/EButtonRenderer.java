/*
 * Button renderer that maps the state word onto ButtonLF's insets and painting, with no top or
 * bottom base padding.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.ButtonRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Rendering support for buttons.
 */
public class EButtonRenderer extends ButtonLF  implements ButtonRenderer
{
    public EButtonRenderer() {
        super();
        m_insets. top  = 0;
        m_insets. bottom = 0;
    }

    public Insets getButtonInsets(long stt, Component c) {
        // Focus room is reserved whenever the button may gain focus, so the insets do not change
        // when focus comes or goes.
        boolean hasFocus = (stt & COMP_MAY_GAIN_FOCUS )
            == COMP_MAY_GAIN_FOCUS;

        return getInsets(hasFocus);
    }

    public void drawButton(Graphics gr, Rectangle bnd, 
                                       long stt,
                                       Component c ) {
        
        // The button counts as pressed only when both low bits are set.
        boolean down = (stt & 3L )
                            == 3L;
       
        boolean focus = (stt & COMP_IN_FOCUS )
                            == COMP_IN_FOCUS;

        drawButton(gr, bnd, down, focus);
    }

}
