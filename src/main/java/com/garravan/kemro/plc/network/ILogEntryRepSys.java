package com.garravan.kemro.plc.network;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Info log entry read from the report system (RepSys). Its info log class is the bit the
 * configuration maps its RepSys class to. The message is identified by class, component,
 * instance and message number; its parameters and the plain text the controller made of it are
 * kept as read.
 */
public class ILogEntryRepSys extends ILogEntry {

    public int mClassId;
    public int mCompId;
    public int mInstId;
    public int mMsgId;
    public Vector msgParam;
    public String messageTxt;

    private int m_infoLogClass;

    public ILogEntryRepSys(int infoLogClass) {
        m_infoLogClass = infoLogClass;
    }

    public int getInfoLogClass() {
        return m_infoLogClass;
    }

    /**
     * The text of the entry; here the plain text of the controller, subclasses may build it from
     * the bundle.
     */
    public String buildText(ResourceBundle bundle) {
        return messageTxt;
    }
}
