/*
 * Carries a session number and a group node id as a resumable record: read and write handle
 * sessionId, then groupId, in that fixed order, and count finished members in mMemberDone. A call
 * that stops partway through a member picks up at that member on the next call. size adds up the
 * encoded sizes, and reset rewinds the counter and the nested id.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_VarGrpDel_Param implements SDR {
	public int                   sessionId;
	public SDRVarSvr_NodeId      groupId;
	
	/**
	 * Counts fully read or written members: 0 before the first member and 2 when both are done. At
	 * 2, read and write do nothing until reset is called.
	 */
	private int mMemberDone = 0;
	public SDRVarSvr_VarGrpDel_Param() {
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
				if(!context.done) return; else { mMemberDone++; groupId.reset(); }
			}
		}
		
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeUInt(sessionId);
		size += groupId.size();
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
		groupId.reset();
	}

}
