package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 Implementation of the SDR SDRCatIoCompData.
 Object type  : Structure
 Description  :
 SDRCatIoCompData data
 Additional information for digital compatible output
 Version : 1
*/

public class SDRCatIoCompData_1 implements SDR
{
	//------------------------------------------------------------
	// -------------------- Member Elements ----------------------
	//------------------------------------------------------------
	public byte 				inOut;
	public byte 				activate;
	public byte 				switched;
	/**
	 * actValue, threshold and setValue are floats. The byte members hold unsigned values, so
	 * anything above 127 reads as negative.
	 */
	public float 				actValue;
	public int 				timeDiff;
	public float 				threshold;
	public byte 				risingEdge;
	public float 				setValue;
	public byte 				activateSetVal;


	//------------------------------------------------------------
	// ------------------- Internal Elements --------------------
	//------------------------------------------------------------
	private int			   		mMemberDone = 0;

	/**
	 * Method to compute the size of this object.
	 */
	public int size()
	{
		// The mixed member types make the layout depend on exact order: three bytes, float, uint,
		// float, byte, float, byte.
		int _size = 0;
		_size += SDRUtil.sizeUByte(inOut);
		_size += SDRUtil.sizeUByte(activate);
		_size += SDRUtil.sizeUByte(switched);
		_size += SDRUtil.sizeFloat(actValue);
		_size += SDRUtil.sizeUInt(timeDiff);
		_size += SDRUtil.sizeFloat(threshold);
		_size += SDRUtil.sizeUByte(risingEdge);
		_size += SDRUtil.sizeFloat(setValue);
		_size += SDRUtil.sizeUByte(activateSetVal);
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
		// inOut
		if (mMemberDone == 0)
		{
			// Step indexes run 0 to 8. On an incomplete value the method returns with mMemberDone
			// unchanged, and the same member is entered again on the next call.
			inOut = in.readUByte(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// activate
		if (mMemberDone == 1)
		{
			activate = in.readUByte(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// switched
		if (mMemberDone == 2)
		{
			switched = in.readUByte(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// actValue
		if (mMemberDone == 3)
		{
			actValue = in.readFloat(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// timeDiff
		if (mMemberDone == 4)
		{
			// timeDiff is an unsigned 32-bit value held in int, so a value above 2147483647 shows
			// as negative.
			timeDiff = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// threshold
		if (mMemberDone == 5)
		{
			threshold = in.readFloat(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// risingEdge
		if (mMemberDone == 6)
		{
			risingEdge = in.readUByte(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// setValue
		if (mMemberDone == 7)
		{
			setValue = in.readFloat(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// activateSetVal
		if (mMemberDone == 8)
		{
			activateSetVal = in.readUByte(cxt);
			if (!cxt.done)	return;
			// mMemberDone ends at 9. Later calls do nothing until reset.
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
		// inOut
		if (mMemberDone == 0)
		{
			// Same order as read. Swapping a byte member with a float member changes what the
			// receiver reads at that position.
			out.writeUByte(inOut, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// activate
		if (mMemberDone == 1)
		{
			out.writeUByte(activate, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// switched
		if (mMemberDone == 2)
		{
			out.writeUByte(switched, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// actValue
		if (mMemberDone == 3)
		{
			out.writeFloat(actValue, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// timeDiff
		if (mMemberDone == 4)
		{
			out.writeUInt(timeDiff, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// threshold
		if (mMemberDone == 5)
		{
			out.writeFloat(threshold, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// risingEdge
		if (mMemberDone == 6)
		{
			out.writeUByte(risingEdge, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// setValue
		if (mMemberDone == 7)
		{
			out.writeFloat(setValue, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// activateSetVal
		if (mMemberDone == 8)
		{
			out.writeUByte(activateSetVal, cxt);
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
