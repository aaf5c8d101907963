/*
 * Wraps one int of bit flags as a single SDR element, read and written whole, with named bits and
 * two masks that group them. mMemberDone is 0 until the int has been fully transferred and 1 after
 * that. While it is 1, read and write do nothing until reset sets it back to 0.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SdrCatIoDevGenericDataAccessFlags
        implements
        SDR {
    public static final int CAT_IO_GEN_DATA_ACC_PrintNumber = 0x00000001;

    public static final int CAT_IO_GEN_DATA_ACC_FunctionVariant = 0x00000002;

    public static final int CAT_IO_GEN_DATA_ACC_SerialNumber = 0x00000004;

    public static final int CAT_IO_GEN_DATA_ACC_OrderNumber = 0x00000008;

    public static final int CAT_IO_GEN_DATA_ACC_HwRevision = 0x00000010;

    public static final int CAT_IO_GEN_DATA_ACC_DeviceNumber = 0x00000020;

    public static final int CAT_IO_GEN_DATA_ACC_IBNTime = 0x00000040;

    public static final int CAT_IO_GEN_DATA_ACC_BiosVersion1 = 0x00000080;

    public static final int CAT_IO_GEN_DATA_ACC_BiosVersion2 = 0x00000100;

    public static final int CAT_IO_GEN_DATA_ACC_FwVersion1 = 0x00000200;

    public static final int CAT_IO_GEN_DATA_ACC_FwVersion2 = 0x00000400;

    public static final int CAT_IO_GEN_DATA_ACC_ApplFwVersion1 = 0x00000800;

    public static final int CAT_IO_GEN_DATA_ACC_ApplFwVersion2 = 0x00001000;

    /**
     * Covers the seven bits PrintNumber to IBNTime: 0x01|0x02|0x04|0x08|0x10|0x20|0x40 = 0x7F.
     */
    public static final int CAT_IO_GEN_DATA_ACC_HwInfoMask = 0x0000007F;

    /**
     * Covers the six bits BiosVersion1 to ApplFwVersion2, 0x80 through 0x1000, so it shares no bit
     * with HwInfoMask and the two together give 0x1FFF.
     */
    public static final int CAT_IO_GEN_DATA_ACC_SwInfoMask = 0x00001F80;

    public int value;

    /**
     * Stores the current SDR element done marker. 0: starting with value, 1: value done
     */
    private int mMemberDone = 0;

    public void read(SDRInputStream in, SDRContext context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            value = in.readInt(context);
            // An incomplete int leaves the marker at 0, so the next call reads it again.
            if (context.done) {
                ++mMemberDone;
            }

        }
    }

    public void write(SDROutputStream out, SDRContext context)
        throws SDRException,
            IOException {
        if (mMemberDone == 0) {
            out.writeInt(value, context);
            if (context.done) {
                ++mMemberDone;
            }
        }

    }

    public int size() {
        int retVal = 0;
        retVal += SDRUtil.sizeInt(value);
        return retVal;
    }

    public void reset() {
        mMemberDone = 0;

    }
}
