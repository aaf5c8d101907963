/*
 * Encodes and decodes one file system entry (a size, three date stamps and attributes) as an SDR
 * value whose read or write can stop partway and resume later. mMemberDone counts the members
 * already finished. Each call walks the members in fixed order, skips those already done, and
 * returns early when the context reports the current member incomplete. Read and write share this
 * counter and only reset() clears it, so reset() must run before the object is read or written
 * again.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TFileSystemEntry implements SDR {
	public int fileSize;
	public int modifiedDate;
	public int accessDate;
	public int creationDate;
	public TStdSvcAttributes attr;


	/**
	 * Index of the next member to process, 0 to 5; at 5, both read and write do nothing.
	 */
	private int mMemberDone = 0;


	public TFileSystemEntry() {
		attr = new TStdSvcAttributes();
	}


	public void read(SDRInputStream is, SDRContext c) throws SDRException, IOException {
		int i = 0;

		if ( mMemberDone == i++ ) {
			fileSize = is.readUInt(c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			modifiedDate = is.readUInt(c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			accessDate = is.readUInt(c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			creationDate = is.readUInt(c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			// attr keeps its own progress counter, so a partly read attribute value resumes inside
			// attr.
			attr.read(is, c);
			if ( !c.done ) return; mMemberDone++;
		}
	}


	public void write(SDROutputStream os, SDRContext c) throws SDRException, IOException {
		int i = 0;

		if ( mMemberDone == i++ ) {
			os.writeUInt(fileSize, c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			os.writeUInt(modifiedDate, c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			os.writeUInt(accessDate, c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			os.writeUInt(creationDate, c);
			if ( !c.done ) return; mMemberDone++;
		}

		if ( mMemberDone == i++ ) {
			attr.write(os, c);
			if ( !c.done ) return; mMemberDone++;
			// Clears attr's counter once it is written, so a later write after reset() sends attr
			// from its start.
			attr.reset();
		}
	}


	public int size() {
		int s = 0;

		s += SDRUtil.sizeUInt(fileSize);
		s += SDRUtil.sizeUInt(modifiedDate);
		s += SDRUtil.sizeUInt(accessDate);
		s += SDRUtil.sizeUInt(creationDate);
		s += attr.size();

		return s;
	}


	public void reset() {
		mMemberDone = 0;

		attr.reset();
	}
}
