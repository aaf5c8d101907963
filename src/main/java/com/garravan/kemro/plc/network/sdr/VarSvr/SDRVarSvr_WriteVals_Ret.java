/*
 * Carries a write-values reply: a signed master result followed by a counted array of per-value
 * write results. read and write share one progress counter, mMemberDone. The master result and the
 * count are members 0 and 1, and result i is member 2 + i, so a cut-off call resumes at the exact
 * element.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class SDRVarSvr_WriteVals_Ret implements SDR {
	public int masterResult;
	public SDRVarSvr_WriteResult[] results;
	public int results_count;
	
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(this.mMemberDone == memberIdx++){
				masterResult = in.readInt(context);
				if(!context.done) return; else this.mMemberDone++;
			}
			if(this.mMemberDone == memberIdx++){
				results_count = in.readUInt(context);
				// A count too large for a positive int arrives negative and makes checkCount
				// throw. Otherwise results starts empty and grows as elements arrive.
				if(context.done) { checkCount(results_count); results = new SDRVarSvr_WriteResult[0]; }
				if(!context.done) return; else this.mMemberDone++;
			}
			// resume at the array element reached by a previous partial read
			int i = (results_count == 0) ? 0 : (this.mMemberDone - memberIdx) % results_count;
			// With results_count 4 and mMemberDone 6, all results are done. The modulo gives 0,
			// but 4 is not below 4, so i becomes 4 and the loop is skipped.
			i = (this.mMemberDone - memberIdx < results_count) ? i : results_count;
			memberIdx = this.mMemberDone;
			for (; i < results_count; i++ ) {
				if(this.mMemberDone == memberIdx++){
					results = ensureCapacity(results, i, results_count);
					if(results[i] == null) results[i] = new SDRVarSvr_WriteResult();
					results[i].read(in, context);
					if(!context.done) return; else this.mMemberDone++;
				}
			}
		}
		
	}

	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(this.mMemberDone == memberIdx++){
				out.writeInt(masterResult, context);
				if(!context.done) return; else this.mMemberDone++;
			}
			if(this.mMemberDone == memberIdx++){
				if(results.length < results_count) throw new IllegalArgumentException();
				out.writeUInt(results_count, context);
				if(!context.done) return; else this.mMemberDone++;
			}
			int i = (results_count == 0) ? 0 : (this.mMemberDone - memberIdx) % results_count;
			i = (this.mMemberDone - memberIdx < results_count) ? i : results_count;
			memberIdx = this.mMemberDone;
			for (; i < results_count; i++ ) {
				if(this.mMemberDone == memberIdx++){
					results[i].write(out, context);
					// A fully written result is reset so its counter is zero when this reply is
					// written again.
					if(!context.done) return; else { this.mMemberDone++; results[i].reset(); }
				}
			}
		}
		
	}

	private static void checkCount(int count) throws IOException {
		// The mask prints the count as the unsigned value it came from; for example, -1 shows as
		// 4294967295.
		if (count < 0) throw new IOException("element count out of range: " + (count & 0xFFFFFFFFL));
	}

	private static <T> T[] ensureCapacity(T[] array, int index, int count) {
		if (index < array.length) return array;
		return Arrays.copyOf(array, Math.min(count, Math.max(index + 1, array.length * 2)));
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(masterResult);
		size += SDRUtil.sizeUInt(results_count);
		for(int i = 0; i < results_count; i++){
			size += results[i].size();
		}
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
		// The bounds and null checks let reset run after a partial read, when results may be
		// shorter than results_count or hold empty slots.
		for(int i = 0; i < results_count && i < results.length; i++){
			if(results[i] != null) results[i].reset();
		}
	}

}
