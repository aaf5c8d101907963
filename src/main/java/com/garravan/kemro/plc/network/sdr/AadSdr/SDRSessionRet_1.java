/*
 * Serializes a pair made of an SDRUserResult and an SDRSession_1 through the jsdr SDR stream
 * interface, member by member in that fixed order. read and write can stop midway when the context
 * reports a member as not done. Because mMemberDone survives between calls, the next call resumes
 * at that same member. size adds the two nested sizes, and reset rewinds this object and both
 * members to the first member.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRSessionRet_1 implements SDR
{
	public SDRUserResult result;
	public SDRSession_1 session;

	/**
	 * Count of members fully read or written in the current pass; read and write share it, so call
	 * reset() before switching direction or starting a new pass.
	 */
	private int mMemberDone = 0;

	public SDRSessionRet_1()
	{
		result = new SDRUserResult();
		session = new SDRSession_1();
	}

	public void read(final SDRInputStream aDstm, final SDRContext aContext) throws SDRException, IOException
	{
		int dstate = 0;
		// The loop body runs at most once; the loop exists only so break can end the method at the
		// first member the context reports as not done.
		while (true)
		{
			// dstate++ numbers the members 0 and 1, and only the member whose number equals
			// mMemberDone is attempted, so members finished by an earlier call are skipped.
			if (mMemberDone == dstate++)
			{
				result.read(aDstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				session.read(aDstm, aContext);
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
				result.write(aSstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
				// Rewinding the nested object once it is fully written leaves its own counter at 0
				// for the next time it is written.
				result.reset();
			}

			if (mMemberDone == dstate++)
			{
				session.write(aSstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
				session.reset();
			}

			break;
		}
	}

	public int size()
	{
		int result = 0;
		result += this.result.size();
		result += this.session.size();
		return result;
	}

	public void reset()
	{
		mMemberDone = 0;
		this.result.reset();
		this.session.reset();
	}

};
