/*
 * Single-int SDR record, secSince1970, that can be read or written in steps. mMemberDone counts
 * finished members, so a read or write that stops early resumes on the next call, and reset clears
 * the count before the object is reused.
 */
package com.garravan.kemro.plc.network.sdr.ShRtc;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class ShRtcSdrTime implements SDR
{

    public int secSince1970;
    /**
     * This is 0 until secSince1970 has been fully transferred, then 1; while it is 1, read and
     * write do nothing until reset.
     */
    private int mMemberDone;

    public ShRtcSdrTime()
    {
        mMemberDone = 0;
    }

    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
    {
        int i = 0;
        if(mMemberDone == i)
        {
            secSince1970 = stream.readInt(context);
            // Returning without incrementing makes the next call retry this int.
            if(!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException
    {
        int i = 0;
        if(mMemberDone == i)
        {
            stream.writeInt(secSince1970, context);
            if(!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    public int size()
    {
        int size = 0;
        size += SDRUtil.sizeInt(secSince1970);
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
    }
}
