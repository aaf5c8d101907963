/*
 * Records a change of the system clock as the time before and after it. Both stay null until set.
 */
package com.garravan.kemro.plc.network;

import java.util.Date;

/**
 * The system time was set.
 */
public class ILogEntrySystemTimeChange extends ILogEntrySystemMessage {

    private Date m_oldTime;
    /**
     * The setters keep the Date object passed in, so later changes to that object show through the
     * getters.
     */
    private Date m_newTime;

    public Date getOldTime() {
        return m_oldTime;
    }

    public void setOldTime(Date oldTime) {
        m_oldTime = oldTime;
    }

    public Date getNewTime() {
        return m_newTime;
    }

    public void setNewTime(Date newTime) {
        m_newTime = newTime;
    }
}
