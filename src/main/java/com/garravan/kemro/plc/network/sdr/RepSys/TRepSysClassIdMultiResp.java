/*
 * Carries the reply of the class id query, a count followed by that many unsigned ints, read and
 * written in resumable SDR steps.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * The ids of all message classes: a count, then that many unsigned ints.
 */
public class TRepSysClassIdMultiResp implements SDR {

    /**
     * A read whose count is above this bound throws.
     */
    public static final int cMaxLen_classIdArr = 32;

    public int classIdArr_count;

    /**
     * Starts as an empty array, matching the count of 0 of a fresh object.
     */
    public int classIdArr[] = new int[0];


    public TRepSysClassIdMultiResp() {
    }

    /**
     * mMemberDone is 0 before the count and rises by one per finished id, so an interrupted read
     * resumes at the id it stopped in.
     */
    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            classIdArr_count = input.readUInt(context);
            if (!context.done)
                return;
            // A count that is negative or above cMaxLen_classIdArr throws before the array is
            // made; a valid count replaces the array with a fresh one of that length.
            if ((classIdArr_count < 0) || (classIdArr_count > cMaxLen_classIdArr)) throw new IllegalArgumentException();
            classIdArr = new int[classIdArr_count];
            mMemberDone++;
        }
        for (int i = mMemberDone - 1; i < classIdArr_count; i++) {
            classIdArr[i] = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
    }

    /**
     * The write needs classIdArr to hold at least classIdArr_count entries, so a caller must set
     * both together before writing.
     */
    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            output.writeUInt(classIdArr_count, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        // The index is mMemberDone minus one for the count, so a write that stopped in the middle
        // resumes at the id it stopped in.
        for (int i = mMemberDone - 1; i < classIdArr_count; i++) {
            output.writeUInt(classIdArr[i], context);
            if (!context.done)
                return;
            mMemberDone++;
        }
    }

    public int size() {
        int size = SDRUtil.sizeUInt(classIdArr_count);
        for (int i = 0; i < classIdArr_count; i++)
            size += SDRUtil.sizeUInt(classIdArr[i]);
        return size;
    }

    public void reset() {
        // Only the step counter is rewound; the count and the ids keep their values.
        this.mMemberDone = 0;
    }

    /**
     * Declared last but used by read and write above; 0 means the count is still pending.
     */
    private int mMemberDone = 0;
} // TRepSysClassIdMultiResp
