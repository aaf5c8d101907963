/*
 * Encodes the id of a variable of a profile for SDR: the nested main id, then a counted list of
 * dereference offset bytes. Reads and writes resume where they stopped: mMemberDone is 0 while the
 * main id is pending, 1 while the count is, and 2 plus the index for each offset byte.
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
 * Id of a variable of a profile: the main id, then the dereference offsets that lead from it to
 * the element (a count and up to cMsSovMaxDerefOffset bytes).
 */
public class TMsSvId_1 implements SDR
{
    public TMsSvMainId_1 mainId;
    public int deRefOffset_count;
    public byte deRefOffset[];
    /**
     * 0 main id, 1 count, then one step per offset byte.
     */
    private int mMemberDone = 0;

    public TMsSvId_1()
    {
        mainId = new TMsSvMainId_1();
        deRefOffset = new byte[0];
    }

    public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
    {
        if (mMemberDone == 0)
        {
            mainId.read(in, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        if (mMemberDone == 1)
        {
            deRefOffset_count = in.readUInt(ctx);
            if (!ctx.done)
                return;
            // A count that is negative or above cMsSovMaxDerefOffset throws before the array is
            // made; a valid count replaces the array with a fresh one of that length.
            if ((deRefOffset_count < 0) || (deRefOffset_count > MsPdpClient.cMsSovMaxDerefOffset)) throw new IllegalArgumentException();
            deRefOffset = new byte[deRefOffset_count];
            mMemberDone++;
        }
        // Example: count 4 and a read that stopped after two bytes leave mMemberDone at 4, so the
        // next call resumes at i = 2.
        for (int i = mMemberDone - 2; i < deRefOffset_count; i++)
        {
            deRefOffset[i] = in.readUByte(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
    {
        if (mMemberDone == 0)
        {
            mainId.write(out, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
            // The main id is rewound once it is written, so a later write of it starts at its
            // first member; the read path does not rewind it, which reset does.
            mainId.reset();
        }
        if (mMemberDone == 1)
        {
            out.writeUInt(deRefOffset_count, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        for (int i = mMemberDone - 2; i < deRefOffset_count; i++)
        {
            out.writeUByte(deRefOffset[i], ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public int size()
    {
        // The size covers the main id, the count and each of the deRefOffset_count bytes, so the
        // array must hold at least that many.
        int sz = mainId.size() + SDRUtil.sizeUInt(deRefOffset_count);
        for (int i = 0; i < deRefOffset_count; i++)
            sz += SDRUtil.sizeUByte(deRefOffset[i]);
        return sz;
    }

    public void reset()
    {
        mMemberDone = 0;
        // The own counter and the main id are rewound; the count and the offset array keep their
        // values until the next read replaces them.
        mainId.reset();
    }
}
