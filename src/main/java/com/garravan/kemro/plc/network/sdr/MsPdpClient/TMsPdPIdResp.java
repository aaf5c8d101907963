/*
 * Serializes and deserializes a nested TMsPdResult followed by an int profId through the SDR
 * stream API, resuming at the unfinished member when a call leaves sdrc.done false.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdPIdResp implements SDR
{
    /**
     * Counts completed members, 0 to 2; read and write never lower it, so reset is required
     * between passes.
     */
    private int mMemberDone  = 0;

    public TMsPdResult result;

    public int profId;

    public TMsPdPIdResp()
    {
        result = new TMsPdResult();
    }

    public void read( SDRInputStream stream, SDRContext sdrc )
    throws SDRException, java.io.IOException
    {
        int member = 0;

        if (mMemberDone == member)
        {
            result.read(stream, sdrc);
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            profId = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 2 */

    }

    public void write( SDROutputStream stream, SDRContext sdrc )
    throws SDRException, java.io.IOException
    {
        int member = 0;

        if (mMemberDone == member)
        {
            result.write( stream, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
            // Clears the result's progress once it is written so it can be written again.
            result.reset();
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            stream.writeInt( profId, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 2 */

    }

    public int size()
    {
        int sz = 0;

        sz += result.size();
        // Sums the nested result's size and the int size of profId; the progress counter plays no
        // part.
        sz += SDRUtil.sizeInt(profId);

        return sz;
    }

    public void reset()
    {
        mMemberDone = 0;
        // Rewinds the nested result as well, which read leaves in its finished state; profId is
        // untouched.
        result.reset();

    }

}

/* eof 'TMsPdPIdResp.java' */
