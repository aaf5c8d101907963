package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Dummy class for simple data exchange with the PBDP devices from SDR-Catalog.
 */
public class SDRCatIoPbDpData_1 implements SDR {
    /**
     * This is the only payload. read, write and size() all handle it as one signed int member.
     */
    public int dummy;

    /**
     * 0 means nothing has been transferred. 1 means dummy is done, and later read or write calls
     * skip it until reset().
     */
    private int mMemberDone = 0;
    
    
    /**
     * Reads the members, resuming after the last completely read member.
     */
    public void read(SDRInputStream is, SDRContext context) throws SDRException, IOException {
        int memberNr = 0; // current member counter
        // read dummy
        if (mMemberDone == memberNr) {
            // A partial value leaves context.done false. The early return keeps the counter at 0,
            // so the next call tries dummy again.
            this.dummy = is.readInt(context);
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
        // write dummy
        if (mMemberDone == memberNr) {
            os.writeInt(this.dummy, context);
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
        size += SDRUtil.sizeInt(this.dummy);
        return size;
        
    }
    
    /** This method resets the member counter of the sdr object. */
    public void reset() {
        // Required before reusing the object, because read and write share mMemberDone.
        this.mMemberDone = 0;
    }
    
}
