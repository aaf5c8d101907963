/*
 * Moves one analog I/O channel record through the SDR streams in six resumable steps: two floats
 * followed by four single-byte fields. mMemberDone counts the finished steps and is shared by read
 * and write. After a full read it stands at 6, and a write then skips every field until reset()
 * sets it back to 0.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoAnalogData_1 implements SDR {
    public float value;
    public float forceValue;
    /**
     * forceAction, errorState and unit travel as unsigned bytes but are stored in Java bytes, so a
     * wire value of 200 holds as -56; mask with 0xFF to get 200.
     */
    public byte forceAction;
    public byte errorState;
    public byte unit;
    /**
     * scale is the one signed byte of the record, read and written with readByte and writeByte.
     */
    public byte scale;

//
// Marshaller
//

    public void read(SDRInputStream in, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        // Each step runs only when every earlier step is done; a float that the stream cannot
        // finish leaves mMemberDone unchanged, so the next call reads that same field again.
        if (mMemberDone == idx) {
            value = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            forceValue = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            forceAction = in.readUByte(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            errorState = in.readUByte(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            unit = in.readUByte(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            scale = in.readByte(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public void write(SDROutputStream out, SDRContext cur) throws SDRException, IOException {
        int idx = 0;
        
        if (mMemberDone == idx) {
            out.writeFloat(value, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(forceValue, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeUByte(forceAction, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeUByte(errorState, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeUByte(unit, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeByte(scale, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    /**
     * Adds the SDRUtil size of each of the six fields in wire order, whatever mMemberDone says.
     */
    public int size() {
        int s = 0;
        s += SDRUtil.sizeFloat(value);
        s += SDRUtil.sizeFloat(forceValue);
        s += SDRUtil.sizeUByte(forceAction);
        s += SDRUtil.sizeUByte(errorState);
        s += SDRUtil.sizeUByte(unit);
        s += SDRUtil.sizeByte(scale);
        return s;
    }
    
    public void reset() {
        mMemberDone = 0;
    }

    private int mMemberDone = 0;

}
