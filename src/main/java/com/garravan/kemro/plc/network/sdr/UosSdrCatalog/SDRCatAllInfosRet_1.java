/*
 * Encodes and decodes a reply made of a masterResult, an unsigned element count and that many
 * SDRCatInfo_1 records. mMemberDone numbers the steps: 0 for masterResult, 1 for the count, and 2
 * + i for element i. Each read or write returns early while context.done is false and advances
 * only when a step completes. During read, elements come from a pool and the array grows on
 * demand; write resets each nested object once it has been sent.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class SDRCatAllInfosRet_1 implements SDR {
	public SDRCatResult masterResult;
	/**
	 * Must hold at least infos_count non-null entries before write or size is called.
	 */
	public SDRCatInfo_1 infos[];
	/**
	 * Count carried on the wire, kept apart from infos.length, which can differ from it.
	 */
	public int infos_count;

	private int mMemberDone = 0;
	/**
	 * masterResult is created up front because read, write, size and reset all use it without a
	 * null check.
	 */
	public SDRCatAllInfosRet_1() {
		masterResult = new SDRCatResult();
	}
	

	public void read(SDRInputStream _istream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			masterResult.read(_istream, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			infos_count = _istream.readUInt(context);
			if (context.done) {
				// A negative count is rejected with IOException before anything is allocated. A
				// count of zero leaves infos empty, and the element loop does not run.
				if (infos_count < 0) throw new IOException("invalid infos count: " + infos_count);
				// Each newly read count starts from an empty array, so entries from a previous
				// message are dropped.
				infos = new SDRCatInfo_1[0];
			}
			if (!context.done) return;
			mMemberDone++;
		}
		int _firstOne = 2;
		// mMemberDone - 2 is the number of elements already finished. Once it reaches infos_count,
		// _pos becomes infos_count and the loop body is skipped.
		int _pos = infos_count == 0 ? 0 : (mMemberDone - 2) % infos_count;
		if (mMemberDone - 2 >= infos_count) {
			_pos = infos_count;
		}
		for (int _i = _pos; _i < infos_count; _i++) {
			// An element is read only when mMemberDone equals _firstOne, which counts up from 2 as
			// _i advances.
			if (mMemberDone == _firstOne) {
				if (_i >= infos.length) {
					// The array doubles in size but never grows past infos_count. With a count of
					// 5, the length goes 0, 1, 2, 4, stays 4 for index 3, then becomes 5 for index
					// 4.
					infos = Arrays.copyOf(infos, Math.min(infos_count, Math.max(_i + 1, infos.length * 2)));
				}
				// Empty slots are filled from SDRCatInfo_1Pool instead of being constructed here.
				if (infos[_i] == null) infos[_i] = SDRCatInfo_1Pool.getSDRCatInfo_1Obj();
				infos[_i].read(_istream, context);
				if (!context.done) return;
				mMemberDone++;
			}
			_firstOne++;
		}
		_pos = 0;
	}
	
	public void write(SDROutputStream _ostream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			masterResult.write(_ostream, context);
			if (!context.done) return;
			mMemberDone++;
			// Clears masterResult's own cursor after it has been fully sent, so it is ready for
			// the next transfer.
			masterResult.reset();
		}
		if (mMemberDone == 1) {
			// Refuses to announce a count that the array cannot back, before any byte of the count
			// is written.
			if (infos_count > 0 && infos.length < infos_count) throw new IllegalArgumentException();
			_ostream.writeUInt(infos_count, context);
			if (!context.done) return;
			mMemberDone++;
		}
		int _firstOne = 2;
		int _pos = infos_count == 0 ? 0 : (mMemberDone - 2) % infos_count;
		if (mMemberDone - 2 >= infos_count) {
			_pos = infos_count;
		}
		for (int _i = _pos; _i < infos_count; _i++) {
			if (mMemberDone == _firstOne) {
				infos[_i].write(_ostream, context);
				if (!context.done) return;
				mMemberDone++;
				// Each element's cursor is cleared right after it has been written.
				infos[_i].reset();
			}
			_firstOne++;
		}
		_pos = 0;
	}
	
	public int size() {
		int ret = 0;
		ret += masterResult.size();
		ret += SDRUtil.sizeUInt(infos_count);
		for (int _i = 0; _i < infos_count; _i++) {
			ret += infos[_i].size();
		};
		return ret;
	}
	public void reset() {
		mMemberDone = 0;
		masterResult.reset();
		// Bounded by both infos_count and infos.length, and skips null slots, because an
		// interrupted read can leave the array short or partly filled.
		for (int _i = 0; infos != null && _i < Math.min(infos_count, infos.length); _i++) {
			if (infos[_i] != null) infos[_i].reset();
		};
	}
}
