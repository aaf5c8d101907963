/*
 * Holds one snapshot of bus statistics as eight int counters, each with a plain getter and setter,
 * and fixes the node value code in the constructor. Slow and fast frames are counted apart in each
 * direction. No counter is computed from another, so any totals must be summed by the caller.
 */
package com.garravan.kemro.plc.network;

/**
 * K-Net bus statistics (node value code 101).
 */
public class CatalogKNetData extends CatalogBaseObj {
    private int m_slowFrameSendCnt;
    private int m_slowFrameRecvCnt;
    private int m_fastFrameSendCnt;
    private int m_fastFrameRecvCnt;
    /**
     * Bad characters are counted per connection, Con0 and Con1, in two separate fields.
     */
    private int m_badCharRecvCntCon0;
    private int m_badCharRecvCntCon1;
    /**
     * m_repFrameCnt and m_dllOutOfSyncCnt start at 0 like every field here and change only through
     * their setters.
     */
    private int m_repFrameCnt;
    private int m_dllOutOfSyncCnt;

    public CatalogKNetData() {
        super(101);
    }

    public int getSlowFrameSendCnt() {
        return m_slowFrameSendCnt;
    }

    public void setSlowFrameSendCnt(int slowFrameSendCnt) {
        m_slowFrameSendCnt = slowFrameSendCnt;
    }

    public int getSlowFrameRecvCnt() {
        return m_slowFrameRecvCnt;
    }

    public void setSlowFrameRecvCnt(int slowFrameRecvCnt) {
        m_slowFrameRecvCnt = slowFrameRecvCnt;
    }

    public int getFastFrameSendCnt() {
        return m_fastFrameSendCnt;
    }

    public void setFastFrameSendCnt(int fastFrameSendCnt) {
        m_fastFrameSendCnt = fastFrameSendCnt;
    }

    public int getFastFrameRecvCnt() {
        return m_fastFrameRecvCnt;
    }

    public void setFastFrameRecvCnt(int fastFrameRecvCnt) {
        m_fastFrameRecvCnt = fastFrameRecvCnt;
    }

    public int getBadCharRecvCntCon0() {
        return m_badCharRecvCntCon0;
    }

    public void setBadCharRecvCntCon0(int badCharRecvCntCon0) {
        m_badCharRecvCntCon0 = badCharRecvCntCon0;
    }

    public int getBadCharRecvCntCon1() {
        return m_badCharRecvCntCon1;
    }

    public void setBadCharRecvCntCon1(int badCharRecvCntCon1) {
        m_badCharRecvCntCon1 = badCharRecvCntCon1;
    }

    public int getRepFrameCnt() {
        return m_repFrameCnt;
    }

    public void setRepFrameCnt(int repFrameCnt) {
        m_repFrameCnt = repFrameCnt;
    }

    public int getDllOutOfSyncCnt() {
        return m_dllOutOfSyncCnt;
    }

    public void setDllOutOfSyncCnt(int dllOutOfSyncCnt) {
        m_dllOutOfSyncCnt = dllOutOfSyncCnt;
    }
}
