/*
 * Encodes and decodes a profile: a signed profile number, a nested change counter, a nested
 * measurement, then a counted list of variables. mMemberDone counts finished steps across calls.
 * Steps 0 to 2 are the three fixed members, step 3 is the unsigned count, and each later step is
 * one list element. read and write return whenever the context reports a step as not done, and the
 * next call resumes at the recorded step, with nested members continuing from their own progress.
 * size totals the same members in the same order, and reset clears progress throughout.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;
import java.util.Arrays;

public class TMsPdpProfile_1 implements SDR {
    private int mMemberDone = 0;
    public int profId;
    public TMsChangeCnt changeCnt;
    /**
     * The changeCnt and measure members are created by the constructor and decoded in place.
     */
    public TMsPdMeasure measure;
    public TMsPdpVar_1 vars[];
    /**
     * Only the first vars_count entries of vars are encoded, sized or reset.
     */
    public int vars_count;

    public TMsPdpProfile_1() {
        this.changeCnt = new TMsChangeCnt();
        this.measure = new TMsPdMeasure();
    }

    public void read(SDRInputStream _is, SDRContext _context) throws SDRException, IOException {
        int _size;
        int mBase;
        int mIndex;
        int mStart;
        int _T1_count;
        if (mMemberDone == 0) {
            this.profId = _is.readInt(_context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        // mBase is increased by one before each member after the first, so it always equals the
        // step number of the member being checked.
        mBase = 0 + 1;
        if (mMemberDone == mBase) {
            this.changeCnt.read(_is, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase++;
        if (mMemberDone == mBase) {
            this.measure.read(_is, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase++;
        // After this step, mBase becomes 4, and the first element is step 4.
        if (mMemberDone == mBase) {
            this.vars_count = _is.readUInt(_context);
            if (_context.done) {
                // A negative decoded count is refused before any array is created.
                if (this.vars_count < 0) {
                    throw (new IOException("invalid element count"));
                }
                // The array starts empty and grows as elements arrive, so a large declared count
                // does not allocate memory before its elements are decoded.
                this.vars = new TMsPdpVar_1[0];
            }
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase++;
        _T1_count = this.vars_count;
        // resume with the first element not yet completed
        mStart = 0;
        // _size counts finished elements. For example, with 2 variables and mMemberDone 5, mBase
        // is 4, so _size is 1 and decoding resumes at index 1. With mMemberDone 6, _size equals
        // the count and the loop is skipped.
        if ((_size = mMemberDone - mBase) >= _T1_count) {
            mStart = _T1_count;
        } else if (_T1_count != 0) {
            mStart += _size % _T1_count;
        }
        mIndex = mMemberDone;
        for (int i = mStart; i < _T1_count; i++, mIndex++) {
            if (mMemberDone == mIndex) {
                if (i >= this.vars.length) {
                    // The length doubles from a minimum of 1 and is capped at vars_count, with
                    // long arithmetic so that doubling cannot overflow. For 3 variables the length
                    // goes 0, 1, 2, 3.
                    this.vars = Arrays.copyOf(this.vars, (int) Math.min((long) _T1_count, Math.max(1L, 2L * this.vars.length)));
                }
                // A partly read element left from an earlier call stays in place so that it
                // resumes instead of starting over.
                if (this.vars[i] == null) {
                    this.vars[i] = new TMsPdpVar_1();
                }
                this.vars[i].read(_is, _context);
                if (!_context.done) {
                    return;
                }
                mMemberDone++;
            }
        }
    }

    public void write(SDROutputStream _os, SDRContext _context) throws SDRException, IOException {
        int _size;
        int mBase;
        int mIndex;
        int mStart;
        int _T1_count;
        if (mMemberDone == 0) {
            _os.writeInt(this.profId, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase = 0 + 1;
        if (mMemberDone == mBase) {
            this.changeCnt.write(_os, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
            // Clears the counter's progress once it is fully written so it can be written again.
            this.changeCnt.reset();
        }
        mBase++;
        if (mMemberDone == mBase) {
            this.measure.write(_os, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
            this.measure.reset();
        }
        mBase++;
        if (mMemberDone == mBase) {
            // A count larger than the array is refused before the count is written.
            if (this.vars.length < this.vars_count) {
                throw (new IllegalArgumentException());
            }
            _os.writeUInt(this.vars_count, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase++;
        _T1_count = this.vars_count;
        // resume with the first element not yet completed
        mStart = 0;
        if ((_size = mMemberDone - mBase) >= _T1_count) {
            mStart = _T1_count;
        } else if (_T1_count != 0) {
            mStart += _size % _T1_count;
        }
        mIndex = mMemberDone;
        for (int i = mStart; i < _T1_count; i++, mIndex++) {
            if (mMemberDone == mIndex) {
                this.vars[i].write(_os, _context);
                if (!_context.done) {
                    return;
                }
                mMemberDone++;
                // Each element's progress is cleared as soon as that element is fully written.
                this.vars[i].reset();
            }
        }
    }

    /**
     * Each index below vars_count must hold an element for this sum.
     */
    public int size() {
        int _size;
        _size = SDRUtil.sizeInt(this.profId);
        _size += this.changeCnt.size();
        _size += this.measure.size();
        _size += SDRUtil.sizeUInt(this.vars_count);
        for (int i = 0; i < this.vars_count; i++) {
            {
                _size += this.vars[i].size();
            }
        }
        return _size;
    }

    /**
     * Required before reuse; resets only the elements present among the first vars_count.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.changeCnt.reset();
        this.measure.reset();
        // After an interrupted read, vars can be shorter than vars_count or hold nulls; the bound
        // on vars.length and the null check let reset run in that state.
        for (int i = 0; i < this.vars_count && i < this.vars.length; i++) {
            if (this.vars[i] != null) {
                this.vars[i].reset();
            }
        }
    }

}
