/*
 * Moves a chart component with the mouse. Pixel positions inside the parent, less its insets, are
 * turned into values on the component's X and Y scales and stored with setXPos and setYPos.
 * mousePressed records the grab point, and mouseDragged moves the component on each drag step.
 * mouseReleased centres the component on the release point, unless a drag happened, in which case
 * it only clears the drag flag. setComponent must be called before any event arrives, since every
 * handler reads m_comp.
 */
package com.garravan.kemro.kvs.chart;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class KvsChartMouseController 
	implements MouseListener, MouseMotionListener {
		
	protected KvsChartComponent m_comp;
	
	/**
	 * Press position in the event source's own coordinates; the drag handler subtracts it so the
	 * component keeps the offset at which it was grabbed.
	 */
	int dragx = -1;
	int dragy = -1;
	Rectangle compParentBounds = new Rectangle();
	
	/**
	 * Set on every drag step and cleared by the next release; while it is set, the release does
	 * not move the component again.
	 */
	private boolean m_dragged = false;
	
	public void setComponent(KvsChartComponent comp) {
		m_comp = comp;
	}
	
	public void mouseReleased(java.awt.event.MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		Rectangle bounds = m_comp.getBounds();
		// Events from the component itself carry coordinates relative to it, so its bounds origin
		// is added to get parent coordinates.
		if (event.getSource().equals(m_comp)) {
			x = x+bounds.x;
			y = y+bounds.y;
		}
			
		KvsScale scale = m_comp.getScaleX();
		
		compParentBounds = m_comp.getParent().getBounds();
		Insets insets = m_comp.getParent().getInsets();
		
		double start = scale.getStartValue();
		double end = scale.getEndValue();
		double xposCenter = scale.convertGridValueToValue(-insets.left + x,  start, end , compParentBounds.width - insets.left - insets.right);
		double xpos;
		
		// A scale may run either way; when start exceeds end, the left edge holds the larger
		// value, so half the width is added and the overflow test is mirrored. Example: scale 0 to
		// 100, width 10, release at 98: xpos is 93, and 93 + 10 > 100, so xpos becomes 90.
		if (getXStart() < getXEnd()) {
			xpos = xposCenter - m_comp.getWidthAbs()/2d;
			if (xpos+m_comp.getWidthAbs() > getXEnd()) {
				xpos = getXEnd() -m_comp.getWidthAbs();
			}
		}
		else {
			xpos = xposCenter + m_comp.getWidthAbs()/2d;
			if (xpos-m_comp.getWidthAbs() < getXEnd()) {
				xpos = getXEnd() +m_comp.getWidthAbs();
			}			
		}
		
		// check for valid x-position
		if (getXStart() < getXEnd()) {
			if (xpos < getXStart()) {
				xpos= getXStart();
			}
		}
		else {
			if (xpos > getXStart()) {
				xpos= getXStart();
			}
		}

		if (!m_dragged) {
			m_comp.setXPos(xpos);
		}	
		
		KvsScale scaleY = m_comp.getScaleY();
		start = scaleY.getStartValue();
		end = scaleY.getEndValue();  	 	

		// compute y- position

		double ypos = end - scaleY.convertGridValueToValue(-insets.top + y,  
						start, end , compParentBounds.height  - insets.top - insets.bottom);
		
		// ypos is the component's top value, so half the height is added to the centre; if the
		// bottom would fall below the scale start, the top is raised to start plus height.
		ypos = ypos + m_comp.getHeightAbs()/2d;
		if (ypos -m_comp.getHeightAbs() < getYStart()) {
			ypos= getYStart() + m_comp.getHeightAbs();
		}
		
		// check for valid y position
		if (ypos > getYEnd()) {
			ypos = getYEnd();
		}
			
		// The flag is cleared only here, so the release that ends a drag never moves the
		// component.
		if (!m_dragged) {
			m_comp.setYPos(ypos);
		}
		else {
			m_dragged = false;
		}
		
		m_comp.invalidate();
		m_comp.getParent().doLayout();
	}
	
	public void mouseEntered(java.awt.event.MouseEvent event) {
	}
	
	public void mouseExited(java.awt.event.MouseEvent event) {
	}
	
	public void mousePressed(java.awt.event.MouseEvent event) {
		dragx = event.getX();
		dragy = event.getY();
	}
	
	public void mouseClicked(java.awt.event.MouseEvent event) {
	}
	
	public void mouseMoved(java.awt.event.MouseEvent event) {
		
	}

	public void mouseDragged(java.awt.event.MouseEvent event) {
		m_dragged = true;
		KvsScale scale = m_comp.getScaleX();
		compParentBounds = m_comp.getParent().getBounds();
		Insets insets = m_comp.getParent().getInsets();
		double start = scale.getStartValue();
		double end = scale.getEndValue();
		Rectangle bounds = m_comp.getBounds();
		// Removing dragx keeps the grabbed point under the pointer, and the result is the
		// component's left edge.
		double xpos = scale.convertGridValueToValue((event.getX()-insets.left+bounds.x-dragx),  
						start, end , compParentBounds.width - insets.left -insets.right);
		if (getXStart() < getXEnd()) {
			if (xpos < getXStart()) {
				xpos = getXStart();
			}
		}
		else {
			if (xpos > getXStart()) {
				xpos = getXStart();
			}
		}
		if (getXStart() < getXEnd()) {
			if (xpos + m_comp.getWidthAbs() > getXEnd()) {
				xpos = getXEnd() -m_comp.getWidthAbs();
			}
		}
		else {
			if (xpos -m_comp.getWidthAbs() < getXEnd()) {
				xpos = getXEnd() +m_comp.getWidthAbs();
			}
			
		}
		m_comp.setXPos(xpos);
		
		KvsScale scaleY = m_comp.getScaleY();
		
		start = scaleY.getStartValue();
		end = scaleY.getEndValue();
		
		double ypos = end - scaleY.convertGridValueToValue(bounds.y+event.getY()-dragy-insets.top,  
						start, end , compParentBounds.height -insets.top -insets.bottom);
		if (ypos > getYEnd()) {
			ypos = getYEnd();
		}
		
		if (ypos -m_comp.getHeightAbs() < getYStart()) {
			ypos = getYStart()+ m_comp.getHeightAbs();
		}
		
		m_comp.setYPos(ypos);
		
		m_comp.invalidate();
		m_comp.getParent().doLayout();
	}
	
	/**
	 * These limits are read from the scales on each call, so clamping follows any later change of
	 * scale range.
	 */
	public double getXStart() {
		return m_comp.getScaleX().getStartValue();
	}

	public double getXEnd() {
		return m_comp.getScaleX().getEndValue();
	}	


	public double getYStart() {
		return m_comp.getScaleY().getStartValue();
	}

	public double getYEnd() {
		return m_comp.getScaleY().getEndValue();
	}


}
