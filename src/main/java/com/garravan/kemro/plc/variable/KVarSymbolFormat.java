/*
 * Maps integer values to icons for display. The constructor starts from the superclass icon list,
 * then calls changeLocale(null) to replace it with icons named in a resource bundle entry keyed by
 * the format's name and split at '|'. valueToSymbol indexes that list and falls back to the
 * superclass symbol when the index is out of range.
 */
package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Display format for Symbols.
 *
 */
public class KVarSymbolFormat extends KFormat {

	private Image[] iconList;
	private String propFileName;

	/**
	 * The constructor.
	 * @param name Name of the KVarSymbolFormat
	 * @param propertyName  Name of the property file
	 */
	protected KVarSymbolFormat(String name, String propertyName) {
		super(name);
		this.propFileName = propertyName;
		// Kept as the list if bundle loading fails, because changeLocale catches the exception and
		// leaves iconList unchanged.
		iconList = super.getIconList();
		try {
			changeLocale(null);
		} catch (MissingResourceException mre) {
			Category cat = Category.getInstance(this.getClass().getName());
			cat.kebaDebug("error in constructor", mre);
		}
	}

	public Image[] getIconList() {
		return iconList;
	}

	public Image valueToSymbol(int value) {
		try {
			return iconList[value];
		} catch (ArrayIndexOutOfBoundsException e) {
			Category cat =
				Category.getInstance(this.getClass().getName());
			cat.kebaDebug("error in valuetoSymbol", e);
			return super.valueToSymbol(value);
		}
	}

	protected void changeLocale(Locale loc) {
		// Loading runs for a null locale (the default locale) or a locale that is a different
		// object from the current one.
		if ((propFileName != null)
			&& ((loc == null) || (loc != locale))) {
			try {
				ResourceBundle res =
					ResourceBundle.getBundle(propFileName,
						(loc != null) ? loc : Locale.getDefault());
				StringTokenizer st =
					new StringTokenizer(res.getString(name), "|");
				// The array is sized by token count: "a.gif|b.gif" yields two icons at indices 0
				// and 1.
				iconList = new Image[st.countTokens()];
				for (int i = 0; i < iconList.length; i++) {
                    String iconFileName=st.nextToken();
					iconList[i] = ImageLoader.loadIcon(iconFileName);
				}
			} catch (Exception e) {
				Category cat =
					Category.getInstance(this.getClass().getName());
				cat.kebaDebug("error in changeLocal", e);
			}
		}
		super.changeLocale(loc);
	}

	/**
         * Returns a string representation of the KVarSymbolFormat.
         * @return KVarSymbolFormat
     */
	public String toString() {
			StringBuffer str = new StringBuffer(name + ": ");
			// Appends one '|' per icon, without the icon names.
			for (int i = 0; i < iconList.length; i++)
				str.append('|');
			return str.toString();
	}

}
