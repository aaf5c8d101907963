/*
 * Carries a catalog result record and then one int value through the SDR streams in two resumable
 * steps. mMemberDone counts the finished steps and is shared by read and write.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIntRet_1 implements SDR {
    public SDRCatResult result;
    public int value;

//
// Constructor
//

    public SDRCatIntRet_1() {
        result = new SDRCatResult();
    }

//
// Marshaller
//

    public void read(SDRInputStream in, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        if (mMemberDone == idx) {
            result.read(in, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            value = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public void write(SDROutputStream out, SDRContext cur) throws SDRException, IOException {
        int idx = 0;
        
        if (mMemberDone == idx) {
            result.write(out, cur);
            if (!cur.done) return; 
            mMemberDone++;
            // Resetting the nested result as soon as it is fully written sets its own progress
            // back to the start, so it can be written again.
            result.reset();
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(value, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public int size() {
        int s = 0;
        s += result.size();
        s += SDRUtil.sizeInt(value);
        return s;
    }
    
    /**
     * Resets the nested result as well, which read, unlike write, does not do after finishing it.
     */
    public void reset() {
        mMemberDone = 0;
        result.reset();
    }

    private int mMemberDone = 0;

}
