/*
 * Holds the frame counters, link state and mode of an Ethernet interface: setCatalogData copies
 * them from the struct and then hands it to KCatIOBaseObj, whose result is returned, and print
 * appends them to the base's trace text.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogEthernetData;

/**
 * Catalog object for an Ethernet interface with its package statistics. The factory creates it for
 * node type 204.
 */
public class KCatIpObj
        extends KCatIOBaseObj {
    /**
     * Counters of frames sent and received, then of bad frames in each direction, as the
     * controller reports them.
     */
    protected int m_sentPackages;
    protected int m_receivedPackages;
    protected int m_defectSendPackages;
    protected int m_defectReceivedPackages;
    /**
     * Link state and mode are kept as the controller's codes, without interpretation.
     */
    protected int m_linkState;
    protected int m_mode;

    public KCatIpObj() {
        // Set at construction, so getType, compareTo and print see the Ethernet type before any
        // data arrives.
        type = 26;
    }

    public int getSentPackages() {
        return m_sentPackages;
    }

    public int getReceivedPackages() {
        return m_receivedPackages;
    }

    public int getDefectSendPackages() {
        return m_defectSendPackages;
    }

    public int getDefectReceivedPackages() {
        return m_defectReceivedPackages;
    }

    public int getLinkState() {
        return m_linkState;
    }

    public int getMode() {
        return m_mode;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogEthernetData. Any other record leaves them unchanged, but the
        // base part is still applied.
        if (data instanceof CatalogEthernetData) {
            // The struct's frame and bad frame counters map onto the package fields in the same
            // order: sent, received, bad sent, bad received.
            CatalogEthernetData ext = (CatalogEthernetData) data;
            m_sentPackages = ext.getFrameSendCnt();
            m_receivedPackages = ext.getFrameRecvCnt();
            m_defectSendPackages = ext.getBadSendCnt();
            m_defectReceivedPackages = ext.getBadRecvCnt();
            m_linkState = ext.getLinkState();
            m_mode = ext.getMode();
        }

        return super.setCatalogData(data);
    }

    public String print() {
        // Each field goes on its own line after the base's lines, as the other catalog objects
        // print.
        String prSt = super.print();
        prSt = prSt + "\nsentPackages: " + m_sentPackages;
        prSt = prSt + "\nreceivedPackages: " + m_receivedPackages;
        prSt = prSt + "\ndefectSendPackages: " + m_defectSendPackages;
        prSt = prSt + "\ndefectReceivedPackages: " + m_defectReceivedPackages;
        prSt = prSt + "\nlinkState: " + m_linkState;
        prSt = prSt + "\nmode: " + m_mode;
        return prSt;
    }
}
