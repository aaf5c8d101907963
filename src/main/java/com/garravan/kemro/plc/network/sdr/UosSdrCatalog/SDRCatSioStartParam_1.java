/*
 * Carries three ints, cookie, pos and bufferSize in that order, and encodes or decodes them
 * through SDR streams in steps that can pause and resume. mMemberDone records how many of the
 * three are done. A call that gets ctx.done false returns, and the next call asks the stream for
 * the same field again.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatSioStartParam_1 implements SDR {

    public int cookie;

    public int pos;

    public int bufferSize;

    /**
     * Ranges from 0 to 3; at 3, both read and write do nothing until reset().
     */
    private int mMemberDone = 0;

    public SDRCatSioStartParam_1() {
    }

    /**
     * Example: if the stream yields cookie and then reports ctx.done false on pos, mMemberDone
     * stays 1, and the next call enters at case 1.
     */
    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    cookie = inStream.readInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    pos = inStream.readInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 2:
                    bufferSize = inStream.readInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * Writes in the order read expects; read and write share mMemberDone, so reset() is needed
     * between a finished read and a write.
     */
    public void write(SDROutputStream outStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    outStream.writeInt(cookie, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    outStream.writeInt(pos, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 2:
                    outStream.writeInt(bufferSize, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * Each field's size comes from SDRUtil for its current value and does not depend on
     * mMemberDone.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(cookie);
        size += SDRUtil.sizeInt(pos);
        size += SDRUtil.sizeInt(bufferSize);
        return size;
    }

    /**
     * Only rewinds progress; the three field values stay as they are.
     */
    public void reset() {
        mMemberDone = 0;
    }
}
