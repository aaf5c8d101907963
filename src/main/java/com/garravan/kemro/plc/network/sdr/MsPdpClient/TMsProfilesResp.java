/*
 * Reads and writes the profiles reply in the SDR format in steps that can resume: mMemberDone
 * counts finished members, and when ctx.done is false a read or write returns and the next call
 * continues at the member it stopped in. After a full pass mMemberDone stays at its end value, so
 * reset must run before the object is read or written again; reset also rewinds result and the
 * infos.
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
 * The profiles of the controller: the result, then a count and up to cMaxLen_info profile infos
 * (type, name and id of each).
 */
public class TMsProfilesResp implements SDR
{
    public static final int cMaxLen_info = 64;
    public TMsPdResult result;
    public int info_count;
    public TMsProfilInfo info[];
    /**
     * 0 result, 1 count, then one step per finished info.
     */
    private int mMemberDone = 0;

    public TMsProfilesResp()
    {
        result = new TMsPdResult();
        info = new TMsProfilInfo[0];
    }

    public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
    {
        if (mMemberDone == 0)
        {
            result.read(in, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        if (mMemberDone == 1)
        {
            info_count = in.readUInt(ctx);
            if (!ctx.done)
                return;
            // A count that is negative or above cMaxLen_info throws before any array is made; a
            // valid count replaces the info array with a fresh one of that length.
            if ((info_count < 0) || (info_count > cMaxLen_info)) throw new IllegalArgumentException();
            info = new TMsProfilInfo[info_count];
            mMemberDone++;
        }
        // The index is mMemberDone minus the two members before the list; example: count 3 and a
        // read that stopped in the second info leave mMemberDone at 3, so the next call starts at
        // i = 1.
        for (int i = mMemberDone - 2; i < info_count; i++)
        {
            // Kept when present, so an info left by an incomplete read continues its own read.
            if (info[i] == null)
                info[i] = new TMsProfilInfo();
            info[i].read(in, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
    {
        if (mMemberDone == 0)
        {
            result.write(out, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
            // Each finished part is rewound right after it is written, so it can be written again
            // later.
            result.reset();
        }
        if (mMemberDone == 1)
        {
            out.writeUInt(info_count, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        for (int i = mMemberDone - 2; i < info_count; i++)
        {
            info[i].write(out, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
            info[i].reset();
        }
    }

    public int size()
    {
        // The size adds the result, the count and all info_count infos, so every one of those
        // infos must be present.
        int sz = result.size() + SDRUtil.sizeUInt(info_count);
        for (int i = 0; i < info_count; i++)
            sz += info[i].size();
        return sz;
    }

    public void reset()
    {
        mMemberDone = 0;
        result.reset();
        for (int i = 0; i < info_count; i++)
            if (info[i] != null)
                info[i].reset();
    }
}
