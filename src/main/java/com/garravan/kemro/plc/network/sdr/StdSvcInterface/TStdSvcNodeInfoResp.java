/*
 * Transfers up to 20 TStdSvcNodeInfo records as a UDINT count followed by each record in turn. The
 * outer cursor mMemberDone counts the count and the completed records, while each record keeps its
 * own cursor. An interruption inside a record therefore resumes at the right member of the right
 * record on the next call. Read allocates a new array and creates records as needed; write resets
 * each record after sending it, and reset() rewinds the outer cursor and every record.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcNodeInfoResp implements SDR {
	public static final int cMaxLen_infos = 20;
	public /* TStdSvcNodeInfo */ TStdSvcNodeInfo infos[];
	public /* UDINT */ int infos_count;
	
	private int mMemberDone = 0;
	
	public TStdSvcNodeInfoResp() {
		super();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int aMemberCount = 0;
		if(mMemberDone == aMemberCount) {
			infos_count = aStrm.readUInt(aCtx);
			if(aCtx.done) {
				if(infos_count < 0 || infos_count > cMaxLen_infos) throw new IOException("invalid infos count: " + infos_count);
				infos = new TStdSvcNodeInfo[infos_count];
			}
			if(!aCtx.done) return;
			mMemberDone++;
		} 
		aMemberCount++;int aElement = mMemberDone - aMemberCount;
		int aIdx = 0;int aMemberCountInner = mMemberDone;
		
		// resume at the element after the last one completely transferred
		if(infos_count != 0) {
			aIdx = aElement % infos_count;
		} else {
			aIdx = 0;
		}
		
		if(aElement >= infos_count) {
			aIdx = infos_count;
		}
	
		for(int i = aIdx; i < infos_count; i++) {
			if(mMemberDone == aMemberCountInner) {
				// Slots are null right after the array is allocated; an existing record is kept so
				// that a resumed read continues inside the same partly read element.
				if(infos[i] == null) {
					infos[i] = new TStdSvcNodeInfo();
				}
				// If this returns with aCtx.done false, mMemberDone stays unchanged and the next
				// call re-enters infos[i].read, which resumes from the record's own cursor.
				infos[i].read(aStrm, aCtx);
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
			if(infos == null && infos_count > 0 || infos != null && infos.length < infos_count || infos_count > cMaxLen_infos) throw new IllegalArgumentException();
			aStrm.writeUInt(infos_count, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		} 
		aMemberCount++;int aElement = mMemberDone - aMemberCount;
		int aIdx = 0;int aMemberCountInner = mMemberDone;
		
		// resume at the element after the last one completely transferred
		if(infos_count != 0) {
			aIdx = aElement % infos_count;
		} else {
			aIdx = 0;
		}
		
		if(aElement >= infos_count) {
			aIdx = infos_count;
		}
	
		for(int i = aIdx; i < infos_count; i++) {
			if(mMemberDone == aMemberCountInner) {
				infos[i].write(aStrm, aCtx);
				if(!aCtx.done) return;
				mMemberDone++;
				// Rewinding each element after it is fully written lets the same records be
				// written again once the outer cursor is reset.
				infos[i].reset();
			}
			aMemberCountInner++;
		}
		aMemberCount+=aIdx;
	}
	public int size() {
		int size = 0;
		/* array */
		{
			size += SDRUtil.sizeUInt(infos_count);
			for(int i = 0; i < infos_count; i++) {
				size += infos[i].size();
			}
		}
		return size;
	}
	
	/**
	 * Requires a non-null record in each of the first infos_count slots, as after a complete read;
	 * resetting a response that was read also rewinds its records so they can be written.
	 */
	public void reset() {
		mMemberDone = 0;
		for(int i = 0; i < infos_count; i++) {
			infos[i].reset();
		}
	}	
}
