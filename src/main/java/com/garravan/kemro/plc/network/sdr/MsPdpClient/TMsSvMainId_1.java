/*
 * Holds the main part of a variable id and reads or writes its two unsigned ints, type then base,
 * as resumable SDR steps counted by mMemberDone.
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
 * Main part of a variable id: the node type and the node owner (base), both unsigned ints, in that
 * order.
 */
public class TMsSvMainId_1 implements SDR
{
    public int type;
    public int base;
    private int mMemberDone = 0;

    public TMsSvMainId_1()
    {
    }

    public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
    {
        int member = 0;
        // When the type read stops short (ctx.done false) the method returns at step 0 and the
        // next call reads type again; base is read only once step 0 is done.
        if (mMemberDone == member)
        {
            type = in.readUInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        member++;
        if (mMemberDone == member)
        {
            base = in.readUInt(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
    {
        int member = 0;
        // The write keeps the order of read, type then base, so both sides agree on the layout.
        if (mMemberDone == member)
        {
            out.writeUInt(type, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        member++;
        if (mMemberDone == member)
        {
            out.writeUInt(base, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public int size()
    {
        return SDRUtil.sizeUInt(type) + SDRUtil.sizeUInt(base);
    }

    public void reset()
    {
        // After both members mMemberDone is 2 and neither block runs, so this must come before the
        // object is read or written again; type and base keep their values.
        mMemberDone = 0;
    }
}
