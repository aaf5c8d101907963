/*
 * Read-only list model of the languages offered by the language selector, each wrapped in a
 * LocalEntry for display. The constructor fills the list once, either with date languages or with
 * all languages. Both add methods ignore their input, while lookups and removals work on the
 * stored entries.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.widgets.list.KvAbstractListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;

import java.util.StringTokenizer;
import java.util.Vector;

public class LanguageModel extends KvAbstractListModel implements KvListModelInterface {
	private Vector m_data;

	public LanguageModel(boolean onlyDateLanguages) {
		StringTokenizer st = null;
		if (onlyDateLanguages)
			st = KvLanguageSelector.getAvailableDateLanguages();
		else
			st = KvLanguageSelector.getAvailableLanguages();
		// The vector is sized to the token count before the tokens are read, and entries keep the
		// selector's order.
		m_data = new Vector(st.countTokens());
		String curr;
		while (st.hasMoreTokens()) {
			curr = st.nextToken();
			m_data.addElement(createLocale(curr));
		}
	}

	private static LocalEntry createLocale(String lang) {
		return new LocalEntry(KvLanguageSelector.createLocale(lang));
	}

	public void addData(Object data, int idx) {}

	public void addData(Object data) {}

	public Object getData(int idx) {
		return m_data.elementAt(idx);
	}

	public int getDataCount() {
		return m_data.size();
	}

	public Object getElementAt(int idx) {
		return m_data.elementAt(idx);
	}

	public int getSize() {
		return m_data.size();
	}

	/**
	 * Lookup uses equals, and LocalEntry compares the wrapped locales, so a new entry for the same
	 * locale is found; indexOfRef does the same.
	 */
	public int indexOf(Object data) {
		return m_data.indexOf(data);
	}

	public int indexOfRef(Object data) {
		return m_data.indexOf(data);
	}

	public void removeAll() {
		m_data.removeAllElements();
	}

	/**
	 * Returns the stored entry rather than the argument, or null when no equal entry exists.
	 */
	public Object removeData(Object data) {
		int idx = m_data.indexOf(data);
		if (idx != -1) {
			Object d = m_data.elementAt(idx);
			m_data.remove(idx);
			return d;
		} else {
			return null;
		}
	}

	public Object removeData(int idx) {
		return m_data.remove(idx);
	}
}
