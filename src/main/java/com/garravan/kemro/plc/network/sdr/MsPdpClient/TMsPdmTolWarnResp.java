/*
 * Response record of a TMsPdResult followed by a TMsPdmTolWarn_1, both allocated up front. read
 * and write resume through mMemberDone, which advances only after a member reports ctx.done, so a
 * stalled stream leaves the record mid-member for the next call.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdmTolWarnResp implements SDR {

	public TMsPdResult result;
	public TMsPdmTolWarn_1 limits;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public TMsPdmTolWarnResp() {
		this.result = new TMsPdResult();
		this.limits = new TMsPdmTolWarn_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (this.mMemberDone == member) {
			this.result.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.limits.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (this.mMemberDone == member) {
			this.result.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.result.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			this.limits.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			// Only the nested cursors are rewound here; mMemberDone itself stays at 2 until
			// reset() is called.
			this.limits.reset();
		}
		member++;
	}

	/**
	 * Sum of the two nested sizes; the cursor state plays no part.
	 */
	public int size() {
		return 0
			+ this.result.size()
			+ this.limits.size();
	}

	public void reset() {
		this.mMemberDone = 0;
		this.result.reset();
		this.limits.reset();
	}
}
