package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRFloat;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

/**
 * One tagged value: mKind first, then an SDRFloat for kind 1, an SDRInt for kinds 0 and 2 to 7,
 * and nothing for any other kind. mKind and mElem must agree, because every access casts mElem by
 * kind.
 */
public class TRepSysMsgParamUnion implements SDR
{
    private int mMemberDone = 0;

    private TRepSysMsgParamKind mKind;
    
    private Object mElem;
    
    public TRepSysMsgParamUnion()
    {
        mKind = new TRepSysMsgParamKind();
      
    }
    
    /**
     * Returns the number of bytes required to represent this object.
     */
    public int size()
    {
        int size = 0;
        
        size += mKind.size();
        switch (mKind.value)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // A payload kind without an element cannot be sized, so this throws instead of
                // counting zero bytes.
                if (mElem == null) throw new IllegalArgumentException();
                size += ((SDRInt)mElem).size();
                break;
                
            case 1:
                if (mElem == null) throw new IllegalArgumentException();
                size += ((SDRFloat)mElem).size();
                break;
                
            default:
                break;
                
        }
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
        
        // default case: initilized
        if (mMemberDone == 0)
            mElem = null;
        
        // read mKind
        if (mMemberDone == 0)
        {
            mKind.read(in, ctx);
            if (ctx.done)
                ; // forward
            else
                return;
            mMemberDone++;
            
        }
        
        // mElem is cleared only on a fresh read, so an earlier float is never cast as SDRInt when
        // the new kind is an integer one.
        switch (mKind.value)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Created only when absent, so an element from an incomplete read continues rather
                // than restarting.
                if (mElem == null) mElem = new SDRInt();
                ((SDRInt)mElem).read(in, ctx);
                break;
                
            case 1:
                if (mElem == null) mElem = new SDRFloat();
                ((SDRFloat)mElem).read(in, ctx);
                break;
                
            default:
                // Kinds outside 0 to 7 carry no payload and leave mElem null.
                break;
        }
    }
    
    /**
     * Writes the object to the given SDROutputStream.
     * A working context for sucessive write operations may be provided with the SDRContext.
     * The context is updated when the method returns.
     * @exception com.garravan.jsdr.sdr.SDRException If a work problem occurs.
     * @exception java.io.IOException If a transport problem occurs.
     */
    public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
    {
        // write mKind
        if (mMemberDone == 0)
        {
            mKind.write(out, ctx);
            if (ctx.done)
                ; // forward
            else
                return;
            mMemberDone++;
            mKind.reset();
        }
        
        // For kinds 0 to 7 mElem must already hold the matching type, else the cast or call fails.
        switch (mKind.value)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                ((SDRInt)mElem).write(out, ctx);
                break;
                
            case 1:
                ((SDRFloat)mElem).write(out, ctx);
                break;
                
            default:
                break;
        }
    }
    
    
    
    public float mFltVal_get() throws IllegalAccessException {
        // Only kind 1 holds a float; any other kind throws IllegalAccessException instead of a
        // wrong cast.
        if (mKind.value != 1) throw new IllegalAccessException();
        return ((SDRFloat)mElem).m_value;
    }
    public int mIntVal_get() throws IllegalAccessException {
        // all integer-backed kinds share the SDRInt representation
        if (mKind.value != 0 && mKind.value != 2 && mKind.value != 4 && mKind.value != 3 && mKind.value != 5 && mKind.value != 7 && mKind.value != 6 ) throw new IllegalAccessException();
        return ((SDRInt)mElem).m_value;
    }
    
    public void mFltVal_set(float arg)
    {
        mKind.value = 1;
        // A new object replaces the element, so a previous SDRInt is never read as a float.
        mElem = new SDRFloat(arg);
    }

    public void mIntVal_set(int arg)
    {
        // Always stores kind 0, even when the value was read with one of kinds 2 to 7.
        mKind.value = 0;
        mElem = new SDRInt(arg);
    }
    
    public TRepSysMsgParamKind getUnionKind() {return mKind;};
    /**
     * Resets the object.
     * The whole structure can then be used as a new one.
     */
    public void reset()
    {
        mMemberDone = 0;
        mKind.reset();
        // Without an element only the step counters are cleared.
        if (mElem == null) return;
        switch (mKind.value)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                ((SDRInt)mElem).reset();
                break;
                
            case 1:
                ((SDRFloat)mElem).reset();
                break;
                
            default:
                break;
        }
    }
    
}
