/*
 * Encodes a result followed by a counted list of ints: result, then data_count as an unsigned
 * value, then data_count ints. read and write walk these elements in order and keep progress in
 * mMemberDone: 0 is result, 1 is the count, and 2 plus i is data[i]. When context.done comes back
 * false they return, and a later call on the same object resumes at that element. size uses the
 * same count and elements that write emits.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class SDRSioDataRet_1
        implements
        SDR {
    public SDRCatResult result;

    /**
     * Only the first data_count entries are written or sized, and write requires data.length to be
     * at least data_count.
     */
    public int[] data;

    public int data_count;

    /**
     * Stores the current SDR element done marker. 0: starting with result, 1: starting with data count, 2 and above:
     * data elements
     */
    private int mMemberDone = 0;

    public SDRSioDataRet_1() {
        result = new SDRCatResult();
    }

    public void read(SDRInputStream in, SDRContext context) throws SDRException, IOException {
        int memberDone = 0;
        if (mMemberDone == memberDone) {
            result.read(in, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        memberDone += 1;

        if (mMemberDone == memberDone) {
            data_count = in.readUInt(context);
            if (context.done) {
                if (data_count < 0) {
                    throw new IOException("invalid data count: " + data_count);
                }
                // The first allocation is capped at 1024 entries, so a large count from the stream
                // reserves no more before elements arrive; e.g. a count of 5000 starts with 1024
                // slots.
                data = new int[Math.min(data_count, 1024)];
            }
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        memberDone += 1;
        {
            // skipIndex is how many data elements are already done. E.g. data_count 5 and
            // mMemberDone 4 give skipIndex 2, so the loop starts at index 2 and memberDone moves
            // to 4 to match. Once every element is done, startIndex becomes data_count and the
            // loop is skipped.
            int skipIndex = mMemberDone - memberDone;
            int startIndex = 0;
            if (data_count != 0) {

                startIndex = skipIndex % data_count;
            }
            if (skipIndex >= data_count) {
                startIndex = data_count;
            }
            memberDone += startIndex;

            for (int index = startIndex; index < data_count; ++index) {
                if (mMemberDone == memberDone) {
                    // Grows by doubling, to at least 16 and never past data_count; with a count of
                    // 5000 the array goes 1024, 2048, 4096, 5000.
                    if (index >= data.length) {
                        data = Arrays.copyOf(
                            data,
                            (int) Math.min((long) data_count, Math.max(16L, 2L * data.length)));
                    }
                    data[index] = in.readInt(context);
                    if (!context.done) {
                        return;
                    }
                    ++mMemberDone;
                }
                ++memberDone;
            }
        }

    }

    public void write(SDROutputStream out, SDRContext context)
        throws SDRException,
            IOException {
        int memberDone = 0;
        if (mMemberDone == memberDone) {
            result.write(out, context);
            if (!context.done) {
                return;
            }

            ++mMemberDone;
            result.reset();
        }
        memberDone += 1;

        if (mMemberDone == memberDone) {
            // Checked before the count is emitted, so a short array fails without writing a count
            // it cannot back with elements.
            if (data.length < data_count) {
                throw new IllegalArgumentException();
            }
            out.writeUInt(data_count, context);
            if (!context.done) {
                return;
            }

            ++mMemberDone;
        }
        memberDone += 1;
        {
            int skipIndex = mMemberDone - memberDone;
            int startIndex = 0;
            if (data_count != 0) {

                startIndex = skipIndex % data_count;
            }
            if (skipIndex >= data_count) {
                startIndex = data_count;
            }
            memberDone += startIndex;

            for (int index = startIndex; index < data_count; ++index) {
                if (mMemberDone == memberDone) {
                    out.writeInt(data[index], context);
                    if (!context.done) {
                        return;
                    }

                    ++mMemberDone;
                }
                ++memberDone;
            }
        }

    }

    public int size() {
        int retVal = 0;
        retVal += result.size();
        retVal += SDRUtil.sizeUInt(data_count);
        for (int index = 0; index < data_count; ++index) {
            retVal += SDRUtil.sizeInt(data[index]);
        }
        return retVal;
    }

    /**
     * Clears only the progress marker and result's state; data and data_count stay until the next
     * read or assignment.
     */
    public void reset() {
        mMemberDone = 0;
        result.reset();
    }
}
