/*
 * Encodes two unsigned ints in a fixed order and can resume partway. mMemberDone counts the fields
 * already finished, so an interrupted read or write picks up at the next field, and reset() must
 * zero it before reuse.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

public class SDRVarSvr_Internal implements com.garravan.jsdr.sdr.SDR {
/**
* Constructor.
*/
public SDRVarSvr_Internal() {}

private int mMemberDone = 0;

public int reserved1;
public int reserved2;

public void read(com.garravan.jsdr.sdr.SDRInputStream in,
				 com.garravan.jsdr.sdr.SDRContext ctx)
				 throws com.garravan.jsdr.sdr.SDRException,java.io.IOException {
	
	int i = 0;
	
	if (mMemberDone == i) {
		reserved1 = in.readUInt(ctx);
		if (!ctx.done) return;
		mMemberDone++;
	}
	
	i = i + 1;
	
	if (mMemberDone == i) {
		reserved2 = in.readUInt(ctx);
		if (!ctx.done) return;
		mMemberDone++;
	}
	
	i = i + 1;

}

public void write(com.garravan.jsdr.sdr.SDROutputStream out,
				  com.garravan.jsdr.sdr.SDRContext ctx)
				  throws com.garravan.jsdr.sdr.SDRException,java.io.IOException {	
	
	int i = 0;
	
	
	if (mMemberDone == i) {
		out.writeUInt(reserved1, ctx);
		if (!ctx.done) return;
		mMemberDone++;
		
	}
	
	i = i + 1;
	
	if (mMemberDone == i) {
		out.writeUInt(reserved2, ctx);
		if (!ctx.done) return;
		mMemberDone++;
		
	}
	
	i = i + 1;
	
}

/**
 * Sizes from the current field values, so the result matches the bytes write would emit now.
 */
public int size() {
	int s = 0;
	s = s + com.garravan.jsdr.sdr.SDRUtil.sizeUInt(reserved1);
	s = s + com.garravan.jsdr.sdr.SDRUtil.sizeUInt(reserved2);
	return (s);
}

/**
 * Only progress is cleared; reserved1 and reserved2 keep their values.
 */
public void reset() {
	mMemberDone = 0;
}

}
