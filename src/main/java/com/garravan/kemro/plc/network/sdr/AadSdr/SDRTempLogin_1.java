/*
 * Transfers a temporary login request: a nested SDRUser_1 followed by the localLevel, writeAccess
 * and cancelWriteAccess flags and an int address, always in that order. read and write keep their
 * place in mMemberDone, so a call that stops because the context reports a member not done resumes
 * at that member next time. size is the sum of all five member sizes, and reset rewinds this
 * object and the user.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRTempLogin_1 implements SDR
{
	public SDRUser_1 user;
	public boolean localLevel;
	public boolean writeAccess;
	public boolean cancelWriteAccess;
	public int addr;

	/**
	 * Positions 0 to 4 match user, localLevel, writeAccess, cancelWriteAccess and addr; 5 means
	 * the record is complete for the current direction, and only reset() sets it back to 0.
	 */
	private int mMemberDone = 0;

	public SDRTempLogin_1()
	{
		user = new SDRUser_1();
	}

	public void read(final SDRInputStream aDstm, final SDRContext aContext) throws SDRException, IOException
	{
		int dstate = 0;
		while (true)
		{
			if (mMemberDone == dstate++)
			{
				// The same user object is used on every call, so any progress it keeps itself
				// carries over when this member is retried.
				user.read(aDstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				localLevel = aDstm.readBool(aContext);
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
				cancelWriteAccess = aDstm.readBool(aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				addr = aDstm.readInt(aContext);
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
				user.write(aSstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
				// Rewinding user once it is fully written lets a later pass write it from its
				// start.
				user.reset();
			}

			if (mMemberDone == dstate++)
			{
				aSstm.writeBool(localLevel, aContext);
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
				aSstm.writeBool(cancelWriteAccess, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				aSstm.writeInt(addr, aContext);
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
		result += user.size();
		result += SDRUtil.sizeBool(localLevel);
		result += SDRUtil.sizeBool(writeAccess);
		result += SDRUtil.sizeBool(cancelWriteAccess);
		result += SDRUtil.sizeInt(addr);
		return result;
	}

	public void reset()
	{
		// Plain field values are left as they are; only the progress counters of this object and
		// the user are cleared.
		mMemberDone = 0;
		user.reset();
	}

};
