package com.garravan.kemro.kvs.control;

import java.util.Locale;

public class LocalEntry {
	private static final String		SEPARATOR							= "/";
	private Locale					m_locale;
	/**
	 * Shared by all instances; toString clears it before each use.
	 */
	private static final StringBuffer	tmpBuffer	= new StringBuffer();

	public LocalEntry(Locale locale) {
		m_locale = locale;
	}

	/**
	 * Returns the formatted representation of this contained locale object. It
	 * follows the the format: '&lt;Display Language&gt;/&lt;Country
	 * Short-Code&gt;/&lt;Variant&gt;' The <Country Short-Code> part as well as
	 * the <Variant> part is only added, if they are available. The
	 * <Display-Language> is always localized by the contained locale object.
	 * 
	 * @return String containing the formatted representation of the locale
	 *         object.
	 */
	public String toString() {
		// Example: Locale("de","DE") gives "Deutsch/DE", and a variant is appended after another
		// slash.
		tmpBuffer.setLength(0);
		tmpBuffer.append(m_locale.getDisplayLanguage(m_locale));
		if (m_locale.getCountry().length() > 0) {
			tmpBuffer.append(SEPARATOR);
			tmpBuffer.append(m_locale.getCountry());
		}
		if (m_locale.getVariant().length() > 0) {
			tmpBuffer.append(SEPARATOR);
			tmpBuffer.append(m_locale.getVariant());
		}
		return tmpBuffer.toString();
	}

	public Locale getLocale() {
		return m_locale;
	}

	/**
	 * Compares the specified object with this LocalEntry for equality. Returns
	 * true if the specified object is identical to this LocalEntry or if the
	 * generic equality of the contained locales is true.
	 * 
	 * @param obj
	 *            - object to be compared for equality with this LocalEntry
	 * @return boolean - true if the specified object corresponds to this one.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof LocalEntry) {
			return m_locale.equals(((LocalEntry) obj).m_locale);
		}
		// For objects that are not a LocalEntry, this is the identity comparison already done
		// above, so it is false.
		return super.equals(obj);
	}

	public int hashCode() {
		return m_locale == null ? 0 : m_locale.hashCode();
	}
}
