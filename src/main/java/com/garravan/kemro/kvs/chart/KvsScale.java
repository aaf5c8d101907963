package com.garravan.kemro.kvs.chart;

/**
 * KvsScale contains Calculationpart for Scale.
 * 
 */
public abstract class KvsScale {

	/**
	 * Subclasses supply the value-to-pixel conversion; this class only holds the range and tick
	 * settings.
	 */
	protected int m_pixel;
	protected double m_startValue;
	protected double m_endValue;
	/**
	 * KvsRuler derives its label count as (resolution - 1) / tickSpace.
	 */
	protected int m_resolution;
	protected double m_tickSpace;

	/**
	 * Constructor KvsScale.
	 */
	protected KvsScale() {
	}

	/**
	 * Setzt den Startvalue.
	 * 
	 * @param startValue Startvalue
	 */
	public void setStartValue(double startValue) {
		m_startValue = startValue;
	}

	/**
	 * Setzt den Endvalue.
	 * 
	 * @param endValue Endvalue
	 */
	public void setEndValue(double endValue) {
		m_endValue = endValue;
	}

	/**
	 * Setzt Resolution.
	 * 
	 * @param resolution Resolution
	 */
	public void setResolution(int resolution) {
		m_resolution = resolution;
	}

	/**
	 * Setzt TickSpace.
	 * 
	 * @param tickSpace TickSpace
	 */
	public void setTickSpace(double tickSpace) {
		// tickSpace is used as a divisor by KvsRuler, so it must not be zero.
		m_tickSpace = tickSpace;
	}

	/**
	 * Setzt TickSpace.
	 * 
	 * @param tickSpace TickSpace
	 */
	public void setTickSpace(int tickSpace) {
		// The int overload widens to double and stores the same field as the double setter.
		m_tickSpace = tickSpace;
	}

	/**
	 * Getter fuer den StartValue
	 */
	public double getStartValue() {
		return m_startValue;
	}

	/**
	 * Getter fuer den EndValue
	 */
	public double getEndValue() {
		return m_endValue;
	}

	public int getResolution() {
		return m_resolution;
	}

	public double getTickSpace() {
		return m_tickSpace;
	}

	/**
	 * Errechnet den Gridwert unter Verwendung der Grenzwerte und des Rasters.
	 * 
	 * @param Value Value
	 * @param zeroWert Startvalue
	 * @param endwert Endvalue
	 * @param pixelCount int
	 * @return int
	 */
	public abstract int convertValueToGridValue(double Value, double zeroWert, double endwert, int pixelCount);

	/**
	 * Errechnet den Wert aus dem Gridwert unter Verwendung der Grenzwerte und des Rasters.
	 * 
	 * @param GridValue Value
	 * @param zeroWert Startvalue
	 * @param endwert Endvalue
	 * @param pixelCount int
	 * @return Value
	 */
	public abstract double convertGridValueToValue(int GridValue, double zeroWert, double endwert, int pixelCount);

	/**
	 * Package-private, so only classes in this package can change the pixel value.
	 */
	void setPixel(int pixel) {
		
		m_pixel = pixel;
	}

	/**
	 * return Pixel.
	 * 
	 * @return int, Pixel
	 */
	public int getPixel() {
		
		return m_pixel;
	}
}
