/*
 * Encodes a reply holding a signed master result and a counted array of per-path translation
 * results, read and written in that order. The steps are the master result, the count, then one
 * step per element, all tracked by mMemberDone. A call that leaves ctx.done false can be repeated
 * on the same object to continue where it stopped.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_BPs2NIds_Ret implements SDR {
	public int masterResult;
	public SDRVarSvr_TransltBPResult[] results;
	public int results_count;
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			masterResult = in.readInt(ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			results_count = in.readUInt(ctx);
			// Allocation waits for the complete count. Every slot starts null and is filled lazily
			// in the loop below.
			if (ctx.done) results = new SDRVarSvr_TransltBPResult[results_count];
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e = mMemberDone - __mt;
		// With 2 results and mMemberDone 4, __e equals the count and no element is visited.
		int __index = (results_count != 0) ? __e % results_count : 0;
		__index = (__e >= results_count) ? results_count : __index;
		__mt = mMemberDone;
		for (int _index1 = __index; _index1 < results_count; _index1++) {
			if (mMemberDone == __mt++) {
				if (results[_index1] == null) results[_index1] = new SDRVarSvr_TransltBPResult();
				results[_index1].read(in, ctx);
				if (!ctx.done) return; else mMemberDone++;
			}
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			out.writeInt(masterResult, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			if (results.length < results_count) throw new IllegalArgumentException();
			out.writeUInt(results_count, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e = mMemberDone - __mt;
		int __index = (results_count != 0) ? __e % results_count : 0;
		__index = (__e >= results_count) ? results_count : __index;
		__mt = mMemberDone;
		for (int _index1 = __index; _index1 < results_count; _index1++) {
			if (mMemberDone == __mt++) {
				results[_index1].write(out, ctx);
				if (!ctx.done) return; else mMemberDone++;
				// This runs only after the element has finished, returning its counter to 0 so it
				// can be written again. An unfinished element keeps its progress for the next
				// call.
				results[_index1].reset();
			}
		}
	}

	public int size() {
		int size = 0;

		size += SDRUtil.sizeInt(masterResult);
		size += SDRUtil.sizeUInt(results_count);
		for (int j = 0; j < results_count; j++) {
			size += results[j].size();
		}
		return size;
	}

	public void reset() {
		mMemberDone = 0;

		for (int j = 0; j < results_count; j++) {
			results[j].reset();
		}
	}

}// END CLASS
