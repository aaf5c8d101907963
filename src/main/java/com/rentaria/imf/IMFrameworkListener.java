/*
 * Told by InputMethodFramework of the previous and new default input method.
 */
package com.rentaria.imf;

public interface IMFrameworkListener {

	public void engineChanged(InputMethod prev, InputMethod current);
}
