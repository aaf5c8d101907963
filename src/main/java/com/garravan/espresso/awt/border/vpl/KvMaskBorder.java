/*
 * Paints a solid frame VPL_MASK_BORDER_INSETS pixels thick around a component in borderColor, and
 * reports that same thickness as the inset on all four sides.
 */
package com.garravan.espresso.awt.border.vpl;

import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.Border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class KvMaskBorder implements Border
{
    /**
     * Defaults to COL_BG_SELECTED until setBorderColor is called; a new color shows on the next
     * paint.
     */
    Color borderColor = KvConstants.COL_BG_SELECTED;

    public Insets getInsets( Component C )
    {
        return new Insets( KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS, KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS, KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS, KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS );
    }

    public void paint( Component component, Graphics graphics )
    {
        graphics.setColor(borderColor);
        // Top and bottom strips span the full width, and the side strips fill only the height
        // between them; for a 100 by 50 component and a thickness of 3, the sides run from y 3
        // with height 44, and the right strip starts at x 97.
        graphics.fillRect( 0,
                           0,
                           component.getSize().width,
                           KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS);

        graphics.fillRect(	0,
                            component.getSize().height - KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS,
                            component.getSize().width,
                            KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS);

        graphics.fillRect(	0,
                            KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS,
                            KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS,
                            component.getSize().height - 2 * KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS);

        graphics.fillRect(	component.getSize().width - KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS,
                            KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS,
                            KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS,
                            component.getSize().height - 2 * KvRenderingToolkitVpl.VPL_MASK_BORDER_INSETS);

    }

    public void setBorderColor( Color borderColor )
    {
        this.borderColor = borderColor;
    }
}
