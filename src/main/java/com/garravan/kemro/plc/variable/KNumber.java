package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.network.SvBasic;

/**
 * Variable of a numeric IEC type (integers, REAL, LREAL, bit strings, TIME, enumerations).
 */
public class KNumber extends KVariable {

	KNumber(String name, SvBasic basic, String textBundle, String functionUnit, KFormat format, KUnit unit) {
		super(name, basic, textBundle, functionUnit, format, unit);
	}

	/**
	 * Numbers and booleans (1 / 0) are taken, text is parsed; integer types get the rounded value
	 * as Long, REAL a Float and LREAL a Double.
	 */
	protected Object toPlcValue(Object newValue) throws VartypeException {
		Number n;
		if (newValue instanceof Number) {
			n = (Number) newValue;
		} else if (newValue instanceof Boolean) {
			n = new Integer(((Boolean) newValue).booleanValue() ? 1 : 0);
		} else if (newValue instanceof String) {
			String s = ((String) newValue).trim();
			try {
				n = Long.valueOf(s);
			} catch (NumberFormatException e) {
				n = null;
			}
			try {
				if (n == null)
					n = new Double(s);
			} catch (NumberFormatException e) {
				throw new VartypeException(name + ": " + newValue + " is no number");
			}
		} else {
			throw new VartypeException(name + ": " + newValue + " is no number");
		}
		switch (iecType) {
			case IecType.IECREAL:
				return (n instanceof Float) ? n : new Float(n.floatValue());
			case IecType.IECLREAL:
				return (n instanceof Double) ? n : new Double(n.doubleValue());
			default:
				if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte)
					return new Long(n.longValue());
				double d = n.doubleValue();
				if (Double.isNaN(d) || Double.isInfinite(d))
					throw new VartypeException(name + ": " + newValue + " is no integer");
				return new Long(Math.round(d));
		}
	}
}
