/*
 * Carries three int fields followed by a nested SDRCatSercosData_1 union, read and written in that
 * fixed order. Like the union, read and write can stop when context.done turns false and resume on
 * the next call. mMemberDone counts finished members from 0 to 3, and the nested union keeps its
 * own counter for progress inside it.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/*
 * SDR-Header for SDRCatSercosResultData_1
 */
public class SDRCatSercosResultData_1 implements SDR {

    public int resultCode;
    public int attributeCode;
    /**
     * nrBytes is sent as set; nothing here derives it from data or data.size().
     */
    public int nrBytes;
    /**
     * Nested union, created once in the constructor and reused. Its payload must be supplied
     * through its setters before write or size.
     */
    public SDRCatSercosData_1 data;

    /**
     * Number of members already handled, so that read and write can resume.
     */
    private int mMemberDone = 0;

    /**
     * constructor
     */
    public SDRCatSercosResultData_1() {
        data = new SDRCatSercosData_1();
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
        //handle resultCode
        if (mMemberDone == currentMember) {
            resultCode = stream.readInt(context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle attributeCode
        if (mMemberDone == currentMember) {
            attributeCode = stream.readInt(context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle nrBytes
        if (mMemberDone == currentMember) {
            nrBytes = stream.readInt(context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle data
        if (mMemberDone == currentMember) {
            // The union tracks its own partial progress, so on resume this call is repeated and
            // continues where it stopped. mMemberDone advances only once the whole union is done.
            data.read(stream, context);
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
        //handle resultCode
        if (mMemberDone == currentMember) {
            stream.writeInt(resultCode, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle attributeCode
        if (mMemberDone == currentMember) {
            stream.writeInt(attributeCode, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle nrBytes
        if (mMemberDone == currentMember) {
            stream.writeInt(nrBytes, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        //handle data
        if (mMemberDone == currentMember) {
            data.write(stream, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
            // Clears the union's resume state after it is fully written, so it can be written
            // again once this object is reset. Read does not do the same, leaving that to reset.
            data.reset();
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
        size += SDRUtil.sizeInt(resultCode);
        size += SDRUtil.sizeInt(attributeCode);
        size += SDRUtil.sizeInt(nrBytes);
        // Total is the three int sizes plus the union's size, which throws
        // IllegalArgumentException if the union holds no payload.
        size += data.size();
        return size;
    }

    /**
     * reset
     *
     * reset 'resume' mechanism
     */
    public void reset() {
        // Restarts counting here and in the nested union, which also restarts its discriminator;
        // field values are kept.
        mMemberDone = 0;
        data.reset();
    }

}
