/*
 * Holds trace settings (trace class, event mask, clock rate) followed by a counted list of at most
 * 28 SDRCatUosTraceElem_1 entries, and moves them through an SDR stream. mMemberDone counts the
 * three settings, then the count, then one step per element. A read or write cut short inside the
 * list therefore resumes at the right element on the next call. read allocates the array from the
 * received count, while write expects the caller to have filled elem with at least elem_count
 * non-null entries.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoTraceData_1
    implements SDR 
{

        public int traceClass;
        public int eventMask;
        public int clockRate;
        /**
         * Upper bound on elem_count, enforced by both read and write.
         */
        public static final int cMaxLen_elem = 28;
        public SDRCatUosTraceElem_1[] elem;
        /**
         * Number of entries of elem in use and the count sent on the wire; when writing, elem may
         * be longer than this.
         */
        public int elem_count;

    private int mMemberDone = 0;


    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            traceClass = in.readUInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            eventMask = in.readUInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            clockRate = in.readUInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            elem_count = in.readUInt(ctx);
            if (ctx.done) {
                // A received count outside 0..28 fails with IOException before any array is
                // allocated.
                if ((elem_count < 0) || (elem_count > cMaxLen_elem)) {
                    throw new IOException("element count out of range: " + elem_count);
                }
                // A fresh array replaces any earlier one, so elements from a previous message are
                // not reused; each is created on its first attempt in the loop below.
                elem = new SDRCatUosTraceElem_1[elem_count];
            }
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        // Works out which element to resume at from the progress counter. With m at 4 after the
        // header, elem_count 3 and mMemberDone 5, elementDone is 1 and idx is 1, so the loop
        // starts at elem[1]. With mMemberDone 7, elementDone equals the count and the loop is
        // skipped.
        int elementDone = (mMemberDone - m);
        int idx = 0;        
        // Keeps the modulo from dividing by zero when the list is empty.
        if (elem_count != 0) {
            idx = elementDone % elem_count;
        }
        if (elementDone >= elem_count) {
            //all elements are done.
            idx = elem_count;
        }
        // element counter starts at the current progress so a partial read resumes here
        int elementMember = mMemberDone;
        for (int i = idx; i < elem_count; i++) {
            if (mMemberDone == elementMember) {
                // Creates the element only on its first attempt, so a partly read element keeps
                // its state across calls.
                if (elem[i] == null) {
                    elem[i] = new SDRCatUosTraceElem_1();
                }
                elem[i].read(in, ctx);
                if (ctx.done) {
                    mMemberDone++; 
                } else {
                    //not done yet
                    return;
                }
            }
            elementMember++;
        }
    }


    public void write(
        SDROutputStream out, 
        SDRContext ctx) 
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            out.writeUInt(traceClass, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUInt(eventMask, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUInt(clockRate, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            // A count that the array cannot back, or one above 28, is refused with
            // IllegalArgumentException before the count is written.
            if (((elem == null) && (elem_count > 0)) ||
                ((elem != null) && (elem.length < elem_count)) ||
                (elem_count > 28))
            {    
                throw new IllegalArgumentException();
            } else {
                out.writeUInt(elem_count, ctx);
                if (ctx.done) {
                    mMemberDone++;    
                } else {
                    //not yet done
                    return;                
                }
            }
        }
        m++;
        int elementDone = (mMemberDone - m);
        int idx = 0;        
        if (elem_count != 0) {
            idx = elementDone % elem_count;
        }
        if (elementDone >= elem_count) {
            //all elements are done.
            idx = elem_count;
        }
        // element counter starts at the current progress so a partial write resumes here
        int elementMember = mMemberDone;
        for (int i = idx; i < elem_count; i++) {
            if (mMemberDone == elementMember) {
                elem[i].write(out, ctx);
                if (ctx.done) {
                    mMemberDone++; 
                    // Rewinds the element after it is fully written, so its own counter is ready
                    // for the next write.
                    elem[i].reset();
                } else {
                    //not done yet
                    return;
                }
            }
            elementMember++;
        }
    }
        
    public int size() 
    {
        int size = 0;

        size += SDRUtil.sizeUInt(traceClass);
        size += SDRUtil.sizeUInt(eventMask);
        size += SDRUtil.sizeUInt(clockRate);
        size += SDRUtil.sizeUInt(elem_count);
        // Each entry up to elem_count must be non-null here.
        for (int i = 0; i < elem_count; i++) {
            size += elem[i].size();
        }
        return size;
    }

    public void reset()
    {
        mMemberDone = 0;
        // Also rewinds each element in use, so none of them resumes midway in the next pass.
        for (int i = 0; i < elem_count; i++) {
            elem[i].reset();
        }
    }
        
}
