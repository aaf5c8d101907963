package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

/// Request to seek within an open file.
public class TStdSvcFileSeekRequ implements SDR
{


    //#fields
    /// File descriptor of the open file.
    public int pHdl;
    /// Offset to seek.
    public int offset;
    public TStdSvcOrigin origin;
    //#end fields

    public TStdSvcFileSeekRequ()
    {
        //#init fields
        this.origin = new TStdSvcOrigin();
        //#end init fields
        //#user init fields
        //#end user init fields
    }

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
            this.offset = in.readInt(cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            this.origin.read(in, cx);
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
            out.writeInt(this.offset, cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            this.origin.write(out, cx);
            if (!cx.done) return;
            mMemberDone++;
            this.origin.reset();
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
        //#user pre size offset
        short sizeoffset = 0;
                  //#end user pre size offset
        sizeoffset += SDRUtil.sizeInt(offset);
                  //#user post size offset
                      //#end user post size offset
        size += sizeoffset;
        //#user pre size origin

                      //#end user pre size origin
        size = size + this.origin.size();
        //#user post size origin

                      //#end user post size origin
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
        this.origin.reset();
        //#end reinit fields
        //#user post reset fields
        //#end user post reset fields
    }
    //#content

    //#end content
}
