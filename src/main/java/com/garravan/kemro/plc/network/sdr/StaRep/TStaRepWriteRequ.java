/*
 * Request record carrying two strings, destPath then fileName, which StaRep sends with call 3200.
 * read and write step through them with mMemberDone (0 for destPath, 1 for fileName, 2 when done)
 * and return whenever the stream leaves context.done false, so the next call resumes the pending
 * string. write rejects either string if it is longer than 256 characters.
 */
package com.garravan.kemro.plc.network.sdr.StaRep;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStaRepWriteRequ implements SDR {

    public StringBuffer destPath;
    public StringBuffer fileName;
    private int mMemberDone;

    public TStaRepWriteRequ() {
        mMemberDone = 0;
        destPath = new StringBuffer();
        fileName = new StringBuffer();
    }

    @Override
    public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException {
        int i = 0;
        if (mMemberDone == i) {
            destPath = stream.readString(destPath, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            fileName = stream.readString(fileName, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    @Override
    public void write(SDROutputStream stream, SDRContext context)
            throws SDRException, IOException {
        int i = 0;
        if (mMemberDone == i) {
            // The check runs each time this branch is entered, before writeString; a 300-character
            // destPath throws with nothing written and mMemberDone still 0.
            if (destPath.length() > 256)
                throw new IllegalArgumentException();
            stream.writeString(destPath, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
        if (mMemberDone == i) {
            // An over-long fileName throws after destPath has already been written; mMemberDone
            // stays at 1, so a retry starts at fileName.
            if (fileName.length() > 256)
                throw new IllegalArgumentException();
            stream.writeString(fileName, context);
            if (!context.done)
                return;
            mMemberDone++;
        }
        i++;
    }

    @Override
    public int size() {
        int size = 0;
        size += SDRUtil.sizeString(destPath);
        size += SDRUtil.sizeString(fileName);
        return size;
    }

    @Override
    public void reset() {
        mMemberDone = 0;
    }
}
