/*
 * Answers a group creation with a result code, the new group's node id and a diagnostic value,
 * transferred over SDR in that order. The three members are counted in mMemberDone, so read and
 * write continue where an incomplete stream step left off. write rewinds the node id once it is
 * fully sent. reset rewinds both the counter and the node id before the object is used for another
 * message.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_VarGrpCre_Ret implements SDR {
    public int result;
    public SDRVarSvr_NodeId groupId;
    public int diagnosticInfo;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public SDRVarSvr_VarGrpCre_Ret() {
        this.groupId = new SDRVarSvr_NodeId();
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
            // The node id made in the constructor is filled in place. A second read without reset
            // finds all three members already counted and reads nothing.
            this.groupId.read(stream, context);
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
            this.groupId.write(stream, context);
            if(!context.done) return;
            ++this.mMemberDone;
            // Rewound right after it is complete, so a later write of this object starts the node
            // id from its first member.
            this.groupId.reset();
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
     * Adds the three members' encoded sizes, with the node id reporting its own.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(this.result);
        size += this.groupId.size();
        size += SDRUtil.sizeInt(this.diagnosticInfo);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
        this.groupId.reset();
    }
}
