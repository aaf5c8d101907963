package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

/**
 * New data of the serial interface monitor: characters with their states and time stamps.
 */
public class SIODataChangedEvent extends KChangeEvent {
	private Object characters;
	private Object states;
	private Object timestamps;

	public SIODataChangedEvent(Object characters, Object states, Object timestamps) {
		super(characters);
		this.characters = characters;
		this.states = states;
		this.timestamps = timestamps;
	}

	public Object getCharacters() {
		return characters;
	}

	public Object getStates() {
		return states;
	}

	public Object getTimestamps() {
		return timestamps;
	}
}
