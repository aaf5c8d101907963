/*
 * Transfers a system status reply that opens with an SDRUserResult, followed by a long timestamp,
 * an SDRUserLoginStatus, the current SDRSession_1 and a list of SDRLoginRequest_1 entries. The
 * request count has only a lower bound. The five fixed members take mMemberDone positions 0 to 4
 * and request i takes position 5 + i, so a single counter marks progress through the whole record.
 * read and write stop at the first member the context reports as not done and pick up there on the
 * next call. Nested objects are rewound once fully written.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRSysStatusRet_2 implements SDR
{
   // ver 2
	public SDRUserResult result;   
	public long dateAndTime;
	public SDRUserLoginStatus loginStatus;
	public SDRSession_1 session;
	public SDRLoginRequest_1[] requests;
	public int requests_count;

	/**
	 * Shared by read and write; a finished pass leaves it past the last request, so reset() is
	 * needed before the next pass.
	 */
	private int mMemberDone = 0;

	public SDRSysStatusRet_2()
	{
      result = new SDRUserResult();
		loginStatus = new SDRUserLoginStatus();
		session = new SDRSession_1();
	}

	public void read(final SDRInputStream aDstm, final SDRContext aContext) throws SDRException, IOException
	{
		int dstate = 0;
		while (true)
		{
         if(mMemberDone == dstate++)
         {
            result.read(aDstm, aContext);
            if (!aContext.done)
               break;
            mMemberDone++;
         }
         
			if (mMemberDone == dstate++)
			{
				dateAndTime = aDstm.readLong(aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				loginStatus.read(aDstm, aContext);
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

			if (mMemberDone == dstate++)
			{
				requests_count = aDstm.readUInt(aContext);
				if (aContext.done)
				{
					// Only a negative count is rejected here, with requests_count zeroed before
					// the IOException so size() and reset() stay consistent; any non-negative
					// count allocates an array of that length.
					if (requests_count < 0)
					{
						final int count = requests_count;
						requests_count = 0;
						throw new IOException("invalid requests count: " + count);
					}
					requests = new SDRLoginRequest_1[requests_count];
				}

				if (!aContext.done)
					break;
				mMemberDone++;
			}

			// continue with the element reached by an earlier partial read
			int i, init = 0;
			if (requests_count == 0)
				init = 0;
			else
				init = (mMemberDone - dstate) % requests_count;
			// E.g. with 4 requests and mMemberDone 7, two are done, so init and cur_offset are 2
			// and reading resumes at requests[2]; at mMemberDone 9 cur_offset becomes 4 and the
			// loop is skipped.
			int cur_offset = (mMemberDone - dstate) >= requests_count ? requests_count : init;
			int offset = mMemberDone;
			for (i = cur_offset; i < requests_count; i++)
			{
				if (mMemberDone == offset++)
				{
					// A request left half-read by an earlier call is kept, so the retry continues
					// into the same object.
					if (requests[i] == null)
						requests[i] = new SDRLoginRequest_1();
					requests[i].read(aDstm, aContext);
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
         if(mMemberDone == dstate++)
         {
            result.write(aSstm, aContext);
            if (!aContext.done)
               break;
            mMemberDone++;
            result.reset();   
         }
         
			if (mMemberDone == dstate++)
			{
				aSstm.writeLong(dateAndTime, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			if (mMemberDone == dstate++)
			{
				loginStatus.write(aSstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
				loginStatus.reset();
			}

			if (mMemberDone == dstate++)
			{
				session.write(aSstm, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
				session.reset();
			}

			if (mMemberDone == dstate++)
			{
				// A null array counts as length 0, so a positive count with no array, or a count
				// above the array length, throws IllegalArgumentException before the count is
				// written.
				if ((requests == null ? 0 : requests.length) < requests_count )
					throw new IllegalArgumentException();
				aSstm.writeUInt(requests_count, aContext);
				if (!aContext.done)
					break;
				mMemberDone++;
			}

			// continue with the element reached by an earlier partial write
			int i, init = 0;
			if (requests_count == 0)
				init = 0;
			else
				init = (mMemberDone - dstate) % requests_count;
			int cur_offset = (mMemberDone - dstate) >= requests_count ? requests_count : init;
			int offset = mMemberDone;
			for (i = cur_offset; i < requests_count; i++)
			{
				if (mMemberDone == offset++)
				{
					requests[i].write(aSstm, aContext);
					if (!aContext.done)
						break;
					mMemberDone++;
					// Rewinding each request after it is fully written lets the same entries be
					// written again on a later pass.
					requests[i].reset();
				}

			}

			break;
		}
	}

	public int size()
	{
		int result = 0;
      result += this.result.size();
		result += SDRUtil.sizeLong(dateAndTime);
		result += loginStatus.size();
		result += session.size();
		result += SDRUtil.sizeUInt(requests_count);

		// Each of the first requests_count entries must be non-null here, since each is asked for
		// its size.
		for (int i = 0; i < requests_count; i++)
			result += requests[i].size();
		return result;
	}

	public void reset()
	{
		mMemberDone = 0;
      result.reset();
		loginStatus.reset();
		session.reset();
		// Only the first requests_count entries are rewound, matching the range read and write
		// use.
		for (int i = 0; i < requests_count; i++)
			requests[i].reset();
	}

};
