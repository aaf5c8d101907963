/*
 * Encodes and decodes a measurement setup: three signed ints (profId, tInterval, tPostTrigger)
 * followed by a nested trigger condition. read and write move through fixed steps 0 to 3 in that
 * order, recording each finished step in mMemberDone and returning early when the context reports
 * the current step as not done, so a later call resumes at that step. The trigger keeps its own
 * progress, which write clears after the trigger is fully written. size adds the four encoded
 * sizes, and reset clears this object's progress and the trigger's.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpMeasureParamRequ implements SDR {
    private int mMemberDone = 0;
    public int profId;
    public int tInterval;
    public int tPostTrigger;
    /**
     * The trigger is created by the constructor and is never replaced by read, which decodes into
     * the existing object.
     */
    public TMsPdpTrigCond trigger;

    public TMsPdpMeasureParamRequ() {
        this.trigger = new TMsPdpTrigCond();
    }

    public void read(SDRInputStream _is, SDRContext _context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            this.profId = _is.readInt(_context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        // Each step number matches the position of its member, so the order of the ifs fixes the
        // wire order.
        if (mMemberDone == 1) {
            this.tInterval = _is.readInt(_context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        if (mMemberDone == 2) {
            this.tPostTrigger = _is.readInt(_context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        if (mMemberDone == 3) {
            // An interrupted trigger read leaves mMemberDone at 3, so the next call goes straight
            // back into trigger.
            this.trigger.read(_is, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
    }

    public void write(SDROutputStream _os, SDRContext _context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            _os.writeInt(this.profId, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        if (mMemberDone == 1) {
            _os.writeInt(this.tInterval, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        if (mMemberDone == 2) {
            _os.writeInt(this.tPostTrigger, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        if (mMemberDone == 3) {
            this.trigger.write(_os, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
            // Clears the trigger's own progress after it is fully written, so the trigger can be
            // written again.
            this.trigger.reset();
        }
    }

    /**
     * trigger.size needs a trigger element of the type its kind names when the kind is 1, 2 or 3.
     */
    public int size() {
        int _size;
        _size = SDRUtil.sizeInt(this.profId);
        _size += SDRUtil.sizeInt(this.tInterval);
        _size += SDRUtil.sizeInt(this.tPostTrigger);
        _size += this.trigger.size();
        return _size;
    }

    /**
     * Without this reset, a completed object would skip all four steps on its next read or write.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.trigger.reset();
    }

}
