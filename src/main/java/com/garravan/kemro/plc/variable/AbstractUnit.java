package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A physical unit of system variables. The texts of the unit come from the property file of the
 * unit: the entry named after the unit holds "iso text|imperial text|description". The iso modes
 * show the values unchanged, the imperial modes through the transformer of the unit.
 */
public abstract class AbstractUnit {
	protected final static Category CAT = Category.getInstance("AbstractUnit");

	/**
	 * shows the iso values unchanged
	 */
	final static TransformIsoImperial IDENTITY = new LinearTransform(1, 1);

	protected String name;
	protected String fileName;
	protected String transformClassName;
	protected TransformIsoImperial transformer = IDENTITY;

	/**
	 * iso text, imperial text, description; null until loaded
	 */
	private String[] texts;
	private Locale locale;

	/**
	 * variables which use this unit
	 */
	private Vector referenceVars = new Vector();

	protected AbstractUnit(String name, String fileName, String transformClassName) {
		this.name = name;
		this.fileName = fileName;
		this.transformClassName = transformClassName;
		if (transformClassName != null && transformClassName.length() > 0) {
			try {
				transformer = (TransformIsoImperial) Class.forName(transformClassName).newInstance();
			} catch (Exception e) {
				CAT.error("transform class " + transformClassName, e);
			}
		}
		try {
			changeLocale(Locale.getDefault());
		} catch (MissingResourceException e) {
			CAT.kebaDebug("no text for unit " + name, e);
		}
	}

	/**
	 * loads the texts of the unit in the language of loc
	 * @throws MissingResourceException if the property file or the entry is missing
	 */
	void changeLocale(Locale loc) throws MissingResourceException {
		if (fileName == null || (loc != null && loc.equals(locale) && texts != null))
			return;
		locale = loc;
		ResourceBundle res = (loc == null) ? ResourceBundle.getBundle(fileName)
			: ResourceBundle.getBundle(fileName, loc);
		StringTokenizer st = new StringTokenizer(res.getString(name), "|");
		String[] t = new String[3];
		for (int i = 0; i < t.length && st.hasMoreTokens(); i++)
			t[i] = st.nextToken();
		texts = t;
	}

	private String getText(int idx) {
		if (texts == null) {
			// a unit without property file has no text
			return (fileName == null) ? "" : name;
		}
		if (texts[idx] != null)
			return texts[idx];
		return (texts[0] != null) ? texts[0] : name;
	}

	/**
	 * true for the imperial display modes
	 */
	static boolean isImperial(int displaymode) {
		return displaymode == KUnit.IMPERIAL || displaymode == KUnit.IMPERIALRELATIV;
	}

	/**
	 * returns the text of the unit in the display mode
	 */
	String getUnitText(int displaymode) {
		return getText(isImperial(displaymode) ? 1 : 0);
	}

	String getDescription() {
		return getText(2);
	}

	String getName() {
		return name;
	}

	/**
	 * returns the transformer of the display mode
	 */
	TransformIsoImperial getTransformer(int displaymode) {
		return isImperial(displaymode) ? transformer : IDENTITY;
	}

	/**
	 * returns the name of the transform class the display mode uses, "" for none
	 */
	String getTransformClassName(int displaymode) {
		TransformIsoImperial tr = getTransformer(displaymode);
		if (tr == IDENTITY)
			return "";
		return tr.getClass().getName();
	}

	synchronized void registerVariable(KVariable kVar) {
		if (!referenceVars.contains(kVar))
			referenceVars.addElement(kVar);
	}

	synchronized KVariable[] getReferenceVars() {
		KVariable[] vars = new KVariable[referenceVars.size()];
		referenceVars.copyInto(vars);
		return vars;
	}

	public String toString() {
		return name;
	}

	/**
	 * Conversion by a factor: imperial = iso * multiplier / divisor.
	 */
	static class LinearTransform implements TransformIsoImperial {
		private double multiplier;
		private double divisor;
		/**
		 * decimal digits the values grow by in the imperial unit (negative: shrink)
		 */
		private int shift;

		LinearTransform(double multiplier, double divisor) {
			this.multiplier = (multiplier == 0) ? 1 : multiplier;
			this.divisor = (divisor == 0) ? 1 : divisor;
			double factor = Math.abs(this.multiplier / this.divisor);
			double digits = Math.log(factor) / Math.log(10);
			// 25.4 mm to one inch: the values shrink by 1.4 digits, two more post komma digits
			shift = (digits >= 0) ? (int) Math.ceil(digits - 1e-9) : (int) Math.floor(digits + 1e-9);
		}

		public Number isoToImperial(Number iso) {
			if (iso == null || multiplier == divisor)
				return iso;
			return new Double(iso.doubleValue() * multiplier / divisor);
		}

		public Number imperialToIso(Number imperial) {
			if (imperial == null || multiplier == divisor)
				return imperial;
			return new Double(imperial.doubleValue() * divisor / multiplier);
		}

		public int calcPreKomma(int width) {
			if (width < 0)
				return width;
			return Math.max(1, width + shift);
		}

		public int calcPostKomma(int width) {
			if (width < 0)
				return width;
			return Math.max(0, width - shift);
		}
	}
}
