package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;

/**
 * This is a class which provides a title and a list of masks and enables the
 * OK button only if the selected mask's action is enabled.
 */
public class MaskSelectionDialog extends KvDialog implements KvListSelectionListenerInterface {

	/**
	 * The list's scroll panel fills the center at 300 by 350, and this dialog listens to its
	 * selection.
	 */
	public MaskSelectionDialog(KvList list, int icon, String title, boolean modal) {
		super(icon, title, modal);
		getContent().add(list.getScrollPanel(), "Center");
		list.getScrollPanel().setPreferredSize(300, 350);
		list.addListSelectionListener(this);
		m_list = list;
	}

	public void valueChanged(KvListSelectionEvent e) {
		// The list must hold KvMask objects. OK is enabled only for a selection whose action is
		// enabled, and the repaint makes the change visible.
		KvMask mask = (KvMask) m_list.getSelectedValue();
		this.okButton.setEnabled((mask != null) && mask.getAction().isEnabled());
		this.okButton.repaint();
	}

	protected KvList	m_list;
}
