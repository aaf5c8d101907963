package com.garravan.kemro.plc.network;

/**
 * A board was added.
 */
public class ILogEntryPcbHwAddExt extends ILogEntryPcbHwExt {
}
