/*
 * Encodes and decodes one browse result entry: a nested node id, a name, a type name, a type size
 * and a leaf flag, read and written in that order. mMemberDone records how many members are done.
 * A read or write that stops because cxt.done is false picks up at the same member on the next
 * call. The nested id keeps its own progress, which this class clears with id.reset() after
 * writing it and again in reset().
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_BrowseNode implements SDR {
	/**
	 * Cursor: 0 id, 1 name, 2 typeName, 3 typeSize, 4 isLeaf, 5 all done.
	 */
	private int mMemberDone = 0;

	/**
	 * Creates the nested id and both buffers up front, so read can hand them to the stream and
	 * write and size never meet null members.
	 */
	public SDRVarSvr_BrowseNode() {
		id = new SDRVarSvr_NodeId();
		name = new StringBuffer();
		typeName = new StringBuffer();
	}

	/** id */
	public SDRVarSvr_NodeId id;
	/** name */
	public StringBuffer name;
	/** typeName */
	public StringBuffer typeName;
	/** typeSize */
	public int typeSize;
	/** isLeaf */
	public boolean isLeaf;

	public void read(SDRInputStream dp, SDRContext cxt) throws SDRException,
			IOException {
		if (mMemberDone == 0) {
			id.read(dp, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			// The existing buffer is passed in and the returned one kept, so a string read that
			// stops part way can continue on the next call.
			name = dp.readString(name, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {
			typeName = dp.readString(typeName, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 3) {
			typeSize = dp.readUInt(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 4) {
			isLeaf = dp.readBool(cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
	}

	@Override
	public void write(SDROutputStream dp, SDRContext cxt)
			throws SDRException, IOException {

		if (mMemberDone == 0) {
			id.write(dp, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
			id.reset();
		}
		if (mMemberDone == 1) {
			// Names longer than 64 characters are refused with IllegalArgumentException before any
			// of the name is written. typeName below has a limit of 256.
			if (name.length() > 64)
				throw new IllegalArgumentException();
			dp.writeString(name, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {
			if (typeName.length() > 256)
				throw new IllegalArgumentException();
			dp.writeString(typeName, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 3) {
			dp.writeUInt(typeSize, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 4) {
			dp.writeBool(isLeaf, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
	}

	@Override
	public int size() {
		int elemSize = 0;
		elemSize += id.size();
		elemSize += SDRUtil.sizeString(name);
		elemSize += SDRUtil.sizeString(typeName);
		elemSize += SDRUtil.sizeUInt(typeSize);
		elemSize += SDRUtil.sizeBool(isLeaf);
		return elemSize;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		id.reset();
	}

}
