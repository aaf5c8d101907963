/*
 * Result of an import: recorder name, configuration and per-element data.
 */
package com.garravan.kemro.kvs.recorder.export;

import com.garravan.kemro.kvs.recorder.IRecorderConfig;

public class ImportDataObj
{
	public String m_recorderName;
	public IRecorderConfig m_config;
	public DataObj[] m_data;
}
