/*
 * Carries a nested TMsPdResult followed by an int val across the SDR stream API, with read and
 * write that may stop partway and continue on the next call. mMemberDone holds how many of the two
 * members are complete. A member whose call leaves sdrc.done false is not counted, so it is
 * attempted again next time.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdIntResp implements SDR
{
    private int mMemberDone  = 0;

    public TMsPdResult result;

    public int val;

    public TMsPdIntResp()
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
            val = stream.readInt( sdrc );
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
            // Once the result is fully written its progress is reset, so it is not left marked as
            // finished for the next write.
            result.reset();
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            stream.writeInt( val, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 2 */

    }

    public int size()
    {
        // Adds the nested result's size to the size of val; the result does not depend on how far
        // a read or write has got.
        int sz = 0;

        sz += result.size();
        sz += SDRUtil.sizeInt(val);

        return sz;
    }

    public void reset()
    {
        mMemberDone = 0;
        result.reset();

    }

}

/* eof 'TMsPdIntResp.java' */
