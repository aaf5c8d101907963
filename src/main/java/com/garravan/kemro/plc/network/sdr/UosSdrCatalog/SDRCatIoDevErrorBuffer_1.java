/*
 * Encodes and decodes one error-buffer entry: three unsigned ints followed by a short. read and
 * write switch on mMemberDone and fall through the cases, so each call starts at the first value
 * not yet finished. When the stream leaves ctx.done false, break stops the call and the counter
 * keeps the position. For example, if time was incomplete, mMemberDone is 1 and the next call
 * starts at case 1. After all four values the counter is 4, and further calls do nothing until
 * reset.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoDevErrorBuffer_1 implements SDR {

	public int eventVal;
	public int time;
	public int comp;
	public short error;
	private int mMemberDone = 0;	
	
	public void read(SDRInputStream in, SDRContext ctx) 
		throws SDRException, IOException {

		switch(mMemberDone) { 

		case 0:
			eventVal = in.readUInt(ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 1:
			time = in.readUInt(ctx);
			if (!ctx.done) break;
			mMemberDone++;
		
		case 2:
			comp = in.readUInt(ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 3:
			error = in.readShort(ctx);
			if (!ctx.done) break;
			mMemberDone++;

		default: 
		}
	}
				
	public void write(SDROutputStream out, SDRContext ctx) 
		throws SDRException, IOException {
		
		switch(mMemberDone) { 

		case 0:
			out.writeUInt(eventVal, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 1:
			out.writeUInt(time, ctx);
			if (!ctx.done) break;
			mMemberDone++;
		
		case 2:
			out.writeUInt(comp, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 3:
			out.writeShort(error, ctx);
			if (!ctx.done) break;
			mMemberDone++;

		default: 
		}
	}				
	
	
	
	/**
	 * Independent of progress; it sums the SDRUtil sizes in write order.
	 */
	public int size() {
		int size = 0;
		
		size += SDRUtil.sizeUInt(eventVal);
		size += SDRUtil.sizeUInt(time);
		size += SDRUtil.sizeUInt(comp);
		size += SDRUtil.sizeShort(error);
		
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}

}
