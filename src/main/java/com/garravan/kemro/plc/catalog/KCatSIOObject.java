package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogSioData;

/**
 * Catalog object for a serial interface: the sent and received character counters of the bus, the
 * bad characters received and the line settings. The factory creates it for node type 202.
 */
public class KCatSIOObject
        extends KCatBusObj {
    protected int m_badReceiveCnt;
    protected int m_baudrateSend;
    protected int m_baudrateReceive;
    protected int m_dataBit;
    protected int m_stopBit;
    protected int m_parity;
    protected int m_handShake;

    public KCatSIOObject() {
        type = 9;
    }

    public int getBadReceiveCnt() {
        return m_badReceiveCnt;
    }

    public int getBaudrateSend() {
        return m_baudrateSend;
    }

    public int getBaudrateReceive() {
        return m_baudrateReceive;
    }

    public int getDataBit() {
        return m_dataBit;
    }

    public int getStopBit() {
        return m_stopBit;
    }

    public int getParity() {
        return m_parity;
    }

    public int getHandShake() {
        return m_handShake;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogSioData. Any other record leaves them unchanged, but the
        // base part is still applied.
        if (data instanceof CatalogSioData) {
            CatalogSioData ext = (CatalogSioData) data;
            m_badReceiveCnt = ext.getBadRecvCnt();
            m_baudrateSend = ext.getSendBaudRate();
            m_baudrateReceive = ext.getRecvBaudRate();
            m_dataBit = ext.getDataBits();
            m_stopBit = ext.getStopBits();
            m_parity = ext.getParity();
            m_handShake = ext.getHandShake();
            setCounterSent(ext.getCharSentCnt());
            setCounterReceived(ext.getCharRecvCnt());
        }

        return super.setCatalogData(data);
    }

    public String print() {
        String prSt = super.print();
        prSt = prSt + "\nbadReceiveCnt: " + m_badReceiveCnt;
        prSt = prSt + "\nbaudrateSend: " + m_baudrateSend;
        prSt = prSt + "\nbaudrateReceive: " + m_baudrateReceive;
        prSt = prSt + "\ndataBit: " + m_dataBit;
        prSt = prSt + "\nstopBit: " + m_stopBit;
        prSt = prSt + "\nparity: " + m_parity;
        prSt = prSt + "\nhandShake: " + m_handShake;
        return prSt;
    }
}
