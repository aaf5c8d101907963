package com.garravan.kemro.plc.network;

/**
 * A board was removed.
 */
public class ILogEntryPcbHwRemove extends ILogEntryPcbHw {
}
