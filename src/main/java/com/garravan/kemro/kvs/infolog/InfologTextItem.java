/*
 * Text item that fills its cell with its own color, white by default, before the normal drawing,
 * doing so only when unselected so the superclass handles selected cells.
 */
package com.garravan.kemro.kvs.infolog;

import com.garravan.espresso.awt.item.KvTextItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class InfologTextItem extends KvTextItem
{
    private Color m_color = Color.white;

    public InfologTextItem(String text)
    {
        super(text);
    }

    public void drawItem(Graphics g, Component view, Rectangle rect,
            boolean isSelected)
    {
        if (!isSelected)
        {
            Color oldCol = g.getColor();
            g.setColor(m_color);
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
            // Restores the caller's color before the superclass draws the text.
            g.setColor(oldCol);
        }
        super.drawItem(g, view, rect, isSelected);
    }

    public void setColor(Color color)
    {
        m_color = color;
    }
}
