package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 Implementation of the SDR SDRCatIoCpuInfoData.
 Object type  : Structure
 Description  :
 SDRCatIoCpuInfoData
 Additional information of an CPU connector
 Version : 1
*/

public class SDRCatIoCpuInfoData_1 implements SDR
{
	//------------------------------------------------------------
	// -------------------- Member Elements ----------------------
	//------------------------------------------------------------
	public int 				frequency;
	public int 				ramSize;


	//------------------------------------------------------------
	// ------------------- Internal Elements --------------------
	//------------------------------------------------------------
	private int			   		mMemberDone = 0;

	/**
	 * Method to compute the size of this object.
	 */
	public int size()
	{
		// Two UInt terms, frequency then ramSize, in wire order.
		int _size = 0;
		_size += SDRUtil.sizeUInt(frequency);
		_size += SDRUtil.sizeUInt(ramSize);
		return _size;
	}

	/**
	 * Method to read this object from the specified input stream.
	 *
	 * @param in The SDRInputStream to use for reading.
	 * @param cxt The SDRContext to hold status information between single read calls.
	 *
	 * @exception SDRException Thrown in case of a SDR error (e.g. UnsupportedTypeVersionException, SDRVerificationException,...).
	 * @exception IOException Thrown if there is a IO error with the given InputStream.
	 **/
  	public void read(SDRInputStream in, SDRContext cxt) throws SDRException, IOException
	{
		// frequency
		if (mMemberDone == 0)
		{
			// frequency and ramSize are unsigned 32-bit values in int. For example 4294967295
			// would read as -1, so use Integer.toUnsignedLong.
			frequency = in.readUInt(cxt);
			// Returning with mMemberDone still 0 makes the next call enter frequency again.
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// ramSize
		if (mMemberDone == 1)
		{
			ramSize = in.readUInt(cxt);
			if (!cxt.done)	return;
			// Reaching 2 completes the object. Later calls do nothing until reset.
			mMemberDone++;
		}

	}

	/**
	 * Method to write this object to the specified output stream.
	 *
	 * @param out The SDROutputStream to use for writing.
	 * @param cxt The SDRContext to hold status information between single write calls.
	 *
	 * @exception SDRException Thrown in case of a SDR error (e.g. UnsupportedTypeVersionException, SDRVerificationException,...).
	 * @exception IOException Thrown if there is a IO error with the given OutputStream.
	 **/
	public void write(SDROutputStream out, SDRContext cxt) throws SDRException, IOException
	{
		// frequency
		if (mMemberDone == 0)
		{
			// Same order as read; swapping the two would exchange the values on the receiving
			// side.
			out.writeUInt(frequency, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// ramSize
		if (mMemberDone == 1)
		{
			out.writeUInt(ramSize, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}

	}

  /**
   * Resets the internal state of this object (e.g. does not already read before).
   * After this call method read will return the first element again.
   */
  public void reset()
  {
  	// read and write share this counter, so reset before switching direction.
  	mMemberDone = 0;
  }

}
