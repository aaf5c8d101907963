/*
 * Encodes a position int followed by a SDRCatNodeValue_1. Both read and write restart at the
 * member mMemberDone points to whenever the previous call ended with ctx.done false, and reset()
 * rewinds this object and value together.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatStructValue_1 implements SDR {

    public int pos;

    public SDRCatNodeValue_1 value;

    /**
     * 0 means pos is next, 1 means value is next, and 2 means finished.
     */
    private int mMemberDone = 0;

    public SDRCatStructValue_1() {
        value = new SDRCatNodeValue_1();
    }

    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    pos = inStream.readInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    // value is read through its own read; if that does not finish, this call ends
                    // with mMemberDone at 1, and the next call asks value again.
                    value.read(inStream, ctx);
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
                    outStream.writeInt(pos, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    value.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    // Rewinds value after its complete write, so its next write starts at its
                    // beginning.
                    value.reset();
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * The size of pos comes from SDRUtil.sizeInt for its current value; value reports its own
     * size.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(pos);
        size += value.size();
        return size;
    }

    /**
     * pos keeps its value.
     */
    public void reset() {
        mMemberDone = 0;
        value.reset();
    }
}
