/*
 * A combo box whose popup content is an EListBox wrapped in an EWrapPanel. The list box is created
 * only in createContentComponent, and every other method that uses m_listbox, including the data
 * source, selection and focus target, reads it, so that method must run before them. Up and down
 * keys move the list selection even while the popup is closed.
 */
package rentaria.awt;

import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.guidef.ComboBoxDef;
import rentaria.awt.item.Item;
import rentaria.datasource.DataSource;
import rentaria.datasource.list.ListDataSource;
import rentaria.datasource.selection.SelectionState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

public class EComboListBox extends ComboBoxDef {
	EListBox m_listbox;
	
	public EComboListBox () {
		this (null);
	}
	
	public EComboListBox (ListDataSource source) {
		super (source);
	}

	public EListBox getListBox () { return m_listbox; }
	
	public ListDataSource getListDataSource () { return m_listbox.getListDataSource (); }
	public void setListDataSource (ListDataSource sdsource) { m_listbox.setListDataSource (sdsource); }
	
	/**
	 * The selected object is mapped back to its row while holding the source's read bracket.
	 * finally releases it even if the lookup throws; with nothing selected the result stays -1.
	 */
	public int getSelectedIndex () {
		int rv = -1;
		ListDataSource source = m_listbox.getListDataSource ();
		source.readBegin ();
		try {
		Object obj = m_listbox.getSelectionState ().getSelectedObject ();
		if (obj != null) {
			rv = source.indexOf (obj);
		}
		} finally {
			source.readFinish ();
		}
		return rv;
	}

	protected Dimension getMaxItemSize() {
		return m_listbox.getMaxRowSize (this);
	}

	/**
	 * listbox needs to get focus after popup is opened
	 */
	protected void popupOpened() {
		m_listbox.requestFocus ();
	}
	
	protected Item getValueAsItem() {
		Object value = getValue ();
		Item rv = null;
		if (value != null) {
			rv = m_listbox.getDataRenderer ().getItemForData (value);
		}
		return rv;
	}

	protected void processKeyEvent(KeyEvent e) {
		if (e.getID () == KeyEvent.KEY_RELEASED) {
			// Handled on release only; the event still goes on to the superclass below, marked
			// consumed.
			switch (KEConfig.getInputMap ().getKeyMapping (e, InputMap.MASK_NAVIGATE)) {
				// up
				case InputMap.M_NAV_UP:
					int index = getSelectedIndex ();
					// At row 0 or with no selection (-1) nothing moves, but the key is still
					// consumed.
					if (index > 0) {
						m_listbox.selectRow (index-1);
					}
					e.consume ();
					break;

				// down
				case InputMap.M_NAV_DOWN:
					// With no selection, -1 plus 1 selects the first row.
					m_listbox.selectRow (getSelectedIndex ()+1);
					e.consume ();
					break;
			}
		}
		super.processKeyEvent (e);
	}

	protected Component createContentComponent(Object value) {
		ListDataSource source = null;
		// Any value that is not a ListDataSource leaves the list box with a null source.
		if (value instanceof ListDataSource) {
			source = (ListDataSource)value;
		}
		m_listbox = new EListBox (source);
		// The combo's item listener is attached so selections made in the list reach the combo
		// box.
		m_listbox.addItemListener (getItemListener ());
		m_listbox.setPreferredRowCount (-1);
		return new EWrapPanel (m_listbox, true);
	}
	
	protected KalosComponent getFocusingControl() {
		return m_listbox;
	}

	protected DataSource getDataSource() {
		return m_listbox.getListDataSource ();
	}

	protected SelectionState getSelectionState() {
		return m_listbox.getSelectionState ();
	}
}
