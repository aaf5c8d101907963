/*
 * Holds one catalog node value as a tagged union: an integer tag kept in an SDRCatNodeType and one
 * payload object whose class the tag selects, ranging from plain booleans, ints, longs, doubles
 * and strings to the many SDRCat I/O record classes. read and write move the tag first and then
 * the payload. Both may return early and be called again on the same object, with the mMemberDone
 * counter recording that the tag has already gone through so later calls go straight to the
 * payload. That counter is shared by both directions, and only the constructor and reset() set it
 * back to zero. size() adds the tag size to the payload size, reset() clears the counter, the tag
 * and the payload, and the typed _get and _set methods read and change tag and payload together.
 * Every switch in the class relies on the tag and the payload class staying in step.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRDouble;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SDRLong;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Implements the SDR contract, so a node value can be streamed, sized and reset like any of its
 * payload types. The mapping from tag value to payload class is one fixed table repeated in read,
 * write, size and reset and mirrored by the accessors. Adding a tag means adding a case to each of
 * those switch statements and a matching getter and setter. A tag with no case moves only its tag
 * bytes and no payload.
 */
public class SDRCatNodeValue_1
       implements SDR
{
    /**
     * The union tag, whose value field selects the payload class in every switch of this class. It
     * is created once in the constructor and never replaced. getUnionKind hands out this same
     * object, so assigning its value through that reference retags the union without touching
     * mElem.
     */
    private SDRCatNodeType type;
    /**
     * The payload, typed as Object because its class depends on the tag: an SDR wrapper for tags 0
     * to 3, a StringBuffer for tag 4, and an SDRCat record for the listed tags from 50 up. It is
     * null right after a fresh read start, for tags with no case, or when a setter was given null.
     */
    private Object mElem;

    /**
     * Starts with a new tag object and a zero progress counter, so the first read or write begins
     * with the tag. mElem stays null until a read or a setter fills it. Until then, size() throws
     * for any tag listed in its switch, since those cases reject a null payload.
     */
    public SDRCatNodeValue_1 ()
    {
        type = new SDRCatNodeType ();
        mMemberDone = 0;
    }

    /**
     * Decodes the tag and then the matching payload, and can be called repeatedly on the same
     * object until the stream side reports completion through the context. The tag is read only
     * while mMemberDone is 0. Once the tag is complete, the call moves on to the payload, which is
     * created on first use and then kept, so a payload read that stops partway resumes into the
     * same object on the next call. Nothing in this method sets mMemberDone back to 0, so reading
     * a second value with the same object needs reset() first, or the new tag would never be read.
     */
    public void read (SDRInputStream stream, SDRContext context)
    throws SDRException, IOException
    {
        // A fresh start (counter 0) drops whatever payload a setter or an earlier read left
        // behind, so the payload created below always matches the tag being read now. If the tag
        // read stops early, the next call arrives with the counter still 0 and clears mElem again.
        // That is harmless because no payload has been made yet.
        if (mMemberDone == 0)
            mElem = null;
        // Tag phase: it runs on the first call and on every call after an incomplete tag read, and
        // not again until reset() sets the counter back to 0.
        if (mMemberDone == 0)
        {
            type.read (stream, context);
            // context.done false means the tag is not fully read yet. Returning here keeps the
            // counter at 0, so the next call repeats type.read, and it skips the payload, whose
            // class cannot be chosen before the tag is known.
            if (! context.done)
                return;
            // Marks the tag as finished, so later calls for this value skip straight to the
            // payload switch even if the payload needs several calls. Example: a call that
            // completes the tag but only part of the payload leaves the counter at 1 and mElem
            // partly filled. The next call starts at the switch and continues with that same
            // object.
            mMemberDone++;
        }

        // Chooses the payload class from the decoded tag. A tag with no case reads no payload
        // bytes and leaves mElem null, so every getter throws for it and write sends only the tag.
        // Every case follows the same pattern: create the object only when mElem is null, then
        // call its read. That pattern is what lets an unfinished payload read continue into the
        // same object.
        switch (type.value)
        {
            // Tags 0 to 3 carry plain values through the library wrappers SDRBool, SDRInt, SDRLong
            // and SDRDouble. Their m_value fields are what the matching boolValue_get,
            // int32Value_get, int64Value_get and doubleValue_get return.
            case 0:
                if (mElem == null)
                    mElem = new  SDRBool ();
                ((SDRBool)mElem).read (stream, context);
                break;
            case 1:
                if (mElem == null)
                    mElem = new  SDRInt ();
                ((SDRInt)mElem).read (stream, context);
                break;
            case 2:
                if (mElem == null)
                    mElem = new  SDRLong ();
                ((SDRLong)mElem).read (stream, context);
                break;
            case 3:
                if (mElem == null)
                    mElem = new  SDRDouble ();
                ((SDRDouble)mElem).read (stream, context);
                break;
            // Tag 4 is a string kept in a StringBuffer. Unlike the other cases, the result of
            // readString is stored back into mElem, so the buffer kept afterwards is whatever
            // readString returns. A resumed read passes that buffer back in.
            case 4:
                if (mElem == null)
                    mElem = new StringBuffer ();
                mElem = stream.readString ((StringBuffer)mElem, context);
                break;
            // Tags 50 to 61 each have their own I/O record class, one tag per class. There are no
            // cases for 62 to 64, so those values read no payload.
            case 50:
                if (mElem == null)
                    mElem = new  SDRCatIoDigitalData_1 ();
                ((SDRCatIoDigitalData_1)mElem).read (stream, context);
                break;
            case 51:
                if (mElem == null)
                    mElem = new  SDRCatIoAnalogData_1 ();
                ((SDRCatIoAnalogData_1)mElem).read (stream, context);
                break;
            case 52:
                if (mElem == null)
                    mElem = new  SDRCatIoCompData_1 ();
                ((SDRCatIoCompData_1)mElem).read (stream, context);
                break;
            case 53:
                if (mElem == null)
                    mElem = new  SDRCatIoPwmData_1 ();
                ((SDRCatIoPwmData_1)mElem).read (stream, context);
                break;
            case 54:
                if (mElem == null)
                    mElem = new  SDRCatIoHTData_1 ();
                ((SDRCatIoHTData_1)mElem).read (stream, context);
                break;
            case 55:
                if (mElem == null)
                    mElem = new  SDRCatIoBaData_1 ();
                ((SDRCatIoBaData_1)mElem).read (stream, context);
                break;
            case 56:
                if (mElem == null)
                    mElem = new  SDRCatIoPanelData_1 ();
                ((SDRCatIoPanelData_1)mElem).read (stream, context);
                break;
            case 57:
                if (mElem == null)
                    mElem = new  SDRCatIoAxisData_1 ();
                ((SDRCatIoAxisData_1)mElem).read (stream, context);
                break;
            case 58:
                if (mElem == null)
                    mElem = new  SDRCatIoCounterData_1 ();
                ((SDRCatIoCounterData_1)mElem).read (stream, context);
                break;
            case 59:
                if (mElem == null)
                    mElem = new  SDRCatIoVelocityData_1 ();
                ((SDRCatIoVelocityData_1)mElem).read (stream, context);
                break;
            case 60:
                if (mElem == null)
                    mElem = new  SDRCatIoLatchCntData_1 ();
                ((SDRCatIoLatchCntData_1)mElem).read (stream, context);
                break;
            case 61:
                if (mElem == null)
                    mElem = new  SDRCatIoZeroCntData_1 ();
                ((SDRCatIoZeroCntData_1)mElem).read (stream, context);
                break;
            // Tags 65 to 74 reuse a few record classes. SDRCat32BitData_1 serves 65, 66, 67, 69,
            // 70 and 71, SDRCat64BitData_1 serves 68 and 72, SDRCatFloatData_1 serves 73, and
            // SDRCatDoubleData_1 serves 74. The payload's read receives no tag, so values sharing
            // a class are told apart only by the tag read before them.
            case 65:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 66:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 67:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 68:
                if (mElem == null)
                    mElem = new  SDRCat64BitData_1 ();
                ((SDRCat64BitData_1)mElem).read (stream, context);
                break;
            case 69:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 70:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 71:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 72:
                if (mElem == null)
                    mElem = new  SDRCat64BitData_1 ();
                ((SDRCat64BitData_1)mElem).read (stream, context);
                break;
            case 73:
                if (mElem == null)
                    mElem = new  SDRCatFloatData_1 ();
                ((SDRCatFloatData_1)mElem).read (stream, context);
                break;
            // Tag 74 is the last of the first block; values 75 to 79 have no case and read no
            // payload.
            case 74:
                if (mElem == null)
                    mElem = new  SDRCatDoubleData_1 ();
                ((SDRCatDoubleData_1)mElem).read (stream, context);
                break;
            // Tags 80 to 89 match 65 to 74 one for one in payload class: 32-bit records for 80,
            // 81, 82, 84, 85 and 86, 64-bit for 83 and 87, float for 88 and double for 89. The
            // getters and setters for them are keyed on the exact tag.
            case 80:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 81:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 82:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 83:
                if (mElem == null)
                    mElem = new  SDRCat64BitData_1 ();
                ((SDRCat64BitData_1)mElem).read (stream, context);
                break;
            case 84:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 85:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 86:
                if (mElem == null)
                    mElem = new  SDRCat32BitData_1 ();
                ((SDRCat32BitData_1)mElem).read (stream, context);
                break;
            case 87:
                if (mElem == null)
                    mElem = new  SDRCat64BitData_1 ();
                ((SDRCat64BitData_1)mElem).read (stream, context);
                break;
            case 88:
                if (mElem == null)
                    mElem = new  SDRCatFloatData_1 ();
                ((SDRCatFloatData_1)mElem).read (stream, context);
                break;
            case 89:
                if (mElem == null)
                    mElem = new  SDRCatDoubleData_1 ();
                ((SDRCatDoubleData_1)mElem).read (stream, context);
                break;
            // Tags 100 to 121 form the next block. There is no case for 117, and tags 110 to 114
            // and 120 all use SDRCatIoDummyData_1.
            case 100:
                if (mElem == null)
                    mElem = new  SDRCatIoPciData_1 ();
                ((SDRCatIoPciData_1)mElem).read (stream, context);
                break;
            case 101:
                if (mElem == null)
                    mElem = new  SDRCatIoKNetData_1 ();
                ((SDRCatIoKNetData_1)mElem).read (stream, context);
                break;
            case 102:
                if (mElem == null)
                    mElem = new  SDRCatIoSioData_1 ();
                ((SDRCatIoSioData_1)mElem).read (stream, context);
                break;
            case 103:
                if (mElem == null)
                    mElem = new  SDRCatIoCanDataExt_1 ();
                ((SDRCatIoCanDataExt_1)mElem).read (stream, context);
                break;
            case 104:
                if (mElem == null)
                    mElem = new  SDRCatIoEthernetData_1 ();
                ((SDRCatIoEthernetData_1)mElem).read (stream, context);
                break;
            case 105:
                if (mElem == null)
                    mElem = new  SDRCatIoAsiData_1 ();
                ((SDRCatIoAsiData_1)mElem).read (stream, context);
                break;
            case 106:
                if (mElem == null)
                    mElem = new  SDRCatIoPbDpData_1 ();
                ((SDRCatIoPbDpData_1)mElem).read (stream, context);
                break;
            case 107:
                if (mElem == null)
                    mElem = new  SDRCatIoSsiData_1 ();
                ((SDRCatIoSsiData_1)mElem).read (stream, context);
                break;
            case 108:
                if (mElem == null)
                    mElem = new  SDRCatIoSercosData_1 ();
                ((SDRCatIoSercosData_1)mElem).read (stream, context);
                break;
            case 109:
                if (mElem == null)
                    mElem = new  SDRCatIoPbDpSData_1 ();
                ((SDRCatIoPbDpSData_1)mElem).read (stream, context);
                break;
            // Six tags share SDRCatIoDummyData_1: 110 through 114 here and 120 further down. Which
            // of them was read is visible only through the tag.
            case 110:
                if (mElem == null)
                    mElem = new  SDRCatIoDummyData_1 ();
                ((SDRCatIoDummyData_1)mElem).read (stream, context);
                break;
            case 111:
                if (mElem == null)
                    mElem = new  SDRCatIoDummyData_1 ();
                ((SDRCatIoDummyData_1)mElem).read (stream, context);
                break;
            case 112:
                if (mElem == null)
                    mElem = new  SDRCatIoDummyData_1 ();
                ((SDRCatIoDummyData_1)mElem).read (stream, context);
                break;
            case 113:
                if (mElem == null)
                    mElem = new  SDRCatIoDummyData_1 ();
                ((SDRCatIoDummyData_1)mElem).read (stream, context);
                break;
            case 114:
                if (mElem == null)
                    mElem = new  SDRCatIoDummyData_1 ();
                ((SDRCatIoDummyData_1)mElem).read (stream, context);
                break;
            case 115:
                if (mElem == null)
                    mElem = new  SDRCatIoAsiDataExt_1 ();
                ((SDRCatIoAsiDataExt_1)mElem).read (stream, context);
                break;
            case 116:
                if (mElem == null)
                    mElem = new  SDRCatIoPbDpDataExt_1 ();
                ((SDRCatIoPbDpDataExt_1)mElem).read (stream, context);
                break;
            // Tag 118 follows 116 directly; value 117 falls out of the switch with no payload
            // read.
            case 118:
                if (mElem == null)
                    mElem = new  SDRCatIoSercosDataExt_1 ();
                ((SDRCatIoSercosDataExt_1)mElem).read (stream, context);
                break;
            case 119:
                if (mElem == null)
                    mElem = new  SDRCatIoPbDpSDataExt_1 ();
                ((SDRCatIoPbDpSDataExt_1)mElem).read (stream, context);
                break;
            case 120:
                if (mElem == null)
                    mElem = new  SDRCatIoDummyData_1 ();
                ((SDRCatIoDummyData_1)mElem).read (stream, context);
                break;
            case 121:
                if (mElem == null)
                    mElem = new  SDRCatIoEthercatData_1 ();
                ((SDRCatIoEthercatData_1)mElem).read (stream, context);
                break;
            // Tags 150 to 290 are records that each have their own class. The gaps between the
            // listed values have no case and read no payload.
            case 150:
                if (mElem == null)
                    mElem = new  SDRCatIoTraceData_1 ();
                ((SDRCatIoTraceData_1)mElem).read (stream, context);
                break;
            case 151:
                if (mElem == null)
                    mElem = new  SDRCatIoBusDataActiveCmds_1 ();
                ((SDRCatIoBusDataActiveCmds_1)mElem).read (stream, context);
                break;
            case 190:
                if (mElem == null)
                    mElem = new  SDRCatIoBusDataCmd_1 ();
                ((SDRCatIoBusDataCmd_1)mElem).read (stream, context);
                break;
            case 191:
                if (mElem == null)
                    mElem = new  SDRCatIoDataCmd_1 ();
                ((SDRCatIoDataCmd_1)mElem).read (stream, context);
                break;
            case 200:
                if (mElem == null)
                    mElem = new  SDRCatIoDevData_1 ();
                ((SDRCatIoDevData_1)mElem).read (stream, context);
                break;
            case 251:
                if (mElem == null)
                    mElem = new  SDRCatIoDevHWInfoData_1 ();
                ((SDRCatIoDevHWInfoData_1)mElem).read (stream, context);
                break;
            case 252:
                if (mElem == null)
                    mElem = new  SDRCatIoDevFWInfoData_1 ();
                ((SDRCatIoDevFWInfoData_1)mElem).read (stream, context);
                break;
            case 253:
                if (mElem == null)
                    mElem = new  SDRCatIoDevErrorBufferData_1 ();
                ((SDRCatIoDevErrorBufferData_1)mElem).read (stream, context);
                break;
            case 254:
                if (mElem == null)
                    mElem = new  SDRCatIoDevHwInfoExtData_1 ();
                ((SDRCatIoDevHwInfoExtData_1)mElem).read (stream, context);
                break;
            case 255:
                if (mElem == null)
                    mElem = new  SDRCatIoDevSwInfoExtData_1 ();
                ((SDRCatIoDevSwInfoExtData_1)mElem).read (stream, context);
                break;
            case 256:
                if (mElem == null)
                    mElem = new  SDRCatIoCpuInfoData_1 ();
                ((SDRCatIoCpuInfoData_1)mElem).read (stream, context);
                break;
            case 257:
                if (mElem == null)
                    mElem = new  SDRCatIoDevGenericData_1 ();
                ((SDRCatIoDevGenericData_1)mElem).read (stream, context);
                break;
            case 258:
                if (mElem == null)
                    mElem = new  SDRCatIoStateData_1 ();
                ((SDRCatIoStateData_1)mElem).read (stream, context);
                break;
            // This is the last listed tag. Any value above it, or any unlisted value, leaves the
            // switch with mElem still null after a fresh start.
            case 290:
                if (mElem == null)
                    mElem = new  SDRCatIoSioCmd_1 ();
                ((SDRCatIoSioCmd_1)mElem).read (stream, context);
                break;
        }
    }

    /**
     * Encodes the current tag and then its payload, mirroring read, and may also be called
     * repeatedly until the stream side reports completion. The tag is written only while
     * mMemberDone is 0; after that, each call goes straight to the payload write. This method
     * never creates payloads, so they must come from a setter or an earlier read. Because the
     * counter is shared with read, a write that follows a read without reset() starts at the
     * payload and sends no tag.
     */
    public void write (SDROutputStream stream, SDRContext context)
    throws SDRException, IOException
    {
        // Tag phase, mirroring read: it repeats on each call until type.write reports the tag
        // complete.
        if (mMemberDone == 0)
        {
            type.write (stream, context);
            // Returning with the counter still 0 means the next call retries the tag write instead
            // of starting on the payload.
            if (! context.done)
                return;

            // From here on, later calls skip the tag. type.reset() is reached only after a
            // complete tag write, never after a partial one.
            mMemberDone++;
            type.reset ();
        }

        // Dispatches on the same tag table as read. Each case casts mElem to the class read would
        // have created for that tag. If a setter or a change through getUnionKind leaves the tag
        // and the payload class out of step, the cast here throws ClassCastException. A listed tag
        // with a null mElem fails on the method call through the null reference.
        switch (type.value)
        {
            case 0:
                ((SDRBool)mElem).write (stream, context);
                break;
            case 1:
                ((SDRInt)mElem).write (stream, context);
                break;
            case 2:
                ((SDRLong)mElem).write (stream, context);
                break;
            case 3:
                ((SDRDouble)mElem).write (stream, context);
                break;
            // Strings longer than 1000 characters are refused with IllegalArgumentException. The
            // check runs on every call that reaches this case, before writeString. Example: a
            // 1001-character buffer gets through the tag phase on the first call, so the tag is
            // already on the stream when the exception is thrown. A 1000-character buffer goes on
            // to writeString.
            case 4:
                if (((StringBuffer)mElem).length () > 1000)
                    throw new IllegalArgumentException ();
                stream.writeString ((StringBuffer)mElem, context);
                break;
            case 50:
                ((SDRCatIoDigitalData_1)mElem).write (stream, context);
                break;
            case 51:
                ((SDRCatIoAnalogData_1)mElem).write (stream, context);
                break;
            case 52:
                ((SDRCatIoCompData_1)mElem).write (stream, context);
                break;
            case 53:
                ((SDRCatIoPwmData_1)mElem).write (stream, context);
                break;
            case 54:
                ((SDRCatIoHTData_1)mElem).write (stream, context);
                break;
            case 55:
                ((SDRCatIoBaData_1)mElem).write (stream, context);
                break;
            case 56:
                ((SDRCatIoPanelData_1)mElem).write (stream, context);
                break;
            case 57:
                ((SDRCatIoAxisData_1)mElem).write (stream, context);
                break;
            case 58:
                ((SDRCatIoCounterData_1)mElem).write (stream, context);
                break;
            case 59:
                ((SDRCatIoVelocityData_1)mElem).write (stream, context);
                break;
            case 60:
                ((SDRCatIoLatchCntData_1)mElem).write (stream, context);
                break;
            case 61:
                ((SDRCatIoZeroCntData_1)mElem).write (stream, context);
                break;
            // The shared 32-bit, 64-bit, float and double record classes are written the same way
            // whatever their tag. The tag written above is the only thing that distinguishes, for
            // example, a tag-65 value from a tag-80 value with the same record contents.
            case 65:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 66:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 67:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 68:
                ((SDRCat64BitData_1)mElem).write (stream, context);
                break;
            case 69:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 70:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 71:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 72:
                ((SDRCat64BitData_1)mElem).write (stream, context);
                break;
            case 73:
                ((SDRCatFloatData_1)mElem).write (stream, context);
                break;
            case 74:
                ((SDRCatDoubleData_1)mElem).write (stream, context);
                break;
            case 80:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 81:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 82:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 83:
                ((SDRCat64BitData_1)mElem).write (stream, context);
                break;
            case 84:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 85:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 86:
                ((SDRCat32BitData_1)mElem).write (stream, context);
                break;
            case 87:
                ((SDRCat64BitData_1)mElem).write (stream, context);
                break;
            case 88:
                ((SDRCatFloatData_1)mElem).write (stream, context);
                break;
            case 89:
                ((SDRCatDoubleData_1)mElem).write (stream, context);
                break;
            case 100:
                ((SDRCatIoPciData_1)mElem).write (stream, context);
                break;
            case 101:
                ((SDRCatIoKNetData_1)mElem).write (stream, context);
                break;
            case 102:
                ((SDRCatIoSioData_1)mElem).write (stream, context);
                break;
            case 103:
                ((SDRCatIoCanDataExt_1)mElem).write (stream, context);
                break;
            case 104:
                ((SDRCatIoEthernetData_1)mElem).write (stream, context);
                break;
            case 105:
                ((SDRCatIoAsiData_1)mElem).write (stream, context);
                break;
            case 106:
                ((SDRCatIoPbDpData_1)mElem).write (stream, context);
                break;
            case 107:
                ((SDRCatIoSsiData_1)mElem).write (stream, context);
                break;
            case 108:
                ((SDRCatIoSercosData_1)mElem).write (stream, context);
                break;
            case 109:
                ((SDRCatIoPbDpSData_1)mElem).write (stream, context);
                break;
            // Tags 110 to 114 and, further down, 120 all write an SDRCatIoDummyData_1.
            case 110:
                ((SDRCatIoDummyData_1)mElem).write (stream, context);
                break;
            case 111:
                ((SDRCatIoDummyData_1)mElem).write (stream, context);
                break;
            case 112:
                ((SDRCatIoDummyData_1)mElem).write (stream, context);
                break;
            case 113:
                ((SDRCatIoDummyData_1)mElem).write (stream, context);
                break;
            case 114:
                ((SDRCatIoDummyData_1)mElem).write (stream, context);
                break;
            case 115:
                ((SDRCatIoAsiDataExt_1)mElem).write (stream, context);
                break;
            case 116:
                ((SDRCatIoPbDpDataExt_1)mElem).write (stream, context);
                break;
            case 118:
                ((SDRCatIoSercosDataExt_1)mElem).write (stream, context);
                break;
            case 119:
                ((SDRCatIoPbDpSDataExt_1)mElem).write (stream, context);
                break;
            case 120:
                ((SDRCatIoDummyData_1)mElem).write (stream, context);
                break;
            case 121:
                ((SDRCatIoEthercatData_1)mElem).write (stream, context);
                break;
            case 150:
                ((SDRCatIoTraceData_1)mElem).write (stream, context);
                break;
            case 151:
                ((SDRCatIoBusDataActiveCmds_1)mElem).write (stream, context);
                break;
            case 190:
                ((SDRCatIoBusDataCmd_1)mElem).write (stream, context);
                break;
            case 191:
                ((SDRCatIoDataCmd_1)mElem).write (stream, context);
                break;
            case 200:
                ((SDRCatIoDevData_1)mElem).write (stream, context);
                break;
            case 251:
                ((SDRCatIoDevHWInfoData_1)mElem).write (stream, context);
                break;
            case 252:
                ((SDRCatIoDevFWInfoData_1)mElem).write (stream, context);
                break;
            case 253:
                ((SDRCatIoDevErrorBufferData_1)mElem).write (stream, context);
                break;
            case 254:
                ((SDRCatIoDevHwInfoExtData_1)mElem).write (stream, context);
                break;
            case 255:
                ((SDRCatIoDevSwInfoExtData_1)mElem).write (stream, context);
                break;
            case 256:
                ((SDRCatIoCpuInfoData_1)mElem).write (stream, context);
                break;
            case 257:
                ((SDRCatIoDevGenericData_1)mElem).write (stream, context);
                break;
            case 258:
                ((SDRCatIoStateData_1)mElem).write (stream, context);
                break;
            case 290:
                ((SDRCatIoSioCmd_1)mElem).write (stream, context);
                break;
        }
    }

    /**
     * Returns the boolean for tag 0. Each getter checks for its one exact tag and throws
     * IllegalAccessException for any other value, including tags that share its payload class. The
     * check comes before the cast, so a wrong tag never reaches a ClassCastException.
     */
    public boolean boolValue_get ()
    throws IllegalAccessException
    {
        if (type.value != 0)
            throw new IllegalAccessException ();

        return ((SDRBool)mElem).m_value;
    }

    /**
     * Returns the int for tag 1 straight from the wrapper's m_value. The caller gets a primitive,
     * so later changes to it do not reach the union.
     */
    public int int32Value_get ()
    throws IllegalAccessException
    {
        if (type.value != 1)
            throw new IllegalAccessException ();

        return ((SDRInt)mElem).m_value;
    }

    public long int64Value_get ()
    throws IllegalAccessException
    {
        if (type.value != 2)
            throw new IllegalAccessException ();

        return ((SDRLong)mElem).m_value;
    }

    public  double doubleValue_get ()
    throws IllegalAccessException
    {
        if (type.value != 3)
            throw new IllegalAccessException ();

        return ((SDRDouble)mElem).m_value;
    }

    /**
     * Returns the StringBuffer stored for tag 4 itself, not a copy. Appending to it changes what
     * write sends and what size reports. Once it exceeds 1000 characters, write refuses it.
     */
    public StringBuffer stringValue_get ()
    throws IllegalAccessException
    {
        if (type.value != 4)
            throw new IllegalAccessException ();

        return((StringBuffer)mElem);
    }

    /**
     * The record getters from here on return the stored payload object itself. Changes made
     * through it are what write and size later see. The result can be null if the matching setter
     * was given null.
     */
    public  SDRCatIoDigitalData_1 ioDigData_get ()
    throws IllegalAccessException
    {
        if (type.value != 50)
            throw new IllegalAccessException ();

        return((SDRCatIoDigitalData_1)mElem);
    }

    public  SDRCatIoAnalogData_1 ioAnaData_get ()
    throws IllegalAccessException
    {
        if (type.value != 51)
            throw new IllegalAccessException ();

        return((SDRCatIoAnalogData_1)mElem);
    }

    public  SDRCatIoCompData_1 ioCompData_get ()
    throws IllegalAccessException
    {
        if (type.value != 52)
            throw new IllegalAccessException ();

        return((SDRCatIoCompData_1)mElem);
    }

    public  SDRCatIoPwmData_1 ioPwmData_get ()
    throws IllegalAccessException
    {
        if (type.value != 53)
            throw new IllegalAccessException ();

        return((SDRCatIoPwmData_1)mElem);
    }

    public  SDRCatIoHTData_1 ioHTData_get ()
    throws IllegalAccessException
    {
        if (type.value != 54)
            throw new IllegalAccessException ();

        return((SDRCatIoHTData_1)mElem);
    }

    public  SDRCatIoBaData_1 ioBaData_get ()
    throws IllegalAccessException
    {
        if (type.value != 55)
            throw new IllegalAccessException ();

        return((SDRCatIoBaData_1)mElem);
    }

    public  SDRCatIoPanelData_1 ioPanelData_get ()
    throws IllegalAccessException
    {
        if (type.value != 56)
            throw new IllegalAccessException ();

        return((SDRCatIoPanelData_1)mElem);
    }

    public  SDRCatIoAxisData_1 ioAxisData_get ()
    throws IllegalAccessException
    {
        if (type.value != 57)
            throw new IllegalAccessException ();

        return((SDRCatIoAxisData_1)mElem);
    }

    public  SDRCatIoCounterData_1 ioCounterData_get ()
    throws IllegalAccessException
    {
        if (type.value != 58)
            throw new IllegalAccessException ();

        return((SDRCatIoCounterData_1)mElem);
    }

    public  SDRCatIoVelocityData_1 ioVelocityData_get ()
    throws IllegalAccessException
    {
        if (type.value != 59)
            throw new IllegalAccessException ();

        return((SDRCatIoVelocityData_1)mElem);
    }

    public  SDRCatIoLatchCntData_1 ioLatchCntData_get ()
    throws IllegalAccessException
    {
        if (type.value != 60)
            throw new IllegalAccessException ();

        return((SDRCatIoLatchCntData_1)mElem);
    }

    public  SDRCatIoZeroCntData_1 ioZeroCntData_get ()
    throws IllegalAccessException
    {
        if (type.value != 61)
            throw new IllegalAccessException ();

        return((SDRCatIoZeroCntData_1)mElem);
    }

    /**
     * Twelve getters return SDRCat32BitData_1, for tags 65, 66, 67, 69, 70, 71, 80, 81, 82, 84, 85
     * and 86, and each accepts only its own tag. Example: on a value tagged 66, ioSINT16InData_get
     * succeeds while ioSINT8InData_get throws, though both would return the same class.
     */
    public  SDRCat32BitData_1 ioSINT8InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 65)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioSINT16InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 66)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioSINT32InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 67)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    /**
     * Tags 68, 72, 83 and 87 return SDRCat64BitData_1, again each through its own getter only.
     */
    public  SDRCat64BitData_1 ioSINT64InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 68)
            throw new IllegalAccessException ();

        return((SDRCat64BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioUINT8InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 69)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioUINT16InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 70)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioUINT32InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 71)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat64BitData_1 ioUINT64InData_get ()
    throws IllegalAccessException
    {
        if (type.value != 72)
            throw new IllegalAccessException ();

        return((SDRCat64BitData_1)mElem);
    }

    /**
     * Tags 73 and 88 share SDRCatFloatData_1, and tags 74 and 89 share SDRCatDoubleData_1. The
     * getter used must match the exact tag the value carries.
     */
    public  SDRCatFloatData_1 ioFloatInData_get ()
    throws IllegalAccessException
    {
        if (type.value != 73)
            throw new IllegalAccessException ();

        return((SDRCatFloatData_1)mElem);
    }

    public  SDRCatDoubleData_1 ioDoubleInData_get ()
    throws IllegalAccessException
    {
        if (type.value != 74)
            throw new IllegalAccessException ();

        return((SDRCatDoubleData_1)mElem);
    }

    public  SDRCat32BitData_1 ioSINT8OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 80)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioSINT16OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 81)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioSINT32OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 82)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat64BitData_1 ioSINT64OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 83)
            throw new IllegalAccessException ();

        return((SDRCat64BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioUINT8OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 84)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioUINT16OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 85)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat32BitData_1 ioUINT32OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 86)
            throw new IllegalAccessException ();

        return((SDRCat32BitData_1)mElem);
    }

    public  SDRCat64BitData_1 ioUINT64OutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 87)
            throw new IllegalAccessException ();

        return((SDRCat64BitData_1)mElem);
    }

    public  SDRCatFloatData_1 ioFloatOutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 88)
            throw new IllegalAccessException ();

        return((SDRCatFloatData_1)mElem);
    }

    public  SDRCatDoubleData_1 ioDoubleOutData_get ()
    throws IllegalAccessException
    {
        if (type.value != 89)
            throw new IllegalAccessException ();

        return((SDRCatDoubleData_1)mElem);
    }

    public  SDRCatIoPciData_1 ioPciData_get ()
    throws IllegalAccessException
    {
        if (type.value != 100)
            throw new IllegalAccessException ();

        return((SDRCatIoPciData_1)mElem);
    }

    public  SDRCatIoKNetData_1 ioKNetData_get ()
    throws IllegalAccessException
    {
        if (type.value != 101)
            throw new IllegalAccessException ();

        return((SDRCatIoKNetData_1)mElem);
    }

    public  SDRCatIoSioData_1 ioSioData_get ()
    throws IllegalAccessException
    {
        if (type.value != 102)
            throw new IllegalAccessException ();

        return((SDRCatIoSioData_1)mElem);
    }

    public  SDRCatIoCanDataExt_1 ioCanDataExt_get ()
    throws IllegalAccessException
    {
        if (type.value != 103)
            throw new IllegalAccessException ();

        return((SDRCatIoCanDataExt_1)mElem);
    }

    public  SDRCatIoEthernetData_1 ioEthernetData_get ()
    throws IllegalAccessException
    {
        if (type.value != 104)
            throw new IllegalAccessException ();

        return((SDRCatIoEthernetData_1)mElem);
    }

    public  SDRCatIoAsiData_1 ioAsiData_get ()
    throws IllegalAccessException
    {
        if (type.value != 105)
            throw new IllegalAccessException ();

        return((SDRCatIoAsiData_1)mElem);
    }

    /**
     * The getters are not in tag order. This one, for tag 115, sits between those for 105 and 106,
     * and the getters for 116, 118 and 119 likewise sit next to their lower counterparts. Only the
     * tag in each check counts.
     */
    public  SDRCatIoAsiDataExt_1 ioAsiDataExt_get ()
    throws IllegalAccessException
    {
        if (type.value != 115)
            throw new IllegalAccessException ();

        return((SDRCatIoAsiDataExt_1)mElem);
    }

    public  SDRCatIoPbDpData_1 ioPbDpData_get ()
    throws IllegalAccessException
    {
        if (type.value != 106)
            throw new IllegalAccessException ();

        return((SDRCatIoPbDpData_1)mElem);
    }

    public  SDRCatIoPbDpDataExt_1 ioPbDpDataExt_get ()
    throws IllegalAccessException
    {
        if (type.value != 116)
            throw new IllegalAccessException ();

        return((SDRCatIoPbDpDataExt_1)mElem);
    }

    public  SDRCatIoSsiData_1 ioSsiData_get ()
    throws IllegalAccessException
    {
        if (type.value != 107)
            throw new IllegalAccessException ();

        return((SDRCatIoSsiData_1)mElem);
    }

    public  SDRCatIoSercosData_1 ioSercosData_get ()
    throws IllegalAccessException
    {
        if (type.value != 108)
            throw new IllegalAccessException ();

        return((SDRCatIoSercosData_1)mElem);
    }

    public  SDRCatIoSercosDataExt_1 ioSercosDataExt_get ()
    throws IllegalAccessException
    {
        if (type.value != 118)
            throw new IllegalAccessException ();

        return((SDRCatIoSercosDataExt_1)mElem);
    }

    public  SDRCatIoPbDpSData_1 ioPbDpSData_get ()
    throws IllegalAccessException
    {
        if (type.value != 109)
            throw new IllegalAccessException ();

        return((SDRCatIoPbDpSData_1)mElem);
    }

    public  SDRCatIoPbDpSDataExt_1 ioPbDpSDataExt_get ()
    throws IllegalAccessException
    {
        if (type.value != 119)
            throw new IllegalAccessException ();

        return((SDRCatIoPbDpSDataExt_1)mElem);
    }

    /**
     * Tags 110 to 114 and 120 all return SDRCatIoDummyData_1. Only the tag check tells these
     * getters apart.
     */
    public  SDRCatIoDummyData_1 ioSlotKBus_get ()
    throws IllegalAccessException
    {
        if (type.value != 110)
            throw new IllegalAccessException ();

        return((SDRCatIoDummyData_1)mElem);
    }

    public  SDRCatIoDummyData_1 ioSlotSI_get ()
    throws IllegalAccessException
    {
        if (type.value != 111)
            throw new IllegalAccessException ();

        return((SDRCatIoDummyData_1)mElem);
    }

    public  SDRCatIoDummyData_1 ioSlotCan_get ()
    throws IllegalAccessException
    {
        if (type.value != 112)
            throw new IllegalAccessException ();

        return((SDRCatIoDummyData_1)mElem);
    }

    public  SDRCatIoDummyData_1 ioSlotEthernet_get ()
    throws IllegalAccessException
    {
        if (type.value != 113)
            throw new IllegalAccessException ();

        return((SDRCatIoDummyData_1)mElem);
    }

    public  SDRCatIoDummyData_1 ioSlotKBusS_get ()
    throws IllegalAccessException
    {
        if (type.value != 114)
            throw new IllegalAccessException ();

        return((SDRCatIoDummyData_1)mElem);
    }

    public  SDRCatIoDummyData_1 ioPlcData_get ()
    throws IllegalAccessException
    {
        if (type.value != 120)
            throw new IllegalAccessException ();

        return((SDRCatIoDummyData_1)mElem);
    }

    public  SDRCatIoEthercatData_1 ioEthercatData_get ()
    throws IllegalAccessException
    {
        if (type.value != 121)
            throw new IllegalAccessException ();

        return((SDRCatIoEthercatData_1)mElem);
    }

    public  SDRCatIoTraceData_1 ioTraceData_get ()
    throws IllegalAccessException
    {
        if (type.value != 150)
            throw new IllegalAccessException ();

        return((SDRCatIoTraceData_1)mElem);
    }

    public  SDRCatIoBusDataActiveCmds_1 ioBusDataActiveCmds_get ()
    throws IllegalAccessException
    {
        if (type.value != 151)
            throw new IllegalAccessException ();

        return((SDRCatIoBusDataActiveCmds_1)mElem);
    }

    public  SDRCatIoBusDataCmd_1 ioBusDataCmd_get ()
    throws IllegalAccessException
    {
        if (type.value != 190)
            throw new IllegalAccessException ();

        return((SDRCatIoBusDataCmd_1)mElem);
    }

    public  SDRCatIoDataCmd_1 ioDataCmd_get ()
    throws IllegalAccessException
    {
        if (type.value != 191)
            throw new IllegalAccessException ();

        return((SDRCatIoDataCmd_1)mElem);
    }

    public  SDRCatIoDevData_1 ioDevData_get ()
    throws IllegalAccessException
    {
        if (type.value != 200)
            throw new IllegalAccessException ();

        return((SDRCatIoDevData_1)mElem);
    }

    public  SDRCatIoDevHWInfoData_1 ioDevHWInfoData_get ()
    throws IllegalAccessException
    {
        if (type.value != 251)
            throw new IllegalAccessException ();

        return((SDRCatIoDevHWInfoData_1)mElem);
    }

    public  SDRCatIoDevFWInfoData_1 ioDevFWInfoData_get ()
    throws IllegalAccessException
    {
        if (type.value != 252)
            throw new IllegalAccessException ();

        return((SDRCatIoDevFWInfoData_1)mElem);
    }

    public  SDRCatIoDevErrorBufferData_1 ioDevErrorBufferData_get ()
    throws IllegalAccessException
    {
        if (type.value != 253)
            throw new IllegalAccessException ();

        return((SDRCatIoDevErrorBufferData_1)mElem);
    }

    public  SDRCatIoDevHwInfoExtData_1 ioDevHwInfoExtData_get ()
    throws IllegalAccessException
    {
        if (type.value != 254)
            throw new IllegalAccessException ();

        return((SDRCatIoDevHwInfoExtData_1)mElem);
    }

    public  SDRCatIoDevSwInfoExtData_1 ioDevSwInfoExtData_get ()
    throws IllegalAccessException
    {
        if (type.value != 255)
            throw new IllegalAccessException ();

        return((SDRCatIoDevSwInfoExtData_1)mElem);
    }

    public  SDRCatIoCpuInfoData_1 ioCpuInfoData_get ()
    throws IllegalAccessException
    {
        if (type.value != 256)
            throw new IllegalAccessException ();

        return((SDRCatIoCpuInfoData_1)mElem);
    }

    public  SDRCatIoDevGenericData_1 ioDevGenericData_get ()
    throws IllegalAccessException
    {
        if (type.value != 257)
            throw new IllegalAccessException ();

        return((SDRCatIoDevGenericData_1)mElem);
    }

    public  SDRCatIoStateData_1 ioStateData_get ()
    throws IllegalAccessException
    {
        if (type.value != 258)
            throw new IllegalAccessException ();

        return((SDRCatIoStateData_1)mElem);
    }

    /**
     * This is the highest tag with an accessor, and it matches the last case in read, write, size
     * and reset.
     */
    public  SDRCatIoSioCmd_1 ioSioCmd_get ()
    throws IllegalAccessException
    {
        if (type.value != 290)
            throw new IllegalAccessException ();

        return((SDRCatIoSioCmd_1)mElem);
    }

    /**
     * Retags the union as 0 and wraps the value in a new SDRBool. The setters change only the tag
     * and the payload and leave mMemberDone as it is. So a write that follows a partial read or
     * write of this object starts where that one left off rather than at the tag.
     */
    public void boolValue_set (boolean val)
    {
        type.value = 0;
        mElem = new  SDRBool(val);
    }

    public void int32Value_set (int val)
    {
        type.value = 1;
        mElem = new  SDRInt(val);
    }

    public void int64Value_set (long val)
    {
        type.value = 2;
        mElem = new  SDRLong(val);
    }

    public void doubleValue_set ( double val)
    {
        type.value = 3;
        mElem = new  SDRDouble(val);
    }

    /**
     * Stores the caller's StringBuffer reference directly, with no length check; the
     * 1000-character limit is enforced only later, in write. A null argument makes size() throw
     * IllegalArgumentException.
     */
    public void stringValue_set (StringBuffer elem)
    {
        type.value = 4;
        mElem = elem;
    }

    /**
     * Record setters store the given object itself, so later changes the caller makes to it are
     * seen by write and size. Null is accepted here; size() then throws IllegalArgumentException
     * and write fails on the null reference.
     */
    public void ioDigData_set ( SDRCatIoDigitalData_1 elem)
    {
        type.value = 50;
        mElem = elem;
    }

    public void ioAnaData_set ( SDRCatIoAnalogData_1 elem)
    {
        type.value = 51;
        mElem = elem;
    }

    public void ioCompData_set ( SDRCatIoCompData_1 elem)
    {
        type.value = 52;
        mElem = elem;
    }

    public void ioPwmData_set ( SDRCatIoPwmData_1 elem)
    {
        type.value = 53;
        mElem = elem;
    }

    public void ioHTData_set ( SDRCatIoHTData_1 elem)
    {
        type.value = 54;
        mElem = elem;
    }

    public void ioBaData_set ( SDRCatIoBaData_1 elem)
    {
        type.value = 55;
        mElem = elem;
    }

    public void ioPanelData_set ( SDRCatIoPanelData_1 elem)
    {
        type.value = 56;
        mElem = elem;
    }

    public void ioAxisData_set ( SDRCatIoAxisData_1 elem)
    {
        type.value = 57;
        mElem = elem;
    }

    public void ioCounterData_set ( SDRCatIoCounterData_1 elem)
    {
        type.value = 58;
        mElem = elem;
    }

    public void ioVelocityData_set ( SDRCatIoVelocityData_1 elem)
    {
        type.value = 59;
        mElem = elem;
    }

    public void ioLatchCntData_set ( SDRCatIoLatchCntData_1 elem)
    {
        type.value = 60;
        mElem = elem;
    }

    public void ioZeroCntData_set ( SDRCatIoZeroCntData_1 elem)
    {
        type.value = 61;
        mElem = elem;
    }

    /**
     * SDRCat32BitData_1 is accepted by twelve setters, one per 32-bit tag. The setter chosen is
     * what decides the tag written, because this class reads no tag from the payload object.
     */
    public void ioSINT8InData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 65;
        mElem = elem;
    }

    public void ioSINT16InData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 66;
        mElem = elem;
    }

    public void ioSINT32InData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 67;
        mElem = elem;
    }

    public void ioSINT64InData_set ( SDRCat64BitData_1 elem)
    {
        type.value = 68;
        mElem = elem;
    }

    public void ioUINT8InData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 69;
        mElem = elem;
    }

    public void ioUINT16InData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 70;
        mElem = elem;
    }

    public void ioUINT32InData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 71;
        mElem = elem;
    }

    public void ioUINT64InData_set ( SDRCat64BitData_1 elem)
    {
        type.value = 72;
        mElem = elem;
    }

    public void ioFloatInData_set ( SDRCatFloatData_1 elem)
    {
        type.value = 73;
        mElem = elem;
    }

    public void ioDoubleInData_set ( SDRCatDoubleData_1 elem)
    {
        type.value = 74;
        mElem = elem;
    }

    public void ioSINT8OutData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 80;
        mElem = elem;
    }

    public void ioSINT16OutData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 81;
        mElem = elem;
    }

    public void ioSINT32OutData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 82;
        mElem = elem;
    }

    public void ioSINT64OutData_set ( SDRCat64BitData_1 elem)
    {
        type.value = 83;
        mElem = elem;
    }

    public void ioUINT8OutData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 84;
        mElem = elem;
    }

    public void ioUINT16OutData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 85;
        mElem = elem;
    }

    public void ioUINT32OutData_set ( SDRCat32BitData_1 elem)
    {
        type.value = 86;
        mElem = elem;
    }

    public void ioUINT64OutData_set ( SDRCat64BitData_1 elem)
    {
        type.value = 87;
        mElem = elem;
    }

    public void ioFloatOutData_set ( SDRCatFloatData_1 elem)
    {
        type.value = 88;
        mElem = elem;
    }

    public void ioDoubleOutData_set ( SDRCatDoubleData_1 elem)
    {
        type.value = 89;
        mElem = elem;
    }

    public void ioPciData_set ( SDRCatIoPciData_1 elem)
    {
        type.value = 100;
        mElem = elem;
    }

    public void ioKNetData_set ( SDRCatIoKNetData_1 elem)
    {
        type.value = 101;
        mElem = elem;
    }

    public void ioSioData_set ( SDRCatIoSioData_1 elem)
    {
        type.value = 102;
        mElem = elem;
    }

    public void ioCanDataExt_set ( SDRCatIoCanDataExt_1 elem)
    {
        type.value = 103;
        mElem = elem;
    }

    public void ioEthernetData_set ( SDRCatIoEthernetData_1 elem)
    {
        type.value = 104;
        mElem = elem;
    }

    public void ioAsiData_set ( SDRCatIoAsiData_1 elem)
    {
        type.value = 105;
        mElem = elem;
    }

    /**
     * Setter order follows the getters rather than the tag numbers, so tag 115 is set here,
     * between 105 and 106.
     */
    public void ioAsiDataExt_set ( SDRCatIoAsiDataExt_1 elem)
    {
        type.value = 115;
        mElem = elem;
    }

    public void ioPbDpData_set ( SDRCatIoPbDpData_1 elem)
    {
        type.value = 106;
        mElem = elem;
    }

    public void ioPbDpDataExt_set ( SDRCatIoPbDpDataExt_1 elem)
    {
        type.value = 116;
        mElem = elem;
    }

    public void ioSsiData_set ( SDRCatIoSsiData_1 elem)
    {
        type.value = 107;
        mElem = elem;
    }

    public void ioSercosData_set ( SDRCatIoSercosData_1 elem)
    {
        type.value = 108;
        mElem = elem;
    }

    public void ioSercosDataExt_set ( SDRCatIoSercosDataExt_1 elem)
    {
        type.value = 118;
        mElem = elem;
    }

    public void ioPbDpSData_set ( SDRCatIoPbDpSData_1 elem)
    {
        type.value = 109;
        mElem = elem;
    }

    public void ioPbDpSDataExt_set ( SDRCatIoPbDpSDataExt_1 elem)
    {
        type.value = 119;
        mElem = elem;
    }

    /**
     * The six SDRCatIoDummyData_1 setters differ only in the tag they store: 110 to 114 and,
     * further down, 120.
     */
    public void ioSlotKBus_set ( SDRCatIoDummyData_1 elem)
    {
        type.value = 110;
        mElem = elem;
    }

    public void ioSlotSI_set ( SDRCatIoDummyData_1 elem)
    {
        type.value = 111;
        mElem = elem;
    }

    public void ioSlotCan_set ( SDRCatIoDummyData_1 elem)
    {
        type.value = 112;
        mElem = elem;
    }

    public void ioSlotEthernet_set ( SDRCatIoDummyData_1 elem)
    {
        type.value = 113;
        mElem = elem;
    }

    public void ioSlotKBusS_set ( SDRCatIoDummyData_1 elem)
    {
        type.value = 114;
        mElem = elem;
    }

    public void ioPlcData_set ( SDRCatIoDummyData_1 elem)
    {
        type.value = 120;
        mElem = elem;
    }

    public void ioEthercatData_set ( SDRCatIoEthercatData_1 elem)
    {
        type.value = 121;
        mElem = elem;
    }

    public void ioTraceData_set ( SDRCatIoTraceData_1 elem)
    {
        type.value = 150;
        mElem = elem;
    }

    public void ioBusDataActiveCmds_set ( SDRCatIoBusDataActiveCmds_1 elem)
    {
        type.value = 151;
        mElem = elem;
    }

    public void ioBusDataCmd_set ( SDRCatIoBusDataCmd_1 elem)
    {
        type.value = 190;
        mElem = elem;
    }

    public void ioDataCmd_set ( SDRCatIoDataCmd_1 elem)
    {
        type.value = 191;
        mElem = elem;
    }

    public void ioDevData_set ( SDRCatIoDevData_1 elem)
    {
        type.value = 200;
        mElem = elem;
    }

    public void ioDevHWInfoData_set ( SDRCatIoDevHWInfoData_1 elem)
    {
        type.value = 251;
        mElem = elem;
    }

    public void ioDevFWInfoData_set ( SDRCatIoDevFWInfoData_1 elem)
    {
        type.value = 252;
        mElem = elem;
    }

    public void ioDevErrorBufferData_set ( SDRCatIoDevErrorBufferData_1 elem)
    {
        type.value = 253;
        mElem = elem;
    }

    public void ioDevHwInfoExtData_set ( SDRCatIoDevHwInfoExtData_1 elem)
    {
        type.value = 254;
        mElem = elem;
    }

    public void ioDevSwInfoExtData_set ( SDRCatIoDevSwInfoExtData_1 elem)
    {
        type.value = 255;
        mElem = elem;
    }

    public void ioCpuInfoData_set ( SDRCatIoCpuInfoData_1 elem)
    {
        type.value = 256;
        mElem = elem;
    }

    public void ioDevGenericData_set ( SDRCatIoDevGenericData_1 elem)
    {
        type.value = 257;
        mElem = elem;
    }

    public void ioStateData_set ( SDRCatIoStateData_1 elem)
    {
        type.value = 258;
        mElem = elem;
    }

    /**
     * This is the last setter; it pairs with ioSioCmd_get and the tag-290 case of every switch.
     */
    public void ioSioCmd_set ( SDRCatIoSioCmd_1 elem)
    {
        type.value = 290;
        mElem = elem;
    }

    /**
     * Returns the tag object itself, not a copy. Changing its value through this reference retags
     * the union without replacing mElem. After that, the getter for the new tag and the casts in
     * write, size and reset expect a different payload class.
     */
    public SDRCatNodeType getUnionKind ()
    {
    return type;
    }

    /**
     * Computes the encoded length as the tag's size plus the payload's size for the current tag,
     * using the same tag table as write. Example: for a tag-0 value, the result is type.size()
     * plus the SDRBool's size. For a tag with no case, it is type.size() alone. mMemberDone plays
     * no part here.
     */
    public int size ()
    {
        int result = 0;
        // The tag is always counted first, whatever its value.
        result += type.size ();

        // Every listed tag refuses a null payload with IllegalArgumentException rather than
        // counting it as zero bytes. A size taken before any payload exists, or after a setter was
        // given null, therefore fails instead of understating the length.
        switch (type.value)
        {
            case 0:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRBool)mElem).size ();
                break;
            case 1:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRInt)mElem).size ();
                break;
            case 2:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRLong)mElem).size ();
                break;
            case 3:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRDouble)mElem).size ();
                break;
            // Strings are measured with SDRUtil.sizeString, since a StringBuffer has no size() of
            // its own. No 1000-character check is made here, so size() succeeds for strings that
            // write later refuses.
            case 4:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result += SDRUtil.sizeString ((StringBuffer)mElem);
                break;
            case 50:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDigitalData_1)mElem).size ();
                break;
            case 51:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoAnalogData_1)mElem).size ();
                break;
            case 52:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoCompData_1)mElem).size ();
                break;
            case 53:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoPwmData_1)mElem).size ();
                break;
            case 54:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoHTData_1)mElem).size ();
                break;
            case 55:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoBaData_1)mElem).size ();
                break;
            case 56:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoPanelData_1)mElem).size ();
                break;
            case 57:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoAxisData_1)mElem).size ();
                break;
            case 58:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoCounterData_1)mElem).size ();
                break;
            case 59:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoVelocityData_1)mElem).size ();
                break;
            case 60:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoLatchCntData_1)mElem).size ();
                break;
            case 61:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoZeroCntData_1)mElem).size ();
                break;
            // The shared record classes are sized the same way whatever the tag. For example, tags
            // 65 and 80 with equal SDRCat32BitData_1 contents contribute the same payload size.
            case 65:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 66:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 67:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 68:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat64BitData_1)mElem).size ();
                break;
            case 69:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 70:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 71:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 72:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat64BitData_1)mElem).size ();
                break;
            case 73:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatFloatData_1)mElem).size ();
                break;
            case 74:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatDoubleData_1)mElem).size ();
                break;
            case 80:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 81:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 82:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 83:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat64BitData_1)mElem).size ();
                break;
            case 84:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 85:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 86:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat32BitData_1)mElem).size ();
                break;
            case 87:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCat64BitData_1)mElem).size ();
                break;
            case 88:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatFloatData_1)mElem).size ();
                break;
            case 89:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatDoubleData_1)mElem).size ();
                break;
            case 100:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoPciData_1)mElem).size ();
                break;
            case 101:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoKNetData_1)mElem).size ();
                break;
            case 102:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoSioData_1)mElem).size ();
                break;
            case 103:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoCanDataExt_1)mElem).size ();
                break;
            case 104:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoEthernetData_1)mElem).size ();
                break;
            case 105:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoAsiData_1)mElem).size ();
                break;
            case 106:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoPbDpData_1)mElem).size ();
                break;
            case 107:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoSsiData_1)mElem).size ();
                break;
            case 108:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoSercosData_1)mElem).size ();
                break;
            case 109:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoPbDpSData_1)mElem).size ();
                break;
            case 110:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDummyData_1)mElem).size ();
                break;
            case 111:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDummyData_1)mElem).size ();
                break;
            case 112:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDummyData_1)mElem).size ();
                break;
            case 113:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDummyData_1)mElem).size ();
                break;
            case 114:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDummyData_1)mElem).size ();
                break;
            case 115:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoAsiDataExt_1)mElem).size ();
                break;
            case 116:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoPbDpDataExt_1)mElem).size ();
                break;
            case 118:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoSercosDataExt_1)mElem).size ();
                break;
            case 119:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoPbDpSDataExt_1)mElem).size ();
                break;
            case 120:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDummyData_1)mElem).size ();
                break;
            case 121:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoEthercatData_1)mElem).size ();
                break;
            case 150:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoTraceData_1)mElem).size ();
                break;
            case 151:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoBusDataActiveCmds_1)mElem).size ();
                break;
            case 190:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoBusDataCmd_1)mElem).size ();
                break;
            case 191:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDataCmd_1)mElem).size ();
                break;
            case 200:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDevData_1)mElem).size ();
                break;
            case 251:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDevHWInfoData_1)mElem).size ();
                break;
            case 252:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDevFWInfoData_1)mElem).size ();
                break;
            case 253:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDevErrorBufferData_1)mElem).size ();
                break;
            case 254:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDevHwInfoExtData_1)mElem).size ();
                break;
            case 255:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDevSwInfoExtData_1)mElem).size ();
                break;
            case 256:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoCpuInfoData_1)mElem).size ();
                break;
            case 257:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoDevGenericData_1)mElem).size ();
                break;
            case 258:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoStateData_1)mElem).size ();
                break;
            case 290:
                if (mElem == null)
                    throw new IllegalArgumentException ();
                result +=  ((SDRCatIoSioCmd_1)mElem).size ();
                break;
        }

        // Unlisted tags arrive here with only the tag's size in result.
        return result;
    }

    /**
     * Prepares the object for a new read or write. The progress counter goes back to 0, so the
     * next call starts with the tag; the tag object is reset, and the payload, if any, is reset
     * through its own class. mElem itself is kept, but a following read replaces it anyway,
     * because read clears mElem whenever the counter is 0.
     */
    public void reset () {
        // Without this, read and write would keep skipping the tag on every value after the first.
        mMemberDone = 0;

        type.reset ();

        // With no payload there is nothing more to clear.
        if (mElem == null)
            return;

        // Uses the same tag-to-class table as the other switches. Tags without a case here leave
        // the payload untouched.
        switch (type.value)
        {
            // Tags 0 to 3 reset their library wrappers.
            case 0:
                ((SDRBool)mElem).reset ();
                break;
            case 1:
                ((SDRInt)mElem).reset ();
                break;
            case 2:
                ((SDRLong)mElem).reset ();
                break;
            case 3:
                ((SDRDouble)mElem).reset ();
                break;
            // There is no case for tag 4, so a StringBuffer payload passes through reset with its
            // contents unchanged, as does the payload of any unlisted tag.
            case 50:
                ((SDRCatIoDigitalData_1)mElem).reset ();
                break;
            case 51:
                ((SDRCatIoAnalogData_1)mElem).reset ();
                break;
            case 52:
                ((SDRCatIoCompData_1)mElem).reset ();
                break;
            case 53:
                ((SDRCatIoPwmData_1)mElem).reset ();
                break;
            case 54:
                ((SDRCatIoHTData_1)mElem).reset ();
                break;
            case 55:
                ((SDRCatIoBaData_1)mElem).reset ();
                break;
            case 56:
                ((SDRCatIoPanelData_1)mElem).reset ();
                break;
            case 57:
                ((SDRCatIoAxisData_1)mElem).reset ();
                break;
            case 58:
                ((SDRCatIoCounterData_1)mElem).reset ();
                break;
            case 59:
                ((SDRCatIoVelocityData_1)mElem).reset ();
                break;
            case 60:
                ((SDRCatIoLatchCntData_1)mElem).reset ();
                break;
            case 61:
                ((SDRCatIoZeroCntData_1)mElem).reset ();
                break;
            case 65:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 66:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 67:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 68:
                ((SDRCat64BitData_1)mElem).reset ();
                break;
            case 69:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 70:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 71:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 72:
                ((SDRCat64BitData_1)mElem).reset ();
                break;
            case 73:
                ((SDRCatFloatData_1)mElem).reset ();
                break;
            case 74:
                ((SDRCatDoubleData_1)mElem).reset ();
                break;
            case 80:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 81:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 82:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 83:
                ((SDRCat64BitData_1)mElem).reset ();
                break;
            case 84:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 85:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 86:
                ((SDRCat32BitData_1)mElem).reset ();
                break;
            case 87:
                ((SDRCat64BitData_1)mElem).reset ();
                break;
            case 88:
                ((SDRCatFloatData_1)mElem).reset ();
                break;
            case 89:
                ((SDRCatDoubleData_1)mElem).reset ();
                break;
            case 100:
                ((SDRCatIoPciData_1)mElem).reset ();
                break;
            case 101:
                ((SDRCatIoKNetData_1)mElem).reset ();
                break;
            case 102:
                ((SDRCatIoSioData_1)mElem).reset ();
                break;
            case 103:
                ((SDRCatIoCanDataExt_1)mElem).reset ();
                break;
            case 104:
                ((SDRCatIoEthernetData_1)mElem).reset ();
                break;
            case 105:
                ((SDRCatIoAsiData_1)mElem).reset ();
                break;
            case 106:
                ((SDRCatIoPbDpData_1)mElem).reset ();
                break;
            case 107:
                ((SDRCatIoSsiData_1)mElem).reset ();
                break;
            case 108:
                ((SDRCatIoSercosData_1)mElem).reset ();
                break;
            case 109:
                ((SDRCatIoPbDpSData_1)mElem).reset ();
                break;
            case 110:
                ((SDRCatIoDummyData_1)mElem).reset ();
                break;
            case 111:
                ((SDRCatIoDummyData_1)mElem).reset ();
                break;
            case 112:
                ((SDRCatIoDummyData_1)mElem).reset ();
                break;
            case 113:
                ((SDRCatIoDummyData_1)mElem).reset ();
                break;
            case 114:
                ((SDRCatIoDummyData_1)mElem).reset ();
                break;
            case 115:
                ((SDRCatIoAsiDataExt_1)mElem).reset ();
                break;
            case 116:
                ((SDRCatIoPbDpDataExt_1)mElem).reset ();
                break;
            case 118:
                ((SDRCatIoSercosDataExt_1)mElem).reset ();
                break;
            case 119:
                ((SDRCatIoPbDpSDataExt_1)mElem).reset ();
                break;
            case 120:
                ((SDRCatIoDummyData_1)mElem).reset ();
                break;
            case 121:
                ((SDRCatIoEthercatData_1)mElem).reset ();
                break;
            case 150:
                ((SDRCatIoTraceData_1)mElem).reset ();
                break;
            case 151:
                ((SDRCatIoBusDataActiveCmds_1)mElem).reset ();
                break;
            case 190:
                ((SDRCatIoBusDataCmd_1)mElem).reset ();
                break;
            case 191:
                ((SDRCatIoDataCmd_1)mElem).reset ();
                break;
            case 200:
                ((SDRCatIoDevData_1)mElem).reset ();
                break;
            case 251:
                ((SDRCatIoDevHWInfoData_1)mElem).reset ();
                break;
            case 252:
                ((SDRCatIoDevFWInfoData_1)mElem).reset ();
                break;
            case 253:
                ((SDRCatIoDevErrorBufferData_1)mElem).reset ();
                break;
            case 254:
                ((SDRCatIoDevHwInfoExtData_1)mElem).reset ();
                break;
            case 255:
                ((SDRCatIoDevSwInfoExtData_1)mElem).reset ();
                break;
            case 256:
                ((SDRCatIoCpuInfoData_1)mElem).reset ();
                break;
            case 257:
                ((SDRCatIoDevGenericData_1)mElem).reset ();
                break;
            case 258:
                ((SDRCatIoStateData_1)mElem).reset ();
                break;
            // This is the last listed tag. As in the other switches, a new tag needs its own case
            // here for its payload to be reset.
            case 290:
                ((SDRCatIoSioCmd_1)mElem).reset ();
                break;
        }
    }

    /**
     * Progress through the two parts of the encoding: 0 while the tag is still to be read or
     * written, and 1 once it is complete. read and write both test and advance it, only the
     * constructor and reset() set it to 0, and the setters leave it unchanged.
     */
    private int mMemberDone;
}
