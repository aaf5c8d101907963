/*
 * Carries the reply to a drive parameter write, a SDRCatResult followed by the drive result data,
 * streamed member by member. read and write resume at mMemberDone after any call that left
 * ctx.done false. reset() rewinds this object and both nested ones for the next message.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatWriteDriveParamOut_1 implements SDR {

    public SDRCatResult result;

    public SDRCatWriteDriveResultData_1 drive;

    /**
     * Counts finished members from 0 to 2; read and write share it, so between resets one instance
     * should be either read or written.
     */
    private int mMemberDone = 0;

    public SDRCatWriteDriveParamOut_1() {
        result = new SDRCatResult();
        drive = new SDRCatWriteDriveResultData_1();
    }

    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    // A result that is not yet complete leaves mMemberDone at 0, so the next call
                    // asks result again.
                    result.read(inStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    drive.read(inStream, ctx);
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
                    result.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    // result and drive are each rewound after a complete write, so writing this
                    // object again after reset() starts both at their first member.
                    result.reset();
                case 1:
                    drive.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    drive.reset();
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * The total is the two nested sizes and does not depend on progress.
     */
    public int size() {
        int size = 0;
        size += result.size();
        size += drive.size();
        return size;
    }

    public void reset() {
        mMemberDone = 0;
        result.reset();
        drive.reset();
    }
}
