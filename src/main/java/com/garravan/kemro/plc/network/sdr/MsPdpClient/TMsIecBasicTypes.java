/*
 * Wraps one int code naming an IEC basic data type and transfers it as a single SDR member. The
 * constants number the types consecutively from 1 (eMsIecBool) to 30 (eMsIecInvalid), and no
 * constant is 0. read stores whatever int arrives without checking it against that range, and
 * write sends value as it stands.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsIecBasicTypes implements SDR {

    public static final int eMsIecBool = 1;

    public static final int eMsIecBoolFEdge = 2;

    public static final int eMsIecBoolREdge = 3;

    public static final int eMsIecByte = 4;

    public static final int eMsIecSint = 5;

    public static final int eMsIecUSint = 6;

    public static final int eMsIecWord = 7;

    public static final int eMsIecInt = 8;

    public static final int eMsIecUInt = 9;

    public static final int eMsIecDWord = 10;

    public static final int eMsIecDInt = 11;

    public static final int eMsIecUDInt = 12;

    public static final int eMsIecLWord = 13;

    public static final int eMsIecLInt = 14;

    public static final int eMsIecULInt = 15;

    public static final int eMsIecReal = 16;

    public static final int eMsIecLReal = 17;

    public static final int eMsIecTime = 18;

    public static final int eMsIecDate = 19;

    public static final int eMsIecTimeOfDay = 20;

    public static final int eMsIecDateAndTime = 21;

    public static final int eMsIecString = 22;

    public static final int eMsIecWString = 23;

    public static final int eMsIecReference = 24;

    public static final int eMsIecTaskRef = 25;

    public static final int eMsIecAlarmRef = 26;

    public static final int eMsIecEventRef = 27;

    public static final int eMsIecRefTo = 28;

    public static final int eMsIecEnum = 29;

    /**
     * Highest code: a value above 30 or below 1 matches none of the named constants.
     */
    public static final int eMsIecInvalid = 30;

    /**
     * Holds the type code. It is 0 after construction, which is not one of the named codes, until
     * it is set or read.
     */
    public int value;

    /**
     * 0 before value has been transferred and 1 afterwards. At 1, read and write do nothing until
     * reset().
     */
    private int mMemberDone = 0;

    public TMsIecBasicTypes() {
        super();
    }

    public void read(SDRInputStream is, SDRContext ctx) throws SDRException,
            java.io.IOException {
        switch (mMemberDone) {
        case 0:
            value = is.readInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        default:
        }
    }

    public void write(SDROutputStream os, SDRContext ctx) throws SDRException,
            java.io.IOException {
        switch (mMemberDone) {
        case 0:
            os.writeInt(value, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        default:
        }
    }

    /**
     * The size depends only on value, not on how far a transfer has progressed.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(value);
        return size;
    }

    public void reset() {
        mMemberDone = 0;
    } 

}
