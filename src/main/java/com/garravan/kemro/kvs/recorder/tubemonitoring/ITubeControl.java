/*
 * Declares operations keyed by recorder element id for reading lower and upper ideal and limit
 * curves as IRecordedData, setting and deleting ideal and limit data, reading and deleting group
 * data, and recalculating limits for one element or for all of them.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;

public interface ITubeControl {

	public IRecordedData getLowerIdealData(IRecorderElemId id);
	public IRecordedData getUpperIdealData(IRecorderElemId id);
	public IRecordedData getLowerLimitData(IRecorderElemId id);
	public IRecordedData getUpperLimitData(IRecorderElemId id);

	/**
	 * Overloaded: this form takes only the id, while the other also passes the data to store; both
	 * report success as a boolean.
	 */
	public boolean setIdealData(IRecorderElemId id);
	public void deleteIdealData(IRecorderElemId id);
	public boolean deleteLimitData(IRecorderElemId id);
	public boolean setIdealData(IRecorderElemId id, IRecordedData data);
	public IRecordedData[] getGroupData(IRecorderElemId id);
	public void deleteGroupData(IRecorderElemId id, boolean oneMulti);

	public void calculateLimitData(boolean calcIdeal);
	public void calculateLimitData(IRecorderElemId id, boolean calcIdeal);
	public boolean isIdealDataFromGroup(IRecorderElemId id);
}
