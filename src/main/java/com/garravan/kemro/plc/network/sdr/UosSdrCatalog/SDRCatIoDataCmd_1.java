package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 Implementation of the SDR SDRCatIoDataCmd.
 Object type  : Structure
 Description  :
 SDRCatIoDataCmd
 Command part of input, output data
 Version : 1
*/

public class SDRCatIoDataCmd_1 implements SDR
{
	//------------------------------------------------------------
	// -------------------- Member Elements ----------------------
	//------------------------------------------------------------
	public short 				activeCmdBits;
	public short 				cmdBits;


	//------------------------------------------------------------
	// ------------------- Internal Elements --------------------
	//------------------------------------------------------------
	private int			   		mMemberDone = 0;

	/**
	 * Method to compute the size of this object.
	 */
	public int size()
	{
		int _size = 0;
		// Same layout as SDRCatIoBusDataCmd_1: activeCmdBits then cmdBits.
		_size += SDRUtil.sizeUShort(activeCmdBits);
		_size += SDRUtil.sizeUShort(cmdBits);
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
		// activeCmdBits
		if (mMemberDone == 0)
		{
			// Both members hold unsigned 16-bit values in shorts; 0xFFFF reads as -1, so mask with
			// 0xFFFF.
			activeCmdBits = in.readUShort(cxt);
			// Returning before the increment keeps mMemberDone at 0. The next call then resumes
			// with activeCmdBits instead of reading cmdBits.
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// cmdBits
		if (mMemberDone == 1)
		{
			cmdBits = in.readUShort(cxt);
			if (!cxt.done)	return;
			// Reaching 2 marks the object complete. Further calls transfer nothing until reset.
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
		// activeCmdBits
		if (mMemberDone == 0)
		{
			// Write order must match read order, or the receiver assigns each value to the other
			// field.
			out.writeUShort(activeCmdBits, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// cmdBits
		if (mMemberDone == 1)
		{
			out.writeUShort(cmdBits, cxt);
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
  	// read and write share this counter, so reset before switching direction or handling another
  	// message.
  	mMemberDone = 0;
  }

}
