/*
 * Holds one int result code for SDR encoding, with the known codes as named constants. read and
 * write move the value and may need calling again until the context reports done; mMemberDone then
 * marks it finished, so later calls do nothing until reset() clears it.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdResult implements SDR{

	public static final int eMsPdResult_subcall_failed = -3;
	public static final int eMsPdResult_out_of_Memory = -2;
	public static final int eMsPdResult_internal_error = -1;
	public static final int eMsPdResult_ok = 0;
	public static final int eMsPdResult_invalid_value = 1;
	public static final int eMsPdResult_invalid_type = 2;
	public static final int eMsPdResult_profile_changed = 3;
	public static final int eMsPdResult_not_started = 4;
	public static final int eMsPdResult_already_started = 5;
	public static final int eMsPdResult_invalid_profile = 6;
	public static final int eMsPdResult_var_redefined = 7;
	public static final int eMsPdResult_var_unknown = 8;
	public static final int eMsPdResult_not_available = 9;
	public int value;
	/**
	 * Progress shared by read and write: 0 before the value is transferred, 1 after.
	 */
	private int mMemberDone = 0;

	@Override
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		if (mMemberDone == 0){
			/*Start Member value */
			value = in.readInt(context);
			// If the int is incomplete, the counter stays 0 so the next call retries it.
			if (context.done)
				mMemberDone++;
			/*End Member value */
		}
	}

	@Override
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		if (mMemberDone == 0){
			/*Start Member value */
			out.writeInt(value, context);
			if (context.done)
				mMemberDone++;
			/*End Member value */
		}
	}

	@Override
	public int size() {
		// Depends only on value, not on transfer progress.
		int ret_val = 0;
		/*Size Member value*/
		ret_val += SDRUtil.sizeInt(value);
		/*End Size Member value */

		return ret_val;
	}

	@Override
	public void reset() {
		// Needed before reusing the object, since a finished transfer otherwise skips the value.
		mMemberDone = 0;
		
	}

}
