/*
 * Bundles the answer to one value read: a result code, a quality code, two timestamps, the data
 * value and a diagnostic number, transferred over SDR in exactly that order. Each of the six
 * members is counted in mMemberDone. read and write can therefore stop when the stream reports
 * context.done false and continue from the same member on the next call. The three nested objects
 * are created once in the constructor and reused. write rewinds each one after sending it, and
 * reset rewinds all three together with the counter.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_ValueRet implements SDR {
    public int result;
    public int quality;
    public SDRVarSvr_TimeStamp timeValueRead;
    public SDRVarSvr_TimeStamp timeValueChanged;
    public SDRVarSvr_DataValue value;
    public int diagnosticInfo;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public SDRVarSvr_ValueRet() {
        this.timeValueRead = new SDRVarSvr_TimeStamp();
        this.timeValueChanged = new SDRVarSvr_TimeStamp();
        this.value = new SDRVarSvr_DataValue();
    }

    /**
     * read decodes into the existing nested objects and does not rewind them, so reset is the call
     * that readies them, and this counter, for a new message.
     */
    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            this.result = stream.readInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.quality = stream.readInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.timeValueRead.read(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.timeValueChanged.read(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.value.read(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.diagnosticInfo = stream.readInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
    }

    public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            stream.writeInt(this.result, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeInt(this.quality, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.timeValueRead.write(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
            // Each nested member is rewound as soon as it is complete, before the next member
            // starts. This leaves it ready for the next write, although this object's own counter
            // still needs reset.
            this.timeValueRead.reset();
        }

        ++index;
        if(this.mMemberDone == index) {
            this.timeValueChanged.write(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
            this.timeValueChanged.reset();
        }

        ++index;
        if(this.mMemberDone == index) {
            this.value.write(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
            this.value.reset();
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeInt(this.diagnosticInfo, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
    }

    /**
     * Sum of the six members' encoded sizes. The nested timestamps and data value report their own
     * sizes.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(this.result);
        size += SDRUtil.sizeInt(this.quality);
        size += this.timeValueRead.size();
        size += this.timeValueChanged.size();
        size += this.value.size();
        size += SDRUtil.sizeInt(this.diagnosticInfo);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
        this.timeValueRead.reset();
        this.timeValueChanged.reset();
        this.value.reset();
    }
}
