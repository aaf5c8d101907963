package com.garravan.kemro.kvs.recorder.tubemonitoring;

import com.garravan.kemro.kvs.recorder.AbstractDataRecorder;
import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.RecordedDataConfig;
import com.garravan.kemro.kvs.recorder.RecorderNotFoundException;
import com.garravan.kemro.kvs.recorder.event.IRecorderConfigListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderDataListener;
import com.garravan.kemro.kvs.recorder.event.IRecorderStateListener;
import com.garravan.kemro.kvs.recorder.event.RecorderConfigEvent;
import com.garravan.kemro.kvs.recorder.event.RecorderDataEvent;
import com.garravan.kemro.kvs.recorder.event.RecorderStateChangedEvent;
import com.garravan.kemro.kvs.recorder.export.DataObj;
import com.garravan.kemro.kvs.recorder.export.IDataFormat;
import com.garravan.kemro.kvs.recorder.export.ImportDataObj;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * <p>Title: AbstractTubeDataRecorder</p>
 *
 * <p>Description: This class adds functionality to import/export interfaces
 * </p>
 * @see IDataFormat
 */

public abstract class AbstractTubeDataRecorder extends AbstractDataRecorder implements ITubeControl
{

	/**
	 * Result of the last import. It is null before any import and after restore.
	 */
	protected ImportDataObj m_importdata = null;

	 protected AbstractTubeDataRecorder( String name )throws RecorderNotFoundException
	 {
	  super(name);
	 } //ctor()

	 /**
		 * exports recorded- and tubedata to the output stream
		 * @param out OutputStream
		 * @param format int
		 * @param encoding String
		 * @throws IOException
		 */
		public void exportData( OutputStream out, int format, String encoding ) throws IOException
		{
			IRecorderConfig tmpConfig = getRecorderConfig( null );
			RecordedDataConfig config = getRecordedDataConfig( null );
			// Sized from getSize(), so the enumeration must yield exactly that many elements.
			// Otherwise entries stay null or the index runs past the end.
			DataObj[] recorderData = new DataObj[config.getSize()];

			Enumeration enumValues = config.elements();
			Object element;
			int i = 0;

			while ( enumValues.hasMoreElements() )
			{
				element = enumValues.nextElement();
				IRecorderElemConfig recorderElem = (IRecorderElemConfig)element;
				recorderData[i] = new DataObj();
				recorderData[i].m_elem = recorderElem;
				recorderData[i].m_actValues = getRecordedData( ((IRecorderElemConfig)element).getId() );
				recorderData[i].m_lowerTubeValues = getLowerLimitData( ((IRecorderElemConfig)element).getId() );
				recorderData[i].m_upperTubeValues = getUpperLimitData( ((IRecorderElemConfig)element).getId() );
				// The reference values are taken from the upper ideal data. Lower ideal data is
				// not exported.
				recorderData[i].m_refValues = getUpperIdealData( ((IRecorderElemConfig)element).getId() );
				++i;
			}

			// The format is created and opened only after all data has been gathered. open writes
			// the header, so it comes before exportData. out is not closed here.
			IDataFormat tmp = getDataFormat( format );
			tmp.open( out, encoding );
			tmp.exportData( getName(), tmpConfig, recorderData );

		} // exportData()

		/**
		 * Reads the recorderdata from the given data format
		 * @param format IDataFormat
		 */
		protected void importData( IDataFormat format )
		{

			// Only the first import after prepareImport or restore announces the state change with
			// type 4. Later imports skip it.
			boolean isImport = m_import;
			m_import = true;
			if ( !isImport )
			{
				fireValueChanged(
					new RecorderStateChangedEvent( this, 4 ),
					IRecorderStateListener.class,
					"recorderStateChanged",
					RecorderStateChangedEvent.class );
			}
			m_importdata = format.importData();
			RecorderConfigEvent configEvt = new RecorderConfigEvent( this );
			// A non-null m_importConfig is kept. After several imports without prepareImport, the
			// first import's configuration stays and type 2 fires only once.
			if ( m_importConfig == null )
			{
				m_importConfig = m_importdata.m_config;
				configEvt = new RecorderConfigEvent( this );
				configEvt.setType( 2 );
				fireValueChanged(
					configEvt,
					IRecorderConfigListener.class,
					"configChanged",
					RecorderConfigEvent.class );
			}

			int count = m_importdata.m_data.length;
			IRecordedData[] datas = new IRecordedData[count];
			// Each pass replaces configEvt, so only the last element's event, with its element id,
			// is fired below as types 0 and 3. With an empty m_data and no type-2 event created
			// above, configEvt is still the initial event there. Only the actual values reach the data event;
			// tube and reference values remain in m_importdata.
			for ( int i = 0; i < count; ++i )
			{
				configEvt = new RecorderConfigEvent( this );
				configEvt.setType( 1 );
				configEvt.setElement( m_importdata.m_data[i].m_elem.getId() );
				datas[i] = m_importdata.m_data[i].m_actValues;
			}
			// The data event goes out before the type 0 and type 3 config notifications.
			fireValueChanged( new RecorderDataEvent( this, datas ),
							 IRecorderDataListener.class,
							 "dataChanged",
							 RecorderDataEvent.class );
			
			// the last created event is reused for the following notifications
			configEvt.setType( 0 );
			fireValueChanged(
				configEvt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class );
			
			configEvt.setType( 3 );
			fireValueChanged(
				configEvt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class );

		} // importData()

		/**
		 * Imports the recorderdata of the measure with the given index from the input stream.
		 * @param in InputStream
		 * @param index int
		 * @param format int
		 * @param encoding String
		 */
		public void importData( InputStream in, int index, int format, String encoding )
		{
			// The index is passed before open, which already reads the header.
			IDataFormat tmp = getDataFormat( format );
			tmp.setMeasureIdx( index );
			// An open failure is only logged. importData still runs on the format afterwards.
			try
			{
				tmp.open( in, encoding );
			}
			catch ( FileNotFoundException ex )
			{
				m_logger.kebaDebug(
					m_recorderName + " -  import failed", ex );
			}
			catch ( IOException ex )
			{
				m_logger.kebaDebug(
					m_recorderName + " -  import failed", ex );
			}
			this.importData( tmp );
		}

		/**
		 * returns the IDataFormat instance for the specified format type
		 * @param format int
		 * @return IDataFormat
		 */
		protected abstract IDataFormat getDataFormat( int format );

		/**
		 * Resets the import flag and the imported configuration
		 */
		public void prepareImport()
		{
			// Clearing both lets the next import announce state 4 again and adopt the imported
			// configuration.
			m_import = false;
			m_importConfig = null;
		} // prepareImport()


		/**
		 * Leaves the import mode, discards the imported data and notifies the
		 * listeners about the recorder's own configuration and data
		 */
		public void restore()
		{
			// Import state is cleared before any listener is notified.
			m_import = false;
			m_importConfig = null;
			m_importdata = null;

			// Notification order is state 5, then config types 2, 0, 3 and 6, then one type-1
			// event per element, then the data event. Each notification gets its own event object.
			fireValueChanged(
				new RecorderStateChangedEvent( this, 5 ),
				IRecorderStateListener.class,
				"recorderStateChanged",
				RecorderStateChangedEvent.class );

			RecorderConfigEvent confEvt = new RecorderConfigEvent( this );
			confEvt.setType( 2 );
			fireValueChanged(
				confEvt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class );


			RecorderConfigEvent configEvt = new RecorderConfigEvent( this );
			configEvt.setType( 0 );
			fireValueChanged(
				configEvt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class );
			
			configEvt = new RecorderConfigEvent( this );
			configEvt.setType( 3 );
			fireValueChanged(
				configEvt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class );
			
			configEvt = new RecorderConfigEvent( this );
			configEvt.setType( 6 );
			fireValueChanged(
				configEvt,
				IRecorderConfigListener.class,
				"configChanged",
				RecorderConfigEvent.class );

			// The same sizing rule as in exportData applies: the enumeration must yield getSize()
			// elements.
			RecordedDataConfig config = this.getRecordedDataConfig( null );
			IRecordedData[] recorderData = new IRecordedData[config.getSize()];

			Enumeration enumValues = config.elements();
			Object element;
			int i = 0;
			while ( enumValues.hasMoreElements() )
			{
				element = enumValues.nextElement();
				recorderData[i] = getRecordedData(((IRecorderElemConfig)element).getId());
				RecorderConfigEvent conf = new RecorderConfigEvent( this );
				conf.setElement( ( (IRecorderElemConfig) element).getId());
				conf.setType( 1 );
				fireValueChanged(
					conf, IRecorderConfigListener.class,
					"configChanged",
					RecorderConfigEvent.class );
				++i;
			}
			
			fireValueChanged(new RecorderDataEvent( this, recorderData ),
							 IRecorderDataListener.class,
							 "dataChanged",
							 RecorderDataEvent.class );

		} // restore()
		
		


		
		public abstract boolean isIdealDataFromGroup(IRecorderElemId elem);
		public abstract void calculateLimitData( IRecorderElemId elem, boolean asInterval );
		public abstract void calculateLimitData( boolean asInterval );
		public abstract void deleteGroupData(IRecorderElemId elemId, boolean ideal);
		public abstract IRecordedData[] getGroupData(IRecorderElemId elemId);
		public abstract boolean setIdealData(IRecorderElemId elemId, IRecordedData data);
		public abstract boolean deleteLimitData(IRecorderElemId elemId);
		public abstract void deleteIdealData(IRecorderElemId elemId);
		public abstract boolean setIdealData(IRecorderElemId elemId);
		public abstract IRecordedData getUpperLimitData(IRecorderElemId id);
		public abstract IRecordedData getLowerLimitData(IRecorderElemId id);
		public abstract IRecordedData getUpperIdealData(IRecorderElemId id);
		public abstract IRecordedData getLowerIdealData(IRecorderElemId id);
		
}
