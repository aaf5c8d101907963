/*
 * Action listener that opens a popup menu at a given button each time an action event arrives; it
 * only holds the two references.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PopupAdapter implements ActionListener {
    
    private KvPopupMenu m_menu;
    private KvButton m_button;
    
    public PopupAdapter(KvButton button, KvPopupMenu popup) {
	m_menu = popup;
	m_button = button;
    }
    
    public void actionPerformed(ActionEvent event) {
	m_menu.show(m_button);
    }
}
