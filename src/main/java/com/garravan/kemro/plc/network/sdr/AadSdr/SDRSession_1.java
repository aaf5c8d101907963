/*
 * Holds one session record (a name, a nested SDRStation_1, an int level and two flags) and
 * transfers it through the jsdr stream in exactly that order. read and write are resumable: each
 * member is attempted only when mMemberDone equals its position. A member the context reports as
 * not done ends the call, and the next call retries from that member. size sums the stream sizes
 * of all five members, and reset rewinds this object and its station.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRSession_1 implements SDR
{
	public StringBuffer name; // max length 32
	public SDRStation_1 station;
	public int level;
	public boolean writeAccess;
	public boolean overridden;

	/**
	 * Shared by read and write; a complete read leaves it at 5, so without reset() a following
	 * write would send nothing.
	 */
	private int mMemberDone = 0;

	public SDRSession_1()
	{
		name = new StringBuffer();
		station = new SDRStation_1();
	}

	public void read(final SDRInputStream aDstm, final SDRContext aContext) throws SDRException, IOException
	{
		int dstate = 0;
		while (true)
		{
			if (mMemberDone == dstate++)
			{
				// readString is given the current buffer and its return value replaces name, so
				// the field may refer to a different buffer after the call.
				name = aDstm.readString(name, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				station.read(aDstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				level = aDstm.readInt(aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				writeAccess = aDstm.readBool(aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				overridden = aDstm.readBool(aContext);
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
				// The limit is checked every time this member is attempted, including on a resumed
				// call, so an over-long name throws IllegalArgumentException before writeString is
				// reached.
				if (name.length() > 32)
					throw new IllegalArgumentException();
				
				aSstm.writeString(name, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				station.write(aSstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
				// The station's counter is rewound once it is fully written, so the same station
				// object can be written again on a later pass.
				station.reset();
			}

			if (mMemberDone == dstate++)
			{
				aSstm.writeInt(level, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				aSstm.writeBool(writeAccess, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				aSstm.writeBool(overridden, aContext);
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
		result += SDRUtil.sizeString(name);
		result += station.size();
		result += SDRUtil.sizeInt(level);
		result += SDRUtil.sizeBool(writeAccess);
		result += SDRUtil.sizeBool(overridden);
		return result;
	}

	public void reset()
	{
		// name and the plain fields are left unchanged; only progress counters are cleared.
		mMemberDone = 0;
		station.reset();
	}

};
