/*
 * Holds one catalog entry, a string followed by three ints, and moves it through the SDR streams
 * one field at a time. read and write walk the same four numbered steps, and mMemberDone counts
 * the steps already finished. A call that leaves cur.done false returns early, and the next call
 * skips the finished steps. Both directions share the counter, so reset() must run before the
 * object is read or written again.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatInfo_1 implements SDR {
    public StringBuffer  name;
    public int           size;
    public int           type;
    public int           pos;

//
// Constructor
//

    public SDRCatInfo_1() {
        name = new StringBuffer();
    }

//
// Marshaller
//

    public void read(SDRInputStream in, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        // Each step runs only when every earlier step is finished, so a resumed call starts at the
        // first unfinished field.
        if (mMemberDone == idx) {
            name = in.readString(name, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            size = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            type = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            pos = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public void write(SDROutputStream out, SDRContext cur) throws SDRException, IOException {
        int idx = 0;
        
        if (mMemberDone == idx) {
            // The 320-character check runs whenever this step runs, resumed calls included, and
            // rejects the write before the name is sent.
            if (name.length() > 320) throw new IllegalArgumentException();
            out.writeString(name, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(size, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(type, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(pos, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    /**
     * Adds the SDRUtil size of each field in wire order; the name's share follows its current
     * content.
     */
    public int size() {
        int s = 0;
        s += SDRUtil.sizeString(name);
        s += SDRUtil.sizeInt(size);
        s += SDRUtil.sizeInt(type);
        s += SDRUtil.sizeInt(pos);
        return s;
    }
    
    public void reset() {
        mMemberDone = 0;
    }
    
    private int mMemberDone = 0;

}
