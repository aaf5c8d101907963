/*
 * Request record holding an int profId followed by a counted array of TMsPdgVar_1, transferred
 * member by member so that read and write can stop whenever ctx.done is false and resume on the
 * next call. mMemberDone is the shared cursor: 0 is profId, 1 the count, and 2 plus i is element
 * i. Callers use reset() between messages, because a finished cursor makes further reads and
 * writes do nothing.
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

public class TMsPdgVarsRequ implements SDR {

	public int profId;
	public TMsPdgVar_1[] varIds;
	public int varIds_count;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (this.mMemberDone == member) {
			this.profId = in.readInt(ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.varIds_count = in.readUInt(ctx);
			// A count read as negative is rejected. The array starts empty and growVarIds enlarges
			// it only as elements arrive, so storage follows the data actually received.
			if (ctx.done && this.varIds_count < 0) throw new IOException("invalid array count");
			if (ctx.done) this.varIds = new TMsPdgVar_1[0];
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		{
			// resume the array at the first element not yet transferred
			int member_i;
			// With 3 elements, mMemberDone 3 gives done 1, so element 1 is resumed. mMemberDone 5
			// gives done 3, equal to the count, so the loop is skipped.
			int done = this.mMemberDone - member;
			member_i = (this.varIds_count != 0) ? (done % this.varIds_count) : 0;
			if (done >= this.varIds_count) member_i = this.varIds_count;
			int member_done = this.mMemberDone;
			for (; member_i < this.varIds_count; ++member_i) {
				if (this.mMemberDone == member_done) {
					if (member_i >= this.varIds.length) growVarIds(member_i);
					if (this.varIds[member_i] == null) {
						this.varIds[member_i] = new TMsPdgVar_1();
					}
					this.varIds[member_i].read(in, ctx);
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
			// varIds must hold at least varIds_count slots, checked before the count goes out;
			// each of those entries is dereferenced below.
			if (this.varIds.length < this.varIds_count) throw new IllegalArgumentException();
			out.writeUInt(this.varIds_count, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		{
			// resume the array at the first element not yet transferred
			int member_i;
			int done = this.mMemberDone - member;
			member_i = (this.varIds_count != 0) ? (done % this.varIds_count) : 0;
			if (done >= this.varIds_count) member_i = this.varIds_count;
			int member_done = this.mMemberDone;
			for (; member_i < this.varIds_count; ++member_i) {
				if (this.mMemberDone == member_done) {
					this.varIds[member_i].write(out, ctx);
					if (!ctx.done) return;
					this.mMemberDone++;
					this.varIds[member_i].reset();
				}
				member_done++;
			}
		}
	}

	public int size() {
		int size = 0
			+ SDRUtil.sizeInt(this.profId)
			+ SDRUtil.sizeUInt(this.varIds_count);
		for (int i = 0; i < this.varIds_count; i++) {
			size += this.varIds[i].size();
		}
		return size;
	}

	public void reset() {
		this.mMemberDone = 0;
		for (int i = 0; i < this.varIds_count; i++) {
			this.varIds[i].reset();
		}
	}

	/**
	 * Doubles the array, growing it at least to index + 1 and never past varIds_count: for count
	 * 3, successive calls give lengths 1, 2 and 3.
	 */
	private void growVarIds(int index) {
		int capacity = Math.max(index + 1, this.varIds.length * 2);
		this.varIds = Arrays.copyOf(this.varIds, Math.min(this.varIds_count, capacity));
	}
}
