package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.network.SvBasic;

/**
 * Variable of the IEC type BOOL.
 */
public class KBoolean extends KVariable {

	KBoolean(String name, SvBasic basic, String textBundle, String functionUnit, KFormat format, KUnit unit) {
		super(name, basic, textBundle, functionUnit, format, unit);
	}

	/**
	 * takes Boolean, the numbers 0 and 1 and the texts TRUE / FALSE / 1 / 0
	 */
	protected Object toPlcValue(Object newValue) throws VartypeException {
		if (newValue instanceof Boolean)
			return newValue;
		if (newValue instanceof Number) {
			double d = ((Number) newValue).doubleValue();
			if (d == 0)
				return Boolean.FALSE;
			if (d == 1)
				return Boolean.TRUE;
		}
		if (newValue instanceof String) {
			String s = ((String) newValue).trim();
			if (s.equalsIgnoreCase("TRUE") || s.equals("1"))
				return Boolean.TRUE;
			if (s.equalsIgnoreCase("FALSE") || s.equals("0"))
				return Boolean.FALSE;
		}
		throw new VartypeException(name + ": " + newValue + " is no boolean");
	}

	/**
	 * A BOOL holds a Boolean only, so reading it can't fail: a value not read yet counts as FALSE.
	 */
	public boolean getBooleanValue() {
		return Boolean.TRUE.equals(value);
	}

	/**
	 * the value of a boolean is shown by its format: FALSE / TRUE or the texts of the format
	 */
	public String convertValueToString(Object plcValue, DecimalFormat2[] fmt) {
		if (plcValue instanceof Boolean)
			return format.valueToString(plcValue, fmt, iecType);
		return super.convertValueToString(plcValue, fmt);
	}
}
