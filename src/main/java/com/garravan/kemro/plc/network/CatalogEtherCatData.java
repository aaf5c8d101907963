/*
 * Carries one snapshot of master statistics as independent fields with plain getters and setters.
 * The no-argument constructor passes the same fixed code to the base class for every instance,
 * whatever its field values. Setters store their argument unchanged and no counter is checked
 * against another. Lost frames are not derived from sent minus received, and the slave count is
 * not tied to any list.
 */
package com.garravan.kemro.plc.network;

/**
 * EtherCAT master statistics (node value code 121).
 */
public class CatalogEtherCatData extends CatalogBaseObj {
    /**
     * The frame counters are int fields that start at 0 in a new object and stay there until a
     * setter is called.
     */
    private int m_sentFrames;
    private int m_rcvdFrames;
    private int m_lostFrames;
    private int m_sentEoEFrames;
    private int m_rcvdEoEFrames;
    /**
     * Cycle time is the only double field; every other statistic here is an int.
     */
    private double m_cycleTime;
    private int m_delay;
    /**
     * The negative and positive maximum deviations are stored separately, and neither setter
     * checks sign or order against the other.
     */
    private int m_maxNegDeviation;
    private int m_maxPosDeviation;
    private int m_networkLoad;
    private int m_cyclicLoad;
    private int m_slaveCnt;

    public CatalogEtherCatData() {
        super(121);
    }

    public int getSentFrames() {
        return m_sentFrames;
    }

    public void setSentFrames(int sentFrames) {
        m_sentFrames = sentFrames;
    }

    public int getRcvdFrames() {
        return m_rcvdFrames;
    }

    public void setRcvdFrames(int rcvdFrames) {
        m_rcvdFrames = rcvdFrames;
    }

    public int getLostFrames() {
        return m_lostFrames;
    }

    public void setLostFrames(int lostFrames) {
        m_lostFrames = lostFrames;
    }

    public int getSentEoEFrames() {
        return m_sentEoEFrames;
    }

    public void setSentEoEFrames(int sentEoEFrames) {
        m_sentEoEFrames = sentEoEFrames;
    }

    public int getRcvdEoEFrames() {
        return m_rcvdEoEFrames;
    }

    public void setRcvdEoEFrames(int rcvdEoEFrames) {
        m_rcvdEoEFrames = rcvdEoEFrames;
    }

    public double getCycleTime() {
        return m_cycleTime;
    }

    public void setCycleTime(double cycleTime) {
        m_cycleTime = cycleTime;
    }

    public int getDelay() {
        return m_delay;
    }

    public void setDelay(int delay) {
        m_delay = delay;
    }

    public int getMaxNegDeviation() {
        return m_maxNegDeviation;
    }

    public void setMaxNegDeviation(int maxNegDeviation) {
        m_maxNegDeviation = maxNegDeviation;
    }

    public int getMaxPosDeviation() {
        return m_maxPosDeviation;
    }

    public void setMaxPosDeviation(int maxPosDeviation) {
        m_maxPosDeviation = maxPosDeviation;
    }

    public int getNetworkLoad() {
        return m_networkLoad;
    }

    public void setNetworkLoad(int networkLoad) {
        m_networkLoad = networkLoad;
    }

    public int getCyclicLoad() {
        return m_cyclicLoad;
    }

    public void setCyclicLoad(int cyclicLoad) {
        m_cyclicLoad = cyclicLoad;
    }

    public int getSlaveCnt() {
        return m_slaveCnt;
    }

    public void setSlaveCnt(int slaveCnt) {
        m_slaveCnt = slaveCnt;
    }
}
