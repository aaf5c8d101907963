/*
 * Encodes a request of a session id, a counted array of node ids and a counted array of attribute
 * name strings, read and written in that order. With n as nodeIds_count, the steps are 0 for the
 * id, 1 for the first count, 2+i for node i, 2+n for the name count, and 3+n+j for name j. All of
 * them are counted by mMemberDone, so an interrupted call resumes at the exact step. Each array's
 * loop works out its starting index from how many of its elements are already finished.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_BrowseAttrs_Param implements SDR {
	public int sessionId;
	public SDRVarSvr_NodeId[] nodeIds;
	public int nodeIds_count;
	public StringBuffer[] attrNames;
	public int attrNames_count;
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			sessionId = in.readUInt(ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			nodeIds_count = in.readUInt(ctx);
			if (ctx.done) nodeIds = new SDRVarSvr_NodeId[nodeIds_count];
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e1 = mMemberDone - __mt;
		int __index1 = (nodeIds_count != 0) ? __e1 % nodeIds_count : 0;
		__index1 = (__e1 >= nodeIds_count) ? nodeIds_count : __index1;
		// Adding the start index keeps __mt in line with mMemberDone. With 4 node ids and
		// mMemberDone 3, __e1 and __index1 are 1 and __mt becomes 3. When every node id is done,
		// __index1 is the count and __mt lands on the name-count step.
		__mt += __index1;
		for (int _index1 = __index1; _index1 < nodeIds_count; _index1++) {
			if (mMemberDone == __mt++) {
				if (nodeIds[_index1] == null) nodeIds[_index1] = new SDRVarSvr_NodeId();
				nodeIds[_index1].read(in, ctx);
				if (!ctx.done) return; else mMemberDone++;
			}
		}
		if (mMemberDone == __mt++) {
			attrNames_count = in.readUInt(ctx);
			if (ctx.done) attrNames = new StringBuffer[attrNames_count];
			if (!ctx.done) return; else mMemberDone++;
		}
		// With nodeIds_count 2, __mt here is 5. If mMemberDone is 6, __e3 is 1 and reading resumes
		// at name 1.
		int __e3 = mMemberDone - __mt;
		int __index3 = (attrNames_count != 0) ? __e3 % attrNames_count : 0;
		__index3 = (__e3 >= attrNames_count) ? attrNames_count : __index3;
		__mt = mMemberDone;
		for (int _index3 = __index3; _index3 < attrNames_count; _index3++) {
			if (mMemberDone == __mt++) {
				// An existing buffer from an interrupted call is passed in again rather than
				// replaced.
				if (attrNames[_index3] == null) attrNames[_index3] = new StringBuffer();
				attrNames[_index3] = in.readString(attrNames[_index3], ctx);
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
			if (nodeIds.length < nodeIds_count) throw new IllegalArgumentException();
			out.writeUInt(nodeIds_count, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e1 = mMemberDone - __mt;
		int __index1 = (nodeIds_count != 0) ? __e1 % nodeIds_count : 0;
		__index1 = (__e1 >= nodeIds_count) ? nodeIds_count : __index1;
		__mt += __index1;
		for (int _index1 = __index1; _index1 < nodeIds_count; _index1++) {
			if (mMemberDone == __mt++) {
				nodeIds[_index1].write(out, ctx);
				if (!ctx.done) return; else mMemberDone++;
				nodeIds[_index1].reset();
			}
		}
		if (mMemberDone == __mt++) {
			if (attrNames.length < attrNames_count) throw new IllegalArgumentException();
			out.writeUInt(attrNames_count, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		int __e3 = mMemberDone - __mt;
		int __index3 = (attrNames_count != 0) ? __e3 % attrNames_count : 0;
		__index3 = (__e3 >= attrNames_count) ? attrNames_count : __index3;
		__mt = mMemberDone;
		for (int _index3 = __index3; _index3 < attrNames_count; _index3++) {
			if (mMemberDone == __mt++) {
				// Each name over 64 characters fails when its own step begins, so earlier names
				// may already have been written.
				if (attrNames[_index3].length() > 64) throw new IllegalArgumentException();
				out.writeString(attrNames[_index3], ctx);
				if (!ctx.done) return; else mMemberDone++;
			}
		}
	}

	public int size() {
		int size = 0;

		size += SDRUtil.sizeUInt(sessionId);
		size += SDRUtil.sizeUInt(nodeIds_count);
		for (int j = 0; j < nodeIds_count; j++) {
			size += nodeIds[j].size();
		}
		size += SDRUtil.sizeUInt(attrNames_count);
		for (int j = 0; j < attrNames_count; j++) {
			size += SDRUtil.sizeString(attrNames[j]);
		}
		return size;
	}

	/**
	 * Only node ids are reset; attribute names are plain buffers with no progress counter.
	 */
	public void reset() {
		mMemberDone = 0;

		for (int j = 0; j < nodeIds_count; j++) {
			nodeIds[j].reset();
		}
	}

}// END CLASS
