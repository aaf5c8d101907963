/*
 * Encodes and decodes a tagged union: a kind value followed by one element whose type depends on
 * that kind. Kind 1 holds a TMsPdpTrigCondValue, kind 2 a TMsPdpTrigCondEvent and kind 3 a
 * TMsPdpTrigCondAlarm; for any other kind, no element is read, written or counted. mMemberDone
 * reaches only 1, once the kind is done, so a repeated read or write call skips the kind and
 * re-enters the element, which continues from its own progress. The setters store the kind and
 * element together, the getters check the kind before returning the element, and size and reset
 * dispatch on the same kind.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdpTrigCond implements SDR {
    /**
     * Holds the discriminator. Its value selects the element type in read, write, size, reset and
     * the getters.
     */
    private TMsPdpTrigCondKind kind;
    /**
     * Holds the single element of the type given by kind.value; it may be null until read or a
     * setter supplies one.
     */
    private Object mElem;
    private int mMemberDone = 0;

    public TMsPdpTrigCond() {
        this.kind = new TMsPdpTrigCondKind();
    }

    public void read(SDRInputStream _is, SDRContext _context) throws SDRException, IOException {
        // A fresh read drops the element from any earlier value, so a new element of the right
        // type is created below.
        if (mMemberDone == 0) {
            this.mElem = null;
        }
        if (mMemberDone == 0) {
            this.kind.read(_is, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
        }
        // After the kind is read, each call enters the element read; since mElem is kept, an
        // interrupted element read resumes on the same object.
        switch (this.kind.value) {
        case 1: 
            // A new element is created only on the first pass, so later calls keep the partial
            // element.
            if (mElem == null) {
                mElem = new TMsPdpTrigCondValue();
            }
            ((TMsPdpTrigCondValue) mElem).read(_is, _context);
        break;
        case 2: 
            if (mElem == null) {
                mElem = new TMsPdpTrigCondEvent();
            }
            ((TMsPdpTrigCondEvent) mElem).read(_is, _context);
        break;
        case 3: 
            if (mElem == null) {
                mElem = new TMsPdpTrigCondAlarm();
            }
            ((TMsPdpTrigCondAlarm) mElem).read(_is, _context);
        break;
        }
    }

    public void write(SDROutputStream _os, SDRContext _context) throws SDRException, IOException {
        if (mMemberDone == 0) {
            this.kind.write(_os, _context);
            if (!_context.done) {
                return;
            }
            mMemberDone++;
            // Clears the kind's own progress once it is fully written.
            this.kind.reset();
        }
        // mElem is cast to the type the kind selects, so it must have been set by the matching
        // setter or by a read of that kind.
        switch (this.kind.value) {
        case 1: 
            ((TMsPdpTrigCondValue) (mElem)).write(_os, _context);
        break;
        case 2: 
            ((TMsPdpTrigCondEvent) (mElem)).write(_os, _context);
        break;
        case 3: 
            ((TMsPdpTrigCondAlarm) (mElem)).write(_os, _context);
        break;
        }
    }

    /**
     * Checks the kind first and throws IllegalAccessException on a mismatch, so the cast below
     * matches the kind.
     */
    public TMsPdpTrigCondValue valueCond_get() throws IllegalAccessException {
        if (this.kind.value != 1) {
            throw (new IllegalAccessException());
        }
        return ((TMsPdpTrigCondValue) (mElem));
    }

    public TMsPdpTrigCondEvent eventCond_get() throws IllegalAccessException {
        if (this.kind.value != 2) {
            throw (new IllegalAccessException());
        }
        return ((TMsPdpTrigCondEvent) (mElem));
    }

    public TMsPdpTrigCondAlarm alarmCond_get() throws IllegalAccessException {
        if (this.kind.value != 3) {
            throw (new IllegalAccessException());
        }
        return ((TMsPdpTrigCondAlarm) (mElem));
    }

    /**
     * Each setter sets the kind and the element together, keeping the two consistent for write and
     * size.
     */
    public void valueCond_set(TMsPdpTrigCondValue TMsPdpTrigCond_value) {
        this.kind.value = 1/* valueCond */;
        this.mElem = TMsPdpTrigCond_value;
    }

    public void eventCond_set(TMsPdpTrigCondEvent TMsPdpTrigCond_value) {
        this.kind.value = 2/* eventCond */;
        this.mElem = TMsPdpTrigCond_value;
    }

    public void alarmCond_set(TMsPdpTrigCondAlarm TMsPdpTrigCond_value) {
        this.kind.value = 3/* alarmCond */;
        this.mElem = TMsPdpTrigCond_value;
    }

    public TMsPdpTrigCondKind getUnionKind() {
        return this.kind;
    }

    /**
     * For a kind of 1 to 3, a missing element is refused here. Any other kind adds only the kind's
     * own size.
     */
    public int size() {
        int _size;
        _size = this.kind.size();
        switch (this.kind.value) {
        case 1: 
            if (mElem == null) {
                throw (new IllegalArgumentException());
            }
            _size += ((TMsPdpTrigCondValue) (mElem)).size();
        break;
        case 2: 
            if (mElem == null) {
                throw (new IllegalArgumentException());
            }
            _size += ((TMsPdpTrigCondEvent) (mElem)).size();
        break;
        case 3: 
            if (mElem == null) {
                throw (new IllegalArgumentException());
            }
            _size += ((TMsPdpTrigCondAlarm) (mElem)).size();
        break;
        }
        return _size;
    }

    public void reset() {
        this.mMemberDone = 0;
        this.kind.reset();
        // With no element, only progress is cleared.
        if (mElem == null) {
            return;
        }
        // Only a known kind has an element to reset; for any other kind, only the progress and the
        // kind are cleared.
        switch (this.kind.value) {
        case 1: 
            ((TMsPdpTrigCondValue) (mElem)).reset();
        break;
        case 2: 
            ((TMsPdpTrigCondEvent) (mElem)).reset();
        break;
        case 3: 
            ((TMsPdpTrigCondAlarm) (mElem)).reset();
        break;
        }
    }

}
