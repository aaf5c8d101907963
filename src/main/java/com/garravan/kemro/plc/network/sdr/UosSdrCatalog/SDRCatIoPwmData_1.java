package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR class for data exchange with the PWM device from SDR-Catalog.
 */
public class SDRCatIoPwmData_1 implements SDR {
    /**
     * Sent in field order: cycleTime, minPulseTime, cycleReduction, halfWaveMode. read, write and
     * size() must keep this order.
     */
    public float cycleTime;
    public float minPulseTime;
    /**
     * An unsigned short is held in a signed Java short. A wire value above 32767 cannot appear
     * positive here, so widen with & 0xFFFF before using it as a number.
     */
    public short cycleReduction;
    /**
     * An unsigned byte is held in a signed Java byte. Values above 127 cannot appear positive, so
     * widen with & 0xFF.
     */
    public byte halfWaveMode;
    

    /**
     * Members finished so far, from 0 to 4. read and write share this counter.
     */
    private int mMemberDone = 0;
    
    
    /**
     * Reads the members, resuming after the last completely read member.
     */
    public void read(SDRInputStream is, SDRContext context) throws SDRException, IOException {
        int memberNr = 0; // current member counter
        // read cycleTime
        if (mMemberDone == memberNr) {
            this.cycleTime = is.readFloat(context);
            // A partial value leaves context.done false. Returning before the increment makes the
            // next call retry cycleTime.
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read minPulseTime
        if (mMemberDone == memberNr) {
            this.minPulseTime = is.readFloat(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read cycleReduction
        if (mMemberDone == memberNr) {
            this.cycleReduction = is.readUShort(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read halfWaveMode
        if (mMemberDone == memberNr) {
            this.halfWaveMode = is.readUByte(context);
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
        // write cycleTime
        if (mMemberDone == memberNr) {
            os.writeFloat(this.cycleTime, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write minPulseTime
        if (mMemberDone == memberNr) {
            os.writeFloat(this.minPulseTime, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write cycleReduction
        if (mMemberDone == memberNr) {
            os.writeUShort(this.cycleReduction, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write halfWaveMode
        if (mMemberDone == memberNr) {
            os.writeUByte(this.halfWaveMode, context);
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
        size += SDRUtil.sizeFloat(this.cycleTime);
        size += SDRUtil.sizeFloat(this.minPulseTime);
        // Uses the same unsigned kinds as read and write, so the sum matches the encoded members.
        size += SDRUtil.sizeUShort(this.cycleReduction);
        size += SDRUtil.sizeUByte(this.halfWaveMode);
        return size;
        
    }
    
    /** This method resets the member counter of the sdr object. */
    public void reset() {
        // After a full read the counter is 4. Without this reset, a following write would skip
        // every member.
        this.mMemberDone = 0;
    }
    
}
