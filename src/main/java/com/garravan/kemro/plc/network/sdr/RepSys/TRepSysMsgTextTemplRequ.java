/*
 * Carries two unsigned integers, compId and msgId, followed by a nested format value, and moves
 * them through an SDR stream in that order. mMemberDone records how many of the three members are
 * finished. If a read or write call leaves context.done false, the method returns, and the next
 * call resumes with the same member. size sums the encoded sizes of the three members, and reset
 * rewinds the counter and format.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysMsgTextTemplRequ implements SDR {

    public int compId;

    public int msgId;

    public TRepSysKLinkTextFormat format;


    /**
     * Only format needs creating; the two ids start at 0.
     */
    public TRepSysMsgTextTemplRequ() {
        this.format = new com.garravan.kemro.plc.network.sdr.RepSys.TRepSysKLinkTextFormat();
    }
    

    public void read(SDRInputStream input, SDRContext context) throws SDRException, IOException {
        int last = 0;
        if (mMemberDone == last) {
            // Each member is read and written with the same encoding, unsigned for both ids, so
            // both ends agree on the layout.
            compId = input.readUInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            msgId = input.readUInt(context);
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
            output.writeUInt(compId, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            output.writeUInt(msgId, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        last++;
        if (mMemberDone == last) {
            format.write(output, context);
            if (!context.done)
                return;
            mMemberDone++;
            // format is reset right after it is written, so its own progress counter is at zero
            // for the next write.
            format.reset();
        }
        last++;
    }

    public int size() {
        return 0
            + SDRUtil.sizeUInt(compId)
            + SDRUtil.sizeUInt(msgId)
            + format.size()
        ;
    }

    /**
     * After a complete read or write, mMemberDone is 3 and further calls do nothing until this is
     * called.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.format.reset();
    }

    private int mMemberDone = 0;
} // TRepSysMsgTextTemplRequ
