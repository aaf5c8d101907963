package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

/**
 * Encodes result, then prefs. Each call continues at the first member whose read or write has not
 * completed.
 */
public class TMsPdgProfileResp implements SDR{

	public TMsPdResult result;
	public TMsPdgProfile_1 prefs;
	private int mMemberDone = 0;
	
	public TMsPdgProfileResp(){
		result = new TMsPdResult();
		prefs = new TMsPdgProfile_1();
	}

	@Override
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member result */
			result.read(in, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member result */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member prefs */
			prefs.read(in, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member prefs */
		}
		m++;
	}

	@Override
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member result */
			result.write(out, context);
			// Nested members are reset once their write completes, so both can be written again
			// the next time this response is used.
			if (context.done){
				mMemberDone++;
				result.reset();
			}
			else return;
			/*End Member result */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member prefs */
			prefs.write(out, context);
			if (context.done){
				mMemberDone++;
				prefs.reset();
			}
			else return;
			/*End Member prefs */
		}
		m++;
	}

	@Override
	public int size() {
		int ret_val = 0;
		/*Size Member result*/
		ret_val += result.size();
		/*End Size Member result */
		/*Size Member prefs*/
		ret_val += prefs.size();
		/*End Size Member prefs */

		return ret_val;
	}

	@Override
	public void reset() {
		// Nested members are cleared too, since a completed read leaves them finished.
		mMemberDone = 0;
		result.reset();
		prefs.reset();
		
	}

}
