/*
 * Finds input-method engines by locale through configured class names and keeps the process-wide
 * default engine. Registered listeners are notified when the default changes. getInstance creates
 * the single framework, whose constructor picks the default engine for the JVM default locale.
 */
package com.rentaria.imf;

import rentaria.util.NSVector;
import rentaria.util.Utils;

import java.util.Enumeration;
import java.util.Locale;

public class InputMethodFramework {

	/**
	 * Created on the first call from the class configured under FRAMEWORK_KEY, or from this class
	 * when that lookup gives null; later calls return the same object.
	 */
	public static final InputMethodFramework getInstance() {

		if (m_instance == null) {
			m_instance = (InputMethodFramework)
					Utils.getConfigClass(FRAMEWORK_KEY,
						InputMethodFramework.class);

			if (m_instance == null) {
				m_instance = new InputMethodFramework();
			}
		}
		return m_instance;
	}

	//////////////////////////////////////////////////////////////////////////
	static final String ENGINE_KEY = "com.rentaria.imf.engine.";

	static final String FRAMEWORK_KEY = "com.rentaria.imf.framework";

	static InputMethodFramework m_instance;

	//////////////////////////////////////////////////////////////////////////

	private NSVector m_listeners;

	private InputMethod m_defInput;

	/**
	 * The default engine stays null when nothing valid is configured for the default locale.
	 */
	protected InputMethodFramework() {
		m_defInput = getInputMethod(Locale.getDefault());
	}

	/**
	 * Returns null when no engine is configured under either key, or when the engine found reports
	 * isValid false.
	 */
	public InputMethod getInputMethod(Locale locale) {

		// The variant is dropped. For fr_CA_x the lookup tries "com.rentaria.imf.engine.fr_CA", then
		// "com.rentaria.imf.engine.fr".
		if (locale.getVariant().length() > 0) {
			locale = new Locale(locale.getLanguage(), locale.getCountry());
		}

		InputMethod method = (InputMethod) Utils.getConfigClass(
			ENGINE_KEY + locale,
			InputMethod.class);

		// The language-only fallback runs only for a non-empty country, so plain fr gets a single
		// lookup.
		if ((method == null)
			&& (locale.getCountry() != null
				&& (locale.getCountry().length() != 0))) {
			method = (InputMethod) Utils.getConfigClass(
				ENGINE_KEY + locale.getLanguage(),
				InputMethod.class);
		}

		if (method != null) {
			if (!method.isValid()) {
				return null;
			}
		}
		return method;
	}

	/**
	 * Passing the current engine does nothing. Otherwise the previous engine's composition is
	 * ended, and listeners are told from the last added to the first.
	 */
	public void setDefaultInputMethod(InputMethod im) {

		if (im == m_defInput) {
			return;
		}

		InputMethod prev = m_defInput;
		if (prev != null) {
			prev.endComposition();
		}

		m_defInput = im;
		if (m_listeners != null) {

			for (int i = m_listeners.size() - 1; i >= 0; i--) {
				((IMFrameworkListener) m_listeners.elementAt(i)).engineChanged(
					prev, im);
			}
		}
	}

	public InputMethod getDefaultInputMethod() {
		return m_defInput;
	}

	/**
	 * Gives one Locale per system property starting with ENGINE_KEY, built from the suffix after
	 * it; an exception stops the scan and keeps what was collected.
	 */
	public Locale[] getRegisteredEngines() {
		NSVector engines = new NSVector(5, 5);
		try {
			Enumeration e = System.getProperties().keys();
			while (e.hasMoreElements()) {
				Object obj = e.nextElement();
				if (obj instanceof String) {
					String string = (String) obj;

					if (string.startsWith(ENGINE_KEY)) {
						engines.addElement(
						Utils.getLocale(
								string.substring(ENGINE_KEY.length())));
					}
				}
			}
		}
		catch (Exception e) {
		}

		Locale[] result = new Locale[engines.size()];
		engines.copyInto(result);
		return result;
	}

	public void addListener(IMFrameworkListener listener) {

		if (m_listeners == null) {
			m_listeners = new NSVector(4, 4);
		}

		// Adds only when indexOf finds no existing entry, so each listener is held once.
		if ((0 > m_listeners.indexOf(listener, 0) && (false == false))) {
			m_listeners.addElement(listener);
		}
	}

	public void removeListener(IMFrameworkListener listener) {

		if (m_listeners != null) {
			m_listeners.removeElement(listener);
		}
	}
}
