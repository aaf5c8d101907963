/*
 * Holds three leading bytes, two 64-entry byte arrays, a float, an int and six more floats, and
 * moves them through an SDR stream in that order as 139 members. read and write walk the members
 * by fixed position and act only where the private mMemberDone counter matches. Each returns early
 * when the stream leaves context.done false, so the next call resumes at the same member or array
 * entry. All 64 entries of both arrays are always transferred, whatever nrKeys and nrLeds hold.
 * The counter is shared by both directions and must be cleared with reset before reuse.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoHTData_1 implements SDR
{
    public byte type;
    /**
     * Moved as plain values. Neither read, write nor size uses nrKeys or nrLeds to limit how many
     * keys or leds entries are handled.
     */
    public byte nrKeys;
    public byte nrLeds;
    /**
     * keys and leds get 64 entries in the constructor, and every loop indexes up to 63, so a
     * replacement array must keep at least 64 entries.
     */
    public byte[] keys;
    public byte[] leds;
    public float overrideVal;
    public int handwheel;
    public float spaceCoordX;
    public float spaceCoordY;
    public float spaceCoordZ;
    public float spaceCoordA;
    public float spaceCoordB;
    public float spaceCoordC;
    
    public SDRCatIoHTData_1() {
        super();
        this.mMemberDone = 0;
        this.keys = new byte[64];
        this.leds = new byte[64];
    }
    
    /**
     * Fields are assigned before context.done is checked. After an early return, the current field
     * or array entry may already be overwritten while mMemberDone still marks it unfinished.
     */
    @Override
	public void read(final SDRInputStream in, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            this.type = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.nrKeys = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.nrLeds = in.readUByte(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        // i is the number of keys entries already done, as keys[0] sits at member 3. With
        // mMemberDone 10, i is 7 and size 7, so keys resume at keys[7]. The clamp matters once
        // keys are complete: with mMemberDone 70, i is 67, and i % 64 alone would give 3, but the
        // clamp makes size 64 and skips the loop.
        int i = this.mMemberDone - number;
        int size = i % 64;
        if (i >= 64) {
            size = 64;
        }
        // number is advanced past the finished elements so that the first loop pass matches the
        // element being resumed.
        number += size;
        // Every pass raises number whether or not it reads, so a loop that runs to the end leaves
        // number at 67, the position of leds[0].
        for (int j = size; j < 64; ++j) {
            if (this.mMemberDone == number) {
                this.keys[j] = in.readUByte(context);
                if (!context.done) {
                    return;
                }
                ++this.mMemberDone;
            }
            ++number;
        }
        int n = 0;
        // Same resume arithmetic for leds, counted from member 67. With mMemberDone 70, i is 3 and
        // the loop resumes at leds[3]. After the loop, number is 131.
        i = this.mMemberDone - number;
        size = i % 64;
        if (i >= 64) {
            size = 64;
        }
        number += size;
        for (int j = size; j < 64; ++j) {
            if (this.mMemberDone == number) {
                this.leds[j] = in.readUByte(context);
                if (!context.done) {
                    return;
                }
                ++this.mMemberDone;
            }
            ++number;
        }
        n = 0;
        // The eight scalars sit at members 131 to 138, so mMemberDone reaches 139 only when the
        // whole record has been read.
        if (this.mMemberDone == number) {
            this.overrideVal = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.handwheel = in.readUInt(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.spaceCoordX = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.spaceCoordY = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.spaceCoordZ = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.spaceCoordA = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.spaceCoordB = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            this.spaceCoordC = in.readFloat(context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
    }
    
    /**
     * Mirrors read member for member, with the same resume arithmetic for both arrays. An
     * interrupted write continues at the same entry index, and any change to order or value types
     * must be matched in read and size.
     */
    @Override
	public void write(final SDROutputStream out, final SDRContext context) throws SDRException, IOException {
        int number = 0;
        if (this.mMemberDone == number) {
            out.writeUByte(this.type, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUByte(this.nrKeys, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUByte(this.nrLeds, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        // Same as in read: i counts finished keys entries from member 3, and the clamp to 64 keeps
        // a write that is already into leds from restarting keys.
        int i = this.mMemberDone - number;
        int size = i % 64;
        if (i >= 64) {
            size = 64;
        }
        number += size;
        for (int j = size; j < 64; ++j) {
            if (this.mMemberDone == number) {
                out.writeUByte(this.keys[j], context);
                if (!context.done) {
                    return;
                }
                ++this.mMemberDone;
            }
            ++number;
        }
        int n = 0;
        i = this.mMemberDone - number;
        size = i % 64;
        if (i >= 64) {
            size = 64;
        }
        number += size;
        for (int j = size; j < 64; ++j) {
            if (this.mMemberDone == number) {
                out.writeUByte(this.leds[j], context);
                if (!context.done) {
                    return;
                }
                ++this.mMemberDone;
            }
            ++number;
        }
        n = 0;
        if (this.mMemberDone == number) {
            out.writeFloat(this.overrideVal, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeUInt(this.handwheel, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeFloat(this.spaceCoordX, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeFloat(this.spaceCoordY, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeFloat(this.spaceCoordZ, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeFloat(this.spaceCoordA, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeFloat(this.spaceCoordB, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
        if (this.mMemberDone == number) {
            out.writeFloat(this.spaceCoordC, context);
            if (!context.done) {
                return;
            }
            ++this.mMemberDone;
        }
        ++number;
    }
    
    /**
     * Adds every member's SDRUtil size, including all 64 keys and 64 leds entries, independent of
     * mMemberDone and of nrKeys and nrLeds.
     */
    @Override
	public int size() {
        int result = 0;
        result += SDRUtil.sizeUByte(this.type);
        result += SDRUtil.sizeUByte(this.nrKeys);
        result += SDRUtil.sizeUByte(this.nrLeds);
        for (int i = 0; i < 64; ++i) {
            result += SDRUtil.sizeUByte(this.keys[i]);
        }
        for (int i = 0; i < 64; ++i) {
            result += SDRUtil.sizeUByte(this.leds[i]);
        }
        result += SDRUtil.sizeFloat(this.overrideVal);
        result += SDRUtil.sizeUInt(this.handwheel);
        result += SDRUtil.sizeFloat(this.spaceCoordX);
        result += SDRUtil.sizeFloat(this.spaceCoordY);
        result += SDRUtil.sizeFloat(this.spaceCoordZ);
        result += SDRUtil.sizeFloat(this.spaceCoordA);
        result += SDRUtil.sizeFloat(this.spaceCoordB);
        result += SDRUtil.sizeFloat(this.spaceCoordC);
        return result;
    }
    
    /**
     * Returns progress to member 0 so the next read or write starts at type. Without it, a
     * finished object ignores further calls.
     */
    @Override
	public void reset() {
        this.mMemberDone = 0;
    }
    
    /**
     * Finished members of the current transfer, from 0 to 139: 0 to 2 are the leading bytes, 3 to
     * 66 keys, 67 to 130 leds, and 131 to 138 the float and int fields.
     */
    private int mMemberDone;
}
