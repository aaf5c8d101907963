package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR class for extended data of the PBDP devices from SDR-Catalog
 */
public class SDRCatIoPbDpDataExt_1 implements SDR {
    /**
     * Members are sent in field order: baudrate, busState, sentFrameErrCnt, then the two 128-entry
     * arrays. read, write and size() must all keep this order.
     */
    public float baudrate;
    public int busState;
    public int sentFrameErrCnt;
    public boolean stationDiagReported[];
    public boolean stationDataTransfer[];
    

    /**
     * default constructor
     */
    public SDRCatIoPbDpDataExt_1() {
        // Both arrays must hold exactly 128 entries. read, write and size() index 0 to 127, so a
        // shorter array throws ArrayIndexOutOfBoundsException.
        this.stationDiagReported  = new boolean[128];
        this.stationDataTransfer = new boolean[128];
    }
    /**
     * Number of members fully transferred so far. read and write share this counter. Each array
     * element counts as one member, so a first complete pass ends at 259 (3 scalars plus 2 x 128).
     */
    private int mMemberDone = 0;

    /**
     * Reads the members, resuming after the last completely read member.
     */
    public void read(SDRInputStream is, SDRContext context) throws SDRException, IOException {
        int i = 0; // counter variable for loops and array indices
        int memberNr = 0; // current member counter
        // read baudrate
        if (mMemberDone == memberNr) {
            // If the stream cannot deliver the whole value, context.done is false. Returning
            // before the increment makes the next call retry this member instead of skipping it.
            this.baudrate = is.readFloat(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;

        // read busState
        if (mMemberDone == memberNr) {
            this.busState = is.readUInt(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;

        // read sentFrameErrCnt
        if (mMemberDone == memberNr) {
            this.sentFrameErrCnt = is.readUInt(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;

        // initialize loop counter
        i = mMemberDone - memberNr;
        // Gives the resume index into stationDiagReported after the 3 scalars. For example,
        // mMemberDone 3 gives index 0, and mMemberDone 53 gives index 50. With 128 or more
        // elements done, i becomes 128 and the loop is skipped.
        i = i % 128;
        if (mMemberDone - memberNr >= 128) {
            i = 128;
        }
        // Advances memberNr by i, so the first loop pass matches at the resume index.
        memberNr += i;

        // read static array of stationDiagReported that is not dynamic
        for (; i < 128; ++i) {
            if (mMemberDone == memberNr) {
                this.stationDiagReported[i] = is.readBool(context);
                if (!context.done) {
                    return;
                }
                ++mMemberDone;
            }
            ++memberNr;
        }
        i = 0;
        // initialize loop counter
        i = mMemberDone - memberNr;
        i = i % 128;
        if (mMemberDone - memberNr >= 128) {
            i = 128;
        }
        memberNr = mMemberDone;

        // read static array of stationDataTransfer that is not dynamic
        for (; i < 128; ++i) {
            if (mMemberDone == memberNr) {
                this.stationDataTransfer[i] = is.readBool(context);
                if (!context.done) {
                    return;
                }
                ++mMemberDone;
            }
            ++memberNr;
        }
        i = 0;
    }

    /**
     * Writes the members, resuming after the last completely written member.
     */
    public void write(SDROutputStream os, SDRContext context) throws SDRException, IOException {
        int i = 0; // counter variable for loops and array indices
        int memberNr = 0; // current member counter
        // write baudrate
        if (mMemberDone == memberNr) {
            os.writeFloat(this.baudrate, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;

        // write busState
        if (mMemberDone == memberNr) {
            os.writeUInt(this.busState, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;

        // write sentFrameErrCnt
        if (mMemberDone == memberNr) {
            os.writeUInt(this.sentFrameErrCnt, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;

        // initialize loop counter
        i = mMemberDone - memberNr;
        i = i % 128;
        if (mMemberDone - memberNr >= 128) {
            i = 128;
        }
        memberNr += i;

        // write static array of stationDiagReported that is not dynamic
        for (; i < 128; ++i) {
            if (mMemberDone == memberNr) {
                os.writeBool(this.stationDiagReported[i], context);
                if (!context.done) {
                    return;
                }
                ++mMemberDone;
            }
            ++memberNr;
        }
        i = 0;
        // initialize loop counter
        i = mMemberDone - memberNr;
        i = i % 128;
        if (mMemberDone - memberNr >= 128) {
            i = 128;
        }
        memberNr = mMemberDone;

        // write static array of stationDataTransfer that is not dynamic
        for (; i < 128; ++i) {
            if (mMemberDone == memberNr) {
                os.writeBool(this.stationDataTransfer[i], context);
                if (!context.done) {
                    return;
                }
                ++mMemberDone;
            }
            ++memberNr;
        }
        i = 0;
    }

    /** This method calculates the size of the sdr object. */
    public int size() {
        int size = 0;
        int i;
        size += SDRUtil.sizeFloat(this.baudrate);
        size += SDRUtil.sizeUInt(this.busState);
        size += SDRUtil.sizeUInt(this.sentFrameErrCnt);
        // Each boolean is sized as its own member, matching how read and write handle one element
        // at a time.
        for (i = 0; i < 128; i++) {
            size += SDRUtil.sizeBool(this.stationDiagReported[i]);
        }
        for (i = 0; i < 128; i++) {
            size += SDRUtil.sizeBool(this.stationDataTransfer[i]);
        }
        return size;
    }

    /** This method resets the member counter of the sdr object. */
    public void reset() {
        // Call this before every new read or write of the object. Both directions share
        // mMemberDone, so a write after a read would otherwise start at the read's position.
        this.mMemberDone = 0;
    }
}
