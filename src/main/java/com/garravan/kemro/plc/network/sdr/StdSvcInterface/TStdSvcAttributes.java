/*
 * Holds an attribute word, with two single-bit constants, and sends it as one signed integer.
 * mMemberDone stays 0 until the context reports the integer done; it then blocks further transfers
 * until reset().
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcAttributes  implements SDR {
	public static final int eStdSvc_NoAttributes = 0x0000;
    public static final int eStdSvc_Dir = 0x0001;
    public static final int eStdSvc_ReadOnly = 0x0002;
    public int value;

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



	/**
	 * Computed by SDRUtil from the current value, so the size follows whatever value holds.
	 */
	public int size() {
		return SDRUtil.sizeInt(value);
	}


	public void reset() {
		mMemberDone = 0;
	}
}
