/*
 * Represents a string reply made of a SDRCatResult, an unsigned required size, a too-small flag
 * and the string itself, serialized member by member through SDR streams. read and write resume
 * from mMemberDone, so a caller can repeat them while ctx.done is false until all four members are
 * done. reset() rewinds progress and the nested result before the next message.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatStringLRet_1 implements SDR {

    public SDRCatResult result;

    public int sizeRequired;

    public boolean strLenTooSmall;

    /**
     * Created once in the constructor and handed to the stream on each read so the stream can fill
     * it.
     */
    public StringBuffer lString;

    /**
     * Ranges from 0 to 4, one step per finished member.
     */
    private int mMemberDone = 0;

    public SDRCatStringLRet_1() {
        result = new SDRCatResult();
        lString = new StringBuffer();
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
                    sizeRequired = inStream.readUInt(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 2:
                    strLenTooSmall = inStream.readBool(ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 3:
                    // lString is replaced by the returned buffer, so a different object from
                    // readString is kept rather than lost.
                    lString = inStream.readString(lString, ctx);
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
                    // Rewinds result after its complete write, so its progress does not stay at
                    // the end and skip it on the next write.
                    result.reset();
                case 1:
                    outStream.writeUInt(sizeRequired, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 2:
                    outStream.writeBool(strLenTooSmall, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                case 3:
                    outStream.writeString(lString, ctx);
                    if (! ctx.done) { break with_primitive_type; }
                    mMemberDone++;
                default: break with_primitive_type;
                }
            }
        }
    }

    /**
     * The string's share of the size follows lString's current contents, so call this after
     * filling the buffer.
     */
    public int size() {
        int size = 0;
        size += result.size();
        size += SDRUtil.sizeUInt(sizeRequired);
        size += SDRUtil.sizeBool(strLenTooSmall);
        size += SDRUtil.sizeString(lString);
        return size;
    }

    /**
     * sizeRequired, strLenTooSmall and lString keep their values; only progress and result are
     * rewound.
     */
    public void reset() {
        mMemberDone = 0;
        result.reset();
    }
}
