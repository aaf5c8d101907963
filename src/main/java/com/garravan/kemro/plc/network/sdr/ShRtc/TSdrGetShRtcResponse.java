/*
 * Response record that transfers a TSdrShRtcResult and then a ShRtcSdrTime, always in that order.
 * read and write walk the two members using mMemberDone as a resume index: 0 means the result is
 * pending, 1 the time, and 2 both done. When a nested member stops early this method returns too,
 * and because the nested object keeps its own counter, the next call continues inside it. reset
 * clears this counter and both nested ones.
 */
package com.garravan.kemro.plc.network.sdr.ShRtc;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TSdrGetShRtcResponse implements SDR
{

    public TSdrShRtcResult mResult;
    public ShRtcSdrTime mTime;
    private int mMemberDone;

    public TSdrGetShRtcResponse()
    {
        mMemberDone = 0;
        mResult = new TSdrShRtcResult();
        mTime = new ShRtcSdrTime();
    }

    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
    {
        int i = 0;
        if(mMemberDone == i)
        {
            mResult.read(stream, context);
            if(!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if(mMemberDone == i)
        {
            mTime.read(stream, context);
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
            mResult.write(stream, context);
            if(!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if(mMemberDone == i)
        {
            mTime.write(stream, context);
            if(!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    /**
     * This is the sum of both members' sizes and does not depend on how far a transfer has
     * progressed.
     */
    public int size()
    {
        int size = 0;
        size += mResult.size();
        size += mTime.size();
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
        mResult.reset();
        mTime.reset();
    }
}
