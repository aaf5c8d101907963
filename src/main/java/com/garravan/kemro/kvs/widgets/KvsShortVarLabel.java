package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.variable.KVariable;

/**
 * Ein KvsShortVarLabel ist ein spezielles Label.<br>
 * Es zeigt mit den gelesenen Daten einer uebergebenen Variable an:<br>
 * <UL>
 * <LI>- den Kurztext der Variable</LI>
 * </UL>
 */
public class KvsShortVarLabel extends KvsAbstractVarLabel {

    public KvsShortVarLabel() {
	// set default size
	setColumns(COLUMNS_SHORTTEXT);
    }

    /**
     * Aktualisiert den Text des Labels bei einem ValueChanged-Event mit
     * Reason 3.
     * 
     * @param ev
     *            das zu bearbeitende ValueChanged Event
     */
    public void valueChanged(ValueChangedEvent ev) {
	// Events with any other reason are ignored. The source must be a KVariable, or the cast fails.
	if (ev.getReason() == 3) {
	    KVariable v = (KVariable) ev.getSource();
	    setText(v.getKurzText());
	    repaint();
	}
    }
}
