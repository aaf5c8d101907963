package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.network.SvBasic;

/**
 * Variable of the IEC types STRING and WSTRING.
 */
public class KString extends KVariable {

	KString(String name, SvBasic basic, String textBundle, String functionUnit, KFormat format, KUnit unit) {
		super(name, basic, textBundle, functionUnit, format, unit);
	}

	protected Object toPlcValue(Object newValue) throws VartypeException {
		if (newValue == null)
			throw new VartypeException(name + ": no text");
		return newValue.toString();
	}

	/**
	 * the text is shown as it is; a text input is taken without parsing
	 */
	public void setValue(String newValue) throws Exception {
		setValue((Object) newValue);
	}
}
