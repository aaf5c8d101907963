/*
 * Transfers a station record, an int address followed by a local flag, through the jsdr stream
 * using the same resumable pattern as the other records. mMemberDone names the next member to
 * attempt, and a member the context reports as not done ends the call so the next call retries it.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRStation_1 implements SDR
{
	public int addr;
	public boolean isLocal; // if the station belongs to this cpu

	/**
	 * 0 means start at addr, 1 at isLocal and 2 that both are done; only reset() brings it back to
	 * 0.
	 */
	private int mMemberDone = 0;

	public void read(final SDRInputStream aDstm, final SDRContext aContext) throws SDRException, IOException
	{
		int dstate = 0;
		while (true)
		{
			if (mMemberDone == dstate++)
			{
				addr = aDstm.readInt(aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				isLocal = aDstm.readBool(aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			break;
		}
	}

	public void write(final SDROutputStream aSstm, final SDRContext aContext) throws SDRException, IOException
	{
		int dstate = 0;
		while (true)
		{
			if (mMemberDone == dstate++)
			{
				aSstm.writeInt(addr, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				aSstm.writeBool(isLocal, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			break;
		}
	}

	public int size()
	{
		int result = 0;
		result += SDRUtil.sizeInt(addr);
		result += SDRUtil.sizeBool(isLocal);
		return result;
	}

	public void reset()
	{
		// Field values are kept and only the resume position is cleared; SDRSession_1 calls this
		// after writing its station so the next write starts again at addr.
		mMemberDone = 0;
	}

};
