package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Fields go out in the order profId, varId, val. mMemberDone counts finished fields, so an
 * interrupted call resumes at the field that did not complete.
 */
public class TMsPdVarIntParamRequ implements SDR{

	public int profId;
	public TMsSvId_1 varId;
	public int val;
	private int mMemberDone = 0;
	
	public TMsPdVarIntParamRequ(){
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
			varId.read(in, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member varId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member val */
			val = in.readInt(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member val */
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
			// varId keeps its own progress counter; resetting it once written lets this request be
			// sent again.
			if (context.done){
				mMemberDone++;
				varId.reset();
			}
			else return;
			/*End Member varId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member val */
			out.writeInt(val, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member val */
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
		/*Size Member val*/
		ret_val += SDRUtil.sizeInt(val);
		/*End Size Member val */

		return ret_val;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		// varId is reset as well, since read() leaves it in its finished state after a full read.
		varId.reset();
		
	}
	
	

}
