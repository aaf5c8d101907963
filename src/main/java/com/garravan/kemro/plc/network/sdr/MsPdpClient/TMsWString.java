/*
 * Reads and writes a counted string of 16-bit characters as resumable SDR steps, the count first
 * and then each character, with mMemberDone as the step index; toString turns the characters into
 * a Java String.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * A wide string value: a count and up to cMaxLen_value 16-bit characters.
 */
public class TMsWString implements SDR
{
    public static final int cMaxLen_value = 255;
    public int value_count;
    public short value[];
    /**
     * 0 count, then one step per character.
     */
    private int mMemberDone = 0;

    public TMsWString()
    {
        value = new short[0];
    }

    public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
    {
        if (mMemberDone == 0)
        {
            value_count = in.readUInt(ctx);
            if (!ctx.done)
                return;
            // A count that is negative or above cMaxLen_value throws before the array is made; a
            // valid count replaces the array with a fresh one.
            if ((value_count < 0) || (value_count > cMaxLen_value)) throw new IllegalArgumentException();
            value = new short[value_count];
            mMemberDone++;
        }
        // The character index is mMemberDone minus one for the count; example: count 5 and a read
        // that stopped at the third character leave mMemberDone at 3, so it resumes at i = 2.
        for (int i = mMemberDone - 1; i < value_count; i++)
        {
            value[i] = in.readUShort(ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
    {
        if (mMemberDone == 0)
        {
            out.writeUInt(value_count, ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
        for (int i = mMemberDone - 1; i < value_count; i++)
        {
            out.writeUShort(value[i], ctx);
            if (!ctx.done)
                return;
            mMemberDone++;
        }
    }

    public int size()
    {
        int sz = SDRUtil.sizeUInt(value_count);
        for (int i = 0; i < value_count; i++)
            sz += SDRUtil.sizeUShort(value[i]);
        return sz;
    }

    public void reset()
    {
        // Only the step counter is rewound; the count and the characters stay until the next read
        // replaces them.
        mMemberDone = 0;
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer(value_count);
        // Each short becomes the char with the same 16 bits, so a value above 32767, held as a
        // negative short, still maps to its own character.
        for (int i = 0; i < value_count; i++)
            s.append((char) value[i]);
        return s.toString();
    }
}
