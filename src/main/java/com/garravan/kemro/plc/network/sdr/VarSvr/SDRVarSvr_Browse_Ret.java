/*
 * Encodes and decodes a browse reply: a result code, a counted array of browse nodes, a
 * more-children flag, a counted block of continuation bytes and a diagnostic int. The node count
 * is only known at run time, so mMemberDone numbers the members as 0 result and 1 nodes_count,
 * then one slot per node from 2, then moreChildrenAvail, the continuation count and
 * diagnosticInfo. read and write rebuild that numbering on each call with memberIndex. They return
 * whenever cxt.done is false and pick up at the member mMemberDone points to. reset() rewinds this
 * cursor and each node below nodes_count.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_Browse_Ret implements SDR{
	private int mMemberDone = 0;

	/** result */
	public int result;
	/** nodes */
	public SDRVarSvr_BrowseNode nodes[];
	/** nodes の要素数 */
	public int nodes_count;
	/** moreChildrenAvail */
	public boolean moreChildrenAvail;
	/** continuationPoint size in byte */
	public int continuationPoint_count;
	/** continuationPoint */
	public byte[] continuationPoint;
	/** diagnosticInfo */
	public int diagnosticInfo;

	@Override
	public void read(SDRInputStream dp, SDRContext cxt) throws SDRException,
			IOException {
		if (mMemberDone == 0) {
			result = dp.readInt(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			nodes_count = dp.readUInt(cxt);
			// A negative count is rejected as an IOException before the array is sized. The array
			// is made only once the count is complete.
			if (cxt.done && nodes_count < 0)
				throw new IOException("invalid nodes count: " + nodes_count);
			if (cxt.done)
				nodes = new SDRVarSvr_BrowseNode[nodes_count];
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		// resume with the node that was not finished yet
		int nodesDone = mMemberDone - 2;
		// Converts the cursor into the node to resume at. With nodes_count 3 and mMemberDone 3,
		// nodesDone is 1, so startIndex is 1 and memberIndex is 3. Once all nodes are done, for
		// example with mMemberDone 5, nodesDone is 3, startIndex is clamped to 3 and memberIndex 5
		// points at moreChildrenAvail. With zero nodes startIndex is 0 and the loop is skipped.
		int startIndex = nodes_count != 0 ? nodesDone % nodes_count : 0;
		if (nodesDone >= nodes_count)
			startIndex = nodes_count;
		int memberIndex = 2 + startIndex;
		for (int index = startIndex; index < nodes_count; index++) {
			if (mMemberDone == memberIndex) {
				// A node object is created only for an empty slot, so a node whose read stopped
				// part way is kept and continues from its own cursor.
				if( nodes[index] == null ) {
					nodes[index] = new SDRVarSvr_BrowseNode();
				}
				nodes[index].read(dp, cxt);
				if (!cxt.done)
					return;
				mMemberDone++;
			}
			// memberIndex advances even for nodes already done, keeping it in step with
			// mMemberDone's numbering.
			memberIndex++;
		}
		if (mMemberDone == memberIndex) {
			moreChildrenAvail = dp.readBool(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		// From here memberIndex is bumped after each tail member whether or not it ran. With n
		// nodes, the continuation count is member 3 + n and diagnosticInfo is member 4 + n.
		memberIndex++;
		if (mMemberDone == memberIndex) {
			continuationPoint_count = dp.readUInt(cxt);
			if (cxt.done && continuationPoint_count < 0)
				throw new IOException("invalid continuationPoint size: "
						+ continuationPoint_count);
			if (cxt.done)
				continuationPoint = new byte[continuationPoint_count];
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		memberIndex++;
		continuationPoint = dp.readBytes(continuationPoint,
				continuationPoint_count, cxt);
		if (mMemberDone == memberIndex) {
			diagnosticInfo = dp.readInt(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
	}

	@Override
	public void write(SDROutputStream dp, SDRContext cxt) throws SDRException,
			IOException {

		if (mMemberDone == 0) {
			dp.writeInt(result, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			// The array must hold at least nodes_count entries, because every index below the
			// count is written out. This is checked before the count itself is written.
			if (nodes.length < nodes_count)
				throw new IllegalArgumentException();
			dp.writeUInt(nodes_count, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		// resume with the node that was not finished yet
		int nodesDone = mMemberDone - 2;
		int startIndex = nodes_count != 0 ? nodesDone % nodes_count : 0;
		if (nodesDone >= nodes_count)
			startIndex = nodes_count;
		int memberIndex = 2 + startIndex;
		for (int index = startIndex; index < nodes_count; index++) {
			if (mMemberDone == memberIndex) {
				nodes[index].write(dp, cxt);
				if (!cxt.done)
					return;
				mMemberDone++;
				// Each node is reset right after it is fully written, so the same node objects can
				// be written again in a later message.
				nodes[index].reset();
			}
			memberIndex++;
		}
		if (mMemberDone == memberIndex) {
			dp.writeBool(moreChildrenAvail, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		memberIndex++;
		if (mMemberDone == memberIndex) {
			if (continuationPoint.length < continuationPoint_count)
				throw new IllegalArgumentException();
			dp.writeUInt(continuationPoint_count, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		memberIndex++;
		dp.writeBytes(continuationPoint, continuationPoint_count, cxt);
		if (mMemberDone == memberIndex) {
			dp.writeInt(diagnosticInfo, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
	}

	@Override
	public int size() {
		int elemSize = 0;
		elemSize += SDRUtil.sizeInt(result);
		elemSize += SDRUtil.sizeUInt(nodes_count);
		for (int i = 0; i < nodes_count; i++) {
			// Indexes nodes up to nodes_count, so every entry below the count must be non-null
			// when size() is called. The same holds for reset().
			elemSize += nodes[i].size();
		}
		elemSize += SDRUtil.sizeBool(moreChildrenAvail);
		elemSize += SDRUtil.sizeUInt(continuationPoint_count);
		elemSize += continuationPoint.length;
		elemSize += SDRUtil.sizeInt(diagnosticInfo);
		return elemSize;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		for (int i = 0; i < nodes_count; i++) {
			nodes[i].reset();
		}

	}

}
