package com.garravan.kemro.kvs.recorder;

import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderDataListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface represents a data recorder.
 * <p>This class contains at least following information:
 *  <li> state, <li> config, <li> recordedData.
 *@see IRecorderConfig
 *@see IRecordedData
 *@see IRecorderElemId
 *@see IRecorderElemConfig
 *@see RecordedDataConfig
 *@see IRecorderStateListener
 *@see IRecorderConfigListener
 *@see IRecorderDataListener
 */
public interface IDataRecorder
{
	/**
	 * identifies data as binary data
	 *@see #exportData(OutputStream, int, String)
     */
	public static final int BINARY = 0;
	/**
	 * identifies data as ASCII data
	 *@see #exportData(OutputStream, int, String)
	 */
	public static final int TEXT = 1;
	
	/**
	 * switches the state of the recorder to RUNNING
	 * @return true if success otherwise false
	 */	
	public boolean startRecorder();
	/**
	 * stops the recorder
	 * @return true if success otherwise false
	 */
	public boolean stopRecorder();
	/**
	 * gets the recorder configuration back
	 * @param currentRecConfig helps in memory allocation
	 * @return current config of recorder
	 * @see IRecorderConfig
	 */
	public IRecorderConfig getRecorderConfig(IRecorderConfig currentRecConfig);
	/**
	 * @return current size of recorder
	 */
	public int getRecorderSize();
	/**
	 * assigns to this recorders recorder config instance the specified config
	 */
	public void setRecorderConfig(IRecorderConfig newRecConfig);
	/**
	 * gets the recorded data config back
	 * @param currentRecDataConfig helps in memory allocation
	 * @return current config
	 * @see IRecorderElemConfig
	 * @see RecordedDataConfig
	 */
	public RecordedDataConfig getRecordedDataConfig(RecordedDataConfig currentRecDataConfig);
	/**
	 * gets an object that contains the recorded data
	 * @param recId identifies the object to return
	 * @see IRecordedData
	 * @see IRecorderElemId
	 */
	public IRecordedData getRecordedData(IRecorderElemId recId);
	/**
	 * @return the current recorder state
	 */
	public int getRecorderState();
	/**
	 * gets an object that contains the current config of the specified elem
	 * if currentRediCfg is not 'null' no data are copied into a new instance.
	 * <B>careful</B>: no error detection will be done <BR>
	 * !! no tread sync is done !!
	 * @param recId identifies the object to return
	 * @param currentRediCfg helps in memory allocation
	 * @see IRecorderElemConfig
	 * @see IRecorderElemId
	 */
	public IRecorderElemConfig getRecorderElemConfig(IRecorderElemId recId,
										IRecorderElemConfig currentRediCfg);
	/**
	 * assigns to this recorders recorder config instance the specified config
	 */
	public void setRecordedDataConfig(RecordedDataConfig newRecDataConfig);
	/**
	 * updates the recorded data sharing object with information from the supplied
	 * element config
	 */
	public void updateRecordedDataElemConfig(IRecorderElemConfig newRDDC);
	/**
	 * adds a new RecorderStateListener <BR>
	 * when current listener list does not exist it will be created
	 */
	public void addRecorderStateListener(IRecorderStateListener listener);
    /**
     * removes the old RecorderStateListener <BR>
	 * when last listener was removed the listener list is destroyed
     */
	public void removeRecorderStateListener(IRecorderStateListener listener);
    /**
     * adds a new RecorderConfigListener <BR>
	 * when current listener list does not exist it will be created
     */
	public void addRecorderConfigListener(IRecorderConfigListener listener);
    /**
     * removes the old RecorderConfigListener <BR>
	 * when last listener was removed the listener list is destroyed
     */
	public void removeRecorderConfigListener(IRecorderConfigListener listener);
    /**
     * adds a new RecorderDataListener <BR>
	 * when current listener list does not exist it will be created
     */
	public void addRecorderDataListener(IRecorderDataListener listener);
    /**
     * removes the old RecorderDataListener <BR>
	 * when last listener was removed the listener list is destroyed
     */
	public void removeRecorderDataListener(IRecorderDataListener listener);
    /**
     * @return returns the name of the recorder
     */
	public String getName();
    /**
     * writes the recorded data to an output stream
     *@param out to write the export data
     *@param format only <code>text</code> and <code>binary</code> is allowed
     */
    public void exportData(OutputStream out, int format, String streamEncoding) throws IOException;    

	/**
	 * imports the data back into the recorder
	 *@param in the data that should be imported
	 *@param format only the formats <code>text</code> and <code>binary</code> are allowed
	 *@param startIid indicates the new start index for the recorded data.
	 *@param streamEncoding must be one of the allowed encodings for the filereader (see java.nio.charset.Charset for details)
	 */
	public void importData(InputStream in, int format, int startIid, String streamEncoding);

	/**
	 * restores the imported data so that the data can be displayed in the curve chart
	 */
	public void restore();

	/**
	 * set the state of the recorder so, that the data can be imported 
	 */
	public void prepareImport();
}
