/*
 * Carries one fixed 20-byte block, read and written as a whole through readBytes and writeBytes
 * with a length of 20.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatIoDevFWInfoData_1 implements SDR {

	public byte[] fwVersion;
	private int mMemberDone = 0;	
	
	public SDRCatIoDevFWInfoData_1() {
		fwVersion = new byte[20];
	}	
	
	public void read(SDRInputStream in, SDRContext ctx) 
		throws SDRException, IOException {

		switch(mMemberDone) { 

		case 0:
			// The current array is passed to readBytes, and whatever array readBytes returns is
			// stored in fwVersion.
			fwVersion = in.readBytes(fwVersion, 20, ctx);

		default: 
		}
	}
				
	public void write(SDROutputStream out, SDRContext ctx) 
		throws SDRException, IOException {
		
		switch(mMemberDone) { 

		case 0:
			out.writeBytes(fwVersion, 20, ctx);

		default: 
		}
	}				
	
	
	
	/**
	 * Reports the array's current length, which is 20 unless fwVersion has been replaced with an
	 * array of another size.
	 */
	public int size() {
		int size = 0;
		
		size += fwVersion.length;
		
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}

}
