/*
 * Encodes and decodes three members in order: a boolean execute, a signed int axisHandle, and a
 * string fileName. read and write can stop after any member when the context is not done, and
 * mMemberDone marks the next member to resume from. The string buffer is created in the
 * constructor and passed to readString on each read.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatRWMoviParamSetData_1 implements SDR {

	public boolean execute;
	public int axisHandle;
	/**
	 * Starts as an empty buffer and is passed to readString, which returns the buffer that the
	 * field then keeps.
	 */
	public StringBuffer fileName;
	/**
	 * 0 before execute, 1 before axisHandle, 2 before fileName, and 3 when all are done; reset()
	 * is needed before reuse.
	 */
	private int mMemberDone = 0;

	public SDRCatRWMoviParamSetData_1() {
		fileName = new StringBuffer();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				execute = in.readBool(ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			++member;
			{
				if (mMemberDone == member) {
					axisHandle = in.readInt(ctx);
					if (!ctx.done)
						return;
					mMemberDone++;
				}
				++member;
				{
					if (mMemberDone == member) {
						fileName = in.readString(fileName, ctx);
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
				out.writeBool(execute, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			++member;
			{
				if (mMemberDone == member) {
					out.writeInt(axisHandle, ctx);
					if (!ctx.done)
						return;
					mMemberDone++;
				}
				++member;
				{
					if (mMemberDone == member) {
						// A fileName longer than 255 characters is rejected before any of it is
						// written; execute and axisHandle may already be written by then.
						if (fileName.length() > 255)
							throw new IllegalArgumentException();
						out.writeString(fileName, ctx);
						if (!ctx.done)
							return;
						mMemberDone++;
					}
					++member;
				}
			}
		}
	}

	public int size() {
		int size = 0;
		size += SDRUtil.sizeBool(execute);
		size += SDRUtil.sizeInt(axisHandle);
		size += SDRUtil.sizeString(fileName);
		return size;
	}

	public void reset() {
		// Only progress is rewound; execute, axisHandle and fileName keep their contents.
		mMemberDone = 0;
	}
}
