/*
 * Carries a result record followed by a counted block of up to 65536 raw bytes through an SDR
 * stream. read and write treat the nested SDRCatResult and the byte count as resumable members
 * tracked by mMemberDone. They then pass the byte block to the stream in one call together with
 * the count. size adds the block length to the header sizes, and reset rewinds both this record
 * and the nested result.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatLongRawValueRet_1
    implements SDR 
{

    public SDRCatResult result;
        public static final int cMaxLen_value = 65536;
    /**
     * return val
     **/
        public byte[] value;
        public int value_count;

    private int mMemberDone = 0;

    /**
     * The nested result is created up front, so read, write and size can use it without a null
     * check.
     */
    public SDRCatLongRawValueRet_1()
    {
        result = new SDRCatResult();
    }


    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            result.read(in, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            value_count = in.readUInt(ctx);
            if (ctx.done) {
                // A count outside 0..65536 fails with IOException before the buffer is allocated;
                // otherwise a new array of exactly value_count bytes replaces the old one.
                if ((value_count < 0) || (value_count > cMaxLen_value)) {
                    throw new IOException("value count out of range: " + value_count);
                }
                value = new byte[value_count];
            }
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        // The byte block has no mMemberDone step. Every call that gets past the count passes the
        // buffer to readBytes, and this method does not check ctx afterwards, so the caller sees
        // whatever readBytes left there.
        value = in.readBytes(value, value_count, ctx);
    }


    public void write(
        SDROutputStream out, 
        SDRContext ctx) 
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            result.write(out, ctx);
            if (ctx.done) {
                mMemberDone++;    
                // Rewinds the nested result once it is fully written, so its counter is ready for
                // the next write.
                result.reset();
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            // Refuses a count that the array cannot back, or one above 65536, before the count is
            // written, so the header never announces more bytes than value holds.
            if (((value == null) && (value_count > 0)) ||
                ((value != null) && (value.length < value_count)) ||
                (value_count > 65536))
            {    
                throw new IllegalArgumentException();
            } else {
                out.writeUInt(value_count, ctx);
                if (ctx.done) {
                    mMemberDone++;    
                } else {
                    //not yet done
                    return;                
                }
            }
        }
        m++;
        out.writeBytes(value, value_count, ctx);
    }
        
    public int size() 
    {
        int size = 0;

        size += result.size();
        size += SDRUtil.sizeUInt(value_count);
        // Counts value_count, the number of bytes that are written.
        size = size + value_count;
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
        result.reset();
    }
        
}
