/*
 * Holds a serial port's counters and line settings and moves them to and from an SDR stream in a
 * fixed order: five unsigned ints (characters sent, received and received with defects, send and
 * receive baud rate), then four unsigned bytes (data bits, stop bits, parity, handshake). read and
 * write can be interrupted. When a member does not finish (ctx.done false), the method returns at
 * once, and the next call on the same object resumes at that member, because mMemberDone records
 * how many members are complete. read and write share that counter, so reset must come before
 * switching direction or reusing the object.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoSioData_1
    implements SDR 
{

    /**
     * number of chars sent
     **/
        public int charSentCnt;
    /**
     * number of chars received
     **/
        public int charRecvCnt;
    /**
     * number of defect chars received
     **/
        public int badRecvCnt;
    /**
     * baud rate (send)
     **/
        public int sendBaudRate;
    /**
     * baud rate (receive)
     **/
        public int recvBaudRate;
    /**
     * number of data bits
     **/
        public byte dataBits;
    /**
     * number of stop bits
     **/
        public byte stopBits;
    /**
     * enable/disable parity check
     **/
        public byte parity;
    /**
     * enable/disable hardware handshake
     **/
        public byte handShake;

    /**
     * Number of members already read or written completely in the current pass, from 0 to 9. Each
     * step runs only when this equals its position, so finished members are skipped on a resumed
     * call.
     */
    private int mMemberDone = 0;


    /**
     * Fills the fields one member at a time. Example: if the stream stops short while reading
     * sendBaudRate, mMemberDone stays at 3 and the method returns. The next call skips the first
     * three members and retries sendBaudRate. Once all nine are in, mMemberDone is 9 and further
     * calls read nothing until reset.
     */
    public void read(
        SDRInputStream in, 
        SDRContext ctx)
        throws SDRException, IOException
    {
        // m is the position of the member the next block handles; it advances after each block
        // whether or not that block ran.
        int m = 0;
        if (mMemberDone == m) {
            charSentCnt = in.readUInt(ctx);
            // Count the member only when the stream reports it complete; otherwise leave the
            // counter so the same member is retried next call.
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            charRecvCnt = in.readUInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            badRecvCnt = in.readUInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            sendBaudRate = in.readUInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            recvBaudRate = in.readUInt(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            // The unsigned byte is kept in a signed Java byte, so a wire value above 127 shows up
            // negative here; mask with 0xFF for the unsigned value.
            dataBits = in.readUByte(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            stopBits = in.readUByte(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            parity = in.readUByte(ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;    
            }
        }
        m++;
        if (mMemberDone == m) {
            handShake = in.readUByte(ctx);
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
     * after a partial write exactly as read does.
     */
    public void write(
        SDROutputStream out, 
        SDRContext ctx) 
        throws SDRException, IOException
    {
        int m = 0;
        if (mMemberDone == m) {
            out.writeUInt(charSentCnt, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUInt(charRecvCnt, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUInt(badRecvCnt, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUInt(sendBaudRate, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUInt(recvBaudRate, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(dataBits, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(stopBits, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(parity, ctx);
            if (ctx.done) {
                mMemberDone++;    
            } else {
                //not yet done
                return;                
            }
        }
        m++;
        if (mMemberDone == m) {
            out.writeUByte(handShake, ctx);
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
     * Adds the size SDRUtil gives for each field's current value, in encoding order, to get the
     * encoded length of this object.
     */
    public int size() 
    {
        int size = 0;

        size += SDRUtil.sizeUInt(charSentCnt);
        size += SDRUtil.sizeUInt(charRecvCnt);
        size += SDRUtil.sizeUInt(badRecvCnt);
        size += SDRUtil.sizeUInt(sendBaudRate);
        size += SDRUtil.sizeUInt(recvBaudRate);
        size += SDRUtil.sizeUByte(dataBits);
        size += SDRUtil.sizeUByte(stopBits);
        size += SDRUtil.sizeUByte(parity);
        size += SDRUtil.sizeUByte(handShake);
        return size;
    }

    /**
     * Rewinds progress so the next read or write starts at charSentCnt; field values are kept.
     */
    public void reset()
    {
        mMemberDone = 0;
    }
        
}
