/*
 * Wraps one integer of flag bits as an SDR value, read and written with signed integer encoding. A
 * one-step counter lets an interrupted transfer retry the value on the next call.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcAttributeSet  implements SDR {
	/**
	 * Each nonzero constant is a single distinct bit: 1, 2, 4, 16 or 32.
	 */
	public static final int eStdSvc_EMPTY = 0x0000;
    public static final int eStdSvc_LINK = 0x0001;
    public static final int eStdSvc_VIEW = 0x0002;
    public static final int eStdSvc_PROPERTIES = 0x0004;
    public static final int eStdSvc_READ_ONLY = 0x0010;
    public static final int eStdSvc_CONST = 0x0020;

    public int value;

    /**
     * Stays 0 until value is fully transferred, then stays 1 until reset().
     */
    private int mMemberDone = 0;


	public void read(SDRInputStream is, SDRContext c) throws SDRException, IOException {
		int i = 0;

		if ( mMemberDone == i++ ) {
			value = is.readInt(c);
			if ( c.done ) mMemberDone++;
		}
	}


	public void write(SDROutputStream os, SDRContext c) throws SDRException, IOException {
		int i = 0;

		if ( mMemberDone == i++ ) {
			os.writeInt(value, c);
			if ( c.done ) mMemberDone++;
		}
	}



	public int size() {
		return SDRUtil.sizeInt(value);
	}


	public void reset() {
		mMemberDone = 0;
	}
}
