/*
 * Draws one data series into the chart area, one segment at a time. paintSample maps the samples
 * at two positions to pixels through the X and Y scales. For line widths other than 0 and 1 it
 * fills a rotated rectangle; otherwise it steps along the segment pixel by pixel, drawing only
 * where the dash pattern is true. calculatePosition clips Y values outside min..max to the
 * boundary, and segments lying wholly above or below the range are drawn along that boundary with
 * a fixed error pattern. A resize handler keeps sampleStep, which paintSample reads, in step with
 * the component width.
 */
package com.garravan.kemro.kvs.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Class KvsLine class which stands for a line which can be painted into a grid.
 * Dashed lines and lines of width can be painted.
 */
public class KvsLine extends KvsAbstractLine implements ComponentListener {

	/**
	 * 0 and 1 both select the thin, pattern-stepping path; any other value selects the filled
	 * rectangle.
	 */
	protected int lineWidth = 0;

	int oldx1;

	/**
	 * X pixel at the end of the last piece drawn on the thin path.
	 */
	int oldx2 = 0;

	/**
	 * Dash pattern used for out-of-range segments: two pixels drawn, then three skipped.
	 */
	protected boolean[] m_errorPix = new boolean[] { true, true, false, false, false };

	/**
	 * Pattern chosen for the current segment, either m_pix or m_errorPix.
	 */
	protected boolean[] m_paintPix;

	/**
	 * Reused result array of calculatePosition; each call overwrites it, so its values must be
	 * read before the next call.
	 */
	protected double[] calcBuffer = new double[4];

	/**
	 * Polygon corners for fillPolygon: the four rotated corners plus the first one repeated to
	 * close the shape.
	 */
	protected int[] xPoints = new int[5];

	protected int[] yPoints = new int[5];

	/**
	 * The four rectangle corners as x,y pairs before rotation; dstPoints receives them after
	 * rotation.
	 */
	protected double[] srcPoints = new double[8];

	protected double[] dstPoints = new double[8];

	public KvsLine() {
		addComponentListener(this);

	}

	public void componentResized(ComponentEvent e) {
		// Samples per pixel, rounded up: bufferSize 1001 on a component 300 pixels wide gives
		// ceil(1000 / 300) = 4.
		int q = (int) Math.ceil((double) (bufferSize - 1) / (double) getSize().width);
		// Values above 1 are rounded up to an even number, so 3 becomes 4 and 4 stays 4. A result
		// of 0 or 1 gives a step of 1, which draws every sample.
		if (q != 0 && q != 1) {
			sampleStep = (q % 2) + q;
		}
		else {
			sampleStep = 1;
		}
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * @param lineWidth The lineWidth to set.
	 */
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Dash pattern indexed by pixel position; the default draws every pixel.
	 */
	protected boolean m_pix[] = new boolean[] { true, true };

	/**
	 * @param pix The pix to set.
	 */
	public void setLineStyle(boolean[] pix) {
		m_pix = pix;
	}

	/**
	 * @return Returns the pix.
	 */
	public boolean[] getLineStyle() {
		return m_pix;
	}

	/**
	 * @param g das uebergebene Grapics Objekt in dem gezeichnet wird
	 * @param x1 der X-Wert des Samples, bis zu dem gezeichnet werden soll; der Wert muss innerhalb des bufferSizes liegen
	 */
	public void paintSample(Graphics g, int x1) {
		try {
			if (!isVisible()) {
				return;
			}

			// Position of the sample relative to the start of the X scale.
			int x2 = (int) (x1 - m_scaleX.getStartValue());
			if (x2 <= 0)
				return;
			// buffersize implicitly greater then zero
			if (x2 > index + 1) {
				return;
			}
			if (g == null) {
				return;
			}

			// Only positions that are multiples of sampleStep and greater than it draw, each
			// joining the samples at x2 - sampleStep and x2. With a step of 4, x2 = 8 joins
			// samples 4 and 8, while x2 = 4 and x2 = 6 draw nothing.
			if ((x2 - sampleStep) == 0) {
				return;
			}

			if ((x2 - sampleStep) % sampleStep != 0) {
				return;
			}
			
			g.setColor(color);
			// draw samples
			Dimension dim = getSize();
			// Last usable pixel, matching the grid's width - 1 and height - 1.
			int width = dim.width - 1;
			int height = dim.height - 1;

			if (lineWidth != 0 && lineWidth != 1) {
				double calcX1 = getXSampleAt(x2 - sampleStep);
				double calcX2 = getXSampleAt(x2);
				calcX1 = (double) m_scaleX.convertValueToGridValue(calcX1, m_scaleX.getStartValue(), m_scaleX.getEndValue(), width);
				calcX2 = (double) m_scaleX.convertValueToGridValue(calcX2, m_scaleX.getStartValue(), m_scaleX.getEndValue(), width);
				// Y pixels are flipped with height minus the grid value, so larger values appear
				// higher.
				double calcY1 = (double) height - m_scaleY.convertValueToGridValue(getSampleAt(x2 - sampleStep), min, max, height);
				double calcY2 = (double) height - m_scaleY.convertValueToGridValue(getSampleAt(x2), min, max, height);
				// h and b are the pixel deltas. calcX is the segment length, negated when the
				// segment runs left so the rectangle below extends leftwards.
				double h = calcX2 - calcX1;
				double b = calcY2 - calcY1;
				double calcX = Math.sqrt(Math.pow(h, 2.0) + Math.pow(b, 2.0));
				if (h < 0.0) {
					calcX *= -1.0;
				}
				// Angle by which the horizontal rectangle is rotated to lie along the segment.
				double angle = Math.asin(b / calcX);

				srcPoints[0] = calcX1;
				// Half the thickness uses integer division plus one: lineWidth 5 gives 3 pixels on
				// each side.
				srcPoints[1] = calcY1 + (lineWidth / 2) + 1.0;
				srcPoints[2] = calcX1 + calcX;
				srcPoints[3] = calcY1 + (lineWidth / 2) + 1.0;
				srcPoints[4] = calcX1 + calcX;
				srcPoints[5] = calcY1 - (lineWidth / 2) - 1.0;
				srcPoints[6] = calcX1;
				srcPoints[7] = calcY1 - (lineWidth / 2) - 1.0;

				// Rotates the four corners about the segment's starting pixel.
				RotationUtil.rotate(srcPoints, dstPoints, angle, calcX1, calcY1);
				xPoints[0] = (int) dstPoints[0];
				xPoints[1] = (int) dstPoints[2];
				xPoints[2] = (int) dstPoints[4];
				xPoints[3] = (int) dstPoints[6];
				xPoints[4] = (int) dstPoints[0];

				yPoints[0] = (int) dstPoints[1];
				yPoints[1] = (int) dstPoints[3];
				yPoints[2] = (int) dstPoints[5];
				yPoints[3] = (int) dstPoints[7];
				yPoints[4] = (int) dstPoints[1];

				g.fillPolygon(xPoints, yPoints, 5);
				g.setColor(Color.red);
			}
			else {
				// x2 is implicitly greater then zero
				double oldX1, oldX2;
				oldX1 = getXSampleAt(x2 - sampleStep);
				oldX2 = getXSampleAt(x2);
				double oldY1 = 0;
				double oldY2 = 0;

				// If a sample cannot be read, the error is logged and nothing is drawn.
				try {
					//getting y values from the data buffer
					oldY1 = getSampleAt(x2 - sampleStep);
					oldY2 = getSampleAt(x2);
				}
				catch (Exception e) {
					CAT.debug(null, e);
					return;
				}
				m_paintPix = m_pix;

				// When both ends lie on the same side of min..max, the segment is drawn along that
				// boundary with the error pattern.
				if (((oldY1 < min) && (oldY2 < min)) || ((oldY1 > max) && (oldY2 > max))) {
					m_paintPix = m_errorPix;
				}

				// calculatePosition returns the shared calcBuffer, which is read straight away
				// below.
				double[] points = calculatePosition(oldX1, oldY1, oldX2, oldY2, min, max);

				oldX1 = (double) m_scaleX.convertValueToGridValue(points[0], m_scaleX.getStartValue(), m_scaleX.getEndValue(), width);
				oldY1 = (double) height - m_scaleY.convertValueToGridValue(points[1], min, max, height);
				oldX2 = (double) m_scaleX.convertValueToGridValue(points[2], m_scaleX.getStartValue(), m_scaleX.getEndValue(), width);
				oldY2 = (double) height - m_scaleY.convertValueToGridValue(points[3], min, max, height);

				//return immediately if points are equal
				//we would get stuck in infinite loop otherwise
				double deltaX = oldX2 - oldX1;
				double deltaY = oldY2 - oldY1;
				double deltaI = Math.sqrt(Math.pow(deltaY, 2.0) + Math.pow(deltaX, 2.0));

				if (deltaI == 0.0) return;

				/* normalize delta */
				double deltaXnorm = deltaX / deltaI;
				double deltaYnorm = deltaY / deltaI;
				if (Double.isNaN(deltaXnorm) || java.lang.Double.isNaN(deltaYnorm)) return;

				int i = 0;
				// The pattern index starts from the X pixel, so the dash phase follows screen
				// position and stays aligned across consecutive segments.
				i = (int) (oldX1 % m_paintPix.length);
				double actualX = oldX1;
				double actualY = oldY1;
				double newX = oldX1 + deltaXnorm;
				double newY = oldY1 + deltaYnorm;
				/* draw it */
				double over;
				double deltaNorm;
				// Vertical segments measure the remaining distance in Y; all other segments
				// measure it in X.
				if (deltaX == 0.0) {
					over = actualY - oldY2;
					deltaNorm = Math.abs(deltaYnorm);
				}
				else {
					over = oldX2 - actualX;
					deltaNorm = Math.abs(deltaXnorm);
				}
				// Each pass draws one unit-length piece if the pattern allows, then advances the
				// pattern and the position; the loop stops once at most one step remains. For a
				// horizontal segment from x 10 to 13, pieces 10-11 and 11-12 are drawn in the
				// loop, over is then 1, and 12-13 is drawn after the loop.
				while (Math.abs(over) > deltaNorm) {
					if (m_paintPix[i]) {
						g.drawLine((int) Math.round(actualX), (int) Math.round(actualY), (int) Math.round(newX), (int) Math.round(newY));
						oldx2 = (int) Math.round(newX);
					}
					i++;
					i %= m_paintPix.length;
					actualY = newY;
					actualX = newX;
					newY = actualY + deltaYnorm;
					newX = actualX + deltaXnorm;
					if (deltaX == 0.0) {
						over = newY - oldY2;
					}
					else {
						over = oldX2 - newX;
					}
				}
				// Final piece that closes the segment, drawn only if the next pattern entry is
				// true.
				if (m_paintPix[i]) {
					//at this point newX could be greater than width
					//happens when infinty is created because of border lines
					g.drawLine((int) Math.round(actualX), (int) Math.round(actualY), (int) Math.round(newX), (int) Math.round(newY));
					oldx2 = Math.round((int) Math.round(newX));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			CAT.debug(null, e);
		}
	}

	/**
	 * Calls paintSample for every x from x0 to x1 inclusive; the step check there skips most of
	 * them.
	 */
	public void paintSamples(Graphics g, int x0, int x1) {
		//	 for every x value call paint sample
		for (int i = x0; i <= x1; i++) {
			paintSample(g, i);
		}

	}

	/**
	 * Clips a segment to the min and max fields. For example, with min 0 and max 10, (0, -5) to
	 * (10, 5) crosses min at x = 10 * 5 / 10 + 0 = 5, giving (5, 0) to (10, 5).
	 */
	protected double[] calculatePosition(double x1, double y1, double x2, double y2, double ymin, double ymax) {
		double[] ret = calcBuffer;
		// When both ends are below, or both are above, the result is a flat segment along that
		// boundary that keeps the original X values.
		if ((y1 < min) && (y2 < min)) {
			ret[0] = x1;
			ret[1] = min;
			ret[2] = x2;
			ret[3] = min;
			return ret;
		}

		if ((y1 > max) && (y2 > max)) {
			ret[0] = x1;
			ret[1] = max;
			ret[2] = x2;
			ret[3] = max;
			return ret;
		}

		// On a rising segment only the start can be below min and only the end can be above max.
		if (y1 < y2) {
			if (y1 < min) {
				ret[0] = calculateXPosition(x1, x2, y1, y2, min, true);
				ret[1] = min;
			}
			else {
				ret[0] = x1;
				ret[1] = y1;
			}

			if (y2 > max) {
				ret[2] = calculateXPosition(x1, x2, y1, y2, max, true);
				ret[3] = max;
			}
			else {
				ret[2] = x2;
				ret[3] = y2;
			}
		}
		else {

			// On a falling or flat segment only the start can be above max and only the end can be
			// below min.
			if (y1 > max) {
				ret[0] = calculateXPosition(x1, x2, y1, y2, max, false);
				ret[1] = max;
			}
			else {
				ret[0] = x1;
				ret[1] = y1;
			}

			if (y2 < min) {
				ret[2] = calculateXPosition(x1, x2, y1, y2, min, false);
				ret[3] = min;
			}
			else {
				ret[2] = x2;
				ret[3] = y2;
			}
		}
		return ret;
	}

	/**
	 * Linear interpolation of the X at which the segment reaches yh: start interpolates from (x1,
	 * y1), otherwise it works back from (x2, y2). Both give the same point on the line.
	 */
	protected double calculateXPosition(double x1, double x2, double y1, double y2, double yh, boolean start) {
		if (start) {
			return (((x2 - x1) * (yh - y1)) / (y2 - y1)) + x1;
		}
		else {
			return x2 - ((x2 - x1) * (yh - y2)) / (y1 - y2);
		}
	}
}
