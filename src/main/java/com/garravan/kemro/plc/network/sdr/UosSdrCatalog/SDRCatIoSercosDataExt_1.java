package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR class for extended data of the Sercos device from SDR-Catalog.
 */
public class SDRCatIoSercosDataExt_1 implements SDR {
    /**
     * Sent in field order: baudrate, cycleTime, busPhase. read, write and size() must keep this
     * order.
     */
    public float baudrate;
	public float cycleTime;
	/**
	 * An unsigned int on the wire, held in a signed Java int field.
	 */
	public int busPhase;

    /**
     * Members finished so far, from 0 to 3. read and write share this counter.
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
            // context.done false means baudrate is incomplete. Returning before the increment
            // makes the next call retry it.
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read cycleTime
        if (mMemberDone == memberNr) {
            this.cycleTime = is.readFloat(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read busPhase
        if (mMemberDone == memberNr) {
            this.busPhase = is.readUInt(context);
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
        
        // write cycleTime
        if (mMemberDone == memberNr) {
            os.writeFloat(this.cycleTime, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write busPhase
        if (mMemberDone == memberNr) {
            os.writeUInt(this.busPhase, context);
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
        size += SDRUtil.sizeFloat(this.cycleTime);
        size += SDRUtil.sizeUInt(this.busPhase);
    
        return size;        
    }
    
    /** This method resets the member counter of the sdr object. */
    public void reset() {
        // Call this before a new read or write. After a full read the counter is 3, and a write
        // would otherwise send nothing.
        this.mMemberDone = 0;
    }
}
