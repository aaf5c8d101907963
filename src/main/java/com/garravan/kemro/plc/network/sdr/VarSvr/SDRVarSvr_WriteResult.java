/*
 * Stores one outcome of a value write as a signed result and a signed diagnostic code, encoded in
 * that order. mMemberDone records how many of the two are finished. If the stream cannot complete
 * an int, the call returns and retries that int later.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_WriteResult implements SDR {
	public int result;
	public int diagnosticInfo;
	
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(mMemberDone == memberIdx++){
				result = in.readInt(context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				diagnosticInfo = in.readInt(context);
				if(!context.done) return; else mMemberDone++;
			}
		}
		
	}

	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(mMemberDone == memberIdx++){
				out.writeInt(result, context);
				if(!context.done) return; else mMemberDone++;
			}
			if(mMemberDone == memberIdx++){
				out.writeInt(diagnosticInfo, context);
				if(!context.done) return; else mMemberDone++;
			}
		}
		
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(result);
		size += SDRUtil.sizeInt(diagnosticInfo);
		return size;
	}
	
	/**
	 * After a full read or write the counter stays at 2 and further calls do nothing, so reset is
	 * needed before the object is reused.
	 */
	public void reset()
	{
		mMemberDone = 0;
	}

}
