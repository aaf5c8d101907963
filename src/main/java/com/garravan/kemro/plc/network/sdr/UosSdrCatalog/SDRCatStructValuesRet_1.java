/*
 * Streams a SDRCatResult, then an unsigned element count, then that many SDRCatStructValueRet_1
 * elements, using the same resumable member counter as the other catalog types. After the count,
 * mMemberDone goes up one step per finished element, so mMemberDone minus 2 is the number of
 * elements done. read grows values as elements arrive and fills empty slots from
 * SDRCatStructValueRet_1Pool. write expects the caller to have filled values with at least
 * values_count elements.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatStructValuesRet_1 implements SDR {

    public SDRCatResult masterResult;

    /**
     * Stays null until read reaches the count; read then starts it as an empty array and grows it
     * as needed.
     */
    public SDRCatStructValueRet_1[] values;

    /**
     * The number of valid entries; write accepts a values array longer than this.
     */
    public int values_count;

    /**
     * 0 means masterResult is next, 1 means the count is next, and after that it is 2 plus the
     * number of finished elements; for example, 5 with values_count 3 means all elements are done.
     */
    private int mMemberDone = 0;

    public SDRCatStructValuesRet_1() {
        masterResult = new SDRCatResult();
    }

    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    masterResult.read(inStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    values_count = inStream.readUInt(ctx);
                    if (ctx.done) {
                        // A count that comes back negative cannot size an array, so read stops
                        // with an IOException.
                        if (values_count < 0) {
                            throw new IOException("invalid element count: " + values_count);
                        }
                        // Starts empty so the array grows only as elements actually arrive,
                        // instead of allocating all values_count slots up front from the received
                        // count.
                        values = new SDRCatStructValueRet_1[0];
                    }
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default:
                    // resume at the array element where the previous partial read stopped
                    int m2LoopStart = mMemberDone - 2;
                    // Example with values_count 4: mMemberDone 5 gives m2LoopStart 3 and start
                    // index 3; mMemberDone 6 gives m2LoopStart 4, and the check below sets the
                    // start to 4, so the loop is skipped.
                    int i2StartIndex = (this.values_count == 0) ? 0 : (m2LoopStart % this.values_count);
                    if(m2LoopStart >= this.values_count) {
                        i2StartIndex = this.values_count;
                    }
                    // m2LoopDone is the counter value that belongs to element i2, and an element
                    // is read only when mMemberDone equals that value.
                    int m2LoopDone = mMemberDone;
                    for (int i2 = i2StartIndex; i2 < values_count; i2++) {
                        if (mMemberDone == m2LoopDone) {
                            if (i2 >= values.length) {
                                // Example with values_count 10 and an empty array: the length
                                // becomes 1, 3, 7 and then 10 as i2 reaches 0, 1, 3 and 7.
                                growValues(i2 + 1);
                            }
                            if (values[i2] == null) {
                                // Slots are taken from the pool only when empty; elements already
                                // in the array, including those copied across by growValues, are
                                // kept.
                                values[i2] = SDRCatStructValueRet_1Pool.getSDRCatStructValueRet_1Obj();
                            }
                            values[i2].read(inStream, ctx);
                            if (! ctx.done) { break with_primitive_type; }
                            mMemberDone++;
                        }
                        m2LoopDone++;
                    }
                    break with_primitive_type;
                }
            }
        }
    }

    public void write(SDROutputStream outStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    masterResult.write(outStream, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                    masterResult.reset();
                case 1:
                    // Checked before the count is written, so a too-short array fails before
                    // anything of the count is emitted.
                    if (values.length < values_count) {
                        throw new IllegalArgumentException();
                    }
                    outStream.writeUInt(values_count, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default:
                    // resume at the array element where the previous partial write stopped
                    int m2LoopStart = mMemberDone - 2;
                    int i2StartIndex = (this.values_count == 0) ? 0 : (m2LoopStart % this.values_count);
                    if(m2LoopStart >= this.values_count) {
                        i2StartIndex = this.values_count;
                    }
                    int m2LoopDone = mMemberDone;
                    for (int i2 = i2StartIndex; i2 < values_count; i2++) {
                        if (mMemberDone == m2LoopDone) {
                            values[i2].write(outStream, ctx);
                            if (! ctx.done) { break with_primitive_type; }
                            mMemberDone++;
                            // Rewinds each element after its complete write, so the same elements
                            // can be written again after this object's reset().
                            values[i2].reset();
                        }
                        m2LoopDone++;
                    }
                    break with_primitive_type;
                }
            }
        }
    }

    private void growValues(int minLength) {
        // Doing the arithmetic in long keeps values.length * 2 + 1 from overflowing int; the
        // result is at least minLength and never above values_count.
        long newLength = Math.min((long) values_count, Math.max((long) minLength, values.length * 2L + 1));
        SDRCatStructValueRet_1[] grown = new SDRCatStructValueRet_1[(int) newLength];
        System.arraycopy(values, 0, grown, 0, values.length);
        values = grown;
    }

    public int size() {
        int size = 0;
        size += masterResult.size();
        size += SDRUtil.sizeUInt(values_count);
        // Each of the first values_count slots must hold an element, or this throws
        // NullPointerException.
        for(int i1=0; i1<values_count; i1++) {
            size += values[i1].size();
        }
        return size;
    }

    public void reset() {
        mMemberDone = 0;
        masterResult.reset();
        // Resets those of the first values_count elements that exist.
        for (int i0 = 0; values != null && i0 < values_count && i0 < values.length; i0++) {
            if (values[i0] != null) {
                values[i0].reset();
            }
        }
    }
}
