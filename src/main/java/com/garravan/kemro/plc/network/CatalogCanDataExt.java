/*
 * Carries the sixteen int counters, levels and status of the CAN statistics struct, each stored
 * and returned as given with no checks or derived values. Because equality compares every field by
 * value and the hash code is the type 103 for every instance, a refreshed statistics node counts
 * as changed whenever any one counter moves, and all such values fall into one hash bucket.
 */
package com.garravan.kemro.plc.network;

/**
 * CAN bus statistics (node value code 103).
 */
public class CatalogCanDataExt extends CatalogBaseObj {
    /**
     * The counters hold whatever the setters receive; a counter that starts over from zero is
     * simply a new value and makes the object unequal to the one read before.
     */
    private int m_msgSendCnt;
    private int m_msgRecvCnt;
    private int m_badSendCnt;
    private int m_badRecvCnt;
    /**
     * The baud rate is compared like the counters, so a changed rate alone also makes two
     * statistics values unequal.
     */
    private int m_baudRate;
    private int m_msgFilterCnt;
    /**
     * Error levels and bus status stay the raw int of the struct; no mapping to named states
     * happens here.
     */
    private int m_txErrorLevel;
    private int m_rxErrorLevel;
    private int m_busStatus;
    private int m_sendDataByteCnt;
    private int m_busRecvDataByteCnt;
    private int m_errorFrameCnt;
    private int m_errorWarningCnt;
    private int m_errorPassiveCnt;
    private int m_busOffCnt;
    private int m_dataOverrunCnt;

    /**
     * Only this no-argument constructor exists, so every field is 0 until set; an unfilled object
     * equals any other statistics value whose fields are all 0.
     */
    public CatalogCanDataExt() {
        super(103);
    }

    public int getMsgSendCnt() {
        return m_msgSendCnt;
    }

    public void setMsgSendCnt(int msgSendCnt) {
        m_msgSendCnt = msgSendCnt;
    }

    public int getMsgRecvCnt() {
        return m_msgRecvCnt;
    }

    public void setMsgRecvCnt(int msgRecvCnt) {
        m_msgRecvCnt = msgRecvCnt;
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

    public int getBaudRate() {
        return m_baudRate;
    }

    public void setBaudRate(int baudRate) {
        m_baudRate = baudRate;
    }

    public int getMsgFilterCnt() {
        return m_msgFilterCnt;
    }

    public void setMsgFilterCnt(int msgFilterCnt) {
        m_msgFilterCnt = msgFilterCnt;
    }

    public int getTxErrorLevel() {
        return m_txErrorLevel;
    }

    public void setTxErrorLevel(int txErrorLevel) {
        m_txErrorLevel = txErrorLevel;
    }

    public int getRxErrorLevel() {
        return m_rxErrorLevel;
    }

    public void setRxErrorLevel(int rxErrorLevel) {
        m_rxErrorLevel = rxErrorLevel;
    }

    public int getBusStatus() {
        return m_busStatus;
    }

    public void setBusStatus(int busStatus) {
        m_busStatus = busStatus;
    }

    public int getSendDataByteCnt() {
        return m_sendDataByteCnt;
    }

    public void setSendDataByteCnt(int sendDataByteCnt) {
        m_sendDataByteCnt = sendDataByteCnt;
    }

    public int getBusRecvDataByteCnt() {
        return m_busRecvDataByteCnt;
    }

    public void setBusRecvDataByteCnt(int busRecvDataByteCnt) {
        m_busRecvDataByteCnt = busRecvDataByteCnt;
    }

    public int getErrorFrameCnt() {
        return m_errorFrameCnt;
    }

    public void setErrorFrameCnt(int errorFrameCnt) {
        m_errorFrameCnt = errorFrameCnt;
    }

    public int getErrorWarningCnt() {
        return m_errorWarningCnt;
    }

    public void setErrorWarningCnt(int errorWarningCnt) {
        m_errorWarningCnt = errorWarningCnt;
    }

    public int getErrorPassiveCnt() {
        return m_errorPassiveCnt;
    }

    public void setErrorPassiveCnt(int errorPassiveCnt) {
        m_errorPassiveCnt = errorPassiveCnt;
    }

    public int getBusOffCnt() {
        return m_busOffCnt;
    }

    public void setBusOffCnt(int busOffCnt) {
        m_busOffCnt = busOffCnt;
    }

    public int getDataOverrunCnt() {
        return m_dataOverrunCnt;
    }

    public void setDataOverrunCnt(int dataOverrunCnt) {
        m_dataOverrunCnt = dataOverrunCnt;
    }
}
