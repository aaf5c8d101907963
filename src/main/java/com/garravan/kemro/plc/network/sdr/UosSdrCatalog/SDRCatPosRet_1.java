/*
 * Encodes and decodes a reply made of an SDRCatResult followed by a signed int named pos. read and
 * write advance one member at a time and return early whenever the context reports it is not done.
 * mMemberDone records which member to resume from. The constructor creates the nested result, so
 * it is never null.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatPosRet_1 implements SDR {

	public SDRCatResult result;
	public int pos;
	/**
	 * 0 means result is pending, 1 means pos is pending, and 2 means both are finished; reset()
	 * sets it back to 0 for the next message or direction.
	 */
	private int mMemberDone = 0;

	public SDRCatPosRet_1() {
		result = new SDRCatResult();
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
					pos = in.readInt(ctx);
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
				result.write(out, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
				// The nested result is rewound as soon as it is fully written, so its progress
				// state does not carry over into a later read or write.
				result.reset();
			}
			++member;
			{
				if (mMemberDone == member) {
					out.writeInt(pos, ctx);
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
		size += result.size();
		// The total size is the nested result's size plus the encoded size of pos, taken in the
		// same order as the wire layout.
		size += SDRUtil.sizeInt(pos);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		result.reset();
	}
}
