package com.garravan.kemro.plc.network;

/**
 * State of the reading or writing of the parameter set of an axis: whether the controller is done
 * with it, and whether it failed with which error.
 */
public class MovAxisResult {

    private boolean m_done;
    private boolean m_error;
    private int m_errorID;

    public boolean isDone() {
        return m_done;
    }

    public void setDone(boolean done) {
        m_done = done;
    }

    public boolean isError() {
        return m_error;
    }

    public void setError(boolean error) {
        m_error = error;
    }

    public int getErrorID() {
        return m_errorID;
    }

    public void setErrorID(int errorID) {
        m_errorID = errorID;
    }
}
