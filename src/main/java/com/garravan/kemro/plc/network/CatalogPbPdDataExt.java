/*
 * Holds one Profibus DP master status snapshot as plain fields. The constructor passes code 116 to
 * CatalogBaseObj, and the getters and setters read and write the fields with no check or
 * conversion.
 */
package com.garravan.kemro.plc.network;

/**
 * Profibus DP master state (node value code 116), with one flag per station.
 */
public class CatalogPbPdDataExt extends CatalogBaseObj {
    private float m_baudrate;
    private int m_busState;
    private int m_sentFrameErrCnt;
    /**
     * Both station arrays are null until set. A setter keeps the caller's array itself, so later
     * writes to that array show through the getter. Nothing here makes the two arrays the same
     * length.
     */
    private boolean[] m_stationDiagReported;
    private boolean[] m_stationDataTransfer;

    public CatalogPbPdDataExt() {
        super(116);
    }

    public float getBaudrate() {
        return m_baudrate;
    }

    public void setBaudrate(float baudrate) {
        m_baudrate = baudrate;
    }

    public int getBusState() {
        return m_busState;
    }

    public void setBusState(int busState) {
        m_busState = busState;
    }

    public int getSentFrameErrCnt() {
        return m_sentFrameErrCnt;
    }

    public void setSentFrameErrCnt(int sentFrameErrCnt) {
        m_sentFrameErrCnt = sentFrameErrCnt;
    }

    public boolean[] getStationDiagReported() {
        return m_stationDiagReported;
    }

    public void setStationDiagReported(boolean[] stationDiagReported) {
        m_stationDiagReported = stationDiagReported;
    }

    public boolean[] getStationDataTransfer() {
        return m_stationDataTransfer;
    }

    public void setStationDataTransfer(boolean[] stationDataTransfer) {
        m_stationDataTransfer = stationDataTransfer;
    }
}
