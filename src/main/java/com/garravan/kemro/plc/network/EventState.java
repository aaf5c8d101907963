package com.garravan.kemro.plc.network;

/**
 * State of an event as read from an event group.
 */
public class EventState {
    private SvId m_id;
    private int m_state;

    public EventState(SvId id, int state) {
        m_id = id;
        m_state = state;
    }

    public SvId getId() {
        return m_id;
    }

    public int getState() {
        return m_state;
    }
}
