package com.garravan.kemro.plc.network;

/**
 * Reset by the watchdog.
 */
public class ILogEntrySystemWatchdogReset extends ILogEntrySystemMessage {
}
