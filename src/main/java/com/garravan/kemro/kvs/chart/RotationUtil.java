package com.garravan.kemro.kvs.chart;

/**
 * Diese Klasse wird für die Drehung von Koordinaten (Fläche) benötigt. 
 * 
 */
public class RotationUtil {

	/**
	 * Die Koordinaten (src[]) werden um den, durch die Variable theta bestimmten 
	 * Winkel um den Punkt (px,py) gedreht. Die gedrehten Koordinaten liegen im Array dst[].
	 * Die Koordinaten liegen als alternierender Koordinaten-Array, d.h das 
	 * Array wird beginnend mit x1, y1, x2, y2, … , xn, yn übergeben.
	 * 
	 * @param src double[]
	 * @param dst double[]
	 * @param theta double
	 * @param px double
	 * @param py double
	 */
	public static void rotate(double[] src, double[] dst, double theta, double px, double py) {
		
		// src must have an even length and dst at least the same length. dst must not be the same
		// array as src, because dst[i] is written before src[i] is read again for the y value.
		// Example: (1, 0) rotated by pi/2 about (0, 0) becomes (0, 1).
		int length = src.length;
		
		for (int i = 0; i < length; i = i + 2) {
			
			dst[ i ] = px + Math.cos(theta) * (src[ i ] - px) - Math.sin(theta) * (src[ i + 1 ] - py);
			dst[ i + 1 ] = py + Math.sin(theta) * (src[ i ] - px) + Math.cos(theta) * (src[ i + 1 ] - py);
		}
	}
}
