/*
 * Wraps a single int profile type code as an SDR record with resumable read and write; the
 * constants name codes 0 to 7, but read stores any int that arrives.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class TMsPdProType implements SDR
{
    /**
     * 0 until value has been transferred, then 1; a call that leaves sdrc.done false keeps it at 0
     * so the next call tries value again.
     */
    private int mMemberDone  = 0;

    public static final int eMsPdProType_pdp_profile = 0;

    public static final int eMsPdProType_pdg_profile = 1;

    public static final int eMsPdProType_pdm_profile = 2;

    public static final int eMsPdProType_mic_profile = 3;

    public static final int eMsPdProType_qds_profile = 4;

    public static final int eMsPdProType_ap_profile = 5;

    public static final int eMsPdProType_cgr_profile = 6;

    public static final int eMsPdProType_Unknown_profile = 7;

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

        // The record's size is just the size of its one int.
        sz += SDRUtil.sizeInt(value);

        return sz;
    }

    public void reset()
    {
        // Only the counter is cleared; value keeps the last code read or set.
        mMemberDone = 0;
    }

}

/* eof 'TMsPdProType.java' */
