package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/*
 * SDR-Header for SDRCatSeekNameParam_1
 */
public class SDRCatSeekNameParam_1 implements SDR {

    /**
     * Single member; after read, name refers to the buffer readString returns.
     */
    public StringBuffer name;

    /**
     * Number of members already handled, so that read and write can resume.
     */
    private int mMemberDone = 0;

    /**
     * constructor
     */
    public SDRCatSeekNameParam_1() {
        name = new StringBuffer();
    }

    /**
     * read
     *
     * @param stream stream to read from
     * @param context sdr context
     */
    public void read(SDRInputStream stream, SDRContext context)
            throws SDRException, IOException {

        int currentMember = 0;
        //handle name
        if (mMemberDone == currentMember) {
            name = stream.readString(name, context);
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
        //handle name
        if (mMemberDone == currentMember) {
            // Names over 320 characters are rejected before anything is written, so an oversized
            // name leaves the stream and mMemberDone untouched.
            if (name.length() > 320) {
                throw new IllegalArgumentException();
            }
            stream.writeString(name, context);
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
        size += SDRUtil.sizeString(name);
        return size;
    }

    /**
     * reset
     *
     * reset 'resume' mechanism
     */
    public void reset() {
        // Only the resume counter clears; name keeps its text.
        mMemberDone = 0;
    }

}
