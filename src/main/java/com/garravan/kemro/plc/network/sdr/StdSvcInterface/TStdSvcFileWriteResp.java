package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcResultSet;

/// Response to a file write request.
public class TStdSvcFileWriteResp implements SDR
{


    //#fields
    /// Number of written bytes.
    public int writtenBytes;
    /// Error code of the operation.
    public TStdSvcResultSet result;
    //#end fields

    public TStdSvcFileWriteResp()
    {
        //#init fields
        this.result = new TStdSvcResultSet();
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
            this.writtenBytes = in.readUInt(cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            this.result.read(in, cx);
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
            out.writeUInt(this.writtenBytes, cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i)
        {
            this.result.write(out, cx);
            if (!cx.done) return;
            mMemberDone++;
            this.result.reset();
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
        //#user pre size writtenBytes
        short sizewrittenBytes = 0;
                  //#end user pre size writtenBytes
        sizewrittenBytes += SDRUtil.sizeUInt(writtenBytes);
                  //#user post size writtenBytes
                      //#end user post size writtenBytes
        size += sizewrittenBytes;
        //#user pre size result

                      //#end user pre size result
        size = size + this.result.size();
        //#user post size result

                      //#end user post size result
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
        this.result.reset();
        //#end reinit fields
        //#user post reset fields
        //#end user post reset fields
    }
    //#content

    //#end content
}
