package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Counter layout: 0 profId, 1 changeCnt, 2 measure, 3 vars_count, then one slot per element from
 * 4. With vars_count 3 the elements use 4..6 and the read is complete at 7.
 */
public class TMsPdgProfile_1 implements SDR{

	public int profId;
	public TMsChangeCnt changeCnt;
	public TMsPdMeasure measure;
	public TMsPdgVar_1[] vars;
	public int vars_count;
	private int mMemberDone = 0;
	
	public TMsPdgProfile_1(){
		changeCnt = new TMsChangeCnt();
		measure = new TMsPdMeasure();
	}

	@Override
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member profId */
			profId = in.readInt(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member profId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member changeCnt */
			changeCnt.read(in, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member changeCnt */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member measure */
			measure.read(in, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member measure */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member vars_count */
			vars_count = in.readUInt(context);
			// A negative count is rejected before it reaches the allocation.
			if (context.done && vars_count < 0)
				throw new IOException("invalid array length " + vars_count);
			// Initial capacity is capped at 16 so the count from the stream does not drive one
			// large allocation.
			if (context.done)
				vars = new TMsPdgVar_1[Math.min(vars_count, 16)];
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member vars_count */
		}
		m++;
		/* resume the array at the element reached so far */
		int offset = mMemberDone - m;
		// offset is the number of elements already completed and serves as the resume index. Once
		// all are done, start becomes vars_count and the loop is skipped.
		int start = vars_count != 0 ? offset % vars_count : 0;
		if (offset >= vars_count)
			start = vars_count;
		int ml = mMemberDone;
		for (int i = start; i < vars_count; i++){
			// Past capacity the array doubles, capped at vars_count: 16, 32, 64, then vars_count.
			if (mMemberDone == ml){
				/*Start Member vars */
				if (i >= vars.length)
					vars = Arrays.copyOf(vars, (int) Math.min(vars_count, Math.max(i + 1L, 2L * vars.length)));
				// Keep a partially read element from an earlier call so its own progress
				// continues.
				if (vars[i] == null){
					vars[i] = new TMsPdgVar_1();
				}
				vars[i].read(in, context);
				if (context.done)
					mMemberDone++;
				else return;
				/*End Member vars */
			}
			ml++;
		}
	}

	@Override
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member profId */
			out.writeInt(profId, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member profId */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member changeCnt */
			changeCnt.write(out, context);
			if (context.done){
				mMemberDone++;
				changeCnt.reset();
			}
			else return;
			/*End Member changeCnt */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member measure */
			measure.write(out, context);
			if (context.done){
				mMemberDone++;
				measure.reset();
			}
			else return;
			/*End Member measure */
		}
		m++;
		// The length is checked before the count is written, so an undersized array fails without
		// emitting anything for this member.
		if (mMemberDone == m){
			/*Start Member vars_count */
			if (vars.length < vars_count)
				throw new IllegalArgumentException();
			out.writeUInt(vars_count, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member vars_count */
		}
		m++;
		/* resume the array at the element reached so far */
		int offset = mMemberDone - m;
		int start = vars_count != 0 ? offset % vars_count : 0;
		if (offset >= vars_count)
			start = vars_count;
		int ml = mMemberDone;
		for (int i = start; i < vars_count; i++){
			if (mMemberDone == ml){
				/*Start Member vars */
				vars[i].write(out, context);
				if (context.done){
					mMemberDone++;
					vars[i].reset();
				}
				else return;
				/*End Member vars */
			}
			ml++;
		}
	}

	@Override
	public int size() {
		int ret_val = 0;
		/*Size Member profId*/
		ret_val += SDRUtil.sizeInt(profId);
		/*End Size Member profId */
		/*Size Member changeCnt*/
		ret_val += changeCnt.size();
		/*End Size Member changeCnt */
		/*Size Member measure*/
		ret_val += measure.size();
		/*End Size Member measure */
		/*Size Member vars_count*/
		ret_val += SDRUtil.sizeUInt(vars_count);
		/*End Size Member vars_count */
		for (int i = 0; i < vars_count; i++){
			/*Size Member vars*/
			ret_val += vars[i].size();
			/*End Size Member vars */
		}

		return ret_val;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		changeCnt.reset();
		measure.reset();
		// All elements below vars_count must be non-null for reset(), size() and write().
		for (int i = 0; i < vars_count; i++){
			vars[i].reset();
		}
		
	}

}
