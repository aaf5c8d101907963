/*
 * Encodes and decodes a browse request made of a sessionId, the nested node id to browse from, two
 * numeric selectors, an options string and a cap on returned nodes, in that fixed order. read and
 * write share mMemberDone as a cursor over these six members. Both return early whenever cxt.done
 * is false and resume at the same member on the next call. size() adds up the encoded sizes of the
 * same members, and reset() rewinds both this cursor and the nested nodeId.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_Browse_Param implements SDR {
	/**
	 * Cursor: 0 sessionId, 1 nodeId, 2 browseSelection, 3 filterNodeType, 4 options, 5
	 * maxNrOfNodesToReturn, 6 complete.
	 */
	private int mMemberDone = 0;

	/**
	 * Builds nodeId and options eagerly because read passes them to the stream instead of creating
	 * them.
	 */
	public SDRVarSvr_Browse_Param() {
		nodeId = new SDRVarSvr_NodeId();
		options = new StringBuffer();
	}

	/** sessionId */
	public int sessionId;
	/** nodeId */
	public SDRVarSvr_NodeId nodeId;
	/** browseSelection */
	public int browseSelection;
	/** filterNodeType */
	public int filterNodeType;
	/** options */
	public StringBuffer options;
	/** maxNrOfNodesToReturn */
	public int maxNrOfNodesToReturn;

	public void read(SDRInputStream dp, SDRContext cxt) throws SDRException,
			IOException {
		if (mMemberDone == 0) {
			sessionId = dp.readUInt(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			// nodeId is read through its own read method, so this cursor stays at 1 until cxt.done
			// reports the nested id finished.
			nodeId.read(dp, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {
			browseSelection = dp.readUInt(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 3) {
			filterNodeType = dp.readUInt(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 4) {
			options = dp.readString(options, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 5) {
			maxNrOfNodesToReturn = dp.readUInt(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
	}

	@Override
	public void write(SDROutputStream dp, SDRContext cxt)
			throws SDRException, IOException {

		if (mMemberDone == 0) {
			dp.writeUInt(sessionId, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			nodeId.write(dp, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
			// Once nodeId is fully written its own state is reset. After reset(), a later write of
			// this message then starts the nested id from its beginning as well.
			nodeId.reset();
		}
		if (mMemberDone == 2) {
			dp.writeUInt(browseSelection, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 3) {
			dp.writeUInt(filterNodeType, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 4) {
			// Options over 64 characters throw IllegalArgumentException. The check runs again on
			// every resumed call while the cursor sits at 4, before writeString.
			if (options.length() > 64)
				throw new IllegalArgumentException();
			dp.writeString(options, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 5) {
			dp.writeUInt(maxNrOfNodesToReturn, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
	}

	@Override
	public int size() {
		int elemSize = 0;
		elemSize += SDRUtil.sizeUInt(sessionId);
		elemSize += nodeId.size();
		elemSize += SDRUtil.sizeUInt(browseSelection);
		elemSize += SDRUtil.sizeUInt(filterNodeType);
		elemSize += SDRUtil.sizeString(options);
		elemSize += SDRUtil.sizeUInt(maxNrOfNodesToReturn);
		return elemSize;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		nodeId.reset();
	}

}
