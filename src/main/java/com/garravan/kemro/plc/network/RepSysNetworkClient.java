package com.garravan.kemro.plc.network;

import java.io.IOException;
import java.util.Vector;

/**
 * Client of the report system (RepSys) of the controller: the message classes, the message
 * buffer (the pending messages, read by class id), the protocol (all messages raised, read by
 * class mask) and the texts of the messages. The op of the single reads is 0 first, 1 last, 2 next
 * and 3 previous. Every operation may fail with either NetworkException or IOException.
 * Implementations supply the bodies.
 */
public abstract class RepSysNetworkClient extends NetworkClient {

    /**
     * These switches start off and change only through setDebug.
     */
    protected boolean debugConnection = false;
    protected boolean debugCalls = false;
    protected boolean debugNegativeResults = false;
    protected boolean debugPropFile = false;

    public abstract int[] getAllClassIds() throws NetworkException, IOException;
    public abstract RepSysEntryType getClassName(int classMask) throws NetworkException, IOException;
    public abstract void quitMsg(IRepSysMsgId msgId) throws NetworkException, IOException;
    public abstract Vector getAllMsgOfBufStartWithN(int classMask, int msgIdx) throws NetworkException, IOException;
    public abstract void resetMsg(IRepSysMsgId msgId) throws NetworkException, IOException;
    public abstract IRepSysMessage getMsgOfBuf(int classId, int msgIdx, int op) throws NetworkException, IOException;
    public abstract IRepSysMessage getMsgOfProt(int classMask, int msgIdx, int op) throws NetworkException, IOException;
    public abstract Vector getAllMsgOfProtStartWithN(int classMask, int msgIdx) throws NetworkException, IOException;
    public abstract String getMsgTextTempl(int format, IRepSysMsgId msgId) throws NetworkException, IOException;
    public abstract String getMsgTextPlain(int format, RepSysMessage msg) throws NetworkException, IOException;
    public abstract String getLanguage() throws NetworkException, IOException;
    public abstract int getNrOfNewBufEntries(int startIdx) throws NetworkException, IOException;

    /**
     * Every call overwrites the flags with debug's current values; debug must not be null.
     */
    public void setDebug(final NetworkClientDebug debug) {
        this.debugConnection = debug.connectionEnabled();
        this.debugCalls = debug.callsEnabled();
        this.debugNegativeResults = debug.negativeResultsEnabled();
        this.debugPropFile = debug.propertiesFileEnabled();
    }
}
