package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogPbPdDataExt;

/**
 * Catalog object for a Profibus DP master. The factory creates it for node type 206.
 */
public class KCatPbDpMDataObj
        extends KCatIOBaseObj {
    protected float m_baudrate;
    protected int m_busState;
    protected int m_sentFrameErrCnt;

    public KCatPbDpMDataObj() {
        type = 27;
    }

    public float getBaudrate() {
        return m_baudrate;
    }

    public int getBusState() {
        return m_busState;
    }

    public int getSentFrameErrCnt() {
        return m_sentFrameErrCnt;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogPbPdDataExt. Any other record leaves them unchanged, but the
        // base part is still applied.
        if (data instanceof CatalogPbPdDataExt) {
            CatalogPbPdDataExt ext = (CatalogPbPdDataExt) data;
            m_baudrate = ext.getBaudrate();
            m_busState = ext.getBusState();
            m_sentFrameErrCnt = ext.getSentFrameErrCnt();
        }

        return super.setCatalogData(data);
    }

    public String print() {
        String prSt = super.print();
        prSt = prSt + "\nbaudrate: " + m_baudrate;
        prSt = prSt + "\nbusState: " + m_busState;
        prSt = prSt + "\nsentFrameErrCnt: " + m_sentFrameErrCnt;
        return prSt;
    }
}
