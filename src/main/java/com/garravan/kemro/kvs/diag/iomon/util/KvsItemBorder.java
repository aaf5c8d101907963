package com.garravan.kemro.kvs.diag.iomon.util;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.borders.BaseBorder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Item border drawing lines on the right and bottom edges.
 *
 */

public class KvsItemBorder extends BaseBorder
{
    /**
     * Shared by every caller of getInstance, so setGap on it affects all of them.
     */
    private static KvsItemBorder m_instance = null;
    private Color m_lineCol = null;
    private int m_gap = 10;

    KvsItemBorder()
    {
        this( KvConstants.COL_SHADOW_LIGHT);
    }

    /**
     * Constructs a KvsItemBorder object
     *
     * @param lineColor for the right, and bottom lines.
     */
    KvsItemBorder( Color lineColor )
    {
        m_lineCol = lineColor;
        // Reserves two pixels on the right and bottom edges for the lines drawn by paintLines.
        m_extra_in.right++;
        m_extra_in.right++;
        m_extra_in.bottom++;
        m_extra_in.bottom++;
    }

    /**
     * Paints the border lines on the right and bottom.
     *
     * @param g the Graphics object.
     * @param r the location of the bounding box.
     * @param limit not needed.
     */
    protected void paintLines( Graphics g, Rectangle r, int limit )
    {
        Color savCol;

        savCol= g.getColor();
        g.setColor( m_lineCol );

        // The lines start m_gap pixels from the top and left. With r = (0,0,100,20) and gap 10,
        // the vertical line is at x=99 from y=10 to 19, and the horizontal line is at y=19 from
        // x=10 to 99.
        g.drawLine( r.x + r.width - 1, r.y + m_gap, r.x + r.width - 1, r.y + r.height - 1 );
        g.drawLine( r.x + m_gap, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1 );

        // Restores the caller's colour so the Graphics state is unchanged afterwards.
        g.setColor( savCol );
    }
    
    public static KvsItemBorder getInstance()
    {
        if( null == m_instance )
        {
            m_instance = new KvsItemBorder();
        }
        return m_instance;
    }

    public void setGap( int gap )
    {
        m_gap = gap;    
    }
    
    public int getGap()
    {
        return m_gap;    
    }
}
