package com.garravan.kemro.kvs.print;

import com.garravan.kemro.hmi.print.PrintJob;

/**
 * notification of the state of aprintjob
 */
public interface PrintJobListener {
	
    /**
     * state of the printjob has changed
     * @param printJobs the affected print jobs
     * @param state the states of the print jobs
     */
    public void printJobStateChanged(final PrintJob[] printJobs, final int[] state);
    
    /**
     * printjob has been deleted	
     * @param printJobs the deleted print jobs
     * @param state the states of the print jobs
     */
    public void printJobDeleted(final PrintJob[] printJobs, final int[] state);
    
    /**
     * new Printjob has been placed in the jobs list
     * @param printJobs the new print jobs
     * @param state the states of the print jobs
     */
    public void newPrintJob(final PrintJob[] printJobs, final int[] state);
}
