package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/*
 * SDR-Header for SDRCatSeekDirParam_1
 */
public class SDRCatSeekDirParam_1 implements SDR {

    /**
     * Members go on the wire in declaration order, pos then dir; read, write and size must keep
     * that order.
     */
    public int pos;
    public SDRCatDir dir;

    /**
     * Number of members already handled, so that read and write can resume.
     */
    private int mMemberDone = 0;

    /**
     * constructor
     */
    public SDRCatSeekDirParam_1() {
        dir = new SDRCatDir();
    }

    /**
     * read
     *
     * @param stream stream to read from
     * @param context sdr context
     */
    public void read(SDRInputStream stream, SDRContext context)
            throws SDRException, IOException {

        // Each member runs only when mMemberDone equals its index. If context.done is false the
        // call returns, and the next call resumes at the same member.
        int currentMember = 0;
        //handle pos
        if (mMemberDone == currentMember) {
            pos = stream.readInt(context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle dir
        if (mMemberDone == currentMember) {
            dir.read(stream, context);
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
        //handle pos
        if (mMemberDone == currentMember) {
            stream.writeInt(pos, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle dir
        if (mMemberDone == currentMember) {
            dir.write(stream, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
            // Clears dir's own counter after a complete write, so writing this object again after
            // reset() emits dir again.
            dir.reset();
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
        size += SDRUtil.sizeInt(pos);
        size += dir.size();
        return size;
    }

    /**
     * reset
     *
     * reset 'resume' mechanism
     */
    public void reset() {
        mMemberDone = 0;
        // dir is reset too, so a partly read or written dir starts over together with this object.
        dir.reset();
    }

}
