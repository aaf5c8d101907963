/*
 * Wraps an int measurement type code as an SDR record with resumable read and write; the two
 * constants name codes, but read accepts any int.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdMeasType implements SDR
{
    /**
     * Goes from 0 to 1 once value has been read or written; a call that leaves sdrc.done false
     * keeps it at 0 so the next call retries.
     */
    private int mMemberDone  = 0;

    public static final int eMsPdMeasType_single_measure = 0;

    public static final int eMsPdMeasType_minmax_measure = 1;

    public int value;

    public void read( SDRInputStream stream, SDRContext sdrc )
    throws SDRException, java.io.IOException
    {
        int member = 0;

        if (mMemberDone == member)
        {
            value = stream.readInt( sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 1 */

    }

    public void write( SDROutputStream stream, SDRContext sdrc )
    throws SDRException, java.io.IOException
    {
        int member = 0;

        if (mMemberDone == member)
        {
            stream.writeInt( value, sdrc );
            if (!sdrc.done)
                return;

            mMemberDone++;
        }

        member++; /* member == 1 */

    }

    public int size()
    {
        int sz = 0;

        sz += SDRUtil.sizeInt(value);

        return sz;
    }

    public void reset()
    {
        // Must be called before the same object is read or written again, since read and write
        // never move the counter back to 0.
        mMemberDone = 0;
    }

}

/* eof 'TMsPdMeasType.java' */
