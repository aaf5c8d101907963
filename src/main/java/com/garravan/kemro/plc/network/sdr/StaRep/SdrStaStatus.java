/*
 * Status-code record holding one int, value, which TStaRepStatusResp embeds as its third member.
 * It is read or written as one resumable SDR member.
 */
package com.garravan.kemro.plc.network.sdr.StaRep;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SdrStaStatus
    implements SDR
{

    /**
     * These are named values for value; a read stores whatever int arrives, so code comparing
     * against them must handle other values.
     */
    public static final int STA_FINISHED_OK = 0;
    public static final int STA_FINISHED_ERROR = -1;
    public static final int STA_WRITING = 1;
    public int value;
    /**
     * Count of finished members, 0 or 1. read and write act only while it is 0, so reset must run
     * before the object is reused.
     */
    private int mMemberDone;

    public SdrStaStatus()
    {
        mMemberDone = 0;
    }

    public void read(SDRInputStream stream, SDRContext context)
        throws SDRException, IOException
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

    public void write(SDROutputStream stream, SDRContext context)
        throws SDRException, IOException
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
        size += SDRUtil.sizeInt(value);
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
    }
}
