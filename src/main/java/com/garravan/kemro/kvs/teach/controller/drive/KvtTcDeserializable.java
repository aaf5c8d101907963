/*
 * Implemented by types that fill their fields from an int-per-byte memory dump.
 */
package com.garravan.kemro.kvs.teach.controller.drive;

public interface KvtTcDeserializable {

	public void deserialize(int[] _mem);
}
