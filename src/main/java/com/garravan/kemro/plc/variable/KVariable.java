package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvBasicSubRange;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.LanguageChangedEvent;

import java.awt.Image;
import java.io.IOException;
import java.util.EventListener;
import java.util.Stack;
import java.util.Vector;

/**
 * A system variable of the controller: its value with state, its type, format, unit, texts and
 * access levels. Screens read the value and register as ValueChangedListener; the
 * HmiVariableService updates the value and writes new ones. The subclasses KNumber, KBoolean,
 * KString and KDate hold the values of their IEC types.
 */
public abstract class KVariable extends SysVarTextObject {
	protected final static Category CAT = Category.getInstance("KVariable");

	/**
	 * reasons of a ValueChangedEvent
	 */
	public final static int VALUE_CHANGED = 0;
	public final static int FORMAT_CHANGED = 1;
	public final static int UNIT_CHANGED = 2;
	public final static int TEXT_CHANGED = 3;

	/**
	 * Tables of the masks being built: every variable a listener registers at goes into the top
	 * table.
	 */
	private final static Stack maskTables = new Stack();

	protected SvId id;
	protected int iecType;
	protected Object value;
	protected int state;
	private int changeCount;

	protected KFormat format;
	protected KUnit unit;
	protected String functionUnit;
	private int displayLevel;
	private int inputLevel;
	private boolean securityCheck;
	private int updateCycle;
	private String visibilityClassName;
	private Object visibilityClass;
	private Number minValue;
	private Number maxValue;

	/**
	 * formatter of the digits of format and unit, one per unit mode
	 */
	private DecimalFormat2[] formatter;

	private Vector listeners = new Vector();
	private Vector referenceGroups = new Vector();

	protected KVariable(String name, SvBasic basic, String textBundle, String functionUnit,
		KFormat format, KUnit unit) {
		super(name, name, textBundle);
		this.id = basic.getId();
		this.iecType = basic.getIecType();
		this.value = basic.getValue();
		this.functionUnit = functionUnit;
		this.format = format;
		this.unit = unit;
		this.displayLevel = basic.getDisplayLevel();
		this.inputLevel = basic.getInputLevel();
		this.securityCheck = basic.isSecurityCheck();
		this.updateCycle = basic.getUpdateCycle();
		this.visibilityClassName = basic.getVisibilityClass();
		this.minValue = IecType.minValue(iecType);
		this.maxValue = IecType.maxValue(iecType);
		if (basic instanceof SvBasicSubRange) {
			minValue = toNumber(((SvBasicSubRange) basic).getLowerLimit());
			maxValue = toNumber(((SvBasicSubRange) basic).getUpperLimit());
		}
		formatter = createFormatter(null, null);
	}

	private static Number toNumber(Object limit) {
		return (Number) limit;
	}

	/**
	 * Creates the variable of the item: KBoolean, KString, KDate or KNumber after its IEC type.
	 * @throws VartypeException if the item is no basic variable or of a type without values
	 */
	public static KVariable createVariable(String name, SvItem item, SvNetworkClient snc)
		throws VartypeException, IOException, NetworkException {
		if (!(item instanceof SvBasic))
			throw new VartypeException(name + ": no basic variable");
		SvBasic basic = (SvBasic) item;
		int dot = name.indexOf('.');
		String fu = (dot > 0) ? name.substring(0, dot) : "";

		String textBundle = null;
		try {
			textBundle = snc.getPropertiesFiles(name);
		} catch (Exception e) {
			CAT.kebaDebug("no text bundle for " + name, e);
		}

		KUnit unit = KUnit.getDefaultUnit();
		String absUnit = basic.getUnitName();
		String relUnit = basic.getRelUnitName();
		if ((absUnit != null && absUnit.length() > 0) || (relUnit != null && relUnit.length() > 0)) {
			unit = new KUnit();
			unit.init(fu, absUnit, relUnit, snc);
		}
		KFormat format = KFormat.createInstance(snc, basic.getFormatName(), fu, unit);

		KVariable var;
		switch (basic.getIecType()) {
			case IecType.IECBOOL:
			case IecType.IECBOOLFEDGE:
			case IecType.IECBOOLREDGE:
				var = new KBoolean(name, basic, textBundle, fu, format, unit);
				break;
			case IecType.IECSTRING:
			case IecType.IECWSTRING:
				var = new KString(name, basic, textBundle, fu, format, unit);
				break;
			case IecType.IECDATE:
			case IecType.IECTIMEOFDAY:
			case IecType.IECDATEANDTIME:
				var = new KDate(name, basic, textBundle, fu, format, unit);
				break;
			case IecType.IECSINT:
			case IecType.IECINT:
			case IecType.IECDINT:
			case IecType.IECLINT:
			case IecType.IECUSINT:
			case IecType.IECUINT:
			case IecType.IECUDINT:
			case IecType.IECULINT:
			case IecType.IECREAL:
			case IecType.IECLREAL:
			case IecType.IECBYTE:
			case IecType.IECWORD:
			case IecType.IECDWORD:
			case IecType.IECLWORD:
			case IecType.IECTIME:
			case IecType.IECENUM:
				var = new KNumber(name, basic, textBundle, fu, format, unit);
				break;
			default:
				throw new VartypeException(name + ": type " + IecType.toString(basic.getIecType()) + " not supported");
		}
		unit.registerVariable(var);
		return var;
	}

	/**
	 * Converts a value into the value of the IEC type of the variable.
	 * @throws VartypeException if the value doesn't fit the type
	 */
	protected abstract Object toPlcValue(Object newValue) throws VartypeException;

	// ------------------------------------------------------------------ attributes

	public SvId getId() {
		return id;
	}

	public int getIecType() {
		return iecType;
	}

	/**
	 * returns the name of the IEC type
	 */
	public String getDataType() {
		return IecType.toString(iecType);
	}

	public int getState() {
		return state;
	}

	/**
	 * number of value changes since the variable was created
	 */
	public int getChangeCount() {
		return changeCount;
	}

	public String getFunctionUnit() {
		return functionUnit;
	}

	public int getDisplayLevel() {
		return displayLevel;
	}

	public int getInputLevel() {
		return inputLevel;
	}

	public boolean getSecurityCheck() {
		return securityCheck;
	}

	public int getUpdateCycle() {
		return updateCycle;
	}

	/**
	 * returns an instance of the visibility class of the variable, null if it has none or the
	 * class can't be instantiated
	 */
	public synchronized Object getVisibilityClass() {
		if (visibilityClass == null && visibilityClassName != null && visibilityClassName.length() > 0) {
			try {
				visibilityClass = Class.forName(visibilityClassName).newInstance();
			} catch (Exception e) {
				CAT.error("visibility class " + visibilityClassName, e);
				visibilityClassName = null;
			}
		}
		return visibilityClass;
	}

	public String getHelpId() {
		return getTextKey();
	}

	/**
	 * returns the short text, the name if the variable has none
	 */
	public String getShortName() {
		String txt = getKurzText();
		return (txt == null || txt == NOVALUE || txt.trim().length() == 0) ? name : txt;
	}

	public KFormat getFormat() {
		return format;
	}

	public void setFormat(KFormat format) {
		this.format = format;
		formatter = createFormatter(null, null);
	}

	public KUnit getUnit() {
		return unit;
	}

	public Number getMinValue() {
		return minValue;
	}

	public Number getMaxValue() {
		return maxValue;
	}

	// ------------------------------------------------------------------ digits and formatter

	/**
	 * digits before the komma of the variable in the display mode
	 */
	protected int getPreKomma(int mode) {
		int width = format.getPreComma();
		if (width < 0)
			width = defaultPreKomma();
		return unit.calcPreKommas(width)[mode];
	}

	/**
	 * digits after the komma of the variable in the display mode
	 */
	protected int getPostKomma(int mode) {
		int width = format.getPostComma();
		if (width < 0)
			width = defaultPostKomma();
		return unit.calcPostKommas(width)[mode];
	}

	/**
	 * Digits of a format without digits: as many as the largest value of an integer type has, 10
	 * for the floating types.
	 */
	protected int defaultPreKomma() {
		if (isFloat())
			return 10;
		return Math.max(1, String.valueOf(Math.abs(maxValue.longValue())).length());
	}

	protected int defaultPostKomma() {
		return isFloat() ? 3 : 0;
	}

	private boolean isFloat() {
		return iecType == IecType.IECREAL || iecType == IecType.IECLREAL;
	}

	public int getPreKomma() {
		return getPreKomma(KUnit.getUnitMode());
	}

	public int getPostKomma() {
		return getPostKomma(KUnit.getUnitMode());
	}

	/**
	 * Creates the formatter of the variable, one per unit mode. The digits given for the iso
	 * (index 0) and imperial (index 1) modes replace those of the variable; -1 keeps them.
	 */
	public DecimalFormat2[] createFormatter(int[] preKomma, int[] postKomma) {
		DecimalFormat2[] fmt = new DecimalFormat2[4];
		for (int mode = 0; mode < fmt.length; mode++) {
			int idx = AbstractUnit.isImperial(mode) ? 1 : 0;
			int pre = getPreKomma(mode);
			int post = getPostKomma(mode);
			if (preKomma != null && idx < preKomma.length && preKomma[idx] >= 0)
				pre = preKomma[idx];
			if (postKomma != null && idx < postKomma.length && postKomma[idx] >= 0)
				post = postKomma[idx];
			fmt[mode] = DecimalFormat2.createFormat(pre, post);
		}
		return fmt;
	}

	// ------------------------------------------------------------------ values

	public Object getValue() {
		return value;
	}

	public double getDoubleValue() throws VartypeException {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		throw new VartypeException(name + ": no number");
	}

	public int getIntValue() throws VartypeException {
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		throw new VartypeException(name + ": no number");
	}

	public boolean getBooleanValue() throws VartypeException {
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		throw new VartypeException(name + ": no boolean");
	}

	/**
	 * returns the symbol of the value in the symbol format of the variable
	 */
	public Image getSymbolicValue() throws VartypeException {
		return format.valueToSymbol(getIntValue());
	}

	/**
	 * true if the variable holds this value
	 */
	public boolean valueEquals(Object obj) {
		return (value == null) ? obj == null : value.equals(obj);
	}

	/**
	 * converts a controller value into the value shown in the current unit mode
	 */
	public Number convertPlcValueToDisplayedValue(Object plcValue) {
		Number n;
		if (plcValue instanceof Number)
			n = (Number) plcValue;
		else if (plcValue instanceof Boolean)
			n = new Integer(((Boolean) plcValue).booleanValue() ? 1 : 0);
		else
			return null;
		return unit.convertIsoToImperial(n);
	}

	/**
	 * converts a value shown in the current unit mode into the controller value of the type
	 */
	public Object convertDisplayedValueToPlcValue(Number displayed) throws VartypeException {
		return toPlcValue(unit.convertImperialToIso(displayed));
	}

	public String convertValueToString(Object plcValue) {
		return convertValueToString(plcValue, null);
	}

	/**
	 * Converts a controller value into the string shown in the current unit mode, with the
	 * formatter given or that of the variable.
	 */
	public String convertValueToString(Object plcValue, DecimalFormat2[] fmt) {
		Object shown = plcValue;
		if (plcValue instanceof Number)
			shown = convertPlcValueToDisplayedValue(plcValue);
		return format.valueToString(shown, (fmt != null) ? fmt : formatter, iecType);
	}

	/**
	 * the value as text of a stored variable group: plain, independent of unit and language
	 */
	public String convertValueToXML(Object plcValue) {
		if (plcValue instanceof java.util.Date)
			return String.valueOf(((java.util.Date) plcValue).getTime());
		return (plcValue == null) ? "" : plcValue.toString();
	}

	/**
	 * the controller value of a text written by convertValueToXML
	 * @throws VartypeException if the text doesn't fit the type
	 */
	public Object convertXMLtoValue(String xmlValue) throws VartypeException {
		return toPlcValue(xmlValue);
	}

	public String getStringValue() {
		return convertValueToString(value, null);
	}

	public String getStringValue(DecimalFormat2[] fmt) {
		return convertValueToString(value, fmt);
	}

	/**
	 * like getStringValue, but a number too long for its pattern shows as '*'
	 */
	public String getStringValue2(DecimalFormat2[] fmt) {
		String str = getStringValue(fmt);
		if (value instanceof Number && format.getClass() == KFormat.class) {
			DecimalFormat2 df = KFormat.getPattern((fmt != null) ? fmt : formatter);
			if (df != null)
				return df.trimText(str);
		}
		return str;
	}

	/**
	 * shows the ranges of a plausibility: "min - max" in the current unit mode, separated by "; "
	 */
	public String convertPlausToString(SvPlaus plaus) {
		StringBuffer buf = new StringBuffer();
		Number[][] limit = plaus.getLimit();
		for (int i = 0; limit != null && i < limit.length; i++) {
			if (i > 0)
				buf.append("; ");
			buf.append(convertValueToString(limit[i][0])).append(" - ").append(convertValueToString(limit[i][1]));
		}
		return buf.toString();
	}

	/**
	 * Checks a new value: it must fit the type and lie within the limits of the variable.
	 * @throws VartypeException if the value doesn't fit the type
	 * @throws VarPlausException if the value is out of range
	 */
	public void checkValue(Object newValue) throws VartypeException, VarPlausException {
		Object plcValue = toPlcValue(newValue);
		if (plcValue instanceof Number && minValue != null && maxValue != null) {
			if (compare((Number) plcValue, minValue) < 0 || compare((Number) plcValue, maxValue) > 0)
				throw new VarPlausException(this, newValue + " not in [" + minValue + ", " + maxValue + "]");
		}
	}

	/**
	 * compares two numbers, exactly for integers
	 */
	static int compare(Number a, Number b) {
		if (isInteger(a) && isInteger(b)) {
			long x = a.longValue(), y = b.longValue();
			return (x < y) ? -1 : ((x == y) ? 0 : 1);
		}
		return Double.compare(a.doubleValue(), b.doubleValue());
	}

	private static boolean isInteger(Number n) {
		return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
	}

	/**
	 * Takes over a value read from or written to the controller and tells the listeners.
	 */
	public void setValueLocal(Object newValue, int newState) {
		synchronized (this) {
			value = newValue;
			state = newState;
			changeCount++;
		}
		fireValueChanged(VALUE_CHANGED);
	}

	/**
	 * writes a value through the HmiVariableService
	 */
	public void setValue(Object newValue) throws Exception {
		HmiVariableService.getService().writeValue(this, toPlcValue(newValue));
	}

	public void setValue(boolean newValue) throws Exception {
		setValue(newValue ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * parses the input with the format of the variable and writes it
	 */
	public void setValue(String newValue) throws Exception {
		Object parsed = format.stringToValue(newValue, formatter);
		if (parsed instanceof Number && !(this instanceof KString))
			parsed = convertDisplayedValueToPlcValue((Number) parsed);
		setValue(parsed);
	}

	// ------------------------------------------------------------------ listeners

	public void addListener(ValueChangedListener listener) {
		add(ValueChangedListener.class, listener);
	}

	/**
	 * registers the listener if the variable is a targetClass (null: any variable)
	 * @throws VartypeException if the variable is of another class
	 */
	public void addListener(ValueChangedListener listener, Class targetClass) throws VartypeException {
		if (targetClass != null && !targetClass.isInstance(this))
			throw new VartypeException(name + " is no " + targetClass.getName());
		addListener(listener);
	}

	public void add(Class listenerClass, EventListener listener) {
		if (listener instanceof ValueChangedListener) {
			synchronized (listeners) {
				if (!listeners.contains(listener))
					listeners.addElement(listener);
			}
			synchronized (maskTables) {
				if (!maskTables.isEmpty()) {
					Vector table = (Vector) maskTables.peek();
					if (!table.contains(this))
						table.addElement(this);
				}
			}
		}
	}

	public void remove(Class listenerClass, EventListener listener) {
		listeners.removeElement(listener);
	}

	public void removeAllListeners() {
		listeners.removeAllElements();
	}

	public void fireValueChanged() {
		fireValueChanged(VALUE_CHANGED);
	}

	/**
	 * tells all listeners, the last registered first
	 * @param reason VALUE_CHANGED, FORMAT_CHANGED, UNIT_CHANGED or TEXT_CHANGED
	 */
	public void fireValueChanged(int reason) {
		Object[] list;
		synchronized (listeners) {
			list = new Object[listeners.size()];
			listeners.copyInto(list);
		}
		ValueChangedEvent evt = new ValueChangedEvent(this, reason);
		for (int i = list.length - 1; i >= 0; i--) {
			try {
				((ValueChangedListener) list[i]).valueChanged(evt);
			} catch (RuntimeException e) {
				CAT.error("error in valueChanged of " + list[i], e);
			}
		}
	}

	/**
	 * new texts for the new language
	 */
	public void languageChanged(LanguageChangedEvent e) {
		super.languageChanged(e);
		fireValueChanged(TEXT_CHANGED);
	}

	/**
	 * notes a group (e.g. of the variable monitor) that holds the variable
	 */
	public void addReferenceVars(Vector group) {
		if (!referenceGroups.contains(group))
			referenceGroups.addElement(group);
	}

	// ------------------------------------------------------------------ mask tables

	/**
	 * starts a table for the variables a mask registers at
	 */
	public static void pushVariablesInMaskTable() {
		pushVariablesInMaskTable(new Vector());
	}

	/**
	 * continues the table of a mask
	 */
	public static void pushVariablesInMaskTable(Vector table) {
		maskTables.push((table != null) ? table : new Vector());
	}

	/**
	 * ends the table of the mask and returns it
	 */
	public static Vector popVariablesInMaskTable() {
		synchronized (maskTables) {
			return maskTables.isEmpty() ? new Vector() : (Vector) maskTables.pop();
		}
	}
}
