package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

/// Response to `getEntries`, config.
public class TStdSvcGetEntriesResp implements SDR
{


    //#fields
    /// Array of holding entries.
    public TStdSvcDirEntry[] allEntries;
    public int allEntries_count;
    //#end fields

    private int mMemberDone = 0;
    public void read(SDRInputStream in, SDRContext cx) throws SDRException, java.io.IOException
    {
        int i = 0;


        if (mMemberDone == i)
        {
            allEntries_count = in.readUInt(cx);

            if (cx.done)
                allEntries = new TStdSvcDirEntry[allEntries_count];
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        // resume with the first element not yet processed
        int eleDone1 = mMemberDone - i;
        int eleStart1 = allEntries_count != 0 ? eleDone1 % allEntries_count : 0;
        if (eleDone1 >= allEntries_count)
            eleStart1 = allEntries_count;
        int eleCndDone1 = mMemberDone;
        for (int eleCnt1 = eleStart1; eleCnt1 < allEntries_count; eleCnt1++)
        {
        if (mMemberDone == eleCndDone1)
        {
            if (this.allEntries[eleCnt1] == null)
                this.allEntries[eleCnt1] = new TStdSvcDirEntry();
            this.allEntries[eleCnt1].read(in, cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        eleCndDone1++;
        }
    }


    public void write(SDROutputStream out, SDRContext cx) throws SDRException, java.io.IOException
    {
        int i = 0;

        //#user pre-write fields
        //#end user pre-write fields

        if (mMemberDone == i)
        {
            if (allEntries.length < allEntries_count)
                throw new IllegalArgumentException();
            out.writeUInt(allEntries_count,cx);
            if (!cx.done) return;
            mMemberDone++;
        }
        i++;
        // resume with the first element not yet processed
        int eleDone1 = mMemberDone - i;
        int eleStart1 = allEntries_count != 0 ? eleDone1 % allEntries_count : 0;
        if (eleDone1 >= allEntries_count)
            eleStart1 = allEntries_count;
        int eleCndDone1 = mMemberDone;
        for (int eleCnt1 = eleStart1; eleCnt1 < allEntries_count; eleCnt1++)
        {
            if (mMemberDone == eleCndDone1)
            {
                this.allEntries[eleCnt1].write(out, cx);
                if (!cx.done) return;
                mMemberDone++;
            this.allEntries[eleCnt1].reset();
            }
            eleCndDone1++;
        }
    }


    public int size()
    {
        int size = 0;
        //#user pre size fields
        //#end user pre size fields
        //#user pre size allEntries_count
        short sizeallEntries_count = 0;
                  //#end user pre size allEntries_count
        sizeallEntries_count += SDRUtil.sizeUInt(allEntries_count);
        size += sizeallEntries_count;
        //#user pre size allEntries
        int sizeallEntries = 0;
                  //#end user pre size allEntries
        for (int size2 = 0 ; size2 < allEntries_count; size2++)
                sizeallEntries += allEntries[size2].size();
        size += sizeallEntries;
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
        for (int size2 = 0 ; size2 < allEntries_count; size2++)
        this.allEntries[size2].reset();
        //#end reinit fields
        //#user post reset fields
        //#end user post reset fields
    }
    //#content

    //#end content
}
