/*
 * Holds a tagged union for the SDR streams: an SDRCatDriveType tag whose value picks the member,
 * an SDRBool for 0 or 10 and an SDRInt for 1. read and write handle the tag first and record its
 * completion in mMemberDone, then the member chosen by the tag. A call that returns with
 * context.done false can be repeated on the same object to continue where it stopped. Setters fix
 * tag and member together, and getters check the tag before casting. size and write rely on a
 * setter or a read having filled member.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatWriteDriveResultData_1
        implements
        SDR {
    /** union kind type */
    private SDRCatDriveType type;
    /** union selected member */
    private Object member;

    /**
     * The tag object is created once and never replaced, so getUnionKind hands out this same
     * instance and changes made through it change the selected kind.
     */
    public SDRCatWriteDriveResultData_1() {
        type = new SDRCatDriveType();
    }

    /**
     * Stores the current SDR element done marker. 0: starting with type, 1: type done ...
     */
    private int mMemberDone = 0;

    public void read(SDRInputStream in, SDRContext context) throws SDRException, IOException {
        int memberDone = 0;
        // Only a read that starts from scratch drops the old member; on a resumed call member is
        // kept, so a partly read value is continued rather than replaced.
        if (mMemberDone == 0) {
            member = null;
        }
        if (mMemberDone == memberDone) {
            type.read(in, context);
            // An incomplete tag returns without advancing mMemberDone, so the next call reads the
            // tag again.
            if (!context.done) {
                return;
            }

            mMemberDone++;
        }
        ++memberDone;

        // No marker is advanced after the member, so each call past the tag re-enters the same
        // member object; a tag value other than 0, 1 or 10 reads nothing more.
        switch (type.value) {
            case 0 :
                if (member == null) {
                    member = new SDRBool();
                }
                ((SDRBool) member).read(in, context);
                break;

            case 1 :
                if (member == null) {
                    member = new SDRInt();
                }
                ((SDRInt) member).read(in, context);
                break;

            case 10 :
                if (member == null) {
                    member = new SDRBool();
                }
                ((SDRBool) member).read(in, context);
                break;

        }
    }

    public void write(SDROutputStream out, SDRContext context)
        throws SDRException,
            IOException {
        int memberDone = 0;
        if (mMemberDone == memberDone) {
            type.write(out, context);
            if (!context.done) {
                return;
            }

            mMemberDone++;
            type.reset();
        }
        ++memberDone;

        switch (type.value) {
            // The casts assume member holds the class matching the tag, as the setters and read
            // arrange; for tag 1 it must be an SDRInt.
            case 0 :
                ((SDRBool) member).write(out, context);
                break;

            case 1 :
                ((SDRInt) member).write(out, context);
                break;

            case 10 :
                ((SDRBool) member).write(out, context);
                break;

        }
    }

    /** getter for member dummy */
    public boolean dummy_get()
        throws IllegalAccessException {
        // Throws when another kind is selected; e.g. after sercosResultCode_set the tag is 1 and
        // this getter refuses.
        if (type.value != 0) {
            throw new IllegalAccessException();
        }
        return ((SDRBool) member).m_value;
    };

    /** getter for member sercosResultCode */
    public int sercosResultCode_get()
        throws IllegalAccessException {
        if (type.value != 1) {
            throw new IllegalAccessException();
        }
        return ((SDRInt) member).m_value;
    };

    /** getter for member moviDummy */
    public boolean moviDummy_get()
        throws IllegalAccessException {
        if (type.value != 10) {
            throw new IllegalAccessException();
        }
        return ((SDRBool) member).m_value;
    };

    /** setter for member dummy */
    public void dummy_set(boolean value) {
        // Changes the tag and replaces member with a new object, so a value held for another kind
        // is discarded.
        type.value = 0;
        member = new SDRBool(value);
    };

    /** setter for member sercosResultCode */
    public void sercosResultCode_set(int value) {
        type.value = 1;
        member = new SDRInt(value);
    };

    /** setter for member moviDummy */
    public void moviDummy_set(boolean value) {
        type.value = 10;
        member = new SDRBool(value);
    };

    /** getter for member type */
    public SDRCatDriveType getUnionKind() {
        return type;
    };

    public int size() {
        int retVal = 0;
        retVal += type.size();

        // Sums the tag size and the selected member's size; for a tag outside 0, 1 and 10 only the
        // tag counts, and a known tag with no member throws.
        switch (type.value) {
            case 0 :
                if (member == null) {
                    throw new IllegalArgumentException();
                }
                retVal += ((SDRBool) member).size();
                break;

            case 1 :
                if (member == null) {
                    throw new IllegalArgumentException();
                }
                retVal += ((SDRInt) member).size();
                break;

            case 10 :
                if (member == null) {
                    throw new IllegalArgumentException();
                }
                retVal += ((SDRBool) member).size();
                break;

        }
        return retVal;
    }

    public void reset() {
        mMemberDone = 0;
        type.reset();
        if (member == null) {
            return;
        }

        // Only the member matching the current tag is reset; a null member leaves just the marker
        // and the tag reset.
        switch (type.value) {
            case 0 :
                ((SDRBool) member).reset();
                break;

            case 1 :
                ((SDRInt) member).reset();
                break;

            case 10 :
                ((SDRBool) member).reset();
                break;

        }
    }
}
