/*
 * Callback that receives each new KVC state when it changes.
 */
package com.garravan.kemro.jni;

public interface KVCStateListener {
	void kvcStateChanged(int newState);
}
