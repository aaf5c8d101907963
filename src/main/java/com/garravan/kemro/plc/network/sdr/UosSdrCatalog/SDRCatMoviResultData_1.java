/*
 * Reads and writes index, subIndex and a nested SDRCatMoviData_1 as one SDR record, in that order
 * and possibly over several calls. mMemberDone tracks finished members. For the nested step the
 * same stream and context are passed down, so an unfinished nested read or write resumes inside
 * data on the next call. reset clears both this counter and the nested one.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatMoviResultData_1 implements SDR {

	public int index;
	public int subIndex;
	public SDRCatMoviData_1 data;

	private int mMemberDone = 0;

	public SDRCatMoviResultData_1() {
		data = new SDRCatMoviData_1();
	}

	/**
	 * {@inheritDoc}
	 */
	public void read(SDRInputStream in, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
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
		if (mMemberDone == cnt++) {
			data.read(in, mc);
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
		if (mMemberDone == cnt++) {
			data.write(out, mc);
			if (mc.done) {
				mMemberDone++;
				// The nested counter is cleared right after a full write so data can be written
				// again; read has no such step and relies on reset.
				data.reset();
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
		size += SDRUtil.sizeInt(index);
		size += SDRUtil.sizeInt(subIndex);
		size += data.size();
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		data.reset();
	}

}
