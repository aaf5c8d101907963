/*
 * Mouse controller that moves a cursor component along the X axis and reports the sample value of
 * every line of a KvsLineModel at the cursor's position. Moves from the mouse, from moveLeft and
 * moveRight, from setCursorPos and from model updates all end in notifyCursorChanged. It reads
 * each line at cursor x + 1 and hands a CursorChangeEvent to the registered listeners through
 * Utilities.invokeLater. The constructor registers the controller on the model.
 */
package com.garravan.kemro.kvs.chart;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.chart.event.LineModelEvent;
import com.garravan.kemro.kvs.chart.event.LineModelListener;
import com.garravan.util.EventListenerList;
import com.garravan.util.Utilities;

import java.awt.event.MouseEvent;

public class KvsChartCursorController extends KvsChartMouseController implements LineModelListener
{
	protected static final Category CAT = Category.getInstance( KvsChartCursorController.class
  		     .getName());
  		     
    protected EventListenerList listeners = new EventListenerList();

    protected KvsLineModel m_model;

    public KvsChartCursorController(KvsChartComponent comp, KvsLineModel model)
    {
        super();
        m_comp = comp;
        m_model = model;
        // Registering here makes model updates refresh the cursor values from construction on.
        m_model.addLineModelListener(this);
    }

    public KvsChartCursorController(KvsChartVerticalLine line, KvsLineModel model)
    {
        this((KvsChartComponent)line, model);
    }

    /**
     * set the cursor visible or not visible
     * 
     * @param visible
     *            true visible cursor false cursor not visible
     */
    public void setCursorVisible(boolean visible)
    {
        m_comp.setVisible(visible);
        if(visible)
        {
            notifyCursorChanged(m_comp.getXPos());
        }
        else
        {
            // A hidden cursor is announced with no samples and the valid flag false.
            fireChangedEvent(new CursorChangeEvent(null, 0, false));
        }
    }

    /**
     * @return array of values from all lines at the cursor position
     */
    public double[] getSamplesAtCursor()
    {
        double pos = m_comp.getXPos();
        int count = m_model.getLineCount();
        double result[] = new double[count];
        try
        {
            for(int i = 0; i < count; i++)
            {
                // A line shorter than the cursor throws and ends the loop, so that entry and later
                // ones stay 0.
                result[i] = m_model.getLineAt(i).getSampleAt(pos + 1);
            }
        }
        catch(Exception ex)
        {
            CAT.debug(null, ex);
        }
        return result;
    }

    public void addCursorListener(CursorChangeListener l)
    {
        listeners.add(CursorChangeListener.class, l);
    }

    public void removeCursorListener(CursorChangeListener l)
    {
        listeners.remove(CursorChangeListener.class, l);
    }

    public void mouseClicked(MouseEvent e)
    {
        if(!m_comp.isVisible())
            return;
        super.mouseClicked(e);
        notifyCursorChanged(m_comp.getXPos());
    }

    public void mouseReleased(MouseEvent e)
    {
        if(!m_comp.isVisible())
            return;
        super.mouseReleased(e);
        notifyCursorChanged(m_comp.getXPos());
    }

    public void mouseDragged(MouseEvent e)
    {
        super.mouseDragged(e);
        notifyCursorChanged(m_comp.getXPos());
    }

    public void moveRight()
    {
        double xPos = m_comp.getXPos();
        KvsScale s = m_comp.getScaleX();
        // The step is (resolution - 1) / m_pixel in integer division, raised to 1 when that is 0
        // and otherwise rounded up to even: 1001 over 200 pixels gives 5, so 6; 100 over 200
        // pixels gives 0, so 1.
        int r = (s.getResolution() - 1) / s.m_pixel;
        if(r == 0)
            r = 1;
        else
            r = r + (r % 2);

        // On a reversed scale moving right lowers the value; in both cases the cursor stops at the
        // end value.
        if(s.getEndValue() < s.getStartValue())
        {
            xPos = (xPos - r < s.getEndValue() ? s.getEndValue() : xPos - r);
        }
        else
        {
            xPos = (xPos + r > s.getEndValue() ? s.getEndValue() : xPos + r);
        }
        m_comp.setXPos(xPos);
        // The cursor needs a parent; its layout moves the component to the new position.
        m_comp.getParent().doLayout();
        notifyCursorChanged(xPos);
    }

    public void moveLeft()
    {
        double xPos = m_comp.getXPos();
        KvsScale s = m_comp.getScaleX();
        int r = (s.getResolution() - 1) / s.m_pixel;
        if(r == 0)
            r = 1;
        else
            r = r + (r % 2);
        if(s.getEndValue() < s.getStartValue())
        {
            // Mirrors moveRight, stopping at the start value instead.
            xPos = (xPos + r > s.getStartValue() ? s.getStartValue() : xPos + r);
        }
        else
        {
            xPos = (xPos - r < s.getStartValue() ? s.getStartValue() : xPos - r);
        }
        m_comp.setXPos(xPos);
        m_comp.getParent().doLayout();
        notifyCursorChanged(xPos);
    }

    protected void notifyCursorChanged(double pos)
    {
        int count = m_model.getLineCount();
        double samples[] = new double[count];
        try
        {
            for(int i = 0; i < count; i++)
            {
                // pos is an x value; adding 1 gives the 1-based position getSampleAt expects.
                samples[i] = m_model.getLineAt(i).getSampleAt(pos + 1);
            }
            // The event's x comes from the first line's getXSampleAt, which in KvsAbstractLine
            // returns pos itself.
            fireChangedEvent(new CursorChangeEvent(samples, m_model.getLineAt(0).getXSampleAt(pos + 1), true));
        }
        catch(Exception ex)
        {
            CAT.debug(null, ex);
            // When a line lacks a sample at the cursor, listeners still get the values read so
            // far, with the position as passed to getSampleAt and the flag false.
            fireChangedEvent(new CursorChangeEvent(samples, pos + 1, false));
        }
    }

    public void modelChanged(LineModelEvent e)
    {
        // A hidden cursor or an empty model produces no events.
        if(!m_comp.isVisible())
            return;
        double pos = m_comp.getXPos();
        if(m_model.getLineCount() > 0)
        {
            switch(e.getType())
            {
                case 0 :
                case 1 :
                    break;
                case 2 :
                    KvsAbstractLine kcl = m_model.getLineAt(0);
                    // For sample updates the cursor is refreshed only when it lies between the
                    // event's index and the last filled position.
                    if(pos < e.getIdx() || pos > kcl.getLastSamplePos())
                    {
                        return;
                    }
                    break;
                case 3 :
                case 4 :
                    break;
                default :
                    return;
            }
            // notify cursorChange
            notifyCursorChanged(pos);
        }
    }

    public void setCursorPos(double xPos)
    {
        m_comp.setXPos(xPos);
        notifyCursorChanged(xPos);
        // Only marks the component invalid; unlike moveLeft and moveRight, no layout is forced
        // here.
        m_comp.invalidate();
    }

    protected void fireChangedEvent(final CursorChangeEvent ev)
    {
        Utilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The list is read when the task runs, so a listener added after firing but
                    // before the run also gets the event.
                    Object[] lisList = listeners.getListenerList();
                    // Entries are class/listener pairs, walked from the last added listener to the
                    // first.
                    for(int i = lisList.length - 2; i >= 0; i -= 2)
                        ((CursorChangeListener) lisList[i + 1]).cursorChanged(ev);
                }
                catch (Throwable e)
                {
                    // A listener that throws is logged, and the listeners not yet called are
                    // skipped.
                    CAT.debug(null, e);
                }
            }

            public String toString()
            {
                return "  invoker: " + getClass().getName() + ".fireChangedEvent(...)  ";
            }

        });
    }

    public KvsChartComponent getCursorComponent()
    {
        return m_comp;
    }

    public boolean isCursorVisible()
    {
        return m_comp.isVisible();
    }
}
