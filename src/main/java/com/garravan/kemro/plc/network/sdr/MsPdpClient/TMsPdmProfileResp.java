/*
 * Response record pairing a TMsPdResult with a TMsPdmProfile_1, both created by the constructor so
 * read and write never meet a null member. mMemberDone records how many of the two are complete,
 * letting a transfer halted with ctx.done false continue on the next call.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdmProfileResp implements SDR {

	public TMsPdResult result;
	public TMsPdmProfile_1 prefs;

	// ----------------------------------------------------------------------
	// Transmission
	private int mMemberDone = 0;

	public TMsPdmProfileResp() {
		this.result = new TMsPdResult();
		this.prefs = new TMsPdmProfile_1();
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
			this.prefs.read(in, ctx);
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
			// Each nested value is reset once fully written, so its own cursor starts over for the
			// next send.
			this.result.reset();
		}
		member++;
		if (this.mMemberDone == member) {
			this.prefs.write(out, ctx);
			if (!ctx.done) return;
			this.mMemberDone++;
			this.prefs.reset();
		}
		member++;
	}

	public int size() {
		return 0
			+ this.result.size()
			+ this.prefs.size();
	}

	/**
	 * Call this before reusing the object: after a full transfer mMemberDone stays at 2 and
	 * further read or write calls do nothing.
	 */
	public void reset() {
		this.mMemberDone = 0;
		this.result.reset();
		this.prefs.reset();
	}
}
