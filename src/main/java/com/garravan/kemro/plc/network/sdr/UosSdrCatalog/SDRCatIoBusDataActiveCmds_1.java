package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 Implementation of the SDR SDRCatIoBusDataActiveCmds.
 Object type  : Structure
 Description  :
 SDRCatIoBusDataActiveCmds
 Reading active commands of an fieldbus data object
 Version : 1
*/

public class SDRCatIoBusDataActiveCmds_1 implements SDR
{
	//------------------------------------------------------------
	// -------------------- Member Elements ----------------------
	//------------------------------------------------------------
	public short 				active;


	//------------------------------------------------------------
	// ------------------- Internal Elements --------------------
	//------------------------------------------------------------
	private int			   		mMemberDone = 0;

	/**
	 * Method to compute the size of this object.
	 */
	public int size()
	{
		// With a single member, the size is just the encoded size of active.
		int _size = 0;
		_size += SDRUtil.sizeUShort(active);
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
		// active
		if (mMemberDone == 0)
		{
			// active is a short, so an unsigned value above 32767 shows as negative. For example
			// 0xFFFF reads as -1; use active & 0xFFFF for the unsigned number.
			active = in.readUShort(cxt);
			// Returning here keeps mMemberDone at 0, so the next call enters active again.
			if (!cxt.done)	return;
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
		// active
		if (mMemberDone == 0)
		{
			out.writeUShort(active, cxt);
			if (!cxt.done)	return;
			// Once mMemberDone reaches 1, further read or write calls transfer nothing until
			// reset.
			mMemberDone++;
		}

	}

  /**
   * Resets the internal state of this object (e.g. does not already read before).
   * After this call method read will return the first element again.
   */
  public void reset()
  {
  	// read and write share this counter, so reset before a second message or before switching
  	// direction.
  	mMemberDone = 0;
  }

}
