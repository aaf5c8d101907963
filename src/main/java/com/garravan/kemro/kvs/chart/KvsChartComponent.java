/*
 * Base AWT component for chart elements whose position and size are kept in chart values rather
 * than pixels. It holds an X and a Y KvsScale, an x/y position and an absolute width and height,
 * which KvsChartContainer turns into pixel bounds during layout. The component listens to its own
 * mouse events. It hands each event to an attached KvsChartMouseController or, when none is set,
 * to its parent with the point moved into the parent's coordinates.
 */
package com.garravan.kemro.kvs.chart;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class KvsChartComponent extends Component implements MouseListener, MouseMotionListener
{
    protected KvsScale m_scaleX;

    protected KvsScale m_scaleY;

    protected double m_xPos;

    protected double m_yPos;

    protected double m_width;

    protected double m_height;

    protected KvsChartMouseController m_mouseController;

    Insets parentInsets;

    Rectangle cRect = new Rectangle();

    protected boolean m_paintDirect = true;
    
    private Dimension m_prefSize;    

    public KvsChartComponent()
    {
        super();
        // Self-registration is what makes the forwarding methods below receive events;
        // KvsAbstractLine removes it again.
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void setScaleX(KvsScale scale)
    {
        m_scaleX = scale;
    }

    public void setScaleY(KvsScale scale)
    {
        m_scaleY = scale;
    }

    public void setXPos(double xPos)
    {
        m_xPos = xPos;
    }

    public void setYPos(double yPos)
    {
        m_yPos = yPos;
    }

    public void setWidthAbs(double width)
    {
        m_width = width;
        // Only a repaint is requested; the new pixel bounds take effect at the container's next
        // doLayout.
        repaint();
    }

    public void setHeightAbs(double height)
    {
        m_height = height;
        repaint();
    }
   
    public void setMouseController(KvsChartMouseController c)
    {
        m_mouseController = c;
        // Binds the controller back to this component; a null argument throws here.
        m_mouseController.setComponent(this);
    }

    public KvsScale getScaleX()
    {
        return m_scaleX;
    }

    public KvsScale getScaleY()
    {
        return m_scaleY;
    }

    public double getXPos()
    {
        return m_xPos;
    }

    public double getYPos()
    {
        return m_yPos;
    }

    public double getWidthAbs()
    {
        return m_width;
    }

    public double getHeightAbs()
    {
        return m_height;
    }

    public void mouseClicked(MouseEvent e)
    {
        // Each mouse method follows this pattern: the controller takes the event if one is
        // attached, otherwise it goes up to the parent.
        if (m_mouseController != null)
        {
            m_mouseController.mouseClicked(e);
        }
        else
        {
            redispatch(e);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        if (m_mouseController != null)
        {
            m_mouseController.mouseEntered(e);
        }
        else
        {
            redispatch(e);
        }
    }

    public void mouseExited(MouseEvent e)
    {
        if (m_mouseController != null)
        {
            m_mouseController.mouseExited(e);
        }
        else
        {
            redispatch(e);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        if (m_mouseController != null)
        {
            m_mouseController.mousePressed(e);
        }
        else
        {
            redispatch(e);
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if (m_mouseController != null)
        {
            m_mouseController.mouseReleased(e);
        }
        else
        {
            redispatch(e);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        if (m_mouseController != null)
        {
            m_mouseController.mouseMoved(e);
        }
        else
        {
            redispatch(e);
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        if (m_mouseController != null)
        {
            m_mouseController.mouseDragged(e);
        }
        else
        {
            redispatch(e);
        }
    }

    protected void redispatch(MouseEvent e)
    {
        // The location is relative to the parent, so adding it converts the point: a click at (5,
        // 5) on a component placed at (40, 10) reaches the parent as (45, 15). The event object
        // itself is changed, and a component without a parent throws here.
        Point loc = e.getComponent().getLocation();
        e.translatePoint(loc.x, loc.y);
        e.getComponent().getParent().dispatchEvent(e);
    }
    
    public Dimension getPreferredSize () {
        // A size stored through setPreferredSize takes precedence over the size AWT computes.
        if (m_prefSize != null) return m_prefSize;
        else return super.getPreferredSize();
    }
    
    public void setPreferredSize (Dimension d) {
        m_prefSize = d;
    }
}
