/*
 * Carries a group read reply: a signed master result, an unsigned element count, then that many
 * value records. Each element counts as one member in mMemberDone, which runs from 0 to 2 +
 * values_count. A read or write that is cut off resumes at the element it stopped on.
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

public class SDRVarSvr_VarGrpRd_Ret implements SDR {
	public int masterResult;
	public SDRVarSvr_VarGrpValRet[] values;
	public int values_count;
	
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
				values_count = in.readUInt(context);
				// A finished count is range-checked, and the array restarts empty and grows only
				// as elements arrive.
				if(context.done) { checkCount(values_count); values = new SDRVarSvr_VarGrpValRet[0]; }
				if(!context.done) return; else this.mMemberDone++;
			}
			// resume at the array element reached by a previous partial read
			int i = (values_count == 0) ? 0 : (this.mMemberDone - memberIdx) % values_count;
			// With values_count 5 and mMemberDone 4, i is (4 - 2) % 5 = 2 and memberIdx is 4, so
			// element 2 comes next. Once every element is done, i equals the count and the loop is
			// skipped.
			i = (this.mMemberDone - memberIdx < values_count) ? i : values_count;
			memberIdx = this.mMemberDone;
			for (; i < values_count; i++ ) {
				if(this.mMemberDone == memberIdx++){
					values = ensureCapacity(values, i, values_count);
					// A filled slot holds an element cut off in an earlier call, so its read
					// continues instead of restarting.
					if(values[i] == null) values[i] = new SDRVarSvr_VarGrpValRet();
					values[i].read(in, context);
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
				// A count larger than the array is refused before the count is written.
				if(values.length < values_count) throw new IllegalArgumentException();
				out.writeUInt(values_count, context);
				if(!context.done) return; else this.mMemberDone++;
			}
			int i = (values_count == 0) ? 0 : (this.mMemberDone - memberIdx) % values_count;
			i = (this.mMemberDone - memberIdx < values_count) ? i : values_count;
			memberIdx = this.mMemberDone;
			for (; i < values_count; i++ ) {
				if(this.mMemberDone == memberIdx++){
					values[i].write(out, context);
					if(!context.done) return; else { this.mMemberDone++; values[i].reset(); }
				}
			}
		}
		
	}

	private static void checkCount(int count) throws IOException {
		if (count < 0) throw new IOException("element count out of range: " + (count & 0xFFFFFFFFL));
	}

	/**
	 * For count 5 the lengths grow 1, 2, 4, 5: the array doubles, is at least index + 1, and never
	 * exceeds count.
	 */
	private static <T> T[] ensureCapacity(T[] array, int index, int count) {
		if (index < array.length) return array;
		return Arrays.copyOf(array, Math.min(count, Math.max(index + 1, array.length * 2)));
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(masterResult);
		size += SDRUtil.sizeUInt(values_count);
		for(int i = 0; i < values_count; i++){
			size += values[i].size();
		}
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
		for(int i = 0; i < values_count; i++){
			values[i].reset();
		}
	}

}
