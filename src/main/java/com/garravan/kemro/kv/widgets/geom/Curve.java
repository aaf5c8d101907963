/*
 * Draws a quadratic Bezier curve as a polyline of integer points held in two arrays. Each point
 * setter resizes the arrays from the control-point distances, then refills them, and validate
 * refills them when the component is invalid.
 */
package com.garravan.kemro.kv.widgets.geom;

import java.awt.Graphics;
import java.awt.Point;

public class Curve extends BaseShape {

	Point p0 = new Point(0, 0);
	Point p1 = new Point(0, 0);
	Point p2 = new Point(0, 0);

	/**
	 * Drawn as zeros at the origin until a setter or validate fills them.
	 */
	int[] xpoints = new int[100];
	int[] ypoints = new int[100];

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(getForeground());
		g.drawPolyline(xpoints, ypoints, xpoints.length);
	}

	/**
	 * Calculate the points of the curve 
	 */
	private void calculate() {
		// This is the quadratic Bezier with t stepping evenly from 0 to 1 across the array length.
		// For example, p0=(0,0), p1=(10,0), p2=(10,10) at t=0.5 gives (7,2) after truncation.
		double t = 0;
		int max = xpoints.length;
		for (int i=0; i<max; i++) {
			xpoints[i] = (int) (Math.pow(1 - t, 2) * p0.x + 2 * t * (1 - t)
					* p1.x + Math.pow(t, 2) * p2.x);
			ypoints[i] = (int) (Math.pow(1 - t, 2) * p0.y + 2 * t * (1 - t)
					* p1.y + Math.pow(t, 2) * p2.y);
			// Set after use, so index i gets t = i/(max-1), ending exactly on p2.
			t = (double) (i + 1) / (max - 1);
		}
	}

	/**
	 * Validates this component.
	 */
	public void validate() {
		if (isValid()) {
			return;
		} else {
			super.validate();
			calculate();
		}
	}

	public Point getP0() {
		return p0;
	}

	public void setP0(Point p0) {
		this.p0 = p0;
        calcArray();
        calculate();
	}

    private void calcArray() {
        int aDx=Math.abs(p0.x-p1.x);
        int aDy=Math.abs(p0.y-p1.y);
        int aMaxA = aDx>aDy ? aDx : aDy;
        int bDx = Math.abs(p1.x-p2.x);
        int bDy = Math.abs(p1.y-p2.y);
        int bMaxA = bDx > bDy ? bDx : bDy;
        
        // Length is the larger axis distance from p0 to p1 plus that from p1 to p2: p0=(0,0),
        // p1=(10,0), p2=(10,10) give 10+10=20 points, and coincident points give an empty array.
        xpoints = new int[aMaxA + bMaxA];
        ypoints = new int[aMaxA + bMaxA];
    }

	public Point getP1() {
		return p1;
	}

	public void setP1(Point p1) {
		this.p1 = p1;
        calcArray();
		calculate();
	}

	public Point getP2() {
		return p2;
	}

	public void setP2(Point p2) {
		this.p2 = p2;
        calcArray();
		calculate();
	}
}
