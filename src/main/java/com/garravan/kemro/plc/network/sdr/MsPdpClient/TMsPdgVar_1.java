/*
 * Wraps one TMsSvId_1 in an SDR record that can be read or written across several calls:
 * mMemberDone is 0 until the nested value finishes and 1 afterwards, so a call that returns with
 * ctx.done false resumes the same value on the next call.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdgVar_1 implements SDR {

	public TMsSvId_1 var;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public TMsPdgVar_1() {
		this.var = new TMsSvId_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (mMemberDone == member) {
			this.var.read(in, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		member++;
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
		int member = 0;

		if (mMemberDone == member) {
			this.var.write(out, ctx);
			if (!ctx.done) return;
			mMemberDone++;
			// Resetting the nested value after a finished write lets it be written again later.
			this.var.reset();
		}
		member++;
	}

	public int size() {
		return 0
			+ this.var.size();
	}

	public void reset() {
		mMemberDone = 0;
		this.var.reset();
	}
}
