/*
 * Wraps one int named dummy in a single resumable SDR step, so the record is one int on the wire
 * and mMemberDone is only ever 0 or 1.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoAsiData_1 implements SDR {
    public int dummy;

//
// Marshaller
//

    public void read(SDRInputStream in, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        if (mMemberDone == idx) {
            dummy = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public void write(SDROutputStream out, SDRContext cur) throws SDRException, IOException {
        int idx = 0;
        
        if (mMemberDone == idx) {
            out.writeInt(dummy, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public int size() {
        int s = 0;
        s += SDRUtil.sizeInt(dummy);
        return s;
    }
    
    /**
     * Needed before reuse, because read and write share mMemberDone and skip the int once it is 1.
     */
    public void reset() {
        mMemberDone = 0;
    }

    private int mMemberDone = 0;

}
