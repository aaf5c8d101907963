/*
 * Wraps a single int status code, named by the constants here, as an SDR record that reads and
 * writes it through the stream API.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdMeasStatus implements SDR
{
    /**
     * Becomes 1 once value has been transferred; while it is 1, read and write do nothing until
     * reset clears it.
     */
    private int mMemberDone  = 0;

    public static final int eMsPdMeasStatus_measure_inactive = 0;

    public static final int eMsPdMeasStatus_measure_active = 1;

    public static final int eMsPdMeasStatus_measure_unknown = 2;

    public static final int eMsPdMeasStatus_measure_init = 3;

    public static final int eMsPdMeasStatus_measure_waiting = 4;

    /**
     * Holds the raw code as read or to be written; read stores any int that arrives without
     * checking it against the constants.
     */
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
        // Clears only the progress counter; value keeps its content.
        mMemberDone = 0;
    }

}

/* eof 'TMsPdMeasStatus.java' */
