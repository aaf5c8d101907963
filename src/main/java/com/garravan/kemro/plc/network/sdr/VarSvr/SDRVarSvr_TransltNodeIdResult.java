/*
 * Holds a result code, an absolute path string and a diagnostic value, and moves them over SDR in
 * that order. read and write resume through mMemberDone and context.done. Every member is a plain
 * int or a string buffer, so reset only has to rewind the counter.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_TransltNodeIdResult implements SDR {
    public int result;
    public StringBuffer absolutePath;
    public int diagnosticInfo;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public SDRVarSvr_TransltNodeIdResult() {
        this.absolutePath = new StringBuffer();
    }

    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            this.result = stream.readInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            // readString receives the current buffer, and its return value replaces the field, so
            // after a read the path may be a different buffer object.
            this.absolutePath = stream.readString(this.absolutePath, context);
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
            // A path longer than 256 characters is refused before any part of the string is sent.
            // The check runs again on each resumed call for this member because it comes before
            // the write.
            if(this.absolutePath.length() > 256) {
                throw new IllegalArgumentException();
            }

            stream.writeString(this.absolutePath, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeInt(this.diagnosticInfo, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
    }

    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(this.result);
        // The total is the encoded size of all three members. It does not depend on how far a
        // transfer has got.
        size += SDRUtil.sizeString(this.absolutePath);
        size += SDRUtil.sizeInt(this.diagnosticInfo);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
