package com.rentaria;

/**
 * Decides whether a character is acceptable.
 */
public interface CharFilter {

	/**
	 * Returns true when key may be passed on; the filter decides per character.
	 */
	public boolean acceptable(char key);
}
