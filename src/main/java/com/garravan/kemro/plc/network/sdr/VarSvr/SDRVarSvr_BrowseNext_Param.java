/*
 * Encodes and decodes a browse-next request as a sessionId, a node limit, a byte count and then
 * that many continuation bytes, in the same fixed order for both read and write. mMemberDone
 * counts the members already finished. read and write return as soon as cxt.done is false and
 * resume at that member on the next call. An instance therefore has to be reset() before it
 * handles a new message from its first member.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_BrowseNext_Param implements SDR {
	/**
	 * Cursor over the members: 0 sessionId, 1 maxNrOfNodesToReturn, 2 the byte count, 3 the bytes
	 * themselves.
	 */
	private int mMemberDone = 0;

	/** sessionId */
	public int sessionId;
	/** maxNrOfNodesToReturn */
	public int maxNrOfNodesToReturn;
	/** continuationPoint size in byte */
	public int continuationPoint_count;
	/** continuationPoint */
	public byte[] continuationPoint;

	@Override
	public void read(SDRInputStream dp, SDRContext cxt) throws SDRException, 
		IOException {
	    if( mMemberDone == 0 ) {
	        sessionId = dp.readUInt( cxt );
	        if( !cxt.done ) return;
	        mMemberDone++;
	    }
	    if( mMemberDone == 1 ) {
	        maxNrOfNodesToReturn = dp.readUInt( cxt );
	        if( !cxt.done ) return;
	        mMemberDone++;
	    }
	    if( mMemberDone == 2 ) {
	        continuationPoint_count = dp.readUInt( cxt );
	        // A count that comes back negative is rejected with an IOException before it is used
	        // as an array length. The array is only allocated once the count is fully read, so an
	        // interrupted read allocates nothing.
	        if( cxt.done && continuationPoint_count < 0 )
	            throw new IOException( "invalid continuationPoint size: " + continuationPoint_count );
	        if( cxt.done ) continuationPoint = new byte[ continuationPoint_count ];
	        if( !cxt.done ) return;
	        mMemberDone++;
	    }
	    continuationPoint = dp.readBytes( continuationPoint, continuationPoint_count, cxt );
	}

	@Override
	public void write(SDROutputStream dp, SDRContext cxt)
			throws SDRException, IOException {

		if (mMemberDone == 0) {
			dp.writeUInt(sessionId, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			dp.writeUInt(maxNrOfNodesToReturn, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {	
			// Fails before the count goes out, so the written count never claims more bytes than
			// the array holds.
			if (continuationPoint.length < continuationPoint_count)				
				throw new IllegalArgumentException();
			dp.writeUInt(continuationPoint_count, cxt);
			if (!cxt.done)
				return;
			mMemberDone++;
		}
		dp.writeBytes(continuationPoint, continuationPoint_count, cxt);
	}

	@Override
	public int size() {
		int elemSize = 0;
		elemSize += SDRUtil.sizeUInt(sessionId);
		elemSize += SDRUtil.sizeUInt(maxNrOfNodesToReturn);
		elemSize += SDRUtil.sizeUInt(continuationPoint_count);
		elemSize += continuationPoint.length;
		return elemSize;
	}

	@Override
	public void reset() {
		mMemberDone = 0;
	}

}
