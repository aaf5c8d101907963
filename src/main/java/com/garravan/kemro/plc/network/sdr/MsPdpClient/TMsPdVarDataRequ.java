package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Fields are read and written in the order profId, varId, index, count. mMemberDone counts the
 * finished fields, so a call that stops on an incomplete field (context.done false) resumes at
 * that field next time.
 */
public class TMsPdVarDataRequ implements SDR{

	public int profId;
	public TMsSvId_1 varId;
	public int index;
	public int count;
	private int mMemberDone = 0;
	
	public TMsPdVarDataRequ(){
		varId = new TMsSvId_1();
	}

	@Override
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member profId */
			profId = in.readInt(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member profId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member varId */
			varId.read(in,context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member varId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member index */
			index = in.readInt(context);
			if (context.done)
				mMemberDone++;
			else return ;
			/*End Member index */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member count */
			count = in.readInt(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member count */
		}
		m++;
	}

	@Override
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member profId */
			out.writeInt(profId, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member profId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member varId */
			varId.write(out, context);
			// varId keeps its own progress counter. Resetting it once its write completes lets
			// this request be written again without varId skipping its fields.
			if (context.done){
				mMemberDone++;
				varId.reset();
			}
			else return;
			/*End Member varId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member index */
			out.writeInt(index, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member index */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member count */
			out.writeInt(count, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member count */
		}
		m++;
	}

	@Override
	public int size() {
		int ret_val = 0;
		/*Size Member profId*/
		ret_val += SDRUtil.sizeInt(profId);
		/*End Size Member profId */
		/*Size Member varId */
		ret_val += varId.size();
		/*End Size Member varId */
		/*Size Member index*/
		ret_val += SDRUtil.sizeInt(index);
		/*End Size Member index */
		/*Size Member count*/
		ret_val += SDRUtil.sizeInt(count);
		/*End Size Member count */

		return ret_val;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		// varId is reset here too because read() never resets it after a completed read.
		varId.reset();
		
	}

}
