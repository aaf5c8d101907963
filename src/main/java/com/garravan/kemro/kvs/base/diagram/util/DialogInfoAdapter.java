/*
 * Stores the option a dialog reports and answers false only for cancel; getOption returns the last
 * stored option.
 */
package com.garravan.kemro.kvs.base.diagram.util;

import javax.swing.JOptionPane;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;

public class DialogInfoAdapter implements KvDialogInfoInterface{
	private int m_option;

	public int getOption() { return m_option;}

	public boolean getPressedOption (int option ) {
		// Stored before the check, so a cancel is kept too.
		m_option = option;
		if (option == JOptionPane.CANCEL_OPTION) {
			return false;
		}
		else {
			return true; 
		}
	}
}
