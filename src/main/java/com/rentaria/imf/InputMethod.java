/*
 * Contract for an input-method engine. It covers per-session wiring (listener, support, filter,
 * controllable) and event handling, plus validity, locale, named options with a configurator
 * component, and disposal.
 */
package com.rentaria.imf;

import com.rentaria.CharFilter;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Locale;

public interface InputMethod {

	// input session related methods

	void setInputMethodListener(InputMethodListener listener);

	void setInputMethodSupport(InputMethodSupport support);

	void processEvent(AWTEvent event);

	void setFilter(CharFilter cf);

	InputControllable getControllable();

	void endComposition();

	// Engine related methods

	// obtain engine status
	boolean isValid();

	// Obtain locale info
	java.util.Locale getLocale();

	// Configuration aspect

	void setOption(Object optName, Object optVal);

	Object getOption(Object optName);

	Component getConfigurator(Dimension size);

	void dispose();

	/**
	 * Distinct single-bit values, so they can be combined with bitwise or.
	 */
	static final int COMMIT_ON_END = 0x0001;

	static final int READING_COMPLETION = 0x0002;

}
