/*
 * Remembers the last option passed to getPressedOption and accepts any option except HELP.
 */
package com.garravan.kemro.kv.dialog;

public class KvDialogInfoAdapter implements KvDialogInfoInterface {
    private int m_option;

    public int getOption() {
	return m_option;
    }


    public boolean getPressedOption(int option) {
	m_option=option;
        return option != HELP;
    }
}
