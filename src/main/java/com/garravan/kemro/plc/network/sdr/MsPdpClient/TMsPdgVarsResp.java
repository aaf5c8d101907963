/*
 * Response record made of a TMsPdResult followed by a counted array of TMsPdgVar_1, encoded and
 * decoded one member at a time. mMemberDone counts finished members (0 result, 1 count, 2 + i
 * element i), and each method returns early whenever ctx.done is false so the next call picks up
 * at that member. read allocates element objects lazily, write resets each nested value after
 * sending it, and reset() rewinds the cursor for the next message.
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

public class TMsPdgVarsResp implements SDR {

	public TMsPdResult result;
	public TMsPdgVar_1[] vars;
	public int vars_count;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public TMsPdgVarsResp() {
		this.result = new TMsPdResult();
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
			this.vars_count = in.readUInt(ctx);
			// Negative counts fail with IOException. On success vars is replaced by an empty
			// array, discarding elements from any earlier read.
			if (ctx.done && this.vars_count < 0) throw new IOException("invalid array count");
			if (ctx.done) this.vars = new TMsPdgVar_1[0];
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		{
			// resume the array at the first element not yet transferred
			int member_i;
			// done is the number of array elements already transferred. With vars_count 4 and
			// mMemberDone 4, element 2 is next, and once done reaches vars_count nothing more is
			// read.
			int done = this.mMemberDone - member;
			member_i = (this.vars_count != 0) ? (done % this.vars_count) : 0;
			if (done >= this.vars_count) member_i = this.vars_count;
			int member_done = this.mMemberDone;
			for (; member_i < this.vars_count; ++member_i) {
				if (this.mMemberDone == member_done) {
					if (member_i >= this.vars.length) growVars(member_i);
					if (this.vars[member_i] == null) {
						this.vars[member_i] = new TMsPdgVar_1();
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
			this.result.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			// Resetting the nested result after its write finishes lets it be sent again later.
			this.result.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			// vars must have at least vars_count slots; the constructor leaves it null, so it has
			// to be assigned before writing.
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
			+ this.result.size()
			+ SDRUtil.sizeUInt(this.vars_count);
		for (int i = 0; i < this.vars_count; i++) {
			size += this.vars[i].size();
		}
		return size;
	}

	public void reset() {
		this.mMemberDone = 0;
		this.result.reset();
		for (int i = 0; i < this.vars_count; i++) {
			this.vars[i].reset();
		}
	}

	/**
	 * Grows to double the current length or to index + 1, whichever is larger, capped at
	 * vars_count.
	 */
	private void growVars(int index) {
		int capacity = Math.max(index + 1, this.vars.length * 2);
		this.vars = Arrays.copyOf(this.vars, Math.min(this.vars_count, capacity));
	}
}
