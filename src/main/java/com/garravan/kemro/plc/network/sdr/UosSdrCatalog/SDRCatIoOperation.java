/*
 * Wraps one int value, moved through an SDR stream as a signed int, and declares the int constants
 * CAT_IO_NOP and CAT_IO_UNFORCE alongside it. read and write act only while mMemberDone is 0 and
 * set it to 1 when the stream reports context.done. After one finished transfer, further calls do
 * nothing until reset.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoOperation implements SDR
{
    public int value;
    public static final int CAT_IO_NOP = 0;
    public static final int CAT_IO_UNFORCE = 1;
    private int mMemberDone;
    
    public SDRCatIoOperation() {
        super();
        this.mMemberDone = 0;
    }
    
    /**
     * If context.done stays false, mMemberDone stays 0 and the next call reads value again. value
     * has already been overwritten by the unfinished attempt.
     */
    @Override
	public void read(final SDRInputStream in, final SDRContext context) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
            this.value = in.readInt(context);
            if (context.done) {
                ++this.mMemberDone;
            }
        }
    }
    
    @Override
	public void write(final SDROutputStream out, final SDRContext context) throws SDRException, IOException {
        if (this.mMemberDone == 0) {
            out.writeInt(this.value, context);
            if (context.done) {
                ++this.mMemberDone;
            }
        }
    }
    
    @Override
	public int size() {
        int result = 0;
        result += SDRUtil.sizeInt(this.value);
        return result;
    }
    
    /**
     * Returns mMemberDone to 0 so value can be read or written again.
     */
    @Override
	public void reset() {
        this.mMemberDone = 0;
    }
}
