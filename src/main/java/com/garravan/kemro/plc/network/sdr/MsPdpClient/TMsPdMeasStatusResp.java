/*
 * Serializes and deserializes a three-member record: a nested TMsPdResult, a nested
 * TMsPdMeasStatus and an int startCount, always in that order. read and write share mMemberDone to
 * remember how many members are complete. When a member leaves sdrc.done false, the method returns
 * and the next call restarts at that member. The two nested members reset their own progress right
 * after being written, while after a read they keep it until reset is called.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdMeasStatusResp implements SDR
{
    private int mMemberDone  = 0;

    public TMsPdResult result;

    public TMsPdMeasStatus status;

    public int startCount;

    public TMsPdMeasStatusResp()
    {
        result = new TMsPdResult();
        status = new TMsPdMeasStatus();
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
            status.read(stream, sdrc);
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 2 */
        if (mMemberDone == member)
        {
            startCount = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        // After startCount the counter reaches 3, so further read or write calls pass over every
        // member and do nothing.
        member++; /* member == 3 */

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
            status.write( stream, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
            status.reset();
        }

        member++; /* member == 2 */
        if (mMemberDone == member)
        {
            stream.writeInt( startCount, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 3 */

    }

    public int size()
    {
        int sz = 0;

        sz += result.size();
        sz += status.size();
        // sizeInt is given startCount itself, so the total is taken from the current field values,
        // not from transfer progress.
        sz += SDRUtil.sizeInt(startCount);

        return sz;
    }

    public void reset()
    {
        // Clears this counter and both nested members; startCount keeps its value.
        mMemberDone = 0;
        result.reset();
        status.reset();

    }

}

/* eof 'TMsPdMeasStatusResp.java' */
