package com.garravan.kemro.kv.widgets.std;

import com.ibm.log4j.Category;

import java.beans.Beans;
import java.util.StringTokenizer;

/**
 * A select list with a separated list of entires of its items.<br>
 * If there is a non empty entry for {@link #setListTexts(String)}, the available entries in the list<br>
 * replace the current entries of the list.
 * <p>
 * Example:
 * <br> A widget with an editable entries list of {@link KvTextSelectList} may contain the
 * following list content as a <code>String</code>: <b>"1Entry;2Entry;3Entry"</b>.
 *
 */
public class KvTextSelectListStd extends KvAbstractSelectListStd {

	/**
	 * Null until set; initControl leaves the list untouched while it is null.
	 */
	private String listTexts;

	/**
	 * Constructs a required component.
	 *
	 */
	public KvTextSelectListStd() {

	}
	
    /**
     * At first delete all old elements in the select list.
     * Read entry to create the new list content.
     */
    public void initControl() {
    	// A null text keeps the current entries. An empty text clears the list and adds nothing.
    	if (listTexts != null) {
    		// delete old select list
    		getModel().removeAll();

			// construct select list having elements separated by ';'
			StringTokenizer tokenizer = new StringTokenizer(listTexts, ";");
			while (tokenizer.hasMoreElements()) {
				getModel().addData(tokenizer.nextElement());
			}
    	}
    }
       
    /**
     * Set the selected list entry.
     *
     * @param index Entry of list
     */
    public void updateControl(int index) {
		// An invalid index from setSelectedIndex is only logged at debug level and never rethrown
		// to the caller.
		try {
			setSelectedIndex(index);
		} catch (IllegalArgumentException e) {
			Category.getInstance(KvTextSelectListStd.class.getName()).debug("Wrong index!", e);
		}
    }

	/**
	 * <code>listTexts</code> List content as separated entries.
	 * 
	 * @param listTexts list content as entries separated by ';'
	 */
	public void setListTexts(String listTexts) {
		this.listTexts = listTexts;
        // In a design-time environment the text is only stored; the list is rebuilt only at run
        // time.
        if(!Beans.isDesignTime()) {
            initControl();
        }
	}

	/**
	 * <code>listTexts</code> List content as separated entries.
	 * 
	 * @return content as separated entries
	 */
	public String getListTexts() {
		return this.listTexts;
	}

}
