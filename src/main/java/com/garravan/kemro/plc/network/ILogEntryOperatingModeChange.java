/*
 * Info log entry for a user's change of operating mode, holding the old and new mode as raw ints.
 */
package com.garravan.kemro.plc.network;

/**
 * Change of the operating mode by a user.
 */
public class ILogEntryOperatingModeChange extends ILogEntryUser implements ILogWriteableOperatingModeChange {

    private int m_oldState;
    private int m_newState;

    public int getOldState() {
        return m_oldState;
    }

    public void setOldState(int oldState) {
        m_oldState = oldState;
    }

    public int getNewState() {
        return m_newState;
    }

    public void setNewState(int newState) {
        m_newState = newState;
    }

    /**
     * 262144 is 1 << 18, this entry's single bit in the ILOG filter mask.
     */
    public int getInfoLogClass() {
        return 262144;
    }
}
