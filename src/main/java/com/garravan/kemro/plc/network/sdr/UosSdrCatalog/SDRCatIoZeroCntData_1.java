/*
 * Holds a zero-count reading and moves it through an SDR stream in this order: a signed int count,
 * the same count as a float in revolutions, and a one-byte status. As with the other records, read
 * and write resume at the member recorded in mMemberDone (0 to 3) after the stream stops short.
 * reset rewinds the counter for the next pass.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoZeroCntData_1
    implements SDR 
{

    /**
     * Zero count value.
     **/
        public int zeroCnt;
    /**
     * Zero count value in revoults.
     **/
        public float rZeroCnt;
    /**
     * TRUE in case of valid data.
     **/
        public byte zeroStatus;

    /**
     * Shared by read and write, so a finished read leaves write with nothing to send until reset.
     */
    private int mMemberDone = 0;


    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            zeroCnt = in.readInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            rZeroCnt = in.readFloat(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            zeroStatus = in.readUByte(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
    }


    public void write(
        SDROutputStream out, 
        SDRContext ctx) 
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            out.writeInt(zeroCnt, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeFloat(rZeroCnt, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(zeroStatus, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
    }
        
    /**
     * Sums the int, float and byte sizes from SDRUtil in encoding order.
     */
    public int size() 
    {
        int size = 0;

        size += SDRUtil.sizeInt(zeroCnt);
        size += SDRUtil.sizeFloat(rZeroCnt);
        size += SDRUtil.sizeUByte(zeroStatus);
        return size;
    }

    public void reset()
    {
        // Only progress is cleared; the values read stay in the fields.
        mMemberDone = 0;
    }
        
}
