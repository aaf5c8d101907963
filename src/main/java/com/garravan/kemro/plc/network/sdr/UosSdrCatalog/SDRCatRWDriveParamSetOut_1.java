/*
 * Encodes and decodes a reply made of three members in order: an SDRCatResult, a signed int
 * cookie, and an SDRCatRWDriveParamSetResult_1 union. Each call to read or write handles members
 * in that order and returns early when the context is not done. mMemberDone records the next
 * member to process. Both nested objects are created in the constructor.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatRWDriveParamSetOut_1 implements SDR {

	public SDRCatResult result;
	public int cookie;
	public SDRCatRWDriveParamSetResult_1 drive;
	/**
	 * Ranges from 0 to 3: 0 means result is pending, 1 means cookie, 2 means drive, and 3 means
	 * all three are finished.
	 */
	private int mMemberDone = 0;

	public SDRCatRWDriveParamSetOut_1() {
		result = new SDRCatResult();
		drive = new SDRCatRWDriveParamSetResult_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				result.read(in, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			++member;
			{
				if (mMemberDone == member) {
					cookie = in.readInt(ctx);
					if (!ctx.done)
						return;
					mMemberDone++;
				}
				++member;
				{
					if (mMemberDone == member) {
						drive.read(in, ctx);
						if (!ctx.done)
							return;
						mMemberDone++;
					}
					++member;
				}
			}
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				result.write(out, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
				// Each nested object is reset immediately after it is fully written, so later
				// reads start from a clean progress state.
				result.reset();
			}
			++member;
			{
				if (mMemberDone == member) {
					out.writeInt(cookie, ctx);
					if (!ctx.done)
						return;
					mMemberDone++;
				}
				++member;
				{
					if (mMemberDone == member) {
						drive.write(out, ctx);
						if (!ctx.done)
							return;
						mMemberDone++;
						drive.reset();
					}
					++member;
				}
			}
		}
	}

	public int size() {
		int size = 0;
		size += result.size();
		size += SDRUtil.sizeInt(cookie);
		// The size adds up all three members in wire order; the drive union throws if its tag
		// names a variant whose payload is missing.
		size += drive.size();
		return size;
	}

	public void reset() {
		// Rewinds this object and both nested objects, so the whole reply can be read or written
		// again from the start.
		mMemberDone = 0;
		result.reset();
		drive.reset();
	}
}
