/*
 * Holds a velocity input's current value, the value it is forced to, and three one-byte flags (new
 * period ready, force action, error state). It moves them through an SDR stream as two floats
 * followed by three unsigned bytes. read and write share mMemberDone, which counts finished
 * members from 0 to 5. When the stream cannot finish a member, the method returns and the next
 * call resumes at that member. reset sets the counter back to 0 and must come before the object is
 * read or written again.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoVelocityData_1
    implements SDR 
{

    /**
     * Return the current value.
     **/
        public float value;
    /**
     * Return the current value
     * infinit if this input is not forced.
     **/
        public float forceValue;
    /**
     * True if new period is available.
     **/
        public byte newPeriodReady;
    /**
     * True if a value must be forced.
     **/
        public byte forceAction;
    /**
     * Errorcode
     **/
        public byte errorState;

    /**
     * While this is 5, read and write skip every member, so a complete pass leaves the object
     * doing nothing until reset.
     */
    private int mMemberDone = 0;


    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            value = in.readFloat(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            forceValue = in.readFloat(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            // The flag bytes are kept in signed Java bytes, so a wire value above 127 shows up
            // negative; mask with 0xFF for the unsigned value.
            newPeriodReady = in.readUByte(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            forceAction = in.readUByte(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            errorState = in.readUByte(ctx);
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
     * Sends the members in the same order and types that read expects, and resumes at mMemberDone
     * after a partial write.
     */
    public void write(
        SDROutputStream out, 
        SDRContext ctx) 
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            out.writeFloat(value, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeFloat(forceValue, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(newPeriodReady, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(forceAction, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(errorState, ctx);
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

        // Sums SDRUtil's size for each member in the order write sends them.
        size += SDRUtil.sizeFloat(value);
        size += SDRUtil.sizeFloat(forceValue);
        size += SDRUtil.sizeUByte(newPeriodReady);
        size += SDRUtil.sizeUByte(forceAction);
        size += SDRUtil.sizeUByte(errorState);
        return size;
    }

    public void reset()
    {
        // Field values stay as they are; only progress is cleared.
        mMemberDone = 0;
    }
        
}
