package com.garravan.kemro.kvs.recorder.export;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;

/**
 * <p>Title: DataObj</p>
 *
 * <p>Description: This class is used to pass recorder data to and from the
 * exporter and importer
 *
 */

public class DataObj
{
	/**
	 * recorder element
	 */
	public IRecorderElemConfig m_elem;

	/**
	 * actual values contained in the recorder trace
	 */
	public IRecordedData m_actValues;

	/**
	 * reference values
	 */
	public IRecordedData m_refValues;

	/**
	 * lower tube values
	 */
	public IRecordedData m_lowerTubeValues;

	/**
	 * upper tube values
	 */
	public IRecordedData m_upperTubeValues;

} // DataObj
