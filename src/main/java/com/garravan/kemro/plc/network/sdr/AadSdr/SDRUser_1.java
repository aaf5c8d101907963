/*
 * Serialises a user record in a fixed order: name, a length-prefixed password of at most
 * cMaxLen_password (32) bytes, two int levels, a deletable flag and a nested SDRUserAttrs_1. read
 * and write step through the members using the shared mMemberDone counter. Whenever the stream
 * leaves context.done false they return, and a later call resumes at the member that was
 * interrupted. size() adds the same members in the same order, counting the password as its length
 * prefix plus password_count raw bytes.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

public class SDRUser_1 implements SDR {

    public StringBuffer name;

    public static final int cMaxLen_password = 32;

    public byte[] password;

    /**
     * Number of valid bytes in password. read takes it from the stream and write sends it as the
     * length prefix, so write requires password to hold at least this many bytes.
     */
    public int password_count; // count for password field

    public int localLevel;

    public int remoteLevel;

    public boolean deletable;

    public SDRUserAttrs_1 attrs;

    /**
     * Index of the next member to transfer: 0 is name, 1 the password length, 2 to 4 the levels
     * and flag, and 5 attrs. It reaches 6 when the record is complete and stays there until
     * reset().
     */
    private int mMemberDone = 0;

    public SDRUser_1() {
        super();
        name = new StringBuffer();
        attrs = new SDRUserAttrs_1();
    }

    public void read(SDRInputStream is, SDRContext context)
            throws SDRException, java.io.IOException {
        switch (mMemberDone) {
        case 0:
            name = is.readString(name, context);
            if (!context.done)
                return;
            mMemberDone++;
        case 1:
            password_count = is.readUInt(context);
            if (context.done) {
                // The range is checked only after readUInt has completed. For example, a count of
                // 40 fails with an IOException, 0 gives an empty array and 32 gives a 32-byte
                // array.
                if (password_count < 0 || password_count > cMaxLen_password)
                    throw new java.io.IOException(
                            "password length out of range: " + password_count);
                // The array is sized from the count at this point, before the password bytes are
                // read below.
                password = new byte[password_count];
            }
            if (!context.done)
                return;
            mMemberDone++;
        default:
        }
        // the password bytes are not tracked as a member of their own
        password = is.readBytes(password, password_count, context);
        switch (mMemberDone) {
        case 2:
            localLevel = is.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        case 3:
            remoteLevel = is.readInt(context);
            if (!context.done)
                return;
            mMemberDone++;
        case 4:
            deletable = is.readBool(context);
            if (!context.done)
                return;
            mMemberDone++;
        case 5:
            attrs.read(is, context);
            if (!context.done)
                return;
            mMemberDone++;
        default:
        }
    }

    public void write(SDROutputStream os, SDRContext context)
            throws SDRException, java.io.IOException {
        switch (mMemberDone) {
        case 0:
            if (name.length() > cMaxLen_password)
                throw new IllegalArgumentException();
            os.writeString(name, context);
            if (!context.done)
                return;
            mMemberDone++;
        case 1:
            // Rejects a count the array cannot back. For example, a null password with count 3, or
            // a 2-byte array with count 3, throws IllegalArgumentException before anything of this
            // member is written.
            if ((password == null && password_count > 0)
                    || (password != null && password.length < password_count))
                throw new IllegalArgumentException();
            // Applies the same 32-byte limit that read enforces, so a count that read would reject
            // is never sent.
            if (password_count > cMaxLen_password)
                throw new IllegalArgumentException();
            os.writeUInt(password_count, context);
            if (!context.done)
                return;
            mMemberDone++;
        default:
        }
        // the password bytes are not tracked as a member of their own
        os.writeBytes(password, password_count, context);
        switch (mMemberDone) {
        case 2:
            os.writeInt(localLevel, context);
            if (!context.done)
                return;
            mMemberDone++;
        case 3:
            os.writeInt(remoteLevel, context);
            if (!context.done)
                return;
            mMemberDone++;
        case 4:
            os.writeBool(deletable, context);
            if (!context.done)
                return;
            mMemberDone++;
        case 5:
            attrs.write(os, context);
            if (!context.done)
                return;
            mMemberDone++;
            // attrs.reset() is called only after attrs has been fully written. read has no
            // matching call, so after a read the nested attrs is reset only through this record's
            // reset().
            attrs.reset();
        default:
        }
    }

    /**
     * Adds member sizes in write order, independent of mMemberDone. The password contributes its
     * length prefix plus exactly password_count bytes, so a count of 8 adds sizeUInt(8) + 8.
     */
    public int size() {
        int size = 0;
        size += SDRUtil.sizeString(name);
        size += SDRUtil.sizeUInt(password_count);
        size += password_count;
        size += SDRUtil.sizeInt(localLevel);
        size += SDRUtil.sizeInt(remoteLevel);
        size += SDRUtil.sizeBool(deletable);
        size += attrs.size();
        return size;
    }

    /**
     * Returns progress to the first member and also calls attrs.reset(). Required before this
     * object is reused for another read or write.
     */
    public void reset() {
        mMemberDone = 0;
        attrs.reset();
    }

}
