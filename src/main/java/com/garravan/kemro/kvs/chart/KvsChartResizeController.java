package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kvs.chart.event.KvsChartResizeEvent;
import com.garravan.kemro.kvs.chart.event.KvsChartResizeListener;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Two-press resize mode: the first press records a corner, and the second sets position and size
 * in scale units. Outside resize mode it behaves like the drag controller.
 */
public class KvsChartResizeController extends KvsChartMouseController 
{
	// member variables
	private boolean m_resize = false;
	private int m_clickCnt = 0;
	private int m_tx = 0;
	private int m_ty = 0;
	private double m_minWidthAbs = 0.0;
	private double m_minHeightAbs = 0.0;

	// vector to collect registered resize listeners
	private Vector m_listeners = new Vector();

	// constructors
	public KvsChartResizeController() 
	{
		super();
	}

	// listener management functions
	public void addResizeListener(KvsChartResizeListener l) 
	{
		m_listeners.addElement(l);
	}

	public void removeResizeListener(KvsChartResizeListener l)
	{
		m_listeners.removeElement(l);
	}

	// fire resize event
	protected void fireResizeEvent(KvsChartResizeEvent e) {
		Enumeration el = m_listeners.elements();

		// pass event on to all registered listeners
		while(el.hasMoreElements())
		{
			KvsChartResizeListener l = (KvsChartResizeListener)el.nextElement();
			l.componentResize(e);
		}
	}

	// functions to overwrite the KChartMouseController
	public void setResize(boolean resize)
	{
		// component has to be a zoomrectangle
		if((m_comp == null) || !(m_comp instanceof KvsChartComponentResizeable))
		{
			// This check runs before anything changes, so a failed call leaves the mode and
			// component untouched.
			throw new IllegalArgumentException("Zoomrectangle is null or of invalid type: type must implement KChartComponentResizeable");
		}

		// set resize mode
		m_resize = resize;

		// clear zoomrectangle for new actions
		((KvsChartComponentResizeable)m_comp).setMode(resize);

		// compute the full plot size
		KvsScale scX = m_comp.getScaleX();
		KvsScale scY = m_comp.getScaleY();
		double width = scX.getEndValue() - scX.getStartValue();
		double height = scY.getEndValue() - scY.getStartValue();

		// size the zoomrectangle to fullplot size
		m_comp.setWidthAbs(width);
		// The component is reset to the full scale span, e.g. an x scale from 0 to 100 gives width
		// 100.
		m_comp.setHeightAbs(height);

		// place the zoomrectangle at the top left corner of the plot
		double left = scX.getStartValue();
		// The y position is the top edge, so the y scale's end value is used.
		double top = scY.getEndValue();
		m_comp.setXPos(left);
		m_comp.setYPos(top);
		// validate 
		m_comp.getParent().validate();

		// init resize counter
		m_clickCnt = 0;
	}

	public void mousePressed(MouseEvent evt) 
	{
		// disregard event if the component is not visible and we are not resizing
		if(!m_comp.isVisible() && !m_resize) {
			return;
		}

		// get mouse coord
		int x = evt.getX();
		int y = evt.getY();

		// check resize mode of the rectangle
		if(m_resize)
		{
			Insets insets = m_comp.getParent().getInsets();
			
			
			// get bounds
			Rectangle bounds = m_comp.getBounds();

			int px = 0;
			int py = 0;
			
			if (evt.getSource().equals(m_comp)) {
				px = x + bounds.x - insets.left; //parent coord
				py = y + bounds.y - insets.top;  //parent coord
			}
			else {
				px = x  -insets.left; //parent coord
				py = y  -insets.top;  //parent coord
			}
			
			// Presses outside the plot area inside the insets are ignored and do not count toward
			// the two presses.
			if((px < 0) || (py < 0))
			{
				return;
			}

			Dimension d = m_comp.getParent().getSize();
				
			if ((px > d.width - insets.left - insets.right) || (py > d.height - insets.top -insets.bottom)) 
			{
				return;
			}
			
			m_comp.getScaleX();


			// if click counter is zero, the first click occured
			if(m_clickCnt == 0)
			{
				m_tx = px;
				m_ty = py;

				// register first click in zoomrectangle
				((KvsChartComponentResizeable)m_comp).setFirstClickPos(px, py);

				// fire event
				m_comp.setVisible(true);
				fireResizeEvent(new KvsChartResizeEvent(m_comp, 1));

			}

			// Only one of these blocks runs per press, because the counter is incremented after
			// both.
			if(m_clickCnt == 1)
			{
				// register second click, compute the according values
				KvsScale scx = m_comp.getScaleX();
				double xl = 0.0;
				double width = 0.0;

				// Corners may be pressed in either order; the smaller pixel x becomes the left
				// edge.
				if(m_tx < px)
				{
					xl = scx.convertGridValueToValue(m_tx, scx.getStartValue(), scx.getEndValue(), 0);
					width = scx.convertGridValueToValue(px, scx.getStartValue(), scx.getEndValue(), 0) -
							scx.convertGridValueToValue(m_tx, scx.getStartValue(), scx.getEndValue(), 0);
					m_comp.setXPos(xl);
				}
				else
				{
					xl = scx.convertGridValueToValue(px, scx.getStartValue(), scx.getEndValue(), 0);
					width = scx.convertGridValueToValue(m_tx, scx.getStartValue(), scx.getEndValue(), 0) -
							scx.convertGridValueToValue(px, scx.getStartValue(), scx.getEndValue(), 0);
					m_comp.setXPos(xl);
				}

				// check minimum width constraint
				if(m_minWidthAbs > 0)
				{
					// The minimum is in scale units, and a value of 0 or less disables the check.
					width = (Math.abs(width) < m_minWidthAbs) ? m_minWidthAbs : width;
				}

				m_comp.setWidthAbs(Math.abs(width));

				KvsScale scy = m_comp.getScaleY();

				double yb = 0.0;
				double yt = 0.0;
				double height = 0.0;  
				if(m_ty < py) {
					yt = scy.convertGridValueToValue(m_ty, scy.getStartValue(), scy.getEndValue(), 0);
					height = scy.convertGridValueToValue(py, scy.getStartValue(), scy.getEndValue(), 0) -
							scy.convertGridValueToValue(m_ty, scy.getStartValue(), scy.getEndValue(), 0);
					height = (height / scy.getTickSpace())*scy.getTickSpace();
					// set height and the ypos
					m_comp.setYPos(scy.getEndValue() -  yt);
				}
				else {
					yt = scy.convertGridValueToValue(py, scy.getStartValue(), scy.getEndValue(), 0);
					height = scy.convertGridValueToValue(m_ty, scy.getStartValue(), scy.getEndValue(), 0) -
							scy.convertGridValueToValue(py, scy.getStartValue(), scy.getEndValue(), 0);					
					height = (height / scy.getTickSpace())*scy.getTickSpace();
					m_comp.setYPos(scy.getEndValue() -  yt);
				}

				// check minimum height constraint
				if(m_minHeightAbs > 0)
				{
					height = (height < m_minHeightAbs) ? m_minHeightAbs : height;
				}
	
				m_comp.setHeightAbs(height);

				// fire resize event
				fireResizeEvent(new KvsChartResizeEvent(m_comp, 2));

				// reset resize mode
				((KvsChartComponentResizeable)m_comp).setMode(false);
				m_comp.setVisible(true);
				m_comp.invalidate();
				m_comp.getParent().doLayout();
			}

			// The counter reaches 2 on the second press; further presses before the release do
			// nothing.
			m_clickCnt++;
		}
		else super.mousePressed(evt);
	}

	public void mouseReleased(MouseEvent evt)
	{
		// if clickCnt is greater than 1 the resize is complete, reset the count
		if(m_clickCnt > 1)
		{
			m_clickCnt = 0;
			m_resize = false;
		}
		else if(!m_resize) super.mouseReleased(evt);
	}

	public void mouseClicked(MouseEvent evt) 
	{

	}

	public void setMinimumWidthAbs(double minimumWidth)
	{
		m_minWidthAbs = minimumWidth;
	}

	public void setMinimumHeightAbs(double minimumHeight)
	{
		m_minHeightAbs = minimumHeight;
	}

}
