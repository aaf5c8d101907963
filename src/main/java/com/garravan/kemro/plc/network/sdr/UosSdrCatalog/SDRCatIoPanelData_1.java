/*
 * Holds two count bytes and two 64-entry byte arrays and moves them through an SDR stream in that
 * order. The two bytes use the resumable pattern: each is handled only when the private
 * mMemberDone counter matches its position, with an early return while context.done is false. The
 * arrays are then moved as whole blocks of length 64 through readBytes and writeBytes, outside
 * that counter.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoPanelData_1 implements SDR
{
    public byte nrKeys;
    public byte nrLeds;
    public byte[] keys;
    public byte[] leds;
    
    public SDRCatIoPanelData_1() {
        super();
        this.mMemberDone = 0;
        this.keys = new byte[64];
        this.leds = new byte[64];
    }
    
    @Override
	public void read(final SDRInputStream in, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            this.nrKeys = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.nrLeds = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        // Runs on every call that gets past the two bytes, including one resuming after them. The
        // array returned by readBytes replaces the field, and no context.done check follows either
        // block.
        this.keys = in.readBytes(this.keys, 64, context);
        this.leds = in.readBytes(this.leds, 64, context);
    }
    
    @Override
	public void write(final SDROutputStream out, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            out.writeUByte(this.nrKeys, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUByte(this.nrLeds, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        // Passes 64 as the length for both arrays, whatever nrKeys and nrLeds hold, and advances
        // no counter for them.
        out.writeBytes(this.keys, 64, context);
        out.writeBytes(this.leds, 64, context);
    }
    
    @Override
	public int size() {
        int result = 0;
        result += SDRUtil.sizeUByte(this.nrKeys);
        result += SDRUtil.sizeUByte(this.nrLeds);
        // Counts the arrays by their current length rather than through SDRUtil. With the
        // constructor's arrays, this adds 64 + 64 = 128 to the two bytes' sizes.
        result += this.keys.length;
        result += this.leds.length;
        return result;
    }
    
    @Override
	public void reset() {
        this.mMemberDone = 0;
    }
    
    private int mMemberDone;
}
