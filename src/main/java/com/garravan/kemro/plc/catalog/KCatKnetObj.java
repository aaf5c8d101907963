/*
 * Keeps eight frame and error counters of a K-Net bus next to the IO base fields. setCatalogData
 * copies them from a CatalogKNetData record and then hands the same record to the base class.
 * print appends them after the base text, and the getters return the last values copied, which
 * stay zero until such a record arrives.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogKNetData;

/**
 * Catalog object for a K-Net bus with its frame statistics; P1 and P2 are its two connectors. The
 * factory creates it for node type 201.
 */
public class KCatKnetObj
        extends KCatIOBaseObj {
    protected int m_slowFrameSendCnt;
    protected int m_slowFrameRecvCnt;
    protected int m_fastFrameSendCnt;
    protected int m_fastFrameRecvCnt;
    protected int m_defectCharsAtP1;
    protected int m_defectCharsAtP2;
    protected int m_repeatedServiceFrames;
    protected int m_overflowCounter;

    public KCatKnetObj() {
        // Type code kept by the base class; each catalog subclass sets its own in its constructor.
        type = 8;
    }

    public int getSlowFrameSendCnt() {
        return m_slowFrameSendCnt;
    }

    public int getSlowFrameRecvCnt() {
        return m_slowFrameRecvCnt;
    }

    public int getFastFrameSendCnt() {
        return m_fastFrameSendCnt;
    }

    public int getFastFrameRecvCnt() {
        return m_fastFrameRecvCnt;
    }

    public int getDefectCharsAtP1() {
        return m_defectCharsAtP1;
    }

    public int getDefectCharsAtP2() {
        return m_defectCharsAtP2;
    }

    public int getRepeatedServiceFrames() {
        return m_repeatedServiceFrames;
    }

    public int getOverflowCounter() {
        return m_overflowCounter;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogKNetData. Any other record leaves them unchanged, but the
        // base part is still applied.
        if (data instanceof CatalogKNetData) {
            CatalogKNetData ext = (CatalogKNetData) data;
            m_slowFrameSendCnt = ext.getSlowFrameSendCnt();
            m_slowFrameRecvCnt = ext.getSlowFrameRecvCnt();
            m_fastFrameSendCnt = ext.getFastFrameSendCnt();
            m_fastFrameRecvCnt = ext.getFastFrameRecvCnt();
            // The record counts bad characters per connector from 0, so connector 0 feeds P1 and
            // connector 1 feeds P2.
            m_defectCharsAtP1 = ext.getBadCharRecvCntCon0();
            m_defectCharsAtP2 = ext.getBadCharRecvCntCon1();
            m_repeatedServiceFrames = ext.getRepFrameCnt();
            // The record's out-of-sync count is what this class exposes as its overflow counter.
            m_overflowCounter = ext.getDllOutOfSyncCnt();
        }

        // The result comes from the base alone; the copied counters do not affect it.
        return super.setCatalogData(data);
    }

    public String print() {
        String prSt = super.print();
        // Each counter adds one line of the form name: value, for example slowFrameSendCnt: 12.
        prSt = prSt + "\nslowFrameSendCnt: " + m_slowFrameSendCnt;
        prSt = prSt + "\nslowFrameRecvCnt: " + m_slowFrameRecvCnt;
        prSt = prSt + "\nfastFrameSendCnt: " + m_fastFrameSendCnt;
        prSt = prSt + "\nfastFrameRecvCnt: " + m_fastFrameRecvCnt;
        prSt = prSt + "\ndefectCharsAtP1: " + m_defectCharsAtP1;
        prSt = prSt + "\ndefectCharsAtP2: " + m_defectCharsAtP2;
        prSt = prSt + "\nrepeatedServiceFrames: " + m_repeatedServiceFrames;
        prSt = prSt + "\noverflowCounter: " + m_overflowCounter;
        return prSt;
    }
}
