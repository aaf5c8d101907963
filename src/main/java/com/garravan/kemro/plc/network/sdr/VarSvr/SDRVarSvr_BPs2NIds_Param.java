/*
 * Encodes a request made of a session id and a counted array of relative browse paths, in that
 * order in both directions. One counter tracks every step: 0 is the id, 1 is the count, and 2+i is
 * element i. An interrupted read or write therefore resumes at the exact element, which then
 * continues from its own saved progress. reset() clears this counter and each element's counter
 * before the object is reused.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_BPs2NIds_Param implements SDR {
	public int sessionId;
	public SDRVarSvr_RelBrowsePath[] browsePaths;
	public int browsePaths_count;
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			sessionId = in.readUInt(ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			browsePaths_count = in.readUInt(ctx);
			if (ctx.done) browsePaths = new SDRVarSvr_RelBrowsePath[browsePaths_count];
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e = mMemberDone - __mt;
		// __e is the number of finished elements. With 3 paths and mMemberDone 4, __e is 2, the
		// loop starts at index 2, and __mt is set to 4 so that element's step check matches. Once
		// __e reaches the count, the loop is skipped.
		int __index = (browsePaths_count != 0) ? __e % browsePaths_count : 0;
		__index = (__e >= browsePaths_count) ? browsePaths_count : __index;
		__mt = mMemberDone;
		for (int _index1 = __index; _index1 < browsePaths_count; _index1++) {
			if (mMemberDone == __mt++) {
				// An element left by an interrupted call is kept rather than replaced, because it
				// holds its partial data and progress.
				if (browsePaths[_index1] == null) browsePaths[_index1] = new SDRVarSvr_RelBrowsePath();
				browsePaths[_index1].read(in, ctx);
				if (!ctx.done) return; else mMemberDone++;
			}
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			out.writeUInt(sessionId, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			if (browsePaths.length < browsePaths_count) throw new IllegalArgumentException();
			out.writeUInt(browsePaths_count, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e = mMemberDone - __mt;
		int __index = (browsePaths_count != 0) ? __e % browsePaths_count : 0;
		__index = (__e >= browsePaths_count) ? browsePaths_count : __index;
		__mt = mMemberDone;
		for (int _index1 = __index; _index1 < browsePaths_count; _index1++) {
			if (mMemberDone == __mt++) {
				browsePaths[_index1].write(out, ctx);
				if (!ctx.done) return; else mMemberDone++;
				browsePaths[_index1].reset();
			}
		}
	}

	public int size() {
		int size = 0;

		size += SDRUtil.sizeUInt(sessionId);
		size += SDRUtil.sizeUInt(browsePaths_count);
		for (int j = 0; j < browsePaths_count; j++) {
			size += browsePaths[j].size();
		}
		return size;
	}

	public void reset() {
		mMemberDone = 0;

		for (int j = 0; j < browsePaths_count; j++) {
			browsePaths[j].reset();
		}
	}

}// END CLASS
