/*
 * Reads and writes a position int followed by a nested SDRCatIoOperation as one SDR record,
 * possibly over several calls. mMemberDone counts finished members, and the nested step advances
 * only once mc.done is set after ioOperation.read or ioOperation.write. reset clears both this
 * counter and the nested object's state.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatPosIoOperation_1 implements SDR {

	public int pos;
	public SDRCatIoOperation ioOperation;

	private int mMemberDone = 0;

	public SDRCatPosIoOperation_1() {
		ioOperation = new SDRCatIoOperation();
	}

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
			ioOperation.read(in, mc);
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
			ioOperation.write(out, mc);
			if (mc.done) {
				mMemberDone++;
				// Clearing the nested state right after a full write lets the same object be
				// written again; read skips this and needs reset.
				ioOperation.reset();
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
		size += SDRUtil.sizeInt(pos);
		size += ioOperation.size();
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		ioOperation.reset();
	}

}
