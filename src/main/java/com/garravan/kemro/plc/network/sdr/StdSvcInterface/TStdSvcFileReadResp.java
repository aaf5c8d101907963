package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcResultSet;

/// Response to a file read request.
public class TStdSvcFileReadResp implements SDR
{


    //#fields
    /// Length of the valid data in the data-field.
    public int data_count;
    /// Read data.
    public byte[] data;
    /// Error code of the operation.
    public TStdSvcResultSet result;
    //#end fields

    public TStdSvcFileReadResp()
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

        {
            if (mMemberDone == i)
            {
                this.data_count = in.readUInt(cx);
                if (cx.done && (this.data_count < 0 || this.data_count > cMaxLen_data))
                    throw new java.io.IOException();
                if (cx.done)
                     this.data = new byte[ this.data_count];

                if (!cx.done) return;
                mMemberDone++;
            }
            i++;
        }

            this.data = in.readBytes(this.data, this.data_count, cx);

        {
            if (mMemberDone == i)
            {
            // Type not special overloaded, handler over to type itself

                this.result.read(in, cx);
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
                //#maxlen
                if ((this.data == null && this.data_count > 0) || (this.data != null && this.data.length < this.data_count))
                    throw new IllegalArgumentException();
                if (this.data_count > cMaxLen_data)
                    throw new IllegalArgumentException();
                out.writeUInt(this.data_count,cx);
                if (!cx.done) return;
                mMemberDone++;
            }
            i++;
        }
        out.writeBytes(this.data, this.data_count,cx);

        {
            if (mMemberDone == i)
            {
                this.result.write(out, cx);
                if (!cx.done) return;
                mMemberDone++;
                this.result.reset();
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
        //#user pre size data_count
        short sizedata_count = 0;
        //#end user pre size data_count
        sizedata_count += SDRUtil.sizeUInt(data_count);
                  //#user post size data_count
                  //#end user post size data_count
        size += sizedata_count;
        //#user pre size data
        
        int sizedata = 0;
        //#end user pre size data
        sizedata +=  this.data_count;
        size += sizedata;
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
    /// Maximal length of the data of data.
    public static final int cMaxLen_data = 1016;
}
