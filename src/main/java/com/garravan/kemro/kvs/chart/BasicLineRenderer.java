package com.garravan.kemro.kvs.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 *
 * Basis Class for line-painting.
 * 
 */
public class BasicLineRenderer {

	// a "little" hack to avoid time-consuming 
	// creation and garbage collection.
	protected double[] calcBuffer = new double[4];
	// the performance of the painting could be improved 
	// on the cost of memory.
	protected boolean[] m_paintPix =
		{ true, true, true, true, false, false, false };
	/**
	 * When false, out-of-range samples join the polyline unclipped and no red marks are drawn.
	 */
	protected boolean m_paintError = true;

	/**
	 * Paints the samples of the line. if <code>m_paintError==true</code>
	 * linear arithmetic is used to return the values back into llimit and
	 *  ulimit. the error arae is paint in accordance with m_paintPix array.
	 *
	 * @param line
	 * @param g
	 */
	public void paintSamples(KvsAbstractLine line, Graphics g, int x, int y) {
		try {
			// spare getter-calls inside the loop
			// we don't need them there.
			int step = line.getSampleStep(); // how much steps have to be passed to the next painted one.
			Color c = line.getColor();
			// the last point in the array
			int index = line.getLastSamplePos() - 1;

			// show or hide the line if necessary
			// note that it does not matter if we use removeLine or setVisibility(false)
			// The line remains registered at the recorder to get notification
			// on data-request. Of course we could switch of, but for simplicity I do
			// not do it.
			if (!line.isVisible() ) {
				return;
			}
			
			// adapt to the line color
			g.setColor(c);

			// the canvas width must be final for the calculation.
			// not change it, except you know that you will paint in a heap other calculations
			// have in the meanwhile already been completed with an older canvas-width.
			Dimension dim = line.getSize();
			// Minus one gives the last pixel index, so a 101-pixel wide canvas maps x onto 0 to
			// 100.
			int canvasWidth = dim.width - 1;
			int canvasHeight = dim.height - 1;

			// cache this values too.
			KvsScale skX = line.getScaleX();
			KvsScale skY = line.getScaleY();

			// linecache. NOTE: this condition must be true line
			// all point can be inserted into it. 
			int[] x1 = new int[line.getBufferSize()];
			int[] y1 = new int[line.getBufferSize()];
			int actualSize = 0;

			double min = line.getMin();
			double max = line.getMax();

			double eval = 0;
			// Samples are read from index 1 to getLastSamplePos(), so with step 3 the indices are
			// 1, 4, 7 and so on.
			for (int i = 1; i <= index + 1; i=i+step) {
				eval = line.getSampleAt(i);
				// make shure this one can be inserted
				if (!(eval < min || eval > max) || !m_paintError) {
					// value is in area. Try to insert
					// connecting point to previous one. 
					if (i - step > 0) {
						double d = line.getSampleAt(i - step);
						// The line enters the range from outside: flush the polyline, draw the red
						// part, then start a new polyline where the red part ends.
						if ((d < min || d > max) && m_paintError) {
							// value at i-1 is out of bounds, i not. If it is the previous one.
							if ( actualSize > 0 ) {
								g.drawPolyline(x1, y1, actualSize);
								actualSize = 0;
							}
							// paint a red line in the out of bounds area
							int[] ints = 
								paintErrorLine(line, g, line.getXSampleAt(i-step), d, line.getXSampleAt(i), eval);

							if ( ints != null ) {
								correctPoint(x1, y1, actualSize, ints[0], ints[1]);
								actualSize++;
							} else {
								// paintErrorLine returns null for a zero-length segment; the
								// previous sample's own position then starts the polyline.
								correctPoint(
									x1, 
									y1, 
									actualSize, 
									skX.convertValueToGridValue(line.getXSampleAt(i - step), skX.getStartValue(), skX.getEndValue(), canvasWidth),
									canvasHeight
										- skY.convertValueToGridValue(d, min, max, canvasHeight));
								actualSize++;
							}	
						} 
					}
					
					correctPoint(
						x1, 
						y1, 
						actualSize, 
						skX.convertValueToGridValue(line.getXSampleAt(i), skX.getStartValue(), skX.getEndValue(), canvasWidth),
						canvasHeight
							- skY.convertValueToGridValue(eval, min, max, canvasHeight));
					
					actualSize++;
				} else { 
					// value is out of bounds.
					// paint line to the in bounds position
					if (i - step > 0) {
						double d = line.getSampleAt(i - step);

						// The line leaves the range: end the polyline at the boundary crossing,
						// then draw red from there.
						if (!(d < min) && !(d > max)) {
							// points are not out of bounds, $d is the last one. 
							// Paint error. 
							double[] coord =
								calculatePosition(line.getXSampleAt(i-step), d, line.getXSampleAt(i), eval, min, max);
							// coord[0] and coord[1] are now the end-point of the previous painted pixel 
							correctPoint(
								x1, 
								y1, 
								actualSize, 
								skX.convertValueToGridValue(coord[0], skX.getStartValue(), skX.getEndValue(), canvasWidth), 
								canvasHeight 
									- skY.convertValueToGridValue(coord[1], min, max, canvasHeight));
							actualSize++;
							// cache possitive points only.
							if ( actualSize > 0 ) {
								g.drawPolyline(x1, y1, actualSize);
								actualSize = 0;
							}
							// draw a red point
							paintErrorLine(line, g, line.getXSampleAt(i-step), d, line.getXSampleAt(i),eval);
						} else {
							// point is out of bounds
							// if the last point is outside of bound continue
							if ( actualSize > 0 ) {
								g.drawPolyline(x1, y1, actualSize);
								actualSize = 0;
							}
							// paint eventually the red line
							if ( !((d < min && eval< min) || (d > max && eval > max)) ) {
								// both points are out of bounds on different sides
								paintErrorLine(line, g, line.getXSampleAt(i-step), d, line.getXSampleAt(i), eval);

								// paint new one if there one point already in the bounds area.
								// calculate the "half red" line. 
								double[] coord =
								calculatePosition(
										line.getXSampleAt(i - step),
										d,
										line.getXSampleAt(i),
										eval,
										min,
										max);
									
								correctPoint(
									x1, 
									y1, 
									actualSize, 
									skX.convertValueToGridValue(coord[2], skX.getStartValue(), skX.getEndValue(), canvasWidth),
									canvasHeight 
										- skY.convertValueToGridValue(coord[3], min, max, canvasHeight));
									
								actualSize++;

								// The second call starts at the first crossing and so yields the
								// crossing with the opposite bound.
								coord = calculatePosition(
									coord[2], 
									coord[3], 
									line.getXSampleAt(i), 
									eval, 
									min, 
									max);

								correctPoint(
										x1, 
										y1, 
										actualSize, 
										skX.convertValueToGridValue(coord[2], skX.getStartValue(), skX.getEndValue(), canvasWidth),
										canvasHeight - skY.convertValueToGridValue(coord[3], min, max, canvasHeight));
								
								actualSize++;
							} else {
								// paint a red line if both points are on the same side
								paintErrorLine(line, g, line.getXSampleAt(i-step), d, line.getXSampleAt(i), eval);
							}
						}
					} else {
						// paint it if no previous point is available. Please remove
						// this statement if you are shure that the last point is last 
						// inserted point. 
						if ( actualSize > 0 ) {
							// The first sample is out of range and has no predecessor, so there is
							// nothing to connect.
							g.drawPolyline(x1, y1, actualSize);
							actualSize = 0;
						}
					}
				}
			}

			// now paint it if there is a last point which was not painted.
			if (actualSize > 0) {
				g.drawPolyline(x1, y1, actualSize);
			}
		} catch (Exception ex) {}
	}

	/**
	 * avoid overflow, keba.graphic can't display negative value
	 * @param x
	 * @param y
	 * @param i
	 * @param newX
	 * @param newY
	 */
	private void correctPoint(int[] x, int[] y, int i, int newX, int newY) {
		// Coordinates below -1000 are set to -1, just off the canvas; e.g. (-5000, 20) becomes
		// (-1, 20).
		if ( newX < -1000 || newY < -1000 ) {
			// swirly error point
			x[i] = (newX < -1000) ? -1 : newX;
			y[i] = (newY < -1000) ? -1 : newY;
		} else {
			x[i] = newX;
			y[i] = newY;
		}
	}

	/**
	 * paint the out-of-bound areas with a red line
	 * @param g
	 * @param xa
	 * @param ya
	 * @param xb
	 * @param yb
	 * @throws Exception
	 */
	protected int[] paintErrorLine(KvsAbstractLine line, Graphics g, double xa, double ya, double xb, double yb) throws Exception {
		// Draws a dashed line along the clipped segment and returns its last drawn end point, or
		// null when the segment has no length or direction.
		Dimension dim = line.getSize();
		int canvasWidth = dim.width - 1;
		int canvasHeight = dim.height - 1;
		KvsScale skX = line.getScaleX();
		KvsScale skY = line.getScaleY();
		double min = line.getMin();
		double max = line.getMax();

		// hordering this double in a single calculation-array
		double[] coord = calculatePosition(xa, ya, xb, yb, min, max);

		double x1 = skX.convertValueToGridValue(coord[0], skX.getStartValue(), skX.getEndValue(), canvasWidth);
		double x2 = skX.convertValueToGridValue(coord[2], skX.getStartValue(), skX.getEndValue(), canvasWidth);
		double y1 = canvasHeight - skY.convertValueToGridValue(coord[1], min, max, canvasHeight);
		double y2 = canvasHeight - skY.convertValueToGridValue(coord[3], min, max, canvasHeight);

		double dx = x2 - x1;
		double dy = y2 - y1;

		double lineLength = Math.sqrt(Math.pow(dy, 2) + Math.pow(dx, 2));

		if ( lineLength == 0 ) {
			return null;
		}

		// Unit direction, so each dash step advances one pixel along the line.
		dx /= lineLength;
		dy /= lineLength;

		if (Double.isNaN(dx) || Double.isNaN(dy)) {
			return null;
		}

		double startX, startY, endX, endY;
		double remaining;
		double stepLength;

		// now paint the dotted red-line.
		int k = ((int) (x1 % m_paintPix.length) + m_paintPix.length) % m_paintPix.length;

		startX = x1;
		startY = y1; // set init point
		endX = x1 + dx;
		endY = y1 + dy; // set crossing point

		// Progress is measured in y for vertical lines and in x for all others.
		if (dx == 0) {
			remaining = startY - y2;
			stepLength = Math.abs(dy);
		} else {
			remaining = x2 - startX;
			stepLength = Math.abs(dx);
		}

		// paint dotted line
		while (Math.abs(remaining) > stepLength) {
			if (m_paintPix[k]) {
				g.drawLine(
					(int) Math.round(startX),
					(int) Math.round(startY),
					(int) Math.round(endX),
					(int) Math.round(endY));
			}
			// modify points and functionalities
			k = (k + 1) % m_paintPix.length;
			startY = endY;
			startX = endX;
			endY = startY + dy;
			endX = startX + dx;

			if (dx == 0) {
				remaining = endY - y2;
			} else {
				remaining = x2 - endX;
			}
		}

		return new int[]{(int) Math.round(endX), (int) Math.round(endY)};
	}

	/**
	 * The translation Magic. Calculates and returns for the <code>min</code> and <code>max</code>
	 * arguments the appropriate point which must now be in the range.
	 * @param xa 
	 * @param ya
	 * @param xb
	 * @param yb
	 * @param min
	 * @param max
	 * @return
	 */
	protected double[] calculatePosition(double xa, double ya, double xb, double yb, double min, double max) {
		// Returns the shared calcBuffer, so every call overwrites the previous result; callers
		// must read the values before calling again, including via paintErrorLine.
		double[] res = calcBuffer;

		// here we go. Welcome in linear Mathematics. 
		if (ya < min && yb < min) {
			// sources are out of area
			res[0] = xa;
			res[1] = min;
			res[2] = xb;
			res[3] = min;
		} else if (ya > max && yb > max) {
			// sources are out of area 
			res[0] = xa;
			res[1] = max;
			res[2] = xb;
			res[3] = max;
		} else if (ya < yb) {
			// aim goes up
			if (ya < min) {
				// ya=min
				if (yb < max) {
					// yb=yb
					res[0] = xa;
					res[1] = min;
					res[2] = calculateXPosition(xa, xb, ya, yb, min, true);
					res[3] = min;
				} else {
					// yb=max
					res[0] = xa;
					res[1] = min;
					res[2] = calculateXPosition(xa, xb, ya, yb, min, true);
					res[3] = min;
				}
			} else {
				// ya=ya (inbound)
				res[0] = calculateXPosition(xa, xb, ya, yb, max, true);
				res[1] = max;
				res[2] = xb;
				res[3] = max;
			}
		} else {
			// ya >= yb
			// aim goes down
			if (ya > max) {
				// ya=max
				if (yb < min) {
					// yb=min
					res[0] = xa;
					res[1] = max;
					res[2] = calculateXPosition(xa, xb, ya, yb, max, false);
					res[3] = max;
				} else {
					// yb=yb (inBound)
					res[0] = xa;
					res[1] = max;
					res[2] = calculateXPosition(xa, xb, ya, yb, max, false);
					res[3] = max;
				}
			} else {
				// ya=ya
				res[0] = calculateXPosition(xa, xb, ya, yb, min, false);
				res[1] = min;
				res[2] = xb;
				res[3] = min;
			}
		}
		return res;
	}

	/**
	 * This ha to do with maths. Calculates the x-Value which corresponds with the given y-value
	 * and the given line segment.
	 * @param x1 xValue of the leftPoint
	 * @param x2 xValue of the rightPoint
	 * @param y1 yValue of the leftPoint
	 * @param y2 yValue of the rightPoint
	 * @param value the yValue for which the xValue is to Calculate.
	 * @param byIncreasingX true if values are to calculate byIncreasingX otherwise decreases of X
	 * @return
	 */
	protected double calculateXPosition(
		double x1,
		double x2,
		double y1,
		double y2,
		double value,
		boolean byIncreasingX) {
		double temp;
		if (byIncreasingX) {
			// Linear interpolation, e.g. (0,0) to (10,10) with value 5 gives x = 5; equal y1 and
			// y2 divide by zero.
			temp = x1 + ((x2 - x1) * (value - y1)) / (y2 - y1);
		} else {
			// Same line interpolated from the right end; it gives the same x as the other branch.
			temp = x2 - ((x2 - x1) * (value - y2)) / (y1 - y2);
		}
		return temp;
	}

	/**
	 * If set to true, the Renderer highlights each value which is out of the bounds
	 * by a red dottet line.
	 * @param b
	 */
	public void setPaintError(boolean b) {
		m_paintError = b;
	}

}
