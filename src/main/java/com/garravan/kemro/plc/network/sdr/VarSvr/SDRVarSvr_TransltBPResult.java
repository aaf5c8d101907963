/*
 * Carries a result code, a browse node and a diagnostic value, and moves them to and from an SDR
 * stream in that fixed order. read and write may be called again and again on the same object.
 * Each call skips the members that mMemberDone marks as finished and returns early when a stream
 * step leaves context.done false. reset rewinds the counter and the nested node so the object can
 * serve a fresh transfer.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_TransltBPResult implements SDR {
    public int result;
    public SDRVarSvr_BrowseNode node;
    public int diagnosticInfo;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public SDRVarSvr_TransltBPResult() {
        this.node = new SDRVarSvr_BrowseNode();
    }

    /**
     * A member counts as done only after its read completes, so a call that is cut short retries
     * that same member on the next call.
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
            this.node.read(stream, context);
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
            this.node.write(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
            // Rewinds the node's own progress once the node is fully written, so the next write of
            // this object starts the node from its first member.
            this.node.reset();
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
        size += this.node.size();
        size += SDRUtil.sizeInt(this.diagnosticInfo);
        return size;
    }

    /**
     * A second read or write without this call finds every member counted and transfers nothing.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.node.reset();
    }
}
