/*
 * Menu button with two states, each with its own icon, caption and action command; a click flips
 * the state and then forwards the event to every registered listener. Captions are looked up in
 * the resource bundle under the normal and the toggle command. setToggleState sets the state
 * directly without notifying listeners.
 */
package com.garravan.kemro.kv.menu;

import com.garravan.util.MultiResourceBundle;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToggleMenu extends MenuAction {

	protected Image m_toggleIcon;
	protected boolean m_toggleState = false;

	protected String m_toggleActionCmd;

    protected String m_cmdText;
    protected String m_toggleText;

	public ToggleMenu(Image image, String cmd, Image toggleIcon, String toggleActionCmd, String text) {
		super(image, cmd, text);
		m_toggleActionCmd = toggleActionCmd;
		m_toggleIcon = toggleIcon;
                updateText();
	}
 
	public void setToggleActionCmd(String toggleActionCmd) {
		m_toggleActionCmd = toggleActionCmd;
	}
     
        /**
         * Reloads both captions and shows the one for the current state; MultiToggleMenu overrides
         * this to change the keys.
         */
        public void updateText() {
                m_cmdText = MultiResourceBundle.getStringResource(BASE_NAME, m_command);
                m_toggleText = MultiResourceBundle.getStringResource(BASE_NAME, m_toggleActionCmd);

		if (m_toggleState) {
                    setText(m_toggleText);
		} else {
                    setText(m_cmdText);
		}
        }

	public void setToggleIcon(Image toggleIcon) {
		m_toggleIcon = toggleIcon;
	}
 
	public void setToggleState(boolean toggleState) {
		m_toggleState = toggleState;
		// Without a toggle caption or icon only the flag is stored, and the icon, caption and
		// command stay unchanged.
		if (m_toggleText != null || m_toggleIcon != null) {
			if (m_toggleState) {
				setImage(m_toggleIcon);
                                setText(m_toggleText);
				setActionCommand(m_toggleActionCmd);
			} else {
				setImage(m_icon);
                                setText(m_cmdText);
				setActionCommand(m_command);
			}
			// A new icon or caption can change the preferred size, so the button is invalidated
			// and its parent laid out again.
			Component parent = getParent();
			invalidate();
			if (parent != null) {
				parent.validate();
			}
		}
	}
     
	public void actionPerformed(ActionEvent event) {
		if (m_toggleText != null || m_toggleIcon != null) {
			// The state flips before listeners run, so getToggleState already returns the new
			// state inside them.
			m_toggleState = !m_toggleState;
			if (m_toggleState) {
				setImage(m_toggleIcon);
                                setText(m_toggleText);
				setActionCommand(m_toggleActionCmd);
			} else {
				setImage(m_icon);
                                setText(m_cmdText);
				setActionCommand(m_command);
			}
			Component parent = getParent();
			invalidate();
			if (parent != null) {
				parent.validate();
			}
		}
		// Listeners are notified even without a toggle caption or icon, so the item then acts as a
		// plain button.
		int i,j;
                for (i = 0, j = m_listeners.size(); i < j; i++) {
			((ActionListener) m_listeners.elementAt(i)).actionPerformed(event);
		}
	}
                
	public boolean getToggleState() {
		return m_toggleState;
	}
}
