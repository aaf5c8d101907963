package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

/// Request to write to a previously opened file on the target system.
public class TStdSvcFileWriteRequ implements SDR
{


    //#fields
    /// File descriptor of the open file.
    public int pHdl;
    /// Length of the valid data in the data-field.
    public int data_count;
    /// Data to be written.
    public byte[] data;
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
            this.data_count = in.readUInt(cx);
        //maxlen
            if (cx.done && (this.data_count < 0 || this.data_count > cMaxLen_data))
                throw new java.io.IOException();
            if (cx.done)
                this.data = new byte[ this.data_count];

            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        this.data = in.readBytes(this.data, this.data_count, cx);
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
                //#maxlen
        if (mMemberDone == i)
        {
            if ((this.data == null && this.data_count > 0) || (this.data != null && this.data.length < this.data_count))
                    throw new IllegalArgumentException();
            if (this.data_count > cMaxLen_data)
                throw new IllegalArgumentException();
            out.writeUInt(this.data_count,cx);
            if (!cx.done) return;
            mMemberDone++;
        }
            i++;
        out.writeBytes(this.data, this.data_count,cx);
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
                  //#user post size data
                      //#end user post size data
        size += sizedata;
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
    /// Max length of the u1 array.
    public static final int cMaxLen_data = 1016;
}
