/*
 * Encodes and decodes a counted list of at most 16 error-buffer entries: an unsigned int count
 * followed by that many SDRCatIoDevErrorBuffer_1 records. read and write resume after an
 * incomplete stream step. mMemberDone counts the count field plus the finished entries. An entry
 * that is only partly transferred keeps its own progress, so the same entry is called again on the
 * next pass. reset clears this progress here and in every entry within the count, and is needed
 * before a new transfer.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoDevErrorBufferData_1 implements SDR {

	public int errBuf_count;
	public SDRCatIoDevErrorBuffer_1[] errBuf;
	private int mMemberDone = 0;
	/**
	 * Upper bound on errBuf_count, checked on both read and write.
	 */
	public static final int cMaxLen_errBuf = 16;	
	
	public void read(SDRInputStream in, SDRContext ctx) 
		throws SDRException, IOException {

		int pos0;
		int pos1;
		int pos2;

		pos2 = 0;
		if (mMemberDone == pos2) {	
			errBuf_count = in.readUInt(ctx);
			// The check runs only once the count is fully read. A value outside 0 to 16 throws
			// IllegalArgumentException before any array is allocated.
			if (ctx.done && (errBuf_count < 0 || errBuf_count > cMaxLen_errBuf))
				throw new IllegalArgumentException();
			// A fresh array of exactly errBuf_count slots replaces the old one. It is created once
			// per transfer, because mMemberDone advances immediately afterwards.
			if(ctx.done) errBuf = new SDRCatIoDevErrorBuffer_1[errBuf_count];
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		
		int nArr = errBuf_count;
		
		int nCount = mMemberDone - pos2; // Anzahl der schon gelesenen Array-Element
		pos1 = (nArr == 0) ? 0 : 
			   nCount % nArr; // beim nächsten Array-Element weitermachen
		if (nCount >= nArr)
			pos1 = nArr;

		pos0 = mMemberDone; 

		for (int i = pos1; i < nArr; i++) {

			if (mMemberDone == pos0) {	
				// Entries are created on their first visit. On a resumed call the slot is already
				// filled, and that entry continues from its own saved position.
				if (errBuf[i] == null)
					errBuf[i] = new SDRCatIoDevErrorBuffer_1();
				errBuf[i].read(in, ctx);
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
			// Every entry below errBuf_count must also be non-null, because write and size
			// dereference them.
			if (errBuf == null && errBuf_count > 0 || errBuf != null && errBuf.length < errBuf_count)
				throw new IllegalArgumentException();
			// Counts up to 16 are accepted; 17 throws.
			if (errBuf_count > cMaxLen_errBuf)
				throw new IllegalArgumentException();
			out.writeUInt(errBuf_count, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		pos2++;
		
		int nArr = errBuf_count;

		int nCount = mMemberDone - pos2; // Anzahl der schon geschriebenen Array-Element
		pos1 = (nArr == 0) ? 0 : 
			   nCount % nArr; // beim nächsten Array-Element weitermachen
		if (nCount >= nArr)
			pos1 = nArr;

		pos0 = mMemberDone; 

		for (int i = pos1; i < nArr; i++) {

			if (mMemberDone == pos0) {	
				errBuf[i].write(out, ctx);
				if (!ctx.done) return;
				mMemberDone++;
				// Each finished entry is reset so that its counter is back at 0 and the same
				// object can be written again later.
				errBuf[i].reset();
			}
			pos0++;
		}

		pos1 = 0;
	}	
	
	public int size() {
		int size = 0;
		
		size += SDRUtil.sizeUInt(errBuf_count);
		// Requires errBuf[0] to errBuf[errBuf_count - 1] to be non-null.
		for (int i = 0; i < errBuf_count; i++) {
			size += errBuf[i].size();
		}
		
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		// Bounded by both errBuf_count and the array length, and skips null slots, so it also
		// works on a half-read or absent array.
		for (int i = 0; errBuf != null && i < errBuf_count && i < errBuf.length; i++) {
			if (errBuf[i] != null)
				errBuf[i].reset();
		}
	}
	
	
}
