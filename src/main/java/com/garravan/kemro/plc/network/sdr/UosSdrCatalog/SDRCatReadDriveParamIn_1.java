package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

/**
 * identifying a drive and a parameter index.
 */
public class SDRCatReadDriveParamIn_1 implements SDR
{
    /**
     * Stays 0 until drive has been fully transferred, then becomes 1. Later calls do nothing until
     * reset.
     */
    private int mMemberDone = 0;
    
    /**
     * drive and param set index<br/>
     */
    public SDRCatDriveSelection_1 drive;
    
    /**
     * Constructor.
     */
    public SDRCatReadDriveParamIn_1()
    {
        drive = new SDRCatDriveSelection_1();
    }

    /**
     * Read message contents from the input stream.<br/>
     * 
     * @param is the SDR stream the message is read from.
     * @param ctx the context holds the call state between function calls.
     * @throws SDRException means that a protocol specific exception was detected.
     * @throws IOException in case of problems with the SDR stream. 
     */
    @Override
    public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException
    {
        int memberCount = 0;
        
        if(mMemberDone == memberCount++)
        {
            drive.read(is, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
    }

    /**
     * Write message contents to the output stream.<br/>
     * 
     * @param os the SDR stream the message is written to.
     * @param ctx the context holds the call state between function calls.
     * @throws SDRException means that a protocol specific exception was detected.
     * @throws IOException in case of problems with the SDR stream. 
     */
    @Override
    public void write(SDROutputStream os, SDRContext ctx) throws SDRException, IOException 
    {
        int memberCount = 0;
        
        if(mMemberDone == memberCount++)
        {
            drive.write(os, ctx);
            if(!ctx.done) return;
            mMemberDone++;
            // Resetting the selection once it is written lets the same object be written in a
            // later message. Read does not do this, so reset() clears it there.
            drive.reset();
        }
        
    }

    /**
     * Get the size of the message contents in bytes.<br/>
     * 
     * @return the size of the message contents in bytes.
     */
    @Override
    public int size()
    {
        int size = 0;
        
        size += drive.size();
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        mMemberDone = 0;
        // Both counters must be cleared. Clearing only the outer one would leave drive's progress
        // from the last message in place.
        drive.reset();
    }

}
