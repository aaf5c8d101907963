package com.garravan.kemro.kvs.recorder;

/**
 * identifies a recorder element
  * @see IDataRecorder 
 * @see IRecorderConfig
 */
public interface IRecorderElemId {
	/**
	 * Ids are Hashtable keys in RecordedDataConfig, so equals must agree with hashCode.
	 */
	public boolean equals(Object obj);
}
