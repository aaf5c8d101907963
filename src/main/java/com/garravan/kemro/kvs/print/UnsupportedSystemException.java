package com.garravan.kemro.kvs.print;

/**
 * UnsupportedSystemException is thrown if a method of PrinterSpooler or a
 * subclass is called on an Operating System which is not supported by this
 * feature.
 * 
 */
public class UnsupportedSystemException extends Exception {

	private String os;

	/**
	 * Constructs an UnsupportedSystemException with a detail message and the
	 * name of the only supported OS
	 * 
	 * @param message
	 *            The detail message.
	 * @param os
	 *            The only supported OS
	 */
	public UnsupportedSystemException(String message, String os) {
		super(message);
		this.os = os;
	}

	/**
	 * Constructs an UnsupportedSystemException without a detail message
	 * 
	 * @param os
	 *            The only supported OS
	 */
	public UnsupportedSystemException(String os) {
		this.os = os;
	}

	/**
	 * Shows the required OS next to the running one, with "unknown" if os.name is not set. With
	 * the one-argument constructor the message line ends in "null".
	 */
	public String toString() {
		return "WrongOSException: This operation is only supported under " + os
				+ "\n" + "Current Operating System is "
				+ System.getProperty("os.name", "unknown") + "\n" + "Message: "
				+ super.getMessage();
	}
}
