/*
 * Encodes and decodes a request made of an SDRCatRWDriveParamSetData_1 union followed by a signed
 * int cookie. read and write can each stop between or inside members when the context is not done.
 * mMemberDone tells the next call where to continue. The constructor creates the nested union, so
 * it is always present.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatRWDriveParamSetIn_1 implements SDR {

	public SDRCatRWDriveParamSetData_1 drive;
	public int cookie;
	/**
	 * 0 means the drive union is pending, 1 means cookie is pending, and 2 means both are done;
	 * reset() returns it to 0.
	 */
	private int mMemberDone = 0;

	public SDRCatRWDriveParamSetIn_1() {
		drive = new SDRCatRWDriveParamSetData_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				drive.read(in, ctx);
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
			}
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				drive.write(out, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
				// The nested union is rewound once fully written, which clears its tag and payload
				// progress for the next use.
				drive.reset();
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
			}
		}
	}

	public int size() {
		int size = 0;
		size += drive.size();
		size += SDRUtil.sizeInt(cookie);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		drive.reset();
	}
}
