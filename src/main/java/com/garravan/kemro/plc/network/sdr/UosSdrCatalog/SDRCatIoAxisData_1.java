/*
 * Moves one drive axis status record through the SDR streams as sixteen fixed-type fields. These
 * are three signed ints for the modes, two unsigned ints for state and control, set-point and
 * actual values as floats and raw ints, an unsigned byte flag and a double mileage. read and write
 * walk the fields in the same order as numbered steps, and mMemberDone counts the finished steps.
 * A call that leaves cur.done false returns, and the next call resumes at the first unfinished
 * field. The counter is shared, so reset() must run between a finished read and a write.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoAxisData_1 implements SDR {
    /**
     * The order of steps in read, write and size, not the order of these declarations, sets the
     * wire layout.
     */
    public int driverMode;
    public int drivecomMode;
    public int positionMode;
    /**
     * state and control travel as unsigned ints but sit in Java ints, which cannot hold values
     * above 2147483647; Integer.toUnsignedLong gives the unsigned number of the stored 32 bits.
     */
    public int state;
    public int control;
    public float setPos;
    /**
     * setRawPos and actRawPos are signed ints sent next to their float counterparts setPos and
     * actPos.
     */
    public int setRawPos;
    public float setVeloc;
    public float setTorque;
    public float actPos;
    public int actRawPos;
    public float actIndexPulseDist;
    public float actVeloc;
    public float actTorque;
    /**
     * doMileage travels as an unsigned byte in a Java byte, so wire values 128 to 255 hold as
     * negatives; 255 is -1.
     */
    public byte doMileage;

    public double mileage;

//
// Marshaller
//

    public void read(SDRInputStream in, SDRContext cur) throws SDRException, IOException {
        int idx = 0;

        // Step 0; like every step, it runs only after all earlier steps finish and leaves
        // mMemberDone unchanged when the stream stops partway, so the same field is read again
        // next call.
        if (mMemberDone == idx) {
            driverMode = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            drivecomMode = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            positionMode = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            state = in.readUInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            control = in.readUInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            setPos = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            setRawPos = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            setVeloc = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            setTorque = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            actPos = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            actRawPos = in.readInt(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            actIndexPulseDist = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            actVeloc = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            actTorque = in.readFloat(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            // Steps 14 and 15 read the flag byte and the double; after step 15 mMemberDone is 16
            // and further read calls change nothing until reset().
            doMileage = in.readUByte(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;

        if (mMemberDone == idx) {
            mileage = in.readDouble(cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    public void write(SDROutputStream out, SDRContext cur) throws SDRException, IOException {
        int idx = 0;
        
        // Write mirrors read step for step, so a resumed write continues at the field the counter
        // names.
        if (mMemberDone == idx) {
            out.writeInt(driverMode, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(drivecomMode, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(positionMode, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeUInt(state, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeUInt(control, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(setPos, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(setRawPos, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(setVeloc, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(setTorque, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(actPos, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeInt(actRawPos, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(actIndexPulseDist, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(actVeloc, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeFloat(actTorque, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeUByte(doMileage, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
        
        if (mMemberDone == idx) {
            out.writeDouble(mileage, cur);
            if (!cur.done) return; 
            mMemberDone++;
        }
        idx++;
    }
    
    /**
     * Sums the SDRUtil size of all sixteen fields in wire order and ignores mMemberDone, so it
     * gives the full record size even during a partial transfer.
     */
    public int size() {
        int s = 0;
        s += SDRUtil.sizeInt(driverMode);
        s += SDRUtil.sizeInt(drivecomMode);
        s += SDRUtil.sizeInt(positionMode);
        s += SDRUtil.sizeUInt(state);
        s += SDRUtil.sizeUInt(control);
        s += SDRUtil.sizeFloat(setPos);
        s += SDRUtil.sizeInt(setRawPos);
        s += SDRUtil.sizeFloat(setVeloc);
        s += SDRUtil.sizeFloat(setTorque);
        s += SDRUtil.sizeFloat(actPos);
        s += SDRUtil.sizeInt(actRawPos);
        s += SDRUtil.sizeFloat(actIndexPulseDist);
        s += SDRUtil.sizeFloat(actVeloc);
        s += SDRUtil.sizeFloat(actTorque);
        s += SDRUtil.sizeUByte(doMileage);
        s += SDRUtil.sizeDouble(mileage);
        return s;
    }
    
    /**
     * Only the counter is cleared; field values stay until the next read overwrites them.
     */
    public void reset() {
        mMemberDone = 0;
    }

    private int mMemberDone = 0;

}
