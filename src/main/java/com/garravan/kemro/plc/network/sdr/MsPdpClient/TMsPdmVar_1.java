/*
 * Per-variable record with a TMsSvId_1, two int fields flMeanValCount and sampleSize, and a
 * TMsPdmTolWarn_1 limits block. Members are transferred in that order, and mMemberDone (0 to 4)
 * tells read and write which member to start or resume when the previous call stopped with
 * ctx.done false. Int members are handled by the stream directly, nested ones by their own read
 * and write.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdmVar_1 implements SDR {

	public TMsSvId_1 var;
	public int flMeanValCount;
	public int sampleSize;
	public TMsPdmTolWarn_1 limits;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public TMsPdmVar_1() {
		this.var = new TMsSvId_1();
		this.limits = new TMsPdmTolWarn_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (this.mMemberDone == member) {
			this.var.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			// If readInt stops before finishing, the field is assigned again on the retry, since
			// the cursor stays at this member.
			this.flMeanValCount = in.readInt(ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.sampleSize = in.readInt(ctx);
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
			this.var.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.var.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			out.writeInt(this.flMeanValCount, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			out.writeInt(this.sampleSize, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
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

	/**
	 * Ints are sized by SDRUtil from their current values, so size() reflects the fields as they
	 * are now.
	 */
	public int size() {
		return 0
			+ this.var.size()
			+ SDRUtil.sizeInt(this.flMeanValCount)
			+ SDRUtil.sizeInt(this.sampleSize)
			+ this.limits.size();
	}

	public void reset() {
		this.mMemberDone = 0;
		this.var.reset();
		this.limits.reset();
	}
}
