/*
 * Describes the state of one node in an I/O data tree and encodes it in this order: a nested flags
 * record, a node type, the node's key and configuration name as strings, and two reserved ints.
 * read and write step through these six members with the shared mMemberDone counter. They return
 * early when the stream cannot finish a member and resume there on the next call. The nested
 * SDRCatIoStateFlags_1 keeps its own progress counter, so this class rewinds it after writing it
 * and in reset.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoStateData_1
    implements SDR 
{

    /**
     * Flags of CatIoState.
     **/
        public SDRCatIoStateFlags_1 ioStateBit;
    /**
     * nodeType for every node in io.datatree
     **/
        public int nodeTyp;
    /**
     * Key-name for every node in io.datatree.
     **/
        public StringBuffer nodeKey;
    /**
     * Config-name for every node in io.datatree.
     **/
        public StringBuffer configName;
        public int reserved1;
        public int reserved2;

    /**
     * Counts finished members from 0 to 6; the nested flags record counts as one member.
     */
    private int mMemberDone = 0;

    /**
     * Creates the nested flags record and both string buffers up front, so read can fill them in
     * place and write and size never meet null.
     */
    public SDRCatIoStateData_1()
    {
        ioStateBit = new SDRCatIoStateFlags_1();
        nodeKey = new StringBuffer();
        configName = new StringBuffer();
    }



    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            // Delegates to the flags record, which resumes on its own counter if an earlier call
            // stopped inside it.
            ioStateBit.read(in, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            nodeTyp = in.readInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            nodeKey = in.readString(nodeKey, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            configName = in.readString(configName, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            reserved1 = in.readInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            reserved2 = in.readInt(ctx);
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
            ioStateBit.write(out, ctx);
            if (ctx.done) {
                mMemberDone++;    
                // Rewinds the flags record once it is fully written, so its counter is back at 0
                // for the next write of this object.
                ioStateBit.reset();
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeInt(nodeTyp, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            // A key longer than 32 characters is refused with IllegalArgumentException before
            // anything of this member is written, and the check runs again on every resumed call.
            // For example, a 33-character key stops the write here with mMemberDone left at 2.
            if (nodeKey.length() > 32)
            {    
                throw new IllegalArgumentException();
            } else {
                out.writeString(nodeKey, ctx);
                if (ctx.done) {
                    mMemberDone++;    
                } else {
                    //not yet done
                    return;                
                }
            }
        }
        m++;
        if (mMemberDone == m) {
            // Same 32-character limit for the configuration name; on failure mMemberDone stays at
            // 3.
            if (configName.length() > 32)
            {    
                throw new IllegalArgumentException();
            } else {
                out.writeString(configName, ctx);
                if (ctx.done) {
                    mMemberDone++;    
                } else {
                    //not yet done
                    return;                
                }
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeInt(reserved1, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeInt(reserved2, ctx);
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

        // The length is the flags record's own size plus SDRUtil's sizes for the int and string
        // members, in encoding order.
        size += ioStateBit.size();
        size += SDRUtil.sizeInt(nodeTyp);
        size += SDRUtil.sizeString(nodeKey);
        size += SDRUtil.sizeString(configName);
        size += SDRUtil.sizeInt(reserved1);
        size += SDRUtil.sizeInt(reserved2);
        return size;
    }

    /**
     * Rewinds this record and the nested flags, so the next read or write starts again from
     * ioStateBit.
     */
    public void reset()
    {
        mMemberDone = 0;
        ioStateBit.reset();
    }
        
}
