/*
 * Carries a user result, a flag saying whether more sessions exist and a list of at most 22
 * SDRSession_1 records, in the stream order result, moreSessions, sessions_count, then each
 * session. The fixed members take mMemberDone positions 0 to 2 and session i takes position 3 + i,
 * so one counter tracks progress across both the fixed members and the array. Both read and write
 * can stop at any member or element and resume there on the next call. size and reset walk only
 * the first sessions_count elements.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRSessionsRet_1 implements SDR
{
	public static final int cMaxLen_sessions = 22; // max len of sessions

	public SDRUserResult result;
	public boolean moreSessions;
	/**
	 * May be longer than sessions_count when writing; only the first sessions_count elements are
	 * written, sized and reset.
	 */
	public SDRSession_1[] sessions;
	public int sessions_count;

	private int mMemberDone = 0;

	public SDRSessionsRet_1()
	{
		result = new SDRUserResult();
	}

	public void read(final SDRInputStream aDstm, final SDRContext aContext) throws SDRException, IOException
	{
		int dstate = 0;
		while (true)
		{
			if (mMemberDone == dstate++)
			{
				result.read(aDstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				moreSessions = aDstm.readBool(aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				sessions_count = aDstm.readUInt(aContext);
				if (aContext.done)
				{
					// A negative count or one above 22 throws IOException, with sessions_count
					// zeroed first so later size() or reset() calls do not walk an array that was
					// never allocated for it.
					if (sessions_count < 0 || sessions_count > cMaxLen_sessions)
					{
						final int count = sessions_count;
						sessions_count = 0;
						throw new IOException("invalid sessions count: " + count);
					}
					// The array is allocated only once the count is complete; its elements are
					// created lazily in the loop below.
					sessions = new SDRSession_1[sessions_count];
				}

				if (!aContext.done)
					break;
				mMemberDone++;
			}

			// continue with the element reached by an earlier partial read
			int i, init = 0;
			if (sessions_count == 0)
				init = 0;
			else
				init = (mMemberDone - dstate) % sessions_count;
			// mMemberDone - dstate is the number of sessions already done; e.g. with count 5 and
			// mMemberDone 5, two are done, init and cur_offset are 2 and reading resumes at
			// sessions[2]. With mMemberDone 8, cur_offset is 5 and the loop body never runs.
			int cur_offset = (mMemberDone - dstate) >= sessions_count ? sessions_count : init;
			// offset starts equal to mMemberDone, so the first iteration always matches; when an
			// element stops short, the inner break leaves the for loop and the outer break ends
			// the call.
			int offset = mMemberDone;
			for (i = cur_offset; i < sessions_count; i++)
			{
				if (mMemberDone == offset++)
				{
					// An element left by an interrupted read is kept, so the resumed read
					// continues into the same object rather than a new one.
					if (sessions[i] == null)
						sessions[i] = new SDRSession_1();
					sessions[i].read(aDstm, aContext);
					if (!aContext.done)
						break;
					mMemberDone++;
				}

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
				result.reset();
			}

			if (mMemberDone == dstate++)
			{
				aSstm.writeBool(moreSessions, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				// Checked before the count is written: a null array with a positive count, an
				// array shorter than the count, or a count above 22 throws
				// IllegalArgumentException.
				if ((sessions == null && sessions_count > 0) || (sessions != null && sessions.length < sessions_count)
					|| sessions_count > cMaxLen_sessions)
					throw new IllegalArgumentException();
				aSstm.writeUInt(sessions_count, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			// continue with the element reached by an earlier partial write
			int i, init = 0;
			if (sessions_count == 0)
				init = 0;
			else
				init = (mMemberDone - dstate) % sessions_count;
			int cur_offset = (mMemberDone - dstate) >= sessions_count ? sessions_count : init;
			int offset = mMemberDone;
			for (i = cur_offset; i < sessions_count; i++)
			{
				if (mMemberDone == offset++)
				{
					sessions[i].write(aSstm, aContext);
					if (!aContext.done)
						break;
					mMemberDone++;
					// Rewinding each session after it is fully written lets the same array be
					// written again on a later pass.
					sessions[i].reset();
				}

			}

			break;
		}
	}

	public int size()
	{
		int result = 0;
		result += this.result.size();
		result += SDRUtil.sizeBool(moreSessions);
		result += SDRUtil.sizeUInt(sessions_count);

		for (int i = 0; i < sessions_count; i++)
			result += sessions[i].size();
		return result;
	}

	public void reset()
	{
		mMemberDone = 0;
		this.result.reset();
		for (int i = 0; i < sessions_count; i++)
			sessions[i].reset();
	}

};
