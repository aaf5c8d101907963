package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvFormat;
import com.garravan.kemro.plc.network.SvNetworkClient;

import java.awt.Image;
import java.io.IOException;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Display format of system variables. The base class shows numbers with a number of digits
 * before and after the komma (-1: the default of the variable) and other values as text; the
 * subclasses show texts (KTextFormat), texts from a property file (KVarTextFormat) and symbols
 * (KVarSymbolFormat).
 */
public class KFormat {
	private final static Category CAT = Category.getInstance("KFormat");

	/**
	 * format types as the network clients deliver them
	 */
	public final static int SYMBOL = 1;
	public final static int NUMBER = 2;
	public final static int TEXT = 3;
	public final static int STRING = 4;

	/**
	 * texts of formats without property file: index 0 for false, 1 for true
	 */
	protected final static String[] defaultTextList = { "FALSE", "TRUE" };

	/**
	 * formats created by createInstance, key: function unit '.' format name
	 */
	private final static Hashtable formatTable = new Hashtable();

	/**
	 * format of variables without a format
	 */
	private final static KFormat defaultFormat = new KFormat("", -1, -1);

	protected String name;
	protected Locale locale;
	private int preComma = -1;
	private int postComma = -1;

	protected KFormat(String name) {
		this.name = name;
	}

	/**
	 * Number format.
	 * @param preComma digits before the komma, -1 for the default of the variable
	 * @param postComma digits after the komma, -1 for the default of the variable
	 */
	protected KFormat(String name, int preComma, int postComma) {
		this(name);
		this.preComma = preComma;
		this.postComma = postComma;
	}

	/**
	 * Returns the format formatName of the function unit; formats are read once from the network
	 * client. A variable without format name or with an unknown one gets the default number
	 * format.
	 * @param unit the unit of the variable
	 */
	public static KFormat createInstance(SvNetworkClient snc, String formatName, String functionUnit, KUnit unit)
		throws IOException, NetworkException {
		if (formatName == null || formatName.length() == 0)
			return defaultFormat;
		String key = functionUnit + '.' + formatName;
		KFormat format = (KFormat) formatTable.get(key);
		if (format == null) {
			SvFormat svf = snc.getFormat(functionUnit, formatName);
			if (svf == null)
				return defaultFormat;
			switch (svf.getFormatType()) {
				case SYMBOL:
					format = new KVarSymbolFormat(formatName, svf.getFileName());
					break;
				case TEXT:
					format = new KVarTextFormat(formatName, svf.getFileName());
					break;
				case STRING:
					format = new KTextFormat(formatName, svf.getStringLength());
					break;
				case NUMBER:
					format = new KFormat(formatName, svf.getPreComma(), svf.getPostComma());
					break;
				default:
					CAT.error("format type not supported: " + svf.getFormatType() + " " + key);
					return defaultFormat;
			}
			formatTable.put(key, format);
		}
		return format;
	}

	/**
	 * changes the texts of all formats into the language of loc
	 */
	public static void changeLanguage(Locale loc) {
		Enumeration e = formatTable.elements();
		while (e.hasMoreElements()) {
			((KFormat) e.nextElement()).changeLocale(loc);
		}
	}

	protected void changeLocale(Locale loc) {
		locale = loc;
	}

	public String getName() {
		return name;
	}

	/**
	 * digits before the komma, -1 if the format leaves them to the variable
	 */
	public int getPreComma() {
		return preComma;
	}

	/**
	 * digits after the komma, -1 if the format leaves them to the variable
	 */
	public int getPostComma() {
		return postComma;
	}

	/**
	 * maximal length of a value in this format, 0 if the format sets none
	 */
	public int getMaxStringLen() {
		return 0;
	}

	public String[] getTextList() {
		return defaultTextList;
	}

	public Image[] getIconList() {
		return new Image[0];
	}

	public Image valueToSymbol(int value) {
		return null;
	}

	/**
	 * returns the pattern of the current unit mode, null if there is none
	 */
	static DecimalFormat2 getPattern(DecimalFormat2[] patterns) {
		if (patterns == null || patterns.length == 0)
			return null;
		int mode = KUnit.getUnitMode();
		if (mode < 0 || mode >= patterns.length || patterns[mode] == null)
			return patterns[0];
		return patterns[mode];
	}

	/**
	 * Formats a value: a number with the pattern of the current unit mode (without patterns with
	 * the digits of this format, or plainly if it has none), anything else as text.
	 */
	public String formatValue(Object varValue, DecimalFormat2[] patterns) {
		if (varValue == null)
			return SysVarTextObject.NOVALUE;
		if (varValue instanceof Number) {
			DecimalFormat2 df = getPattern(patterns);
			if (df == null && preComma >= 0 && postComma >= 0)
				df = DecimalFormat2.createFormat(preComma, postComma);
			if (df != null)
				return df.formatValue(varValue);
		}
		return varValue.toString();
	}

	/**
	 * converts a value into the string to display
	 */
	public String valueToString(Object varValue, DecimalFormat2[] patterns) {
		return formatValue(varValue, patterns);
	}

	/**
	 * converts a value of the IEC type varType into the string to display
	 */
	public String valueToString(Object varValue, DecimalFormat2[] patterns, int varType) {
		return valueToString(varValue, patterns);
	}

	/**
	 * Parses an input. A number is read with the pattern of the current unit mode and must be
	 * read up to its end; it comes back as Long if it has no fraction, else as Double.
	 * @throws NumberFormatException if the input is no number
	 */
	public Object stringToValue(String strValue, DecimalFormat2[] patterns) throws NumberFormatException {
		if (strValue == null)
			throw new NumberFormatException("null");
		String str = strValue.trim();
		DecimalFormat2 df = getPattern(patterns);
		if (df == null)
			df = DecimalFormat2.createFormat(1, 0);
		ParsePosition pos = new ParsePosition(0);
		Number n;
		synchronized (df) {
			n = df.parse(str, pos);
		}
		if (n == null || str.length() == 0 || pos.getIndex() != str.length())
			throw new NumberFormatException(strValue);
		if (n instanceof Double) {
			double d = n.doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < Long.MAX_VALUE)
				return new Long((long) d);
		}
		return n;
	}

	public String toString() {
		if (preComma >= 0 || postComma >= 0)
			return name + ": " + preComma + "." + postComma;
		return name;
	}
}
