package com.garravan.kemro.plc.network;

/**
 * State of the status report the controller is writing (getStaRepState). The state is 0 when the
 * report is finished, 1 while it is written, anything else when it failed; the progress counts up
 * while it is written.
 */
public class StaRepState {

    private boolean m_valid;
    private int m_progress;
    private int m_state;

    public boolean isValid() { return m_valid; }
    public int getProgress() { return m_progress; }
    public int getState() { return m_state; }

    public void setValid(boolean valid) { m_valid = valid; }
    public void setProgress(int progress) { m_progress = progress; }
    public void setState(int state) { m_state = state; }
}
