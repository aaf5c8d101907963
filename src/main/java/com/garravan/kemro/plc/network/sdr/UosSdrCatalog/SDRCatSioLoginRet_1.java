/*
 * Holds a login reply, a SDRCatResult followed by an int cookie, and moves it to and from SDR
 * streams in steps that can resume. read and write pick up at the member counted by mMemberDone
 * and return early when ctx.done is false. Once a read or write has finished, reset() must run
 * before the object is read or written again.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatSioLoginRet_1 implements SDR {

    public SDRCatResult result;

    public int cookie;

    /**
     * Counts finished members: 0 means none, 1 means result, and 2 means both; at 2, read and
     * write do nothing.
     */
    private int mMemberDone = 0;

    public SDRCatSioLoginRet_1() {
        result = new SDRCatResult();
    }

    /**
     * The for body runs once per call because every path breaks the labelled block; the cases fall
     * through, so one call can finish both members.
     */
    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    result.read(inStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    cookie = inStream.readInt(ctx);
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
                    // Rewinds result's own progress once it is fully written, so its next write
                    // starts at its first member.
                    result.reset();
                case 1:
                    outStream.writeInt(cookie, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * Adds both encoded sizes, whatever mMemberDone is.
     */
    public int size() {
        int size = 0;
        size += result.size();
        size += SDRUtil.sizeInt(cookie);
        return size;
    }

    /**
     * cookie keeps its value; only progress and result are rewound.
     */
    public void reset() {
        mMemberDone = 0;
        result.reset();
    }
}
