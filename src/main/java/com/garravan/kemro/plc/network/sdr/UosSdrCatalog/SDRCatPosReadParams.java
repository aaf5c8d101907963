/*
 * Encodes and decodes a counted sequence of SDRCatPosReadParam elements: an unsigned count
 * followed by each element in turn. Both read and write can stop part way when the context reports
 * it is not done. mMemberDone records how far they got, so the next call resumes at the same
 * member. New elements come from SDRCatPosReadParamPool, and reset rewinds the progress counter on
 * this object and on every populated element.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatPosReadParams implements SDR {

	public SDRCatPosReadParam[] param;
	public int param_count;
	/**
	 * Progress counter shared by read and write: 0 means the count is still pending, and 1 + k
	 * means the count and k elements are finished. reset() must return it to 0 before the object
	 * switches between reading and writing or starts a new message.
	 */
	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				param_count = in.readUInt(ctx);
				if (ctx.done) {
					if (param_count < 0)
						throw new IOException("invalid element count: "
								+ param_count);
					// The array starts empty once the count is known and is grown lazily inside
					// the element loop, so a count with no following elements allocates nothing.
					param = new SDRCatPosReadParam[0];
				}
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			++member;
			{
				// resume the array at the element where a previous call stopped
				int start = mMemberDone - (member);
				int arrayCount = param_count == 0 ? 0 : start % param_count;
				// Once every element is done, start equals param_count, i becomes param_count, and
				// the loop is skipped; the modulo guards against division by zero when the count
				// is 0.
				int i = (start >= param_count ? param_count : arrayCount);
				int end = param_count;
				start = mMemberDone;
				for (; i < end; ++i) {
					if (mMemberDone == start) {
						// Grows by doubling but never beyond the announced count, so a long
						// sequence reallocates only a few times.
						if (i >= param.length)
							param = grow(param, end);
						// Slots kept from an earlier message are reused; only empty slots draw a
						// fresh object from the pool.
						if (param[i] == null)
							param[i] = SDRCatPosReadParamPool
									.getSDRCatPosReadParamObj();
						param[i].read(in, ctx);
						if (!ctx.done)
							return;
						mMemberDone++;
					}
					++start;
				}
				i = 0;
			}
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				// Precondition for writing: the caller must fill param with at least param_count
				// elements, otherwise nothing is written and the call throws.
				if (param.length < param_count)
					throw new IllegalArgumentException();
				out.writeUInt(param_count, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			++member;
			{
				// resume the array at the element where a previous call stopped
				int start = mMemberDone - (member);
				int arrayCount = param_count == 0 ? 0 : start % param_count;
				int i = (start >= param_count ? param_count : arrayCount);
				int end = param_count;
				start = mMemberDone;
				for (; i < end; ++i) {
					if (mMemberDone == start) {
						param[i].write(out, ctx);
						if (!ctx.done)
							return;
						mMemberDone++;
						// Each element is reset right after it is fully written, so its own
						// progress state is ready for the next use.
						param[i].reset();
					}
					++start;
				}
				i = 0;
			}
		}
	}

	private static SDRCatPosReadParam[] grow(SDRCatPosReadParam[] array,
			int max) {
		// The new length is double the old one, at least 1, and capped at max; for example, length
		// 0 with max 5 gives 1, and length 4 with max 5 gives 5. Long arithmetic keeps the
		// doubling from overflowing int.
		int length = (int) Math.min((long) max,
				Math.max(1L, array.length * 2L));
		SDRCatPosReadParam[] copy = new SDRCatPosReadParam[length];
		System.arraycopy(array, 0, copy, 0, array.length);
		return copy;
	}

	public int size() {
		int size = 0;
		size += SDRUtil.sizeUInt(param_count);
		// Assumes the first param_count slots are filled; an empty slot here would fail with a
		// null reference.
		for (int i = 0; i < param_count; i++)
			size += param[i].size();
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		// Only slots that exist and are filled are reset, because a partly read array may be
		// shorter than the count or hold empty slots.
		for (int i = 0; i < param_count && i < param.length; i++)
			if (param[i] != null)
				param[i].reset();
	}
}
