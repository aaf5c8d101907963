/*
 * Encodes one browse-attributes result: a signed result code, a counted array of attribute records
 * and a trailing signed diagnostic value. The trailing value comes after the variable-length
 * array, so its step number depends on the count. Steps 0 and 1 are the result and the count, 2+i
 * is attribute i, and 2+attrs_count is the diagnostic value. Elements are read into lazily created
 * objects and are reset after each complete write.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_BrowseAttrResult implements SDR {
	public int result;
	public SDRVarSvr_AttribInfo[] attrs;
	public int attrs_count;
	public int diagnosticInfo;
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			result = in.readInt(ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			attrs_count = in.readUInt(ctx);
			if (ctx.done) attrs = new SDRVarSvr_AttribInfo[attrs_count];
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e = mMemberDone - __mt;
		// With 3 attributes and mMemberDone 5 (all elements done, diagnostic value pending), __e
		// is 3, the index becomes 3, and the loop is skipped with __mt at 5.
		int __index = (attrs_count != 0) ? __e % attrs_count : 0;
		__index = (__e >= attrs_count) ? attrs_count : __index;
		__mt = mMemberDone;
		for (int _index1 = __index; _index1 < attrs_count; _index1++) {
			if (mMemberDone == __mt++) {
				if (attrs[_index1] == null) attrs[_index1] = new SDRVarSvr_AttribInfo();
				attrs[_index1].read(in, ctx);
				if (!ctx.done) return; else mMemberDone++;
			}
		}
		// After the loop, __mt equals 2+attrs_count, which is the step number of this member. For
		// example, it is 2 when the array is empty.
		if (mMemberDone == __mt++) {
			diagnosticInfo = in.readInt(ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			out.writeInt(result, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			// The array may be longer than the count; entries past the count are neither written
			// nor sized.
			if (attrs.length < attrs_count) throw new IllegalArgumentException();
			out.writeUInt(attrs_count, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		// resume at the element where a previous incomplete call stopped
		int __e = mMemberDone - __mt;
		int __index = (attrs_count != 0) ? __e % attrs_count : 0;
		__index = (__e >= attrs_count) ? attrs_count : __index;
		__mt = mMemberDone;
		for (int _index1 = __index; _index1 < attrs_count; _index1++) {
			if (mMemberDone == __mt++) {
				attrs[_index1].write(out, ctx);
				if (!ctx.done) return; else mMemberDone++;
				attrs[_index1].reset();
			}
		}
		if (mMemberDone == __mt++) {
			out.writeInt(diagnosticInfo, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
	}

	public int size() {
		int size = 0;

		size += SDRUtil.sizeInt(result);
		size += SDRUtil.sizeUInt(attrs_count);
		for (int j = 0; j < attrs_count; j++) {
			size += attrs[j].size();
		}
		size += SDRUtil.sizeInt(diagnosticInfo);
		return size;
	}

	public void reset() {
		mMemberDone = 0;

		for (int j = 0; j < attrs_count; j++) {
			attrs[j].reset();
		}
	}

}// END CLASS
