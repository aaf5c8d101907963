/*
 * Default switch controller backed by a CardLayout: show passes the id to the layout together with
 * the parent container whose cards that layout manages.
 */
package com.garravan.kemro.kv.menu;

import java.awt.CardLayout;
import java.awt.Container;

/**
 * Default Implementierung des SwitchMenuIntefaces
 *
 */

public class SwitchMenuController implements SwitchMenuInterface {
    private CardLayout m_layout;
    private Container m_parent;

    public SwitchMenuController(Container parent, CardLayout layout) {
        m_layout = layout;
        m_parent = parent;
    }

    /**
     * The id must match the name a card was added to the parent with; CardLayout does nothing for
     * an unknown name.
     */
    public void show(String id) {
        m_layout.show(m_parent, id);
    }
}
