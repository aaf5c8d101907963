/*
 * Reads and writes two ints, parentNode then lastChildNode, as one SDR record that may take
 * several calls. mMemberDone counts finished members and is shared by read and write; a step that
 * leaves mc.done false returns and is retried on the next call. Once both are done, further calls
 * do nothing until reset.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatPosItorParam implements SDR {

	public int parentNode;
	public int lastChildNode;

	private int mMemberDone = 0;

	/**
	 * {@inheritDoc}
	 */
	public void read(SDRInputStream in, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			parentNode = in.readInt(mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			lastChildNode = in.readInt(mc);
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
			out.writeInt(parentNode, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			out.writeInt(lastChildNode, mc);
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
		size += SDRUtil.sizeInt(parentNode);
		// Sum of the sizes SDRUtil.sizeInt reports for the two values.
		size += SDRUtil.sizeInt(lastChildNode);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}

}
