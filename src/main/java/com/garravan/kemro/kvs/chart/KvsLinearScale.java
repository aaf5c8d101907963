/*
 * Converts linearly between values and pixel offsets across m_pixel pixels, truncating pixels
 * toward zero. With min 0, max 100 and m_pixel 200, value 25 maps to 50; on an inverted scale (min
 * 100, max 0) it maps to 150.
 */
package com.garravan.kemro.kvs.chart;

public class KvsLinearScale extends KvsScale {

	public KvsLinearScale() {
		super();
	}

	public int convertValueToGridValue(double value, double min, double max, int resolution) {
			if ( min > max) {						// if the scale is inversed
				return (int)((m_pixel - (value - max)*m_pixel/(min-max)));
			}
		return (int)((value - min) * m_pixel / (max-min));
			
	}
	
	public double convertGridValueToValue(int pos, double min, double max, int resolution) {
			if ( min > max) {					// if the scale is inversed
				return (((pos * (max-min)) / m_pixel) + min);
			}
		return (((pos * (max-min)) / m_pixel) + min);
	}

}
