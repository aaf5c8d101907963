/*
 * Menu item for tab-like switching within a mask: on activation it runs the base action handling
 * first, then asks its switch controller to show the part registered under its id.
 */
package com.garravan.kemro.kv.menu;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * Klasse um die Karteikarteneigenschaft der anwendungsspezifischen 
 * Menüs zu unterstützen.
 */		   
public class SwitchMenu extends MenuAction {

    protected SwitchMenuInterface m_switchController;
    protected String m_switchId;

    public SwitchMenu(Image image, String cmd, SwitchMenuInterface controller, String id, String text) {
	super(image, cmd, text);
        m_switchController = controller;
        m_switchId = id;
	updateText();
    }

    public void actionPerformed(ActionEvent event) {
	super.actionPerformed(event);
	m_switchController.show(m_switchId);
    }
}
