/*
 * Encodes and decodes a record of two unsigned ints followed by thirteen strings, in the field
 * order declared below. read and write switch on mMemberDone and fall through the cases. Each call
 * therefore resumes at the first value not yet complete, and stops with break when the stream
 * leaves ctx.done false. The counter is shared between the two directions and reaches 15 when
 * done; from then on both methods do nothing until reset. write rejects any string longer than 60
 * characters, while read applies no such limit.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoDevGenericData_1 implements SDR {

	public int devInfoVersion;
	public int devInfoAccess;
	public StringBuffer printNumber;
	public StringBuffer functionVariant;
	public StringBuffer serialNumber;
	public StringBuffer orderNumber;
	public StringBuffer hwRevision;
	public StringBuffer deviceNumber;
	public StringBuffer ibnTime;
	public StringBuffer biosVersion1;
	public StringBuffer biosVersion2;
	public StringBuffer firmwareVersion1;
	public StringBuffer firmwareVersion2;
	public StringBuffer applFirmwareVersion1;
	public StringBuffer applFirmwareVersion2;
	/**
	 * Index of the next value to transfer, from 0 to 15. The case labels in read and write match
	 * this index.
	 */
	private int mMemberDone = 0;
	
	/**
	 * Every buffer starts non-null and empty, so a new instance can be written or sized directly,
	 * and read has a buffer to pass to readString.
	 */
	public SDRCatIoDevGenericData_1() {
		printNumber = new StringBuffer();
		functionVariant = new StringBuffer();
		serialNumber = new StringBuffer();
		orderNumber = new StringBuffer();
		hwRevision = new StringBuffer();
		deviceNumber = new StringBuffer();
		ibnTime = new StringBuffer();
		biosVersion1 = new StringBuffer();
		biosVersion2 = new StringBuffer();
		firmwareVersion1 = new StringBuffer();
		firmwareVersion2 = new StringBuffer();
		applFirmwareVersion1 = new StringBuffer();
		applFirmwareVersion2 = new StringBuffer();
	}	
	
	public void read(SDRInputStream in, SDRContext ctx) 
		throws SDRException, IOException {

		// Example: if the stream ran out while reading serialNumber, mMemberDone stays at 4. The
		// next call jumps to case 4 and then falls through cases 5 to 14.
		switch(mMemberDone) { 

		case 0:
			devInfoVersion = in.readUInt(ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 1:
			devInfoAccess = in.readUInt(ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 2:
			// readString receives the current buffer, and its return value is stored, so the field
			// refers to whatever buffer the stream hands back.
			printNumber = in.readString(printNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 3:
			functionVariant= in.readString(functionVariant, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 4:
			serialNumber = in.readString(serialNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 5:
			orderNumber = in.readString(orderNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 6:
			hwRevision = in.readString(hwRevision, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 7:
			deviceNumber = in.readString(deviceNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 8:
			ibnTime = in.readString(ibnTime, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 9:
			biosVersion1 = in.readString(biosVersion1, ctx);
			if (!ctx.done) break;
			mMemberDone++;			
			
		case 10:
			biosVersion2 = in.readString(biosVersion2, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 11:
			firmwareVersion1 = in.readString(firmwareVersion1, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 12:
			firmwareVersion2 = in.readString(firmwareVersion2, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 13:
			applFirmwareVersion1= in.readString(applFirmwareVersion1, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 14:
			applFirmwareVersion2= in.readString(applFirmwareVersion2, ctx);
			if (!ctx.done) break;
			mMemberDone++;

		// Reached with mMemberDone at 15 after a complete read; nothing is left to do.
		default: 
		}
	}
				
	public void write(SDROutputStream out, SDRContext ctx) 
		throws SDRException, IOException {
		
		// Same field order as read, and the counter is the same field, so a record just read must
		// be reset before it is written.
		switch(mMemberDone) { 

		case 0:
			out.writeUInt(devInfoVersion, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 1:
			out.writeUInt(devInfoAccess, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 2:
			// The limit applies to StringBuffer.length(), counted in UTF-16 units. A length of 60
			// passes, 61 throws IllegalArgumentException before any of this string is written.
			// Because the check sits inside the case, it is repeated whenever a write resumes at
			// this field.
			if (printNumber.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(printNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 3:
			// A string that is too long here throws after devInfoVersion, devInfoAccess and
			// printNumber have already been written, leaving mMemberDone at 3. A retry without
			// reset resumes at case 3.
			if (functionVariant.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(functionVariant, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 4:
			if (serialNumber.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(serialNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 5:
			if (orderNumber.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(orderNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 6:
			if (hwRevision.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(hwRevision, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 7:
			if (deviceNumber.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(deviceNumber, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 8:
			if (ibnTime.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(ibnTime, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 9:
			if (biosVersion1.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(biosVersion1, ctx);
			if (!ctx.done) break;
			mMemberDone++;			
			
		case 10:
			if (biosVersion2.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(biosVersion2, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 11:
			if (firmwareVersion1.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(firmwareVersion1, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 12:
			if (firmwareVersion2.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(firmwareVersion2, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 13:
			if (applFirmwareVersion1.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(applFirmwareVersion1, ctx);
			if (!ctx.done) break;
			mMemberDone++;
			
		case 14:
			if (applFirmwareVersion2.length() > 60)
				throw new IllegalArgumentException();
			out.writeString(applFirmwareVersion2, ctx);
			if (!ctx.done) break;
			mMemberDone++;

		default: 
		}
	}				
	
	
	/**
	 * Sums the SDRUtil sizes of the same fifteen values, regardless of mMemberDone.
	 */
	public int size() {
		int size = 0;
		
		size += SDRUtil.sizeUInt(devInfoVersion);
		size += SDRUtil.sizeUInt(devInfoAccess);
		size += SDRUtil.sizeString(printNumber);
		size += SDRUtil.sizeString(functionVariant);
		size += SDRUtil.sizeString(serialNumber);
		size += SDRUtil.sizeString(orderNumber);
		size += SDRUtil.sizeString(hwRevision);
		size += SDRUtil.sizeString(deviceNumber);
		size += SDRUtil.sizeString(ibnTime);
		size += SDRUtil.sizeString(biosVersion1);
		size += SDRUtil.sizeString(biosVersion2);
		size += SDRUtil.sizeString(firmwareVersion1);
		size += SDRUtil.sizeString(firmwareVersion2);
		size += SDRUtil.sizeString(applFirmwareVersion1);
		size += SDRUtil.sizeString(applFirmwareVersion2);
			
		return size;
	}

	/**
	 * Only the progress counter is cleared. The strings keep their contents, so a read after reset
	 * hands the existing buffers to readString.
	 */
	public void reset() {
		mMemberDone = 0;
	}
}
