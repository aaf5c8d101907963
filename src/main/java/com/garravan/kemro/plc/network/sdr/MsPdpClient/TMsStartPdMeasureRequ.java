/*
 * Reads and writes a start-measure request in two resumable SDR steps, an int then a bool;
 * mMemberDone holds how many steps are done and the local member counter names the step each block
 * handles.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Request to start the measure of a profile: the profile id (int), then whether the measure
 * starts anew (bool).
 */
public class TMsStartPdMeasureRequ implements SDR
{
    public int profId;
    public boolean initMeasure;
    private int mMemberDone = 0;

    public TMsStartPdMeasureRequ()
    {
    }

    public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
    {
        int member = 0;
        // If the int read does not finish (ctx.done false) the method returns with mMemberDone at
        // 0, so the next call retries the int; once it is 1 only the bool is read.
        if (mMemberDone == member)
        {
            profId = in.readInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        member++;
        if (mMemberDone == member)
        {
            initMeasure = in.readBool(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
    {
        int member = 0;
        if (mMemberDone == member)
        {
            out.writeInt(profId, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        member++;
        if (mMemberDone == member)
        {
            out.writeBool(initMeasure, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public int size()
    {
        // The size is the sum of both encoded sizes and does not depend on how far a read or write
        // has come.
        return SDRUtil.sizeInt(profId) + SDRUtil.sizeBool(initMeasure);
    }

    public void reset()
    {
        // Only the step counter is rewound; profId and initMeasure keep their values. After both
        // steps mMemberDone is 2 and neither block runs, so this must be called before reuse.
        mMemberDone = 0;
    }
}
