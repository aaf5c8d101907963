/*
 * Serializes and deserializes a pair of ints, profId then val, through the SDR stream API. Both
 * read and write resume from mMemberDone: for example, if profId is read but val is not, sdrc.done
 * is false, the counter stays at 1, and the next read skips profId and retries val.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdIntRequ implements SDR
{
    /**
     * Number of members already finished in the current read or write pass; at 2 both are done,
     * and further calls do nothing until reset sets it back to 0.
     */
    private int mMemberDone  = 0;

    public int profId;

    public int val;

    public void read( SDRInputStream stream, SDRContext sdrc )
    throws SDRException, java.io.IOException
    {
        int member = 0;

        if (mMemberDone == member)
        {
            profId = stream.readInt( sdrc );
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
            stream.writeInt( profId, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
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
        int sz = 0;

        sz += SDRUtil.sizeInt(profId);
        sz += SDRUtil.sizeInt(val);

        return sz;
    }

    public void reset()
    {
        // Only the counter is cleared; profId and val keep their last values.
        mMemberDone = 0;
    }

}

/* eof 'TMsPdIntRequ.java' */
