/*
 * Identifies one value by a node id, an attribute number and two flag words, and encodes and
 * decodes them over SDR in that order. read and write resume from the member recorded in
 * mMemberDone after a call that ended with context.done false. write rewinds the nested node id
 * after sending it. reset rewinds both this counter and the node id before the object is reused.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_ValueId implements SDR {
    public SDRVarSvr_NodeId nodeId;
    public int attrId;
    public int flags1;
    public int flags2;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public SDRVarSvr_ValueId() {
        this.nodeId = new SDRVarSvr_NodeId();
    }

    /**
     * read fills the node id created in the constructor and never rewinds it itself, so reset is
     * what prepares it for another message.
     */
    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            this.nodeId.read(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.attrId = stream.readInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            // Both flag words travel as unsigned values through readUInt and writeUInt but are
            // stored in plain int fields.
            this.flags1 = stream.readUInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            this.flags2 = stream.readUInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
    }

    public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            this.nodeId.write(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
            // Rewound as soon as it is fully sent, so a later write of this object starts the node
            // id from its first member again.
            this.nodeId.reset();
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeInt(this.attrId, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeUInt(this.flags1, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            stream.writeUInt(this.flags2, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
    }

    /**
     * Adds the four members' encoded sizes and uses the unsigned size rule for the flag words,
     * matching how they are written.
     */
    public int size() {
        int size = 0;
        size += this.nodeId.size();
        size += SDRUtil.sizeInt(this.attrId);
        size += SDRUtil.sizeUInt(this.flags1);
        size += SDRUtil.sizeUInt(this.flags2);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
        this.nodeId.reset();
    }
}
