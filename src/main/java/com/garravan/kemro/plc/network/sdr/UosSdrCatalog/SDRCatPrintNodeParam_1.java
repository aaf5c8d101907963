/*
 * Encodes and decodes two ints in order: pos as a signed int and maxStrLen as an unsigned int.
 * read and write may stop after either member when the context is not done. mMemberDone marks
 * where the next call picks up again.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatPrintNodeParam_1 implements SDR {

	public int pos;
	public int maxStrLen;
	/**
	 * Counts finished members: 0 before pos, 1 after pos, and 2 after maxStrLen. read and write
	 * share it, so reset() is required between them.
	 */
	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				pos = in.readInt(ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			++member;
			{
				if (mMemberDone == member) {
					maxStrLen = in.readUInt(ctx);
					if (!ctx.done)
						return;
					mMemberDone++;
				}
				++member;
			}
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				out.writeInt(pos, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			++member;
			{
				if (mMemberDone == member) {
					out.writeUInt(maxStrLen, ctx);
					if (!ctx.done)
						return;
					mMemberDone++;
				}
				++member;
			}
		}
	}

	public int size() {
		int size = 0;
		size += SDRUtil.sizeInt(pos);
		size += SDRUtil.sizeUInt(maxStrLen);
		return size;
	}

	public void reset() {
		// Only the progress counter is rewound; pos and maxStrLen keep their last values until the
		// next read or assignment.
		mMemberDone = 0;
	}
}
