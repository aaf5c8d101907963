/*
 * Carries a single signed int, dummy, through an SDR stream with the same resumable read and write
 * as the other catalog records. mMemberDone goes from 0 to 1 when the int is complete, and reset
 * sets it back so the object can be used again.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoSsiData_1
    implements SDR 
{

    public int dummy;

    /**
     * 0 until dummy has been fully read or written, then 1; while it is 1, read and write do
     * nothing.
     */
    private int mMemberDone = 0;


    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            dummy = in.readInt(ctx);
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
            out.writeInt(dummy, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
    }
        
    public int size() 
    {
        int size = 0;

        size += SDRUtil.sizeInt(dummy);
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
    }
        
}
