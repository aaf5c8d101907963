/*
 * Serializes a fixed hardware-information record as four unsigned bytes followed by six UDINT
 * values, in declaration order, through the SDR stream interfaces. read and write share one
 * cursor, mMemberDone, which counts the members fully transferred. Each call skips the members
 * already counted, so when a stream operation leaves aCtx.done false the method returns, and a
 * later call with the same context continues at that member. Once all ten members are done,
 * further calls transfer nothing until reset() sets the cursor back to zero.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcHwInfo implements SDR {
	
	/**
	 * Unsigned byte kept in a signed Java byte, so wire values 128 to 255 show here as -128 to -1;
	 * the same holds for the other three byte fields.
	 */
	public byte hardwareVersion;
	public byte hardwareRevision;
	public byte functionVariant;
	public byte reserved;
	/**
	 * UDINT values above 2147483647 show as negative ints here, as in the other five int fields.
	 */
	public /* UDINT */ int printNumber;
	public /* UDINT */ int serialNumber;
	public /* UDINT */ int orderNumber;
	public /* UDINT */ int deviceNumber;
	public /* UDINT */ int timeOfFirstStartup;
	public /* UDINT */ int runTime;
	
	/**
	 * Position of the next member to transfer, from 0 to 10, shared by read and write.
	 */
	private int mMemberDone = 0;
	
	public TStdSvcHwInfo() {
		super();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		// memberCount advances after every block whether or not that member moved in this call, so
		// each block compares mMemberDone against its own fixed position.
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			hardwareVersion = aStrm.readUByte(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			hardwareRevision = aStrm.readUByte(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			functionVariant = aStrm.readUByte(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			reserved = aStrm.readUByte(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			printNumber = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			serialNumber = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			orderNumber = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			deviceNumber = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			timeOfFirstStartup = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			runTime = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	/**
	 * Writes the members in the same order and with the same widths as read, so both sides agree
	 * on the layout.
	 */
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			aStrm.writeUByte(hardwareVersion, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUByte(hardwareRevision, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUByte(functionVariant, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUByte(reserved, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(printNumber, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(serialNumber, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(orderNumber, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(deviceNumber, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(timeOfFirstStartup, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(runTime, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	/**
	 * Adds the sizes SDRUtil reports for each member; it ignores mMemberDone, so it gives the
	 * whole record's size even in the middle of a transfer.
	 */
	public int size() {
		int size = 0;
		size += SDRUtil.sizeUByte(hardwareVersion);
		size += SDRUtil.sizeUByte(hardwareRevision);
		size += SDRUtil.sizeUByte(functionVariant);
		size += SDRUtil.sizeUByte(reserved);
		size += SDRUtil.sizeUInt(printNumber);
		size += SDRUtil.sizeUInt(serialNumber);
		size += SDRUtil.sizeUInt(orderNumber);
		size += SDRUtil.sizeUInt(deviceNumber);
		size += SDRUtil.sizeUInt(timeOfFirstStartup);
		size += SDRUtil.sizeUInt(runTime);
		return size;
	}
	
	/**
	 * Only the cursor is cleared and the field values stay, so a record that was read can be
	 * written again after reset.
	 */
	public void reset() {
		mMemberDone = 0;
	}	
}
