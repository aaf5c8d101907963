/*
 * Writes and reads a binary export of XY tube recorder curves through one shared DataConverter. On
 * export, the OutputStream open writes a header, then each exportData call writes one recorder
 * block, and close flushes and closes the stream. On import, the InputStream open consumes that
 * header, and each importData call returns one recorder block, or null once the stream ends at a
 * block boundary. Both directions keep the same field order, and each curve is stored as a
 * length-prefixed Y array followed by an X array.
 */
package com.garravan.kemro.kvs.recorder.tubemonitoring.xyrecorder;

import com.garravan.kemro.kvs.recorder.IRecordedData;
import com.garravan.kemro.kvs.recorder.IRecorderConfig;
import com.garravan.kemro.kvs.recorder.IRecorderElemId;
import com.garravan.kemro.kvs.recorder.IVisRecorderElemConfig;
import com.garravan.kemro.kvs.recorder.TimeMeasureConfig;
import com.garravan.kemro.kvs.recorder.export.DataConverter;
import com.garravan.kemro.kvs.recorder.export.DataObj;
import com.garravan.kemro.kvs.recorder.export.IDataFormat;
import com.garravan.kemro.kvs.recorder.export.ImportDataObj;
import com.garravan.kemro.kvs.recorder.tubemonitoring.TubeRecordedData;
import com.garravan.kemro.kvs.recorder.variable.XYRecorderElemVarId;
import com.garravan.kemro.plc.network.ApCurveData;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiVariableService;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FormatBinary implements IDataFormat
{
	/**
	 * Caps any single allocation sized by a length read from the stream, so larger lengths grow
	 * their arrays only as data is actually read.
	 */
	private static final int	READ_CHUNK_SIZE	= 8192;

	/**
	 * Set only by the output open; close does nothing when only the input open was used.
	 */
	private OutputStream		m_stream;
	private DataConverter		m_converter	= new DataConverter();
	/**
	 * Tags every ApCurveData built on import; each input open increments it, so after
	 * setMeasureIdx(4) the next open uses 5.
	 */
	private int					m_importNr;

	public void setMeasureIdx(int measureIdx)
	{
		m_importNr = measureIdx;
	}

	/**
	 * Header layout is an int byte length, the UTF-8 bytes of "K_EXPORT_" plus the name, then the
	 * int 1; this binds the converter to the stream and must precede exportData.
	 */
	public void open(OutputStream outStream, String recordeName)
	{
		m_stream = outStream;
		try
		{
			m_converter.setOutputStream(m_stream);
			byte[] nameArray = ("K_EXPORT_" + recordeName).getBytes("UTF-8");
			m_converter.write(nameArray.length);
			m_converter.write(nameArray);
			m_converter.write(1);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Consumes the header written by the output open and discards its trailing int, leaving the
	 * stream at the first recorder block.
	 */
	public void open(InputStream recordeStream, String name) throws IOException
	{
		m_importNr++;
		m_converter.setInputStream(recordeStream);
		byte[] array = readByteArray();
		String nameInStream = new String(array, "UTF-8");
		if (!nameInStream.equals("K_EXPORT_" + name))
		{

		}
		m_converter.readInt();
	}

	public void close()
	{
		try
		{
			if (m_stream != null)
			{
				m_stream.flush();
				m_stream.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Block layout is a length-prefixed UTF-8 name, interval, duration and delay as written by the
	 * converter, the element count, then each element in array order.
	 */
	public void exportData(String name, IRecorderConfig config, DataObj[] dataObj)
		throws IOException
	{
		byte[] nameArray = name.getBytes("UTF-8");
		m_converter.write(nameArray.length);
		m_converter.write(nameArray);
		m_converter.write(config.getInterval());
		m_converter.write(config.getDuration());
		m_converter.write(config.getDelay());

		int size = dataObj.length;
		m_converter.write(size);
		for (int i = 0; i < size; i++)
		{
			exportTYData(dataObj[i]);
		}
	}

	/**
	 * Every m_elem must be an XYTubeRecorderElemConfig or a cast fails, and m_actValues must be
	 * non-null; the order written here is the order importDataInt reads back.
	 */
	private void exportTYData(DataObj dataObj) throws IOException
	{
		// export config
		byte[] idArray = ((IVisRecorderElemConfig) dataObj.m_elem).getTextId().getBytes("UTF-8");
		m_converter.write(idArray.length);
		m_converter.write(idArray);
		m_converter.write(((IVisRecorderElemConfig) dataObj.m_elem).getLowerScale());
		m_converter.write(((IVisRecorderElemConfig) dataObj.m_elem).getUpperScale());
		m_converter.write(((IVisRecorderElemConfig) dataObj.m_elem).getColor().getRGB());
		m_converter.write(((XYTubeRecorderElemConfig) dataObj.m_elem).getLowerXScale());
		m_converter.write(((XYTubeRecorderElemConfig) dataObj.m_elem).getUpperXScale());
		// export values
		writeData(dataObj.m_actValues.getYData());
		writeData(dataObj.m_actValues.getXData());
		if (dataObj.m_refValues != null)
		{
			writeData(dataObj.m_refValues.getYData());
			writeData(dataObj.m_refValues.getXData());
		}
		else
		{
			// Two zero lengths mark a missing curve as empty Y and X arrays; readCurveData sees Y
			// length 0, returns null and skips the X length.
			m_converter.write(0);
			m_converter.write(0);
		}
		if (dataObj.m_lowerTubeValues != null)
		{
			writeData(dataObj.m_lowerTubeValues.getYData());
			writeData(dataObj.m_lowerTubeValues.getXData());
		}
		else
		{
			m_converter.write(0);
			m_converter.write(0);
		}
		if (dataObj.m_upperTubeValues != null)
		{
			writeData(dataObj.m_upperTubeValues.getYData());
			writeData(dataObj.m_upperTubeValues.getXData());
		}
		else
		{
			m_converter.write(0);
			m_converter.write(0);
		}
	}

	/**
	 * An empty array writes only its length 0.
	 */
	private void writeData(double[] data) throws IOException
	{
		m_converter.write(data.length);
		for (int i = 0; i < data.length; i++)
		{
			m_converter.write(data[i]);
		}
	}

	private int readSize() throws IOException
	{
		int size = m_converter.readInt();
		if (size < 0)
		{
			// A negative length is rejected here, so no caller ever tries to allocate a
			// negative-sized array.
			throw new IOException("invalid size " + size);
		}
		return size;
	}

	private byte[] readByteArray() throws IOException
	{
		int size = readSize();
		// A length of 20000 is read as chunks of 8192, 8192 and 3616, and only the last chunk is
		// reallocated to its exact size.
		if (size <= READ_CHUNK_SIZE)
		{
			byte[] array = new byte[size];
			m_converter.readBytes(array);
			return array;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
		byte[] chunk = new byte[READ_CHUNK_SIZE];
		int remaining = size;
		while (remaining > 0)
		{
			if (remaining < chunk.length)
			{
				chunk = new byte[remaining];
			}
			m_converter.readBytes(chunk);
			out.write(chunk, 0, chunk.length);
			remaining -= chunk.length;
		}
		return out.toByteArray();
	}

	private double[] readData() throws IOException
	{
		int size = readSize();
		// For a size of 20000 the array starts at 8192, grows to 16384 at i = 8192, then to
		// min(20000, 32768) = 20000 at i = 16384; the long arithmetic keeps the doubling from
		// overflowing int.
		double[] retValue = new double[Math.min(size, READ_CHUNK_SIZE)];
		for (int i = 0; i < size; i++)
		{
			if (i == retValue.length)
			{
				double[] grown = new double[(int) Math.min((long) size, 2L * retValue.length)];
				System.arraycopy(retValue, 0, grown, 0, i);
				retValue = grown;
			}
			retValue[i] = m_converter.readDouble();
		}
		return retValue;
	}

	/**
	 * Each call reads one block written by exportData, so repeated calls walk the stream until one
	 * returns null.
	 */
	public ImportDataObj importData()
	{
		ImportDataObj retValue = null;
		try
		{
			TimeMeasureConfig config = new TimeMeasureConfig();
			int size = 0;
			try
			{
				// End of stream at a record boundary ends the import with null. An end of stream
				// inside a record throws; any other IOException yields null.
				size = readSize();
			}
			catch (EOFException e)
			{
				return null;
			}
			// Same chunked read as readByteArray, holding the recorder name.
			byte[] nameArray = new byte[Math.min(size, READ_CHUNK_SIZE)];
			if (size <= READ_CHUNK_SIZE)
			{
				m_converter.readBytes(nameArray);
			}
			else
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
				int remaining = size;
				while (remaining > 0)
				{
					if (remaining < nameArray.length)
					{
						nameArray = new byte[remaining];
					}
					m_converter.readBytes(nameArray);
					out.write(nameArray, 0, nameArray.length);
					remaining -= nameArray.length;
				}
				nameArray = out.toByteArray();
			}
			String recordName = new String(nameArray, "UTF-8");
			config.setInterval(m_converter.readInt());
			config.setDuration(m_converter.readInt());
			config.setDelay(m_converter.readInt());
			size = readSize();
			ArrayList dataList = new ArrayList();
			// Reads exactly the element count written by exportData; a short stream ends in an
			// EOFException that is rethrown as RuntimeException.
			for (int i = 0; i < size; i++)
			{
				dataList.add(importDataInt());
			}
			DataObj[] dataObj = (DataObj[]) dataList.toArray(new DataObj[dataList.size()]);
			retValue = new ImportDataObj();
			retValue.m_recorderName = recordName;
			retValue.m_data = dataObj;
			retValue.m_config = config;
		}
		catch (EOFException e)
		{
			throw new RuntimeException(e);
		}
		catch (UnsupportedEncodingException e)
		{
		}
		catch (IOException e)
		{
		}
		return retValue;
	}

	/**
	 * Rebuilds one element in the order exportTYData wrote it; the trend is always marked active,
	 * and the color comes from the stored RGB int.
	 */
	private DataObj importDataInt() throws IOException
	{
		DataObj retObj = null;
		SvId xId, yId;
		XYRecorderElemVarId varId;
		XYTubeRecorderElemConfig config = null;
		IRecordedData actData = null;
		IRecordedData refData = null;
		IRecordedData lowerTubeData = null;
		IRecordedData upperTubeData = null;
		byte[] nameArray;
		String tmpName;
		int tmpIdx;

		retObj = new DataObj();
		config = null;
		// read config
		nameArray = readByteArray();
		tmpName = new String(nameArray, "UTF-8");
		yId = null;
		// The text id is the y variable name, a '|', then the x variable name, so the split uses
		// the first '|'.
		tmpIdx = tmpName.indexOf('|');
		try
		{
			// A NetworkException from either lookup leaves that id null instead of aborting the
			// import.
			yId = HmiVariableService.getService().getVarId(tmpName.substring(0, tmpIdx));
		}
		catch (NetworkException e1)
		{
		}
		xId = null;
		try
		{
			xId = HmiVariableService.getService().getVarId(tmpName.substring(tmpIdx + 1));
		}
		catch (NetworkException e2)
		{
		}
		varId = new XYRecorderElemVarId(xId, yId);
		config = new XYTubeRecorderElemConfig(varId);
		config.setLowerScale(m_converter.readDouble());
		config.setUpperScale(m_converter.readDouble());
		config.setColor(new Color(m_converter.readInt()));
		config.setTrendActive(true);
		config.setLowerXScale(m_converter.readDouble());
		config.setUpperXScale(m_converter.readDouble());
		retObj.m_elem = config;
		// read values
		actData = readCurveData(config.getId());
		refData = readCurveData(config.getId());
		lowerTubeData = readCurveData(config.getId());
		upperTubeData = readCurveData(config.getId());

		retObj.m_actValues = actData;
		retObj.m_refValues = refData;
		retObj.m_lowerTubeValues = lowerTubeData;
		retObj.m_upperTubeValues = upperTubeData;

		return retObj;
	}

	/**
	 * Reads the Y array first and reads the X array only when Y is non-empty, passing the import
	 * number, X and then Y to ApCurveData.
	 */
	private IRecordedData readCurveData(IRecorderElemId id) throws IOException
	{
		double[] actYData;
		TubeRecordedData actData = null;

		actYData = readData();
		if (actYData.length > 0)
		{
			ApCurveData apData = new ApCurveData(m_importNr, readData(), actYData);
			actData = new TubeRecordedData(apData);
			actData.setId(id);
		}
		else
		{
			// skip the empty x data length
			m_converter.readInt();
		}
		return actData;
	}
}
