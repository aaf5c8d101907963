package com.garravan.kemro.kvs.chart;

import java.awt.Graphics;

/**
 * Diese Klasse beinhaltet den Linieneventpart für eine XY-Plot
 * 
 */
public class KvsXYLine extends KvsLine {

	protected double[] xBuffer;
	
	/**
	 * An dieser Stelle wird der Linienrenderer gesetzt.Das heißt, der Linienrenderer, wie die Linie
	 * zu zeichnen ist.
	 */
	public KvsXYLine() {
					
		setLineRenderer(new BasicLineRenderer());
	}

	/**
	 * Nicht unterstützt, wirft immer eine RuntimeException.
	 */
	public void addSample(Graphics g2, double d) {
		throw new RuntimeException("method invalid");
	}

	/**
	 * Nicht unterstützt, wirft immer eine RuntimeException.
	 */
	public void addSamples(Graphics g2, double[] d) {
		throw new RuntimeException("method invalid");
	}

	/**
	 * x- und y-Samples hinzufügen
	 */
	public void addSamples(Graphics g2, double[] xd, double[] yd) {
		try {
			// Samples go after position index, so index is the last filled slot and -1 means
			// empty. A failed copy, for example past the buffer end, is only logged.
			System.arraycopy(xd, 0, xBuffer, index + 1, xd.length);
			System.arraycopy(yd, 0, buffer, index + 1, yd.length);
			// Advances by xd.length only when both copies succeeded.
			index += xd.length;
		} catch(Exception e) {
			CAT.error("", e);
		}
	}

	/**
	 * x-Sample an der Stelle i holen
	 */
	public double getXSampleAt(double i) throws Exception {
		// Positions are 1-based: i = 1 reads xBuffer[0]. The fraction of i is dropped.
		if(((int) i) > index + 1)
			throw new Exception("no valid position");
		return xBuffer[(int) i - 1];
	}

	/**
	 * setBufferSize
	 */
	public void setBufferSize(int bufferSize) {
		super.setBufferSize(bufferSize);
		// Sized from the bufferSize the superclass stored, after super.setBufferSize has run.
		xBuffer = new double[this.bufferSize];
	}

	/**
	 * shift
	 */
	public void shift(int dx) {
		// Moves the x and y samples left by dx. dx must lie between 0 and bufferSize.
		System.arraycopy(xBuffer, dx, xBuffer, 0, bufferSize - dx);
		System.arraycopy(buffer, dx, buffer, 0, bufferSize - dx);
		index -= dx;
		// An index below -1 is clamped back to -1, the empty state.
		if(index < -1)
			index = -1;
	}

	/**
	 * Zeichnet die Linie.
	 * 
	 * @param g Graphics
	 */
	public void paintLine(Graphics g) {
		// Forces line width 2 on every paint. The x range limits are truncated to int.
		setLineWidth(2);
		if (m_renderer == null) {
			paintSamples(g, (int)m_scaleX.getStartValue(), (int)m_scaleX.getEndValue());
		} else {
			m_renderer.paintSamples(this, g, (int)m_scaleX.getStartValue(), (int)m_scaleX.getEndValue());
		}
	}
}
