/*
 * Serializes and deserializes a nine-member record over the SDR stream API: a nested
 * TMsPdMeasType, the int minMaxValCnt, three t-prefixed ints, a nested TMsSvId_1 and three
 * c-prefixed ints. read and write walk these members in the same fixed order, guarded by
 * mMemberDone. Either method can return early when sdrc.done is false and continue with the
 * unfinished member on its next call. size sums the encoded size of every member regardless of
 * progress, and reset rewinds the counter together with both nested members.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdMeasure implements SDR
{
    /**
     * Index of the next member to transfer, 0 to 9; each block below runs only when this equals
     * its position, so finished members are skipped.
     */
    private int mMemberDone  = 0;

    public TMsPdMeasType measureType;

    public int minMaxValCnt;

    public int tDelay;

    public int tInterval;

    public int tDuration;

    public TMsSvId_1 cCounter;

    public int cDelay;

    public int cInterval;

    public int cDuration;

    public TMsPdMeasure()
    {
        measureType = new TMsPdMeasType();
        cCounter = new TMsSvId_1();
    }

    public void read( SDRInputStream stream, SDRContext sdrc )
    throws SDRException, java.io.IOException
    {
        int member = 0;

        if (mMemberDone == member)
        {
            measureType.read(stream, sdrc);
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            minMaxValCnt = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 2 */
        if (mMemberDone == member)
        {
            tDelay = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 3 */
        if (mMemberDone == member)
        {
            tInterval = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 4 */
        // Example: if the stream ends while tDuration is being read, sdrc.done is false at
        // position 4 and the method returns with mMemberDone at 4. The next read skips positions 0
        // to 3 and starts again with tDuration.
        if (mMemberDone == member)
        {
            tDuration = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 5 */
        if (mMemberDone == member)
        {
            // The nested member is given the same stream and context; only when it leaves
            // sdrc.done true does this record move on to cDelay.
            cCounter.read(stream, sdrc);
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 6 */
        if (mMemberDone == member)
        {
            cDelay = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 7 */
        if (mMemberDone == member)
        {
            cInterval = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 8 */
        if (mMemberDone == member)
        {
            cDuration = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        // All nine members are done here; mMemberDone stays at 9 until reset, so a second read on
        // the same object reads nothing.
        member++; /* member == 9 */

    }

    public void write( SDROutputStream stream, SDRContext sdrc )
    throws SDRException, java.io.IOException
    {
        int member = 0;

        if (mMemberDone == member)
        {
            measureType.write( stream, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
            // Resetting the nested type after it is written lets it be written again in a later
            // pass; the read path leaves nested progress untouched.
            measureType.reset();
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            stream.writeInt( minMaxValCnt, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 2 */
        if (mMemberDone == member)
        {
            stream.writeInt( tDelay, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 3 */
        if (mMemberDone == member)
        {
            stream.writeInt( tInterval, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 4 */
        if (mMemberDone == member)
        {
            stream.writeInt( tDuration, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 5 */
        if (mMemberDone == member)
        {
            cCounter.write( stream, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
            // Same reset for cCounter once it is fully written.
            cCounter.reset();
        }

        member++; /* member == 6 */
        if (mMemberDone == member)
        {
            stream.writeInt( cDelay, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 7 */
        if (mMemberDone == member)
        {
            stream.writeInt( cInterval, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 8 */
        if (mMemberDone == member)
        {
            stream.writeInt( cDuration, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 9 */

    }

    public int size()
    {
        // Each member of read and write has one term here; a member added to those methods needs a
        // term here too for size to cover it.
        int sz = 0;

        sz += measureType.size();
        sz += SDRUtil.sizeInt(minMaxValCnt);
        sz += SDRUtil.sizeInt(tDelay);
        sz += SDRUtil.sizeInt(tInterval);
        sz += SDRUtil.sizeInt(tDuration);
        sz += cCounter.size();
        sz += SDRUtil.sizeInt(cDelay);
        sz += SDRUtil.sizeInt(cInterval);
        sz += SDRUtil.sizeInt(cDuration);

        return sz;
    }

    public void reset()
    {
        // Rewinds this record and both nested members; the int fields keep their values.
        mMemberDone = 0;
        measureType.reset();
        cCounter.reset();

    }

}

/* eof 'TMsPdMeasure.java' */
