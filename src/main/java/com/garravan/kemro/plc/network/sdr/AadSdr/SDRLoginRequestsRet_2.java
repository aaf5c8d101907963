/*
 * Holds a reply with a result record and a counted list of login requests, and reads, writes and
 * sizes it as an SDR record. The members go in the order result, element count, then one member
 * per request, so a full pass leaves mMemberDone at 2 plus requests_count. Progress is kept across
 * calls, so an incomplete member is resumed on the next call. read builds the array from the
 * decoded count, while write and size use the array the caller filled.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRLoginRequestsRet_2 implements SDR
{
	public SDRUserResult result;
	public SDRLoginRequest_1[] requests;
	public int requests_count;

	private int mMemberDone = 0;
	
	public SDRLoginRequestsRet_2() {
		result = new SDRUserResult();
	}
	
	@Override
	public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			result.read(is, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			requests_count = is.readUInt(ctx);
			// Allocates the array only once the count is complete, sized exactly to that count.
			if (ctx.done) requests = new SDRLoginRequest_1[requests_count];
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		// Finds where to resume inside the array. For example, with count 3 and mMemberDone 4,
		// done is 2 and the loop restarts at requests[2]. With done 3 or more, start becomes 3 and
		// no request is touched.
		int done = mMemberDone - memberCntr;
		int start = (requests_count != 0) ? (done % requests_count) : 0;
		if (done >= requests_count) start = requests_count;
		memberCntr += start;
		for (int i=start; i<requests_count; i++) {
			if (mMemberDone == memberCntr) {
				if (requests[i] == null) requests[i] = new SDRLoginRequest_1();
				requests[i].read(is, ctx);
				if (!ctx.done) return;
				mMemberDone++;
			}
			memberCntr++;
		}
		memberCntr += (requests_count - start);
	}
	@Override
	public void write(SDROutputStream os, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			result.write(os, ctx);
			if (!ctx.done) return;
			mMemberDone++;
			result.reset();
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			// Checks only that the array is long enough for the count before writing it.
			if (requests.length < requests_count) throw new IllegalArgumentException();
			os.writeUInt(requests_count, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		int done = mMemberDone - memberCntr;
		int start = (requests_count != 0) ? (done % requests_count) : 0;
		if (done >= requests_count) start = requests_count;
		memberCntr += start;
		for (int i=start; i<requests_count; i++) {
			if (mMemberDone == memberCntr) {
				requests[i].write(os, ctx);
				if (!ctx.done) return;
				mMemberDone++;
				// Resets the request after it is fully written, so its counter starts at zero next
				// time.
				requests[i].reset();
			}
			memberCntr++;
		}
		memberCntr += (requests_count - start);
	}
	@Override
	public int size() {
		int sz = 0;
		sz += result.size();  // result
		sz += SDRUtil.sizeUInt(requests_count);  // requests_count
		for (int i=0; i<requests_count; i++) {
			sz += requests[i].size();
		}
		return sz;
	}
	@Override
	public void reset() {
		// Clears this counter, the result and each of the first requests_count requests.
		mMemberDone = 0;
		result.reset();
		for (int i=0; i<requests_count; i++) {
			requests[i].reset();
		}
	}

}
