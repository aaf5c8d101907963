package com.garravan.kemro.kv.widgets.event;

import java.util.EventObject;

/**
 * A ValueChangedEvent is emited by the model of the virual keypad once the
 * value has been changed. The user of the keypad can register himself as 
 * listener as long as he gets references to the model by this,(perhaps successfully)
 * changed input value.
 */
public class ValueChangedEvent extends EventObject {

    /**
     * Each constructor sets only one of value and values. The other stays null.
     */
    private Number value = null;
    private Boolean [] values = null;
    
    /**
     * Create a new value-changed event.
     * @param source
     * @param value
     */
    public ValueChangedEvent (Object source, Number value) {
	super (source);
	this.value = value;
    }


    /**
     * Create a new value-changed event (mainly used for boolean values).
     * @param source
     * @param values
     */
    public ValueChangedEvent (Object source, Boolean [] values) {
	super (source);
	this.values = values;
    }


    /**
     * Get the changed value in normal number representation.
     * @return
     */
    public Number getValue () {
	// Null when the event carries boolean values.
	return value;
    }


    /**
     * Get a changed boolean value (mainly used for boolean values).
     * @return
     */
    public Boolean [] getValues () {
	// Null when the event carries a single number.
	return values;
    }
    
}
