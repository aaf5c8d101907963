package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Counter layout: 0 profId, 1 varIds_count, then one slot per element. No constructor creates
 * varIds, so a caller writing this object must assign it with at least varIds_count non-null
 * entries.
 */
public class TMsPdVarsParamRequ implements SDR {

	public int profId;
	public TMsSvId_1[] varIds;
	public int varIds_count;
	private int mMemberDone = 0;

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
			/*Start Member varIds_count */
			varIds_count = in.readUInt(context);
			// A negative count is rejected before any allocation.
			if (context.done && varIds_count < 0)
				throw new IOException("invalid array length " + varIds_count);
			// At most 16 slots are made up front; the loop grows the array only as elements
			// actually arrive.
			if (context.done)
				varIds = new TMsSvId_1[Math.min(varIds_count, 16)];
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member varIds_count */
		}
		m++;
		/* resume the array at the element reached so far */
		int offset = mMemberDone - m;
		// offset counts completed elements, so start is the element to resume. When all are done,
		// start equals varIds_count and the loop is skipped.
		int start = varIds_count != 0 ? offset % varIds_count : 0;
		if (offset >= varIds_count)
			start = varIds_count;
		int ml = mMemberDone;
		for (int i = start; i < varIds_count;i++){
			// Growth doubles the length, capped at varIds_count: for 40 elements it goes 16, 32,
			// 40.
			if (mMemberDone == ml){
				/*Start Member varIds */
				if (i >= varIds.length)
					varIds = Arrays.copyOf(varIds, (int) Math.min(varIds_count, Math.max(i + 1L, 2L * varIds.length)));
				// Reuse an element an earlier call left half-read, so its own progress is kept.
				if (varIds[i] == null){
					varIds[i] = new TMsSvId_1();
				}
				varIds[i].read(in, context);
				if (context.done)
					mMemberDone++;
				else return;
				/*End Member varIds */
			}
			ml++;
		}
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
		// The length is checked before the count is written, so an undersized array fails without
		// emitting anything.
		if (mMemberDone == m){
			/*Start Member varIds_count */
			if (varIds.length < varIds_count)
				throw new IllegalArgumentException();
			out.writeUInt(varIds_count, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member varIds_count */
		}
		m++;
		/* resume the array at the element reached so far */
		int offset = mMemberDone - m;
		int start = varIds_count != 0 ? offset % varIds_count : 0;
		if (offset >= varIds_count)
			start = varIds_count;
		int ml = mMemberDone;
		for (int i = start; i < varIds_count;i++){
			if (mMemberDone == ml){
				/*Start Member varIds */
				varIds[i].write(out, context);
				if (context.done){
					mMemberDone++;
					varIds[i].reset();
				}
				else return;
				/*End Member varIds */
			}
			ml++;
		}
	}

	@Override
	public int size() {
		int ret_val = 0;
		/*Size Member profId*/
		ret_val += SDRUtil.sizeInt(profId);
		/*End Size Member profId */
		/*Size Member varIds_count*/
		ret_val += SDRUtil.sizeUInt(varIds_count);
		/*End Size Member varIds_count */
		for (int i = 0; i < varIds_count; i++){
			/*Size Member varIds*/
			ret_val += varIds[i].size();
			/*End Size Member varIds */
		}

		return ret_val;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		for (int i = 0; i < varIds_count; i++){
			varIds[i].reset();
		}
		
	}

}
