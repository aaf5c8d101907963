/*
 * Encodes and decodes a tagged union. A discriminator held in an SDRCatSercosDataType is read or
 * written first, followed by at most one payload chosen by it: either a single boolean, byte,
 * short or int carried by an SDR wrapper, or a length-prefixed byte, short or int array. Both read
 * and write can stop partway when context.done comes back false and continue on the next call.
 * mMemberDone counts the completed steps: the discriminator, then the array length, then each
 * array element. Callers supply the value through a typed setter before write or size, read it
 * back through the matching getter, and call reset between whole messages.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRByte;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRShort;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/*
 * SDR-Header for SDRCatSercosData_1
 */
public class SDRCatSercosData_1 implements SDR {

    /**
     * Discriminator whose value decides which cast is applied to mElem and what follows it on the
     * wire. It keeps its own resume counter, which write and reset clear.
     */
    private SDRCatSercosDataType type;
    /**
     * Scalar kinds hold an SDRBool, SDRByte, SDRShort or SDRInt, and array kinds hold a raw
     * byte[], short[] or int[]. It stays null until a setter runs or a read reaches the payload,
     * and it must match type.value or the casts below throw ClassCastException.
     */
    private Object mElem; //either an SDR or an array of simple values

    /**
     * Number of members already handled, so that read and write can resume.
     */
    private int mMemberDone = 0;

    /**
     * Largest element count accepted for each array kind: 40, 15 and 10 entries. Read rejects a
     * larger received length, and write rejects a larger held array, with
     * IllegalArgumentException.
     */
    public static final int cMaxLen_valArrINT8 = 40;
    public static final int cMaxLen_valArrINT16 = 15;
    public static final int cMaxLen_valArrINT32 = 10;

    /**
     * constructor
     */
    public SDRCatSercosData_1() {
        // Only the discriminator is created here; its int value defaults to 0, which is
        // CAT_SERCOS_Type_Unknown, and mElem stays null.
        type = new SDRCatSercosDataType();
    }

    /**
     * read
     *
     * @param stream stream to read from
     * @param context sdr context
     */
    public void read(SDRInputStream stream, SDRContext context)
            throws SDRException, IOException {

        // Member 0 is the discriminator and member 1 the array length, with array elements
        // following as members 2 and up; scalar payloads are not counted at all.
        int currentMember = 0;
        //handle type
        if (mMemberDone == 0) {
            // A fresh decode drops any earlier payload, so a wrapper or array from a previous
            // message is never reused. On a resumed call (mMemberDone above 0) the partly filled
            // payload is kept.
            mElem = null;
        }
        if (mMemberDone == currentMember) {
            type.read(stream, context);
            // A partly read discriminator ends this call; the next call retries from member 0.
            if (!context.done) {
                return;
            }
            mMemberDone++;
        }
        currentMember++;

        // From here the step taken depends on the decoded discriminator. A value with no case
        // below reads nothing more, so the read ends after the type.
        switch (type.value) {
            // The scalar wrapper is created once and kept across resumed calls because it tracks
            // its own progress. mMemberDone is not advanced for scalars, so completion is
            // signalled only through context.done from the wrapper.
            case (SDRCatSercosDataType.CAT_SERCOS_Type_Unknown): {
                //handle type Unknown
                if (mElem == null) {
                    mElem = new SDRBool();
                }
                ((SDRBool) mElem).read(stream, context);
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT8): {
                //handle type INT8
                if (mElem == null) {
                    mElem = new SDRByte();
                }
                ((SDRByte) mElem).read(stream, context);
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT16): {
                //handle type INT16
                if (mElem == null) {
                    mElem = new SDRShort();
                }
                ((SDRShort) mElem).read(stream, context);
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT32): {
                //handle type INT32
                if (mElem == null) {
                    mElem = new SDRInt();
                }
                ((SDRInt) mElem).read(stream, context);
                break;
            }
            // Array kinds read an unsigned length and then the elements one by one, each element
            // counting as one member so that a suspended read resumes at the right index.
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT8_Arr): {
                //handle type INT8_Arr
                int size = mElem == null ? 0 : ((byte[]) mElem).length;
                // The length is read only once. When resuming after it, size has already been
                // taken from the length of the array allocated earlier.
                if (mMemberDone == currentMember) {
                    size = stream.readUInt(context);
                    if (context.done) {
                        // A received length of 0 gives an empty array and no element reads; more
                        // than 40 throws before anything is allocated.
                        if (size < 0 || size > cMaxLen_valArrINT8) {
                            throw new IllegalArgumentException();
                        }
                        mElem = new byte[size];
                    }
                    if (!context.done) {
                        return;
                    }
                    mMemberDone++;
                }
                currentMember++;
                // Number of elements already stored: mMemberDone counts the type, the length and
                // each finished element, and currentMember is now 2. Example: size 5 with 3 bytes
                // read before a suspension gives mMemberDone 5 and done 3, so reading restarts at
                // index 3.
                int done = mMemberDone - currentMember;
                // The size check avoids a division by zero for an empty array.
                int index = size != 0 ? done % size : 0;
                // When every element is already in place, index is set to size so the loop body
                // never runs.
                if (done >= size) {
                    index = size;
                }
                // memberCounter advances in step with index from the current member number, so
                // each pass reads only the element whose turn mMemberDone marks. Continuing the
                // example, indexes 3 and 4 are read and mMemberDone ends at 7.
                int memberCounter = mMemberDone;
                for (; index < size; index++) {
                    if (mMemberDone == memberCounter) {
                        ((byte[]) mElem)[index] = stream.readByte(context);
                        // A partial element read leaves mMemberDone unchanged, so the same index
                        // is retried on the next call.
                        if (!context.done) {
                            return;
                        }
                        mMemberDone++;
                    }
                    memberCounter++;
                }
                index = 0;
                break;
            }
            // Same resumable scheme as the byte array, with short elements and a limit of 15.
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT16_Arr): {
                //handle type INT16_Arr
                int size = mElem == null ? 0 : ((short[]) mElem).length;
                if (mMemberDone == currentMember) {
                    size = stream.readUInt(context);
                    if (context.done) {
                        if (size < 0 || size > cMaxLen_valArrINT16) {
                            throw new IllegalArgumentException();
                        }
                        mElem = new short[size];
                    }
                    if (!context.done) {
                        return;
                    }
                    mMemberDone++;
                }
                currentMember++;
                int done = mMemberDone - currentMember;
                int index = size != 0 ? done % size : 0;
                if (done >= size) {
                    index = size;
                }
                int memberCounter = mMemberDone;
                for (; index < size; index++) {
                    if (mMemberDone == memberCounter) {
                        ((short[]) mElem)[index] = stream.readShort(context);
                        if (!context.done) {
                            return;
                        }
                        mMemberDone++;
                    }
                    memberCounter++;
                }
                index = 0;
                break;
            }
            // Same scheme again, with int elements and a limit of 10.
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT32_Arr): {
                //handle type INT32_Arr
                int size = mElem == null ? 0 : ((int[]) mElem).length;
                if (mMemberDone == currentMember) {
                    size = stream.readUInt(context);
                    if (context.done) {
                        if (size < 0 || size > cMaxLen_valArrINT32) {
                            throw new IllegalArgumentException();
                        }
                        mElem = new int[size];
                    }
                    if (!context.done) {
                        return;
                    }
                    mMemberDone++;
                }
                currentMember++;
                int done = mMemberDone - currentMember;
                int index = size != 0 ? done % size : 0;
                if (done >= size) {
                    index = size;
                }
                int memberCounter = mMemberDone;
                for (; index < size; index++) {
                    if (mMemberDone == memberCounter) {
                        ((int[]) mElem)[index] = stream.readInt(context);
                        if (!context.done) {
                            return;
                        }
                        mMemberDone++;
                    }
                    memberCounter++;
                }
                index = 0;
                break;
            }
            default:
                break;
        }

    }

    /**
     * write
     *
     * @param stream stream to write to
     * @param context sdr context
     */
    public void write(SDROutputStream stream, SDRContext context)
            throws SDRException, IOException {

        // Write follows the same member numbering as read, so suspension and resumption line up in
        // both directions.
        int currentMember = 0;
        //handle type
        if (mMemberDone == currentMember) {
            // The discriminator is written from whatever the last setter or read left in
            // type.value.
            type.write(stream, context);
            if (!context.done) {
                return;
            }
            mMemberDone++;
            // Clears the discriminator's own resume counter once it is fully written, while this
            // object's mMemberDone still records that the type is done.
            type.reset();
        }
        currentMember++;

        // The payload is taken from mElem with the cast matching the discriminator. Writing before
        // a setter or read has supplied one fails with a NullPointerException on the null mElem.
        switch (type.value) {
            case (SDRCatSercosDataType.CAT_SERCOS_Type_Unknown): {
                //write type Unknown
                ((SDRBool) mElem).write(stream, context);
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT8): {
                //write type INT8
                ((SDRByte) mElem).write(stream, context);
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT16): {
                //write type INT16
                ((SDRShort) mElem).write(stream, context);
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT32): {
                //write type INT32
                ((SDRInt) mElem).write(stream, context);
                break;
            }
            // The array length is written once as an unsigned value, then each element as its own
            // member, resumable exactly as in read.
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT8_Arr): {
                //write type INT8_Arr
                int size = ((byte[]) mElem).length;
                if (mMemberDone == currentMember) {
                    // Rejects an array longer than 40 entries before any of the payload is
                    // written.
                    if ((((byte[]) mElem) == null && size > 0) ||
                        ((byte[]) mElem).length < size ||
                        size > cMaxLen_valArrINT8) {
                        throw new IllegalArgumentException();
                    }
                    stream.writeUInt(size, context);
                    if (!context.done) {
                        return;
                    }
                    mMemberDone++;
                }
                currentMember++;
                // Counts elements already written. Example: after the type, the length and 2
                // elements, mMemberDone is 4 and done is 2, so writing continues at index 2.
                int done = mMemberDone - currentMember;
                int index = size != 0 ? done % size : 0;
                if (done >= size) {
                    index = size;
                }
                int memberCounter = mMemberDone;
                for (; index < size; index++) {
                    if (mMemberDone == memberCounter) {
                        stream.writeByte(((byte[]) mElem)[index], context);
                        if (!context.done) {
                            return;
                        }
                        mMemberDone++;
                    }
                    memberCounter++;
                }
                index = 0;
                break;
            }
            // Short array: same steps as the byte array, limit 15.
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT16_Arr): {
                //write type INT16_Arr
                int size = ((short[]) mElem).length;
                if (mMemberDone == currentMember) {
                    if ((((short[]) mElem) == null && size > 0) ||
                        ((short[]) mElem).length < size ||
                        size > cMaxLen_valArrINT16) {
                        throw new IllegalArgumentException();
                    }
                    stream.writeUInt(size, context);
                    if (!context.done) {
                        return;
                    }
                    mMemberDone++;
                }
                currentMember++;
                int done = mMemberDone - currentMember;
                int index = size != 0 ? done % size : 0;
                if (done >= size) {
                    index = size;
                }
                int memberCounter = mMemberDone;
                for (; index < size; index++) {
                    if (mMemberDone == memberCounter) {
                        stream.writeShort(((short[]) mElem)[index], context);
                        if (!context.done) {
                            return;
                        }
                        mMemberDone++;
                    }
                    memberCounter++;
                }
                index = 0;
                break;
            }
            // Int array: same steps as the byte array, limit 10.
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT32_Arr): {
                //write type INT32_Arr
                int size = ((int[]) mElem).length;
                if (mMemberDone == currentMember) {
                    if ((((int[]) mElem) == null && size > 0) ||
                        ((int[]) mElem).length < size ||
                        size > cMaxLen_valArrINT32) {
                        throw new IllegalArgumentException();
                    }
                    stream.writeUInt(size, context);
                    if (!context.done) {
                        return;
                    }
                    mMemberDone++;
                }
                currentMember++;
                int done = mMemberDone - currentMember;
                int index = size != 0 ? done % size : 0;
                if (done >= size) {
                    index = size;
                }
                int memberCounter = mMemberDone;
                for (; index < size; index++) {
                    if (mMemberDone == memberCounter) {
                        stream.writeInt(((int[]) mElem)[index], context);
                        if (!context.done) {
                            return;
                        }
                        mMemberDone++;
                    }
                    memberCounter++;
                }
                index = 0;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each getter checks the discriminator first and throws IllegalAccessException when the held
     * payload is of another kind, so a value is only returned through its own accessor.
     */
    public boolean valUnknown_get() throws IllegalAccessException {
        if (type.value != SDRCatSercosDataType.CAT_SERCOS_Type_Unknown) {
            throw new IllegalAccessException();
        }
        return ((SDRBool) mElem).m_value;
    }

    public byte valINT8_get() throws IllegalAccessException {
        if (type.value != SDRCatSercosDataType.CAT_SERCOS_Type_INT8) {
            throw new IllegalAccessException();
        }
        return ((SDRByte) mElem).m_value;
    }

    public short valINT16_get() throws IllegalAccessException {
        if (type.value != SDRCatSercosDataType.CAT_SERCOS_Type_INT16) {
            throw new IllegalAccessException();
        }
        return ((SDRShort) mElem).m_value;
    }

    public int valINT32_get() throws IllegalAccessException {
        if (type.value != SDRCatSercosDataType.CAT_SERCOS_Type_INT32) {
            throw new IllegalAccessException();
        }
        return ((SDRInt) mElem).m_value;
    }

    /**
     * Array getters return the held array itself, so changes to it alter what the next write or
     * size uses.
     */
    public byte[] valArrINT8_get() throws IllegalAccessException {
        if (type.value != SDRCatSercosDataType.CAT_SERCOS_Type_INT8_Arr) {
            throw new IllegalAccessException();
        }
        return (byte[]) mElem;
    }

    public short[] valArrINT16_get() throws IllegalAccessException {
        if (type.value != SDRCatSercosDataType.CAT_SERCOS_Type_INT16_Arr) {
            throw new IllegalAccessException();
        }
        return (short[]) mElem;
    }

    public int[] valArrINT32_get() throws IllegalAccessException {
        if (type.value != SDRCatSercosDataType.CAT_SERCOS_Type_INT32_Arr) {
            throw new IllegalAccessException();
        }
        return (int[]) mElem;
    }

    /**
     * Each setter replaces the discriminator and the payload together, keeping the two consistent.
     * The resume counter mMemberDone is not touched.
     */
    public void valUnknown_set(boolean elem) {
        type.value = SDRCatSercosDataType.CAT_SERCOS_Type_Unknown;
        mElem = new SDRBool(elem);
    }

    public void valINT8_set(byte elem) {
        type.value = SDRCatSercosDataType.CAT_SERCOS_Type_INT8;
        mElem = new SDRByte(elem);
    }

    public void valINT16_set(short elem) {
        type.value = SDRCatSercosDataType.CAT_SERCOS_Type_INT16;
        mElem = new SDRShort(elem);
    }

    public void valINT32_set(int elem) {
        type.value = SDRCatSercosDataType.CAT_SERCOS_Type_INT32;
        mElem = new SDRInt(elem);
    }

    /**
     * The array is stored by reference, not copied, and its length is not checked until write. A
     * null array is stored as given, and size then throws IllegalArgumentException.
     */
    public void valArrINT8_set(byte elem[]) {
        type.value = SDRCatSercosDataType.CAT_SERCOS_Type_INT8_Arr;
        mElem = elem;
    }

    public void valArrINT16_set(short elem[]) {
        type.value = SDRCatSercosDataType.CAT_SERCOS_Type_INT16_Arr;
        mElem = elem;
    }

    public void valArrINT32_set(int elem[]) {
        type.value = SDRCatSercosDataType.CAT_SERCOS_Type_INT32_Arr;
        mElem = elem;
    }

    /**
     * Returns the live discriminator object, not a copy; changing its value changes how every
     * other method casts mElem.
     */
    public SDRCatSercosDataType getUnionKind() {
        return type;
    }

    /**
     * size
     *
     * @return the byte-size of this SDR
     */
    public int size() {
        // Total is the discriminator's size plus the payload's, mirroring what write emits. A
        // missing payload throws IllegalArgumentException, and a discriminator with no case adds
        // nothing.
        int size = 0;
        size += type.size();
        switch (type.value) {
            case (SDRCatSercosDataType.CAT_SERCOS_Type_Unknown): {
                if (mElem == null) {
                    throw new IllegalArgumentException();
                }
                size += ((SDRBool) mElem).size();
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT8): {
                if (mElem == null) {
                    throw new IllegalArgumentException();
                }
                size += ((SDRByte) mElem).size();
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT16): {
                if (mElem == null) {
                    throw new IllegalArgumentException();
                }
                size += ((SDRShort) mElem).size();
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT32): {
                if (mElem == null) {
                    throw new IllegalArgumentException();
                }
                size += ((SDRInt) mElem).size();
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT8_Arr): {
                if (mElem == null) {
                    throw new IllegalArgumentException();
                }
                // Arrays add the size of the unsigned length plus each element's size. Example: a
                // 3-byte array adds sizeUInt(3) plus sizeByte for each of the 3 bytes.
                int j = ((byte[]) mElem).length;
                size += SDRUtil.sizeUInt(j);
                for (int i = 0; i < j; i++) {
                    size += SDRUtil.sizeByte(((byte[]) mElem)[i]);
                }
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT16_Arr): {
                if (mElem == null) {
                    throw new IllegalArgumentException();
                }
                int j = ((short[]) mElem).length;
                size += SDRUtil.sizeUInt(j);
                for (int i = 0; i < j; i++) {
                    size += SDRUtil.sizeShort(((short[]) mElem)[i]);
                }
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT32_Arr): {
                if (mElem == null) {
                    throw new IllegalArgumentException();
                }
                int j = ((int[]) mElem).length;
                size += SDRUtil.sizeUInt(j);
                for (int i = 0; i < j; i++) {
                    size += SDRUtil.sizeInt(((int[]) mElem)[i]);
                }
                break;
            }
            default:
                break;
        }
        return size;
    }

    /**
     * reset
     *
     * reset 'resume' mechanism
     */
    public void reset() {
        // Restarts both this object's and the discriminator's resume counters; the payload itself
        // is kept, so the same value can be written again.
        mMemberDone = 0;
        type.reset();
        // With no payload there is nothing further to reset.
        if (mElem == null) {
            return;
        }
        // Only scalar wrappers carry their own progress. Arrays are tracked solely through
        // mMemberDone, so they need no case here.
        switch (type.value) {
            case (SDRCatSercosDataType.CAT_SERCOS_Type_Unknown): {
                ((SDRBool) mElem).reset();
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT8): {
                ((SDRByte) mElem).reset();
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT16): {
                ((SDRShort) mElem).reset();
                break;
            }
            case (SDRCatSercosDataType.CAT_SERCOS_Type_INT32): {
                ((SDRInt) mElem).reset();
                break;
            }
        }

    }

}
