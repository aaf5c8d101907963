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
 * Member counter layout: 0 result, 1 count, 2 data_count, then one slot per element, then
 * changeCnt, statAvailable, statXq, statXqq, statS, stdDeviation. With data_count 4 the elements
 * use 3..6, changeCnt is 7, and a complete read ends at 13.
 */
public class TMsPdVarDataResp implements SDR{

	public TMsPdResult result;
	public int count;
	public TMsIecValue[] data;
	public int data_count;
	public TMsChangeCnt changeCnt;
	public boolean statAvailable;
	public double statXq;
	public double statXqq;
	public double statS;
	public double stdDeviation;
	private int mMemberDone = 0;
	
	public TMsPdVarDataResp(){
		result = new TMsPdResult();
		changeCnt = new TMsChangeCnt();
	}

	@Override
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member result */
			result.read(in, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member result */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member count */
			count = in.readInt(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member count */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member data_count */
			data_count = in.readUInt(context);
			// A negative count is rejected here, before it can reach the array allocation.
			if (context.done && data_count < 0)
				throw new IOException("invalid array length " + data_count);
			if (context.done)
				data = new TMsIecValue[Math.min(data_count, 16)];
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member data_count */
		}
		m++;
		/* resume the array at the element reached so far */
		int offset = mMemberDone - m;
		// offset is the number of elements already finished and is the resume index. Once all
		// elements are done, start jumps to data_count and the loop is skipped.
		int start = data_count != 0 ? offset % data_count : 0;
		if (offset >= data_count)
			start = data_count;
		int ml = m + start;
		for (int i = start; i < data_count;i++){
			// Past capacity the array doubles, capped at data_count: for 100 elements the length
			// goes 16, 32, 64, 100.
			if (mMemberDone == ml){
				/*Start Member data */
				if (i >= data.length)
					data = Arrays.copyOf(data, (int) Math.min(data_count, Math.max(i + 1L, 2L * data.length)));
				// A non-null element was left half-read by an earlier call; reusing it keeps its
				// own progress.
				if (data[i] == null){
					data[i] = new TMsIecValue();
				}
				data[i].read(in, context);
				if (context.done)
					mMemberDone++;
				else return;
				/*End Member data */
			}
			ml++;
		}
		if (mMemberDone == ml){
			/*Start Member changeCnt */
			changeCnt.read(in, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member changeCnt */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statAvailable */
			statAvailable = in.readBool(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statAvailable */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statXq */
			statXq =  in.readDouble(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statXq */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statXqq */
			statXqq = in.readDouble(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statXqq */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statS */
			statS = in.readDouble(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statS */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member stdDeviation */
			stdDeviation = in.readDouble(context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member stdDeviation */
		}
		ml++;
	}

	@Override
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		int m = 0;
		if (mMemberDone == m){
			/*Start Member result */
			result.write(out, context);
			if (context.done){
				mMemberDone++;
				result.reset();
			}
			else return;
			/*End Member result */
		}
		m++;
		if (mMemberDone == m){
			/*Start Member count */
			out.writeInt(count, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member count */
		}
		m++;
		// The length check comes before anything is written, so a short array fails without
		// emitting the count.
		if (mMemberDone == m){
			/*Start Member data_count */
			if (data.length < data_count)
				throw new IllegalArgumentException();
			out.writeUInt(data_count, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member data_count */
		}
		m++;
		/* resume the array at the element reached so far */
		int offset = mMemberDone - m;
		int start = data_count != 0 ? offset % data_count : 0;
		if (offset >= data_count)
			start = data_count;
		int ml = m + start;
		for (int i = start; i < data_count;i++){
			if (mMemberDone == ml){
				/*Start Member data */
				data[i].write(out, context);
				// Each element is reset once fully written so the same objects can be written
				// again.
				if (context.done){
					mMemberDone++;
					data[i].reset();
				}
				else return;
				/*End Member data */
			}
			ml++;
		}
		if (mMemberDone == ml){
			/*Start Member changeCnt */
			changeCnt.write(out, context);
			if (context.done){
				mMemberDone++;
				changeCnt.reset();
			}
			else return;
			/*End Member changeCnt */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statAvailable */
			out.writeBool(statAvailable, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statAvailable */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statXq */
			out.writeDouble(statXq, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statXq */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statXqq */
			out.writeDouble(statXqq, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statXqq */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member statS */
			out.writeDouble(statS, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member statS */
		}
		ml++;
		if (mMemberDone == ml){
			/*Start Member stdDeviation */
			out.writeDouble(stdDeviation, context);
			if (context.done)
				mMemberDone++;
			else return;
			/*End Member stdDeviation */
		}
		ml++;
	}

	@Override
	public int size() {
		int ret_val = 0;
		/*Size Member result*/
		ret_val += result.size();
		/*End Size Member result */
		/*Size Member count*/
		ret_val += SDRUtil.sizeInt(count);
		/*End Size Member count */
		/*Size Member data_count*/
		ret_val += SDRUtil.sizeUInt(data_count);
		/*End Size Member data_count */
		for (int i = 0; i < data_count; i++){
			/*Size Member data*/
			ret_val += data[i].size();
			/*End Size Member data */
		}
		/*Size Member changeCnt*/
		ret_val += changeCnt.size();
		/*End Size Member changeCnt */
		/*Size Member statAvailable*/
		ret_val += SDRUtil.sizeBool(statAvailable);
		/*End Size Member statAvailable */
		/*Size Member statXq*/
		ret_val += SDRUtil.sizeDouble(statXq);
		/*End Size Member statXq */
		/*Size Member statXqq*/
		ret_val += SDRUtil.sizeDouble(statXqq);
		/*End Size Member statXqq */
		/*Size Member statS*/
		ret_val += SDRUtil.sizeDouble(statS);
		/*End Size Member statS */
		/*Size Member stdDeviation*/
		ret_val += SDRUtil.sizeDouble(stdDeviation);
		/*End Size Member stdDeviation */

		return ret_val;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
		result.reset();
		// Only the elements present among the first data_count are reset.
		for (int i = 0; i < data_count && i < data.length; i++){
			if (data[i] != null)
				data[i].reset();
		}
		changeCnt.reset();
		
	}

}
