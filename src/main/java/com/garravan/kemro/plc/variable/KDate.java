/*
 * Converts inputs for date and time variables into a Long of milliseconds and turns the stored
 * value back into a Date or display text. Reading and display accept a Date or a Number; other
 * values give null or the inherited text.
 */
package com.garravan.kemro.plc.variable;

import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.network.SvBasic;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Variable of the IEC types DATE, TIME_OF_DAY and DATE_AND_TIME. The controller value is the
 * time in milliseconds (TIME_OF_DAY: since midnight).
 */
public class KDate extends KVariable {

	KDate(String name, SvBasic basic, String textBundle, String functionUnit, KFormat format, KUnit unit) {
		super(name, basic, textBundle, functionUnit, format, unit);
	}

	protected Object toPlcValue(Object newValue) throws VartypeException {
		if (newValue instanceof Date)
			return new Long(((Date) newValue).getTime());
		// Fractions are cut off by longValue, so 1.9 becomes 1 ms.
		if (newValue instanceof Number)
			return new Long(((Number) newValue).longValue());
		if (newValue instanceof String) {
			try {
				// Only whole-number text is accepted; any other text falls through to the
				// exception.
				return Long.valueOf(((String) newValue).trim());
			} catch (NumberFormatException e) {
			}
		}
		throw new VartypeException(name + ": " + newValue + " is no date");
	}

	public Date getDateValue() {
		if (value instanceof Date)
			return (Date) value;
		if (value instanceof Number)
			return new Date(((Number) value).longValue());
		return null;
	}

	/**
	 * shows the date, the time of day or both after the type
	 */
	public String convertValueToString(Object plcValue, DecimalFormat2[] fmt) {
		Date d = null;
		if (plcValue instanceof Date)
			d = (Date) plcValue;
		else if (plcValue instanceof Number)
			d = new Date(((Number) plcValue).longValue());
		if (d == null)
			return super.convertValueToString(plcValue, fmt);
		DateFormat df;
		switch (iecType) {
			case IecType.IECDATE:
				df = DateFormat.getDateInstance();
				// GMT keeps a pure date or time of day from shifting by the local offset: 0 ms
				// shows midnight.
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				break;
			case IecType.IECTIMEOFDAY:
				df = DateFormat.getTimeInstance();
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				break;
			default:
				// Other types, such as DATE_AND_TIME, use the default time zone.
				df = DateFormat.getDateTimeInstance();
		}
		return df.format(d);
	}
}
