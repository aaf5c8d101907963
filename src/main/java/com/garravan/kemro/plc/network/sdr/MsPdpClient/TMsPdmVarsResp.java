/*
 * Encodes and decodes a response made of a nested result followed by a counted list of variable
 * entries, one member per resumable step. mMemberDone records the finished steps: 0 is result, 1
 * is the unsigned count, and each later step is one element. When the context reports a step as
 * not done, read or write returns, and the next call picks up at the same step. The nested result
 * and each element keep their own progress, so a member cut off mid-way resumes inside itself.
 * size totals the same members, and reset clears this object's progress together with that of its
 * nested members.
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

public class TMsPdmVarsResp implements SDR {
    private int mMemberDone = 0;
    public TMsPdResult result;
    public TMsPdmVar_1 varIds[];
    public int varIds_count;

    /**
     * result is created here so that read can decode into it and size can call it without a null
     * check.
     */
    public TMsPdmVarsResp() {
        this.result = new TMsPdResult();
    }

    public void read(SDRInputStream _is, SDRContext _context) throws SDRException, IOException {
        int _size;
        int mBase;
        int mIndex;
        int mStart;
        int _T1_count;
        if (mMemberDone == 0) {
            // An interrupted result read leaves mMemberDone at 0, so the next call re-enters
            // result, which continues from its own recorded progress.
            this.result.read(_is, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase = 0 + 1;
        if (mMemberDone == mBase) {
            this.varIds_count = _is.readUInt(_context);
            if (_context.done) {
                // A negative decoded count is refused before the element array is created.
                if (this.varIds_count < 0) {
                    throw (new IOException("invalid element count"));
                }
                // The array starts empty and is enlarged only as elements are decoded.
                this.varIds = new TMsPdmVar_1[0];
            }
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase++;
        _T1_count = this.varIds_count;
        // resume with the first element not yet completed
        mStart = 0;
        // Example: 4 elements with mMemberDone 5 gives mBase 2 and _size 3, so the loop starts at
        // index 3 with mIndex 5. Once _size reaches the count, the loop is skipped entirely.
        if ((_size = mMemberDone - mBase) >= _T1_count) {
            mStart = _T1_count;
        } else if (_T1_count != 0) {
            mStart += _size % _T1_count;
        }
        mIndex = mMemberDone;
        for (int i = mStart; i < _T1_count; i++, mIndex++) {
            if (mMemberDone == mIndex) {
                if (i >= this.varIds.length) {
                    // Doubles the length from a minimum of 1, capped at the count, using long
                    // arithmetic to avoid int overflow. For 3 elements the length goes 0, 1, 2, 3.
                    this.varIds = Arrays.copyOf(this.varIds, (int) Math.min((long) _T1_count, Math.max(1L, 2L * this.varIds.length)));
                }
                // A slot that already holds a partly read element is reused so that the element
                // resumes where it stopped.
                if (this.varIds[i] == null) {
                    this.varIds[i] = new TMsPdmVar_1();
                }
                this.varIds[i].read(_is, _context);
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
            this.result.write(_os, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
            // The result's progress is cleared once it is fully written, so a later write of it
            // starts from its beginning.
            this.result.reset();
        }
        mBase = 0 + 1;
        if (mMemberDone == mBase) {
            // A count larger than the array is refused before the count itself is emitted.
            if (this.varIds.length < this.varIds_count) {
                throw (new IllegalArgumentException());
            }
            _os.writeUInt(this.varIds_count, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase++;
        _T1_count = this.varIds_count;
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
                this.varIds[i].write(_os, _context);
                if (!_context.done) {
                    return;
                }
                mMemberDone++;
                // Each element's progress is cleared as soon as it is fully written.
                this.varIds[i].reset();
            }
        }
    }

    /**
     * Each index below varIds_count must hold an element.
     */
    public int size() {
        int _size;
        _size = this.result.size();
        _size += SDRUtil.sizeUInt(this.varIds_count);
        for (int i = 0; i < this.varIds_count; i++) {
            {
                _size += this.varIds[i].size();
            }
        }
        return _size;
    }

    /**
     * The count elements are reset along with result, so a fresh read or write restarts every
     * nested member.
     */
    public void reset() {
        this.mMemberDone = 0;
        this.result.reset();
        for (int i = 0; i < this.varIds_count; i++) {
            {
                this.varIds[i].reset();
            }
        }
    }

}
