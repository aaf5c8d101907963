package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR class for baudrate and bus state of the PBDP devices from SDR-Catalog.
 */
public class SDRCatIoPbDpSDataExt_1 implements SDR {
    /**
     * Sent in field order, baudrate then busState. read, write and size() must keep this order.
     */
    public float baudrate;
    /**
     * An unsigned int on the wire, held in a signed Java int field.
     */
    public int busState;
    

    /**
     * Members finished so far, from 0 to 2. read and write share this counter.
     */
    private int mMemberDone = 0;
    
    
    /**
     * Reads the members, resuming after the last completely read member.
     */
    public void read(SDRInputStream is, SDRContext context) throws SDRException, IOException {
        int memberNr = 0; // current member counter
        // read baudrate
        if (mMemberDone == memberNr) {
            this.baudrate = is.readFloat(context);
            // If context.done is false, baudrate was not fully transferred. Returning before the
            // increment makes the next call retry it.
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read busState
        if (mMemberDone == memberNr) {
            this.busState = is.readUInt(context);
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
        int memberNr = 0; // current member counter
        // write baudrate
        if (mMemberDone == memberNr) {
            os.writeFloat(this.baudrate, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write busState
        if (mMemberDone == memberNr) {
            os.writeUInt(this.busState, context);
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
        size += SDRUtil.sizeFloat(this.baudrate);
        size += SDRUtil.sizeUInt(this.busState);
        return size;
        
    }
    
    /** This method resets the member counter of the sdr object. */
    public void reset() {
        // After a full read the counter stays at 2, so a write without this reset would send
        // nothing.
        this.mMemberDone = 0;
    }
    
}
