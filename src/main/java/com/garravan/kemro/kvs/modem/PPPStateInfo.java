/*
 * Maps the ten PPP state numbers to translated text from the modem text bundle. The constants give
 * the states in order from 0 to 9, and getStringReslt looks up a fixed resource key for each. Any
 * other number returns the NO-PPP text.
 */
package com.garravan.kemro.kvs.modem;

import com.garravan.util.MultiResourceBundle;

/**
 * Static Wrapper for all PPP-States
 */
public class PPPStateInfo
{
	/**
	 * Values run from 0 to 9 with no gaps, and each has its own case in getStringReslt.
	 */
	public static final int INITIAL = 0;
	public static final int STARTING = 1;
	public static final int CLOSED = 2;
	public static final int STOPPED = 3;
	public static final int CLOSING = 4;
	public static final int STOPPING = 5;
	public static final int REQSENT = 6;
	public static final int ACKRCVD = 7;
	public static final int ACKSENT = 8;
	public static final int OPENED = 9;

	static final String BASE_NAME = "com.garravan.kemro.kvs.modem.text.modemTx";

	/**
	 * Translated text for a PPP state.
	 *
	 * @param state one of the PPP state constants
	 * @return the text, "NO-PPP" text for unknown states
	 */
	public static String getStringReslt(int state)
	{
		// INITIAL = 0/STARTING = 1/CLOSED = 2/
		// STOPPED = 3/CLOSING = 4/STOPPING = 5/
		// REQSENT = 6/ACKRCVD = 7/ACKSENT = 8/
		// OPENED = 9
		switch (state)
		{
			// Each state reads its key from BASE_NAME at call time, so the text follows the
			// current locale. Example: state 9 gives the PPP-oppened entry, and 12 falls to
			// default.
			case INITIAL:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-InitialState");
			case STARTING:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-Starting");
			case CLOSED:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-Closed");
			case STOPPED:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-Stopped");
			case CLOSING:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-Closing");
			case STOPPING:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-Stopping");
			case REQSENT:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-RequestSent");
			case ACKRCVD:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-Acknowledge_received");
			case ACKSENT:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-Acknowledge_sent");
			case OPENED:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"PPP-oppened");
			default:
				return MultiResourceBundle.getStringResource(BASE_NAME,
						"NO-PPP");
		}
	}
}
