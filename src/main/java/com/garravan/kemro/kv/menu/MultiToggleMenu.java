/*
 * Toggle menu whose captions also depend on a state number: that number is appended to both the
 * normal and the toggle command when texts are looked up, so each state shows its own caption
 * pair.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.util.MultiResourceBundle;

import java.awt.Image;

public class MultiToggleMenu extends ToggleMenu {

    protected int m_stateNr = 0;

    public MultiToggleMenu(Image image, String cmd, Image toggleIcon, String toggleActionCmd, String text) {
	super(image, cmd, toggleIcon, toggleActionCmd, text);
	updateText();
    }

    public void updateText() {
        // With command "mode" and state 2 the key becomes "mode2"; the toggle caption uses the
        // toggle command plus the same number.
        m_cmdText = MultiResourceBundle.getStringResource(BASE_NAME, m_command + m_stateNr);
        m_toggleText = MultiResourceBundle.getStringResource(BASE_NAME, m_toggleActionCmd + m_stateNr);
	if (m_toggleState) {
            setText(m_toggleText);
	} else {
            setText(m_cmdText);
	}
    }

    public int getStateNr() {
	return m_stateNr;
    }

    public void setStateNr(int stateNr) {
	m_stateNr = stateNr;
	updateText();
    }
}
