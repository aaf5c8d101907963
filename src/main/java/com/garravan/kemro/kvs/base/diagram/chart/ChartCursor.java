/*
 * Draws a chart cursor from pixel positions passed to setPositions, either as one vertical time
 * line at the first x position or as a small X at each visible point. Y positions count up from
 * the bottom, so paint flips them against the height that setBounds stores. The scale getters read
 * the inherited x and y scales.
 */
package com.garravan.kemro.kvs.base.diagram.chart;

import com.garravan.kemro.kvs.chart.KvsChartComponent;
import com.garravan.kemro.kvs.chart.KvsScale;

import java.awt.Graphics;

public class ChartCursor extends KvsChartComponent
{
    /**
     * Each index is one chart line, and all three arrays share the length of the last xPos given
     * to setPositions.
     */
    private int[] m_xPositions, m_yPositions;
    private boolean[] m_visible;
    /**
     * Component height in pixels, taken from setBounds; paint uses it to flip y and as the length
     * of the time line.
     */
    private int m_visHeight;
    private boolean m_paintLine;

    public ChartCursor(boolean paintTimeLine)
    {
        m_paintLine = paintTimeLine;
    }

    public void setPositions(int[] xPos, int[] yPos, boolean[] visible)
    {
        // The arrays are reused while the count stays the same and are replaced only when it
        // changes; yPos and visible must be no longer than xPos, or arraycopy throws.
        if(m_xPositions == null) {
            m_xPositions = new int[xPos.length];
            m_yPositions = new int[xPos.length];
            m_visible = new boolean[xPos.length];
        } else if(m_xPositions.length != xPos.length) {
            m_xPositions = new int[xPos.length];
            m_yPositions = new int[xPos.length];
            m_visible = new boolean[xPos.length];
        }

        System.arraycopy(xPos, 0, m_xPositions, 0, xPos.length);
        System.arraycopy(yPos, 0, m_yPositions, 0, yPos.length);
        System.arraycopy(visible, 0, m_visible, 0, visible.length);
    }

    public void paint(Graphics g)
    {
        if (!isVisible()) return;

        g.setColor(getForeground());
        if(m_xPositions == null) {
            return;
        }
        if(m_paintLine) {
            if(m_xPositions.length > 0) {
                g.drawLine(m_xPositions[0], 0, m_xPositions[0], m_visHeight);
            }
        } else {
            int len = m_xPositions.length;
            for(int i = 0; i < len; i++) {
                // Draws the two diagonals of an 11-pixel X around the point, with y counted from
                // the bottom: at height 100 and y 20 the centre is row 79 and the X spans rows 74
                // to 84.
                if(m_visible[i]) {
                    g.drawLine(m_xPositions[i] - 5,
                               m_visHeight - m_yPositions[i] - 5 - 1,
                               m_xPositions[i] + 5,
                               m_visHeight - m_yPositions[i] + 5 - 1);
                    g.drawLine(m_xPositions[i] - 5,
                               m_visHeight - m_yPositions[i] + 5 - 1,
                               m_xPositions[i] + 5,
                               m_visHeight - m_yPositions[i] - 5 - 1);
                }
            }
        }
    }

   public double getWidthAbs() {
       if(m_scaleX != null) {
           return Math.abs(m_scaleX.getEndValue() - m_scaleX.getStartValue());
       } else {
           return 0.0;
       }
   }

   /**
    * Unlike getWidthAbs, this difference is signed and is negative when the y scale ends below its
    * start.
    */
   public double getHeightAbs()
   {
       if(m_scaleY != null) {
           return m_scaleY.getEndValue() - m_scaleY.getStartValue();
       } else {
           return 0.0;
       }
   }

   public void setScaleX(KvsScale scaleX)
   {
       super.setScaleX(scaleX);
       setXPos(scaleX.getStartValue());
   }

   public void setBounds(int x, int y, int width, int height)
   {
       super.setBounds(x, y, width, height);
       m_visHeight = height;
   }

   public double getXPos()
   {
       return getScaleX().getStartValue();
   }

   public double getYPos()
   {
       return getScaleY().getEndValue();
   }

   /**
    * Stores the given array itself, which must be at least as long as the positions because paint
    * reads it at each position index.
    */
   public void setVisible(boolean[] visible)
   {
       this.m_visible = visible;
   }
}
