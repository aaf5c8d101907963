package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 Implementation of the SDR SDRCatIoCounterData.
 Object type  : Structure
 Description  :
 SDRCatIoCounterData data
 Additional information for counter input and output
 Version : 1
*/

public class SDRCatIoCounterData_1 implements SDR
{
	//------------------------------------------------------------
	// -------------------- Member Elements ----------------------
	//------------------------------------------------------------
	public int 				value;
	public int 				valueInit;
	public int 				forceValue;
	/**
	 * valueSet, forceAction and errorState are unsigned bytes held in byte fields. Mask them with
	 * 0xFF, for example 255 reads as -1.
	 */
	public byte 				valueSet;
	public byte 				forceAction;
	public byte 				errorState;


	//------------------------------------------------------------
	// ------------------- Internal Elements --------------------
	//------------------------------------------------------------
	private int			   		mMemberDone = 0;

	/**
	 * Method to compute the size of this object.
	 */
	public int size()
	{
		// Three UInt terms, then three UByte terms, in wire order.
		int _size = 0;
		_size += SDRUtil.sizeUInt(value);
		_size += SDRUtil.sizeUInt(valueInit);
		_size += SDRUtil.sizeUInt(forceValue);
		_size += SDRUtil.sizeUByte(valueSet);
		_size += SDRUtil.sizeUByte(forceAction);
		_size += SDRUtil.sizeUByte(errorState);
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
		// value
		if (mMemberDone == 0)
		{
			// value, valueInit and forceValue are unsigned 32-bit values in int.
			// Integer.toUnsignedLong gives the real count when one reads as negative.
			value = in.readUInt(cxt);
			// Returning before the increment makes the next call enter value again rather than
			// skip it.
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// valueInit
		if (mMemberDone == 1)
		{
			valueInit = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// forceValue
		if (mMemberDone == 2)
		{
			forceValue = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// valueSet
		if (mMemberDone == 3)
		{
			valueSet = in.readUByte(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// forceAction
		if (mMemberDone == 4)
		{
			forceAction = in.readUByte(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorState
		if (mMemberDone == 5)
		{
			errorState = in.readUByte(cxt);
			if (!cxt.done)	return;
			// mMemberDone ends at 6. Further calls transfer nothing until reset.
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
		// value
		if (mMemberDone == 0)
		{
			// Same member order as read; the receiver relies on it to place each value.
			out.writeUInt(value, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// valueInit
		if (mMemberDone == 1)
		{
			out.writeUInt(valueInit, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// forceValue
		if (mMemberDone == 2)
		{
			out.writeUInt(forceValue, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// valueSet
		if (mMemberDone == 3)
		{
			out.writeUByte(valueSet, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// forceAction
		if (mMemberDone == 4)
		{
			out.writeUByte(forceAction, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorState
		if (mMemberDone == 5)
		{
			out.writeUByte(errorState, cxt);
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
