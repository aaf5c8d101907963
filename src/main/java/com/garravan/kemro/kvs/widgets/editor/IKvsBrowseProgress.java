package com.garravan.kemro.kvs.widgets.editor;

/**
 * The Interface IKvsBrowseProgress.
 * <p>
 * Receives the progress of a browse operation, e.g. for a progress bar.
 * 
 */
public interface IKvsBrowseProgress
{
	
	/**
	 * Set the max value for the progress bar.
	 * 
	 * @param value the new max progress
	 */
	void setMaxProgress(int value);
	
	
	/**
	 * Set the value of the progress bar.
	 * 
	 * @param value the new progress value
	 */
	void setProgressValue(int value);
	
}
