package com.garravan.kemro.plc.network;

/**
 * Result of a plausibility check of all variables: whether the check has finished and the ids of
 * the implausible variables.
 */
public class SvPlausCheckResult {
    private boolean m_finished;
    private SvId[] m_ids;

    public SvPlausCheckResult(boolean finished, SvId[] ids) {
        m_finished = finished;
        m_ids = ids;
    }

    public boolean isFinished() {
        return m_finished;
    }

    public SvId[] getIds() {
        return m_ids;
    }
}
