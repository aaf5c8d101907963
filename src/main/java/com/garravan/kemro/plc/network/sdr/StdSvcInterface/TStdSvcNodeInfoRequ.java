/*
 * Transfers a list of up to 20 node identifiers as a UDINT count followed by that many UDINT
 * elements. The cursor mMemberDone treats the count as member 0 and element k as member k+1, so an
 * interrupted read or write resumes at the first element not fully transferred. Reading checks the
 * count and allocates a new array of exactly that length. Writing checks that nodes can supply
 * nodes_count elements.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcNodeInfoRequ implements SDR {
	public static final int cMaxLen_nodes = 20;
	public int nodes[];
	public /* UDINT */ int nodes_count;
	
	private int mMemberDone = 0;
	
	public TStdSvcNodeInfoRequ() {
		super();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int aMemberCount = 0;
		if(mMemberDone == aMemberCount) {
			nodes_count = aStrm.readUInt(aCtx);
			if(aCtx.done) {
				// A count above 2147483647 arrives negative, so the lower bound also rejects very
				// large unsigned values; the accepted range is 0 to 20.
				if(nodes_count < 0 || nodes_count > cMaxLen_nodes) throw new IOException("invalid nodes count: " + nodes_count);
				nodes = new int[nodes_count];
			}
			if(!aCtx.done) return;
			mMemberDone++;
		} 
		// aElement is the number of elements already done. For example, with a count of 5, a first
		// call that finishes the count and elements 0 and 1 leaves mMemberDone at 3; the next call
		// gets aElement 2, aIdx 2 and aMemberCountInner 3, so the loop reads nodes[2] first.
		aMemberCount++;int aElement = mMemberDone - aMemberCount;
		int aIdx = 0;int aMemberCountInner = mMemberDone;
		
		// resume at the element after the last one completely transferred
		if(nodes_count != 0) {
			aIdx = aElement % nodes_count;
		} else {
			aIdx = 0;
		}
		
		// Once every element is done, aIdx equals the count and the loop is skipped.
		if(aElement >= nodes_count) {
			aIdx = nodes_count;
		}
	
		for(int i = aIdx; i < nodes_count; i++) {
			if(mMemberDone == aMemberCountInner) {
				nodes[i] = aStrm.readUInt(aCtx);
				if(!aCtx.done) return;
				mMemberDone++;
			}
			aMemberCountInner++;
		}
		aMemberCount+=aIdx;
	}
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int aMemberCount = 0;
		if(mMemberDone == aMemberCount) {
			if(nodes == null && nodes_count > 0 || nodes != null && nodes.length < nodes_count || nodes_count > cMaxLen_nodes) throw new IllegalArgumentException();
			aStrm.writeUInt(nodes_count, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		} 
		aMemberCount++;int aElement = mMemberDone - aMemberCount;
		int aIdx = 0;int aMemberCountInner = mMemberDone;
		
		// resume at the element after the last one completely transferred
		if(nodes_count != 0) {
			aIdx = aElement % nodes_count;
		} else {
			aIdx = 0;
		}
		
		if(aElement >= nodes_count) {
			aIdx = nodes_count;
		}
	
		for(int i = aIdx; i < nodes_count; i++) {
			if(mMemberDone == aMemberCountInner) {
				aStrm.writeUInt(nodes[i], aCtx);
				if(!aCtx.done) return;
				mMemberDone++;
			}
			aMemberCountInner++;
		}
		aMemberCount+=aIdx;
	}
	/**
	 * Expects nodes to hold at least nodes_count entries, as it does after a complete read or
	 * after a write that passed its checks.
	 */
	public int size() {
		int size = 0;
		/* array */
		{
			size += SDRUtil.sizeUInt(nodes_count);
			for(int i = 0; i < nodes_count; i++) {
				size += SDRUtil.sizeUInt(nodes[i]);
			}
		}
		return size;
	}
	
	public void reset() {
		mMemberDone = 0;
	}	
}
