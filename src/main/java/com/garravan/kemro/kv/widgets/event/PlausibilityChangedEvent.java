package com.garravan.kemro.kv.widgets.event;

import java.util.EventObject;

/**
 * A PlausibilityChangedEvent is emited by the model of the virual keypad once 
 * the plausibility-ranges for the input have been changed. 
 */
public class PlausibilityChangedEvent extends EventObject {

    /**
     * Only one of ranges and rangesString is set, depending on the constructor used. The other
     * stays null.
     */
    private Number [] ranges = null;
    private String rangesString = null;

    /**
     * Create a new plausibilty-changed event.
     * @param source
     * @param ranges
     */
    public PlausibilityChangedEvent (Object source, Number [] ranges) {
	super (source);
	this.ranges = ranges;
	this.rangesString = null;
    }

    /**
     * Create a new plausibility-changed event with the ranges given as a string.
     * @param source
     * @param rangesString
     */
    public PlausibilityChangedEvent (Object source, String rangesString) {
	super (source);
	this.ranges = null;
	this.rangesString = rangesString;
    }
    
    /**
     * Get the changed plausibilty-ranges in normal number representation.
     * @return
     */
    public Number [] getRanges () {
	// Null when the event was created with a ranges string.
	return ranges;
    }

    /**
     * Get changed plausibilty-ranges given as a string.
     * @return
     */
    public String getRangesString () {
	// Null when the event was created with a Number array.
	return rangesString;
    }
    
}
