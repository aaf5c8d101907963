/*
 * Encodes and decodes a request made of a signed profile number followed by a counted list of
 * variable entries, and can stop and resume partway. read and write each handle one member per
 * step and advance mMemberDone when a step finishes; if the context reports a stream step as not
 * done, they return and a later call on the same object continues from the recorded step. Step 0
 * is profId, step 1 is the unsigned count, and each later step is one list element, in order. size
 * adds up the encoded sizes of those same members, and reset clears the progress of this object
 * and of each counted element.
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

public class TMsPdmVarsRequ implements SDR {
    /**
     * A single counter serves both read and write, so a read after a write, or the reverse,
     * continues from the other's progress unless reset runs in between.
     */
    private int mMemberDone = 0;
    public int profId;
    public TMsPdmVar_1 varIds[];
    /**
     * Only the first varIds_count entries of varIds are encoded, sized or reset; the array may be
     * longer than this.
     */
    public int varIds_count;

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
        mBase = 0 + 1;
        if (mMemberDone == mBase) {
            this.varIds_count = _is.readUInt(_context);
            if (_context.done) {
                // A count that arrives negative in the int field is rejected before any array is
                // created for it.
                if (this.varIds_count < 0) {
                    throw (new IOException("invalid element count"));
                }
                // The array starts empty and the loop grows it as elements arrive, so memory
                // follows the elements actually decoded rather than the declared count.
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
        // _size is the number of elements already finished. For example, with 3 elements and
        // mMemberDone 4, mBase is 2, so _size is 2 and decoding resumes at index 2. Here _size is
        // below the count, so the modulo leaves it unchanged.
        if ((_size = mMemberDone - mBase) >= _T1_count) {
            mStart = _T1_count;
        } else if (_T1_count != 0) {
            mStart += _size % _T1_count;
        }
        mIndex = mMemberDone;
        for (int i = mStart; i < _T1_count; i++, mIndex++) {
            if (mMemberDone == mIndex) {
                if (i >= this.varIds.length) {
                    // Capacity doubles from a minimum of 1 and is capped at the count. It is
                    // computed in long so that doubling a large length cannot overflow. For 5
                    // elements the length goes 0, 1, 2, 4, 5.
                    this.varIds = Arrays.copyOf(this.varIds, (int) Math.min((long) _T1_count, Math.max(1L, 2L * this.varIds.length)));
                }
                // An element that was partly read in an earlier call is kept rather than replaced,
                // so its own progress survives.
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
            _os.writeInt(this.profId, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        mBase = 0 + 1;
        if (mMemberDone == mBase) {
            // The array must hold at least varIds_count elements, and this is checked before any
            // part of the list is written.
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
                // Clearing the element's own progress once it is fully written lets the same
                // element be written again later.
                this.varIds[i].reset();
            }
        }
    }

    /**
     * Every index below varIds_count must hold an element for this sum to complete.
     */
    public int size() {
        int _size;
        _size = SDRUtil.sizeInt(this.profId);
        _size += SDRUtil.sizeUInt(this.varIds_count);
        for (int i = 0; i < this.varIds_count; i++) {
            {
                _size += this.varIds[i].size();
            }
        }
        return _size;
    }

    public void reset() {
        this.mMemberDone = 0;
        for (int i = 0; i < this.varIds_count; i++) {
            {
                this.varIds[i].reset();
            }
        }
    }

}
