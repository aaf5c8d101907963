package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

/**
 * syntax for each RepSys-Response. This includes a RepSys-Error and the textual-Data
 * of that message.
 */
public class TRepSysMsgEntryResp implements SDR
{
    /**
     * Steps: 0 handles errorCode, 1 handles value, 2 means finished. Members finished in an
     * earlier call are skipped when an incomplete operation is resumed.
     */
    private int mMemberDone = 0;
    
    public TRepSysRespErr errorCode;
    
    /**
     * Textual Data of a RepSys-Message.
     */
    public TRepSysMsgEntry value;
    
    
    /**
     * Default constructor.
     */
    public TRepSysMsgEntryResp()
    {
        // Both members exist from construction, so size(), read and write never meet a null
        // member.
        errorCode = new TRepSysRespErr();
        value = new TRepSysMsgEntry();
    }
    
    /**
     * Returns the number of bytes required to represent this object.
     */
    public int size()
    {
        int size = 0;
        size += errorCode.size();
        size += value.size();
        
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
        // read errorCode
        if (mMemberDone == 0)
        {
            // errorCode precedes value on the wire; swapping the two blocks changes the encoding.
            errorCode.read(in, ctx);
            if (ctx.done)
                ; // forward
            else
                return;
            mMemberDone++;
        }
        // read value
        if (mMemberDone == 1)
        {
            value.read(in, ctx);
            if (ctx.done)
                ; // forward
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
        // write errorCode
        if (mMemberDone == 0)
        {
            errorCode.write(out, ctx);
            if (ctx.done)
                ; // forward
            else
                return;
            mMemberDone++;
            // Each written member is reset so its own step counter starts again at 0 on the next
            // write.
            errorCode.reset();
        }
        // write value
        if (mMemberDone == 1)
        {
            value.write(out, ctx);
            if (ctx.done)
                ; // forward
            else
                return;
            mMemberDone++;
            value.reset();
        }
    }
    
    /**
     * Resets the object.
     * The whole structure can then be used as a new one.
     */
    public void reset()
    {
        // Clears the step counter and both members; needed before the object is reused for another
        // read or write.
        mMemberDone = 0;
        errorCode.reset();
        value.reset();
    }
}
