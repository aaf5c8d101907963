package com.garravan.kemro.kvs.control;

/**
 * The <CODE>StateReportResult</CODE> interface defines the methods
 * which must be implemented for listening to state report results.
 */
public interface StateReportResult {


    /**
     * Called after the state report has finished.
     *
     * @param nItems the result of the state report
     */
    void reportFinished(int nItems);
}
