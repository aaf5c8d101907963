/*
 * Wraps one int of bit flags for an I/O node state and moves it through an SDR stream with the
 * same resumable read and write as the other records. mMemberDone is 1 once value is done, until
 * reset.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoStateFlags_1
    implements SDR 
{

        /**
         * Each constant is a distinct single bit, from 0x1 to 0x200, so several can be set in
         * value at once. Test one with (value & CAT_IO_STATE_Error) != 0. For example, value 0x85
         * has Valid, Error and Detected set.
         */
        public static final int CAT_IO_STATE_Valid = 0x00000001;
        public static final int CAT_IO_STATE_ValidSubTree = 0x00000002;
        public static final int CAT_IO_STATE_Error = 0x00000004;
        public static final int CAT_IO_STATE_ErrorSubTree = 0x00000008;
        public static final int CAT_IO_STATE_Simulated = 0x00000010;
        public static final int CAT_IO_STATE_SimulatedSubTree = 0x00000020;
        public static final int CAT_IO_STATE_ForcedSubTree = 0x00000040;
        public static final int CAT_IO_STATE_Detected = 0x00000080;
        public static final int CAT_IO_STATE_Optional = 0x00000100;
        public static final int CAT_IO_STATE_GuardingOff = 0x00000200;
    /**
     * Flags
     **/
        public int value;

    private int mMemberDone = 0;


    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            value = in.readInt(ctx);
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
            out.writeInt(value, ctx);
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

        // Only value is encoded; the static constants add nothing to the size.
        size += SDRUtil.sizeInt(value);
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
    }
        
}
