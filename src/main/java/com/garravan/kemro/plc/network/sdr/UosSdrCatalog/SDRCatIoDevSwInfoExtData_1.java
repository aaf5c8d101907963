package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * The index is used for uploading device information. Each of these indices allows to read
 * out all information of one modules. For the values not stored in the eeprom of the
 * device the information kNAME is report.
 *
 */
public class SDRCatIoDevSwInfoExtData_1 implements SDR {

	/**
	 * bit0..6: module index (index 0 is the control block of the PLC)
	 * bit7: last index flag
	 */
	public byte idx;
	/** NC software version */
	public byte[] swVersion;

	/** defines if all members have been read */
	private int mMemberDone = 0;

	public SDRCatIoDevSwInfoExtData_1() {
		super();
		// 20 bytes, the fixed length used by readBytes and writeBytes. size() counts this array's
		// length.
		swVersion = new byte[20];
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#read(com.garravan.jsdr.sdr.SDRInputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void read(SDRInputStream in , SDRContext context)
			throws SDRException, IOException {
		int n = 0;
		// Only idx is tracked by mMemberDone, so the count is 0 before idx is done and 1 after.
		if (mMemberDone == n++) {
			idx = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		swVersion = in.readBytes(swVersion, 20, context);
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#write(com.garravan.jsdr.sdr.SDROutputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		int n = 0;
		// After a completed read the count is 1, so idx is not written until reset() returns it to
		// 0.
		if (mMemberDone == n++) {
			out.writeUByte(idx, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		out.writeBytes(swVersion, 20, context);
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#size()
	 */
	public int size() {

		int size = 0;

		size += SDRUtil.sizeUByte(idx);
		size += swVersion.length;

		return size;
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#reset()
	 */
	public void reset() {
		mMemberDone = 0;
	}


}
