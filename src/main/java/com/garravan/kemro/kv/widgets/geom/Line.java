package com.garravan.kemro.kv.widgets.geom;

import java.awt.Graphics;
import java.awt.Point;

/**
 * A straight line from start to end, in the coordinates of this shape, drawn in the foreground
 * colour.
 */
public class Line extends BaseShape {

	Point start = new Point(0, 0);
	Point end = new Point(0, 0);

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(getForeground());
		g.drawLine(start.x, start.y, end.x, end.y);
	}

	public Point getStart() {
		return start;
	}

	public void setStart(Point start) {
		this.start = start;
		repaint();
	}

	public Point getEnd() {
		return end;
	}

	public void setEnd(Point end) {
		this.end = end;
		repaint();
	}
}
