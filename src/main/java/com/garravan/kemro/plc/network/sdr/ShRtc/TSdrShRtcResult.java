/*
 * Result-code wrapper holding one int, value, transferred as a single resumable SDR member. The
 * constants name negative, zero and positive codes, and nothing here checks value against them.
 */
package com.garravan.kemro.plc.network.sdr.ShRtc;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSdrShRtcResult implements SDR
{
    public static final int SHADOW_SDR_INTERNAL_ERROR = -2;
    public static final int SHADOW_SDR_OUT_OF_MEMORY = -1;
    public static final int SHADOW_SDR_OK = 0;
    public static final int SHADOW_SDR_FAILED = 1;
    public int value;
    /**
     * Resume counter: 0 before value is transferred and 1 after. It must be reset before the
     * object is read or written again, or read and write skip the int.
     */
    private int mMemberDone;

    public TSdrShRtcResult()
    {
        mMemberDone = 0;
    }

    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
    {
        int i = 0;
        if(mMemberDone == i)
        {
            value = stream.readInt(context);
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
            stream.writeInt(value, context);
            if(!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    public int size()
    {
        int size = 0;
        // The size is asked of SDRUtil for the current value rather than fixed here.
        size += SDRUtil.sizeInt(value);
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
    }
}
