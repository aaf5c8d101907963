/*
 * Profile record with an int profId, a TMsChangeCnt, a TMsPdMeasure and a counted array of
 * TMsPdmVar_1, sent in that order. read and write walk the members with mMemberDone as a resumable
 * cursor (0 profId, 1 changeCnt, 2 measure, 3 count, 4 + i element i), returning whenever ctx.done
 * is false so the next call continues at the unfinished member. Array elements are created lazily
 * while reading and reset after each is written; reset() rewinds everything before the next
 * message.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class TMsPdmProfile_1 implements SDR {

	public int profId;

	public TMsChangeCnt changeCnt;

	public TMsPdMeasure measure;

	public TMsPdmVar_1[] vars;
	public int vars_count;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	/**
	 * vars is left null here; read replaces it once the count arrives, and a writer must assign
	 * it.
	 */
	public TMsPdmProfile_1() {
		this.changeCnt = new TMsChangeCnt();
		this.measure = new TMsPdMeasure();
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
			this.changeCnt.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.measure.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.vars_count = in.readUInt(ctx);
			// A negative count is an IOException. The empty array that follows is filled through
			// growVars as elements are read.
			if (ctx.done && this.vars_count < 0) throw new IOException("invalid array count");
			if (ctx.done) this.vars = new TMsPdmVar_1[0];
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		{
			// resume the array at the first element not yet transferred
			int member_i;
			// member is 4 here, so done counts finished elements: vars_count 5 with mMemberDone 6
			// resumes at element 2.
			int done = this.mMemberDone - member;
			member_i = (this.vars_count != 0) ? (done % this.vars_count) : 0;
			if (done >= this.vars_count) member_i = this.vars_count;
			int member_done = this.mMemberDone;
			for (; member_i < this.vars_count; ++member_i) {
				if (this.mMemberDone == member_done) {
					if (member_i >= this.vars.length) growVars(member_i);
					// A slot reached for the first time gets a fresh element. A slot kept from an
					// interrupted call is reused, so its partial state continues.
					if (this.vars[member_i] == null) {
						this.vars[member_i] = new TMsPdmVar_1();
					}
					this.vars[member_i].read(in, ctx);
					if (!ctx.done) return;
					this.mMemberDone++;
				}
				member_done++;
			}
		}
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
			this.changeCnt.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.changeCnt.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			this.measure.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.measure.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			// The length is checked before the count is written, so a short array fails without
			// emitting the count.
			if (this.vars.length < this.vars_count) throw new IllegalArgumentException();
			out.writeUInt(this.vars_count, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		{
			// resume the array at the first element not yet transferred
			int member_i;
			int done = this.mMemberDone - member;
			member_i = (this.vars_count != 0) ? (done % this.vars_count) : 0;
			if (done >= this.vars_count) member_i = this.vars_count;
			int member_done = this.mMemberDone;
			for (; member_i < this.vars_count; ++member_i) {
				if (this.mMemberDone == member_done) {
					this.vars[member_i].write(out, ctx);
					if (!ctx.done) return;
					this.mMemberDone++;
					this.vars[member_i].reset();
				}
				member_done++;
			}
		}
	}

	public int size() {
		int size = 0
			+ SDRUtil.sizeInt(this.profId)
			+ this.changeCnt.size()
			+ this.measure.size()
			+ SDRUtil.sizeUInt(this.vars_count);
		for (int i = 0; i < this.vars_count; i++) {
			size += this.vars[i].size();
		}
		return size;
	}

	public void reset() {
		this.mMemberDone = 0;
		this.changeCnt.reset();
		this.measure.reset();
		for (int i = 0; i < this.vars_count; i++) {
			this.vars[i].reset();
		}
	}

	/**
	 * The new length is max(index + 1, 2 × current length), capped at vars_count; with count 5 the
	 * lengths go 1, 2, 4, 5.
	 */
	private void growVars(int index) {
		int capacity = Math.max(index + 1, this.vars.length * 2);
		this.vars = Arrays.copyOf(this.vars, Math.min(this.vars_count, capacity));
	}
}
