/*
 * Pairs a SDRCatResult with a SDRCatNodeValue_1 and streams them in that order, resuming at the
 * unfinished member on each call. SDRCatStructValueRet_1Pool hands out pooled instances, and
 * SDRCatStructValuesRet_1 fills its array with them during its read, calling this read again until
 * ctx.done.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatStructValueRet_1 implements SDR {

    public SDRCatResult result;

    public SDRCatNodeValue_1 value;

    /**
     * 0 means result is next, 1 means value is next, and 2 means both are done.
     */
    private int mMemberDone = 0;

    public SDRCatStructValueRet_1() {
        result = new SDRCatResult();
        value = new SDRCatNodeValue_1();
    }

    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    result.read(inStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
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
                    result.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    // Each nested object is rewound right after its complete write, so its own
                    // write starts from its first member next time.
                    result.reset();
                case 1:
                    value.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    value.reset();
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * Both members report their own size, and the two are added.
     */
    public int size() {
        int size = 0;
        size += result.size();
        size += value.size();
        return size;
    }

    /**
     * SDRCatStructValuesRet_1.reset calls this on each existing element, bringing it back to
     * member 0 along with both nested objects.
     */
    public void reset() {
        mMemberDone = 0;
        result.reset();
        value.reset();
    }
}
