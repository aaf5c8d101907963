/*
 * Request record carrying an int profId, a TMsSvId_1 and a TMsPdmTolWarn_1, read or written in
 * that order across as many calls as needed. mMemberDone holds the index of the first member not
 * yet finished. Each step returns as soon as ctx.done is false, so the same member is retried next
 * time.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdmTolWarnParamRequ implements SDR {

	public int profId;
	public TMsSvId_1 varId;
	public TMsPdmTolWarn_1 limits;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public TMsPdmTolWarnParamRequ() {
		this.varId = new TMsSvId_1();
		this.limits = new TMsPdmTolWarn_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (this.mMemberDone == member) {
			this.profId = in.readInt(ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.varId.read(in, ctx);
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
			out.writeInt(this.profId, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.varId.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			// Nested members are reset after a completed write, unlike read, which leaves their
			// cursors at the end.
			this.varId.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			this.limits.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.limits.reset();
		}
		member++;
	}

	public int size() {
		return 0
			+ SDRUtil.sizeInt(this.profId)
			+ this.varId.size()
			+ this.limits.size();
	}

	/**
	 * Rewinds this record and both nested members; without it, a second transfer finds mMemberDone
	 * at 3 and skips every member.
	 */
	public void reset() {
		this.mMemberDone = 0;
		this.varId.reset();
		this.limits.reset();
	}
}
