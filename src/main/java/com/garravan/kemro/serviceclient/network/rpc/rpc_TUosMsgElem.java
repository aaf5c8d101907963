/*
 * Describes one message element: two ints, two 64-bit times and two more ints, then a nested
 * number object and a nested parameter list. Those nested objects append their own encodings. read
 * mirrors write step for step and fills the nested objects in place.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgElem implements com.garravan.jrpc.rpc.XDR {
	public int mCrc;
	public int mCnt;
	public long mTime;
	public long mTimeSet;
	public int mTaskHdl;
	public int mHandlerHdl;
	public rpc_TUosMsgNr mNr;
	public rpc_TUosMsgParamList mParamList;

	public rpc_TUosMsgElem() {
		// Created eagerly since read decodes into these instances; nulling either one makes both
		// write and read throw.
		mNr = new rpc_TUosMsgNr();
		mParamList = new rpc_TUosMsgParamList();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		out.writeInt(this.mCrc);
		out.writeInt(this.mCnt);
		// mTime and mTimeSet are adjacent hypers, so swapping their order would still decode
		// without error but exchange the two values.
		out.writeHyper(this.mTime);
		out.writeHyper(this.mTimeSet);
		out.writeInt(this.mTaskHdl);
		out.writeInt(this.mHandlerHdl);
		mNr.write(out);
		mParamList.write(out);
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		this.mCrc = in.readInt();
		this.mCnt = in.readInt();
		this.mTime = in.readHyper();
		this.mTimeSet = in.readHyper();
		this.mTaskHdl = in.readInt();
		this.mHandlerHdl = in.readInt();
		mNr.read(in);
		mParamList.read(in);
	}
}
