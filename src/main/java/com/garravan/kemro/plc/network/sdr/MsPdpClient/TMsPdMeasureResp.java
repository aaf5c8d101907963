/*
 * Carries a nested TMsPdResult followed by a nested TMsPdMeasure over the SDR stream API.
 * mMemberDone tracks which of the two is complete. read or write may return when sdrc.done is
 * false and continue with the same member on the next call.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

public class TMsPdMeasureResp implements SDR
{
    private int mMemberDone  = 0;

    public TMsPdResult result;

    public TMsPdMeasure measure;

    public TMsPdMeasureResp()
    {
        result = new TMsPdResult();
        measure = new TMsPdMeasure();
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
            measure.read(stream, sdrc);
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
            result.reset();
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            measure.write( stream, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
            // Both nested members are reset right after being written, so once reset also clears
            // this counter, a later write of the same object starts each of them from the
            // beginning.
            measure.reset();
        }

        member++; /* member == 2 */

    }

    public int size()
    {
        // Adds the two nested sizes; for measure that is the sum of its nine members.
        int sz = 0;

        sz += result.size();
        sz += measure.size();

        return sz;
    }

    public void reset()
    {
        mMemberDone = 0;
        result.reset();
        measure.reset();

    }

}

/* eof 'TMsPdMeasureResp.java' */
