/*
 * Carries a write-values request: a session number, a counted list of value ids, then a separately
 * counted list of data values, in that order on the wire. mMemberDone counts finished members,
 * with each array element counted as one member. The ids array ends at member 2 + ids_count, and
 * the whole request ends at 3 + ids_count + values_count.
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

public class SDRVarSvr_WriteVals_Param implements SDR {
	public int sessionId;
	public SDRVarSvr_ValueId[] ids;
	public int ids_count;
	public SDRVarSvr_DataValue[] values;
	public int values_count;
	
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		{
			int memberIdx = 0;
			if(this.mMemberDone == memberIdx++){
				sessionId = in.readUInt(context);
				if(!context.done) return; else this.mMemberDone++;
			}
			if(this.mMemberDone == memberIdx++){
				ids_count = in.readUInt(context);
				// A complete count is rejected if it reads as negative. Otherwise ids restarts as
				// an empty array that grows as elements are read.
				if(context.done) { checkCount(ids_count); ids = new SDRVarSvr_ValueId[0]; }
				if(!context.done) return; else this.mMemberDone++;
			}
			// resume at the array element reached by a previous partial read
			int i = (ids_count == 0) ? 0 : (this.mMemberDone - memberIdx) % ids_count;
			i = (this.mMemberDone - memberIdx < ids_count) ? i : ids_count;
			// Adding i, rather than jumping to mMemberDone, keeps memberIdx on the member index.
			// For ids_count 3 and mMemberDone 6, i is 3 and memberIdx becomes 5, which is exactly
			// the index of the values_count member.
			memberIdx += i;
			for (; i < ids_count; i++ ) {
				if(this.mMemberDone == memberIdx++){
					ids = ensureCapacity(ids, i, ids_count);
					// An element left half-read by an earlier call is still in its slot, so it is
					// continued rather than replaced.
					if(ids[i] == null) ids[i] = new SDRVarSvr_ValueId();
					ids[i].read(in, context);
					if(!context.done) return; else this.mMemberDone++;
				}
			}
			if(this.mMemberDone == memberIdx++){
				values_count = in.readUInt(context);
				if(context.done) { checkCount(values_count); values = new SDRVarSvr_DataValue[0]; }
				if(!context.done) return; else this.mMemberDone++;
			}
			// Here memberIdx is 3 + ids_count, so the same offset arithmetic finds the resume
			// point inside values.
			i = (values_count == 0) ? 0 : (this.mMemberDone - memberIdx) % values_count;
			i = (this.mMemberDone - memberIdx < values_count) ? i : values_count;
			// Jumping straight to mMemberDone is enough here because no member follows the values
			// array.
			memberIdx = this.mMemberDone;
			for (; i < values_count; i++ ) {
				if(this.mMemberDone == memberIdx++){
					values = ensureCapacity(values, i, values_count);
					if(values[i] == null) values[i] = new SDRVarSvr_DataValue();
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
				out.writeUInt(sessionId, context);
				if(!context.done) return; else this.mMemberDone++;
			}
			if(this.mMemberDone == memberIdx++){
				// The array must hold at least ids_count entries, and the exception is thrown
				// before the count is emitted.
				if(ids.length < ids_count) throw new IllegalArgumentException();
				out.writeUInt(ids_count, context);
				if(!context.done) return; else this.mMemberDone++;
			}
			int i = (ids_count == 0) ? 0 : (this.mMemberDone - memberIdx) % ids_count;
			i = (this.mMemberDone - memberIdx < ids_count) ? i : ids_count;
			memberIdx += i;
			for (; i < ids_count; i++ ) {
				if(this.mMemberDone == memberIdx++){
					ids[i].write(out, context);
					// Resetting a written element rewinds its own counter, so a later write of
					// this request starts that element afresh.
					if(!context.done) return; else { this.mMemberDone++; ids[i].reset(); }
				}
			}
			if(this.mMemberDone == memberIdx++){
				if(values.length < values_count) throw new IllegalArgumentException();
				out.writeUInt(values_count, context);
				if(!context.done) return; else this.mMemberDone++;
			}
			i = (values_count == 0) ? 0 : (this.mMemberDone - memberIdx) % values_count;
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
	 * Capacity follows the elements actually read and doubles up to the declared count, so a large
	 * count alone allocates nothing beyond what arrives.
	 */
	private static <T> T[] ensureCapacity(T[] array, int index, int count) {
		if (index < array.length) return array;
		return Arrays.copyOf(array, Math.min(count, Math.max(index + 1, array.length * 2)));
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeUInt(sessionId);
		size += SDRUtil.sizeUInt(ids_count);
		for(int i = 0; i < ids_count; i++){
			size += ids[i].size();
		}
		size += SDRUtil.sizeUInt(values_count);
		for(int i = 0; i < values_count; i++){
			size += values[i].size();
		}
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
		for(int i = 0; i < ids_count; i++){
			ids[i].reset();
		}
		for(int i = 0; i < values_count; i++){
			values[i].reset();
		}
	}

}
