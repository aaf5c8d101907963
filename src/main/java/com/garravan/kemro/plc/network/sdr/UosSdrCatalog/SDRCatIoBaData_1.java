package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 Implementation of the SDR SDRCatIoBaData.
 Object type  : Structure
 Description  :
 SDRCatIoBaData
 Reading a byte array command data
 Version : 1
*/

public class SDRCatIoBaData_1 implements SDR
{
	//------------------------------------------------------------
	// -------------------- Member Elements ----------------------
	//------------------------------------------------------------
	public int 				usedLength;
	public byte 			errorState;
	public byte[] 			data;


	//------------------------------------------------------------
	// ------------------- Internal Elements --------------------
	//------------------------------------------------------------
	private int			   		mMemberDone = 0;

	/**
	 * Preallocates the buffer that read fills and write sends. Read and write always move exactly
	 * 256 bytes, whatever usedLength holds.
	 */
	public SDRCatIoBaData_1()
	{
		data = new byte[256];
	}

	/**
	 * Method to compute the size of this object.
	 */
	public int size()
	{
		int _size = 0;
		_size += SDRUtil.sizeUInt(usedLength);
		_size += SDRUtil.sizeUByte(errorState);
		// data.length is counted here, while read and write use a fixed 256. So data must stay 256
		// long for size to match the bytes transferred. With the default buffer the result is 256
		// plus the encoded sizes of usedLength and errorState.
		_size += data.length;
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
		// usedLength
		if (mMemberDone == 0)
		{
			// mMemberDone counts finished members. When cxt.done is false the method returns
			// without counting, so the next call enters this member again.
			usedLength = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorState
		if (mMemberDone == 1)
		{
			// errorState is a byte, so an unsigned value above 127 reads as negative. Mask it with
			// 0xFF, for example -1 means 255.
			errorState = in.readUByte(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// data
		data = in.readBytes(data, 256, cxt);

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
		// usedLength
		if (mMemberDone == 0)
		{
			// Members go out in the order read expects them. Read and write share mMemberDone, so
			// call reset between reading and writing the same object.
			out.writeUInt(usedLength, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorState
		if (mMemberDone == 1)
		{
			out.writeUByte(errorState, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// data
		out.writeBytes(data, 256, cxt);

	}

  /**
   * Resets the internal state of this object (e.g. does not already read before).
   * After this call method read will return the first element again.
   */
  public void reset()
  {
  	// Also required before reusing the object in the other direction, since read and write share
  	// this counter.
  	mMemberDone = 0;
  }

}
