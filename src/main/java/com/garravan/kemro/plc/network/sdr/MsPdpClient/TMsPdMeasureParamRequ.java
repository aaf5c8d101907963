/*
 * Serializes and deserializes an int profId followed by a nested TMsPdMeasure through the SDR
 * stream API. The nested measure does its own resumable transfer. This class moves its counter
 * past the measure only once the nested call leaves sdrc.done true, so an interrupted transfer
 * returns to the measure on the next call.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdMeasureParamRequ implements SDR
{
    private int mMemberDone  = 0;

    public int profId;

    public TMsPdMeasure measure;

    public TMsPdMeasureParamRequ()
    {
        measure = new TMsPdMeasure();
    }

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
            stream.writeInt( profId, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 1 */
        if (mMemberDone == member)
        {
            measure.write( stream, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
            // Resets the measure after writing, so its internal counter, which reached 9, is back
            // at 0 for the next write.
            measure.reset();
        }

        member++; /* member == 2 */

    }

    public int size()
    {
        int sz = 0;

        sz += SDRUtil.sizeInt(profId);
        sz += measure.size();

        return sz;
    }

    public void reset()
    {
        mMemberDone = 0;
        // Also rewinds the measure, which a read leaves in its finished state.
        measure.reset();

    }

}

/* eof 'TMsPdMeasureParamRequ.java' */
