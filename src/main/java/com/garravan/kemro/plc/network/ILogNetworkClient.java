package com.garravan.kemro.plc.network;

import java.io.IOException;
import java.util.Vector;

/**
 * Client of the controller's info log (ILOG): reads the entries from an index on, filtered by a
 * mask of info log classes (0: all), and writes the entries the HMI makes.
 */
public abstract class ILogNetworkClient extends NetworkClient {

    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;

    /**
     * The index of the last entry for the given filter.
     */
    public abstract int getLastIdx(int filter) throws NetworkException, IOException;

    /**
     * Up to maxnoOfEntries ILogEntry objects from firstIdx on, oldest first; null or empty when
     * there are none.
     */
    public abstract Vector readEntries(long firstIdx, int maxnoOfEntries, int filter) throws NetworkException, IOException;

    public abstract void writeEntry(ILogWriteable entry) throws NetworkException, IOException;

    /**
     * Whether the configuration gives this client anything to read.
     */
    public abstract boolean isConfigValid();

    public void setDebug(NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
    }
}
