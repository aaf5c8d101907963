/*
 * Wraps a single signed int as one resumable member, with mMemberDone at 0 until the value has
 * been fully read or written. A second read or write after completion does nothing until reset
 * clears the progress.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpId implements SDR {
    /**
     * This value is 0 before the int is done and 1 after.
     */
    private int mMemberDone = 0;
    public int TMsPdpId_value;

    public void read(SDRInputStream _is, SDRContext _context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            this.TMsPdpId_value = _is.readInt(_context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
    }

    public void write(SDROutputStream _os, SDRContext _context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            _os.writeInt(this.TMsPdpId_value, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
    }

    public int size() {
        int _size;
        _size = SDRUtil.sizeInt(this.TMsPdpId_value);
        return _size;
    }

    /**
     * Clears the progress so that the next read or write handles the int again.
     */
    public void reset() {
        this.mMemberDone = 0;
    }

}
