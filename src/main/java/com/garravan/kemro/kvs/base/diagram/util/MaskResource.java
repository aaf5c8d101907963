/*
 * Looks up texts in the named resource through MultiResourceBundle, and converts numbers between
 * ISO and imperial units through a KUnit.
 */
package com.garravan.kemro.kvs.base.diagram.util;

import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.util.MultiResourceBundle;

public class MaskResource {
	protected String	m_txtPropFile;

	public MaskResource(String jarResource) {
		m_txtPropFile = jarResource;
	}

	public String getText(String key) {
		return MultiResourceBundle.getStringResource(m_txtPropFile, key);
	}
	
	/**
	 * The raw value is treated as ISO; it is boxed for KUnit and unboxed on return.
	 */
	static public double convertToDisplayValue(double rawValue,KUnit iso) {
		return iso.convertIsoToImperial(new Double(rawValue)).doubleValue(); 
	}
	static public double convertToRawValue(double value,KUnit iso) {
		return iso.convertImperialToIso(new Double(value)).doubleValue(); 
	}
}
