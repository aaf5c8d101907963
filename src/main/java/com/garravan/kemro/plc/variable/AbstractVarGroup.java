/*
 * Extends Vector so a group holds its members as list elements, under a name that toString also
 * returns.
 */
package com.garravan.kemro.plc.variable;

import java.util.Vector;

/**
 * A named group of variables.
 */
public abstract class AbstractVarGroup extends Vector {
	private String groupName;

	protected AbstractVarGroup(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return groupName;
	}

	public String toString() {
		return groupName;
	}
}
