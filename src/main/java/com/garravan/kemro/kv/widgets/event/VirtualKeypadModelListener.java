/*
 * Callbacks a keypad model listener receives: value changed, value found outside plausibility
 * ranges, and plausibility ranges changed.
 */
package com.garravan.kemro.kv.widgets.event;

import java.util.EventListener;

/**
 * Listener-interface for the VirtualKeypadModel.
 */
public interface VirtualKeypadModelListener extends EventListener {

    public void valueChanged (ValueChangedEvent e);
    public void valueNotPlausible (ValueNotPlausibleEvent e);
    public void plausibilityRangesChanged (PlausibilityChangedEvent e);
    
}
