/*
 * Asks for a new variable group by sending a session id followed by a group name over SDR. read
 * and write resume from mMemberDone whenever a stream step leaves context.done false. reset only
 * rewinds that counter, and the name buffer keeps its contents.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_VarGrpCre_Param implements SDR {
    public int sessionId;
    public StringBuffer groupName;
    // number of members already transferred, so a partial read/write can resume
    private int mMemberDone = 0;

    public SDRVarSvr_VarGrpCre_Param() {
        this.groupName = new StringBuffer();
    }

    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            this.sessionId = stream.readUInt(context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            // The decoded name replaces the field with whatever buffer readString returns.
            // readString is handed the current buffer to work with.
            this.groupName = stream.readString(this.groupName, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
    }

    public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException {
        int index = 0;
        if(this.mMemberDone == index) {
            stream.writeUInt(this.sessionId, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
        if(this.mMemberDone == index) {
            // A name longer than 64 characters is refused with IllegalArgumentException before the
            // string is written.
            if(this.groupName.length() > 64) {
                throw new IllegalArgumentException();
            }

            stream.writeString(this.groupName, context);
            if(!context.done) return;
            ++this.mMemberDone;
        }

        ++index;
    }

    public int size() {
        int size = 0;
        // The session id is measured with the unsigned size rule, matching the unsigned write.
        size += SDRUtil.sizeUInt(this.sessionId);
        size += SDRUtil.sizeString(this.groupName);
        return size;
    }

    public void reset() {
        this.mMemberDone = 0;
    }
}
