/*
 * Checked exception holding only a message; InputMethodListener.startComposition declares it.
 */
package com.rentaria;

public class OperationFailed extends Exception {

	public OperationFailed(String what) {
		super(what);
	}
}
