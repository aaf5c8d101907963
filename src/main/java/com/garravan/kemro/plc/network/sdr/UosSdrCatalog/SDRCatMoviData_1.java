/*
 * Reads and writes three int members, channel, error and data, as one SDR record in that fixed
 * order, possibly over several calls. mMemberDone counts the members already finished; when
 * mc.done is false after a step the method returns, and the next call resumes at that same member.
 * Once all three are done, further read or write calls do nothing until reset sets the counter
 * back to zero.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatMoviData_1 implements SDR {

	public int channel;
	public int error;
	public int data;

	/**
	 * Shared by read and write, so a finished read must be followed by reset before a write, or
	 * the write sends nothing.
	 */
	private int mMemberDone = 0;

	/**
	 * {@inheritDoc}
	 */
	public void read(SDRInputStream in, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			channel = in.readInt(mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			error = in.readInt(mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			data = in.readInt(mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(SDROutputStream out, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			out.writeInt(channel, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			out.writeInt(error, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			out.writeInt(data, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int size() {
		int size = 0;
		size += SDRUtil.sizeInt(channel);
		size += SDRUtil.sizeInt(error);
		size += SDRUtil.sizeInt(data);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}

}
