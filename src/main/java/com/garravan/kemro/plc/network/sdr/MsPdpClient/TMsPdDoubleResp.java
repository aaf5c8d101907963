/*
 * Serializes and deserializes a record of a nested TMsPdResult followed by a double, member by
 * member, through the SDR stream API. read and write step through the members in one fixed order,
 * and mMemberDone counts how many are finished. When sdrc.done comes back false, the method
 * returns and the next call retries that same member instead of starting over. Neither method
 * clears the counter at the end, so reset must run before the object is read or written a second
 * time.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdDoubleResp implements SDR
{
    private int mMemberDone  = 0;

    public TMsPdResult result;

    public double val;

    public TMsPdDoubleResp()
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
            val = stream.readDouble( sdrc );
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
            // Resets the nested result's own progress once it is fully written, so it is ready for
            // a later write; read does not do this.
            result.reset();
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            stream.writeDouble( val, sdrc );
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
        sz += SDRUtil.sizeDouble(val);

        return sz;
    }

    public void reset()
    {
        mMemberDone = 0;
        result.reset();

    }

}

/* eof 'TMsPdDoubleResp.java' */
