package com.garravan.kemro.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.util.LanguageChangedEvent;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Holds the name of a system variable and its short and long texts. The texts come from the
 * text bundle of the variable, keyed by the text key; an entry holds the texts separated by '|':
 * short text, long text, then short and long text for the relative unit modes (2 and 3).
 */
public class SysVarTextObject {
	private final static Category CAT = Category.getInstance("SysVarTextObject");

	/**
	 * Text shown where a variable has no text; set from the DefaultText property.
	 */
	public static String NOVALUE = " ";

	/**
	 * Endpoint long name -> texts (short, long, relative short, relative long).
	 */
	private static Hashtable endpointTexts = new Hashtable();

	protected String name;
	protected String textKey;
	protected String textBundleName;

	/**
	 * Texts of the last loaded language, in the order of the bundle entry; null if none.
	 */
	private String[] texts;

	protected SysVarTextObject(String name, String textKey, String textBundleName) {
		this.name = name;
		this.textKey = (textKey != null) ? textKey : name;
		this.textBundleName = textBundleName;
		loadTexts();
	}

	/**
	 * Fills the endpoint texts: the bundle aliasIoProperties names for each endpoint (long name)
	 * the alias whose text the catalog holds in aliasTable.
	 * @param aliasIoProperties name of the bundle endpoint -> alias
	 * @param aliasTable alias -> text ("short|long|relShort|relLong")
	 */
	public static void initAliasTable(String aliasIoProperties, Hashtable aliasTable) {
		Hashtable table = new Hashtable();
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(aliasIoProperties);
			Enumeration keys = bundle.getKeys();
			while (keys.hasMoreElements()) {
				String endpoint = (String) keys.nextElement();
				Object text = aliasTable.get(bundle.getString(endpoint).trim());
				if (text != null) {
					table.put(endpoint, splitTexts(text.toString()));
				}
			}
		} catch (MissingResourceException e) {
			CAT.kebaDebug("error in initAliasTable", e);
		}
		endpointTexts = table;
	}

	/**
	 * returns the texts of an endpoint: [0] short, [1] long, [2] relative short, [3] relative long
	 * @param longName long name of the endpoint
	 * @return the texts or null if the endpoint has none
	 */
	public static String[] getShortLongTextForEndpoint(String longName) {
		if (longName == null)
			return null;
		return (String[]) endpointTexts.get(longName);
	}

	/**
	 * Splits a text entry at '|' into four texts; missing relative texts repeat the absolute ones.
	 */
	static String[] splitTexts(String entry) {
		String[] res = new String[4];
		StringTokenizer st = new StringTokenizer(entry, "|");
		for (int i = 0; i < res.length && st.hasMoreTokens(); i++) {
			res[i] = st.nextToken();
		}
		if (res[2] == null)
			res[2] = res[0];
		if (res[3] == null)
			res[3] = res[1];
		return res;
	}

	/**
	 * (re)loads the texts in the current language
	 */
	protected void loadTexts() {
		texts = null;
		if (textBundleName != null && textKey != null) {
			try {
				texts = splitTexts(ResourceBundle.getBundle(textBundleName).getString(textKey));
			} catch (MissingResourceException e) {
				CAT.kebaDebug("no text for " + textKey, e);
			}
		}
	}

	private String getText(int pos) {
		if (texts == null)
			return NOVALUE;
		int unitMode = KUnit.getUnitMode();
		if (unitMode == KUnit.ISORELATIV || unitMode == KUnit.IMPERIALRELATIV)
			pos += 2;
		return texts[pos] != null ? texts[pos] : NOVALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * returns the key of the texts in the text bundle
	 */
	public String getTextKey() {
		return textKey;
	}

	/**
	 * returns the short text in the current unit mode
	 */
	public String getKurzText() {
		return getText(0);
	}

	/**
	 * returns the long text in the current unit mode
	 */
	public String getLangText() {
		return getText(1);
	}

	/**
	 * reloads the texts for the new language
	 */
	public void languageChanged(LanguageChangedEvent e) {
		loadTexts();
	}

	public String toString() {
		return name;
	}
}
