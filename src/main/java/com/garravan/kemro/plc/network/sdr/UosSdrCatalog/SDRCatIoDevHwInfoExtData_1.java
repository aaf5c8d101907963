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
public class SDRCatIoDevHwInfoExtData_1 implements SDR {

	/**
	 * bit0..6: module index (index 0 is the control block of the PLC)
	 * bit7: last index flag
	 */
	public byte idx;
	/** Name of the eeprom */
	public byte[] eePromName;
	/** Version of the eeprom */
	public byte eePromVersion;
	/** Hardware revision */
	public byte hwRevision;
	/** Function variant */
	public byte functionVariant;
	/** reserved byte */
	public byte reserved;
	/** Print number */
	public int printNumber;
	/** Serial number */
	public int serialNumber;
	/** Order number */
	public int orderNumber;
	/** Device number */
	public int deviceNumber;
	/** Seconds since 1970 */
	public int ibnTime;
	/** Run time of the module */
	public int runTime;

	/** defines if all members have been read */
	private int mMemberDone = 0;

	public SDRCatIoDevHwInfoExtData_1() {
		super();
		// The name buffer gets 20 bytes, the same fixed length passed to readBytes and writeBytes.
		eePromName = new byte[20];
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#read(com.garravan.jsdr.sdr.SDRInputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void read(SDRInputStream in , SDRContext context)
			throws SDRException, IOException {
		// Guarded fields are resumed by position. n numbers them from 0 and mMemberDone counts
		// those finished, so an interrupted call returns and the next one continues at the field
		// that did not complete.
		int n = 0;
		if (mMemberDone == n++) {
			// idx is a signed Java byte, so a raw 0x83 is stored as -125. idx & 0x7F gives module
			// 3, and (idx & 0x80) != 0 marks the last index.
			idx = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		eePromName = in.readBytes(eePromName, 20, context);
		if (mMemberDone == n++) {
			eePromVersion = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			hwRevision = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			functionVariant = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			reserved = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			// The ints follow the four single bytes. Keep the order identical in read, write and
			// size, because it is the data layout.
			printNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			serialNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			orderNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			deviceNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			ibnTime = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			runTime = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#write(com.garravan.jsdr.sdr.SDROutputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		// write uses the same counter as read, which reaches 11 after a full read. Call reset()
		// first, or no guarded field is written.
		int n = 0;
		if (mMemberDone == n++) {
			out.writeUByte(idx, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		out.writeBytes(eePromName, 20, context);
		if (mMemberDone == n++) {
			out.writeUByte(eePromVersion, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(hwRevision, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(functionVariant, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(reserved, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(printNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(serialNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(orderNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(deviceNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(ibnTime, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(runTime, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#size()
	 */
	public int size() {

		int size = 0;

		size += SDRUtil.sizeUByte(idx);
		// This counts the array's own length, which is 20 for an instance built by the
		// constructor.
		size += eePromName.length;
		size += SDRUtil.sizeUByte(eePromVersion);
		size += SDRUtil.sizeUByte(hwRevision);
		size += SDRUtil.sizeUByte(functionVariant);
		size += SDRUtil.sizeUByte(reserved);
		size += SDRUtil.sizeUInt(printNumber);
		size += SDRUtil.sizeUInt(serialNumber);
		size += SDRUtil.sizeUInt(orderNumber);
		size += SDRUtil.sizeUInt(deviceNumber);
		size += SDRUtil.sizeUInt(ibnTime);
		size += SDRUtil.sizeUInt(runTime);

		return size;
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#reset()
	 */
	public void reset() {
		// Sets the count back to 0 so the next read or write starts at idx.
		mMemberDone = 0;
	}


}
