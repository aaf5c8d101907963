/*
 * Carries five int counters and moves them to or from an SDR stream in exactly this order: curve,
 * param, other, check and calcDone. read and write share mMemberDone, the index of the next
 * counter to transfer. When ctx.done is false they return, and the next call re-enters the switch
 * at that index.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsChangeCnt implements SDR {

    public int curve;

    public int param;

    public int other;

    public int check;

    public int calcDone;

    /**
     * Runs from 0 to 5. For example, if a read breaks off at check it stays at 3, so the following
     * call starts with check and does not read curve, param or other again.
     */
    private int mMemberDone = 0;

    public TMsChangeCnt() {
        super();
    }

    public void read(SDRInputStream is, SDRContext ctx) throws SDRException,
            java.io.IOException {
        switch (mMemberDone) {
        case 0:
            curve = is.readInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 1:
            param = is.readInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 2:
            other = is.readInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 3:
            check = is.readInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 4:
            calcDone = is.readInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        default:
        }
    }

    public void write(SDROutputStream os, SDRContext ctx) throws SDRException,
            java.io.IOException {
        switch (mMemberDone) {
        case 0:
            os.writeInt(curve, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 1:
            os.writeInt(param, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 2:
            os.writeInt(other, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 3:
            os.writeInt(check, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        case 4:
            os.writeInt(calcDone, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        default:
        }
    }

    /**
     * Sums the five per-counter sizes from SDRUtil. The result does not depend on mMemberDone, so
     * it is the full record size even during a transfer.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(curve);
        size += SDRUtil.sizeInt(param);
        size += SDRUtil.sizeInt(other);
        size += SDRUtil.sizeInt(check);
        size += SDRUtil.sizeInt(calcDone);
        return size;
    }

    /**
     * Needed before the object can be read or written again, since at 5 both switches fall to
     * default and transfer nothing.
     */
    public void reset() {
        mMemberDone = 0;
    }

}
