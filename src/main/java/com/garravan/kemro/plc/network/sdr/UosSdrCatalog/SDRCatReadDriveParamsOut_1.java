package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * this masterResult keeps not only the result of the job execution but also the result of the whole scatter
 * operation; i.e. whether or not data could be successfully received from the CPU.
 */
public class SDRCatReadDriveParamsOut_1 implements SDR
{
    /**
     * Progress counter: 0 is masterResult, 1 is param_count, then one step per finished param
     * element.
     */
    private int mMemberDone = 0;
    
    /**
     * error<br/>
     */
    public SDRCatResult masterResult;
    
    /**
     * Maximum length for param.<br/>
     */
    public static final int cMaxLen_param = 14;
    
    /**
     * drive param data<br/>
     */
    public SDRCatReadDriveParamOut_1[] param;
    
    /**
     * Count of param.<br/>
     */
    public int param_count;
    
    /**
     * Constructor.
     */
    public SDRCatReadDriveParamsOut_1()
    {
        masterResult = new SDRCatResult();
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
            masterResult.read(is, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        if(mMemberDone == memberCount++)
        {
            param_count = is.readUInt(ctx);
            // Counts outside 0 to 14 raise an IOException. The array is created only after a
            // complete, valid count.
            if(ctx.done && (param_count < 0 || param_count > cMaxLen_param)) throw new IOException("invalid param count: " + param_count);
            if(ctx.done) { param = new SDRCatReadDriveParamOut_1[param_count]; }
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        // Element indices start after two fixed members. With 4 params and mMemberDone 4,
        // masterResult, the count, param[0] and param[1] are done, so i is 2 and param[2] resumes.
        int i = (param_count == 0 ? 0 : (mMemberDone-memberCount) % param_count);
        // When mMemberDone minus 2 reaches param_count, i jumps to the end and no more elements
        // are read.
        if((mMemberDone - memberCount) >= param_count) i = param_count;
        int dm = mMemberDone;
        for(; i < param_count; i++)
        {
            if(mMemberDone == dm++)
            {
                // Elements are created only when missing, so a param paused mid-read is resumed on
                // the same object.
                if(param[i] == null) { param[i] = new SDRCatReadDriveParamOut_1(); }
                param[i].read(is, ctx);
                if(!ctx.done) return;
                mMemberDone++;
            }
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
            masterResult.write(os, ctx);
            if(!ctx.done) return;
            mMemberDone++;
            masterResult.reset();
        }
        
        if(mMemberDone == memberCount++)
        {
            // Runs before the count is written. More than 14 params, or fewer array slots than
            // param_count, throws IllegalArgumentException.
            if(param == null && param_count > 0 || param != null && param.length < param_count || param_count > cMaxLen_param) throw new IllegalArgumentException();
            
            os.writeUInt(param_count, ctx);
            if(!ctx.done) return;
            mMemberDone++;
        }
        
        int i = (param_count == 0 ? 0 : (mMemberDone-memberCount) % param_count);
        if((mMemberDone - memberCount) >= param_count) i = param_count;
        int dm = mMemberDone;
        for(; i < param_count; i++)
        {
            if(mMemberDone == dm++)
            {
                param[i].write(os, ctx);
                if(!ctx.done) return;
                mMemberDone++;
                // Each param is reset right after it is fully written; masterResult gets the same
                // treatment at its own step.
                param[i].reset();
            }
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
        
        size += masterResult.size();
        
        size += SDRUtil.sizeUInt(param_count);
        for(int i=0; i < param_count; i++)
        {
            size += param[i].size();
        }
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        mMemberDone = 0;
        masterResult.reset();
        // Only the first param_count elements are reset.
        for(int i=0; i < param_count; i++)
        {
            param[i].reset();
        }
    }

}
