/*
 * Command object for a serial interface, tagged with code 290 through the base constructor. It
 * holds two int bit fields plus the same six line settings that CatalogSioData (code 102) reports,
 * matching them one to one by name and type.
 */
package com.garravan.kemro.plc.network;

/**
 * Command to a serial interface (node value code 290): command bits and the settings to apply.
 */
public class CatalogSioCmd extends CatalogBaseObj {
    /**
     * Both bit fields are stored as raw ints, and no bit is tested or masked here.
     */
    private int m_activeBits;
    private int m_cmdBits;
    /**
     * Send and receive baud rates are separate fields, so each direction can carry its own rate;
     * nothing checks that they match or that either is nonzero.
     */
    private int m_sendBaudRate;
    private int m_recvBaudRate;
    private int m_dataBits;
    private int m_stopBits;
    private int m_parity;
    private int m_handShake;

    public CatalogSioCmd() {
        super(290);
    }

    public int getActiveBits() {
        return m_activeBits;
    }

    public void setActiveBits(int activeBits) {
        m_activeBits = activeBits;
    }

    public int getCmdBits() {
        return m_cmdBits;
    }

    public void setCmdBits(int cmdBits) {
        m_cmdBits = cmdBits;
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
