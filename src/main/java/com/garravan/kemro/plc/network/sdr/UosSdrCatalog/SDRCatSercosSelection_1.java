package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/*
 * SDR-Header for SDRCatSercosSelection_1
 */
public class SDRCatSercosSelection_1 implements SDR {

    /**
     * Three ints go on the wire in this order: deviceHdl, identNr, element. read, write and size
     * must keep it.
     */
    public int deviceHdl;
    public int identNr;
    public int element;

    /**
     * Number of members already handled, so that read and write can resume.
     */
    private int mMemberDone = 0;

    /**
     * constructor
     */
    public SDRCatSercosSelection_1() {
    }

    /**
     * read
     *
     * @param stream stream to read from
     * @param context sdr context
     */
    public void read(SDRInputStream stream, SDRContext context)
            throws SDRException, IOException {

        // Resumable read: a member is read only when mMemberDone equals its index, and an
        // incomplete member returns so the next call starts it again.
        int currentMember = 0;
        //handle deviceHdl
        if (mMemberDone == currentMember) {
            deviceHdl = stream.readInt(context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle identNr
        if (mMemberDone == currentMember) {
            identNr = stream.readInt(context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle element
        if (mMemberDone == currentMember) {
            element = stream.readInt(context);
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

        // Same scheme as read. Fields are read at each call, so changing a field during a partial
        // write affects only members not yet written.
        int currentMember = 0;
        //handle deviceHdl
        if (mMemberDone == currentMember) {
            stream.writeInt(deviceHdl, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle identNr
        if (mMemberDone == currentMember) {
            stream.writeInt(identNr, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle element
        if (mMemberDone == currentMember) {
            stream.writeInt(element, context);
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
        size += SDRUtil.sizeInt(deviceHdl);
        size += SDRUtil.sizeInt(identNr);
        size += SDRUtil.sizeInt(element);
        return size;
    }

    /**
     * reset
     *
     * reset 'resume' mechanism
     */
    public void reset() {
        // Field values stay; only the resume position clears.
        mMemberDone = 0;
    }

}
