/*
 * Holds a request of three nested values, msgData, param and format, and moves them through an SDR
 * stream in that fixed order. read and write can be resumed: mMemberDone counts the members
 * already finished. When a nested call leaves context.done false, the method returns, and the next
 * call on the same object restarts at that member.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TRepSysMsgTextRequ implements SDR {
    /* Request to get PLC Message in text format */

    public TRepSysNr msgData;

    public TRepSysMsgParamList param;

    public TRepSysKLinkTextFormat format;


    /**
     * All three members are created here, so read, write and size find a value unless a caller
     * replaces one.
     */
    public TRepSysMsgTextRequ() {
        this.msgData = new com.garravan.kemro.plc.network.sdr.RepSys.TRepSysNr();
        this.param = new com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgParamList();
        this.format = new com.garravan.kemro.plc.network.sdr.RepSys.TRepSysKLinkTextFormat();
    }
    

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        // last is the index of the member being checked. A member runs only when last equals
        // mMemberDone, so members already finished are skipped on a resumed call.
        int last = 0;
        if (mMemberDone == last) {
            msgData.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            param.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            format.read(input, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
    }

    public void write(SDROutputStream output, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            msgData.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            // Each nested value is reset right after it is written, so its own progress counter is
            // back at zero the next time this request is written.
            msgData.reset();
        }
        last++;
        if (mMemberDone == last) {
            param.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            param.reset();
        }
        last++;
        if (mMemberDone == last) {
            format.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            format.reset();
        }
        last++;
    }

    public int size() {
        return 0
            + msgData.size()
            + param.size()
            + format.size()
        ;
    }

    /**
     * Needed before the object is reused for a new message. A finished read or write leaves
     * mMemberDone at 3, and later calls then do nothing.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.msgData.reset();
        this.param.reset();
        this.format.reset();
    }

    private int mMemberDone = 0;
} // TRepSysMsgTextRequ
