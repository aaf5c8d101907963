/*
 * Serializes and deserializes a record of two nested members, a TMsPdResult and a TMsChangeCnt, in
 * that order, over the SDR stream API. Each member is handed the same stream and context. A member
 * only counts as done once it leaves sdrc.done true, so a partial transfer returns and the next
 * call goes back to that member.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

public class TMsPdIntsResp implements SDR
{
    private int mMemberDone  = 0;

    public TMsPdResult result;

    public TMsChangeCnt changeCnt;

    public TMsPdIntsResp()
    {
        result = new TMsPdResult();
        changeCnt = new TMsChangeCnt();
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
            changeCnt.read(stream, sdrc);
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
            changeCnt.write( stream, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
            // Each nested member is reset as soon as it has been written, so its own progress
            // starts from zero the next time it is written.
            changeCnt.reset();
        }

        member++; /* member == 2 */

    }

    public int size()
    {
        int sz = 0;

        sz += result.size();
        sz += changeCnt.size();

        return sz;
    }

    public void reset()
    {
        // Resets both nested members as well as this counter, which read and write never lower on
        // their own.
        mMemberDone = 0;
        result.reset();
        changeCnt.reset();

    }

}

/* eof 'TMsPdIntsResp.java' */
