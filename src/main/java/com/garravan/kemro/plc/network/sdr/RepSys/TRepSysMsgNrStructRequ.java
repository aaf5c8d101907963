package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

/**
 * syntax for each RepSys-Request.
 */
public class TRepSysMsgNrStructRequ implements SDR
{
    /**
     * 0 until msgNr is complete, then 1; while it is 1, read and write do nothing until reset().
     */
    private int mMemberDone = 0;
    
    /**
     * The RepSys-MessageNr.
     */
    public TRepSysNr msgNr;
    
    
    /**
     * Default constructor.
     */
    public TRepSysMsgNrStructRequ()
    {
        // Created up front so size() and read never meet a null msgNr.
        msgNr = new TRepSysNr();
    }
    
    /**
     * Returns the number of bytes required to represent this object.
     */
    public int size()
    {
        int size = 0;
        size += msgNr.size();
        
        return size;
    }
    
    /**
     * Reads the object from the given SDRInputStream.
     * A working context for sucessive read operations may be provided with the SDRContext.
     * The context is updated when the method returns.
     * @exception com.garravan.jsdr.sdr.SDRException If a work problem occurs.
     * @exception java.io.IOException If a transport problem occurs.
     */
    public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
    {
        // read msgNr
        if (mMemberDone == 0)
        {
            msgNr.read(in, ctx);
            if (ctx.done) {;}
            else
                return;
            mMemberDone++;
        }
    }
    
    /**
     * Writes the object to the given SDROutputStream.
     * A working context for sucessive write operations may be provided with the SDRContext.
     * The context is updated when the method returns.
     * @exception com.garravan.jsdr.sdr.SDRException If a work problem occurs.
     * @exception java.io.IOException If a transport problem occurs.
     */
    public void write(SDROutputStream out, SDRContext ctx)
    throws SDRException, IOException
    {
        // write msgNr
        if (mMemberDone == 0)
        {
            msgNr.write(out, ctx);
            if (ctx.done)
                ; // forward
            else
                return;
            mMemberDone++;
            // Reset after a complete write so msgNr's own state starts at 0 next time.
            msgNr.reset();
        }
    }
    
    /**
     * Resets the object.
     * The whole structure can then be used as a new one.
     */
    public void reset()
    {
        // Needed before another read or write; without it the counter stays at 1 and the call is
        // skipped.
        mMemberDone = 0;
        msgNr.reset();
    }
}
