package com.garravan.kemro.plc.service;

/**
 * Persistent data registered at the controller: its name, handle and last change count.
 */
public class PersDataObj {
	private String name;
	private int id;
	private int changeCnt;

	public PersDataObj(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public int getChangeCnt() {
		return changeCnt;
	}

	public void setChangeCnt(int changeCnt) {
		this.changeCnt = changeCnt;
	}
}
