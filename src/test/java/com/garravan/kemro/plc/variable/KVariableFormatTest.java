/*
 * Tests how KNumber formats, parses and checks values through the KVariable interface, using
 * KFormat digit counts, formatters created with field overrides, range checks against the IEC type
 * and a subrange, an XML round trip, and AbsUnit's conversion to imperial units. The locale and
 * the unit mode are set once for the whole class, before any format is created.
 */
package com.garravan.kemro.plc.variable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvBasicSubRange;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The formatting and parsing rules the value fields rest on: a number shown in the digits its
 * format declares, an input parsed by the same pattern, a value out of range refused.
 */
public class KVariableFormatTest {

	@BeforeClass
	public static void useEnglishSymbols() {
		// the decimal formats take the symbols of the default locale when they are created
		Locale.setDefault(Locale.ENGLISH);
		// With ISO mode set, the formatter arrays below are read at KUnit.ISO.
		KUnit.setUnitMode(KUnit.ISO);
	}

	/**
	 * Builds a KNumber with the given IEC type, value and format in the default unit; every
	 * variable is named "Fu.var".
	 */
	private static KVariable number(int iecType, Object value, KFormat format) {
		SvBasic basic = new SvBasic();
		basic.setName("Fu.var");
		basic.setIecType(iecType);
		basic.setValue(value);
		return new KNumber("Fu.var", basic, null, "Fu", format, KUnit.getDefaultUnit());
	}

	@Test
	public void numberShownInDeclaredDigits() {
		// Four integer digits and two decimals: 3.14159 shows as "3.14", and 0.5 is padded to
		// "0.50".
		KVariable var = number(IecType.IECREAL, new Float(3.14159f), new KFormat("pos", 4, 2));
		assertEquals(4, var.getPreKomma());
		assertEquals(2, var.getPostKomma());
		assertEquals("3.14", var.getStringValue());
		assertEquals("0.50", var.convertValueToString(new Double(0.5)));
	}

	@Test
	public void numberTooLongForItsDigitsShowsStars() {
		KVariable var = number(IecType.IECLREAL, new Double(123456.0), new KFormat("pos", 4, 2));
		// getStringValue does not cap the integer digits, but getStringValue2 shows stars in the
		// declared 4.2 shape when the value does not fit.
		assertEquals("123456.00", var.getStringValue());
		assertEquals("****.**", var.getStringValue2(null));
	}

	@Test
	public void fieldDigitsReplaceThoseOfTheFormat() {
		KVariable var = number(IecType.IECREAL, new Float(2.7f), new KFormat("pos", 4, 2));
		// The -1 entries leave the format's four integer digits as they are and the 0 entries set
		// no decimals, so 2.7 rounds to "3".
		DecimalFormat2[] fmt = var.createFormatter(new int[] {-1, -1}, new int[] {0, 0});
		assertEquals("3", var.getStringValue(fmt));
		assertEquals(0, fmt[KUnit.ISO].getPostKomma());
		assertEquals(4, fmt[KUnit.ISO].getPreKomma());
	}

	@Test
	public void inputParsedWithThePattern() {
		KFormat format = new KFormat("pos", 4, 2);
		KVariable var = number(IecType.IECLREAL, new Double(0), format);
		DecimalFormat2[] fmt = var.createFormatter(null, null);
		// A decimal input becomes a Double and a whole number a Long, and blanks around the input
		// are accepted.
		assertEquals(new Double(12.5), format.stringToValue("12.5", fmt));
		assertEquals(new Long(7), format.stringToValue(" 7 ", fmt));
		try {
			format.stringToValue("12x", fmt);
			fail("input with trailing text taken");
		} catch (NumberFormatException expected) {
		}
		try {
			format.stringToValue("", fmt);
			fail("empty input taken");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void valueOutOfTypeRangeRefused() throws Exception {
		// SINT holds -128 to 127: a number outside that range throws VarPlausException, while text
		// throws VartypeException.
		KVariable var = number(IecType.IECSINT, new Byte((byte) 0), new KFormat("n", -1, -1));
		var.checkValue(new Integer(127));
		var.checkValue(new Integer(-128));
		try {
			var.checkValue(new Integer(128));
			fail("128 taken for a SINT");
		} catch (VarPlausException expected) {
		}
		try {
			var.checkValue("abc");
			fail("text taken for a number");
		} catch (VartypeException expected) {
		}
	}

	@Test
	public void valueOutOfSubRangeRefused() throws Exception {
		SvBasicSubRange basic = new SvBasicSubRange();
		basic.setName("Fu.speed");
		basic.setIecType(IecType.IECDINT);
		basic.setValue(new Integer(10));
		basic.setLowerLimit(0);
		basic.setUpperLimit(50);
		KVariable var = new KNumber("Fu.speed", basic, null, "Fu", new KFormat("n", -1, -1), KUnit.getDefaultUnit());
		// 50.2 passes the 0..50 check while 51 and -1 do not.
		var.checkValue(new Double(50.2));
		try {
			var.checkValue(new Integer(51));
			fail("51 taken for 0..50");
		} catch (VarPlausException expected) {
		}
		try {
			var.checkValue(new Integer(-1));
			fail("-1 taken for 0..50");
		} catch (VarPlausException expected) {
		}
	}

	@Test
	public void storedValueReadBackExactly() throws Exception {
		KVariable var = number(IecType.IECLINT, new Long(0), new KFormat("n", -1, -1));
		// 9007199254740993 is 2^53+1, which a double cannot hold exactly, so an equal value coming
		// back shows the round trip never went through a double.
		String xml = var.convertValueToXML(new Long(9007199254740993L));
		assertEquals(new Long(9007199254740993L), var.convertXMLtoValue(xml));
		try {
			var.convertXMLtoValue("abc");
			fail("text taken for a number");
		} catch (VartypeException expected) {
		}
	}

	@Test
	public void imperialUnitConvertsValueAndDigits() {
		// As the asserts show, the factors 254 and 10 give 25.4 mm per imperial unit.
		AbsUnit mm = new AbsUnit("mm", null, null, 254, 10);
		TransformIsoImperial inch = mm.getTransformer(KUnit.IMPERIAL);
		assertEquals(1.0, inch.isoToImperial(new Double(25.4)).doubleValue(), 1e-9);
		assertEquals(25.4, inch.imperialToIso(new Double(1)).doubleValue(), 1e-9);
		// 0.01 mm needs four digits in inch, and one integer digit less
		assertEquals(4, inch.calcPostKomma(2));
		assertEquals(2, inch.calcPreKomma(4));
		// The ISO transformer leaves the decimal count as it is.
		assertEquals(2, mm.getTransformer(KUnit.ISO).calcPostKomma(2));
	}
}
