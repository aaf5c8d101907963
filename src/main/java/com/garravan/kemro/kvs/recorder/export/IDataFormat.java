package com.garravan.kemro.kvs.recorder.export;

import com.garravan.kemro.kvs.recorder.IRecorderConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p> Title IDataFormat
 *
 * <p> Description
 * This interface provides function to export data, e.g. to a file.
 * It also provides functions to import recorderd data from e.g. a file.
 */

public interface IDataFormat
{
	/**
	 * Exports the recorded data described by <b>data</b>
	 * @param recorderName String
	 * @param config IRecorderConfig
	 * @param data DataObj[]
	 * @throws IOException
	 */
	public void exportData( String recorderName, IRecorderConfig config, DataObj[] data ) throws IOException;

	/**
	 * Imports the recorded data
	 * @return ImportDataObj
	 */
	public ImportDataObj importData();

	/**
	 * Opens the output stream for writing and writes the header
	 * @param out OutputStream
	 * @param encoding String
	 */
	public void open( OutputStream out, String encoding );

	/**
	 * Opens the input stream for reading and reads the header
	 * @param in InputStream
	 * @param encoding String
	 * @throws IOException
	 */
	public void open( InputStream in, String encoding ) throws IOException;

	/**
	 * Sets the index of the measure in the export file which should be imported
	 * @param idx int
	 */
	public void setMeasureIdx( int idx );


}
