/*
 * Wraps a single int code as a one-member SDR record and names the known codes as constants. read
 * and write move value in one step, advancing mMemberDone only when mc.done is set. An unfinished
 * step is therefore retried on the next call, and a finished one makes later calls do nothing
 * until reset. size asks SDRUtil for the encoded size of value.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatNodeType implements SDR {

	/**
	 * Codes 0 to 4 form the first block; the blocks that follow start at 50, 65, 80, 100, 150,
	 * 190, 200, 251 and 290, with gaps between them.
	 */
	public static final int CAT_BOOL_Type = 0;
	public static final int CAT_SINT32_Type = 1;
	public static final int CAT_SINT64_Type = 2;
	public static final int CAT_REAL_Type = 3;
	public static final int CAT_STRING_Type = 4;
	/**
	 * Codes 50 to 61 run without gaps, and 62 to 64 have no constant.
	 */
	public static final int CAT_IoDigitalData = 50;
	public static final int CAT_IoAnalogData = 51;
	public static final int CAT_IoCompData = 52;
	public static final int CAT_IoPwmData = 53;
	public static final int CAT_IoHTData = 54;
	public static final int CAT_IoBaData = 55;
	public static final int CAT_IoPanelData = 56;
	public static final int CAT_IoAxisData = 57;
	public static final int CAT_IoCounterData = 58;
	public static final int CAT_IoVelocityData = 59;
	public static final int CAT_IoLatchCntData = 60;
	public static final int CAT_IoZeroCntData = 61;
	/**
	 * The In-named codes run without gaps from 65 to 74, ten in all.
	 */
	public static final int CAT_IoSINT8InData = 65;
	public static final int CAT_IoSINT16InData = 66;
	public static final int CAT_IoSINT32InData = 67;
	public static final int CAT_IoSINT64InData = 68;
	public static final int CAT_IoUINT8InData = 69;
	public static final int CAT_IoUINT16InData = 70;
	public static final int CAT_IoUINT32InData = 71;
	public static final int CAT_IoUINT64InData = 72;
	public static final int CAT_IoFloatInData = 73;
	public static final int CAT_IoDoubleInData = 74;
	/**
	 * Each Out-named code is its In-named counterpart plus 15, in the same type order, e.g.
	 * CAT_IoSINT8InData 65 and CAT_IoSINT8OutData 80, CAT_IoDoubleInData 74 and
	 * CAT_IoDoubleOutData 89.
	 */
	public static final int CAT_IoSINT8OutData = 80;
	public static final int CAT_IoSINT16OutData = 81;
	public static final int CAT_IoSINT32OutData = 82;
	public static final int CAT_IoSINT64OutData = 83;
	public static final int CAT_IoUINT8OutData = 84;
	public static final int CAT_IoUINT16OutData = 85;
	public static final int CAT_IoUINT32OutData = 86;
	public static final int CAT_IoUINT64OutData = 87;
	public static final int CAT_IoFloatOutData = 88;
	public static final int CAT_IoDoubleOutData = 89;
	public static final int CAT_IoPciData = 100;
	public static final int CAT_IoKNetData = 101;
	public static final int CAT_IoSioData = 102;
	public static final int CAT_IoCanDataExt = 103;
	public static final int CAT_IoEthernetData = 104;
	public static final int CAT_IoAsiData = 105;
	public static final int CAT_IoPbDpData = 106;
	public static final int CAT_IoSsiData = 107;
	public static final int CAT_IoSercosData = 108;
	public static final int CAT_IoPbDpSData = 109;
	public static final int CAT_IoKBUS = 110;
	public static final int CAT_IoSlotSI = 111;
	public static final int CAT_IoSlotCan = 112;
	public static final int CAT_IoSlotEthernet = 113;
	public static final int CAT_IoKBUSS = 114;
	public static final int CAT_IoAsiDataExt = 115;
	public static final int CAT_IoPbDpDataExt = 116;
	/**
	 * No constant uses 117; the sequence goes from 116 to 118.
	 */
	public static final int CAT_IoSercosDataExt = 118;
	public static final int CAT_IoPbDpSDataExt = 119;
	public static final int CAT_IoPlcData = 120;
	public static final int CAT_IoEtherCat = 121;
	public static final int CAT_IoTraceData = 150;
	public static final int CAT_IoBusDataActiveCmds = 151;
	public static final int CAT_IoBusDataCmd = 190;
	public static final int CAT_IoDataCmd = 191;
	public static final int CAT_IoDevData = 200;
	/**
	 * Codes 251 to 258 run without gaps, and 259 to 289 have no constant.
	 */
	public static final int CAT_IoDevHWInfoData = 251;
	public static final int CAT_IoDevFWInfoData = 252;
	public static final int CAT_IoDevErrorBufferData = 253;
	public static final int CAT_IoDevHwInfoExtData = 254;
	public static final int CAT_IoDevSwInfoExtData = 255;
	public static final int CAT_IoCpuInfoData = 256;
	public static final int CAT_IoDevGenericData = 257;
	public static final int CAT_IoStateData = 258;
	public static final int CAT_IoSioCmd = 290;
	/**
	 * Holds the raw code; nothing here checks it against the constants, so read stores any int it
	 * gets and write sends whatever was set.
	 */
	public int value;

	private int mMemberDone = 0;

	/**
	 * {@inheritDoc}
	 */
	public void read(SDRInputStream in, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			value = in.readInt(mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(SDROutputStream out, SDRContext mc) throws SDRException,
			IOException {
		int cnt = 0;
		if (mMemberDone == cnt++) {
			out.writeInt(value, mc);
			if (mc.done) {
				mMemberDone++;
			} else {
				return;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int size() {
		int size = 0;
		size += SDRUtil.sizeInt(value);
		return size;
	}

	public void reset() {
		// Only the step counter is cleared; value keeps its last content for the next write.
		mMemberDone = 0;
	}

}
