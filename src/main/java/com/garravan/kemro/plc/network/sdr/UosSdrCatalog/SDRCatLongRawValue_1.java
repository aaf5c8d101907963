/*
 * Reads and writes a position, a byte count and a raw byte block as one SDR record, possibly over
 * several calls. read and write handle pos, value_count and value in that order, and mMemberDone
 * holds how many members are finished. When a call leaves mc.done false, the method returns early
 * and the next call retries that member. reset must run before the object is reused.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatLongRawValue_1 implements SDR {

	public int pos;
	public static final int	cMaxLen_value = 65536;
	public byte value [];
	public int value_count;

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
			value_count = in.readUInt(mc);
			if (mc.done) {
				// A negative count or one above 65536 is refused before any array is built, so a
				// count of 65537 throws IOException.
				if (value_count < 0 || value_count > cMaxLen_value) { // ArraySize
					throw new IOException("array size out of range: " + value_count);
				}
				// prepare for next member
				value = new byte[value_count];
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			// mMemberDone is not advanced after this step, so a later call without reset enters
			// this branch again.
			value = in.readBytes(value, value_count, mc);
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
			if ((value == null && value_count > 0)
					|| (value != null && value.length < value_count) || value_count > cMaxLen_value) { // ArraySize
				throw new IllegalArgumentException();
			}
			out.writeUInt(value_count, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
		if (mMemberDone == cnt++) {
			out.writeBytes(value, value_count, mc);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int size() {
		int size = 0;
		size += SDRUtil.sizeInt(pos);
		size += SDRUtil.sizeUInt(value_count);
		size += (value != null) ? value.length : 0;
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}

}
