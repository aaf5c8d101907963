/*
 * Reads and writes three int members, pos, index and subIndex, as one SDR record in that order,
 * possibly over several calls. mMemberDone counts finished members and is shared by read and
 * write; a step that leaves mc.done false returns, and the next call resumes at that member. After
 * all three are done, further calls do nothing until reset.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatMoviSelection_1 implements SDR {

	public int pos;
	public int index;
	public int subIndex;

	private int mMemberDone = 0;

	/**
	 * {@inheritDoc}
	 */
	public void read(SDRInputStream in, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			pos = in.readInt(mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			index = in.readInt(mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			subIndex = in.readInt(mc);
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
			out.writeInt(pos, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			out.writeInt(index, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			out.writeInt(subIndex, mc);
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
		// Adds the size SDRUtil.sizeInt reports for each of the three values, in member order.
		int size = 0;
		size += SDRUtil.sizeInt(pos);
		size += SDRUtil.sizeInt(index);
		size += SDRUtil.sizeInt(subIndex);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}

}
