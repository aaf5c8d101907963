package com.garravan.kemro.plc.network;

/**
 * The temperature of the system was too high.
 */
public class ILogEntrySystemOverTemp extends ILogEntrySystemMessage {
}
