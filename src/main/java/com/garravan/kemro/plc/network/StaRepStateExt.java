package com.garravan.kemro.plc.network;

/**
 * State of a status report written to a chosen directory and file (getStaRepStateExt). Besides
 * the state and progress of StaRepState it tells the full name of the file written and whether
 * the controller ran out of memory.
 */
public class StaRepStateExt {

    private String m_fullStaRepFilename;
    private boolean m_outOfMemory;
    private int m_progress;
    private int m_state;

    public String getFullStaRepFilename() { return m_fullStaRepFilename; }
    public boolean isOutOfMemory() { return m_outOfMemory; }
    public int getProgress() { return m_progress; }
    public int getState() { return m_state; }

    public void setFullStaRepFilename(String fullStaRepFilename) { m_fullStaRepFilename = fullStaRepFilename; }
    public void setOutOfMemory(boolean outOfMemory) { m_outOfMemory = outOfMemory; }
    public void setProgress(int progress) { m_progress = progress; }
    public void setState(int state) { m_state = state; }
}
