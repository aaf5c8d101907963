/*
 * Holds one Ethernet interface's node value: frame counters, link state and mode as ints plus a
 * reserved int array, all reached through getters and setters, with the node value code fixed in
 * the constructor.
 */
package com.garravan.kemro.plc.network;

/**
 * Ethernet interface statistics (node value code 104).
 */
public class CatalogEthernetData extends CatalogBaseObj {
    private int m_frameSendCnt;
    private int m_frameRecvCnt;
    /**
     * The bad send and receive counts are separate fields and are not derived from the frame
     * counts above.
     */
    private int m_badSendCnt;
    private int m_badRecvCnt;
    private int m_linkState;
    private int m_mode;
    /**
     * Null until setReserved runs; the setter keeps the caller's array reference and the getter
     * returns that same array, so no copy is made.
     */
    private int[] m_reserved;

    public CatalogEthernetData() {
        super(104);
    }

    public int getFrameSendCnt() {
        return m_frameSendCnt;
    }

    public void setFrameSendCnt(int frameSendCnt) {
        m_frameSendCnt = frameSendCnt;
    }

    public int getFrameRecvCnt() {
        return m_frameRecvCnt;
    }

    public void setFrameRecvCnt(int frameRecvCnt) {
        m_frameRecvCnt = frameRecvCnt;
    }

    public int getBadSendCnt() {
        return m_badSendCnt;
    }

    public void setBadSendCnt(int badSendCnt) {
        m_badSendCnt = badSendCnt;
    }

    public int getBadRecvCnt() {
        return m_badRecvCnt;
    }

    public void setBadRecvCnt(int badRecvCnt) {
        m_badRecvCnt = badRecvCnt;
    }

    public int getLinkState() {
        return m_linkState;
    }

    public void setLinkState(int linkState) {
        m_linkState = linkState;
    }

    public int getMode() {
        return m_mode;
    }

    public void setMode(int mode) {
        m_mode = mode;
    }

    public int[] getReserved() {
        return m_reserved;
    }

    public void setReserved(int[] reserved) {
        m_reserved = reserved;
    }
}
