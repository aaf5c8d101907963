package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/*
 * SDR-Header for SDRCatSioCookieParam_1
 */
public class SDRCatSioCookieParam_1 implements SDR {

    /**
     * Single int member; the object is complete after one finished int.
     */
    public int cookie;

    /**
     * Number of members already handled, so that read and write can resume.
     */
    private int mMemberDone = 0;

    /**
     * constructor
     */
    public SDRCatSioCookieParam_1() {
    }

    /**
     * read
     *
     * @param stream stream to read from
     * @param context sdr context
     */
    public void read(SDRInputStream stream, SDRContext context)
            throws SDRException, IOException {

        // While the int is incomplete, mMemberDone stays at 0, so the next call reads it again.
        int currentMember = 0;
        //handle cookie
        if (mMemberDone == currentMember) {
            cookie = stream.readInt(context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

    }

    /**
     * write
     *
     * @param stream stream to write to
     * @param context sdr context
     */
    public void write(SDROutputStream stream, SDRContext context)
            throws SDRException, IOException {

        int currentMember = 0;
        //handle cookie
        if (mMemberDone == currentMember) {
            stream.writeInt(cookie, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

    }

    /**
     * size
     *
     * @return the byte-size of this SDR
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeInt(cookie);
        return size;
    }

    /**
     * reset
     *
     * reset 'resume' mechanism
     */
    public void reset() {
        // cookie keeps its value; only the resume position clears.
        mMemberDone = 0;
    }

}
