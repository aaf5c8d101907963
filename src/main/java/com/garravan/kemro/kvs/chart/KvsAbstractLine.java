/*
 * Keeps one chart line's samples in a fixed-size double array and paints the part that falls
 * inside the current clip. Samples are added with addSample or addSamples and dropped from the
 * front with shift. Positions are 1-based, so position p reads buffer[p - 1] and the last filled
 * position is index + 1. The line spans its whole X and Y scales, and painting goes to a
 * BasicLineRenderer when one is set, otherwise to the subclass's paintSamples.
 */
package com.garravan.kemro.kvs.chart;

import com.ibm.log4j.Category;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public abstract class KvsAbstractLine extends KvsChartComponent
{
    /**
     * The array stays null until setBufferSize runs, so that call must come before any sample is
     * added.
     */
    protected int bufferSize = 11;

    /**
     * Array slot of the newest sample; -1 means the line holds no samples.
     */
    protected int index = -1;

    protected Color color = Color.blue;

    protected double min = 0.0;

    protected double max = 0.0;

    protected double buffer[];

    protected int sampleStep = 1;

    protected KvsGrid m_grid;

    protected static Category CAT = Category.getInstance(KvsAbstractLine.class.getName());

    protected Rectangle lineClipRect = new Rectangle();

    protected BasicLineRenderer m_renderer;

    protected KvsAbstractLine()
    {
        super();
        // Drops the handlers the superclass constructor registered, so a line does not route its
        // mouse events through a controller or up to its parent.
        removeMouseListener(this);
        removeMouseMotionListener(this);
    }

    public void setBufferSize(int size)
    {
        bufferSize = size;
        // A new array replaces the old one, so stored samples are gone, while index keeps its
        // value.
        buffer = new double[bufferSize];
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public void setMin(double min)
    {
        this.min = min;
    }

    public void setMax(double max)
    {
        this.max = max;
    }

    public void setSampleStep(int step)
    {
        this.sampleStep = step;
    }

    public void setGrid(KvsGrid grid)
    {
        m_grid = grid;
    }

    public Color getColor()
    {
        return color;
    }

    public double getMin()
    {
        return min;
    }

    public double getMax()
    {
        return max;
    }

    public double getSampleAt(double pos) throws Exception
    {
        // The position is truncated first: with index 4 (five samples), pos 5.7 reads buffer[4]
        // and pos 6 throws; positions below 1 point before the array.
        if ((int) pos > (index + 1))
        {
            throw new Exception("no valid position");
        }
        return buffer[(int) pos - 1];
    }

    public int getLastSamplePos()
    {
        return index + 1;
    }

    public double getWidthAbs()
    {
        if (m_scaleX != null)
        {
            // Width is the X scale's range rather than the stored field, and it is negative for a
            // reversed scale.
            return (m_scaleX.getEndValue() - m_scaleX.getStartValue());
        }
        return 0;
    }

    public double getHeightAbs()
    {
        if (m_scaleY != null)
        {
            return (m_scaleY.getEndValue() - m_scaleY.getStartValue());
        }
        return 0;
    }

    public double getXPos()
    {
        if (m_scaleX != null)
        {
            return m_scaleX.getStartValue();
        }
        return 0;
    }

    public double getYPos()
    {
        if (m_scaleY != null)
        {
            // The end value of the Y scale is used, which the container treats as the component's
            // top edge.
            return m_scaleY.getEndValue();
        }
        return 0;
    }

    public void clear()
    {
        index = -1;
    }

    public void shift(int indx)
    {
        // Drops the first indx samples: with index 10 and indx 3, slots 3..10 move to 0..7 and
        // index becomes 7.
        System.arraycopy(buffer, indx, buffer, 0, bufferSize - indx);
        index -= indx;
        // Shifting by more than the stored count leaves an empty line instead of a negative index.
        if (index < -1)
        {
            index = -1;
        }
    }

    public void addSample(Graphics g, double val)
    {
        // There is no bound check: once index reaches bufferSize - 1 the next call throws, so
        // callers must shift first.
        index++;
        buffer[index] = val;
    }

    public void addSamples(Graphics g, double vals[])
    {
        try
        {
            // If vals does not fit after index, arraycopy throws and copies nothing, and index
            // stays. The error is logged, not propagated.
            System.arraycopy(vals, 0, buffer, index + 1, vals.length);
            index += vals.length;
        }
        catch (Exception ex)
        {
            CAT.error("", ex);
        }
    }

    public void paintLine()
    {
        if (!isVisible()) return;
    }

    public void paintLine(Graphics g)
    {
        if (!isVisible()) return;
        lineClipRect = g.getClipBounds();
        // The clip's pixel edges are converted back to sample values, and the right end is widened
        // by one sample step.
        int minxpix = (int) m_scaleX.convertGridValueToValue(lineClipRect.x, m_scaleX.getStartValue(), m_scaleX.getEndValue(), getSize().width);
        int maxxpix = (int) m_scaleX.convertGridValueToValue(lineClipRect.x + lineClipRect.width, m_scaleX.getStartValue(), m_scaleX.getEndValue(), getSize().width) + sampleStep;
        if (m_renderer == null) paintSamples(g, minxpix, maxxpix);
        else m_renderer.paintSamples(this, g, minxpix, maxxpix);
    }

    public abstract void paintSample(Graphics g, int pos);

    public abstract void paintSamples(Graphics g, int startPos, int endPos);

    public void paint(Graphics g)
    {
        paintLine(g);
    }

    public int getSampleStep()
    {
        return sampleStep;
    }

    public void setLineRenderer(BasicLineRenderer lineRenderer)
    {
        m_renderer = lineRenderer;
    }

    public double getXSampleAt(double pos) throws Exception
    {
        // Turns a 1-based sample position into its 0-based x value.
        return pos - 1;
    }
}
