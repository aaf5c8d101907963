/*
 * Iconic item with a settable background color, white unless setColor changes it, painted beneath
 * the inherited drawing.
 */
package com.garravan.kemro.kvs.infolog;

import com.garravan.espresso.awt.item.KvIconicItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class InfologIconicItem extends KvIconicItem
{
    private Color m_color = Color.white;

    public InfologIconicItem(Image image, String s)
    {
        super(image, s);
    }

    /**
     * When flag is false, the rectangle is first filled with m_color and the previous graphics
     * color is restored; when flag is true, only the inherited drawing runs.
     */
    public void drawItem(Graphics g, Component component, Rectangle rectangle, boolean flag)
    {
        if(!flag)
        {
            Color color = g.getColor();
            g.setColor(m_color);
            g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            g.setColor(color);
        }
        super.drawItem(g, component, rectangle, flag);
    }

    public void setColor(Color color)
    {
        m_color = color;
    }
}
