/*
 * Encodes a request to read a variable group: the session, the group node id, option flags and a
 * maximum value age, handled strictly in that order by read and write. Each completed member bumps
 * mMemberDone, so a call the stream cuts short resumes at the unfinished member. size and reset
 * walk the same member list.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_VarGrpRd_Param implements SDR {
	public int sessionId;
	public SDRVarSvr_NodeId groupId;
	public int options;
	public int maxAgeOfValue;
	
	private int mMemberDone = 0;
	/**
	 * groupId is created up front because read and write call into it directly and never allocate
	 * it.
	 */
	public SDRVarSvr_VarGrpRd_Param() {
		groupId = new SDRVarSvr_NodeId();
	}
	
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(mMemberDone == memberIdx++){
				sessionId = in.readUInt(context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				groupId.read(in, context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				options = in.readUInt(context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				maxAgeOfValue = in.readUInt(context);
				if(!context.done) return; else mMemberDone++;
			}
		}
		
	}

	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(mMemberDone == memberIdx++){
				out.writeUInt(sessionId, context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				groupId.write(out, context);
				// Resetting the nested id after it is written rewinds its own counter, so a later
				// write of this object, after reset, starts the id from its first member too.
				if(!context.done) return; else { mMemberDone++; groupId.reset(); }
			}
			if(mMemberDone == memberIdx++){
				out.writeUInt(options, context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				out.writeUInt(maxAgeOfValue, context);
				if(!context.done) return; else mMemberDone++;
			}
		}
		
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeUInt(sessionId);
		size += groupId.size();
		size += SDRUtil.sizeUInt(options);
		size += SDRUtil.sizeUInt(maxAgeOfValue);
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
		groupId.reset();
	}

}
