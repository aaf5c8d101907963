package com.garravan.kemro.plc.event;

import com.garravan.util.KChangeEvent;

/**
 * New data of the serial interface monitor: characters with their states and time stamps.
 */
public class SIODataChangedEvent extends KChangeEvent {
	private byte[] characters;
	private byte[] states;
	private short[] timestamps;

	public SIODataChangedEvent(byte[] characters, byte[] states, short[] timestamps) {
		super(characters);
		this.characters = characters;
		this.states = states;
		this.timestamps = timestamps;
	}

	public byte[] getCharacters() {
		return characters;
	}

	public byte[] getStates() {
		return states;
	}

	public short[] getTimestamps() {
		return timestamps;
	}
}
