package com.garravan.kemro.kvs.recorder;

/**
 * This exception is thrown any time a recorder cannot be found.
 */
public class RecorderNotFoundException extends Exception
{
	/**
	 * The name is embedded in the message, e.g. "Recorder abc not found !!".
	 */
	public RecorderNotFoundException(String name)
	{
		super("Recorder " + name + " not found !!");
	}
}
