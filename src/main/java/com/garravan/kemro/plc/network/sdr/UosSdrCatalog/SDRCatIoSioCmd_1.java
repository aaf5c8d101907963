/*
 * Holds the command settings for a serial communication module and moves them to and from an SDR
 * stream as eight members in fixed order: two shorts, two ints, then four bytes. read and write
 * share one count of finished members, so a call that stops because the stream reports not done
 * can simply be repeated and resumes at the member that stopped it. Because that count is shared,
 * call reset before a new read, before writing after a finished read, or before reusing the
 * object; otherwise every member looks done and nothing is transferred. size adds up the encoded
 * sizes of the same members.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR for command data for Serial Communication modules (with SDR-Catalog).
 */
public class SDRCatIoSioCmd_1 implements SDR {
    /**
     * Declaration order matches the order read, write and size handle the members, so adding or
     * moving a field means changing all three methods in step.
     */
    public short activeBits;
    public short cmdBits;
    public int sendBaudRate;
    public int recvBaudRate;
    public byte dataBits;
    public byte stopBits;
    public byte parity;
    public byte handShake;

    /**
     * Number of members fully transferred by the current read or write, from 0 to 8; each member's
     * index is its position, so activeBits is 0 and sendBaudRate is 2.
     */
    private int mMemberDone = 0;
    
    
    /**
     * Reads the members, resuming after the last completely read member.
     */
    public void read(SDRInputStream is, SDRContext context) throws SDRException, IOException {
        // memberNr walks the member indexes, and only the block whose index equals mMemberDone
        // runs, so members already done are skipped on a repeated call.
        int memberNr = 0; // current member counter
        // read activeBits
        if (mMemberDone == memberNr) {
            this.activeBits = is.readUShort(context);
            if (!context.done) {
                // Returning before the increment keeps mMemberDone on this member so the next call
                // retries it; for example, if sendBaudRate is incomplete the count stays 2, and
                // the next call skips indexes 0 and 1 and reads sendBaudRate again.
                return;
            }
            // Counting only after context.done confirms the member is complete keeps a partly read
            // value from being treated as finished.
            ++mMemberDone;
        }
        ++memberNr;
        
        // read cmdBits
        if (mMemberDone == memberNr) {
            this.cmdBits = is.readUShort(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read sendBaudRate
        if (mMemberDone == memberNr) {
            this.sendBaudRate = is.readUInt(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read recvBaudRate
        if (mMemberDone == memberNr) {
            this.recvBaudRate = is.readUInt(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read dataBits
        if (mMemberDone == memberNr) {
            // The four byte-sized members follow the two ints; their order here must match the
            // sender's order.
            this.dataBits = is.readUByte(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read stopBits
        if (mMemberDone == memberNr) {
            this.stopBits = is.readUByte(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read parity
        if (mMemberDone == memberNr) {
            this.parity = is.readUByte(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read handShake
        if (mMemberDone == memberNr) {
            this.handShake = is.readUByte(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
    }
    
    /**
     * Writes the members, resuming after the last completely written member.
     */
    public void write(SDROutputStream os, SDRContext context) throws SDRException, IOException {
        // Members are written in the same order and with the same types as read expects, so a peer
        // reading with this class gets each value back in its own field.
        int memberNr = 0; // current member counter
        // write activeBits
        if (mMemberDone == memberNr) {
            os.writeUShort(this.activeBits, context);
            if (!context.done) {
                // Same resume rule as in read: the count stays on the unfinished member so a
                // repeated write sends it again rather than skipping it.
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write cmdBits
        if (mMemberDone == memberNr) {
            os.writeUShort(this.cmdBits, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write sendBaudRate
        if (mMemberDone == memberNr) {
            os.writeUInt(this.sendBaudRate, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write recvBaudRate
        if (mMemberDone == memberNr) {
            os.writeUInt(this.recvBaudRate, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write dataBits
        if (mMemberDone == memberNr) {
            os.writeUByte(this.dataBits, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write stopBits
        if (mMemberDone == memberNr) {
            os.writeUByte(this.stopBits, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write parity
        if (mMemberDone == memberNr) {
            os.writeUByte(this.parity, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write handShake
        if (mMemberDone == memberNr) {
            os.writeUByte(this.handShake, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
    }
    
    /** This method calculates the size of the sdr object. */
    public int size() {
        int size = 0;
        // Each size call uses the same type as the matching write call, so the total is the length
        // write produces.
        size += SDRUtil.sizeUShort(this.activeBits);
        size += SDRUtil.sizeUShort(this.cmdBits);
        size += SDRUtil.sizeUInt(this.sendBaudRate);
        size += SDRUtil.sizeUInt(this.recvBaudRate);
        size += SDRUtil.sizeUByte(this.dataBits);
        size += SDRUtil.sizeUByte(this.stopBits);
        size += SDRUtil.sizeUByte(this.parity);
        size += SDRUtil.sizeUByte(this.handShake);
        return size;
        
    }
    
    /** This method resets the member counter of the sdr object. */
    public void reset() {
        // Puts the next read or write back at member 0.
        this.mMemberDone = 0;
    }
    
}
