package com.garravan.kemro.kv.widgets.event;

import java.util.EventObject;

/**
 * This event is fired by the virtual keypad once it detects a value which is
 * out of the plausibility-range.
 */
public class ValueNotPlausibleEvent extends EventObject {

    /**
     * Holds the rejected value exactly as passed in. It may be null, since nothing checks it.
     */
    protected Number value = null;

    /**
     * Create a new not-plausible event.
     * @param source
     * @param value
     */
    public ValueNotPlausibleEvent (Object source, Number value) {
	super (source);
	this.value = value;
    }

    /**
     * Get the not-plausible value in normal number representation.
     * @return
     */
    public Number getValue () {
	return value;
    }    
}
