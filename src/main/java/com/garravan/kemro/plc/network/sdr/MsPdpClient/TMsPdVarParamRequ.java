package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Fields go out in the order profId, varId; each call resumes at the first field not yet
 * completed.
 */
public class TMsPdVarParamRequ implements SDR{

	public int profId;
	public TMsSvId_1 varId;
	private int mMemberDone = 0;
	
	public TMsPdVarParamRequ(){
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
			// Resetting varId after its write completes keeps this object usable for a further
			// write.
			if (context.done){
				mMemberDone++;
				varId.reset();
			}
			else return;
			/*End Member varId */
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

		return ret_val;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		// reset() must also clear varId, which a completed read leaves finished.
		varId.reset();
		
	}

}
