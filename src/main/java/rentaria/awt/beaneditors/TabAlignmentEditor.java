/*
 * Edits an int tab-alignment property from 0 to 3, mapped to the names TABS TOP, BOTTOM, LEFT and
 * RIGHT. It generates code naming a TabsConsts constant.
 */
package rentaria.awt.beaneditors;

import java.beans.PropertyEditorSupport;
import java.util.Hashtable;

public class TabAlignmentEditor extends PropertyEditorSupport {
	static final String[] justificationNames = { "TABS TOP", "TABS BOTTOM", "TABS LEFT", "TABS RIGHT" };
	/**
	 * Static and shared by all instances; each constructor puts the same four entries again.
	 */
	static Hashtable justifications = new Hashtable(4);
	int value;

	public void setValue(Object o) {
		// Also accepts a tag name such as "TABS LEFT". An unknown name, matched case-sensitively
		// here, looks up null and leaves value unchanged.
		if (o instanceof String) {
			o = justifications.get(o);
		}
		if (o != null) {
			value = ((Integer) o).intValue();
		}
	}

	public Object getValue() {
		return new Integer(value);
	}

	public TabAlignmentEditor() {
		justifications.put("TABS TOP", new Integer(0));
		justifications.put("TABS BOTTOM", new Integer(1));
		justifications.put("TABS LEFT", new Integer(2));
		justifications.put("TABS RIGHT", new Integer(3));

		value = 0;
	}

	public String getJavaInitializationString() {
		String initStr = getAsText();
		// getAsText returns null only when value is outside 0 to 3, so such a value is written as
		// TABS_TOP.
		if (initStr == null) {
			initStr = justificationNames[0];
		}
		// For example, "TABS LEFT" gives "rentaria.awt.config.TabsConsts.TABS_LEFT".
		initStr = initStr.replace(' ', '_');
		return "rentaria.awt.config.TabsConsts." + initStr;
	}

	public void setAsText(String s) {
		int n = justificationNames.length;

		// Unlike setValue, this ignores case, so "tabs left" gives 2.
		for (int i = 0; i < n; i++) {
			if (s.equalsIgnoreCase(justificationNames[i])) {
				value = ((Integer) justifications.get(justificationNames[i])).intValue();
				firePropertyChange();
				break;
			}
		}
	}

	public String getAsText() {
		int n = justificationNames.length;

		for (int i = 0; i < n; i++) {
			int tmpValue = ((Integer) justifications.get(justificationNames[i])).intValue();

			if (value == tmpValue) {
				return justificationNames[i];
			}
		}

		return null;
	}

	public String[] getTags() {
		return justificationNames;
	}
}
