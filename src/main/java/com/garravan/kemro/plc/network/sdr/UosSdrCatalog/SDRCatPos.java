/*
 * Reads and writes one int, SDRCatPos_value, as a one-member SDR record that may take several
 * calls. mMemberDone becomes 1 only once mc.done is set, so an unfinished step is retried on the
 * next call and a finished one makes further calls do nothing until reset. size is the encoded
 * size SDRUtil reports for that int.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatPos implements SDR {

	public int SDRCatPos_value;

	private int mMemberDone = 0;

	/**
	 * {@inheritDoc}
	 */
	public void read(SDRInputStream in, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			SDRCatPos_value = in.readInt(mc);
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
			out.writeInt(SDRCatPos_value, mc);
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
		size += SDRUtil.sizeInt(SDRCatPos_value);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}

}
