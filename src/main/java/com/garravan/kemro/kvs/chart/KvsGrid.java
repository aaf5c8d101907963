/*
 * Paints a chart's background grid: horizontal lines at evenly spaced Y-scale values and vertical
 * lines at evenly spaced X-scale values, each value turned into a pixel through the X and Y
 * scales. paint holds the AWT tree lock and draws the horizontal set, then the vertical set. Each
 * pass shifts the Graphics origin by the insets and shifts it back, so the caller's origin is
 * unchanged afterwards. Both passes need both scales to be set. The grid also keeps a list of line
 * objects that paintLines draws in the same inset coordinate space.
 */
package com.garravan.kemro.kvs.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class KvsGrid extends KvsChartComponent {

	/**
	 * Lines drawn by paintLines in insertion order; duplicates are allowed, and removeLine drops
	 * only the first match.
	 */
	protected Vector m_lineContainer = new Vector();

	/**
	 * All-zero insets passed by paint, so grid pixels start at the component's own origin.
	 */
	Insets m_insets = new Insets(0, 0, 0, 0);

	/**
	 * Overwritten with the Graphics clip bounds at the start of each grid pass.
	 */
	Rectangle clipRect = new Rectangle();

	public KvsGrid() {
		super();
		setForeground(Color.gray);
		// The component stops listening to its own mouse and motion events, so the grid does not
		// react to the pointer.
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	/**
	 * @param scale The scale to set.
	 */
	public void setScaleX(KvsScale scale) {
		super.setScaleX(scale);
	}

	/**
	 * @param scale The scale to set.
	 */
	public void setScaleY(KvsScale scale) {
		super.setScaleY(scale);
	}

	/**
	 * Start value of the X scale, or 0 when no X scale is set.
	 */
	public double getXPos() {
		if (m_scaleX != null) {
			return m_scaleX.getStartValue();
		}
		return 0d;
	}

	/**
	 * End value of the Y scale, or 0 when no Y scale is set.
	 */
	public double getYPos() {
		if (m_scaleY != null) {
			return m_scaleY.getEndValue();
		}
		return 0d;
	}

	/**
	 * Span of the X scale, for example start 10 and end 60 give 50; it is negative when start
	 * exceeds end.
	 */
	public double getWidthAbs() {
		if (m_scaleX != null) {
			return (m_scaleX.getEndValue() - m_scaleX.getStartValue());
		}
		return 0d;
	}

	public double getHeightAbs() {
		if (m_scaleY != null) {
			return (m_scaleY.getEndValue() - m_scaleY.getStartValue());
		}
		return 0d;
	}

	/**
	 * @return @see getSize().height but when painting the grid the last pixel is never painted. So the returned value is the maximum grid point to be painted on
	 */
	public int getGridHeight() {
		// A component 200 pixels high gives 199, so grid positions run from 0 to 199.
		return (getSize().height - 1);
	}

	/**
	 * @return @see getSize().width but when painting the grid the last pixel is never painted. So the returned value is the maximum grid point to be painted on
	 */
	public int getGridWidth() {
		return (getSize().width - 1);
	}

	public void paint(Graphics g) {
		synchronized (getTreeLock()) {
			paintHGrid(g, m_insets);
			paintVGrid(g, m_insets);
		}
	}

	public void addLine(KvsAbstractLine line) {
		m_lineContainer.addElement(line);
	}

	public void removeLine(KvsAbstractLine line) {
		m_lineContainer.removeElement(line);
	}

	public void removeAllLines() {
		m_lineContainer.removeAllElements();
	}

	protected void paintHGrid(Graphics g, Insets insets) {
		double min = m_scaleY.getStartValue();
		double max = m_scaleY.getEndValue();
		double startX = m_scaleX.getStartValue();
		double endX = m_scaleX.getEndValue();
		double ts = m_scaleY.getTickSpace();
		double tr = m_scaleY.getResolution();
		// tickCount is (resolution - 1) / tickSpace and is not rounded: resolution 101 and tick
		// space 10 give 10, so the loop below draws 11 lines for i = 0..10. A value of 10.5 would
		// also give i = 0..10.
		double tickCount = (tr - 1) / ts;
		double cx0 = 0, cx = 0, cy0 = 0, cy = 0;

		clipRect = g.getClipBounds();

		int width = getGridWidth();
		int height = getGridHeight();

		// calculate x value of the clipped region
		if ((clipRect.x - insets.left) < 0) {
			// Horizontal lines span only the clip's X range, converted to scale values here and
			// back to pixels when drawn; a clip starting left of the inset area is clamped to grid
			// position 0.
			cx0 = m_scaleX.convertGridValueToValue(0, startX, endX, width);
			Dimension size = getSize();
			// When the clip covers the component's full width, its end excludes both side insets.
			if (clipRect.width == size.width) {
				cx = m_scaleX.convertGridValueToValue((clipRect.width - insets.left - insets.right), startX, endX, width);
			}
			else {
				cx = m_scaleX.convertGridValueToValue((clipRect.width - (clipRect.x - insets.left)), startX, endX, width);
			}
		}
		else {
			cx0 = m_scaleX.convertGridValueToValue((clipRect.x - insets.left), startX, endX, width);
			Dimension size = getSize();
			if (clipRect.width + clipRect.x == size.width) {
				cx = m_scaleX.convertGridValueToValue(((clipRect.x + clipRect.width) - insets.left - insets.right), startX, endX, width);
			}
			else {
				cx = m_scaleX.convertGridValueToValue(((clipRect.x + clipRect.width) - insets.left), startX, endX, width);
			}
		}

		if ((clipRect.y - insets.top) < 0) {
			cy0 = m_scaleY.convertGridValueToValue(0, min, max, height);
			Dimension size = getSize();
			if (clipRect.width == size.width) {
				cy = m_scaleY.convertGridValueToValue((clipRect.height - insets.bottom - insets.top), min, max, height);
			}
			else {
				cy = m_scaleY.convertGridValueToValue((clipRect.height - (clipRect.y - insets.top)), min, max, height);
			}
		}
		else {
			cy0 = m_scaleY.convertGridValueToValue((clipRect.y - insets.top), min, max, height);
			Dimension size = getSize();
			if (clipRect.height + clipRect.y == size.height) {
				cy = m_scaleY.convertGridValueToValue(((clipRect.y + clipRect.height) - insets.bottom - insets.top), min, max, height);
			}
			else {
				cy = m_scaleY.convertGridValueToValue(((clipRect.y + clipRect.height) - insets.top), min, max, height);
			}
		}

		// Value step between lines: min 0, max 100 and tickCount 10 give 10, so lines sit at 0,
		// 10, ..., 100.
		double valueConstant = (max - min) / tickCount;
		double xValue = min;

		// Moves grid position 0 to the top-left inset corner; the translate after the loop undoes
		// it.
		g.translate(insets.left, insets.top);
		g.setColor(getForeground());
		for (int i = 0; i <= tickCount; i++) {
			// Each line runs in X from cx0 to cx, and sits at the Y pixel of min + i * step.
			g.drawLine(m_scaleX.convertValueToGridValue(cx0, startX, endX, width), m_scaleY.convertValueToGridValue(xValue + (valueConstant * i), min, max, height), m_scaleX.convertValueToGridValue(cx, startX, endX, width), m_scaleY.convertValueToGridValue(xValue + (valueConstant * i), min, max, height));
		}
		g.translate(-insets.left, -insets.top);

	}

	protected void paintVGrid(Graphics g, Insets insets) {

		double min = m_scaleY.getStartValue();
		double max = m_scaleY.getEndValue();
		double startX = m_scaleX.getStartValue();
		double endX = m_scaleX.getEndValue();
		double ts = m_scaleX.getTickSpace();
		double tr = m_scaleX.getResolution();
		// Same tick count rule as paintHGrid, but taken from the X scale's resolution and tick
		// space.
		double tickCount = (tr - 1) / ts;

		int width = getGridWidth();
		int height = getGridHeight();

		clipRect = g.getClipBounds();

		// calculate x value of the clipped region
		double cx0 = 0;
		if ((clipRect.x - insets.left) < 0) {
			cx0 = m_scaleX.convertGridValueToValue(0, startX, endX, width);
		}
		else {
			cx0 = m_scaleX.convertGridValueToValue((clipRect.x - insets.left), startX, endX, width);
		}

		// For example start 0, end 50 and tickCount 5 give a step of 10, with vertical lines at X
		// 0, 10, ..., 50.
		double valueConstant = (endX - startX) / tickCount;
		double xValue = startX;

		g.translate(insets.left, insets.top);
		g.setColor(getForeground());
		for (int i = 0; i <= tickCount; i++) {
			// Each vertical line spans the full Y range from min to max, whatever the clip.
			g.drawLine(m_scaleX.convertValueToGridValue(xValue + (valueConstant * i), startX, endX, width), m_scaleY.convertValueToGridValue(min, min, max, height), m_scaleX.convertValueToGridValue(xValue + (valueConstant * i), startX, endX, width), m_scaleY.convertValueToGridValue(max, min, max, height));
		}
		g.translate(-insets.left, -insets.top);
	}

	/**
	 * Draws each registered line by calling paintLine with the origin shifted by the insets, in
	 * the order the lines were added, then restores the origin.
	 */
	protected void paintLines(Graphics g, Insets insets) {
		Enumeration e = m_lineContainer.elements();
		KvsAbstractLine graphLine;

		g.translate(insets.left, insets.top);
		while (e.hasMoreElements()) {
			graphLine = (KvsAbstractLine) e.nextElement();
			graphLine.paintLine(g);
		}
		g.translate(-insets.left, -insets.top);
	}
}
