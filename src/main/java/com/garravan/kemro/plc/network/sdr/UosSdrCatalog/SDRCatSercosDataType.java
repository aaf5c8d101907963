package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/*
 * SDR-Header for SDRCatSercosDataType
 */
public class SDRCatSercosDataType implements SDR {

    /**
     * Tag values for SDRCatSercosData_1: 1 to 3 select a scalar and 51 to 53 an array of the same
     * width, while 0 selects a boolean payload. Any other value carries no payload there.
     */
    public final static int CAT_SERCOS_Type_Unknown = 0;
    public final static int CAT_SERCOS_Type_INT8 = 1;
    public final static int CAT_SERCOS_Type_INT16 = 2;
    public final static int CAT_SERCOS_Type_INT32 = 3;
    public final static int CAT_SERCOS_Type_INT8_Arr = 51;
    public final static int CAT_SERCOS_Type_INT16_Arr = 52;
    public final static int CAT_SERCOS_Type_INT32_Arr = 53;

    public int value;

    /**
     * Number of members already handled, so that read and write can resume.
     */
    private int mMemberDone = 0;

    /**
     * constructor
     */
    public SDRCatSercosDataType() {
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
        //handle value
        if (mMemberDone == currentMember) {
            // No early return here: with a single member, counting up only when done gives the
            // same result.
            value = stream.readInt(context);
            if (context.done) {
                mMemberDone++;
            }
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
        //handle value
        if (mMemberDone == currentMember) {
            stream.writeInt(value, context);
            if (context.done) {
                mMemberDone++;
            }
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
        size += SDRUtil.sizeInt(value);
        return size;
    }

    /**
     * reset
     *
     * reset 'resume' mechanism
     */
    public void reset() {
        // value is kept; only the resume position clears.
        mMemberDone = 0;
    }

}
