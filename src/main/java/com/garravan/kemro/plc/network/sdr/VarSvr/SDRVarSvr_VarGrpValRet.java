/*
 * Pairs a node id with its returned value as one record of a group read reply. read and write
 * handle nodeId, then nodeValue, and track progress in mMemberDone, so a partial call resumes on
 * the unfinished child.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRVarSvr_VarGrpValRet implements SDR {
	public SDRVarSvr_NodeId nodeId;
	public SDRVarSvr_ValueRet nodeValue;
	
	private int mMemberDone = 0;
	/**
	 * Both children exist from construction, since read fills them in place and never allocates
	 * them.
	 */
	public SDRVarSvr_VarGrpValRet() {
		nodeId = new SDRVarSvr_NodeId();
		nodeValue = new SDRVarSvr_ValueRet();
	}
	
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(mMemberDone == memberIdx++){
				nodeId.read(in, context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				nodeValue.read(in, context);
				if(!context.done) return; else mMemberDone++;
			}
		}
		
	}

	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(mMemberDone == memberIdx++){
				nodeId.write(out, context);
				// Each child is reset right after it is fully written, so its own counter is back
				// at zero for the next write of this record.
				if(!context.done) return; else { mMemberDone++; nodeId.reset(); }
			}
			if(mMemberDone == memberIdx++){
				nodeValue.write(out, context);
				if(!context.done) return; else { mMemberDone++; nodeValue.reset(); }
			}
		}
		
	}

	public int size()
	{
		int size = 0;
		size += nodeId.size();
		size += nodeValue.size();
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
		nodeId.reset();
		nodeValue.reset();
	}

}
