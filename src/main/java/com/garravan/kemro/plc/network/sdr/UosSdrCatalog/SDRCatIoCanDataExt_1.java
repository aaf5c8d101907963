package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 Implementation of the SDR SDRCatIoCanDataExt.
 Object type  : Structure
 Description  :
 SDRCatIoCanDataExt data
 Statistic data of an CAN bus connection
 Version : 1
*/

public class SDRCatIoCanDataExt_1 implements SDR
{
	//------------------------------------------------------------
	// -------------------- Member Elements ----------------------
	//------------------------------------------------------------
	public int 				msgSendCnt;
	/**
	 * All sixteen members are unsigned 32-bit values held in int. A count past 2147483647 appears
	 * negative, so use Integer.toUnsignedLong to get its real value.
	 */
	public int 				msgRecvCnt;
	public int 				badSendCnt;
	public int 				badRecvCnt;
	public int 				baudRate;
	public int 				msgFilterCnt;
	public int 				txErrorLevel;
	public int 				rxErrorLevel;
	public int 				busStatus;
	public int 				sendDataByteCnt;
	public int 				busRecvDataByteCnt;
	public int 				errorFrameCnt;
	public int 				errorWarningCnt;
	public int 				errorPassiveCnt;
	public int 				busOffCnt;
	public int 				dataOverrunCnt;


	//------------------------------------------------------------
	// ------------------- Internal Elements --------------------
	//------------------------------------------------------------
	private int			   		mMemberDone = 0;

	/**
	 * Method to compute the size of this object.
	 */
	public int size()
	{
		// This is the sum of sixteen UInt sizes in wire order. A new member needs a term here and
		// a step in both read and write, all at the same position.
		int _size = 0;
		_size += SDRUtil.sizeUInt(msgSendCnt);
		_size += SDRUtil.sizeUInt(msgRecvCnt);
		_size += SDRUtil.sizeUInt(badSendCnt);
		_size += SDRUtil.sizeUInt(badRecvCnt);
		_size += SDRUtil.sizeUInt(baudRate);
		_size += SDRUtil.sizeUInt(msgFilterCnt);
		_size += SDRUtil.sizeUInt(txErrorLevel);
		_size += SDRUtil.sizeUInt(rxErrorLevel);
		_size += SDRUtil.sizeUInt(busStatus);
		_size += SDRUtil.sizeUInt(sendDataByteCnt);
		_size += SDRUtil.sizeUInt(busRecvDataByteCnt);
		_size += SDRUtil.sizeUInt(errorFrameCnt);
		_size += SDRUtil.sizeUInt(errorWarningCnt);
		_size += SDRUtil.sizeUInt(errorPassiveCnt);
		_size += SDRUtil.sizeUInt(busOffCnt);
		_size += SDRUtil.sizeUInt(dataOverrunCnt);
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
		// msgSendCnt
		if (mMemberDone == 0)
		{
			// Each step index equals the member's position, 0 to 15. Both the index and the field
			// order must stay identical in read and write.
			msgSendCnt = in.readUInt(cxt);
			// On an incomplete value the method returns with mMemberDone unchanged, and the next
			// call enters this same member again.
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// msgRecvCnt
		if (mMemberDone == 1)
		{
			msgRecvCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// badSendCnt
		if (mMemberDone == 2)
		{
			badSendCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// badRecvCnt
		if (mMemberDone == 3)
		{
			badRecvCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// baudRate
		if (mMemberDone == 4)
		{
			baudRate = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// msgFilterCnt
		if (mMemberDone == 5)
		{
			msgFilterCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// txErrorLevel
		if (mMemberDone == 6)
		{
			txErrorLevel = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// rxErrorLevel
		if (mMemberDone == 7)
		{
			rxErrorLevel = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// busStatus
		if (mMemberDone == 8)
		{
			busStatus = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// sendDataByteCnt
		if (mMemberDone == 9)
		{
			sendDataByteCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// busRecvDataByteCnt
		if (mMemberDone == 10)
		{
			busRecvDataByteCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorFrameCnt
		if (mMemberDone == 11)
		{
			errorFrameCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorWarningCnt
		if (mMemberDone == 12)
		{
			errorWarningCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorPassiveCnt
		if (mMemberDone == 13)
		{
			errorPassiveCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// busOffCnt
		if (mMemberDone == 14)
		{
			busOffCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// dataOverrunCnt
		if (mMemberDone == 15)
		{
			dataOverrunCnt = in.readUInt(cxt);
			if (!cxt.done)	return;
			// After the last member mMemberDone is 16, so further read or write calls do nothing
			// until reset.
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
		// msgSendCnt
		if (mMemberDone == 0)
		{
			// Fields are written in the same order as read. Moving one shifts every following
			// counter on the receiving side.
			out.writeUInt(msgSendCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// msgRecvCnt
		if (mMemberDone == 1)
		{
			out.writeUInt(msgRecvCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// badSendCnt
		if (mMemberDone == 2)
		{
			out.writeUInt(badSendCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// badRecvCnt
		if (mMemberDone == 3)
		{
			out.writeUInt(badRecvCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// baudRate
		if (mMemberDone == 4)
		{
			out.writeUInt(baudRate, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// msgFilterCnt
		if (mMemberDone == 5)
		{
			out.writeUInt(msgFilterCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// txErrorLevel
		if (mMemberDone == 6)
		{
			out.writeUInt(txErrorLevel, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// rxErrorLevel
		if (mMemberDone == 7)
		{
			out.writeUInt(rxErrorLevel, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// busStatus
		if (mMemberDone == 8)
		{
			out.writeUInt(busStatus, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// sendDataByteCnt
		if (mMemberDone == 9)
		{
			out.writeUInt(sendDataByteCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// busRecvDataByteCnt
		if (mMemberDone == 10)
		{
			out.writeUInt(busRecvDataByteCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorFrameCnt
		if (mMemberDone == 11)
		{
			out.writeUInt(errorFrameCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorWarningCnt
		if (mMemberDone == 12)
		{
			out.writeUInt(errorWarningCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// errorPassiveCnt
		if (mMemberDone == 13)
		{
			out.writeUInt(errorPassiveCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// busOffCnt
		if (mMemberDone == 14)
		{
			out.writeUInt(busOffCnt, cxt);
			if (!cxt.done)	return;
			mMemberDone++;
		}
		// dataOverrunCnt
		if (mMemberDone == 15)
		{
			out.writeUInt(dataOverrunCnt, cxt);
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
  	// Required between reading and writing, since both walk the members with this one counter.
  	mMemberDone = 0;
  }

}
