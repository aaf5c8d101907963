/*
 * Groups four TMsIecValue members, lowerTol, upperTol, lowerWarn and upperWarn, into one record
 * transferred in that fixed order. mMemberDone runs from 0 to 4 as members complete. A call that
 * ends with ctx.done false returns, and the next call re-enters the member it stopped in, whose
 * own state carries the partial progress. The constructor creates all four so read, write, size
 * and reset can use them without null checks.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdmTolWarn_1 implements SDR {

	public TMsIecValue lowerTol;
	public TMsIecValue upperTol;
	public TMsIecValue lowerWarn;
	public TMsIecValue upperWarn;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public TMsPdmTolWarn_1() {
		this.lowerTol = new TMsIecValue();
		this.upperTol = new TMsIecValue();
		this.lowerWarn = new TMsIecValue();
		this.upperWarn = new TMsIecValue();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		// The order of these blocks is the wire order; moving one would change the layout that is
		// read and written.
		if (this.mMemberDone == member) {
			this.lowerTol.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.upperTol.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.lowerWarn.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
		if (this.mMemberDone == member) {
			this.upperWarn.read(in, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
		}
		member++;
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (this.mMemberDone == member) {
			this.lowerTol.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			// Each value is reset only after it has been fully written, so an interrupted write
			// keeps its partial progress.
			this.lowerTol.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			this.upperTol.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.upperTol.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			this.lowerWarn.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.lowerWarn.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			this.upperWarn.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.upperWarn.reset();
		}
		member++;
	}

	public int size() {
		return 0
			+ this.lowerTol.size()
			+ this.upperTol.size()
			+ this.lowerWarn.size()
			+ this.upperWarn.size();
	}

	public void reset() {
		this.mMemberDone = 0;
		this.lowerTol.reset();
		this.upperTol.reset();
		this.lowerWarn.reset();
		this.upperWarn.reset();
	}
}
