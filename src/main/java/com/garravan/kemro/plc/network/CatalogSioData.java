/*
 * Snapshot of a serial interface under code 102: three character counters followed by the same six
 * line settings that CatalogSioCmd (code 290) carries. Every setter stores its argument unchanged,
 * so the object holds exactly what was put in.
 */
package com.garravan.kemro.plc.network;

/**
 * Serial interface statistics and settings (node value code 102).
 */
public class CatalogSioData extends CatalogBaseObj {
    /**
     * The counters are signed 32-bit ints, so they hold at most 2147483647, and nothing here
     * guards against a negative value.
     */
    private int m_charSentCnt;
    private int m_charRecvCnt;
    /**
     * The bad receive count is kept apart from the received character count, and neither is
     * derived from the other.
     */
    private int m_badRecvCnt;
    private int m_sendBaudRate;
    private int m_recvBaudRate;
    private int m_dataBits;
    private int m_stopBits;
    private int m_parity;
    private int m_handShake;

    public CatalogSioData() {
        super(102);
    }

    public int getCharSentCnt() {
        return m_charSentCnt;
    }

    public void setCharSentCnt(int charSentCnt) {
        m_charSentCnt = charSentCnt;
    }

    public int getCharRecvCnt() {
        return m_charRecvCnt;
    }

    public void setCharRecvCnt(int charRecvCnt) {
        m_charRecvCnt = charRecvCnt;
    }

    public int getBadRecvCnt() {
        return m_badRecvCnt;
    }

    public void setBadRecvCnt(int badRecvCnt) {
        m_badRecvCnt = badRecvCnt;
    }

    public int getSendBaudRate() {
        return m_sendBaudRate;
    }

    public void setSendBaudRate(int sendBaudRate) {
        m_sendBaudRate = sendBaudRate;
    }

    public int getRecvBaudRate() {
        return m_recvBaudRate;
    }

    public void setRecvBaudRate(int recvBaudRate) {
        m_recvBaudRate = recvBaudRate;
    }

    public int getDataBits() {
        return m_dataBits;
    }

    public void setDataBits(int dataBits) {
        m_dataBits = dataBits;
    }

    public int getStopBits() {
        return m_stopBits;
    }

    public void setStopBits(int stopBits) {
        m_stopBits = stopBits;
    }

    public int getParity() {
        return m_parity;
    }

    public void setParity(int parity) {
        m_parity = parity;
    }

    public int getHandShake() {
        return m_handShake;
    }

    public void setHandShake(int handShake) {
        m_handShake = handShake;
    }
}
