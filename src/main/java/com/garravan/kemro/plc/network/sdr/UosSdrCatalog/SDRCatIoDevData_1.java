/*
 * Encodes and decodes a fixed record in this order: one unsigned int, two unsigned bytes, then a
 * two-byte reserved array, all through the SDR stream interface. read and write can be suspended.
 * Whenever the stream leaves ctx.done false they return, and mMemberDone keeps how many values are
 * complete, so the next call resumes at that value. read and write share that counter, so reset is
 * needed before switching direction or starting another record. Once all five values are done,
 * both methods do nothing. size sums the SDRUtil sizes of the same values.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoDevData_1 implements SDR {

	public int addr;
	public byte detected;
	public byte active;
	public byte[] reserved;
	/**
	 * Number of values already transferred, from 0 to 5: the three scalars first, then the two
	 * reserved bytes.
	 */
	private int mMemberDone = 0;	
	public SDRCatIoDevData_1() {
		// Fixed two-element array. read fills it in place, and size indexes both entries, so it
		// must keep at least two slots.
		reserved = new byte[2];
	}
	
	public void read(SDRInputStream in, SDRContext ctx) 
		throws SDRException, IOException {

		int pos0;
		int pos1;
		int pos2;

		pos2 = 0;
		if (mMemberDone == pos2) {	
			addr = in.readUInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		if (mMemberDone == pos2) {	
			detected = in.readUByte(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		if (mMemberDone == pos2) {	
			active = in.readUByte(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		
		int nArr = 2;

		int nCount = mMemberDone - pos2; // Anzahl der schon gelesenen Array-Element
		// Worked example: a read that stopped after reserved[0] leaves mMemberDone at 4, so nCount
		// is 1 and pos1 is 1, and the loop resumes at reserved[1].
		pos1 = (nArr == 0) ? 0 : 
			   nCount % nArr; // beim nächsten Array-Element weitermachen
		// When both bytes are done (mMemberDone 5, nCount 2), pos1 becomes 2 and the loop is
		// skipped entirely.
		if (nCount >= nArr)
			pos1 = nArr;

		// pos0 starts at the current count and advances with i, so the first element visited is
		// the one whose check mMemberDone == pos0 succeeds.
		pos0 = mMemberDone; 

		for (int i = pos1; i < nArr; i++) {

			if (mMemberDone == pos0) {	
				reserved[i] = in.readUByte(ctx);
				if (!ctx.done) return;
				mMemberDone++;
			}
			pos0++;
		}

		pos1 = 0;
	}				
	
	public void write(SDROutputStream out, SDRContext ctx) 
		throws SDRException, IOException {

		int pos0;
		int pos1;
		int pos2;

		pos2 = 0;
		if (mMemberDone == pos2) {	
			out.writeUInt(addr, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		if (mMemberDone == pos2) {	
			out.writeUByte(detected, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		if (mMemberDone == pos2) {	
			out.writeUByte(active, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		
		int nArr = 2;
		
		// Same resume arithmetic as read, driven by the same shared counter.
		int nCount = mMemberDone - pos2; // Anzahl der schon geschriebenen Array-Element
		pos1 = (nArr == 0) ? 0 : 
			   nCount % nArr; // beim nächsten Array-Element weitermachen
		if (nCount >= nArr)
			pos1 = nArr;

		pos0 = mMemberDone; 

		for (int i = pos1; i < nArr; i++) {

			if (mMemberDone == pos0) {	
				out.writeUByte(reserved[i], ctx);
				if (!ctx.done) return;
				mMemberDone++;
			}
			pos0++;
		}

		pos1 = 0;
	}

	/**
	 * Independent of progress; it counts the five values in write order.
	 */
	public int size() {
		int size = 0;
		
		size += SDRUtil.sizeUInt(addr);
		size += SDRUtil.sizeUByte(detected);
		size += SDRUtil.sizeUByte(active);
		for (int i = 0; i < 2; i++) {
			size += SDRUtil.sizeUByte(reserved[i]);
		}
		
		return size;
	}

	/**
	 * Clears progress only; the field values are kept.
	 */
	public void reset() {
		mMemberDone = 0;
	}
	
}
