/*
 * Bundles a drive selection and the parameter data to write to it, and streams the two nested
 * objects in that order. Each read or write call carries on from mMemberDone, passing work to the
 * nested object's own read or write until ctx.done reports it finished. reset() rewinds this
 * object and both nested objects.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatWriteDriveParamIn_1 implements SDR {

    public SDRCatDriveSelection_1 drive;

    public SDRCatDriveParamData_1 data;

    /**
     * 0 means drive is next, 1 means data is next, and 2 means done.
     */
    private int mMemberDone = 0;

    public SDRCatWriteDriveParamIn_1() {
        drive = new SDRCatDriveSelection_1();
        data = new SDRCatDriveParamData_1();
    }

    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    // drive must be fully read before data starts; a partial read of drive ends
                    // this call with mMemberDone still 0.
                    drive.read(inStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    data.read(inStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default: break with_primitive_type;
                }
            }
        }
    }

    public void write(SDROutputStream outStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    drive.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    // Rewinds drive after its complete write and before moving on, so its next
                    // write starts at its beginning.
                    drive.reset();
                case 1:
                    data.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    data.reset();
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * The sum of the sizes the two nested objects report.
     */
    public int size() {
        int size = 0;
        size += drive.size();
        size += data.size();
        return size;
    }

    /**
     * Also rewinds both nested objects, which a second read needs after a complete one.
     */
    public void reset() {
        mMemberDone = 0;
        drive.reset();
        data.reset();
    }
}
