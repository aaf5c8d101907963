/*
 * Encodes and decodes a response made of a nested result followed by a nested profile, as two
 * resumable steps tracked by mMemberDone. Each nested member keeps its own progress, so an
 * interrupted step is re-entered and continues where it stopped. After each member is fully
 * written, its progress is cleared.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdpProfileResp implements SDR {
    private int mMemberDone = 0;
    public TMsPdResult result;
    public TMsPdpProfile_1 prefs;

    /**
     * Both members are created up front, so read fills existing objects and size never meets null.
     */
    public TMsPdpProfileResp() {
        this.result = new TMsPdResult();
        this.prefs = new TMsPdpProfile_1();
    }

    public void read(SDRInputStream _is, SDRContext _context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            this.result.read(_is, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        if (mMemberDone == 1) {
            this.prefs.read(_is, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
    }

    public void write(SDROutputStream _os, SDRContext _context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            this.result.write(_os, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
            // The result's progress is cleared before moving on so it can be written again later.
            this.result.reset();
        }
        if (mMemberDone == 1) {
            this.prefs.write(_os, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
            // Clears the profile's progress in the same way once it is complete.
            this.prefs.reset();
        }
    }

    public int size() {
        int _size;
        _size = this.result.size();
        _size += this.prefs.size();
        return _size;
    }

    /**
     * Resets both nested members as well, so a new read starts each of them from its first field.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.result.reset();
        this.prefs.reset();
    }

}
