package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

/// Request to read from a previously opened file on the target system.
public class TStdSvcFileReadRequ implements SDR
{


    //#fields
    /// File descriptor of the open file.
    public int pHdl;
    /// Requested data size.
    public int dataSize;
    //#end fields

    private int mMemberDone = 0;
    public void read(SDRInputStream in, SDRContext cx) throws SDRException, java.io.IOException
    {
        int i = 0;


        if (mMemberDone == i)
        {
            this.pHdl = in.readUInt(cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            this.dataSize = in.readUInt(cx);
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
            out.writeUInt(this.pHdl, cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            out.writeUInt(this.dataSize, cx);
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
        //#user pre size pHdl
        short sizepHdl = 0;
                  //#end user pre size pHdl
        sizepHdl += SDRUtil.sizeUInt(pHdl);
                  //#user post size pHdl
                      //#end user post size pHdl
        size += sizepHdl;
        //#user pre size dataSize
        short sizedataSize = 0;
                  //#end user pre size dataSize
        sizedataSize += SDRUtil.sizeUInt(dataSize);
                  //#user post size dataSize
                      //#end user post size dataSize
        size += sizedataSize;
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
