package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR class for data exchange with the PCI device from SDR-Catalog.
 */
public class SDRCatIoPciData_1 implements SDR {
    /**
     * Sent in field order: busNr, foundDevices, configuredDevices. All three are signed ints, and
     * size() uses the same kinds.
     */
    public int busNr;
    public int foundDevices;
    public int configuredDevices;
    
    /**
     * Progress counter, from 0 to 3. An interrupted member is attempted again on the next call,
     * and members already finished are skipped.
     */
    private int mMemberDone = 0;
    
    
    /**
     * Reads the members, resuming after the last completely read member.
     */
    public void read(SDRInputStream is, SDRContext context) throws SDRException, IOException {
        int memberNr = 0; // current member counter
        // read busNr
        if (mMemberDone == memberNr) {
            this.busNr = is.readInt(context);
            // context.done false means busNr was not fully read. The return before the increment
            // keeps the counter on this member.
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read foundDevices
        if (mMemberDone == memberNr) {
            this.foundDevices = is.readInt(context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // read configuredDevices
        if (mMemberDone == memberNr) {
            this.configuredDevices = is.readInt(context);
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
        // write busNr
        if (mMemberDone == memberNr) {
            os.writeInt(this.busNr, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write foundDevices
        if (mMemberDone == memberNr) {
            os.writeInt(this.foundDevices, context);
            if (!context.done) {
                return;
            }
            ++mMemberDone;
        }
        ++memberNr;
        
        // write configuredDevices
        if (mMemberDone == memberNr) {
            os.writeInt(this.configuredDevices, context);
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
        size += SDRUtil.sizeInt(this.busNr);
        size += SDRUtil.sizeInt(this.foundDevices);
        size += SDRUtil.sizeInt(this.configuredDevices);
        return size;
        
    }
    
    /** This method resets the member counter of the sdr object. */
    public void reset() {
        // Needed before reusing the object. After a full read the counter is 3, and a write would
        // otherwise send nothing.
        this.mMemberDone = 0;
    }
    
}
