package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Generic numeric result codes for CAT services
 */
public class SDRCatResult implements SDR
{
    /**
     * This class has one member only, so the counter is 0 before value is transferred and 1 after.
     * Once it is 1, read and write do nothing until reset.
     */
    private int mMemberDone = 0;
    
    /**
     * function succeeded<br/>
     */
    public static final int CAT_OK = 0;
    
    /**
     * position out of range<br/>
     */
    public static final int CAT_INVALID_POS = 1;
    
    /**
     * invalid size<br/>
     */
    public static final int CAT_INVALID_SIZE = 2;
    
    /**
     * invalid value<br/>
     */
    public static final int CAT_INVALID_VALUE = 3;
    
    /**
     * invalid target CPU<br/>
     */
    public static final int CAT_INVALID_CPU = 4;
    
    /**
     * Movaxis function failed<br/>
     */
    public static final int CAT_MOVAXIS_FAILED = 5;
    
    /**
     * CAT file cannot be accessed<br/>
     */
    public static final int CAT_MOVAXIS_FILE_ERROR = 6;
    
    /**
     * jsdr message job pending.<br/>
     */
    public static final int CAT_PCALL_PENDING = 7;
    
    /**
     * jsdr message job failed.<br/>
     */
    public static final int CAT_PCALL_FAILED = 8;
    
    /**
     * new jsdr message not available.<br/>
     */
    public static final int CAT_PCALL_NOT_AVAIL = 9;
    
    /**
     * jsdr has not been started.<br/>
     */
    public static final int CAT_PCALL_NOT_STARTED = 10;
    
    /**
     * a subcall of a group operation failed<br/>
     */
    public static final int CAT_SUBCALL_FAILED = -3;
    
    /**
     * not enough memory<br/>
     */
    public static final int CAT_OUT_OF_MEMORY = -2;
    
    /**
     * internal server error<br/>
     */
    public static final int CAT_INTERNAL_ERROR = -1;
    
    /**
     * Contains the specific error value.<br/>
     * 
     * define CAT_OK    0<br/>
     * define CAT_INVALID_POS    1<br/>
     * define CAT_INVALID_SIZE    2<br/>
     * define CAT_INVALID_VALUE    3<br/>
     * define CAT_INVALID_CPU    4<br/>
     * define CAT_MOVAXIS_FAILED    5<br/>
     * define CAT_MOVAXIS_FILE_ERROR    6<br/>
     * define CAT_PCALL_PENDING    7<br/>
     * define CAT_PCALL_FAILED    8<br/>
     * define CAT_PCALL_NOT_AVAIL    9<br/>
     * define CAT_PCALL_NOT_STARTED    10<br/>
     * define CAT_SUBCALL_FAILED    -3<br/>
     * define CAT_OUT_OF_MEMORY    -2<br/>
     * define CAT_INTERNAL_ERROR    -1<br/>
     */
    public int value;
    
    /**
     * Constructor.
     */
    public SDRCatResult()
    {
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
        // With a single member no index counter is needed, so the check compares against 0
        // directly.
        if(mMemberDone == 0)
        {
            // Any int is accepted and stored unchanged, including codes that match none of the
            // listed constants. Defined codes run from -3 to 10, and 0 (CAT_OK) means success, so
            // callers must expect other values too.
            value = is.readInt(ctx);
            // The counter advances only when the int is complete; otherwise the next call tries it
            // again.
            if(ctx.done) mMemberDone++;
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
        if(mMemberDone == 0)
        {
            os.writeInt(value, ctx);
            // A partial write likewise leaves mMemberDone at 0.
            if(ctx.done) mMemberDone++;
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
        
        size += SDRUtil.sizeInt(value);
        
        return size;
    }

    /**
     * Reset the message to the state before calling read or write.<br/>
     */
    @Override
    public void reset()
    {
        // The containing messages call this from their own reset and after writing this result, so
        // it can be transferred again.
        mMemberDone = 0;
    }

}
