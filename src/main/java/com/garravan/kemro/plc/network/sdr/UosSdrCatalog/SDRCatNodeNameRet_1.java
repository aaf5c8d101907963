/*
 * Reads and writes a name string followed by a nested SDRCatResult as one SDR record, possibly
 * over several calls. mMemberDone counts finished members. The result step only advances once
 * mc.done is set after result.read or result.write, so a partial step is re-entered on the next
 * call. reset clears the counter and the nested result's state but leaves name as it is.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatNodeNameRet_1 implements SDR {

	public StringBuffer name;
	public SDRCatResult result;

	private int mMemberDone = 0;

	public SDRCatNodeNameRet_1() {
		name = new StringBuffer();
		result = new SDRCatResult();
	}

	/**
	 * {@inheritDoc}
	 */
	public void read(SDRInputStream in, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			name = in.readString(name, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			result.read(in, mc);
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
			// A name of 321 or more characters throws before anything for this member is written;
			// 320 is still accepted.
			if ((name.length() > 320)) { // strBufferSize
				throw new IllegalArgumentException();
			}
			out.writeString(name, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			result.write(out, mc);
			if (mc.done) {
				mMemberDone++;
				result.reset();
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
		size += SDRUtil.sizeString(name);
		size += result.size();
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		result.reset();
	}

}
