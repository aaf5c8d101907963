package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

/// Response to the get/seHoursCount commands.
public class TStdSvcHoursCountResp implements SDR
{


    //#fields
    /// Error code returned from the NC.
    public int errCode;
    /// Current value of the hours count.
    public int hoursCount;
    //#end fields

    private int mMemberDone = 0;
    public void read(SDRInputStream in, SDRContext cx) throws SDRException, java.io.IOException
    {
        int i = 0;


        if (mMemberDone == i)
        {
            this.errCode = in.readInt(cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            this.hoursCount = in.readUInt(cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;

    }


    public void write(SDROutputStream out, SDRContext cx) throws SDRException, java.io.IOException
    {
        int i = 0;

        //#user pre-write fields
        //#end user pre-write fields

        if (mMemberDone == i)
        {
            out.writeInt(this.errCode, cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            out.writeUInt(this.hoursCount, cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;

        //#user post-write fields
        //#end user post-write fields
    }


    public int size()
    {
        int size = 0;
        //#user pre size fields
        //#end user pre size fields
        //#user pre size errCode
        short sizeerrCode = 0;
                  //#end user pre size errCode
        sizeerrCode += SDRUtil.sizeInt(errCode);
                  //#user post size errCode
                      //#end user post size errCode
        size += sizeerrCode;
        //#user pre size hoursCount
        short sizehoursCount = 0;
                  //#end user pre size hoursCount
        sizehoursCount += SDRUtil.sizeUInt(hoursCount);
                  //#user post size hoursCount
                      //#end user post size hoursCount
        size += sizehoursCount;
        //#user post size fields
        //#end user post size fields
        return size;
    }


    public void reset()
    {
        //#user pre reset fields
        //#end user pre reset fields
        //#reinit fields
        this.mMemberDone = 0;
        //#end reinit fields
        //#user post reset fields
        //#end user post reset fields
    }
    //#content

    //#end content
}
