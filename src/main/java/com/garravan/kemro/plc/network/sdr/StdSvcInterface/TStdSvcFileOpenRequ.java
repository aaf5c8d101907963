package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

/// Request to open a file for further operations.
public class TStdSvcFileOpenRequ implements SDR
{


    //#fields
    /// Path of the file to open.
    public StringBuffer path;
    /// Mode to open the file.
    public TStdSvcFileMode mode;
    //#end fields

    public TStdSvcFileOpenRequ()
    {
        //#init fields
        this.path = new StringBuffer();
        this.mode = new TStdSvcFileMode();
        //#end init fields
        //#user init fields
        //#end user init fields
    }

    private int mMemberDone = 0;
    public void read(SDRInputStream in, SDRContext cx) throws SDRException, java.io.IOException
    {
        int i = 0;

        {
            if (mMemberDone == i)
            {
            // Type not recognized as something special, fall back to standard process
            // to read the element type
                this.path = in.readString(this.path, cx);
                if (!cx.done) return;
                mMemberDone++;
            }
            i++;
        }

        {
            if (mMemberDone == i)
            {
            // Type not special overloaded, handler over to type itself

                this.mode.read(in, cx);
                if (!cx.done) return;
                mMemberDone++;
            }
            i++;
        }
    }


    public void write(SDROutputStream out, SDRContext cx) throws SDRException, java.io.IOException
    {
        int i = 0;

        //#user pre-write fields
        //#end user pre-write fields

        {
            if (mMemberDone == i)
            {
                if (this.path.length() > 502)
                    throw new IllegalArgumentException();
                out.writeString(this.path, cx);
                if (!cx.done) return;
                mMemberDone++;
            }
            i++;
        }

        {
            if (mMemberDone == i)
            {
                this.mode.write(out, cx);
                if (!cx.done) return;
                mMemberDone++;
                this.mode.reset();
            }
            i++;
        }

        //#user post-write fields
        //#end user post-write fields
    }


    public int size()
    {
        int size = 0;
        //#user pre size fields
        //#end user pre size fields
        size += SDRUtil.sizeString(path);
        //#user pre size mode

                      //#end user pre size mode
        size = size + this.mode.size();
        //#user post size mode

                      //#end user post size mode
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
        this.mode.reset();
        //#end reinit fields
        //#user post reset fields
        //#end user post reset fields
    }
    //#content

    //#end content
}
