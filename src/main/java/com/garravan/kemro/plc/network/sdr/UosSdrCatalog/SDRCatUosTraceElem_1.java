/*
 * Holds one trace record of six numeric fields and moves it through SDR streams one field at a
 * time, in declaration order. read and write share mMemberDone, which records how many fields are
 * finished, so a call cut short by ctx.done false resumes at the next unfinished field. After all
 * six fields, both methods return at once until reset().
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatUosTraceElem_1 implements SDR {

    /**
     * eventVal and cnt are Java shorts and hdl, param1 and param2 are ints, filled by the
     * U-prefixed stream calls; where the full unsigned range matters, compare with a mask such as
     * cnt & 0xFFFF.
     */
    public short eventVal;

    public short cnt;

    public int hdl;

    public int param1;

    public int param2;

    public long time;

    /**
     * Ranges from 0 to 6; each value names the next field to handle, in declaration order.
     */
    private int mMemberDone = 0;

    public SDRCatUosTraceElem_1() {
    }

    /**
     * Example: a call that gets eventVal and cnt and then reports ctx.done false on hdl leaves
     * mMemberDone at 2, and the next call starts at case 2.
     */
    public void read(SDRInputStream inStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    eventVal = inStream.readUShort(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    cnt = inStream.readUShort(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 2:
                    hdl = inStream.readUInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 3:
                    param1 = inStream.readUInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 4:
                    param2 = inStream.readUInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 5:
                    time = inStream.readLong(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * Field order and stream calls mirror read, so read takes back the fields in the order write
     * emits them.
     */
    public void write(SDROutputStream outStream, SDRContext ctx) throws SDRException, IOException {
        with_primitive_type : {
            for (;;) {
                switch (mMemberDone) {
                case 0:
                    outStream.writeUShort(eventVal, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 1:
                    outStream.writeUShort(cnt, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 2:
                    outStream.writeUInt(hdl, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 3:
                    outStream.writeUInt(param1, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 4:
                    outStream.writeUInt(param2, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 5:
                    outStream.writeLong(time, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * Adds each field's encoded size from the matching SDRUtil call; progress is ignored, so the
     * result is the full record size even partway through a write.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeUShort(eventVal);
        size += SDRUtil.sizeUShort(cnt);
        size += SDRUtil.sizeUInt(hdl);
        size += SDRUtil.sizeUInt(param1);
        size += SDRUtil.sizeUInt(param2);
        size += SDRUtil.sizeLong(time);
        return size;
    }

    /**
     * Field values stay as they are; only progress goes back to the first field.
     */
    public void reset() {
        mMemberDone = 0;
    }
}
