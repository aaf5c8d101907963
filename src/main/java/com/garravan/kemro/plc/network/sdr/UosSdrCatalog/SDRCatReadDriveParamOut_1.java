package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

/**
 * returning the results of a particular parameter.
 */
public class SDRCatReadDriveParamOut_1 implements SDR
{
    /**
     * Members finished: 0 is result, 1 is data; result always comes before data on the wire.
     */
    private int mMemberDone = 0;
    
    /**
     * error<br/>
     */
    public SDRCatResult result;
    
    /**
     * result data<br/>
     */
    public SDRCatDriveResultData_1 data;
    
    /**
     * Constructor.
     */
    public SDRCatReadDriveParamOut_1()
    {
        result = new SDRCatResult();
        data = new SDRCatDriveResultData_1();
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
            // The result is not inspected here, so data is read even when result reports an error.
            result.read(is, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            data.read(is, ctx);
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
            result.write(os, ctx);
            if(!ctx.done) return;
            mMemberDone++;
            // Each nested member is reset as soon as it is completely written, so the whole object
            // can be written again without calling reset.
            result.reset();
        }
        
        if(mMemberDone == memberCount++)
        {
            data.write(os, ctx);
            if(!ctx.done) return;
            mMemberDone++;
            data.reset();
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
        
        size += result.size();
        
        size += data.size();
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        mMemberDone = 0;
        result.reset();
        // Clears both nested counters along with this one. This is needed before a further message
        // is read into the same object.
        data.reset();
    }

}
