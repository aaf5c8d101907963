/*
 * Panel that shows the lines of a KvsLineModel as child components and keeps them in step with the
 * model. setModel swaps the registered model and its line children. modelChanged then adds or
 * removes lines, repaints just the strip of newly added samples, or repaints everything, depending
 * on the event type. doLayout places each child by mapping its value-space position and size
 * through its own scales onto the panel's inner area, after giving each scale the current inner
 * size in pixels.
 */
package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;
import com.garravan.kemro.kvs.chart.event.LineModelListener;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * This class implements a container for a chart.<br>
 * a chart-component can be added with the setModel() method.
 */
public class KvsChartContainer extends KvPanel implements LineModelListener
{

    protected KvsLineModel m_model;

    private Insets insets = new Insets(0, 0, 0, 0);

    protected Dimension m_prefSize;

    /**
     * Graphics fetched on sample updates and disposed at the end of each layout pass.
     */
    Graphics g;

    Rectangle m_cRect = new Rectangle();

    Rectangle m_intersectRect = new Rectangle();

    protected boolean m_wasBlocked = false;

    /**
     * This method adds a lineModel to the container.
     */
    public void setModel(KvsLineModel m)
    {
        if (m_model != null)
        {
            // The old model is detached first so its events stop reaching this panel.
            m_model.removeLineModelListener(this);
            for (int i = 0 ; i < m_model.getLineCount() ; i++)
            {
                remove(m_model.getLineAt(i));
            }
        }
        m_model = m;
        m_model.addLineModelListener(this);
        for (int i = 0 ; i < m.getLineCount() ; i++)
        {
            // Inserting at index 0 puts each line in front of the earlier ones, since AWT paints
            // index 0 topmost.
            add(m.getLineAt(i), 0);
        }
    }

    /**
     * layout method of the container.
     */
    public void doLayout()
    {
        synchronized (getTreeLock())
        {
            KvsChartComponent kcc = null;
            int cCount = getComponentCount();
            Dimension dim = getSize();
            int hPx = dim.width;
            int vPx = dim.height;
            for (int i = 0 ; i < cCount ; i++)
            {
                // Every child must be a KvsChartComponent with both scales set, or this loop
                // fails.
                kcc = (KvsChartComponent) getComponent(i);

                KvsScale scaleX = kcc.getScaleX();
                KvsScale scaleY = kcc.getScaleY();

                double xPos = kcc.getXPos();
                double yPos = kcc.getYPos();

                insets = getInsets();

                // Scales get the inner pixel size before any conversion; a scale shared by several
                // children is simply set again for each.
                scaleX.setPixel(hPx - insets.left - insets.right);
                scaleY.setPixel(vPx - insets.top - insets.bottom);

                // get absolute size:
                double widthAbs = kcc.getWidthAbs();
                double heightAbs = kcc.getHeightAbs();

                // get display range:
                double minXValue = scaleX.getStartValue();
                double maxXValue = scaleX.getEndValue();
                double minYValue = scaleY.getStartValue();
                double maxYValue = scaleY.getEndValue();

                // calculate position and size in pixels:
                int xPosPixel = scaleX.convertValueToGridValue(xPos, minXValue, maxXValue, hPx - insets.left - insets.right - 1);
                // Y pixels count upward from the bottom inset; the setBounds call below flips them
                // into AWT's downward y axis.
                int yPosPixel = scaleY.convertValueToGridValue(yPos, minYValue, maxYValue, vPx - insets.top - insets.bottom) - 1;
                // Width is mapped over a range starting at 0, so it is converted as a distance,
                // not as a position.
                int widthPixel = scaleX.convertValueToGridValue(Math.abs(widthAbs), 0, Math.abs(maxXValue - minXValue), hPx - insets.left - insets.right - 1);
                // Height is the pixel distance between minYValue and minYValue + heightAbs.
                int heightPixel = scaleY.convertValueToGridValue(minYValue + heightAbs, minYValue, maxYValue, vPx - insets.top - insets.bottom - 1) - scaleY.convertValueToGridValue(minYValue, minYValue, maxYValue, vPx - insets.top - insets.bottom - 1);

                // One pixel is added to width and height so both end pixels are covered.
                kcc.setBounds(xPosPixel + insets.left, vPx - insets.bottom - yPosPixel, widthPixel + 1, heightPixel + 1);
            }
        }
        if (g != null)
        {
            // Releases the Graphics obtained in modelChanged so the next sample update fetches a
            // fresh one.
            g.dispose();
        }
        g = null;
    }

    /**
     * implements the LineModelListener functionality.
     */
    public void modelChanged(LineModelEvent e)
    {
        switch (e.getType())
        {
            case 0 :
                addLine(e);
                break;
            case 1 :
                remove(e.getLine());
                repaint();
                break;
            case 2 :
                // Sample updates are ignored while the panel is not on screen.
                if (!isShowing())
                {
                    return;
                }
                KvsLineModel model = (KvsLineModel) e.getSource();
                KvsScale scaleX = model.getLineAt(0).getScaleX();
                int sampleAddCount = model.getLineAt(0).getLastSamplePos();
                // The strip starts one position before the reported index, except at index 0.
                int pos = (e.getIdx() == 0 ? 0 : e.getIdx() - 1);
                long endTime = 0;
                // Start and end of the strip use the first line's X scale, so all lines are
                // assumed to share its range.
                int startPixel = scaleX.convertValueToGridValue(pos, scaleX.getStartValue(), scaleX.getEndValue(), 0);
                endTime = scaleX.convertValueToGridValue(sampleAddCount, scaleX.getStartValue(), scaleX.getEndValue(), 0);

                if (g == null)
                {
                    g = getGraphics();
                }
                insets = getInsets();
                // repaint only the area of the newly added samples
                m_cRect.x = startPixel + insets.left;
                m_cRect.y = 0 + insets.top + 1;
                m_cRect.width = (int) (endTime - startPixel);
                m_cRect.height = getSize().height - insets.top - insets.bottom + 1 + insets.top + 1;
                repaint(m_cRect);
                break;
            case 3 :
            case 4 :
                repaint();
                break;
        }
    }

    protected void addLine(LineModelEvent e)
    {
        add(e.getLine(), 0);
        // Laying out at once gives the new line bounds before it is painted.
        doLayout();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
    }

    public void setPreferredSize(Dimension d)
    {
        m_prefSize = d;
    }

    public Dimension getPreferredSize()
    {
        if (m_prefSize == null) return super.getPreferredSize();
        else return m_prefSize;
    }
}
